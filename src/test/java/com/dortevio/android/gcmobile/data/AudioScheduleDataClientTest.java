/*
 * Loads the configuration as a start does, then builds the AudioSchedulerService that
 * setConfiguration started from that very intent. It registers the service's binder for
 * bindService, creates and starts the service, and runs the looper until the schedule data is set.
 * Finally it checks that checkSchedule returns a slot for today's weekday and that the stream
 * address came from the stub server.
 */
package com.dortevio.android.gcmobile.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.dortevio.android.gcmobile.AudioSchedulerService;
import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.AudioTimeslot;
import com.dortevio.android.gcmobile.util.AudioUtils;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AudioScheduleDataClientTest {

	private ContentServer server;

	@Before
	public void start() throws Exception {
		server = ContentServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theSchedulerLoadsTheScheduleAndItsCheckFindsTodaysSlot() throws Exception {
		DorteVioApplication app = DorteVioApplication.getInstance();
		Outcome.loadConfiguration();
		// The host's part: the scheduler that setConfiguration started is created and bound.
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<AudioSchedulerService> scheduler = Robolectric.buildService(AudioSchedulerService.class, started);
		// The binder is registered before create and startCommand run, so a bindService issued
		// during them finds this instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioSchedulerService.class),
				scheduler.get().onBind(started));
		// startCommand receives flags 0 and start id 1.
		scheduler.create().startCommand(0, 1);
		Outcome.waitFor(() -> AudioUtils.getScheduleData() != null);

		AudioTimeslot slot = AudioUtils.checkSchedule();
		// DAY_OF_WEEK comes from a calendar in the default zone, so the slot must match the local
		// weekday.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), slot.getDayOfTheWeek());
		assertEquals("http://www.sports-app.example/mobile/audio/live.wav", AudioUtils.getScheduleData().getStreamUrl());
		scheduler.destroy();
	}
}
