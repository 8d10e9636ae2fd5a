/*
 * Turns an audio-schedule XML response into an AudioSchedule that holds only the timeslots for the
 * current UTC day. parseResponse records today's UTC weekday and date, then streams the document
 * through the callbacks below. The StandardSchedule and UpcomingEvents flags and the current
 * ScheduleDate values are set in startElement and cleared in endElement, so each Timeslot is
 * judged against the ScheduleDate that encloses it. A Timeslot's start and end times are built
 * from today's date plus the slot's own time-of-day text.
 */
package com.dortevio.android.gcmobile.parsers;

import com.dortevio.android.gcmobile.models.AudioSchedule;
import com.dortevio.android.gcmobile.models.AudioTimeslot;
import com.dortevio.android.gcmobile.util.DateTimeUtils;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.Utilities;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class AudioScheduleParser extends DefaultHandler {

    private static final String TAG = "GC:AudioScheduleParser";

    /**
     * Shared by every instance; it expects the full date, then 'T', the time and a numeric offset,
     * for example today's date followed by "T14:30:00-0500", which is 19:30 UTC.
     */
    private static final SimpleDateFormat TIME_PARSER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale
            .US);
    static {
        TIME_PARSER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Has no time zone set, so DateStamp values are read in the device's default zone.
     */
    private static final SimpleDateFormat DATE_PARSER = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Matches text such as "{640, 480}": width 640, height 480, with exactly one whitespace
     * character after the comma.
     */
    private static final Pattern POPUP_SIZE_PATTERN = Pattern.compile("\\{(\\d+),\\s(\\d+)\\}");

    /**
     * Created once per instance and filled as elements arrive, so parsing twice with one instance
     * adds to the same schedule.
     */
    private final AudioSchedule schedule = new AudioSchedule();

    private boolean inStandardSchedule;
    private boolean inUpcomingEvents;

    /**
     * -1 means no usable DayOfWeek; it can never equal a Calendar weekday, which runs from 1 to 7.
     */
    private int dayOfTheWeek = -1;
    private Date scheduleDate;

    private int currentDayOfTheWeek;
    private String currentDate;

    /**
     * Returns the schedule after the whole document has been read; SAX or I/O failures propagate
     * to the caller.
     */
    public AudioSchedule parseResponse(String data) throws ParserConfigurationException,
            SAXException, IOException {
        InputSource source = new InputSource(new StringReader(data));

        SAXParserFactory spf = SAXParserFactory.newInstance();
        // The callbacks compare localName, which the reader fills in only when namespace
        // processing is on.
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();

        XMLReader xr = sp.getXMLReader();
        try {
            // Keeps the reader from resolving external entities declared in the response.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // the reader does not support these features; parse with its defaults
        }

        // Must run before parsing starts, because every Timeslot is compared with these values.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        currentDayOfTheWeek = now.get(Calendar.DAY_OF_WEEK);
        // The date is the UTC one, like the weekday and the slots' times.
        currentDate = String.format(Locale.US, "%tF", now);

        xr.setContentHandler(this);

        xr.parse(source);

        return schedule;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {

        // Stream has to come before the timeslots for its DefaultStreamTitle to serve as their
        // fallback title.
        if ("Stream".equalsIgnoreCase(localName)) {
            schedule.setStreamUrl(attributes.getValue("StreamUrl"));
            schedule.setUnavailableStreamUrl(attributes.getValue("UnavailableStreamUrl"));
            schedule.setDefaultStreamTitle(attributes.getValue("DefaultStreamTitle"));
            
            String popoverSize = attributes.getValue("UnavailablePopoverSize");
            // A size that is missing or does not match leaves the popover width and height unset
            // and only logs.
            Matcher m = POPUP_SIZE_PATTERN.matcher(popoverSize == null ? "" : popoverSize);
            // If the width parses but the height overflows an int, the width is kept and the
            // height stays unset.
            if (m.matches() && m.groupCount() == 2) {
                try {
                    schedule.setUnavailablePopoverWidth(Integer.parseInt(m.group(1)));
                    schedule.setUnavailablePopoverHeight(Integer.parseInt(m.group(2)));
                } catch (Exception e) {
                    Logger.w(TAG, "Unable to parse UnavailablePopoverSize: %s", e, popoverSize);
                }
            } else {
                Logger.w(TAG, "Unable to match UnavailablePopoverSize: %s", popoverSize);
            }
        } else if ("StandardSchedule".equalsIgnoreCase(localName)) {
            inStandardSchedule = true;
        } else if ("UpcomingEvents".equalsIgnoreCase(localName)) {
            inUpcomingEvents = true;
        } else if ("ScheduleDate".equalsIgnoreCase(localName)) {
            // set our inner variable(s) here
            if (inStandardSchedule) {
                // Compared with Calendar.DAY_OF_WEEK, so 1 means Sunday and 7 means Saturday.
                String dow = attributes.getValue("DayOfWeek");
                try {
                    dayOfTheWeek = Integer.parseInt(dow);
                } catch (Exception e) {
                    dayOfTheWeek = -1;
                    Logger.w(TAG, "Unable to parse DayOfWeek: %s", e, dow);
                }
            } else if (inUpcomingEvents) {
                String dateStamp = attributes.getValue("DateStamp");
                try {
                    // On failure scheduleDate keeps its value, which is null once the previous
                    // ScheduleDate has closed.
                    scheduleDate = DATE_PARSER.parse(dateStamp);
                } catch (ParseException e) {
                    Logger.e(TAG, "Unable to parse DateStamp: %s", e, dateStamp);
                }
            }
        } else if ("Timeslot".equalsIgnoreCase(localName)) {
            // Slots for any other day are skipped without parsing.
            if ((inStandardSchedule && dayOfTheWeek == currentDayOfTheWeek)
                    || (inUpcomingEvents && DateTimeUtils.isToday(scheduleDate))) {
                AudioTimeslot ats = new AudioTimeslot();
                
                boolean shouldAdd = true;

                // A missing attribute yields the text "null" appended to the date, which fails to
                // parse, so the slot is dropped.
                String startTime = currentDate + attributes.getValue("StartTime");
                try {
                    ats.setStartTime(TIME_PARSER.parse(startTime));
                } catch (ParseException e) {
                    shouldAdd = false;
                    Logger.e(TAG, "Unable to parse StartTime: %s", e, startTime);
                }

                // The end time is only tried when the start time parsed, so at most one error is
                // logged per slot.
                if (shouldAdd) {
                    String endTime = currentDate + attributes.getValue("EndTime");
                    try {
                        ats.setEndTime(TIME_PARSER.parse(endTime));
                    } catch (ParseException e) {
                        shouldAdd = false;
                        Logger.e(TAG, "Unable to parse EndTime: %s", e, endTime);
                    }
                }

                if (shouldAdd) {
                    // Anything other than "true", ignoring case, including a missing attribute,
                    // means not live.
                    ats.setLive(Boolean.parseBoolean(attributes.getValue("IsLive")));
                    
                    String title = attributes.getValue("Title");
                    if (Utilities.isNullOrEmptyString(title)) {
                        title = schedule.getDefaultStreamTitle();
                    }
                    ats.setTitle(title);

                    // Standard slots take today's weekday, which equals the enclosing
                    // ScheduleDate's DayOfWeek, since only matching slots reach here.
                    if (inStandardSchedule) {
                        ats.setDayOfTheWeek(currentDayOfTheWeek);
                        ats.setStandardSchedule(true);

                        schedule.addStandardSchedule(ats);
                    } else if (inUpcomingEvents) {
                        ats.setPlayDate(scheduleDate);
                        schedule.addUpcomingEvent(ats);
                    }
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        if ("StandardSchedule".equalsIgnoreCase(localName)) {
            inStandardSchedule = false;
        } else if ("UpcomingEvents".equalsIgnoreCase(localName)) {
            inUpcomingEvents = false;
        } else if ("ScheduleDate".equalsIgnoreCase(localName)) {
            // Resets both values so a Timeslot outside any ScheduleDate is not judged by the
            // previous one.
            dayOfTheWeek = -1;
            scheduleDate = null;
        }
    }
}
