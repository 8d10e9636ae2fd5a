/*
 * Base SAX handler that turns tour XML text into a model object supplied through the abstract
 * getModel. ParseTour sets the default sponsor and the refresh time, runs a namespace-aware reader
 * with this object as its content handler, then calls parseComplete and returns that same model.
 * During the parse, startElement, characters and endElement share currentValue, which holds the
 * text of the most recently opened element, and the insideEntry and insideContent flags, which
 * track entry and content elements. The protected helpers build or fill courses, holes, playoffs,
 * scorecards, players and tour details, using either an element's attributes or the text gathered
 * in currentValue.
 */
package com.dortevio.android.gcmobile.parsers;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.BasePlayer;
import com.dortevio.android.gcmobile.models.Course;
import com.dortevio.android.gcmobile.models.Hole;
import com.dortevio.android.gcmobile.models.Playoff;
import com.dortevio.android.gcmobile.models.PlayoffHole;
import com.dortevio.android.gcmobile.models.PlayoffPlayer;
import com.dortevio.android.gcmobile.models.Scorecard;
import com.dortevio.android.gcmobile.models.TourModel;
import com.dortevio.android.gcmobile.models.config.ConfigurationModel;
import com.dortevio.android.gcmobile.util.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class TourParser<T extends TourModel> extends DefaultHandler {

	private static final String TAG = "GC:TourParser";
	/**
	 * Holds the text of the element opened last. It is reset on every start tag, so a parent's
	 * text that appears after a child element is not kept.
	 */
	protected String currentValue;
	/**
	 * Starts each parse as the configured sponsor logo override, so it has a value before any
	 * element is read.
	 */
	protected String currentSponsor;
	protected boolean insideElement;
	/**
	 * Set on the first entry start tag. It is cleared nowhere in this class.
	 */
	protected boolean insideEntry;
	protected boolean insideContent;
	/**
	 * SimpleDateFormat keeps internal state, so this per-instance formatter must not be shared
	 * across threads parsing at the same time.
	 */
	protected final SimpleDateFormat dateParser = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
	/**
	 * Read from the application singleton when the parser is constructed, so the configuration
	 * must be available by then.
	 */
	protected final ConfigurationModel config = DorteVioApplication.getInstance().getConfiguration();
	
	/**
	 * Must return the same instance on every call, because ParseTour and the helpers set fields on
	 * it and ParseTour returns it.
	 */
	protected abstract T getModel();
	/**
	 * Runs after the whole document has been parsed and before the model is returned.
	 */
	protected abstract void parseComplete();
	
	public TourModel ParseTour(String data) throws ParserConfigurationException, SAXException, IOException {
		// Use the configured player sponsor logo url as the default, set before parsing begins
		currentSponsor = config.getAdConfig().getPlayerSponsorshipLogoUrlOverride();
		
		// Mark the refresh time
		getModel().setRefreshTime(new Date());
		
		// Setup the parser
		InputSource source = new InputSource(new StringReader(data));
    	SAXParserFactory spf = SAXParserFactory.newInstance();
    	spf.setNamespaceAware(true);
    	SAXParser sp = spf.newSAXParser();
    	XMLReader xr = sp.getXMLReader();
    	// Do not resolve external entities, where the reader supports turning them off
    	try {
    		// A reader that rejects either feature throws SAXException, which is logged; the parse
    		// still goes ahead with the reader's defaults.
    		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	} catch (SAXException e) {
    		Logger.e(TAG, "Unable to disable external entities.", e);
    	}
    	xr.setContentHandler(this);
    	
        // Parse it
    	xr.parse(source);
        
    	// Runs only when parse returns normally, because any SAXException or IOException
    	// propagates out of ParseTour first.
    	parseComplete();
    		
		return getModel();
	}

    @Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Clears text left over from the previous element, so characters builds each element's
		// value from empty.
		currentValue = "";
		insideElement = true;
		if (!insideEntry) {
			if (localName.equalsIgnoreCase("entry"))
				insideEntry = true;
		} else {
			// content is tracked only inside an entry; outside one, only entry itself is checked
			// for.
			if (localName.equalsIgnoreCase("content"))
				insideContent = true;
		}
	}

    @Override
	public void endElement(String uri, String localName, String qName) {
		insideElement = false;
		// Only the close of content clears insideContent; closing any other element inside it
		// leaves the flag set.
		if (insideContent) {
			if (localName.equalsIgnoreCase("content")) {
				insideContent = false;
			}
		}
	}

    @Override
	public void characters(char[] ch, int start, int length) {
		if (insideElement) {
			// SAX may split one text node across several calls, so the pieces are appended rather
			// than replaced.
			currentValue += new String(ch, start, length);
		}
	}
    
	protected Course parseCourse(String uri, String localName, String qName, Attributes attributes) {
		Course course = new Course();
		course.setName(attributes.getValue("name"));
		course.setCity(attributes.getValue("city"));
		course.setCountry(attributes.getValue("country"));
		course.setCourseId(attributes.getValue("courseid"));
		return course;
	}

	protected Playoff parsePlayoff(String uri, String localName, String qName, Attributes attributes) {
		Playoff playoff = new Playoff();
		playoff.setTitle(attributes.getValue("title"));
		// Unlike the other helpers, this parse is not guarded, so a missing or non-numeric
		// priority throws NumberFormatException out of the handler.
		playoff.setPriority(Integer.parseInt(attributes.getValue("priority")));
		return playoff;
	}

	protected PlayoffPlayer parseInsidePlayoffPlayer(PlayoffPlayer player, String uri, String localName, String qName, Attributes attributes) {
		try {
			// A missing id is passed as null, which parseInt also rejects with
			// NumberFormatException, so the id is just logged and left unset.
			player.setId(Integer.parseInt(attributes.getValue("id")));
		} catch (NumberFormatException ex) {
			Logger.e(TAG, "Unable to parse player id.", ex);
		}
		player.setName(attributes.getValue("name"));
		player.setImageUrl(attributes.getValue("image"));
		player.setResult(attributes.getValue("result"));
		player.setScore(attributes.getValue("score"));
		// Yields true only for the text "true" in any letter case; a missing attribute or any
		// other value gives false.
		player.setWinner(Boolean.parseBoolean(attributes.getValue("winner")));
		return player;
	}
	
	protected PlayoffHole parsePlayoffHole(String uri, String localName, String qName, Attributes attributes) {
		PlayoffHole playoffHole = new PlayoffHole();
		// Neither number nor par is guarded here, so a bad value stops the parse.
		playoffHole.setNumber(Integer.parseInt(attributes.getValue("number")));
		playoffHole.setPar(Integer.parseInt(attributes.getValue("par")));
		return playoffHole;
	}

	/**
	 * Meant to be called from an end-tag handler, because it reads the element text already
	 * collected in currentValue.
	 */
	protected void parseInsideBasePlayer(BasePlayer player, String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("id")) {
			try {
				player.setId(Integer.parseInt(currentValue));
			} catch (NumberFormatException ex) {
				Logger.e(TAG, "Unable to parse player id.", ex);
			}
		} else if (localName.equalsIgnoreCase("name")) {
			player.setName(currentValue);
		} else if (localName.equalsIgnoreCase("onfire")) {
			player.setOnFire(Boolean.parseBoolean(currentValue));
		} else if (localName.equalsIgnoreCase("onice")) {
			player.setOnIce(Boolean.parseBoolean(currentValue));
		} else if (localName.equalsIgnoreCase("imageurl")) {
			player.setImageUrl(currentValue);
		} else if (localName.equalsIgnoreCase("flagurl")) {
			player.setFlagUrl(currentValue);
		}
	}

	protected Scorecard parseScorecard(String uri, String localName, String qName, Attributes attributes) {
		Scorecard scorecard = new Scorecard();
		// Always marked as played, whatever the attributes hold. A round or start hole that fails
		// to parse keeps the scorecard's default value.
		scorecard.setPlayed(true);
		scorecard.setCourseId(attributes.getValue("courseid"));
		try {
			scorecard.setRound(Integer.parseInt(attributes.getValue("round")));
		} catch (NumberFormatException e) {
			Logger.e(TAG, "Unable to parse round.", e);
		}
		try {
			scorecard.setStartHole(Integer.parseInt(attributes.getValue("starthole")));
		} catch (NumberFormatException e) {
			Logger.e(TAG, "Unable to parse start hole.", e);
		}
		return scorecard;
	}

	protected void parseInsideCourse(Course course, String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("hole")) {
			Hole hole = new Hole();
			try {
				hole.setNumber(Integer.parseInt(attributes.getValue("number")));
			} catch (NumberFormatException e) {
				Logger.e(TAG, "Unable to parse number.", e);
			}
			try {
				hole.setPar(Integer.parseInt(attributes.getValue("par")));
			} catch (NumberFormatException e) {
				Logger.e(TAG, "Unable to parse par.", e);
			}
			try {
				hole.setYards(Integer.parseInt(attributes.getValue("yards")));
			} catch (NumberFormatException e) {
				Logger.e(TAG, "Unable to parse yards.", e);
			}
			// The hole is added even when some of its numbers failed to parse.
			course.addHole(hole);
		}
	}
	
	protected void parseTourDetails(String uri, String localName, String qName) {
		// replace removes every occurrence of the prefix, so "Score:123" becomes "123".
		if (localName.equalsIgnoreCase("id")) {
			// remove any Score: prefix from the tour id
			getModel().setId(currentValue.replace("Score:", ""));
		} else if (localName.equalsIgnoreCase("tour")) {
			getModel().setName(currentValue);
		} else if (localName.equalsIgnoreCase("title")) {
			getModel().setTitle(currentValue);
		} else if (localName.equalsIgnoreCase("startDate")) {
			try {
				// A value that does not start with the MM/dd/yyyy pattern raises ParseException,
				// which is logged, and the date is left unchanged.
				getModel().setStartDate(dateParser.parse(currentValue));
			} catch (ParseException e) {
				Logger.e(TAG, "Unable to parse start date.", e);
			}
		} else if (localName.equalsIgnoreCase("endDate")) {
			try {
				getModel().setEndDate(dateParser.parse(currentValue));
			} catch (ParseException e) {
				Logger.e(TAG, "Unable to parse end date.", e);
			}
		} else if (localName.equalsIgnoreCase("rounds")) {
			try {
				getModel().setNumberOfRounds(Integer.parseInt(currentValue));
			} catch (NumberFormatException e) {
				Logger.e(TAG, "Unable to parse number of rounds.", e);
			}
		} else if (localName.equalsIgnoreCase("message")) {
			// Messages build up in order, one for each message element, and are never replaced.
			getModel().addMessage(currentValue);
		}
	}

}
