/*
 * Mutable record of one catalog entry; the setters fill public fields that callers also read
 * directly, as the catalog test does with appName, appUrl and appImage.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.model;

/**
 * One app of the catalog: its name, store link and icon link.
 */
public class WHGTMKY_AppList {
    public String appName;
    public String appUrl;
    public String appImage;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }
}
