/*
 * Holds the settings for one incoming-call screen: a phone name, a type name, a background URI, a
 * full-screen flag, a video media item and a call-check flag. Every value is set once by the
 * constructor and is only read through getters afterward.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.MediaItem;

public class IncomingCallConfig {

    private String phoneName;
    private MediaItem dUriVideo;
    private String sUriBgr;
    private String sTypeName;
    private boolean bCheckCall;
    private boolean isFullScreen;

    /**
     * The parameter order is name, type, background, full-screen flag, video, call flag, which
     * differs from the order of the fields. Callers must pass the arguments in this order.
     */
    public IncomingCallConfig(String sPhoneName, String sTypeName, String sUriBgr,
                              boolean isFullScreen, MediaItem dUriVideo, boolean bCheckCall) {
        this.phoneName = sPhoneName;
        this.sTypeName = sTypeName;
        this.sUriBgr = sUriBgr;
        this.dUriVideo = dUriVideo;
        this.bCheckCall = bCheckCall;
        this.isFullScreen = isFullScreen;
    }

    public MediaItem getdUriVideo() {
        return dUriVideo;
    }

    public String getsPhoneName() {
        return phoneName;
    }

    public String getsTypeName() {
        return sTypeName;
    }

    public String getsUriBgr() {
        return sUriBgr;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public boolean isbCheckCall() {
        return bCheckCall;
    }


}
