/*
 * Binds a list of RingtoneGroup objects to an expandable list. Each group row shows a thumbnail, a
 * bold title, a count of phone numbers and an up or down arrow for its expanded state. The
 * thumbnail is the first media item of the group, or a placeholder when the group has none.
 * Children come from one shared list of strings, so every group expands to the same child rows.
 * Both row kinds reuse a recycled view when one is passed in, and inflate a layout only when none
 * is.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.MediaItem;

import java.util.List;

public class ExpandableRingtoneAdapter extends BaseExpandableListAdapter {
    private Context context;

    private List<RingtoneGroup> groups;
    /**
     * Shared by every group, and never indexed by group position.
     */
    private List<String> childNames;

    public ExpandableRingtoneAdapter(Context context, List<RingtoneGroup> lstAllGroup, List<String> childNames) {
        this.context = context;
        this.groups = lstAllGroup;
        this.childNames = childNames;
    }




    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored, so a given childPosition returns the same string under every
        // group.
        return childNames.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions. Since hasStableIds returns false, the list does not rely on
        // them to match rows after the data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);

        // Inflate only when there is no recycled view to reuse; a reused view keeps its old font
        // and text until they are set below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.whgmky_list_item, null);
        }
        // The typeface is created from assets again on each child bind, before being applied to
        // the row's label.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "font/Montserrat-Medium_1.otf");
        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);
        txtListChild.setTypeface(face);
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports the same count, the size of the shared child list.
        return childNames.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        RingtoneGroup group = (RingtoneGroup) getGroup(groupPosition);


        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.whgmky_list_group, null);
        }

        final TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
        final ImageView imgVideo = (ImageView) convertView.findViewById(R.id.img_video);
        ImageView imgIndicator = (ImageView) convertView.findViewById(R.id.img_indicator);
        // Scales against a 1080 px wide design. On a 720 px wide screen, 720 * 120 / 1080 = 80 px
        // square; integer division drops any fraction.
        int showSize = context.getResources().getDisplayMetrics().widthPixels * 120 / 1080;
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(showSize, showSize);
        // The left margin is 35 raw pixels and is not scaled with the screen.
        imgLayoutParams.setMargins(35, 0, 0, 0);
        imgVideo.setLayoutParams(imgLayoutParams);

        int indicatorWidth = context.getResources().getDisplayMetrics().widthPixels * 50 / 1080;
        // Height scales against a 1920 px tall design while width uses 1080, so the arrow's
        // proportions follow the screen's aspect. For a 1280 px tall screen, 1280 * 28 / 1920 = 18
        // px after truncation.
        int indicatorHeight = context.getResources().getDisplayMetrics().heightPixels * 28 / 1920;

        LinearLayout.LayoutParams imgIndicatorParams = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
        imgIndicatorParams.setMargins(35, 0, 0, 0);
        imgIndicator.setLayoutParams(imgIndicatorParams);

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        tvTitle.setTypeface(null, Typeface.BOLD);

        // An empty display list loads the placeholder drawable; otherwise only the first media
        // item's URI is used.
        if (group.getArrDisplay().size() > 0) {
            MediaItem firstItem = group.getArrDisplay().get(0);
            Glide.with(context).load(firstItem.getUriDisplay()).into(imgVideo);
        } else {
            Glide.with(context).load(R.drawable.ic_person).into(imgVideo);
        }

        tvTitle.setText(group.getTitleRingtone());
        // The text is the list size followed by " Number", so three numbers show "3 Number".
        tvNumber.setText(group.getArrNumber().size() + " Number");

        // The arrow is set on every bind because a recycled view may still carry the arrow of
        // another row.
        if (isExpanded) {
            imgIndicator.setImageResource(R.drawable.up_arrow);
        } else {
            imgIndicator.setImageResource(R.drawable.down_arrow);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
