package com.ixdenor.analytics.mobile.nby.a.a;

/**
 * Abstract, so it cannot be instantiated directly; its only member is static.
 */
public abstract class a {

    // Intentionally does nothing with the given object.
    public static void a(final Object o) {
    }
}
