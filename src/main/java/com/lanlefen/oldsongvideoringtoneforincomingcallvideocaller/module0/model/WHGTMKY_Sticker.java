/*
 * A plain holder for a sticker's path and an availability flag, both public and set once by the
 * constructor.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.model;

public class WHGTMKY_Sticker {
    public String path;
    public Boolean avail;

    public WHGTMKY_Sticker(String path, Boolean avail) {
        this.path=path;
        this.avail = avail;
    }
}
