/*
 * Serializable record for one ringtone group: a title, the phone numbers it applies to, the media
 * items to display, a full-screen flag and a background URI. The title, number list and display
 * list are fixed at construction, while the full-screen flag and the background can change through
 * setters.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.MediaItem;

import java.io.Serializable;
import java.util.ArrayList;

public class RingtoneGroup implements Serializable {
    private ArrayList<MediaItem> arrDisplay;
    private boolean isFullscreen;
    private ArrayList<String> numbers;
    private String title;
    private String uriBackground;


    /**
     * The adapter reads only the first entry of arrVideo, for the thumbnail, and only the size of
     * arrNumber, for the count.
     */
    public RingtoneGroup(String titleRingtone, ArrayList<String> arrNumber, ArrayList<MediaItem> arrVideo, boolean isFullscreen, String uriBackground) {
        this.title = titleRingtone;
        this.numbers = arrNumber;
        this.arrDisplay = arrVideo;
        this.isFullscreen = isFullscreen;
        this.uriBackground = uriBackground;
    }

    /**
     * Returns the stored list itself, so any changes made through it alter this group.
     */
    public ArrayList<MediaItem> getArrDisplay() {
        return arrDisplay;
    }

    public ArrayList<String> getArrNumber() {
        return numbers;
    }

    public String getTitleRingtone() {
        return title;
    }

    public String getUriBackground() {
        return uriBackground;
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
    }

    public void setUriBackground(String uriBackground) {
        this.uriBackground = uriBackground;
    }
}
