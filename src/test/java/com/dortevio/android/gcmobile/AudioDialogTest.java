/*
 * Drives the live audio dialog through a full run of the app against a local content server. setUp
 * starts the server, registers the stream with the shadow media player, launches the app, and
 * waits for the schedule and the main screen. openDialog opens the dialog from the header menu,
 * and the tests then read its views and the shadow notification manager. One test plays, replays
 * and stops the current slot; the other empties the schedule first and checks the fallback page.
 * tearDown ends the app's services before it stops the server.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydavan.DorteVio.R;
import com.dortevio.android.gcmobile.util.AudioUtils;

import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AudioDialogTest {

	private ContentServer server;
	private AppHost host;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		// A device's media player takes the stream; Robolectric's plays what it is told of.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.sports-app.example/mobile/audio/live.wav"),
				new ShadowMediaPlayer.MediaInfo(600000, 500));
		// The app launches only after the media info is registered. A player given this address
		// then reports a 600000 ms duration and takes 500 ms to prepare.
		host = AppHost.launch();
		// The schedule loads behind the start screen, so the news screen's menu offers Live Audio.
		host.runUntilServed("the audio schedule", 20000, () -> AudioUtils.getScheduleData() != null);
		main = host.runUntilShown(MainActivity.class, 20000);
	}

	@After
	public void tearDown() {
		host.endServices();
		server.stop();
	}

	private View openDialog() {
		// Clicks the Live Audio entry of the header's more menu. One step then lets the fragment
		// transaction commit, since findFragmentByTag finds the dialog only after that.
		AppHost.openMenu(main.findViewById(R.id.mainHeader).findViewById(R.id.moreMenu)).get("Live Audio").performClick();
		host.step();
		return ((AudioDialog) main.getSupportFragmentManager().findFragmentByTag("audio_dialog")).getView();
	}

	@Test
	public void playsAndStopsTheCurrentSlot() {
		View dialog = openDialog();
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, which is why SLOT_TITLES starts with a
		// null. On a Tuesday, for example, the expected title is element 3.
		String title = AudioSchedulerServiceTest.SLOT_TITLES[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
		assertEquals(title, ((TextView) dialog.findViewById(R.id.audioStreamTitle)).getText().toString());
		// Today's slot spans the whole day, so its shown time is the same on any day.
		assertEquals("12:00AM UTC - 11:59PM UTC", ((TextView) dialog.findViewById(R.id.audioStreamTime)).getText().toString());
		ImageButton play = (ImageButton) dialog.findViewById(R.id.playPauseButton);
		ShadowNotificationManager notes = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));

		play.performClick();
		// Between the click and playback, the button hides and the loading view shows. The 500 ms
		// preparation delay set up above keeps this state long enough to see.
		host.runUntilServed("the stream loading", 20000, () -> dialog.findViewById(R.id.audioLoading).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, play.getVisibility());
		assertEquals("Loading...", notes.getNotification(R.id.live_audio_playing_notification).extras.getString(Notification.EXTRA_TEXT));
		host.runUntilServed("the stream playing", 20000, () -> play.getVisibility() == View.VISIBLE);
		assertTrue(AudioUtils.isPlaying());
		assertEquals(R.drawable.img_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
		Notification playing = notes.getNotification(R.id.live_audio_playing_notification);
		assertEquals(R.layout.audio_status_bar_event, playing.contentView.getLayoutId());
		assertEquals(title, playing.tickerText);

		// A second play, as from a slot's notification, replaces the stream: the first player is released.
		Map<String, ServiceController<?>> services = ReflectionHelpers.getField(host, "services");
		Service audio = services.get(AudioService.class.getName()).get();
		MediaPlayer first = ReflectionHelpers.getField(audio, "player");
		AudioUtils.playAudio(main, "http://www.sports-app.example/mobile/audio/live.wav", title);
		// The test waits for both a new player and the button's return. The identity check alone
		// would pass while the replacement is still loading.
		host.runUntilServed("the second stream playing", 20000,
				() -> ReflectionHelpers.getField(audio, "player") != first && play.getVisibility() == View.VISIBLE);
		// END is the state a shadow player reaches once it is released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		play.performClick();
		host.runUntilServed("the stream stopping", 20000, () -> !AudioUtils.isPlaying());
		// The extra step runs what is queued after playback stops, before the icon and the
		// notification are checked.
		host.step();
		assertEquals(R.drawable.img_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		assertNull(notes.getNotification(R.id.live_audio_playing_notification));
	}

	@Test
	public void showsTheUnavailablePageWithNoSlotCurrent() {
		// The schedule is emptied before the dialog opens, so the dialog's own check finds no
		// current slot.
		AudioSchedulerServiceTest.takeOffAir(host);
		View dialog = openDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.audioAvailable).getVisibility());
		ViewGroup unavailable = (ViewGroup) dialog.findViewById(R.id.audioUnavailable);
		assertEquals(View.VISIBLE, unavailable.getVisibility());
		// The unavailable page is the first child of the unavailable layout, and it is read as a
		// WebView.
		assertEquals("http://www.sports-app.example/mobile/audio/unavailable.html",
				shadowOf((WebView) unavailable.getChildAt(0)).getLastLoadedUrl());
	}
}
