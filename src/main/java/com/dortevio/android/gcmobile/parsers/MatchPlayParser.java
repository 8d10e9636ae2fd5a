/*
 * Builds a MatchPlayModel by reacting to SAX events on top of TourParser. Only elements inside an
 * entry and outside content are handled, judged by the inherited insideEntry and insideContent
 * flags. startElement opens courses, teams, matches, pairings and players by setting flags and
 * creating objects. endElement fills those objects from the inherited currentValue text and
 * attaches each to its parent when its end tag arrives. Teams read earlier decide which side of a
 * match each pairing takes.
 */
package com.dortevio.android.gcmobile.parsers;

import com.dortevio.android.gcmobile.models.BasePlayer;
import com.dortevio.android.gcmobile.models.Course;
import com.dortevio.android.gcmobile.models.Match;
import com.dortevio.android.gcmobile.models.MatchPlayModel;
import com.dortevio.android.gcmobile.models.Pairing;
import com.dortevio.android.gcmobile.models.Scorecard;
import com.dortevio.android.gcmobile.models.Team;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.Utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MatchPlayParser extends TourParser<MatchPlayModel> {
    private static final String TAG = "GC:MatchPlayParser";

    /**
     * The first run of digits in a match name gives the match number, e.g. "Match 12" gives 12.
     */
    private static final Pattern DIGIT_PATTERN = Pattern.compile("(\\d+)");

    /**
     * The single model returned by getModel, filled in place as end tags arrive.
     */
    private final MatchPlayModel tour = new MatchPlayModel();

    private Course currentCourse;

    private Match currentMatch;
    private Pairing currentPair;
    private BasePlayer currentPlayer;
    private Scorecard currentScorecard;
    /**
     * Name attribute of the latest score start tag. It is read at the score end tag to pick Total
     * or Thru.
     */
    private String scoreType;
    private Team currentTeam;

    private boolean insideCourse;
    private boolean insideTeam;
    private boolean insideMatch;
    private boolean insidePairing;
    private boolean insidePlayer;

    /**
     * Nothing is deferred to the end of the parse, since every object is attached at its own end
     * tag.
     */
    @Override
    protected void parseComplete() {

    }

    @Override
    protected MatchPlayModel getModel() {
        return tour;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {
        // The base handler runs first, so the entry and content flags it manages are current for
        // the checks below.
        super.startElement(uri, localName, qName, attributes);

        if (insideEntry && !insideContent) {
            if (insideCourse) {
                // Inside a course, every start tag goes to parseInsideCourse along with the
                // current course.
                parseInsideCourse(currentCourse, uri, localName, qName, attributes);
            }
            else if (insideMatch) {
                // Unlike the other names, "pairing" matches only in exact lowercase.
                if (localName.equals("pairing")) {
                    insidePairing = true;
                    currentPair = new Pairing();
                }
                else if (localName.equalsIgnoreCase("player")) {
                    insidePlayer = true;
                    currentPlayer = new BasePlayer(tour);
                }
                else if (localName.equalsIgnoreCase("scorecard")) {
                    // The scorecard object comes from the start tag; its pipe-separated scores are
                    // added at the end tag.
                    currentScorecard = parseScorecard(uri, localName, qName, attributes);
                }
                else if (localName.equalsIgnoreCase("score")) {
                    // A score start tag without a name attribute leaves scoreType null, and that
                    // score is then ignored at its end tag.
                    scoreType = attributes.getValue("name");
                }
            }
            else {
                if (localName.equalsIgnoreCase("course")) {
                    insideCourse = true;
                    currentCourse = parseCourse(uri, localName, qName, attributes);
                }
                else if (localName.equalsIgnoreCase("match")) {
                    insideMatch = true;
                    currentMatch = new Match();
                    currentMatch.setTour(tour);
                }
                else if (localName.equalsIgnoreCase("team")) {
                    insideTeam = true;
                    // A team start tag also marks the whole tour as a team event, which changes
                    // how pairings are assigned to match sides.
                    currentTeam = new Team();
                    tour.setTeam(true);
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Runs the base handler before the flag checks, as startElement does.
        super.endElement(uri, localName, qName);

        if (insideEntry && !insideContent) {
            if (insideMatch) {
                if (insidePairing) {
                    // While inside a player, every end tag other than player goes to
                    // parseInsideBasePlayer so it can read the player's fields.
                    if (insidePlayer) {
                        if (localName.equalsIgnoreCase("player")) {
                            insidePlayer = false;
                            currentPair.addPlayer(currentPlayer);
                        }
                        else {
                            parseInsideBasePlayer(currentPlayer, uri, localName, qName);
                        }
                    }
                    else if (localName.equalsIgnoreCase("pairing")) {
                        insidePairing = false;
                        if (currentScorecard == null) { // a pairing may come without a scorecard
                            currentScorecard = new Scorecard();
                        }
                        // Each pairing ends up with a scorecard, either the parsed one or an empty
                        // one.
                        currentPair.setScorecard(currentScorecard);

                        // In a team event, a pairing whose team name equals the first team's name,
                        // ignoring case, takes the first side and every other pairing takes the
                        // second. Otherwise the first pairing of a match takes the first side and
                        // every later one goes to setSecondPair.
                        if (tour.isTeam()) {
                            // This needs a team element to have ended before this point, so
                            // getFirstTeam returns a team.
                            if (tour.getFirstTeam().getName().equalsIgnoreCase(currentPair.getTeamName())) {
                                currentMatch.setFirstPair(currentPair);
                            }
                            else {
                                currentMatch.setSecondPair(currentPair);
                            }
                        }
                        else {
                            if (currentMatch.getFirstPair() == null) {
                                currentMatch.setFirstPair(currentPair);
                            }
                            else {
                                currentMatch.setSecondPair(currentPair);
                            }
                        }

                        // Clearing the scorecard means the next pairing without its own scorecard
                        // gets a fresh one instead of this pairing's.
                        currentPair = null;
                        currentScorecard = null;
                    }
                    else if (localName.equalsIgnoreCase("advantage")) {
                        // Any text other than "true" in any case sets no advantage.
                        currentPair.setAdvantage(Boolean.parseBoolean(currentValue));
                    }
                    else if (localName.equalsIgnoreCase("scorecard")) {
                        // Scores are pipe-separated, e.g. "4|3|5" adds three scores in order.
                        // Empty text still gives one empty score, because splitting "" returns a
                        // single element.
                        for (String val : currentValue.split("\\|")) {
                            currentScorecard.addScore(val);
                        }
                    }
                    else if (localName.equalsIgnoreCase("score")) {
                        if (!Utilities.isNullOrEmptyString(scoreType)) {
                            if (scoreType.equalsIgnoreCase("Total")) {
                                currentPair.setTotalScore(currentValue);
                            }
                            else if (scoreType.equalsIgnoreCase("Thru")) {
                                currentPair.setThruScore(currentValue);
                            }
                        }
                    }
                    else if (localName.equalsIgnoreCase("team")) {
                        // Inside a pairing, a team element only names the pair's team. Only team
                        // elements outside a match reach the team branch below.
                        currentPair.setTeamName(currentValue);
                    }
                }
                else if (localName.equalsIgnoreCase("match")) {
                    insideMatch = false;
                    // The match is added at its end tag, after its name, round and pairings have
                    // been read.
                    tour.addMatch(currentMatch);
                }
                else if (localName.equalsIgnoreCase("name")) {
                    currentMatch.setName(currentValue);
                    // A name with no digits keeps the name but leaves the match number unset.
                    Matcher m = DIGIT_PATTERN.matcher(currentValue);
                    if (m.find()) {
                        currentMatch.setNumber(Integer.parseInt(m.group(0)));
                    }
                    else {
                        Logger.e(TAG, "Unable to parse match number.");
                    }
                }
                else if (localName.equalsIgnoreCase("round")) {
                    try {
                        // A non-numeric round is logged and leaves the round unset.
                        currentMatch.setRound(Integer.parseInt(currentValue));
                    }
                    catch (NumberFormatException e) {
                        Logger.e(TAG, "Unable to parse round.", e);
                    }
                }
                else if (localName.equalsIgnoreCase("roundName")) {
                    currentMatch.setRoundName(currentValue);
                }
            }
            else if (insideCourse) {
                if (localName.equalsIgnoreCase("course")) {
                    insideCourse = false;
                    // Course contents were already passed to parseInsideCourse at their start
                    // tags, so only the finished course is added here.
                    tour.addCourse(currentCourse);
                }
            }
            else if (insideTeam){
                if (localName.equalsIgnoreCase("team")) {
                    // The first team to end becomes the first team and any later team becomes the
                    // second.
                    if (tour.getFirstTeam() == null) {
                        tour.setFirstTeam(currentTeam);
                    }
                    else {
                        tour.setSecondTeam(currentTeam);
                    }
                    insideTeam = false;
                    currentTeam = null;
                }
                else if (localName.equalsIgnoreCase("name")) {
                    currentTeam.setName(currentValue);
                }
                else if (localName.equalsIgnoreCase("score")) {
                    currentTeam.setScore(currentValue);
                }
                else if (localName.equalsIgnoreCase("advantage")) {
                    currentTeam.setAdvantage(Boolean.parseBoolean(currentValue));
                }
                else if (localName.equalsIgnoreCase("flagurl")) {
                    currentTeam.setFlagUrl(currentValue);
                }
            }
            else {
                // Any other end tag in an entry goes to parseTourDetails for tour-level fields.
                parseTourDetails(uri, localName, qName);
            }
        }
    }
}
