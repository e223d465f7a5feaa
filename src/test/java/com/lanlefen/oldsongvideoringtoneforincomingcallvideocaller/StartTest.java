/*
 * Launches the app as a launcher would and checks its first start against external storage and
 * saved preferences. On that start a folder left from an earlier install is wiped, defaultSetting
 * is created, and the settings panel shows switches read back from WHGTMKY_CallPref. The second
 * test shows the wipe happens on the first start only, so files made afterwards survive a restart.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CallSettings;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_SplashActivity22;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The launcher opens the settings panel with the saved switch states and makes its folders. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSavedSettingsAndCreatesFolders() throws Exception {
        WHGTMKY_CallPref pref = new WHGTMKY_CallPref(RuntimeEnvironment.getApplication());
        // Saved before launch, so the switch states checked below can only come from storage.
        pref.saveDataSettting(new CallSettings(false, false, true, true, "", ""));
        pref.setVibrator(false);
        File stale = new File(Environment.getExternalStorageDirectory(), "VideoRingtoneYB/old/x.mp4");
        // The file sits in a nested subfolder, so the check passes only if the whole tree is
        // removed.
        assertTrue(stale.getParentFile().mkdirs() && stale.createNewFile());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must name this activity as the launcher, since the test then builds it by
        // this class.
        assertEquals(WHGTMKY_SplashActivity22.class.getName(), launch.getComponent().getClassName());
        WHGTMKY_SplashActivity22 main = Robolectric.buildActivity(WHGTMKY_SplashActivity22.class, launch).setup().get();

        assertFalse("first run wipes the old folder", stale.getParentFile().exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoRingtoneYB/defaultSetting").isDirectory());
        // The settings panel is open and the group panel hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lo_setting).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lo_group).getVisibility());
        assertFalse(((SwitchCompat) main.findViewById(R.id.sw_ringtone)).isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.sw_ringtone_def)).isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.sw_fullscreen)).isChecked());
        assertFalse(((SwitchCompat) main.findViewById(R.id.sw_vibrator)).isChecked());
    }

    @Test
    public void freshInstallKeepsFilesMadeInTheFirstRunOnTheSecondStart() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoRingtoneYB");
        // Storage starts empty here, so this is a fresh install.
        assertFalse(folder.exists());
        Robolectric.buildActivity(WHGTMKY_SplashActivity22.class).setup();
        File made = new File(folder, "defaultSetting/default_file_def.png");
        // This file is made inside the folder the first start created, after that start has
        // finished.
        assertTrue(made.createNewFile());

        Robolectric.buildActivity(WHGTMKY_SplashActivity22.class).setup();

        assertTrue("the second start wipes nothing", made.exists());
    }
}
