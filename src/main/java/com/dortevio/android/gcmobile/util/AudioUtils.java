package com.dortevio.android.gcmobile.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.dortevio.android.gcmobile.AudioSchedulerService;
import com.dortevio.android.gcmobile.AudioService;
import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.data.OfflineTextManager;
import com.dortevio.android.gcmobile.models.AudioSchedule;
import com.dortevio.android.gcmobile.models.AudioTimeslot;
import com.dortevio.android.gcmobile.models.config.AudioConfig;
import com.dortevio.android.gcmobile.models.config.ConfigurationModel;
import com.cydavan.DorteVio.R;

import java.util.Date;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Static helpers around the audio and scheduler services. Binder fields are set only by SVC_CONN
 * callbacks, so they stay null until a bind completes.
 */
public class AudioUtils {
	
	private static final String TAG = "GC:AudioUtils";
	private static AudioService.AudioServiceBinder audioBinder;
	private static AudioSchedulerService.AudioSchedulerServiceBinder audioSchedulerServiceBinder;
	private static AudioTimeslot lastAvailable;
	private static boolean lastAvailableLoaded = false;
	/**
	 * One connection serves both services. Callbacks are routed by the component's class name, and
	 * an unknown component is ignored.
	 */
	private static final ServiceConnection SVC_CONN = new ServiceConnection() {
	    @Override
		public void onServiceDisconnected(ComponentName name) {
	    	// Android calls this when the service's process dies, not on unbindService. That is
	    	// why the unbind helpers also clear the binder themselves.
	    	if (AudioService.class.getName().equals(name.getClassName())) {
	    		audioBinder = null;
	    	} else if (AudioSchedulerService.class.getName().equals(name.getClassName())) {
	    		audioSchedulerServiceBinder = null;
	    	}
	    	
	    }
	 
	    @Override
		public void onServiceConnected(ComponentName name, IBinder service) {
	    	if (AudioService.class.getName().equals(name.getClassName())) {
	    		audioBinder = (AudioService.AudioServiceBinder)service;
		    } else if (AudioSchedulerService.class.getName().equals(name.getClassName())) {
		    	audioSchedulerServiceBinder = (AudioSchedulerService.AudioSchedulerServiceBinder)service;
		    }
	    }
	};
	
	/**
	 * Plays the audio using the audio service
	 * @param context
	 * @param audioUrl
	 * @param title
	 */
	public static void playAudio(Context context, String audioUrl, String title) {
		Logger.d(TAG, "playAudio()");
		Intent intent = new Intent(context, AudioService.class);
		intent.setAction("com.dortevio.android.gcmobile.audioservicecommand.play");
		intent.putExtra("com.dortevio.android.gcmobile.audioservicesource", audioUrl);
		intent.putExtra("com.dortevio.android.gcmobile.audioservicetitle", title);
		context.startService(intent);
	}

	/**
	 * stop the audio if its playing
	 * @param context
	 */
	public static void stopAudio(Context context) {
		Logger.d(TAG, "stopAudio()");
		Intent intent = new Intent(context, AudioService.class);
		intent.setAction("com.dortevio.android.gcmobile.audioservicecommand.stop");
		context.startService(intent);
	}

	/**
	 * Helper method to start the audio scheduler service if audio can be played.
	 * Use {@link #stopScheduler(Context)} to stop it.
	 * @param context
	 */
	public static void startScheduler(Context context) {
		// Sends nothing when audio is disabled or the device API level is too low.
		if (canPlayAudio()) {
			Logger.d(TAG, "startScheduler()");
			final AudioConfig config = DorteVioApplication.getInstance().getConfiguration().getAudioConfig();

			// start the scheduler task
			Intent intent = new Intent(context, AudioSchedulerService.class);
			intent.setAction("com.dortevio.android.gcmobile.audioschedulerservicecommand.start");
			intent.putExtra("com.dortevio.android.gcmobile.audioschedulerserviceconfigsource", config.getAudioConfigurationUrl());
			intent.putExtra("com.dortevio.android.gcmobile.audioschedulerservicecheckinterval", config.getScheduleCheckInterval());
			intent.putExtra("com.dortevio.android.gcmobile.audioschedulerservicerefreshinterval", config.getScheduleRefreshInterval());
			context.startService(intent);
		}
	}

	
	public static boolean isAudioReady() {
		// Also requires a bound scheduler service holding schedule data, so this is false until
		// the scheduler bind completes.
		return canPlayAudio() && (AudioUtils.getScheduleData() != null) && NetworkMonitor.isNetworkAvailable();
	}
	
	public static boolean canPlayAudio() {
		boolean playable = false;
		ConfigurationModel cfg = DorteVioApplication.getInstance().getConfiguration();
		if (cfg != null) {
			AudioConfig audioConfig = cfg.getAudioConfig();
			// Example: a minimum level of 11 on a device reporting SDK 10 gives false. A missing
			// audio config also gives false.
			playable = ((audioConfig != null) && audioConfig.isEnabled() && (Build.VERSION.SDK_INT >= audioConfig.getMinApiLevel()));
		}
		return playable;
	}
	
