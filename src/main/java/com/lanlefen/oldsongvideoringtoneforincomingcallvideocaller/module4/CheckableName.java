/*
 * Pairs a checked flag with a name; there are no setters, so both stay as constructed.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4;

public class CheckableName {
    private boolean bCheck;
    private String sName;

    public CheckableName(boolean bCheck, String sName) {
        this.bCheck = bCheck;
        this.sName = sName;
    }

    public String getsName() {
        return sName;
    }

    public boolean isbCheck() {
        return bCheck;
    }
}
