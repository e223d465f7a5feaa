package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;

/**
 * Pairs a RingtoneGroup with its checked flag. Both are fixed once built, since there are no
 * setters.
 */
public class CheckedItem {
    private boolean bCheck;
    private RingtoneGroup obj;

    public CheckedItem(boolean bCheck, RingtoneGroup obj) {
        this.bCheck = bCheck;
        this.obj = obj;
    }

    public RingtoneGroup getObj() {
        return obj;
    }

    public boolean isbCheck() {
        return bCheck;
    }
}
