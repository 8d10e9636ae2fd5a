/*
 * Models one golf hole by number, yards and par. Static helpers look up a hole's par by zero-based
 * index and classify a scorecard entry against that par, returning labels such as birdie or bogey.
 */
package com.dortevio.android.gcmobile.models;

import java.util.List;

public class Hole {

    private int number;
    private int yards;
    private int par;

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
     * @return the par
     */
    public int getPar() {
        return par;
    }

    /**
     * @param par the par to set
     */
    public void setPar(int par) {
        this.par = par;
    }

    /**
     * @return the yards
     */
    public int getYards() {
        return yards;
    }

    /**
     * @param yards the yards to set
     */
    public void setYards(int yards) {
        this.yards = yards;
    }

    /**
     * holeIndex is zero-based. An index past the end gives 0, which the other helpers treat as no
     * par.
     */
    public static int getParForHole(List<Hole> holes, int holeIndex) {
        if (holes.size() > holeIndex) {
            return holes.get(holeIndex).getPar();
        }

        return 0;
    }

    /**
     * Returns the par as text, or an empty string when no hole exists at that index or its par is
     * not positive.
     */
    public static String getParStringForHole(List<Hole> holes, int holeIndex) {
        int par = getParForHole(holes, holeIndex);
        if (par > 0) {
            return Integer.toString(par);
        }

        return "";
    }

    /**
     * Scores are strings. A missing par, a missing score, a non-numeric score such as - or a score
     * of zero or less all give an empty string.
     */
    public static String getScoreClassification(List<Hole> holes, Scorecard scorecard, int index) {
        int par = getParForHole(holes, index);
        List<String> scores = scorecard.getScores();
        if (par <= 0 || scores.size() <= index) {
            return "";
        }

        String classification = "";
        int score;
        try {
            score = Integer.parseInt(scores.get(index));
        } catch (Throwable t) {
            return classification;
        }

        if (score <= 0) {
            return classification;
        }

        // Example: par 4 with a score of 6 gives relPar 2, so doublebogey. A score equal to par
        // gives 0, which matches no case and stays empty.
        int relPar = score - par;
        switch(relPar) {
            case 1:
                classification = "bogey";
                break;

            case 2:
                classification = "doublebogey";
                break;

            case 3:
                classification = "triplebogey";
                break;

            case -1:
                classification = "birdie";
                break;

            case -2:
                classification = "eagle";
                break;

            case -3:
                classification = "albatross";
                break;

            default:
                // Differences beyond three reuse the outermost labels. For example, par 3 with a
                // score of 8 (relPar 5) is still triplebogey, and par 5 with a score of 1 (relPar
                // -4) is albatross.
                if (relPar > 3) {
                    classification = "triplebogey";
                } else if (relPar < -3) {
                    classification = "albatross";
                }
                break;
        }

        return classification;
    }

}
