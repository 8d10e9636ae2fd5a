/*
 * Records one player's result on one playoff hole: the hole number, its par, the score as text,
 * and the id of the player it belongs to.
 */
package com.dortevio.android.gcmobile.models;

public class PlayoffHole {

	private int number;
	private int par;
	private String score;
	private int playerId;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getPar() {
		return par;
	}

	public void setPar(int par) {
		this.par = par;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}
}
