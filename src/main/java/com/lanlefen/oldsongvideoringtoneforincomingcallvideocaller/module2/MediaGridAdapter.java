/*
 * Feeds a grid of MediaItem thumbnails. Each cell is a square one third of the screen wide, loaded
 * by Glide from the item's display string, with a video badge shown for videos. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;

import java.util.ArrayList;

public class MediaGridAdapter extends BaseAdapter {

	private ArrayList<MediaItem> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Pixel width, read once in the constructor.
	 */
	private int screenWidth ;

	public MediaGridAdapter(Context context, ArrayList<MediaItem> items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels ;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A row is inflated only when no recycled view is offered. Its child views are looked up
		// once and cached in the tag.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.whgmky_item_photovideo, parent,
					false);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.img_item);
			holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.img_button_video = (ImageView) convertView.findViewById(R.id.img_button_video);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		if (items.size() > 0) {
			if (items.get(position).isVideo()) {
				// Visibility is set in both branches because a recycled row may still carry the
				// badge state of its previous item.
				holder.img_button_video.setVisibility(View.VISIBLE);
			}else{
				holder.img_button_video.setVisibility(View.GONE);
			}

			if (items.get(position).isSelect()) {
				// Each branch sizes the image to a screenWidth/3 square. Integer division drops
				// the remainder, so both 1080 and 1081 pixels give 360 by 360.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth  / 3 ,screenWidth/3);
				holder.mImageView.setLayoutParams(layoutParams);
				Glide.with(context).load(items.get(position).getUriDisplay()).into(holder.mImageView);
			} else {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth  / 3 ,screenWidth/3);
				holder.mImageView.setLayoutParams(layoutParams);
				Glide.with(context).load(items.get(position).getUriDisplay()).into(holder.mImageView);
			}

		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView mImageView, img_button_video;
		public RelativeLayout rl_item;
	}

}
