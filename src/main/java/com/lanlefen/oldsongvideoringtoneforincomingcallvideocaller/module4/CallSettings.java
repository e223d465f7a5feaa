/*
 * Holds the display and ringtone choices for an incoming call: whether video is used, whether it
 * is full screen, whether a ringtone plays and whether it is the default, plus two screen URI
 * strings. It is a plain mutable holder in which each getter returns its field unchanged.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4;

public class CallSettings {
    private String uriScreenDef;
    private String uriScreenFull;
    private boolean isVideo;
    private boolean bFullscreen;
    private boolean bRingtone;
    private boolean ringtoneDefault;

    /**
     * The parameter order (video, ringtone, default ringtone, fullscreen, then the two URIs)
     * differs from the field order, so callers must pass the booleans positionally in exactly this
     * order.
     */
    public CallSettings(boolean isVideo, boolean bRingtone, boolean ringtoneDefault, boolean bFullscreen, String uriScreenDef, String uriScreenFull) {
        this.isVideo = isVideo;
        this.bRingtone = bRingtone;
        this.ringtoneDefault = ringtoneDefault;
        this.bFullscreen = bFullscreen;
        this.uriScreenDef = uriScreenDef;
        this.uriScreenFull = uriScreenFull;
    }

    public String getUriScreenDef() {
        return uriScreenDef;
    }

    public String getUriScreenFull() {
        return uriScreenFull;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public boolean isbFullscreen() {
        return bFullscreen;
    }

    public boolean isbRingtone() {
        return bRingtone;
    }

    /**
     * Returns ringtoneDefault; the "Def" in the accessor name maps to that field.
     */
    public boolean isbRingtoneDef() {
        return ringtoneDefault;
    }

    public void setUriScreenDef(String uriScreenDef) {
        this.uriScreenDef = uriScreenDef;
    }

    public void setUriScreenFull(String uriScreenFull) {
        this.uriScreenFull = uriScreenFull;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setbFullscreen(boolean bFullscreen) {
        this.bFullscreen = bFullscreen;
    }

    public void setbRingtone(boolean bRingtone) {
        this.bRingtone = bRingtone;
    }

    public void setbRingtoneDef(boolean ringtoneDefault) {
        this.ringtoneDefault = ringtoneDefault;
    }
}
