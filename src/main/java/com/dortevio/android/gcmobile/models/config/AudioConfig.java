/*
 * Plain holder for audio feature settings: an enable flag, a minimum API level, two schedule
 * intervals and the audio configuration URL, all stored without checks.
 */
package com.dortevio.android.gcmobile.models.config;

public class AudioConfig {

    /**
     * Stored as given; comparing it with the running device's API level is left to callers.
     */
    private int minApiLevel;
    private boolean enabled;
    /**
     * Both intervals are raw longs with no unit conversion and default to 0 until set.
     */
    private long scheduleCheckInterval;
    private long scheduleRefreshInterval;
    private String audioConfigurationUrl;

    public int getMinApiLevel() {
        return minApiLevel;
    }

    public void setMinApiLevel(int minApiLevel) {
        this.minApiLevel = minApiLevel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getScheduleCheckInterval() {
        return scheduleCheckInterval;
    }

    public void setScheduleCheckInterval(long scheduleCheckInterval) {
        this.scheduleCheckInterval = scheduleCheckInterval;
    }

    public long getScheduleRefreshInterval() {
        return scheduleRefreshInterval;
    }

    public void setScheduleRefreshInterval(long scheduleRefreshInterval) {
        this.scheduleRefreshInterval = scheduleRefreshInterval;
    }

    public String getAudioConfigurationUrl() {
        return audioConfigurationUrl;
    }

    public void setAudioConfigurationUrl(String audioConfigurationUrl) {
        this.audioConfigurationUrl = audioConfigurationUrl;
    }
}
