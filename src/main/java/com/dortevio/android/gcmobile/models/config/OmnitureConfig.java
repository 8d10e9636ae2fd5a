/*
 * Plain holder for analytics tracking settings: an account, a normal and a secure tracking server,
 * an SSL flag and a debug tracking flag, all stored without validation.
 */
package com.dortevio.android.gcmobile.models.config;

public class OmnitureConfig {

    private boolean debugTrackingEnabled;
    private String account;
    private String trackingServer;
    private String trackingServerSecure;
    private boolean useSsl;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTrackingServer() {
        return trackingServer;
    }

    public void setTrackingServer(String trackingServer) {
        this.trackingServer = trackingServer;
    }

    public String getTrackingServerSecure() {
        return trackingServerSecure;
    }

    public void setTrackingServerSecure(String trackingServerSecure) {
        this.trackingServerSecure = trackingServerSecure;
    }

    /**
     * Returns the flag exactly as stored; choosing between the normal and secure server based on
     * it is left to callers.
     */
    public boolean useSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public boolean isDebugTrackingEnabled() {
        return debugTrackingEnabled;
    }

    public void setDebugTrackingEnabled(boolean debugTrackingEnabled) {
        this.debugTrackingEnabled = debugTrackingEnabled;
    }
}
