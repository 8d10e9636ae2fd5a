/*
 * A MATCHPLAY tour model that files matches by round number. Each added match goes into a
 * per-round TreeSet ordered by match number, and its round label is recorded in a round-to-name
 * map. The team flag and the two teams are plain fields.
 */
package com.dortevio.android.gcmobile.models;

import android.util.SparseArray;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

public class MatchPlayModel extends TourModel {

    /**
     * Keyed by round number. MatchComparator keeps each round sorted by match number, and a match
     * whose number already exists in that round is dropped, because the TreeSet treats an equal
     * comparison as a duplicate.
     */
    private final SparseArray<TreeSet<Match>> roundMatches = new SparseArray<TreeSet<Match>>();
    private final HashMap<Integer, String> rounds = new HashMap<Integer, String>();
    private boolean team;
    private Team firstTeam;
    private Team secondTeam;

    public MatchPlayModel() {
        setTourType(TourInfoModel.TourType.MATCHPLAY);
    }

    public SparseArray<TreeSet<Match>> getRoundMatches() {
        return roundMatches;
    }

    /**
     * Returns a fresh sorted list, so edits to it leave the stored set alone. An unknown round
     * gives an empty list, not null.
     */
    public ArrayList<Match> getMatches(int round) {
        TreeSet<Match> matches = roundMatches.get(round);
        if (matches == null) {
            return new ArrayList<Match>();
        }

        return new ArrayList<Match>(matches);
    }

    public void addMatch(Match match) {
        TreeSet<Match> matches = roundMatches.get(match.getRound());
        if (matches == null) {
            matches = new TreeSet<Match>(new Match.MatchComparator());
            roundMatches.put(match.getRound(), matches);
        }

        String roundName = match.getRoundName();
        // A blank name becomes, for example, Round 2 for round 2. The last match added for a round
        // decides that round's stored name.
        if(Utilities.isNullOrEmptyString(roundName)){
        	roundName = String.format("Round %s", match.getRound());
        }
        rounds.put(match.getRound(), roundName);
        matches.add(match);
    }

    /**
     * Formats the match_round_tab_label resource with the round number. This needs the application
     * instance to exist.
     */
    public String getRoundName(int round) {
        return DorteVioApplication.getInstance().getResources().getString(R.string.match_round_tab_label, round);
    }

    public boolean isTeam() {
        return team;
    }

    public void setTeam(boolean team) {
        this.team = team;
    }

    public Team getFirstTeam() {
        return firstTeam;
    }

    public void setFirstTeam(Team firstTeam) {
        this.firstTeam = firstTeam;
    }

    public Team getSecondTeam() {
        return secondTeam;
    }

    public void setSecondTeam(Team secondTeam) {
        this.secondTeam = secondTeam;
    }

    public HashMap<Integer, String> getRounds() {
        return rounds;
    }

}
