/*
 * Builds Primetime tracker managers for one partner ID and one MediaPlayer. The MoatPlugin methods
 * a and b delegate to c and d. c passes x.a an inner factory along with the PTTrackerManager
 * class, and d returns an implementation whose methods are empty. The factory reads the player
 * through a weak reference only when it runs, so the plugin does not keep the player reachable.
 */
package com.ixdenor.analytics.mobile.nby;

import android.util.Log;

import com.adobe.mediacore.MediaPlayer;

import java.lang.ref.WeakReference;

/**
 * Plugin used for tracking ads played by an Adobe Primetime MediaPlayer.
 *
 */
public class PTMoatPlugin implements MoatPlugin
{
    private final String a_3;
    private final WeakReference<MediaPlayer> b;

    public PTMoatPlugin(String partnerId, MediaPlayer player) {
        this.a_3 = partnerId;
        this.b = new WeakReference<>(player);
    }

    @Override
    public Object a() {
        return c();
    }

    @Override
    public Object b() {
        return d();
    }

    public PTTrackerManager c() {
        // Hands the weak reference to a.a.a.a before any tracker is built.
        com.ixdenor.analytics.mobile.nby.a.a.a.a(b);
        return x.a(new x.a<PTTrackerManager>() {
            @Override
            public com.ixdenor.analytics.mobile.nby.a.b.a<PTTrackerManager> a() {
                MediaPlayer player = PTMoatPlugin.this.b.get();
                // A collected player yields the empty a.b.a result after two log lines, not a
                // tracker.
                if (player == null) {
                    p.a(Log.DEBUG, PTMoatPlugin.class.getSimpleName(), this, "MediaPlayer is null. Not creating PTTrackerManager.");
                    p.a("[ERROR] ", PTTrackerManager.class.getSimpleName() +" not created, MediaPlayer is null");
                    return com.ixdenor.analytics.mobile.nby.a.b.a.a();
                }
                p.a(Log.DEBUG, PTMoatPlugin.class.getSimpleName(), this, "Creating PTTrackerManager for " + player.getClass().getSimpleName() + "@" + player.hashCode());
                p.a("[INFO] ", "Attempting to create " + PTTrackerManager.class.getSimpleName() + " for " + player.getClass().getSimpleName() + "@" + player.hashCode());
                return com.ixdenor.analytics.mobile.nby.a.b.a.<PTTrackerManager>a(new y(PTMoatPlugin.this.a_3, player));
            }
        }, PTTrackerManager.class);
    }

    public PTTrackerManager d() {
        return new a();
    }

    /**
     * Every method is empty, so calls on it have no effect.
     */
    static class a implements PTTrackerManager
    {
        @Override
        public void setPlayerVolume(Double volume) {
            // Nothing here
        }

        @Override
        public void stopTracking() {
            // Nothing here
        }
    }
}
