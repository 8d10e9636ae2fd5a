package com.dortevio.android.gcmobile.models;

import android.graphics.Bitmap;

import com.dortevio.android.gcmobile.util.Utilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * Leaderboard player. Its scorecards are kept in ScorecardComparator order.
 */
public class Player extends BasePlayer {

    /**
     * Sort order: numeric positions ascending, then "-", then text positions in PosType order.
     * Ties on position are broken by total score, then by name.
     */
    public static class PlayerPositionComparator implements Comparator<Player> {

        /**
         * The declaration order is the sort order for text positions, so reordering these
         * constants changes the leaderboard order.
         */
        private enum PosType {
            UNK, MDF, CUT, WD, DQ, DNS;

            public static PosType createFromString(String position) {
                if (Utilities.isNullOrEmptyString(position) || position.equalsIgnoreCase("-")) {
                    return UNK;
                }

                // Any text other than "-" or one of these names makes valueOf throw
                // IllegalArgumentException.
                return PosType.valueOf(position.toUpperCase());
            }
        }

        @Override
        public int compare(Player lhs, Player rhs) {
            // Players with the same id always compare equal, whatever their positions.
            if (lhs.getId() == rhs.getId()) return 0;

            int result = 0;
            String leftPos = lhs.getPosition();
            String rightPos = rhs.getPosition();
            // getPosition never returns null, so these equals calls are safe. For example, "2" and
            // "10" compare as 2 < 10, not as strings.
            if (!leftPos.equals(rightPos)) {

                // first check to see if these are the same types
                Integer intLeftPos = null;
                try {
                    intLeftPos = Integer.valueOf(leftPos);
                } catch (NumberFormatException nfe) {
                }

                try {
                    Integer intRightPos = Integer.valueOf(rightPos);

                    if (intLeftPos != null) {
                        result = intLeftPos.compareTo(intRightPos);
                    } else {
                        // A numeric right position always sorts before a non-numeric left one.
                        result = 1;
                    }
                } catch (NumberFormatException nfe) {
                    if (intLeftPos != null) {
                        result = -1;
                    } else if (leftPos.equalsIgnoreCase("-")) {
                        // When the right side is also text, "-" on the left sorts first. This
                        // matches PosType, where UNK comes first.
                        result = -1;
                    } else {
                        // neither of them are numbers, so get the pos types and compare them.
                        PosType lPosType = PosType.createFromString(leftPos);
                        PosType rPosType = PosType.createFromString(rightPos);
                        result = lPosType.compareTo(rPosType);
                    }
                }
            }

            if (result == 0) {
                // the positions are the same, so try to compare by score, but if that doesn't work, then compare by name
                int leftSum = 0;
                int rightSum = 0;
                String totalScore = lhs.getTotalScore();
                // "E" means even and counts as 0. "+3" parses as 3 and "-2" as -2.
                if (!"E".equalsIgnoreCase(totalScore)) {
                    // A score that cannot be parsed, including "", stays at Integer.MAX_VALUE and
                    // sorts last.
                    leftSum = Integer.MAX_VALUE;
                    try {
                        leftSum = Integer.parseInt(totalScore.replace("+", ""));
                    } catch (Throwable t) {
                    }
                }

                totalScore = rhs.getTotalScore();
                if (!"E".equalsIgnoreCase(totalScore)) {
                    rightSum = Integer.MAX_VALUE;
                    try {
                        rightSum = Integer.parseInt(totalScore.replace("+", ""));
                    } catch (Throwable t) {
                    }
                }

                result = Integer.valueOf(leftSum).compareTo(Integer.valueOf(rightSum));

                if (result == 0) {
                    // Players with equal position and score are ordered by name.
                    result = lhs.getName().compareTo(rhs.getName());
                }
            }

            return result;
        }

    }

	private String position;
	private String totalScore;
	private String totalStrokes;
	private String roundScore;
	private String thruScore;
	/**
	 * The set uses ScorecardComparator, so a card that compares equal to one already present is
	 * not added.
	 */
	private final TreeSet<Scorecard> scorecards = new TreeSet<Scorecard>(new Scorecard.ScorecardComparator());
	private String teeTime;
	private Bitmap sponsor;
	private String sponsorUrl;
	private boolean tied;

    public Player(TourModel tour) {
        super(tour);
    }

	public String getPositionDisplay(){
		// Prefixes "T" for a tied position. This reads the raw field, so the "-" default from
		// getPosition does not apply.
		return tied? "T"+position : position; 
	}

	/**
	 * @return the position
	 */
	public String getPosition() {
		// Null or empty positions are reported as "-", which the comparator ranks as UNK.
		return position == null || "".equals(position) ? "-" : position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * @return the roundScore
	 */
	public String getRoundScore() {
		return roundScore == null ? "" : roundScore;
	}

	/**
	 * @param roundScore the roundScore to set
	 */
	public void setRoundScore(String roundScore) {
		this.roundScore = roundScore;
	}

	/**
	 * @return the totalScore
	 */
	public String getTotalScore() {
		return totalScore == null ? "" : totalScore;
	}

	/**
	 * @param totalScore the totalScore to set
	 */
	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	/**
	 * @return the thruScore
	 */
	public String getThruScore() {
		return thruScore == null ? "" : thruScore;
	}

	/**
	 * @param thruScore the thruScore to set
	 */
	public void setThruScore(String thruScore) {
		this.thruScore = thruScore;
	}

	/**
	 * @return the teeTime
	 */
	public String getTeeTime() {
		return teeTime;
	}

	/**
	 * @param teeTime the teeTime to set
	 */
	public void setTeeTime(String teeTime) {
		this.teeTime = teeTime;
	}

	/**
	 * @return the scorecards
	 */
	public List<Scorecard> getScorecards() {
		// Returns a copy in comparator order, so changes to the list do not reach this player.
		return new ArrayList<Scorecard>(scorecards);
	}

	/**
	 * @return the totalStrokes
	 */
	public String getTotalStrokes() {
		return totalStrokes == null ? "" : totalStrokes;
	}

	/**
	 * @param totalStrokes the totalStrokes to set
	 */
	public void setTotalStrokes(String totalStrokes) {
		this.totalStrokes = totalStrokes;
	}

	public void addScorecard(Scorecard card) {
		scorecards.add(card);
	}

	/**
	 * @return the sponsor
	 */
	public Bitmap getSponsor() {
		return sponsor;
	}

	/**
	 * @param sponsor the sponsor to set
	 */
	public void setSponsor(Bitmap sponsor) {
		this.sponsor = sponsor;
	}

	public String getSponsorUrl() {
		return sponsorUrl == null ? "" : sponsorUrl;
	}

	public void setSponsorUrl(String sponsorUrl) {
		this.sponsorUrl = sponsorUrl;
	}

	/**
	 * @return the tied
	 */
	public boolean isTied() {
		return tied;
	}

	/**
	 * @param tied the tied to set
	 */
	public void setTied(boolean tied) {
		this.tied = tied;
	}
}