	public static AudioTimeslot checkSchedule() {
		// Binding is asynchronous, so this returns null until onServiceConnected has run.
		return (audioSchedulerServiceBinder != null) ? audioSchedulerServiceBinder.checkSchedule() : null;
	}
	
	public static AudioSchedule getScheduleData() {
		return (audioSchedulerServiceBinder != null) ? audioSchedulerServiceBinder.getScheduleData() : null;
	}
	
	/**
	 * Stops the scheduler service
	 * @param context
	 */
	public static void stopScheduler(Context context) {
		Logger.d(TAG, "stopScheduler()");

    	// stop the scheduler task
		Intent intent = new Intent(context, AudioSchedulerService.class);
		intent.setAction("com.dortevio.android.gcmobile.audioschedulerservicecommand.stop");
		context.startService(intent);	
	}

	/**
	 * Creates the notification for allowing the user to play an audio event
	 * @param context
	 * @param source
	 * @param timeslot
	 */
	public static void notifyAudioAvailable(Context context, String source, AudioTimeslot timeslot) {
        // check to make sure that this is only the frst time we are notifying of this live audio event
		if (!timeslot.equals(checkLastAvailableNotification())) {
			Intent noteIntent = new Intent(context, AudioService.class);
			noteIntent.setAction("com.dortevio.android.gcmobile.audioservicecommand.play");
			noteIntent.putExtra("com.dortevio.android.gcmobile.audioservicesource", source);
			noteIntent.putExtra("com.dortevio.android.gcmobile.audioservicetitle", timeslot.getTitle());
			// The service is started only when the user taps the notification.
			PendingIntent pi = PendingIntent.getService(context, 0, noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// autoCancel true lets a tap dismiss this notification, unlike the ongoing loading and
			// playing ones.
			Notification note = createNotification(context, context.getString(R.string.live_audio_label), timeslot.getTitle(), true, R.drawable.img_notification_play, pi);
			NotificationManager notificationManager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(R.id.live_audio_available_notification, note);
			// Recorded only after notifying. A later timeslot equal to this one, by
			// AudioTimeslot.equals, is not announced again.
			setLastAvailable(timeslot);
		}
	}

	/**
	 * Creates the notification that the audio is currently loading
	 * this is not dismissable
	 * @param context
	 * @param text
	 */
	public static void notifyAudioLoading(Context context, String text) {
		NotificationManager notificationManager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent noteIntent = new Intent(context, AudioService.class);
		noteIntent.setAction("com.dortevio.android.gcmobile.audioservicecommand.stop");
		PendingIntent pi = PendingIntent.getService(context, 0, noteIntent, 0);

		// Uses the same id as the playing notification, so notifyAudioPlaying replaces this one
		// rather than adding a second.
		Notification note = new NotificationCompat.Builder(context)
		.setAutoCancel(false)
		.setOngoing(true)
		.setContentTitle(context.getString(R.string.live_audio_label))
		.setContentText(context.getString(R.string.loading))
		.setTicker(text)
		.setContentIntent(pi)
		.setSmallIcon(R.drawable.img_liveaudio_statusbar)
		.getNotification();
		notificationManager.notify(R.id.live_audio_playing_notification, note);
	}
	
	/**
	 * Creates the notification that the audio is currently playing
	 * this is not dismissable
	 * @param context
	 * @param text
	 */
	public static void notifyAudioPlaying(Context context, String text) {
		NotificationManager notificationManager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent noteIntent = new Intent(context, AudioService.class);
		noteIntent.setAction("com.dortevio.android.gcmobile.audioservicecommand.stop");
		PendingIntent pi = PendingIntent.getService(context, 0, noteIntent, 0);
		
		Notification note =  createNotification(context, context.getString(R.string.live_audio_label), text, false, R.drawable.img_notification_stop, pi);
		notificationManager.notify(R.id.live_audio_playing_notification, note);
	}
	
	/**
	 * Removes any notifications about audio being availble now
	 * @param context
	 */
	public static void removeAudioAvailableNotifications(Context context) {
		NotificationManager notificationManager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.id.live_audio_available_notification);
	}
	
	/**
	 * Removes any notifications about audio already playing
	 * @param context
	 */
	public static void removeAudioPlayingNotifications(Context context) {
		 NotificationManager notificationManager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	     notificationManager.cancel(R.id.live_audio_playing_notification);
	}
	
