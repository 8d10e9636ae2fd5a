/*
 * Plain holder for two video strings, a URL template and a token service URL, both null until set
 * and stored without checks.
 */
package com.dortevio.android.gcmobile.models.config;

public class VideoConfig {

    private String videoUrlTemplate;
    private String videoTokenServiceUrl;

    public String getVideoUrlTemplate() {
        return videoUrlTemplate;
    }

    public void setVideoUrlTemplate(String videoUrlTemplate) {
        this.videoUrlTemplate = videoUrlTemplate;
    }

    public String getVideoTokenServiceUrl() {
        return videoTokenServiceUrl;
    }

    public void setVideoTokenServiceUrl(String videoTokenServiceUrl) {
        this.videoTokenServiceUrl = videoTokenServiceUrl;
    }
}
