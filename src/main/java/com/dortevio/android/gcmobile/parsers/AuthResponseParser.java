/*
 * Fills one AuthResponse from an authentication XML reply: the Status element supplies the success
 * flag, message code and message, and the Customer element supplies the token and account details.
 * parseAuthResponse runs the reader with this object as its handler and returns the filled
 * response; other elements are ignored, and a repeated element overwrites earlier values.
 */
package com.dortevio.android.gcmobile.parsers;

import com.dortevio.android.gcmobile.models.AuthResponse;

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

public class AuthResponseParser extends DefaultHandler {
    
    private static final String TAG = "GC:AuthResponseParser";

    /**
     * Created in the constructor and returned by parseAuthResponse, so one instance yields one
     * response object.
     */
    private final AuthResponse response;

    public AuthResponseParser() {
        response = new AuthResponse();
    }

    /**
     * Returns the response even if the document held no Status or Customer element, leaving those
     * fields at their initial values.
     */
    public AuthResponse parseAuthResponse(String data) throws ParserConfigurationException, SAXException, IOException {

        InputSource source = new InputSource(new StringReader(data));

        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Needed because startElement matches on localName, which namespace processing fills in.
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        // Turns off external entity resolution where the reader supports it; otherwise parsing
        // proceeds with its defaults.
        try {
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // the reader does not support these features; parse with its defaults
        }
        xr.setContentHandler(this);
        xr.parse(source);

        return response;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (localName.equalsIgnoreCase("Status")) {
            // A missing Result or any value other than "Success" in any letter case counts as
            // failure.
            if ("Success".equalsIgnoreCase(attributes.getValue("Result"))) {
                response.setSuccess(true);
            } else {
                response.setSuccess(false);
            }
            // The raw MessageCode text, possibly null, is handed to
            // AuthResponseCode.createFromString for conversion.
            response.setCode(AuthResponse.AuthResponseCode.createFromString(attributes.getValue("MessageCode")));
            response.setMessage(attributes.getValue("Message"));
        } else if (localName.equalsIgnoreCase("Customer")) {
            response.setAuthToken(attributes.getValue("AuthToken"));
            response.setCustomerId(attributes.getValue("CustomerID"));
            response.setUserName(attributes.getValue("UserName"));
            response.setEmail(attributes.getValue("EMailAddress"));
            response.setFirstName(attributes.getValue("FirstName"));
            response.setLastName(attributes.getValue("LastName"));
        }
    }
}
