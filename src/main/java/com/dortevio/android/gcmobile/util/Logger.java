/*
 * Thin wrappers over android.util.Log, one pair per level, that format the message first. The
 * Throwable variants pass the exception on to Log, so its stack trace is written along with the
 * message.
 */
package com.dortevio.android.gcmobile.util;

import android.util.Log;

/** Writes to android.util.Log; the message is formatted with String.format only when arguments are given. */
public final class Logger {

	private Logger() {
	}

	private static String format(String format, Object... args) {
		// With no arguments, or a null array, the message is logged unchanged, so a literal % in
		// it needs no escaping. With arguments, a bad pattern makes String.format throw in the
		// caller.
		if (args == null || args.length == 0)
			return format;
		return String.format(format, args);
	}

	public static void v(String tag, String format, Object... args) {
		Log.v(tag, format(format, args));
	}

	public static void v(String tag, String format, Throwable t, Object... args) {
		Log.v(tag, format(format, args), t);
	}

	public static void d(String tag, String format, Object... args) {
		Log.d(tag, format(format, args));
	}

	public static void d(String tag, String format, Throwable t, Object... args) {
		Log.d(tag, format(format, args), t);
	}

	public static void i(String tag, String format, Object... args) {
		Log.i(tag, format(format, args));
	}

	public static void i(String tag, String format, Throwable t, Object... args) {
		Log.i(tag, format(format, args), t);
	}

	public static void w(String tag, String format, Object... args) {
		Log.w(tag, format(format, args));
	}

	public static void w(String tag, String format, Throwable t, Object... args) {
		Log.w(tag, format(format, args), t);
	}

	public static void e(String tag, String format, Object... args) {
		Log.e(tag, format(format, args));
	}

	public static void e(String tag, String format, Throwable t, Object... args) {
		Log.e(tag, format(format, args), t);
	}
}
