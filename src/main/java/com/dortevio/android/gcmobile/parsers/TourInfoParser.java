/*
 * Reads a tour-list XML string into TourInfoModel objects with a SAX handler, one per entry
 * element. ParseTourInfo runs the parse with this object as the handler. characters collects each
 * element's text, and endElement copies it into the open tour by element name, adding the tour
 * when its entry closes. Parse errors reach the caller, and the tours list lives as long as the
 * instance, so a second call appends to the first call's results.
 */
package com.dortevio.android.gcmobile.parsers;

import com.dortevio.android.gcmobile.models.TourInfoModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class TourInfoParser extends DefaultHandler {

	private final ArrayList<TourInfoModel> tours = new ArrayList<TourInfoModel>();
	
	private TourInfoModel currentTour;
	private String currentValue;
	private boolean insideContent;
	private boolean insideElement;

	public ArrayList<TourInfoModel> ParseTourInfo(String data) throws ParserConfigurationException, SAXException, IOException {
		InputSource source = new InputSource(new StringReader(data));

		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		xr.setContentHandler(this);
		xr.parse(source);

		return this.tours;
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		this.currentValue = "";
		this.insideElement = true;
		if (localName.equalsIgnoreCase("entry")) {
			this.currentTour = new TourInfoModel();
		} else if (localName.equalsIgnoreCase("content")) {
            this.insideContent = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		this.insideElement = false;
	    // While inside a content element, every end tag is ignored until content itself closes.
	    if (this.insideContent) {
	        if (localName.equalsIgnoreCase("content")) {
	            this.insideContent = false;
	        }
	    } else
	        if (this.currentTour == null) {
	            ;
	        } else if (localName.equalsIgnoreCase("entry")) {
    	        this.tours.add(this.currentTour);
	        } else if (localName.equalsIgnoreCase("tour")) {
	            this.currentTour.setName(this.currentValue);
	        } else if (localName.equalsIgnoreCase("title")) {
                    this.currentTour.setEventTitle(this.currentValue);
                } else if (localName.equalsIgnoreCase("id")) {
		    // The Score: prefix is removed wherever it appears in the id.
		    this.currentTour.setId(this.currentValue.replace("Score:", ""));
	        } else if (localName.equalsIgnoreCase("feedLink")) {
                    // &atom=1 is appended to the link text unchanged.
                    this.currentTour.setUrl(this.currentValue.concat("&atom=1"));
                } else if (localName.equalsIgnoreCase("eventType")) {
                    this.currentTour.setTourType(TourInfoModel.TourType.createFromString(this.currentValue));
                }
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (this.insideElement) {
			// Text may arrive in several chunks, so the chunks are joined.
			this.currentValue = currentValue + new String(ch, start, length);
		}
	}
}