	/**
	 * Returns the last audio event the user was notified about, loading it from the cache the first time
	 * @return the last notified timeslot, or null if there is none
	 */
	public static AudioTimeslot checkLastAvailableNotification() {
		// Loads from the cache at most once per process. An empty, malformed or failed load still
		// sets the flag, leaves lastAvailable null and is never retried.
		if (!lastAvailableLoaded) {
			OfflineTextManager cache = new OfflineTextManager();
			AudioTimeslot slot = new AudioTimeslot();
			try {
				String s = cache.retrieve("last_notified_audio", false);
				if (!Utilities.isNullOrEmptyString(s)) {
					JSONObject jobj = new JSONObject(s);
					slot.setLive(jobj.getBoolean("islive"));
					slot.setTitle(jobj.getString("title"));
					slot.setStartTime(new Date(jobj.getLong("startTime")));
					slot.setEndTime(new Date(jobj.getLong("endTime")));
					slot.setStandardSchedule(jobj.getBoolean("isStandard"));
					// Must match the shape written by setLastAvailable: dow for standard
					// schedules, playdate otherwise. A missing key throws JSONException and the
					// whole slot is discarded.
					if (slot.isStandardSchedule()) {
						slot.setDayOfTheWeek(jobj.getInt("dow"));
					} else {
						slot.setPlayDate(new Date(jobj.getLong("playdate")));
					}
					
					lastAvailable = slot;
				}
			} catch (Exception e) {
				Logger.e(TAG, "Unable to load cached last_notified_audio", e);
			}
			
			lastAvailableLoaded = true;
		}
		return lastAvailable;
	}
	
	/**
	 * Helper method that checks to see if the audio is currently playing
	 * @return true if the bound audio service is playing
	 */
	public static boolean isPlaying() {
		return (audioBinder == null) ? false : audioBinder.isPlaying();
	}

	/**
	 * Helper method to use to bind to the audio service
	 */
	public static void bindAudioService() { 
		DorteVioApplication app = DorteVioApplication.getInstance();
		Intent intent = new Intent(app, AudioService.class);
		// Returns before the connection exists. The binder becomes usable only in
		// onServiceConnected.
		app.bindService(intent, SVC_CONN, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Helper method to unbind the audio service. call ths method after {@link #bindAudioService()}
	 */
	public static void unbindAudioService() {
		// If the connection has not completed yet, the binder is still null and nothing is
		// unbound.
		if (audioBinder != null) {
			DorteVioApplication.getInstance().unbindService(SVC_CONN);
			audioBinder = null;
		}
	}
	
	/**
	 * Helper method to use to bind to the audio scheduler service
	 */
	public static void bindAudioSchedulerService() { 
		DorteVioApplication app = DorteVioApplication.getInstance();
		Intent intent = new Intent(app, AudioSchedulerService.class);
		app.bindService(intent, SVC_CONN, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Helper method to unbind the audio scheduler service. call ths method after {@link #bindAudioSchedulerService()}
	 */
	public static void unbindAudioSchedulerService() {
		if (audioSchedulerServiceBinder != null) {
			DorteVioApplication.getInstance().unbindService(SVC_CONN);
			audioSchedulerServiceBinder = null;
		}
	}
	
	/**
	 * text2 is shown only for non-empty text. A zero button resource hides the button.
	 * Non-auto-cancel notifications are made ongoing.
	 */
	private static Notification createNotification(Context context, String title, String text, boolean autoCancel, int buttonImageResId, PendingIntent pi) {
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.audio_status_bar_event);
		rv.setImageViewResource(R.id.icon, R.drawable.img_liveaudio_statusbar);
		rv.setTextViewText(R.id.title, title);
		if (!Utilities.isNullOrEmptyString(text)) {
			rv.setViewVisibility(R.id.text2, View.VISIBLE);
			rv.setTextViewText(R.id.text2, text);
		}
		if (buttonImageResId == 0) {
			rv.setViewVisibility(R.id.playPauseButton, View.GONE);
		} else {
			rv.setImageViewResource(R.id.playPauseButton, buttonImageResId);
		}
		
		return new NotificationCompat.Builder(context)
			.setAutoCancel(autoCancel)
			.setOngoing(!autoCancel)
			.setContent(rv)
			.setTicker(text)
			.setContentIntent(pi)
			.setSmallIcon(R.drawable.img_liveaudio_statusbar)
			.getNotification();
	}
	
	private static void setLastAvailable(AudioTimeslot timeslot) {
		// A null timeslot is ignored, and an equal one does not rewrite the cache. Setting the
		// loaded flag stops a later check from replacing this with the older cached value.
		if ((timeslot != null) && !timeslot.equals(lastAvailable)) {
			lastAvailable = timeslot;
			lastAvailableLoaded = true;
			OfflineTextManager cache = new OfflineTextManager();
			JSONStringer json = new JSONStringer();
			try {
				json.object()
					.key("startTime").value(timeslot.getStartTime().getTime())
					.key("endTime").value(timeslot.getEndTime().getTime())
					.key("title").value(timeslot.getTitle())
					.key("islive").value(timeslot.isLive())
					.key("isStandard").value(timeslot.isStandardSchedule());
				if (timeslot.isStandardSchedule()) {
					json.key("dow").value(timeslot.getDayOfTheWeek());
				} else {
					// A non-standard slot needs a play date. Any exception here is logged and the
					// cache is not written, but the in-memory value is already updated.
					json.key("playdate").value(timeslot.getPlayDate().getTime());
				}
				json.endObject();
				cache.store("last_notified_audio", false, json.toString());
			} catch (Exception e) {
				Logger.e(TAG, "Unable to cache last_notified_audio", e);
			}
		}
	}
}
