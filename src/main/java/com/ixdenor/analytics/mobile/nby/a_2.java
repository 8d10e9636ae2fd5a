/*
 * Static holder for the Application and a weak Activity reference. a(Application) stores the
 * application and registers lifecycle callbacks at most once. b tests whether an activity is the
 * referenced one.
 */
package com.ixdenor.analytics.mobile.nby;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * Registers activity lifecycle callbacks once and keeps the current Activity.
 *
 */
abstract class a_2
{
    private static Application c;
    private static boolean b;
    static boolean e;
    static WeakReference<Activity> a;
    static int d;

    static Application a()
    {
        return c;
    }

    static void a(Application application)
    {
        a_2.c = application;
        // Later calls still replace c but skip registration.
        if (!b) {
            b = true;
            application.registerActivityLifecycleCallbacks(new a$a());
        }
    }

    static boolean b(Activity activity)
    {
        WeakReference reference = a;
        // This is an identity check, and a null activity also matches a cleared reference.
        return reference != null && reference.get() == activity;
    }
}
