package com.dortevio.android.gcmobile.models;

import java.util.Comparator;

/**
 * One match-play match. round is the key under which MatchPlayModel groups it.
 */
public class Match {

    /**
     * Orders matches by number alone. Two matches with the same number compare equal, so a TreeSet
     * using this comparator keeps only the first.
     */
    public static class MatchComparator implements Comparator<Match> {

        @Override
        public int compare(Match lhs, Match rhs) {
            return Integer.valueOf(lhs.getNumber()).compareTo(Integer.valueOf(rhs.getNumber()));
        }

    }

    private int number;
    private String name;
    private int round;
    private Pairing firstPair;
    private Pairing secondPair;
    private String roundName;
    private MatchPlayModel tour;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the round
     */
    public int getRound() {
        return round;
    }

    /**
     * @param round the round to set
     */
    public void setRound(int round) {
        this.round = round;
    }

    /**
     * @return the firstPair
     */
    public Pairing getFirstPair() {
        return firstPair;
    }

    /**
     * @param firstPair the firstPair to set
     */
    public void setFirstPair(Pairing firstPair) {
        this.firstPair = firstPair;
    }

    /**
     * @return the secondPair
     */
    public Pairing getSecondPair() {
        return secondPair;
    }

    /**
     * @param secondPair the secondPair to set
     */
    public void setSecondPair(Pairing secondPair) {
        this.secondPair = secondPair;
    }

    /**
     * @return the number
     */
    public int getNumber() {
        return number;
    }

    /**
     * @param number the number to set
     */
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * @return the tour
     */
    public MatchPlayModel getTour() {
        return tour;
    }

    /**
     * @param model the tour to set
     */
    public void setTour(MatchPlayModel model) {
        tour = model;
    }

	public String getRoundName() {
		return roundName;
	}

	public void setRoundName(String roundName) {
		// When this is null or empty, MatchPlayModel.addMatch substitutes "Round n".
		this.roundName = roundName;
	}

}
