package com.dortevio.android.gcmobile.models;

import com.dortevio.android.gcmobile.util.Utilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Model for scorecard data.
 */
public class Scorecard {
	/**
	 * Round number.
	 */
	private int round;

	/**
	 * Starting hole. If the player begins on the backnine, this will be 10.
	 */
	private int startHole;

	/**
	 * Round total score.
	 */
	private String roundTotal;

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}

	/**
	 * Label form of the round number. For example, round 3 gives "R3", and an unset round gives
	 * "R0".
	 */
	public String getRoundText() {
		return "R" + round;
	}

	public int getStartHole() {
		return startHole;
	}

	public void setStartHole(int startHole) {
		this.startHole = startHole;
	}

	/**
	 * Returns the live list. Entries stay in the order addScore was called.
	 */
	public List<String> getScores() {
		return scores;
	}

	public void addScore(String score) {
		// Null or empty scores are stored as "-". This keeps one entry per hole and means the list
		// never holds null or blank values.
		if (Utilities.isNullOrEmptyString(score)) scores.add("-");
		else scores.add(score);
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**
	 * The round's total score. In stroke play, this is the total score relative to par. In match play, this is the
	 * round result (win, loss, tie...).
	 */
	public String getRoundTotal() {
		// Never returns null, so callers can display it without a null check.
		if (roundTotal == null) return "";
		else return roundTotal;
	}

	public void setRoundTotal(String roundTotal) {
		this.roundTotal = roundTotal;
	}

	/**
	 * Indicates if this round has been played
	 */
	public boolean isPlayed() {
		return isPlayed;
	}

	public void setPlayed(boolean isPlayed) {
		this.isPlayed = isPlayed;
	}

	/**
	 * Returns true if this is the currently active round.
	 */
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Individual hole scores, ordered from front nine to back nine.
	 */
	private final ArrayList<String> scores = new ArrayList<String>();

	/**
	 * Course id associated with this score card.
	 */
	private String courseId;

	/**
	 * Indicates if the round has been played.
	 */
	private boolean isPlayed;

	/**
	 * Indicates when a round is the active round.
	 */
	private boolean isActive;

	/**
	 * Comparator implementation for sorting scorecards by round.
	 */
	public static class ScorecardComparator implements Comparator<Scorecard> {
		@Override
		public int compare(Scorecard card1, Scorecard card2) {
			// Sorts by round number, ascending, so R1 comes before R2. Cards with the same round
			// compare as equal.
			return Integer.valueOf(card1.getRound()).compareTo(Integer.valueOf(card2.getRound()));
		}
	}

}
