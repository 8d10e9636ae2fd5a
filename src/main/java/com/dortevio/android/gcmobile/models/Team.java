/*
 * Holds one side of a match-play tour: its name, its score as text, a flag image address and an
 * advantage flag.
 */
package com.dortevio.android.gcmobile.models;

/**
 * A team of a match-play tour.
 */
public class Team {

	private String name;
	private String score;
	private String flagUrl;
	private boolean advantage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getFlagUrl() {
		return flagUrl;
	}

	public void setFlagUrl(String flagUrl) {
		this.flagUrl = flagUrl;
	}

	/**
	 * Only stored; the score is never compared to derive it.
	 */
	public boolean hasAdvantage() {
		return advantage;
	}

	public void setAdvantage(boolean advantage) {
		this.advantage = advantage;
	}
}
