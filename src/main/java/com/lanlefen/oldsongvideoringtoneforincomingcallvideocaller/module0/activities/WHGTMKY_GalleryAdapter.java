/*
 * Builds one grid cell per entry of videos for a video list screen. Each cell stacks a square
 * thumbnail, decoded from assets/video_thumb, above the entry's name, and a tap is passed back to
 * the owning activity by position. The three lists are indexed by the same position: videos sets
 * the count, names must be at least as long, and thumbs may be shorter.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of WHGTMKY_VideoList: each raw video's thumbnail from assets/video_thumb and its
 * name. A tap hands the position to WHGTMKY_VideoList.just_click.
 */
public class WHGTMKY_GalleryAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<String> videos;
    private ArrayList<String> names;
    private List<String> thumbs;

    public WHGTMKY_GalleryAdapter(Activity activity, ArrayList<String> videos, ArrayList<String> names, List<String> thumbs) {
        this.activity = activity;
        this.videos = videos;
        this.names = names;
        this.thumbs = thumbs;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each thumbnail is square and a third of the screen width; on a 1080-pixel-wide screen
        // that is 360 by 360.
        int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView thumb = new ImageView(activity);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Positions past the end of thumbs get an empty ImageView, so every cell keeps the same
        // size. A missing or unreadable asset is printed and also leaves the image empty.
        if (position < thumbs.size()) {
            try (InputStream in = activity.getAssets().open("video_thumb/" + thumbs.get(position))) {
                thumb.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cell.addView(thumb, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(activity);
        name.setText(names.get(position));
        name.setGravity(Gravity.CENTER);
        cell.addView(name);
        // The cast needs the adapter's activity to be a WHGTMKY_VideoList; any other activity
        // throws ClassCastException on the first tap.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WHGTMKY_VideoList) activity).just_click(position);
            }
        });
        return cell;
    }
}
