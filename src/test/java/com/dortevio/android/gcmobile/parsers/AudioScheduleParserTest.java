/*
 * Feeds AudioScheduleParser hand-made XML to show which slots survive. The standard schedule keeps
 * only today's weekday, the upcoming events keep only today's date stamp, and a slot whose times
 * don't parse is dropped. Today is taken from a UTC calendar, matching the +0000 times in the XML.
 * A slot with no Title takes the stream's default title, and the second test shows that a stream
 * with no popover size still parses.
 */
package com.dortevio.android.gcmobile.parsers;

import static org.junit.Assert.assertEquals;

import com.dortevio.android.gcmobile.models.AudioSchedule;
import com.dortevio.android.gcmobile.models.AudioTimeslot;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioScheduleParserTest {

	private static final String ALL_DAY = " StartTime='T00:00:00+0000' EndTime='T23:59:59+0000'";

	@Test
	public void onlyTodaysSlotsAreKeptWithTheStreamTitleAsDefault() throws Exception {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// DAY_OF_WEEK runs from 1 to 7, so today % 7 + 1 is the next day with wrap-around: 7 gives
		// 1, 3 gives 4.
		int today = now.get(Calendar.DAY_OF_WEEK);
		AudioSchedule schedule = new AudioScheduleParser().parseResponse("<AudioSchedule>"
				+ "<Stream StreamUrl='http://x/live' DefaultStreamTitle='Radio' UnavailablePopoverSize='{300,200}'/>"
				+ "<StandardSchedule><ScheduleDate DayOfWeek='" + today + "'><Timeslot" + ALL_DAY + "/>"
				+ "<Timeslot StartTime='soon' EndTime='T23:59:59+0000' Title='Bad time'/></ScheduleDate>"
				+ "<ScheduleDate DayOfWeek='" + (today % 7 + 1) + "'><Timeslot" + ALL_DAY + " Title='Tomorrow'/></ScheduleDate>"
				+ "<ScheduleDate DayOfWeek='x'><Timeslot" + ALL_DAY + " Title='No day'/></ScheduleDate></StandardSchedule>"
				+ "<UpcomingEvents><ScheduleDate DateStamp='" + String.format("%tF", now) + "'>"
				+ "<Timeslot StartTime='T10:00:00+0000' EndTime='T11:00:00+0000' IsLive='true' Title='Final round'/></ScheduleDate>"
				+ "<ScheduleDate DateStamp='2001-01-01'><Timeslot" + ALL_DAY + " Title='Old'/></ScheduleDate></UpcomingEvents>"
				+ "</AudioSchedule>");
		assertEquals(1, schedule.getStandardSchedule().size());
		AudioTimeslot standard = schedule.getStandardSchedule().get(0);
		// The kept slot has no Title, so it carries the stream's DefaultStreamTitle.
		assertEquals("Radio " + today, standard.getTitle() + " " + standard.getDayOfTheWeek());
		assertEquals(1, schedule.getUpcomingEvents().size());
		AudioTimeslot event = schedule.getUpcomingEvents().get(0);
		// The event starts at 10:00 UTC today, so the expected millis come from today's UTC
		// calendar with the hour set to 10 and the smaller fields zeroed.
		now.set(Calendar.HOUR_OF_DAY, 10);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		assertEquals("Final round true " + now.getTimeInMillis(), event.getTitle() + " " + event.isLive() + " "
				+ event.getStartTime().getTime());
		assertEquals(0, schedule.getUnavailablePopoverWidth());
	}

	@Test
	public void aStreamWithoutAPopoverSizeStillParses() throws Exception {
		AudioSchedule schedule = new AudioScheduleParser().parseResponse("<AudioSchedule><Stream StreamUrl='http://x/live'/></AudioSchedule>");
		assertEquals("http://x/live", schedule.getStreamUrl());
	}
}
