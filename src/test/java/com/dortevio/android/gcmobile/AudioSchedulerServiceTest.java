/*
 * Checks the audio scheduler, which posts a notification for the current slot and sends local
 * broadcasts as slots become available or unavailable. Each test starts the content server and the
 * app. The first test collects the broadcasts with a receiver, then switches to an empty schedule
 * through takeOffAir and forces a check. The second test adds a current slot to the upcoming
 * events and reads the title carried by the notification's intent. SLOT_TITLES and takeOffAir are
 * shared with the dialog test.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.models.AudioTimeslot;
import com.dortevio.android.gcmobile.util.AudioUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AudioSchedulerServiceTest {

	/** Today's slot of the stand-in schedule (stubs/data/www/mobile/audio/schedule.xml), by weekday; the test JVM runs in UTC. */
	static final String[] SLOT_TITLES = { null, "Sunday Replay", "The Monday Recap", "Tour Radio Live", "Tour Radio Live",
			"Thursday Live", "Friday Live", "Saturday Live" };

	private ContentServer server;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		host = AppHost.launch();
	}

	@After
	public void tearDown() {
		host.endServices();
		server.stop();
	}

	/** The configuration names a schedule with nothing on the air and the scheduler is started again, as a reload does. */
	static void takeOffAir(AppHost host) {
		// Changing the address alone changes nothing until startScheduler runs again. The wait
		// ends only once the reloaded data has an empty standard schedule, so callers see the
		// off-air data and not the old schedule.
		DorteVioApplication.getInstance().getConfiguration().getAudioConfig()
				.setAudioConfigurationUrl("http://www.sports-app.example/mobile/audio/offair.xml");
		AudioUtils.startScheduler(DorteVioApplication.getInstance());
		host.runUntilServed("the off-air schedule", 20000, () -> AudioUtils.getScheduleData().getStandardSchedule().isEmpty());
	}

	@Test
	public void announcesTheCurrentSlotAndTakesItBackWhenNoneIsCurrent() {
		// The receiver appends every intent in the order it arrives. The first entry is therefore
		// the first announcement and the last entry is the most recent.
		List<Intent> broadcasts = new ArrayList<>();
		IntentFilter filter = new IntentFilter(AudioSchedulerService.AUDIO_AVAILABLE_BROADCAST);
		filter.addAction(AudioSchedulerService.AUDIO_UNAVAILABLE_BROADCAST);
		LocalBroadcastManager.getInstance(DorteVioApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter);
		ShadowNotificationManager notes = shadowOf((NotificationManager) DorteVioApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// Both the notification and the first broadcast must have arrived before either one is
		// read.
		host.runUntilServed("the live audio notification", 20000, () -> notes.getNotification(R.id.live_audio_available_notification) != null);
		host.runUntil("the slot's broadcast", 20000, () -> !broadcasts.isEmpty());

		String title = SLOT_TITLES[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
		Notification note = notes.getNotification(R.id.live_audio_available_notification);
		assertEquals(title, note.tickerText);
		assertEquals(AudioSchedulerService.AUDIO_AVAILABLE_BROADCAST, broadcasts.get(0).getAction());
		assertEquals(title, broadcasts.get(0).getStringExtra(AudioSchedulerService.TIMESLOT_TITLE));
		Date start = (Date) broadcasts.get(0).getSerializableExtra(AudioSchedulerService.TIMESLOT_START);
		Date end = (Date) broadcasts.get(0).getSerializableExtra(AudioSchedulerService.TIMESLOT_END);
		// A slot is current when it starts at or before now and ends at or after now. The negated
		// after and before checks make both bounds inclusive.
		assertTrue(!start.after(new Date()) && !end.before(new Date()));

		takeOffAir(host);
		// The check the menu and the audio dialog make as they open (the service's own comes each minute).
		assertNull(AudioUtils.checkSchedule());
		// One step lets the notification be cancelled and the unavailable broadcast be delivered
		// before they are checked.
		host.step();
		assertNull(notes.getNotification(R.id.live_audio_available_notification));
		assertEquals(AudioSchedulerService.AUDIO_UNAVAILABLE_BROADCAST, broadcasts.get(broadcasts.size() - 1).getAction());
	}

	@Test
	public void theNotificationOfALaterSlotPlaysThatSlot() {
		ShadowNotificationManager notes = shadowOf((NotificationManager) DorteVioApplication.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		host.runUntilServed("the live audio notification", 20000, () -> notes.getNotification(R.id.live_audio_available_notification) != null);
		// A slot running from a minute ago to a minute ahead is current at any time of day. Once
		// it is in the upcoming events, checkSchedule returns this very object.
		AudioTimeslot later = new AudioTimeslot();
		later.setTitle("Evening Live");
		later.setStartTime(new Date(System.currentTimeMillis() - 60000));
		later.setEndTime(new Date(System.currentTimeMillis() + 60000));
		later.setPlayDate(new Date());
		AudioUtils.getScheduleData().getUpcomingEvents().add(later);
		assertSame(later, AudioUtils.checkSchedule());
		// After that check, the notification's content intent carries the new slot's title under
		// the service's title extra.
		Intent play = shadowOf(notes.getNotification(R.id.live_audio_available_notification).contentIntent).getSavedIntent();
		assertEquals("Evening Live", play.getStringExtra("com.dortevio.android.gcmobile.audioservicetitle"));
	}
}
