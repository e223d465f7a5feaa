/*
 * Lists the app's raw resource videos by reflecting over the R.raw fields, and builds display
 * names by replacing underscores with spaces. It shows them in a grid through
 * WHGTMKY_GalleryAdapter, together with thumbnail names from the "video_thumb" assets folder.
 * just_click resolves a raw resource, stores its URI and name in static fields and opens
 * WHGTMKY_VideoPlayer, which reads them. When the player reports success, this activity finishes
 * too.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.parser.WHGTMKY_Globals;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WHGTMKY_VideoList extends Activity {

    GridView grid;
    ArrayList<String> videos;
    /**
     * videoURI, rawName and check are read by WHGTMKY_VideoPlayer, so they must be set before it
     * starts.
     */
    public static Uri videoURI;
    public static String rawName;
    /**
     * Reset from the launching intent on every onCreate, defaulting to false. The player uses it
     * to choose between the group-background mode and the default-video mode.
     */
    public static boolean check = false;
    WHGTMKY_GalleryAdapter adapter;
    ImageView back;
    RelativeLayout header;
    Context context;
    SharedPreferences share;
    SharedPreferences.Editor editor;
    List<String> bglist;
    ArrayList<String> names;
    List<String> extraPaths;
    List<String> extraPaths2;

    private WHGTMKY_CallPref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.whgmky_video_list);
        context = this;
        pref = new WHGTMKY_CallPref(this);

        grid = (GridView) findViewById(R.id.video_grid);
        // Each public static field of R.raw corresponds to one raw resource.
        Field[] fields = R.raw.class.getFields();
        videos = new ArrayList<>();
        names = new ArrayList<>();

        Intent in = getIntent();
        check = in.getBooleanExtra("check", false);
        share = PreferenceManager.getDefaultSharedPreferences(context);

        for (int a = 0; a < fields.length; a++) {
            // Skips the field named gtm_analytics. names and videos are filled together, so they
            // stay index-aligned; for example "old_song" becomes the label "old song".
            if (!fields[a].getName().matches("gtm_analytics")) {
                names.add(fields[a].getName().replace("_", " "));
                videos.add(fields[a].getName());
            }
        }
        String[] listFile = null;
        try {
            listFile = getAssets().list("video_thumb");
        } catch (Exception e) {
        }
        bglist = Arrays.asList(listFile);

        // The adapter is attached 1000 ms later on the main thread, so the grid stays empty until
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter = new WHGTMKY_GalleryAdapter(WHGTMKY_VideoList.this, videos, names,
                        bglist);
                grid.setAdapter(adapter);
            }
        }, 1000);

        back = (ImageView) findViewById(R.id.back);
        header = (RelativeLayout) findViewById(R.id.header);

        back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        MyLayout();
    }

    /**
     * Strips ".mp4" and looks up the raw resource id by name. It builds an android.resource URI
     * from the package name and id, then sets the statics before starting the player, because the
     * player reads them in its onCreate.
     */
    public void just_click(int position) {
        String resourceName = videos.get(position).replace(".mp4", "");
        int id = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());

        videoURI = Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
        rawName = resourceName;

        Intent in = new Intent(this, WHGTMKY_VideoPlayer.class);
        startActivityForResult(in, 132);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request code. Any failure, including a null data intent, is caught and only
        // logged, so the finish check below still runs.
        if (resultCode == RESULT_OK) {
            try {
                videoPath = getRealPathFromURI(data.getData());
                editor = share.edit();
                WHGTMKY_Globals.setVideo(this, videoPath);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Video Select Successfully", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        }
        // Closes the list only when the player started under request code 132 returned RESULT_OK.
        if (requestCode == 132 && resultCode == RESULT_OK)
            finish();
    }

    String videoPath;

    /**
     * Queries the MediaStore DATA column for the URI and returns the value from the first row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Video.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    void MyLayout() {
        // Header spans the full width at 150/1920 of screen height. The back button is a square of
        // 85/1080 of width (85 px on a 1080 px screen), with a 16 px left margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        header.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 85 / 1080,
                getResources().getDisplayMetrics().widthPixels * 85 / 1080);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams1.setMargins(16, 0, 0, 0);
        back.setLayoutParams(layoutParams1);

    }

}
