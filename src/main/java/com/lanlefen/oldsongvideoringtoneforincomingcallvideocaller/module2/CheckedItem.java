/*
 * Pairs a RingtoneGroup with a check flag. Both are set only by the constructor and are exposed
 * read-only through the two getters.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;

public class CheckedItem {
    private boolean bCheck;
    private RingtoneGroup group;

    public CheckedItem(boolean bCheck, RingtoneGroup group) {
        this.bCheck = bCheck;
        this.group = group;
    }

    public RingtoneGroup getGroup() {
        return group;
    }

    public boolean isbCheck() {
        return bCheck;
    }
}
