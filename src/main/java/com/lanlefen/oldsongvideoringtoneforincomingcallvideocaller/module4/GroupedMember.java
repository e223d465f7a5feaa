/*
 * Pairs a group label with one member row so that a flat list can show each member with its group;
 * MemberSwipeAdapter prints the label as "Group: " plus the label.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_MembeRModel;

public class GroupedMember {
    private String group;
    private WHGTMKY_MembeRModel row;
    public GroupedMember(String group, WHGTMKY_MembeRModel row) {
        this.row = row;
        this.group = group;
    }
    public String getGroup() {
        return group;
    }

    public WHGTMKY_MembeRModel getRow() {
        return row;
    }
    public void setGroup(String group) {
        this.group = group;
    }

    public void setRow(WHGTMKY_MembeRModel row) {
        this.row = row;
    }
}
