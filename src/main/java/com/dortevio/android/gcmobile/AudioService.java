/*
 * Plays one audio stream at a time with MediaPlayer, announcing buffering, playing and stopped
 * states through local broadcasts and notifications. PLAY_ACTION supplies the stream URL and
 * title; playAudio replaces any current player, stops the scheduler service and prepares
 * asynchronously, and the prepared listener starts playback. Stopping, whether by STOP_ACTION, end
 * of stream or a failed setup, goes through stopAudio, which releases the player, clears
 * shouldBePlaying and starts the scheduler again before the service stops itself. shouldBePlaying
 * is what the binder and onUnbind read.
 */
package com.dortevio.android.gcmobile;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.dortevio.android.gcmobile.util.AudioUtils;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

import java.lang.ref.WeakReference;

/**
 * A service that supports playing audio streams. The stream
 * source is passed with an action of PLAY_ACTION and an
 * extra value of AUDIO_SOURCE.
 */
public class AudioService extends Service {

    public static final String PLAY_ACTION = "com.dortevio.android.gcmobile.audioservicecommand.play";
    public static final String STOP_ACTION = "com.dortevio.android.gcmobile.audioservicecommand.stop";
    public static final String AUDIO_SOURCE = "com.dortevio.android.gcmobile.audioservicesource";
    public static final String AUDIO_TITLE = "com.dortevio.android.gcmobile.audioservicetitle";
    public static final String AUDIO_BUFFERING_BROADCAST = "com.dortevio.android.gcmobile.audioservice.audiobuffering";
    public static final String AUDIO_PLAYING_BROADCAST = "com.dortevio.android.gcmobile.audioservice.audioplaying";
    public static final String AUDIO_STOPPED_BROADCAST = "com.dortevio.android.gcmobile.audioservice.audiostopped";
    private static final String TAG = "GC:AudioService";

    private final IBinder binder = new AudioServiceBinder(this);
    private MediaPlayer player;
    private LocalBroadcastManager broadcastManager;
    private String audioUrl;
    private String audioTitle;
    /**
     * Set as soon as preparation begins, so the binder reports playing while the stream is still
     * buffering.
     */
    private boolean shouldBePlaying;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, "onStartCommand");
        if (intent != null) {
            String action = intent.getAction();
            Logger.d(TAG, "onStartCommand: %s", action);

            if (STOP_ACTION.equals(action)) {
                stop();
            } else if (PLAY_ACTION.equals(action)) {
                // Paired with unbindAudioService in onDestroy.
                AudioUtils.bindAudioService();
                audioUrl = intent.getStringExtra(AUDIO_SOURCE);
                audioTitle = intent.getStringExtra(AUDIO_TITLE);
                // A missing or empty source shows a toast and a stopped broadcast, but the service
                // is not stopped.
                if (!Utilities.isNullOrEmptyString(audioUrl)) {
                    playAudio();
                } else {
                    displayErrorToast();
                    broadcastAudioStop();
                }
            }
        }
        // After a kill the system may restart the service with a null intent, which the null check
        // above ignores.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // veto release if audio still playing in background
        return shouldBePlaying ? false : super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        AudioUtils.unbindAudioService();
        super.onDestroy();
    }

    private void playAudio() {
        Logger.d(TAG, "Preparing audio: %s", audioUrl);
        // Also guarded here because playAudio sends the error toast and stopped broadcast itself
        // when the URL is empty.
        if (!Utilities.isNullOrEmptyString(audioUrl)) {
            shouldBePlaying = true;
            Intent broadcast = new Intent(AUDIO_BUFFERING_BROADCAST);
            broadcastManager.sendBroadcast(broadcast);
            // A stream already playing is released before the new one starts.
            if (player != null) {
                // Releasing the old player stops its stream, so two streams never play at once.
                player.release();
            }
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // The parameter shadows the field; it is the player that just finished
                    // preparing.
                    player.start();
                    notifyAudioPlaying();
                    Intent broadcast = new Intent(AUDIO_PLAYING_BROADCAST);
                    broadcastManager.sendBroadcast(broadcast);
                    Logger.d(TAG, "Starting audio.");
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    displayErrorToast();
                    Logger.e(TAG, "Error!");
                    // Returning false tells MediaPlayer the error was not handled, so it then
                    // calls the completion listener, which runs stop().
                    return false;
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stop();
                }
            });
            // The scheduler is stopped while audio plays; stopAudio starts it again.
            AudioUtils.stopScheduler(this);
            try {
                Logger.d(TAG, "Prepping track %s", audioUrl);
                player.setDataSource(audioUrl);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Returns at once; playback starts later in onPrepared, or onError fires.
                player.prepareAsync();

                AudioUtils.notifyAudioLoading(this, audioTitle);
            } catch (Exception e) {
                displayErrorToast();
                Logger.e(TAG, "Unable to play track.", e);
                stop();
            }
        } else {
            displayErrorToast();
            broadcastAudioStop();
        }
    }

    private void displayErrorToast() {
        Toast.makeText(this, R.string.audio_play_error, Toast.LENGTH_LONG).show();
    }

    private void broadcastAudioStop() {
        Intent broadcast = new Intent(AUDIO_STOPPED_BROADCAST);
        broadcastManager.sendBroadcast(broadcast);
    }

    private void notifyAudioPlaying() {
        AudioUtils.notifyAudioPlaying(this, audioTitle);
    }

    private boolean isPlaying() {
        return shouldBePlaying;
    }

    private void stop() {
        stopAudio();
        stopSelf();
    }

    /**
     * Release is done even when the player is not playing, which covers a player still preparing;
     * player and flag are reset so a later PLAY_ACTION starts fresh.
     */
    private void stopAudio() {
        broadcastAudioStop();
        AudioUtils.removeAudioPlayingNotifications(this);
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }

        shouldBePlaying = false;
        player = null;
        AudioUtils.startScheduler(this);
    }

    public static class AudioServiceBinder extends Binder {

        private final WeakReference<AudioService> service;

        public AudioServiceBinder(AudioService service) {
            this.service = new WeakReference<AudioService>(service);
        }

        /**
         * Reports false once the service has been collected.
         */
        public boolean isPlaying() {
            AudioService svc = service.get();
            return svc != null && svc.isPlaying();
        }
    }
}
