/*
 * Holds the splash ad settings as plain values. They cover whether the ad shows, where it comes
 * from, how long requests may wait, how long it stays up and when the app returns to it. A list of
 * further ad sources is kept as well.
 */
package com.dortevio.android.gcmobile.models.config;

import java.util.ArrayList;

/**
 * Splash ad settings. Timeouts are milliseconds, the display time is seconds, and an activation
 * count of 0 turns off the return to the splash screen.
 */
public class StartupAdConfig {

	private boolean enabled;
	private String source;
	/**
	 * Same units as WebClient(int, int), so both timeouts can be passed to it unchanged.
	 */
	private int connectionTimeout;
	private int socketTimeout;
	private int displayTime;
	private int activationCount;
	private final ArrayList<String> dartSources = new ArrayList<String>();

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public int getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(int displayTime) {
		this.displayTime = displayTime;
	}

	public int getActivationCount() {
		return activationCount;
	}

	public void setActivationCount(int activationCount) {
		this.activationCount = activationCount;
	}

	public void addDartSource(String source) {
		dartSources.add(source);
	}
}
