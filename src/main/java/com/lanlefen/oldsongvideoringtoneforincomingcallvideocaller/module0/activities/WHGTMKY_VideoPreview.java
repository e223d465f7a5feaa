/*
 * Plays a stored video full screen and on a loop, under a header bar and back button sized in
 * proportion to the display. The video path is read from default shared preferences. The key is
 * whatever `WHGTMKY_SettingActivity.currentGroup.getTitleRingtone()` returns, so `currentGroup`
 * must be set before this activity starts. The `WHGTMKY_CallPref` settings are loaded in
 * `onCreate` but nothing shown here reads them.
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
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_SettingActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CallSettings;

public class WHGTMKY_VideoPreview extends Activity {
    ImageView back;
    RelativeLayout imgHeader;
    VideoView video;
    private WHGTMKY_CallPref pref;
    SharedPreferences share;
    SharedPreferences.Editor editor;

    private CallSettings settingsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whgmky_video_preview);
        pref = new WHGTMKY_CallPref(WHGTMKY_VideoPreview.this);
        settingsData = pref.getDataSettting();
        share = PreferenceManager.getDefaultSharedPreferences(WHGTMKY_VideoPreview.this);

        video = (VideoView)findViewById(R.id.video);
        TextView title = (TextView)findViewById(R.id.title);
        Typeface type = Typeface.createFromAsset(getAssets(), "font/Montserrat-Medium_1.otf");
        title.setTypeface(type);
        imgHeader = (RelativeLayout)findViewById(R.id.imgHeader);
        // The header spans the full screen width (×1080/1080) and its height is 150/1920 of the
        // screen height; for example, a 1920 px tall screen gives a 150 px header.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*1080/1080,getResources().getDisplayMetrics().heightPixels*150/1920);
        imgHeader.setLayoutParams(params);

        back = (ImageView)findViewById(R.id.back);
        // The back button is a square whose side is 75/1080 of the screen width, for example 75 px
        // on a 1080 px wide screen, with a 10 px left margin.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*75/1080,getResources().getDisplayMetrics().widthPixels*75/1080);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.setMargins(10,0,0,0);
        back.setLayoutParams(params1);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The empty-string default marks "no video saved". In that case only a toast appears and
        // the `VideoView` is left without a source.
        String media = share.getString(WHGTMKY_SettingActivity.currentGroup.getTitleRingtone(),"");
        if (media.matches("")){
            Toast.makeText(WHGTMKY_VideoPreview.this, "Video not set Please set video first", Toast.LENGTH_SHORT).show();
        }else {
            video.setVideoPath(media);
            video.start();
            video.requestFocus();
            // Looping is switched on in the prepared callback, because the `MediaPlayer` the
            // `VideoView` uses is only handed over there.
            video.setOnPreparedListener(new PreparedListener(WHGTMKY_VideoPreview.this));
        }

        // Forces the video view to the full display size in pixels, replacing whatever size the
        // layout gave it.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().heightPixels);
        video.setLayoutParams(params2);
    }

    /**
     * Prepared callback that makes the player repeat the clip endlessly instead of stopping at the
     * end.
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {

        WHGTMKY_VideoPreview activity;

        PreparedListener(WHGTMKY_VideoPreview activity) {
            this.activity = activity;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setLooping(true);

        }
    }
}
