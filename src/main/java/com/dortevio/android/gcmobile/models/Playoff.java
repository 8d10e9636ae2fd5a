/*
 * Plain data holder for one playoff: its title, ordering priority, holes played, two
 * column-visibility flags and the players taking part. There is no validation and no derived
 * value; each getter returns exactly what its setter stored.
 */
package com.dortevio.android.gcmobile.models;

import java.util.ArrayList;
import java.util.List;

public class Playoff {

    private int priority;
    private boolean showScoreColumn;
    private boolean showResultColumn;
    private int numberOfHolesPlayed;
    private String title;
    /**
     * Null until setPlayerList is called, because no constructor or default list creates one.
     */
    private ArrayList<PlayoffPlayer> players;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it change this
     * playoff; returns null if no list was set.
     */
    public List<PlayoffPlayer> getPlayerList() {
        return players;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here.
     */
    public void setPlayerList(ArrayList<PlayoffPlayer> players) {
        this.players = players;
    }

    public boolean getShowScoreColumn() {
        return showScoreColumn;
    }

    public void setShowScoreColumn(boolean showScoreColumn) {
        this.showScoreColumn = showScoreColumn;
    }

    public boolean getShowResultColumn() {
        return showResultColumn;
    }

    public void setShowResultColumn(boolean showResultColumn) {
        this.showResultColumn = showResultColumn;
    }

    public int getNumberOfHolesPlayed() {
        return numberOfHolesPlayed;
    }

    public void setNumberOfHolesPlayed(int numberOfHolesPlayed) {
        this.numberOfHolesPlayed = numberOfHolesPlayed;
    }
}
