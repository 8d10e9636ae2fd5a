/*
 * Periodically fetches an audio schedule from a configured source and checks whether one of its
 * time slots is live right now, posting a notification and local broadcasts when the live slot
 * changes. A START_ACTION intent registers a receiver for screen and battery broadcasts, reads the
 * source and intervals, and restarts a single shared Timer. On that Timer, ScheduleLoadTask
 * refetches the schedule every refresh interval; once a schedule has arrived, ScheduleCheckTask
 * calls checkSchedule every check interval. checkSchedule hands its pick to setLastTimeslot, which
 * broadcasts only on a change, and clients can run the same check through the binder.
 */
package com.dortevio.android.gcmobile;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.dortevio.android.gcmobile.data.AudioScheduleDataClient;
import com.dortevio.android.gcmobile.models.AudioSchedule;
import com.dortevio.android.gcmobile.models.AudioTimeslot;
import com.dortevio.android.gcmobile.util.AudioUtils;
import com.dortevio.android.gcmobile.util.DateTimeUtils;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A service that loads a schedule from a remote source and waits
 * for upcoming events, broadcasting to interested clients as time slots
 * become available.
 */
public class AudioSchedulerService extends Service {

    public static final String STOP_ACTION = "com.dortevio.android.gcmobile.audioschedulerservicecommand.stop";
    public static final String START_ACTION = "com.dortevio.android.gcmobile.audioschedulerservicecommand.start";
    /**
     * REFRESH_INTERVAL and CHECK_INTERVAL are long extras in milliseconds, read on START_ACTION
     * with defaults applied when absent.
     */
    public static final String REFRESH_INTERVAL = "com.dortevio.android.gcmobile.audioschedulerservicerefreshinterval";
    public static final String CHECK_INTERVAL = "com.dortevio.android.gcmobile.audioschedulerservicecheckinterval";
    public static final String CONFIG_SOURCE = "com.dortevio.android.gcmobile.audioschedulerserviceconfigsource";
    public static final String AUDIO_UNAVAILABLE_BROADCAST = "com.dortevio.android.gcmobile.audioschedulerservice.audiounavailable";
    public static final String AUDIO_AVAILABLE_BROADCAST = "com.dortevio.android.gcmobile.audioschedulerservice.audioavailable";
    /**
     * The TIMESLOT_* keys name the extras carried by AUDIO_AVAILABLE_BROADCAST.
     */
    public static final String TIMESLOT_TITLE = "com.dortevio.android.gcmobile.audioschedulerservice.timeslottitle";
    public static final String TIMESLOT_START = "com.dortevio.android.gcmobile.audioschedulerservice.timeslotstart";
    public static final String TIMESLOT_END = "com.dortevio.android.gcmobile.audioschedulerservice.timeslotend";

    private static final String TAG = "GC:AudioSchedulerService";

    private final IBinder binder = new AudioSchedulerServiceBinder(this);
    /**
     * checkSchedule is reached both from the check task and through the binder, so this lock keeps
     * two scans of the schedule lists from running together.
     */
    private final Object sync = new Object();
    /**
     * One Timer carries both the load task and the check task, so cancelling it stops both; null
     * means the service is currently idle.
     */
    private Timer timer;
    private LocalBroadcastManager broadcastManager;
    private SchedulerBroadcastReceiver broadcastReceiver;

