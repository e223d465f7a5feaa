/*
 * Opens the settings screen for one of two saved groups and checks that each control writes to
 * that group only: the fullscreen switch, the chosen video, the preview and a cropped background
 * image. Group state is read back through WHGTMKY_CallPref, and the chosen video through default
 * SharedPreferences keyed by group title.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.widget.VideoView;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities.WHGTMKY_VideoPreview;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_SettingActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_SplashActivity22;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** A group's settings screen: fullscreen switch, group video, preview and background crop. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WHGTMKY_CallPref pref = new WHGTMKY_CallPref(app);

    private WHGTMKY_SettingActivity open(int index) {
        // The index extra picks which saved group the screen edits; index 1 is Work.
        Intent intent = new Intent(app, WHGTMKY_SettingActivity.class).putExtra(WHGTMKY_SplashActivity22.INDEX_MEMBERGROUP, index);
        return VideoChoiceTest.start(WHGTMKY_SettingActivity.class, intent);
    }

    private void saveGroups() {
        // Family is index 0 and Work is index 1, each with one number, no media and no fullscreen.
        pref.saveDataGroup(Arrays.asList(
                new RingtoneGroup("Family", new ArrayList<>(Arrays.asList("111")), new ArrayList<>(), false, ""),
                new RingtoneGroup("Work", new ArrayList<>(Arrays.asList("222")), new ArrayList<>(), false, "")));
    }

    @Test
    public void groupSettingsStoreFullscreenVideoAndBackground() throws Exception {
        saveGroups();
        WHGTMKY_SettingActivity screen = open(1);
        ((SwitchCompat) screen.findViewById(R.id.sw_fullscreen)).setChecked(true);
        // The switch above writes at once, with no save step, and only to the open group.
        assertTrue(pref.getDataGroup().get(1).isFullscreen());
        assertFalse(pref.getDataGroup().get(0).isFullscreen());

        screen.findViewById(R.id.img_preview).performClick();
        WHGTMKY_VideoPreview empty = VideoChoiceTest.start(WHGTMKY_VideoPreview.class, shadowOf(screen).getNextStartedActivity());
        // Before any video is chosen, the preview opens with a toast and an empty VideoView.
        assertEquals("Video not set Please set video first", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf((VideoView) empty.findViewById(R.id.video)).getVideoPath());

        screen.findViewById(R.id.rl_screen_bgr).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        // The video list is opened with "check" set.
        assertTrue(list.getBooleanExtra("check", false));
        String uri = VideoChoiceTest.chooseFirstVideo(list);
        // The chosen video's URI is stored under the group title, and the group's own background
        // field becomes "video_1"; fullscreen survives this save.
        assertEquals(uri, PreferenceManager.getDefaultSharedPreferences(app).getString("Work", ""));
        assertEquals("video_1", pref.getDataGroup().get(1).getUriBackground());
        assertTrue(pref.getDataGroup().get(1).isFullscreen());

        screen.findViewById(R.id.img_preview).performClick();
        WHGTMKY_VideoPreview preview = VideoChoiceTest.start(WHGTMKY_VideoPreview.class, shadowOf(screen).getNextStartedActivity());
        VideoView video = preview.findViewById(R.id.video);
        // The preview now plays the URI stored under the group title.
        assertEquals(uri, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        File picked = VideoChoiceTest.image("group.png", 40, 60);
        // A picked 40 by 60 image comes back as an activity result, and runCrop completes the crop
        // step.
        screen.onActivityResult(9162, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        VideoChoiceTest.runCrop(screen);
        File background = new File(Environment.getExternalStorageDirectory(), "VideoRingtoneYB/Work/backgroundWork.png");
        // The saved background is square, 32 by 32, even though the picked image was not.
        assertEquals(32, VideoChoiceTest.side(background, true));
        assertEquals(32, VideoChoiceTest.side(background, false));
        // The image's file URI replaces "video_1" as the group's background.
        assertEquals(Uri.fromFile(background).toString(), pref.getDataGroup().get(1).getUriBackground());
        assertEquals("Change Success", ShadowToast.getTextOfLatestToast());
        // Saving edits the existing entry instead of adding another group.
        assertEquals(2, pref.getDataGroup().size());
    }

    @Test
    public void reopenedSettingsKeepOneCopyOfEachGroup() {
        saveGroups();
        // A screen that was opened and finished earlier must not leave an extra copy of the groups
        // when a second screen saves.
        open(0).finish();
        WHGTMKY_SettingActivity second = open(0);
        ((SwitchCompat) second.findViewById(R.id.sw_fullscreen)).setChecked(true);
        assertEquals(2, pref.getDataGroup().size());
        assertTrue(pref.getDataGroup().get(0).isFullscreen());
    }
}
