// Stand-in for the analytics SDK (not served by any registry): it sends nothing; each hit writes the variables
// that are set, as they would be sent, to the log.
package com.omniture;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class AppMeasurement {

	private static final String TAG = "AppMeasurement";

	public boolean debugTracking;
	public boolean ssl;
	public String trackingServer, trackingServerSecure, account, events, channel, pageName, pageType, pageURL;
	public String linkTrackVars, linkTrackEvents;
	public String prop1, prop5, prop17, prop18, prop19, prop25, prop50;
	public String eVar1, eVar2, eVar3, eVar4, eVar5, eVar19, eVar20, eVar21, eVar50;

	public AppMeasurement(Context context) {
	}

	/** A page view hit. */
	public void track() {
		Log.i(TAG, "track " + variables());
	}

	/** A link hit: linkType "o" is a custom link. */
	public void trackLink(String linkURL, String linkType, String linkName) {
		Log.i(TAG, "trackLink url=" + linkURL + " type=" + linkType + " name=" + linkName + " " + variables());
	}

	/** Unsets every variable. */
	public void clearVars() {
		try {
			for (Field f : AppMeasurement.class.getFields())
				if (f.getType() == String.class)
					f.set(this, null);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private String variables() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Field f : AppMeasurement.class.getFields()) {
				Object value = f.get(this);
				if (f.getType() == String.class && value != null)
					sb.append(f.getName()).append('=').append(value).append(' ');
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString().trim();
	}
}
