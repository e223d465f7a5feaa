/*
 * Shows a preview of an incoming-call screen with caller name, caller type, a background image and
 * optionally a looping ringtone video. onCreate sizes the contact image, accept/decline buttons
 * and video views from the display width, starts the button animations, and then loads stored call
 * data. bindCallInfo uses preference flags and the stored video's display path to choose between a
 * full-screen video, an inline video, or a still image from assets or a stored path. While a video
 * is bound, adjustAudioVolumes mutes the ringer and maxes media volume, and onDestroy restores
 * both. Vibration started in setupCallScreen is cancelled in onStop and onDestroy.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_VideoViewMain;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.IncomingCallConfig;

import java.io.File;

public class WHGTMKY_PreviewActivity extends Activity {
    /**
     * btn_accept, btn_decline and contact get their sizes in code in onCreate, scaled from the
     * display width, so layout XML sizes for them are replaced.
     */
    ImageView btn_accept;
    ImageView btn_decline;
    ImageView contact;

    SharedPreferences share;
    File file;
    /**
     * Set only in the default-video branch of onCreate, from the "video_path" preference or a
     * bundled raw resource.
     */
    String video_path;
    /**
     * Filled by loadCallData; bindCallInfo reads it directly, so it must be loaded before any
     * binding happens.
     */
    private IncomingCallConfig callData;
    private WHGTMKY_CallPref callPref;
    private FrameLayout main_ringcall;
    private Vibrator vibrator;
    private RelativeLayout rl_video_fullscreen;
    private RelativeLayout rl_video_no_fullscreen;
    private TextView tv_phone_name;
    private TextView tv_type_phone;
    private ImageView img_background;
    private VideoView videoviewring;
    /**
     * Full-screen player, started only when the call data asks for full screen and the video file
     * exists.
     */
    private WHGTMKY_VideoViewMain vv_ringring_fullscreen;
    VideoView vv_ringring_no_fullscreen;
    // Ring and media volumes from before adjustAudioVolumes, put back in onDestroy; -1 means
    // unchanged.
    private int savedRingVolume = -1;
    /**
     * Only meaningful while savedRingVolume is 0 or more; both are written together in
     * adjustAudioVolumes.
     */
    private int savedMusicVolume;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whgmky_activity_preview);

        // Must exist before loadCallData, which reads call data and the vibrate setting through
        // it.
        callPref = new WHGTMKY_CallPref(this);

        vv_ringring_no_fullscreen = (VideoView) findViewById(R.id.vv_ringring_no_fullscreen);
        main_ringcall = (FrameLayout) findViewById(R.id.main_ringcall);

        main_ringcall.setVisibility(View.VISIBLE);


        rl_video_no_fullscreen = (RelativeLayout) findViewById(R.id.rl_video_no_fullscreen);
        rl_video_fullscreen = (RelativeLayout) findViewById(R.id.rl_video_fullscreen);
        tv_phone_name = (TextView) this.findViewById(R.id.tv_phone_name);
        tv_type_phone = (TextView) this.findViewById(R.id.tv_type_phone);
        btn_decline = (ImageView) this.findViewById(R.id.btn_decline);
        btn_accept = (ImageView) this.findViewById(R.id.btn_accept);
        img_background = (ImageView) this.findViewById(R.id.img_background);
        // Looks up the same id as vv_ringring_no_fullscreen, so videoviewring and
        // vv_ringring_no_fullscreen are one view under two names.
        videoviewring = (VideoView) this.findViewById(R.id.vv_ringring_no_fullscreen);
        vv_ringring_fullscreen = (WHGTMKY_VideoViewMain) this.findViewById(R.id.vv_ringring_fullscreen);

        contact = (ImageView) this.findViewById(R.id.contact);

        // The contact square's side is width*250/1080, with multiplication first so integer
        // division keeps precision: a 1080 px wide screen gives 250 px, and a 720 px screen gives
        // 180000/1080 = 166 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 250 / 1080,
                getResources().getDisplayMetrics().widthPixels * 250 / 1080);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contact.setLayoutParams(params);


        // Each video view is sized to the full display in pixels and centred, so the video covers
        // the screen.
        RelativeLayout.LayoutParams video = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        video.addRule(RelativeLayout.CENTER_IN_PARENT);
        vv_ringring_no_fullscreen.setLayoutParams(video);

        RelativeLayout.LayoutParams video1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        video1.addRule(RelativeLayout.CENTER_IN_PARENT);

        videoviewring.setLayoutParams(video1);

        RelativeLayout.LayoutParams video2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        video2.addRule(RelativeLayout.CENTER_IN_PARENT);

        vv_ringring_fullscreen.setLayoutParams(video2);

        // Button side is width*218/1080: 218 px at 1080 wide, 145 px at 720 wide.
        RelativeLayout.LayoutParams params_accept = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 218 / 1080,
                getResources().getDisplayMetrics().widthPixels * 218 / 1080);


        // Shared inset for both buttons: 1080/6 = 180 px from the side and from the bottom on a
        // 1080 px screen.
        int margin = getResources().getDisplayMetrics().widthPixels/6;
        params_accept.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Accept sits bottom-left, inset by margin from the left and bottom; decline mirrors it
        // bottom-right.
        params_accept.setMargins(margin,0,0,margin);
        btn_accept.setLayoutParams(params_accept);

        RelativeLayout.LayoutParams params_decline = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 218 / 1080,
                getResources().getDisplayMetrics().widthPixels * 218 / 1080);
        params_decline.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_decline.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_decline.setMargins(0,0,margin,margin);
        btn_decline.setLayoutParams(params_decline);

        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.btn_decline.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_translate));
        this.btn_accept.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_translate2));


        // share must already be assigned, because loadCallData reaches bindCallInfo,
        // which reads it. The default-video branch below runs after call data is bound, so it can
        // override the views bindCallInfo set up.
        loadCallData();


        // The key defaults to true, so when it was never saved this branch runs. It plays into the
        // inline view and makes its container visible again, even if bindCallInfo had hidden it.
        if (share.getBoolean("Is_default_video", true)) {



            // If "video_path" is absent, the fallback is an android.resource URI built from the
            // package name and the raw resource id of video_1.
            video_path = share.getString("video_path", "android.resource://" + getPackageName() +"/"+R.raw.video_1);
            vv_ringring_no_fullscreen.setVisibility(View.VISIBLE);
            vv_ringring_no_fullscreen.setVideoPath(video_path);
            vv_ringring_no_fullscreen.start();
            vv_ringring_no_fullscreen.requestFocus();
            // The fullscreen listener is reused here; all it does is turn on looping once
            // prepared.
            vv_ringring_no_fullscreen.setOnPreparedListener(new FullscreenPreparedListener(this));


            rl_video_no_fullscreen.setVisibility(View.VISIBLE);


        }

    }

    /**
     * Reads the saved call data from callPref, then binds it and starts vibration.
     */
    private void loadCallData() {
        this.callData = callPref.getDataVideoCall();
        setupCallScreen();
    }

    private void setupCallScreen() {
        bindCallInfo();
        if (callPref.getVibrator()) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // With repeat index 0, the pattern waits 0 ms, vibrates 5000 ms, pauses 2000 ms and
            // repeats from the start. This continues until onStop or onDestroy cancels it.
            long[] pattern = {0, 5000, 2000};
            vibrator.vibrate(pattern, 0);
        }

    }


    /**
     * Shows a video only when "Is_video" is true (default true), the display path is non-empty and
     * the data is marked as video. Otherwise it falls back to a still image, chosen from assets or
     * from "image_path" by the "from_assets" flag.
     */
    private void bindCallInfo() {
        tv_phone_name.setText(callData.getsPhoneName());
        tv_type_phone.setText(callData.getsTypeName());
        Log.e("QX CREW", "SDT: " + callData.getsPhoneName());
        img_background.setVisibility(View.VISIBLE);
        // Background from the call data is loaded first; later branches may replace it with
        // another image or cover it with video.
        Glide.with(this).load(callData.getsUriBgr()).into(img_background);
        if (share.getBoolean("Is_video", true)) {
            if (callData.getdUriVideo().getUriDisplay().isEmpty()) {
                rl_video_no_fullscreen.setVisibility(View.GONE);
                rl_video_fullscreen.setVisibility(View.GONE);

                if (share.getBoolean("from_assets", false)) {
                    String name;
                    img_background.setVisibility(View.VISIBLE);
                    rl_video_no_fullscreen.setVisibility(View.GONE);
                    rl_video_fullscreen.setVisibility(View.GONE);
                    // The asset file name comes from "img_nam", defaulting to a_01.png inside the
                    // Sticker/0 folder of the assets.
                    name = share.getString("img_nam", "a_01.png");
                    Glide.with(this).load(Uri.parse("file:///android_asset/Sticker/0/" + name)).into(img_background);
                } else {

                    img_background.setVisibility(View.VISIBLE);
                    rl_video_no_fullscreen.setVisibility(View.GONE);
                    rl_video_fullscreen.setVisibility(View.GONE);
                    // The stored image path defaults to an empty string when the key is missing.
                    Glide.with(this).load(share.getString("image_path", "")).into(img_background);
                }
                return;
            } else {
                if (callData.getdUriVideo().isVideo()) {
                    Glide.with(this).load(callData.getsUriBgr()).into(img_background);
                    if (callData.getdUriVideo().isVideo()) {
                        // Saves the current volumes before changing them, so onDestroy can restore
                        // them after this screen closes.
                        adjustAudioVolumes();
                    }
                    Log.e("QX Crew", "hcvxcvs.isFullScreen() " + callData.isFullScreen());
                    if (callData.isFullScreen()) {
                        img_background.setVisibility(View.VISIBLE);
                        rl_video_no_fullscreen.setVisibility(View.GONE);
                        rl_video_fullscreen.setVisibility(View.VISIBLE);
                        // The display string is used as a plain file path; only an existing file
                        // is played, otherwise the full-screen container is hidden.
                        File videoFile = new File(callData.getdUriVideo().getUriDisplay());
                        if (videoFile.exists()) {
                            try {
                                // The path is parsed as a Uri without a scheme. Any exception
                                // during setup hides the container so the background image shows
                                // instead.
                                vv_ringring_fullscreen.setVideoURI(Uri.parse(videoFile.getPath()));
                                vv_ringring_fullscreen.start();
                                vv_ringring_fullscreen.requestFocus();
                                vv_ringring_fullscreen.setOnPreparedListener(new FullscreenPreparedListener(this));
                            } catch (Exception e) {
                                Log.e("QX CREW", "Exception vv_ringring_fullscreen: " + e.getMessage());
                                rl_video_fullscreen.setVisibility(View.GONE);
                            }
                        } else {
                            rl_video_fullscreen.setVisibility(View.GONE);
                        }
                    } else {
                        img_background.setVisibility(View.VISIBLE);
                        rl_video_fullscreen.setVisibility(View.GONE);
                        rl_video_no_fullscreen.setVisibility(View.VISIBLE);
                        img_background.setVisibility(View.VISIBLE);
                        Glide.with(this).load(callData.getsUriBgr()).into(img_background);
                        // Same existence check as the full-screen branch, but against the inline
                        // player.
                        File videoFile = new File(callData.getdUriVideo().getUriDisplay());
                        // If the file is missing, the inline container is hidden and nothing
                        // plays.
                        if (videoFile.exists()) {
                            try {
                                videoviewring.setVideoURI(Uri.parse(videoFile.getPath()));
                                videoviewring.start();
                                videoviewring.requestFocus();
                                videoviewring.setOnPreparedListener(new VideoPreparedListener(this));
                            } catch (Exception e) {
                                Log.e("QX CREW", "Exception videoviewring: " + e.getMessage());
                                rl_video_no_fullscreen.setVisibility(View.GONE);
                            }
                        } else {
                            rl_video_no_fullscreen.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Data not marked as video keeps only the background loaded from the call
                    // data; nothing plays and volumes are left alone.
                    return;
                }
            }
        }else {
            // With video turned off, the same image fallback as the empty-path case applies.
            if (share.getBoolean("from_assets", false)) {
                String name;
                img_background.setVisibility(View.VISIBLE);
                rl_video_no_fullscreen.setVisibility(View.GONE);
                rl_video_fullscreen.setVisibility(View.GONE);
                name = share.getString("img_nam", "a_01.png");
                Glide.with(this).load(Uri.parse("file:///android_asset/Sticker/0/" + name)).into(img_background);
            } else {

                img_background.setVisibility(View.VISIBLE);
                rl_video_no_fullscreen.setVisibility(View.GONE);
                rl_video_fullscreen.setVisibility(View.GONE);

                Glide.with(this).load(share.getString("image_path", "")).into(img_background);
            }
            return;
        }
    }


    /**
     * Stops vibration and, only if adjustAudioVolumes ran (savedRingVolume is 0 or more), puts the
     * ring and media volumes back. Flags of 0 mean no volume UI is shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (savedRingVolume >= 0) {
            AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, 0);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
        }
    }
    /**
     * Vibration stops as soon as the screen is hidden; volumes stay changed until onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }


    // Mutes the ringer stream and raises media volume to its maximum so the video's sound plays,
    // until onDestroy puts both back.
    private void adjustAudioVolumes() {
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Both volumes are read before either is changed, so the values saved are the user's own
        // settings.
        savedRingVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
        savedMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /**
     * Once the inline player is prepared, it makes the video loop; it keeps the activity it was
     * built with.
     */
    class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

        WHGTMKY_PreviewActivity activity;

        VideoPreparedListener(WHGTMKY_PreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setLooping(true);
        }
    }

    /**
     * Makes its player loop once prepared. It is used for the full-screen view and also for the
     * default video in onCreate.
     */
    class FullscreenPreparedListener implements MediaPlayer.OnPreparedListener {

        WHGTMKY_PreviewActivity activity;

        FullscreenPreparedListener(WHGTMKY_PreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setLooping(true);
        }
    }


}
