/*
 * Holds one side of a match: its players, an advantage flag, thru and total score strings, a
 * scorecard and a team name.
 */
package com.dortevio.android.gcmobile.models;

import java.util.ArrayList;

public class Pairing {
	
	/**
	 * This final list is handed out live by getPlayers, and addPlayer appends without checking for
	 * duplicates.
	 */
	private final ArrayList<BasePlayer> players = new ArrayList<BasePlayer>();
	private boolean advantage;
	private String thruScore;
	private String totalScore;
	private Scorecard scorecard;
    private String name;


    /**
     * @return the advantage
     */
    public boolean hasAdvantage() {
        return advantage;
    }

    /**
     * @param advantage the advantage to set
     */
    public void setAdvantage(boolean advantage) {
        this.advantage = advantage;
    }

    /**
     * @return the players
     */
    public ArrayList<BasePlayer> getPlayers() {
        return players;
    }
    
    public void addPlayer(BasePlayer player) {
        players.add(player);
    }

    /**
     * @return the scorecard
     */
    public Scorecard getScorecard() {
        return scorecard;
    }

    /**
     * @param card the scorecard to set
     */
    public void setScorecard(Scorecard card) {
        scorecard = card;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Null becomes an empty string here and in getTeamName, so display code can use the result
     * directly. getTotalScore has no such default and may return null.
     */
    public String getThruScore() {
        if (thruScore == null) {
            return "";
        }

        return thruScore;
    }

    public void setThruScore(String thruScore) {
        this.thruScore = thruScore;
    }

    public String getTeamName() {
        if (name == null){
            return "";
        }

        return name;
    }

    public void setTeamName(String name) {
        this.name = name;
    }

}
