/*
 * Walks from the launcher screen to WHGTMKY_PreviewActivity by its preview button and checks what
 * the call screen does. The checks cover the saved call data, which VideoView plays what,
 * vibration, volume changes and the background image. Both tests share the preference store and
 * the device services, so settings and volumes written before preview() decide what the preview
 * shows. The first test relies on empty storage and defaults. The second saves a clip and a
 * background first, then flips switches and finally deletes the clip, checking how each change
 * alters the next preview.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3.WHGTMKY_PreviewActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CallSettings;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.IncomingCallConfig;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_SplashActivity22;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

/** The preview button saves the call data and opens the call screen as a call would show it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WHGTMKY_CallPref pref = new WHGTMKY_CallPref(app);
    /**
     * The shadow of this service records the last pattern and whether it is still vibrating, which
     * the assertions read.
     */
    private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

    /** Launcher, the given switches, then the preview button; builds the screen it opens. */
    private ActivityController<WHGTMKY_PreviewActivity> preview(int... switches) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(WHGTMKY_SplashActivity22.class, launch).setup().get();
        for (int id : switches) main.findViewById(id).performClick();
        // Clearing the queue first makes the next started activity the one the preview button
        // opened, not anything the launcher started by itself.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.floating_preview).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WHGTMKY_PreviewActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume; the controller is returned so tests can drive
        // pause, stop and destroy themselves.
        return Robolectric.buildActivity(WHGTMKY_PreviewActivity.class, started).setup();
    }

    private static ShadowVideoView video(Activity p, int id) {
        return shadowOf((VideoView) p.findViewById(id));
    }

    @Test
    public void previewShowsCallScreenPlaysDefaultVideoAndVibratesUntilStopped() throws Exception {
        ActivityController<WHGTMKY_PreviewActivity> c = preview();
        // The preview button saved this call data with nothing stored beforehand, so these are its
        // defaults.
        IncomingCallConfig saved = pref.getDataVideoCall();
        assertEquals("Video Ringtone", saved.getsPhoneName());
        assertEquals("Unknown", saved.getsTypeName());
        assertEquals("", saved.getdUriVideo().getUriDisplay());
        assertFalse(saved.isFullScreen());
        assertFalse(pref.getCheckReciever());

        Activity p = c.get();
        assertEquals("Video Ringtone", ((TextView) p.findViewById(R.id.tv_phone_name)).getText().toString());
        assertEquals("Unknown", ((TextView) p.findViewById(R.id.tv_type_phone)).getText().toString());
        ShadowVideoView v = video(p, R.id.vv_ringring_no_fullscreen);
        // With no video chosen, the packaged video_1 plays through an android.resource path in the
        // small view.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.video_1, v.getVideoPath());
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        assertEquals(View.VISIBLE, p.findViewById(R.id.rl_video_no_fullscreen).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.rl_video_fullscreen).getVisibility());
        assertTrue(shadowOf(vibrator).isVibrating());
        // The pattern waits 0 ms, vibrates for 5000 ms and pauses for 2000 ms; a repeat index of 0
        // loops it from the start until cancelled.
        assertArrayEquals(new long[]{0, 5000, 2000}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());
        c.pause().stop();
        // Stopping the screen cancels the vibration.
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void previewPlaysChosenVideoFullScreenOrNotAsSet() throws Exception {
        // An empty file is enough because only whether the file exists matters below, as the last
        // part of the test shows by deleting it.
        File clip = new File(app.getFilesDir(), "clip.mp4");
        assertTrue(clip.createNewFile());
        File image = new File(app.getFilesDir(), "bgr.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String bgr = Uri.fromFile(image).toString();
        // Stores settings with the clip and a background image. The default-video flag is cleared
        // and the video flag set in the default preferences, so the clip plays instead of the
        // packaged video.
        pref.saveDataSettting(new CallSettings(true, true, true, true, clip.getPath(), bgr));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("Is_default_video", false).putBoolean("Is_video", true).commit();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Sets known ring and music volumes, so both the preview's changes and their undoing can
        // be measured.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        ActivityController<WHGTMKY_PreviewActivity> c = preview();
        Activity p = c.get();
        ShadowVideoView full = video(p, R.id.vv_ringring_fullscreen);
        assertEquals(clip.getPath(), full.getVideoURIString());
        assertEquals(ShadowVideoView.START, full.getCurrentVideoState());
        assertEquals(View.VISIBLE, p.findViewById(R.id.rl_video_fullscreen).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.rl_video_no_fullscreen).getVisibility());
        // While previewing, the ringer is muted and music is raised to its maximum.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ImageView background = p.findViewById(R.id.img_background);
        // The background appears only after work off the main thread. This polls up to 250 times
        // at 20 ms, about five seconds, idling the looper so the posted result is applied.
        for (int i = 0; i < 250 && background.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(background.getDrawable());
        c.pause().stop().destroy();
        assertEquals("the ringer is back after the preview", 5, audio.getStreamVolume(AudioManager.STREAM_RING));
        // Music goes back to 3 as well, so both streams are restored on destroy.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Each preview() starts a new launcher screen. Clicking the two switches flips the stored
        // full-screen and vibration settings, so this run plays the clip in the small view without
        // vibrating.
        p = preview(R.id.sw_fullscreen, R.id.sw_vibrator).get();
        assertEquals(clip.getPath(), video(p, R.id.vv_ringring_no_fullscreen).getVideoURIString());
        assertEquals(View.VISIBLE, p.findViewById(R.id.rl_video_no_fullscreen).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.rl_video_fullscreen).getVisibility());
        assertFalse(shadowOf(vibrator).isVibrating());

        assertTrue(clip.delete());
        // With the clip deleted and full screen switched back on, the full-screen view is given no
        // URI and stays hidden.
        p = preview(R.id.sw_fullscreen).get();
        assertNull(video(p, R.id.vv_ringring_fullscreen).getVideoURIString());
        assertEquals(View.GONE, p.findViewById(R.id.rl_video_fullscreen).getVisibility());
    }
}
