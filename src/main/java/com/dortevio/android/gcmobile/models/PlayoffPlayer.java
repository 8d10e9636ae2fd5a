/*
 * Adds to a tour player the playoff outcome: an overall score and result as text, a winner flag,
 * and the holes played.
 */
package com.dortevio.android.gcmobile.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A player of a playoff. Score and result stay null when the feed has none.
 */
public class PlayoffPlayer extends BasePlayer {

	private String score;
	private String result;
	private boolean winner;
	/**
	 * getHoles returns this list itself, so callers see holes added later and can change it.
	 */
	private final ArrayList<PlayoffHole> holes = new ArrayList<PlayoffHole>();

	public PlayoffPlayer(TourModel tour) {
		super(tour);
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public boolean isWinner() {
		return winner;
	}

	/**
	 * Stored on its own; it is never derived from score or result.
	 */
	public void setWinner(boolean winner) {
		this.winner = winner;
	}

	public void addHole(PlayoffHole hole) {
		holes.add(hole);
	}

	/**
	 * Holes in the order they were added.
	 */
	public List<PlayoffHole> getHoles() {
		return holes;
	}
}
