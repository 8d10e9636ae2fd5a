package com.ixdenor.analytics.mobile.nby;

import android.app.Application;

public abstract class MoatAnalytics
{
    private static MoatAnalytics a_3;

    /**
     * The singleton accessor method for this class.  This will always
     * return an instance, falling back to a substitute instance if the
     * regular one cannot be created.
     *
     * @return A MoatAnalytics instance.
     */
    public static synchronized MoatAnalytics getInstance() {
        // Creation happens under the class lock, so concurrent first calls build only one
        // instance.
        if (null == a_3) {
            try {
                a_3 = new k();
            } catch (Exception e) {
                n.a(e);
                // If k's constructor throws an Exception, v$a is kept instead and k is never
                // retried. An Error is not caught and leaves a_3 null.
                a_3 = new v$a();
            }
        }
        return a_3;
    }

    /**
     * Start the Moat SDK.
     *
     * @param application The {@link Application} context for the current application.
     *
     */
    public abstract void start(Application application);

    /**
     * Start the Moat SDK.
     *
     * @param moatOptions Optional parameters to configure the SDK.
     * @param application The {@link Application} context for the current application.
     *
     */
    public abstract void start(MoatOptions moatOptions, Application application);



    /**
     * Prepares the Moat SDK for native display tracking with the given partner code.
     *
     * @param partnerCode The partner code.
     */
    public abstract void prepareNativeDisplayTracking(String partnerCode);

}
