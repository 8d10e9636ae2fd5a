/*
 * Plays one video whose stream address is resolved in the background before playback starts.
 * create reads the path, name, ad key and feed title from the intent, shows a loading dialog and
 * starts loader 0. onCreateLoader passes a WebView's default user agent to VideoPathLoader, and
 * onLoadFinished either plays the returned Uri or shows a no-source dialog. The loading dialog is
 * removed when the player is prepared or fails, and playback start, completion and close are
 * reported to the tracker. Leaving the screen stops playback and finishes the activity, and the
 * paused flag keeps later callbacks from opening dialogs.
 */
package com.dortevio.android.gcmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dortevio.android.gcmobile.data.VideoPathLoader;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OmnitureManager;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

/**
 * The video engaged activity resolves the video path through a loader and then displays the video.
 */
public class VideoEngagedActivity extends DorteVioActivity implements LoaderManager.LoaderCallbacks<Uri> {
    private static final String TAG = "GC:VideoEngagedActivity";
    private static final int LOADING_DIALOG_ID = 1;
    private static final int NO_SOURCE_DIALOG_ID = 2;
    private static final int VIDEO_ERROR_DIALOG_ID = 3;

    private VideoView videoView;
    private OmnitureManager tracker;

    private String videopath;
    private String videoname;
    private String adkey;
    private String feedTitle;
    /**
     * Set in onPause and never cleared, since the activity finishes there; the error and load
     * callbacks check it before touching dialogs.
     */
    private boolean paused;

    /**
     * Kept so that onPause can abandon it; null when there is no video path or after a pause.
     */
    private Loader<Uri> loader;

    @Override
    protected void create(Bundle icicle) {
        setContentView(R.layout.video_activity_layout);
        showDialog(LOADING_DIALOG_ID);

        tracker = DorteVioApplication.getInstance().getOmnitureManager();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        videopath = extras.getString("videopath");
        videoname = extras.getString("videoname");
        adkey = extras.getString("videoadkey");
        feedTitle = extras.getString("FeedTitle");

        // Without a path, no video view or loader is set up; the user is notified and only the
        // loading dialog is cleared.
        if (Utilities.isNullOrEmptyString(videopath)) {
            // Send a message to the user.
            Utilities.notifyUser(this, R.string.no_video_source);
            removeDialog(LOADING_DIALOG_ID);
        } else {
            videoView = (VideoView) findViewById(R.id.engagedvideo);
            videoView.setMediaController(new MediaController(this));
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.e(TAG, "Error playing video: (%1$s, %2$s)", what, extra);

                    // Once paused, no dialogs are shown, because the activity is finishing.
                    if (!paused) {
                        showDialog(VIDEO_ERROR_DIALOG_ID);
                        removeDialog(LOADING_DIALOG_ID);
                    }
                    return true;    // We take care of error conditions
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    Logger.d(TAG, "Video Completed, Path: %s, Name: %s",
                            videopath, videoname);

                    tracker.trackVideoComplete(videopath, videoname, feedTitle);

                    // Ends the activity when the video finishes; onDestroy then records the close.
                    finish();
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                /**
                 * See {@link MediaPlayer.OnPreparedListener#onPrepared}
                 */
                public void onPrepared(MediaPlayer mp) {
                    Logger.d(TAG, "onPrepared()");
                    removeDialog(LOADING_DIALOG_ID);
                    // The duration is reported in whole seconds, so 95400 ms becomes 95.
                    tracker.trackVideoPlay(videopath, videoname, mp.getDuration() / 1000, feedTitle);
                }
            });

            loader = getSupportLoaderManager().initLoader(0, null, this);
            // forceLoad starts resolving the path right away.
            loader.forceLoad();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;

        if (loader != null) {
            // Abandoned so the loader stops reporting results after the pause.
            loader.abandon();
        }

        loader = null;

        Logger.d(TAG, "onPause()");
        if (videoView != null) {
            videoView.stopPlayback();
        }

        // Any pause ends the video screen; there is no path that resumes playback.
        if (!this.isFinishing()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The close is tracked only when the activity is really finishing, not when it is
        // destroyed for a configuration change.
        if (isFinishing()) {
            if (tracker != null) {
                tracker.trackVideoClosed(videopath, videoname, feedTitle);
            }
        }
    }

    /**
     * The loading dialog stays up until onPrepared or the error listener removes it.
     */
    public void playVideo(Uri uri) {
        Logger.d(TAG, "Video loading with Url: %s", uri);

        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case LOADING_DIALOG_ID:
                ProgressDialog progressDialog = new ProgressDialog(this);

                dialog = progressDialog;

                progressDialog.setMessage(getResources().getString(R.string.loading));
                progressDialog.setCancelable(false);
                break;


            case NO_SOURCE_DIALOG_ID:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(R.string.no_video_source)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });

                dialog = builder.create();
                break;

            case VIDEO_ERROR_DIALOG_ID:
                dialog = new AlertDialog.Builder(this).setMessage(R.string.cannot_video_play)
                        .setTitle(R.string.cannot_video_play_title)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).
                                create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    public Loader<Uri> onCreateLoader(int id, Bundle args) {
        // A temporary WebView is built here just to read the platform's default user agent string,
        // which VideoPathLoader receives along with the path and ad key.
        WebView requestingView = new WebView(this);
        WebSettings settings = requestingView.getSettings();
        String userAgent = settings.getUserAgentString();

        return new VideoPathLoader(this, videopath, adkey, userAgent);
    }

    public void onLoadFinished(Loader<Uri> loader, Uri data) {
        if (!paused) {
            // A null Uri means the path could not be resolved, so the loading dialog gives way to
            // the no-source dialog, whose OK button finishes the activity.
            if (data != null) {
                playVideo(data);
            } else {
                dismissDialog(LOADING_DIALOG_ID);

                showDialog(NO_SOURCE_DIALOG_ID);
            }
        }
    }

    public void onLoaderReset(Loader<Uri> loader) {
        // Nothing to do here
    }
}
