/*
 * Plays the video chosen in WHGTMKY_VideoList as a looping, full-screen VideoView. Its URI, raw
 * name and mode come from that class's static fields, so those must be set before this activity
 * starts. The save button either stores the video as the current group's background in
 * WHGTMKY_SettingActivity's shared state, or stores it as the default call-screen video in
 * SharedPreferences and CallSettings. Both paths return RESULT_OK and finish.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.MediaFileManager;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_SettingActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CallSettings;

import java.io.File;

public class WHGTMKY_VideoPlayer extends Activity {

    RelativeLayout imgHeader;
    VideoView video;
    ImageView back, save;
    SharedPreferences share;
    SharedPreferences.Editor editor;
    /**
     * Loaded once in onCreate. The default-video branch modifies it and saves it back through
     * pref.
     */
    private CallSettings settingData;

    private WHGTMKY_CallPref pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whgmky_video_player);

        pref = new WHGTMKY_CallPref(this);
        settingData = pref.getDataSettting();

        share = PreferenceManager.getDefaultSharedPreferences(WHGTMKY_VideoPlayer.this);
        video = (VideoView) findViewById(R.id.video);
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "font/Montserrat-Medium_1.otf"));

        imgHeader = (RelativeLayout) findViewById(R.id.imgHeader);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        imgHeader.setLayoutParams(layoutParams);

        save = (ImageView) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Group mode deletes the file at the group's current background path if one
                // exists. It then replaces that path with the raw resource name and saves every
                // group.
                if (WHGTMKY_VideoList.check) {
                    File f = new File(WHGTMKY_SettingActivity.currentGroup.getUriBackground());
                    if (f.exists()) {
                        f.delete();
                    }
                    WHGTMKY_SettingActivity.currentGroup.setUriBackground(WHGTMKY_VideoList.rawName);
                    WHGTMKY_SettingActivity.prefs.saveDataGroup(WHGTMKY_SettingActivity.groups);

                    editor = share.edit();
                    // Keyed by the group's ringtone title, so each group maps to its own video URI
                    // in the default preferences.
                    editor.putString(WHGTMKY_SettingActivity.currentGroup.getTitleRingtone(), WHGTMKY_VideoList.videoURI.toString());
                    editor.commit();
                    setResult(RESULT_OK);
                    finish();
                    // The toast still shows, because finish only schedules the activity's
                    // destruction.
                    Toast.makeText(WHGTMKY_VideoPlayer.this, "Change Success", Toast.LENGTH_SHORT).show();
                } else {
                    // Sets the opposite flags to the sticker grid (Is_default_video and Is_video
                    // both true) and records the video URI as video_path.
                    editor = share.edit();
                    editor.putBoolean("Is_default_video", true);
                    editor.putString("video_path", WHGTMKY_VideoList.videoURI.toString());
                    editor.putBoolean("Is_video", true);
                    editor.commit();

                    // Removes any old default-screen file through MediaFileManager before storing
                    // the new URI. Any Exception or Error here is swallowed, so the toast and
                    // result below still happen.
                    try {
                        File f = new File(settingData.getUriScreenDef());
                        if (f.exists()) {
                            MediaFileManager.deleteImage(WHGTMKY_VideoPlayer.this, f);
                        }

                        settingData.setUriScreenDef(WHGTMKY_VideoList.videoURI.toString());
                        settingData.setVideo(true);
                        pref.saveDataSettting(settingData);
                    } catch (Exception e) {
                    } catch (Error e) {
                    }

                    Toast.makeText(getApplicationContext(), "Video Set Successfully", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });

        back = (ImageView) findViewById(R.id.back);
        // Square back button at 75/1080 of screen width, with a 10 px left margin.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 75 / 1080,
                getResources().getDisplayMetrics().widthPixels * 75 / 1080);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams1.setMargins(10, 0, 0, 0);
        back.setLayoutParams(layoutParams1);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // start is called before the media is prepared; VideoView begins playback once preparation
        // completes.
        video.setVideoPath(WHGTMKY_VideoList.videoURI.toString());
        video.start();
        video.requestFocus();
        // The listener turns on looping, so the preview repeats until the user leaves.
        video.setOnPreparedListener(new LoopOnPreparedListener(this));

        // Save button sized 393/1080 of width by 102/1920 of height, with a bottom margin of one
        // sixth of the width. A 1080 by 1920 screen gives 393 by 102 with a 180 px margin.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 393 / 1080,
                getResources().getDisplayMetrics().heightPixels * 102 / 1920);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.setMargins(0, 0, 0, getResources().getDisplayMetrics().widthPixels / 6);
        save.setLayoutParams(layoutParams2);

        // The video view takes the full display size.
        RelativeLayout.LayoutParams layoutVideo = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        video.setLayoutParams(layoutVideo);

    }

    /**
     * Sets looping on the MediaPlayer each time the VideoView finishes preparing.
     */
    class LoopOnPreparedListener implements MediaPlayer.OnPreparedListener {
        WHGTMKY_VideoPlayer videoPlayer;

        LoopOnPreparedListener(WHGTMKY_VideoPlayer videoPlayer) {
            this.videoPlayer = videoPlayer;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setLooping(true);
        }
    }
}