    private long refreshInterval;
    private long checkInterval;
    private String configUrl;
    private AudioSchedule schedule;
    /**
     * The slot reported by the last check, or null when nothing was live; setLastTimeslot compares
     * against it with equals so listeners hear about each slot once.
     */
    private AudioTimeslot lastTimeslot;
    /**
     * Set once the check task is on the current timer and reset in stopTimer, so every new timer
     * gets exactly one check task.
     */
    private boolean scheduleCheckStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Paired with unbindAudioSchedulerService in onDestroy.
        AudioUtils.bindAudioSchedulerService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, "onStartCommand");
        if (intent != null) {
            String action = intent.getAction();
            Logger.d(TAG, "onStartCommand: %s", action);

            if (STOP_ACTION.equals(action)) {
                stop();
            } else if (START_ACTION.equals(action)) {
                // Unregistering first keeps a repeated START_ACTION from leaving a second receiver
                // registered.
                clearReceivers();
                broadcastReceiver = new SchedulerBroadcastReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_BATTERY_LOW);
                filter.addAction(Intent.ACTION_BATTERY_OKAY);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                registerReceiver(broadcastReceiver, filter);
                configUrl = intent.getStringExtra(CONFIG_SOURCE);
                // Defaults are 10 * 60 * 1000 = 600000 ms (ten minutes) for refetching and 60 *
                // 1000 = 60000 ms (one minute) for checking.
                refreshInterval = intent.getLongExtra(REFRESH_INTERVAL, 10 * 60 * 1000);
                checkInterval = intent.getLongExtra(CHECK_INTERVAL, 60 * 1000);
                Logger.d(TAG, "Refresh interval set to %s", refreshInterval);
                // startTimer does nothing while a timer exists, so the old one is cancelled first
                // for new intervals or a new source to take effect.
                stopTimer();
                startTimer();
            }
        }

        // If the process is killed, the system restarts the service with this intent redelivered,
        // so the source and intervals are restored.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // not rebindable
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioUtils.unbindAudioSchedulerService();
        // Clears any "audio available" notification so it does not outlive the service.
        AudioUtils.removeAudioAvailableNotifications(this);
        stopTimer();
        clearReceivers();
    }

    /**
     * Dated upcoming events win over the weekly standard schedule: an event must have a current
     * time window and a play date of today, a standard slot a current window and a matching day of
     * the week. The first match is notified, recorded and returned; with no schedule or no match,
     * notifications are removed, lastTimeslot becomes null and null is returned.
     */
    private AudioTimeslot checkSchedule() {
        if (schedule != null) {
            ArrayList<AudioTimeslot> upcomingItems = schedule.getUpcomingEvents();

            synchronized (sync) {
                for (AudioTimeslot slot : upcomingItems) {
                    if (DateTimeUtils.isTimeCurrent(slot.getStartTime(), slot.getEndTime())
                            && DateTimeUtils.isToday(slot.getPlayDate())) {
                        Logger.d(TAG, "We got one, UpcomingEvents!!! %s, %s", slot.getTitle(), schedule.getStreamUrl());
                        AudioUtils.notifyAudioAvailable(this, schedule.getStreamUrl(), slot);
                        setLastTimeslot(slot);
                        return slot;
                    }
                }

                ArrayList<AudioTimeslot> standardItems = schedule.getStandardSchedule();
                // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so getDayOfTheWeek
                // must use that numbering to match, e.g. a Monday slot needs 2.
                int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                for (AudioTimeslot slot : standardItems) {
                    if (!DateTimeUtils.isTimeCurrent(slot.getStartTime(), slot.getEndTime())) {
                        continue;
                    }

                    if (slot.getDayOfTheWeek() == dow) {
                        Logger.d(TAG, "We got one, StandardSchedule!!! %s, %s", slot.getTitle(), schedule.getStreamUrl());
                        AudioUtils.notifyAudioAvailable(this, schedule.getStreamUrl(), slot);
                        setLastTimeslot(slot);
                        return slot;
                    }
                }
            }
        }

        // Reached when no schedule is loaded yet or no slot covers the current time.
        AudioUtils.removeAudioAvailableNotifications(this);
        setLastTimeslot(null);
        return null;
    }

    /**
     * Five cases: null to null sends nothing; null to A sends available; A to null sends
     * unavailable; A to an equal A sends nothing; A to B sends available for B. The field is
     * updated afterwards, so the comparison always sees the previous value.
     */
    private void setLastTimeslot(AudioTimeslot newTimeslot) {
        if (lastTimeslot != null) {
            if (newTimeslot == null) {
                broadcastUnavailable();
            } else {
                if (!lastTimeslot.equals(newTimeslot)) {
                    broadcastNewTimeslot(newTimeslot);
                }
            }
        } else if (newTimeslot != null){
            broadcastNewTimeslot(newTimeslot);
        }

        lastTimeslot = newTimeslot;
    }

    private void broadcastUnavailable() {
        Logger.i(TAG, "broadcastUnavailable()");
        Intent broadcast = new Intent(AUDIO_UNAVAILABLE_BROADCAST);
        broadcastManager.sendBroadcast(broadcast);
    }

    private void broadcastNewTimeslot(AudioTimeslot newTimeslot) {
        Logger.i(TAG, "broadcastNewTimeslot()");
        Intent broadcast = new Intent(AUDIO_AVAILABLE_BROADCAST);
        broadcast.putExtra(TIMESLOT_TITLE, newTimeslot.getTitle());
        broadcast.putExtra(TIMESLOT_START, newTimeslot.getStartTime());
        broadcast.putExtra(TIMESLOT_END, newTimeslot.getEndTime());
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Nulling the field makes repeated calls harmless, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private void clearReceivers() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private void startTimer() {
        // A refresh interval of zero or less leaves the service without a timer, so neither
        // loading nor checking runs.
        if (timer == null && refreshInterval > 0) {
            timer = new Timer("AudioScheduler");
            // A delay of 0 fetches right away, then every refreshInterval ms.
            timer.scheduleAtFixedRate(new ScheduleLoadTask(this), 0, refreshInterval);
            // When a schedule is already held, as on a screen-on restart, checking resumes at once
            // instead of waiting for the next fetch to complete.
            if (schedule != null) {
                startCheckTimer();
            }
        }
    }

    private void startCheckTimer() {
        // onCompleted calls this after every successful fetch; without the flag each refresh would
        // add another check task to the same timer.
        if (timer != null && !scheduleCheckStarted) {
            scheduleCheckStarted = true;
            timer.scheduleAtFixedRate(new ScheduleCheckTask(this), 0, checkInterval);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            // A cancelled Timer throws IllegalStateException if scheduled again, so it is dropped
            // and startTimer builds a new one.
            timer.cancel();
            timer.purge();
            timer = null;
            scheduleCheckStarted = false;
        }
    }

    /**
     * Full shutdown used by STOP_ACTION: timer, receiver and notification are released before the
     * service stops itself.
     */
    private void stop() {
        stopTimer();
        clearReceivers();
        AudioUtils.removeAudioAvailableNotifications(this);
        stopSelf();
    }

    /**
     * Holds the service weakly, so both calls return null once the service has been collected.
     */
    public static class AudioSchedulerServiceBinder extends Binder {

        private final WeakReference<AudioSchedulerService> service;

        public AudioSchedulerServiceBinder(AudioSchedulerService service) {
            this.service = new WeakReference<AudioSchedulerService>(service);
        }

        public AudioTimeslot checkSchedule() {
            AudioSchedulerService svc = service.get();
            if (svc != null) {
                return svc.checkSchedule();
            }
            return null;
        }

        public AudioSchedule getScheduleData() {
            AudioSchedulerService svc = service.get();
            if (svc != null) {
                // Null until the first fetch succeeds.
                return svc.schedule;
            }
            return null;
        }
    }

    /**
     * Each run starts a fetch from the service's current configUrl. A failed fetch is only logged,
     * so the previously loaded schedule stays in use; a non-null result replaces it and starts
     * checking.
     */
    static class ScheduleLoadTask extends TimerTask {
        private final WeakReference<AudioSchedulerService> serviceRef;
        private final AudioScheduleDataClient dataClient;

        public ScheduleLoadTask(AudioSchedulerService service) {
            dataClient = new AudioScheduleDataClient();
            serviceRef = new WeakReference<AudioSchedulerService>(service);
        }

        @Override
        public void run() {
            AudioSchedulerService service = serviceRef.get();
            if (service != null) {
                dataClient.Fetch(service.configUrl, new OperationCallback<AudioSchedule>() {
                    @Override
                    protected void onError(Throwable error) {
                        Logger.e(TAG, "Unable to load schedule.", error);
                    }

                    @Override
                    protected void onCompleted(AudioSchedule result) {
                        Logger.d(TAG, "AudioSchedule loaded.");
                        // The callback may fire well after run() returned, so the weak reference
                        // is read again rather than reusing the earlier one.
                        AudioSchedulerService service = serviceRef.get();
                        if (service != null && result != null) {
                            service.schedule = result;
                            // Does nothing if checking already runs or the timer has been stopped
                            // in the meantime.
                            service.startCheckTimer();
                        }
                    }
                });
            }
        }
    }

    static class ScheduleCheckTask extends TimerTask {
        private final WeakReference<AudioSchedulerService> serviceRef;

        public ScheduleCheckTask(AudioSchedulerService service) {
            serviceRef = new WeakReference<AudioSchedulerService>(service);
        }

        @Override
        public void run() {
            Logger.v(TAG, "Running timed schedule check.");
            AudioSchedulerService service = serviceRef.get();
            if (service != null) {
                service.checkSchedule();
            }
        }
    }

    /**
     * Screen off or low battery cancels the timer; screen on or battery okay starts it again with
     * the stored intervals, keeping the loaded schedule.
     */
    static class SchedulerBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<AudioSchedulerService> serviceRef;

        public SchedulerBroadcastReceiver(AudioSchedulerService svc) {
            serviceRef = new WeakReference<AudioSchedulerService>(svc);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.v(TAG, "Received broadcast, %s", action);

            AudioSchedulerService service = serviceRef.get();

            if (service != null) {
                // some broadcasts are about powering down while
                // others are about staying awake.
                if (isStopAction(action)) {
                    Logger.v(TAG, "Broadcast is stop action.");
                    service.stopTimer();
                } else if (isRestartAction(action)) {
                    Logger.v(TAG, "Broadcast is restart action.");
                    service.startTimer();
                }
            }
        }

        private boolean isStopAction(String action) {
            // equalsIgnoreCase on the constant tolerates a null action, returning false so nothing
            // happens.
            return Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action) ||
                    Intent.ACTION_BATTERY_LOW.equalsIgnoreCase(action);
        }

        private boolean isRestartAction(String action) {
            return Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action) ||
                    Intent.ACTION_BATTERY_OKAY.equalsIgnoreCase(action);
        }

    }
}
