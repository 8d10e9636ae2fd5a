/*
 * Pulls a single string out of an XML reply: the text of the url element. The reader is set up
 * with external entities turned off where it supports that, and it feeds start, text and end
 * events to this handler. The text is collected in currentValue and copied to result when a url
 * tag closes. Any parse failure is logged, not thrown, and parseToken returns whatever result
 * holds by then.
 */
package com.dortevio.android.gcmobile.parsers;

import com.dortevio.android.gcmobile.util.Logger;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class VideoTokenParser extends DefaultHandler {

	private static final String TAG = "GC:VideoTokenParser";
	private String currentValue;
	private boolean insideElement;
	/**
	 * Takes the text of the last url element closed. It stays null if no url element is found.
	 */
	private String result;
	
	public String parseToken(String data) throws ParserConfigurationException, SAXException, IOException {
		// Setup the parser
    	InputSource source = new InputSource(new StringReader(data));
	    SAXParserFactory spf = SAXParserFactory.newInstance();
	    spf.setNamespaceAware(true);
	    SAXParser sp = spf.newSAXParser();
	    XMLReader xr = sp.getXMLReader();
	    // Do not resolve external entities, where the reader supports turning them off
	    try {
	    	xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (SAXException e) {
	    	Logger.e(TAG, "Unable to disable external entities.", e);
	    }
	    xr.setContentHandler(this);

	    // Parse the token
        try {
        	xr.parse(source);
        } catch (Throwable t) {
            Logger.e(TAG, "Unable to parse token.", t);
        }
		
		return result;
	}

    @Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		currentValue = "";
		insideElement = true;
	}

    @Override
	public void endElement(String uri, String localName, String qName) {
		insideElement = false;
		// Checked for any element, at any depth, in any letter case; a later url element replaces
		// an earlier one.
		if (localName.equalsIgnoreCase("url")) {
			result = currentValue;
		}
	}

    @Override
	public void characters(char[] ch, int start, int length) {
		if (insideElement) {
			currentValue += new String(ch, start, length);
		}
	}
}
