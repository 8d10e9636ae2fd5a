/*
 * Builds a StrokePlayModel from a stroke-play leaderboard XML document, on top of the TourParser
 * base handler whose inherited state (insideEntry, insideContent, currentValue, currentSponsor)
 * and helper parse methods it uses. startElement records which section is open: course, player,
 * playoff, playoff player, playoff hole or playoff scorecard. endElement uses those flags to fill
 * the open object and hand it to the model when its element closes. Players collect in a
 * position-sorted set, and their round scores and scorecards are joined when each player closes.
 * parseComplete then marks ties and stores the ordered player list in the model.
 */
package com.dortevio.android.gcmobile.parsers;

import com.dortevio.android.gcmobile.models.Course;
import com.dortevio.android.gcmobile.models.Player;
import com.dortevio.android.gcmobile.models.Playoff;
import com.dortevio.android.gcmobile.models.PlayoffHole;
import com.dortevio.android.gcmobile.models.PlayoffPlayer;
import com.dortevio.android.gcmobile.models.Scorecard;
import com.dortevio.android.gcmobile.models.StrokePlayModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.Utilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StrokePlayParser extends TourParser<StrokePlayModel> {

    private final StrokePlayModel tour;
    /**
     * Sorted by PlayerPositionComparator. As with any TreeSet, a player the comparator ranks equal
     * to one already in the set is not added.
     */
    private final TreeSet<Player> players;
    /**
     * Scorecards of the current player keyed by round text, matched against roundScores and
     * cleared when the player closes.
     */
    private final Hashtable<String, Scorecard> cards;
    /**
     * Score values of the current player keyed by score name, for names other than Total, Today,
     * Thru and TeeTime.
     */
    private final Hashtable<String, String> roundScores;
    /**
     * Players of the playoff being read; a new list replaces it after each playoff closes, so
     * playoffs never share one list.
     */
    private ArrayList<PlayoffPlayer> playoffPlayers;

    private Scorecard currentScorecard;
    private Player currentPlayer;
    private Course currentCourse;
    private Playoff currentPlayoff;
    private String scoreType;
    private PlayoffPlayer currentPlayoffPlayer;
    private PlayoffHole currentPlayoffHole;
    /**
     * Largest hole count of any player in the current playoff, reset to zero after each playoff.
     */
    private int currentNumberOfPlayoffHoles;
    private int currentPlayoffScorecardPlayerId;

    private boolean insideCourse;
    private boolean insidePlayoff;
    private boolean insidePlayoffPlayer;
    private boolean insidePlayoffHole;
    private boolean insidePlayoffScorecard;
    private boolean insidePlayer;

    public StrokePlayParser() {
        tour = new StrokePlayModel();
        players = new TreeSet<Player>(new Player.PlayerPositionComparator());
        cards = new Hashtable<String, Scorecard>();
        roundScores = new Hashtable<String, String>();
        playoffPlayers = new ArrayList<PlayoffPlayer>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The base handler runs before the inherited insideEntry flag is read below.
        super.startElement(uri, localName, qName, attributes);

        if (insideEntry) {
            // An open course or player takes every nested start tag, so elements such as score and
            // scorecard only count inside a player.
            if (insideCourse) {
                parseInsideCourse(currentCourse, uri, localName, qName, attributes);
            } else if (insidePlayer) {
                if (localName.equalsIgnoreCase("score")) {
                    // The name attribute decides, when the score element ends, which player field
                    // receives its text.
                    scoreType = attributes.getValue("name");
                } else if (localName.equalsIgnoreCase("scorecard")) {
                    currentScorecard = parseScorecard(uri, localName, qName, attributes);
                }
            } else if (localName.equalsIgnoreCase("course")) {
                insideCourse = true;
                currentCourse = parseCourse(uri, localName, qName, attributes);
            } else if (localName.equalsIgnoreCase("player")) {
                insidePlayer = true;
                currentPlayer = new Player(tour);
            } else if (localName.equalsIgnoreCase("playoff")) {
                insidePlayoff = true;
                currentPlayoff = parsePlayoff(uri, localName, qName, attributes);
            } else if (localName.equalsIgnoreCase("playoffPlayer")) {
                insidePlayoffPlayer = true;
                currentPlayoffPlayer = parseInsidePlayoffPlayer(new PlayoffPlayer(tour), uri, localName, qName, attributes);
                // The score and result columns are shown as soon as any playoff player has that
                // value.
                if (currentPlayoffPlayer.getScore() != null) {
                    currentPlayoff.setShowScoreColumn(true);
                }
                if (currentPlayoffPlayer.getResult() != null) {
                    currentPlayoff.setShowResultColumn(true);
                }
            } else if (localName.equalsIgnoreCase("playoffHole")) {
                insidePlayoffHole = true;
                currentPlayoffHole = parsePlayoffHole(uri, localName, qName, attributes);
            } else if (localName.equalsIgnoreCase("playoffScorecard")) {
                insidePlayoffScorecard = true;
                try {
                    // A non-integer id is logged and leaves this field at its previous value.
                    currentPlayoffScorecardPlayerId = Integer.parseInt(attributes.getValue("id"));
                } catch (NumberFormatException ex) {
                    Logger.e("GC:StrokeTourParser", "Unable to parse playoff player id.", ex);
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);

        // Nothing is done outside an entry or inside a content element.
        if (!this.insideEntry || this.insideContent) {

        } else if (this.insidePlayer) {

            if (localName.equalsIgnoreCase("player")) {
                this.insidePlayer = false;

                // Copies each round score onto the scorecard whose round text equals the score
                // name; names without a matching scorecard are ignored.
                Iterator<Map.Entry<String,String>> iterator = this.roundScores.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String,String> entry = iterator.next();
                    Scorecard card = this.cards.get(entry.getKey());
                    if (card != null) {
                        card.setRoundTotal(entry.getValue());
                    }
                }

                List<Scorecard> cards = this.currentPlayer.getScorecards();
                int currentSize = cards.size();
                // The last scorecard read is marked active.
                if (currentSize > 0) {
                    cards.get(currentSize - 1).setActive(true);
                }

                int totalStrokes = 0;

                // Round totals that are not integers are skipped. For example, totals 70, 68 and
                // an empty one give 138. If none parse, the sum stays zero and the total is left
                // unset.
                for (Scorecard card : cards) {
                    try {
                        totalStrokes += Integer.parseInt(card.getRoundTotal());
                    } catch (Throwable t) { }
                }

                if (totalStrokes != 0) {
                    this.currentPlayer.setTotalStrokes(Integer.toString(totalStrokes));
                }

                int totalRounds = this.tour.getNumberOfRounds();
                int roundDelta = totalRounds - currentSize;

                // Pads with unplayed scorecards up to the tour's round count. With 4 rounds and 2
                // cards read, rounds 3 and 4 are added.
                if (roundDelta > 0) {
                    for (int i = currentSize + 1; i <= totalRounds; i++) {
                        Scorecard sc = new Scorecard();
                        sc.setPlayed(false);
                        sc.setRound(i);
                        currentPlayer.addScorecard(sc);
                    }
                }

                this.players.add(currentPlayer);

                // Per-player tables are cleared so the next player starts empty.
                this.roundScores.clear();
                this.cards.clear();

            } else
            if (localName.equalsIgnoreCase("pos")) {
                this.currentPlayer.setPosition(this.currentValue);
            } else
            if (localName.equalsIgnoreCase("score")) {
                if (!Utilities.isNullOrEmptyString(this.scoreType)) {
                    if (this.scoreType.equalsIgnoreCase("Total")) {
                        this.currentPlayer.setTotalScore(this.currentValue);
                    } else if (this.scoreType.equalsIgnoreCase("Today")) {
                        this.currentPlayer.setRoundScore(this.currentValue);
                    } else if (this.scoreType.equalsIgnoreCase("Thru")) {
                        this.currentPlayer.setThruScore(this.currentValue);
                    } else if (this.scoreType.equalsIgnoreCase("TeeTime")) {
                        // The ET suffix is removed and the rest trimmed, so 8:10 ET becomes 8:10.
                        this.currentPlayer.setTeeTime(this.currentValue.replace("ET", "").trim());
                    } else if (this.currentValue != null) {
                        // Any other score name is kept so it can be matched to a scorecard when
                        // the player closes.
                        this.roundScores.put(this.scoreType, this.currentValue);
                    }
                }
            } else
            if (localName.equalsIgnoreCase("scorecard")) {
                // Hole scores are pipe-separated, so 4|3|5 adds three scores in that order. The
                // card is then stored under its round text for the round-score match.
                for (String val : this.currentValue.split("\\|")) {
                    this.currentScorecard.addScore(val);
                }
                this.cards.put(this.currentScorecard.getRoundText(), this.currentScorecard);
                this.currentPlayer.addScorecard(this.currentScorecard);
            } else {
                if (localName.equalsIgnoreCase("sponsorlogourl")) {
                    // The sponsor URL and bitmap are set only when the logo URL equals the
                    // inherited currentSponsor value, ignoring case.
                    if (!Utilities.isNullOrEmptyString(this.currentSponsor) &&
                        this.currentSponsor.equalsIgnoreCase(this.currentValue)) {
                        this.currentPlayer.setSponsorUrl(this.currentValue);
                        this.currentPlayer.setSponsor(config.getAdConfig().getPlayerSponsorBitmap());
                    }
                } else
                    parseInsideBasePlayer(this.currentPlayer, uri, localName, qName);
            }
        } else if (this.insideCourse) {
            if (localName.equalsIgnoreCase("course")) {
                this.insideCourse = false;
                this.tour.addCourse(this.currentCourse);
            }
        } else if (this.insidePlayoffScorecard) {
            if (localName.equalsIgnoreCase("playoffScorecard")) {
                insidePlayoffScorecard = false;
                for (int i = 0; i < playoffPlayers.size(); i++) {
                    PlayoffPlayer existingPlayoffPlayer = playoffPlayers.get(i);
                    // Each playoff player with the scorecard's id gets a copy of the current hole,
                    // carrying this element's text as its score.
                    if (existingPlayoffPlayer.getId() == currentPlayoffScorecardPlayerId) {
                        PlayoffHole playerHole = new PlayoffHole();
                        playerHole.setNumber(currentPlayoffHole.getNumber());
                        playerHole.setPar(currentPlayoffHole.getPar());
                        playerHole.setPlayerId(currentPlayoffScorecardPlayerId);
                        playerHole.setScore(this.currentValue);
                        existingPlayoffPlayer.addHole(playerHole);
                        // Keeps the largest hole count seen; players with 2 and 3 holes give 3.
                        if (existingPlayoffPlayer.getHoles().size() > currentNumberOfPlayoffHoles) {
                            currentNumberOfPlayoffHoles = existingPlayoffPlayer.getHoles().size();
                        }
                        playoffPlayers.set(i, existingPlayoffPlayer);
                    }
                }
            }
        } else if (this.insidePlayoffHole) {
            // Any end tag that reaches this branch clears the hole flag, not only playoffHole.
            insidePlayoffHole = false;
        } else if (insidePlayoffPlayer) {
            if (localName.equalsIgnoreCase("playoffPlayer")) {
                insidePlayoffPlayer = false;
                playoffPlayers.add(currentPlayoffPlayer);
            }
        } else if (insidePlayoff) {
            if (localName.equalsIgnoreCase("playoff")) {
                insidePlayoff = false;
                // The filled list goes to the playoff and a new list replaces it. The hole count
                // is stored and reset before the playoff joins the model.
                currentPlayoff.setPlayerList(playoffPlayers);
                playoffPlayers = new ArrayList<PlayoffPlayer>();
                currentPlayoff.setNumberOfHolesPlayed(currentNumberOfPlayoffHoles);
                currentNumberOfPlayoffHoles = 0;
                tour.addPlayoff(currentPlayoff);
            }
        } else
            parseTourDetails(uri, localName, qName);
    }

    /**
     * Returns the single model this parser fills while parsing.
     */
    protected StrokePlayModel getModel() {
        return this.tour;
    }

    @Override
    protected void parseComplete() {
        ArrayList<Player> playerResults = new ArrayList<Player>();
        Player previousPlayer = null;
        int previousPos = -1;

        // Walks players in comparator order and marks neighbours with equal numeric positions as
        // tied. Positions 1, 2, 2, 3 mark the two players at 2.
        for (Player player : this.players) {

            try {
                // A position that is not an integer throws and goes to the catch below.
                int currentPos = Integer.parseInt(player.getPosition());

                // The first player has no previous player to compare with.
                if (previousPlayer != null && previousPos != -99) {
                    if (currentPos == previousPos) {
                        previousPlayer.setTied(true);
                        player.setTied(true);
                    }
                }

                previousPos = currentPos;

            } catch (NumberFormatException e) {
                // -99 marks a non-numeric position, which never counts as a tie
                previousPos = -99;
            }

            // Every player is added, tied or not, in set order.
            playerResults.add(player);
            previousPlayer = player;
        }

        tour.setPlayerList(playerResults);

    }

}
