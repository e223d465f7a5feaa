/*
 * Shows the sticker images from the first subfolder of the "Sticker" assets directory in a grid.
 * Tapping a cell decodes that image into the public static bitmap, writes image-mode flags to the
 * default SharedPreferences and finishes with RESULT_OK. The returned intent carries no data, so
 * the chosen image is handed over only through that static field. onActivityResult fills the same
 * field from a file path returned under request code 101. The adapter reads StickerList, which
 * onCreate fills before the adapter is attached.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.model.WHGTMKY_Sticker;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.soundcloud.android.crop.WHGTMKY_CropUtil;
import com.soundcloud.android.crop.WHGTMKY_MonitoredActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class WHGTMKY_StickerGridActivity extends WHGTMKY_MonitoredActivity {

	int width, height;
	/**
	 * Request code that onActivityResult checks before reading dirPath and imagName from the
	 * returned intent.
	 */
	public final int RESULT_FROM_ONLINE_CROWN = 101;
	GridView gvSticker;
	private ImageLoader imgLoader;
	DisplayImageOptions optsFull, optsThumb;
	ArrayList<WHGTMKY_Sticker> StickerList = new ArrayList<WHGTMKY_Sticker>();
	/**
	 * Holds the chosen image after this activity finishes; it is set either by a grid tap or by
	 * onActivityResult.
	 */
	public static Bitmap bitmap = null;
	int pos = 0;
	StickerAdapter adapter;
	ImageView btnBack, online;
	private Uri sourceUri;
	private Uri saveUri;
	private boolean saveAsPng;

	DisplayMetrics dm;
	String folderName;
	SharedPreferences share;
	SharedPreferences.Editor editor;
	String[] folders;
	String[] stickers;
	RelativeLayout toplinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The framework requires this before setContentView, otherwise it throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.whgmky_activity_stickergrid);
		share = PreferenceManager.getDefaultSharedPreferences(this);
		StickerList.clear();

		toplinear = (RelativeLayout) findViewById(R.id.toplinear);
		// Full screen width, with height scaled to 168/1920 of screen height: a 1920 px screen
		// gives 168 px, and a 2340 px screen gives 204 px after integer division.
		android.widget.RelativeLayout.LayoutParams relativeParamsNext = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
				getResources().getDisplayMetrics().heightPixels * 168 / 1920);
		toplinear.setLayoutParams(relativeParamsNext);

		try {
			// Lists the subfolders of the "Sticker" asset directory; only the first entry is used
			// below.
			folders = getAssets().list("Sticker");
		} catch (IOException e) {
		}
		Intent intent = getIntent();
		folderName = intent.getStringExtra("folderName");
		imgLoader = ImageLoader.getInstance();
		// Configures the global ImageLoader singleton; this must happen before the adapter's
		// getView calls displayImage.
		initImageLoader();

		gvSticker = (GridView) findViewById(R.id.gvStickers);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// Square back button at 84/1080 of screen width, so 84 px on a 1080 px screen and 56 px on
		// a 720 px screen.
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 84 / 1080,
				getResources().getDisplayMetrics().widthPixels * 84 / 1080);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBack.setLayoutParams(layoutParams1);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// The StickerAdapter constructor later overwrites height with its own cell height.
		height = dm.heightPixels;

		stickers = getStickers("Sticker/" + folders[0]);
		for (String filepath : stickers) {
			String path = "assets://" + filepath;
			StickerList.add(new WHGTMKY_Sticker(path, true));
		}
		File dir = new File(getFilesDir() + "/Sticker/" + folderName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		online = (ImageView) findViewById(R.id.online);

		adapter = new StickerAdapter(this);
		gvSticker.setAdapter(adapter);
		gvSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// StickerList was built from stickers in the same order, so position indexes both
				// arrays consistently.
				WHGTMKY_Sticker sticker = StickerList.get(position);
				String imgName = new File(sticker.path).getName();

				pos = position;
				adapter.notifyDataSetChanged();

				if (sticker.avail) {
					try (InputStream in = getAssets().open(stickers[position])) {
						bitmap = BitmapFactory.decodeStream(in);
					} catch (Exception e) {
						bitmap = BitmapFactory.decodeFile(sticker.path
								.replace("file://", ""));

					}
					// commit writes synchronously, so the flags are stored before finish. They
					// mark the selection as a non-default image from assets and record its file
					// name.
					editor = share.edit();
					editor.putBoolean("Is_default_video", false);
					editor.putBoolean("from_assets", true);
					editor.putString("img_nam", imgName);
					editor.putBoolean("Is_video", false);
					editor.commit();
					Intent returnIntent = new Intent();
					setResult(Activity.RESULT_OK, returnIntent);
					finish();
				}
			}
		});
	}

	/**
	 * Runs saveOutput through WHGTMKY_CropUtil as a background job with the "saving" string and
	 * the activity's handler. A null bitmap just finishes the activity.
	 */
	private void saveImage(final Bitmap b) {
		if (b != null) {
			WHGTMKY_CropUtil.startBackgroundJob(this, null, getResources().getString(R.string.crop__saving), new Runnable() {
				@Override
				public void run() {
					saveOutput(b);
				}
			}, handler);
		} else {
			finish();
		}
	}

	/**
	 * Compresses at quality 90 as PNG or JPEG, depending on saveAsPng, into saveUri. IOExceptions
	 * are swallowed and the stream is closed in finally. It then copies EXIF rotation from the
	 * source image to the saved one and finishes; with a null saveUri it only finishes.
	 */
	private void saveOutput(Bitmap croppedImage) {
		if (saveUri != null) {
			OutputStream outputStream = null;
			try {
				outputStream = getContentResolver().openOutputStream(saveUri);
				if (outputStream != null) {
					croppedImage.compress(saveAsPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, outputStream);
				}
			} catch (IOException ex) {
			} finally {
				WHGTMKY_CropUtil.closeSilently(outputStream);
			}

			ContentResolver cr = getContentResolver();
			Bitmap bitmap1 = WHGTMKY_CropUtil.getFromMediaUri(this, cr, sourceUri);
			Bitmap bitmap2 = WHGTMKY_CropUtil.getFromMediaUri(this, cr, saveUri);
			WHGTMKY_CropUtil.copyExifRotation(bitmap1, bitmap2);
		}

		finish();
	}

	/**
	 * Created when the activity is constructed, so it is bound to the main thread's looper.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == RESULT_FROM_ONLINE_CROWN) {
			String path = data.getStringExtra("dirPath");
			// Example: a dirPath of "/file:/data/x" with imagName "a.png" becomes "/data/x/a.png".
			path = path.replace("/file:", "");
			path = path + "/" + data.getStringExtra("imagName");
			bitmap = BitmapFactory.decodeFile(path);
			Intent returnIntent = new Intent();
			setResult(Activity.RESULT_OK, returnIntent);
			finish();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * optsFull keeps the original size, while optsThumb scales to the exact view size. Both use
	 * ARGB_4444 and disk caching, and optsThumb becomes the default options with a weak-reference
	 * memory cache.
	 */
	private void initImageLoader() {
		optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE).showImageOnLoading(0)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(optsThumb)
				.memoryCache(new WeakMemoryCache()).build();
		ImageLoader.getInstance().init(config);

	}

	/**
	 * Prefixes each listed name in place with the folder, so "a.png" in "Sticker/x" becomes
	 * "Sticker/x/a.png".
	 */
	private String[] getStickers(String folder) {
		String[] asset = null;
		try {
			asset = getAssets().list(folder);
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < asset.length; i++) {
			asset[i] = folder + "/" + asset[i];
		}
		return asset;
	}

	private class StickerAdapter extends BaseAdapter {
		public Activity activity;
		private LayoutInflater inflater = null;
		int width;

		public StickerAdapter(Activity act) {
			this.activity = act;
			inflater = activity.getLayoutInflater();
			// Cells are half the screen width wide and 250 px taller than wide, so a 1080 px
			// screen gives 540 by 790. This also writes the outer activity's height field.
			width = activity.getResources().getDisplayMetrics().widthPixels / 2;
			height = width + 250;
		}

		@Override
		public int getCount() {
			return StickerList.size();
		}

		@Override
		public Object getItem(int position) {
			return StickerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			// A new row is inflated only when no recycled view exists; otherwise the ViewHolder is
			// reused from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				vi = inflater.inflate(R.layout.whgmky_sub_sticker_imge_raw, null);

				holder.iv = (ImageView) vi.findViewById(R.id.ivpip_tiny);
				// Shrinks both the row and the image by 25 px, giving 515 by 765 on a 1080 px
				// screen.
				vi.setLayoutParams(new AbsListView.LayoutParams(width - 25, height - 25));
				holder.iv.setLayoutParams(new LinearLayout.LayoutParams(width - 25,
						height - 25));
				holder.ll_border = (LinearLayout) vi.findViewById(R.id.ll_border);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			WHGTMKY_Sticker sticker = StickerList.get(position);
			// Available stickers use full-size options; all others use the exact-scaled thumbnail
			// options.
			if (sticker.avail) {
				imgLoader.displayImage(sticker.path, holder.iv, optsFull);
			} else {
				imgLoader.displayImage(sticker.path, holder.iv, optsThumb);
			}
			return vi;

		}

		public class ViewHolder {
			ImageView iv;
			LinearLayout ll_border;
		}
	}

}
