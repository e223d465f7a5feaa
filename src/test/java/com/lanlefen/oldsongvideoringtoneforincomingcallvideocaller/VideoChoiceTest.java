/*
 * Drives the launcher screen's choice dialogs for the default video, the photo and the background,
 * following each child screen to the settings it leaves behind. Helpers start the child activity
 * from the intent the main screen queued, act on it, and hand its result back with receiveResult.
 * They either return what the next step needs or assert along the way. Tests share external
 * storage, the default preferences and WHGTMKY_CallPref, checking both the written files and the
 * stored CallSettings. Work that finishes off the main thread is awaited by polling with short
 * sleeps and looper idles.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities.WHGTMKY_StickerGridActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities.WHGTMKY_VideoList;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities.WHGTMKY_VideoPlayer;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_VideoTrimActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3.WHGTMKY_PreviewActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CallSettings;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_SplashActivity22;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

/** Choosing the default video, photo and background from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoChoiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controller from the last main() call, so a test can pause and resume the launcher
     * around a child screen.
     */
    private ActivityController<WHGTMKY_SplashActivity22> mainCtl;

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private WHGTMKY_SplashActivity22 main() {
        // Storage read access is granted before launch, so the screen starts with it already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        mainCtl = Robolectric.buildActivity(WHGTMKY_SplashActivity22.class, launch).setup();
        WHGTMKY_SplashActivity22 main = mainCtl.get();
        // Clears whatever the launch itself started, so the next started activity is one the test
        // caused.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * Taps a row on the screen, then a row in the dialog it opened. The dialog is returned so
     * callers can check whether it closed.
     */
    private static Dialog tapRow(Activity screen, int row, int dialogRow) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(dialogRow).performClick();
        return dialog;
    }

    private CallSettings settings() {
        return new WHGTMKY_CallPref(app).getDataSettting();
    }

    private SharedPreferences share() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Picks the first packaged video through the list and its player screen, returning the
     * android.resource URI the player was given.
     */
    static String chooseFirstVideo(Intent open) {
        WHGTMKY_VideoList list = start(WHGTMKY_VideoList.class, open);
        // Advances one second so the grid's cells and thumbnails are ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = list.findViewById(R.id.video_grid);
        // The grid has one cell for each raw resource, so adding a raw file changes this count.
        assertEquals(R.raw.class.getFields().length, grid.getAdapter().getCount());
        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(0, null, grid);
        assertNotNull(((ImageView) cell.getChildAt(0)).getDrawable());
        assertEquals("video 1", ((TextView) cell.getChildAt(1)).getText().toString());
        cell.performClick();
        IntentForResult play = shadowOf(list).getNextStartedActivityForResult();
        // The cell opens the player for a result under request code 132 rather than with a plain
        // start.
        assertEquals(132, play.requestCode);
        WHGTMKY_VideoPlayer player = start(WHGTMKY_VideoPlayer.class, play.intent);
        String uri = "android.resource://" + list.getPackageName() + "/" + R.raw.video_1;
        VideoView video = player.findViewById(R.id.video);
        assertEquals(uri, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        player.findViewById(R.id.save).performClick();
        // The list only finishes after it receives the player's result, which is what the next
        // assertion checks.
        shadowOf(list).receiveResult(play.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertTrue(list.isFinishing());
        return uri;
    }

    @Test
    public void videoListSavesDefaultVideo() throws Exception {
        WHGTMKY_SplashActivity22 main = main();
        tapRow(main, R.id.rl_screen_def, R.id.ll_pickvideo);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The opened list carries "check" as false; the default of true in the call makes a
        // missing extra fail.
        assertFalse(open.getBooleanExtra("check", true));
        // The launcher is paused while the list runs and resumed afterwards, following the
        // lifecycle of a real switch between screens.
        mainCtl.pause();
        String uri = chooseFirstVideo(open);
        mainCtl.resume();
        // The choice lands in the default preferences: the default-video flag, the path and the
        // video flag.
        assertTrue(share().getBoolean("Is_default_video", false));
        assertEquals(uri, share().getString("video_path", ""));
        assertTrue(share().getBoolean("Is_video", false));
        main.findViewById(R.id.rl_screen_bgr).performClick();
        pickAndCrop(main, Uri.fromFile(image("bgr.png", 20, 50)));
        // Read after a background crop, the stored settings carry the chosen video URI and the
        // video flag.
        assertEquals(uri, settings().getUriScreenDef());
        assertTrue(settings().isVideo());
    }

    /** video_1 (75 frames, 25 a second), or a file of its first frames when fewer are asked. */
    private File copyVideo(int frames) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        file.getParentFile().mkdirs();
        try (InputStream in = app.getResources().openRawResource(R.raw.video_1); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies through an 8 KB buffer until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        if (frames == 75) return file;
        Movie movie = MovieCreator.build(file.getPath());
        // Keeps samples 0 to frames-1 of the first track; asking for 25 keeps one second at 25 a
        // second.
        movie.setTracks(Arrays.<Track>asList(new CroppedTrack(movie.getTracks().get(0), 0, frames)));
        DefaultMp4Builder builder = new DefaultMp4Builder();
        builder.setFragmenter(new DefaultFragmenterImpl(2));
        // Named after the frame count, for example clip25.mp4, next to the full copy.
        File part = new File(file.getParent(), "clip" + frames + ".mp4");
        try (FileOutputStream out = new FileOutputStream(part)) {
            builder.build(movie).writeContainer(out.getChannel());
        }
        return part;
    }

    /**
     * Depth-first search for a TextView whose text equals the given string, returning null when
     * none matches. contentEquals also accepts styled text.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Copies a clip of the given length and returns the trim screen the main screen started for
     * it.
     */
    private IntentForResult pickVideo(WHGTMKY_SplashActivity22 main, int frames) throws Exception {
        File clip = copyVideo(frames);
        tapRow(main, R.id.rl_screen_def, R.id.ll_pickphoto);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // On this row, ll_pickphoto opens the gallery under request code 1.
        assertEquals(1, pick.requestCode);
        // Handing back the file URI makes the main screen start the trimmer under request code 113
        // with the file's path.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        IntentForResult trim = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(113, trim.requestCode);
        assertEquals(clip.getPath(), trim.intent.getStringExtra("EXTRA_VIDEO_PATH"));
        return trim;
    }

    @Test
    public void galleryVideoIsTrimmedIntoDefaultFolder() throws Exception {
        // A previous default file that the new trim must replace.
        File old = image("old.png", 2, 2);
        new WHGTMKY_CallPref(app).saveDataSettting(new CallSettings(false, true, true, false, old.getPath(), ""));
        WHGTMKY_SplashActivity22 main = main();
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoRingtoneYB/defaultSetting");
        // 75 frames is the whole clip and 25 a shortened copy; both must come out of the trimmer
        // unchanged in length.
        for (int frames : new int[]{75, 25}) {
            IntentForResult trim = pickVideo(main, frames);
            assertEquals(folder.getPath(), trim.intent.getStringExtra("EXTRA_VIDEO_OUT_PATH"));
            WHGTMKY_VideoTrimActivity trimmer = start(WHGTMKY_VideoTrimActivity.class, trim.intent);
            // The Save and Cancel buttons are found by their text inside the timeline view.
            find(trimmer.findViewById(R.id.timeLine), "Save").performClick();
            // Finishing does not happen within the click, so this polls up to 500 times at 20 ms,
            // about ten seconds.
            for (int i = 0; i < 500 && !trimmer.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(main).receiveResult(trim.intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
            File out = new File(shadowOf(trimmer).getResultIntent().getStringExtra("URI_RESULT"));
            assertEquals(folder, out.getParentFile());
            // The output keeps exactly the frames it was given, so a full-length save trims
            // nothing.
            assertEquals(frames, MovieCreator.build(out.getPath()).getTracks().get(0).getSamples().size());
            assertEquals(out.getPath(), settings().getUriScreenDef());
            assertTrue(settings().isVideo());
        }
        // Replacing the default deletes the earlier default file.
        assertFalse(old.exists());
    }

    @Test
    public void cancelledTrimAndThirdRowsChangeNothing() throws Exception {
        // Known settings that nothing in this test may change.
        new WHGTMKY_CallPref(app).saveDataSettting(new CallSettings(true, true, true, false, "/kept.mp4", "/kept.png"));
        WHGTMKY_SplashActivity22 main = main();
        // The third row closes its dialog on both screen rows and starts no activity.
        assertFalse(tapRow(main, R.id.rl_screen_def, R.id.ll_pickdef).isShowing());
        assertFalse(tapRow(main, R.id.rl_photo_screen_def, R.id.ll_pickdef).isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        IntentForResult trim = pickVideo(main, 75);
        WHGTMKY_VideoTrimActivity trimmer = start(WHGTMKY_VideoTrimActivity.class, trim.intent);
        find(trimmer.findViewById(R.id.timeLine), "Cancel").performClick();
        assertTrue(trimmer.isFinishing());
        shadowOf(main).receiveResult(trim.intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled trim shows this message on the coordinator layout and leaves both stored
        // paths and the video flag as they were.
        assertNotNull(find(main.findViewById(R.id.coordinator_layout), "Error, Try Again!"));
        assertEquals("/kept.mp4", settings().getUriScreenDef());
        assertEquals("/kept.png", settings().getUriScreenFull());
        assertTrue(settings().isVideo());
    }

    /**
     * Writes a w by h PNG of one solid colour under Pictures and returns the file.
     */
    static File image(String name, int w, int h) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static int side(File png, boolean width) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read, giving the size without decoding
        // pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(png.getPath(), o);
        return width ? o.outWidth : o.outHeight;
    }

    /**
     * Answers the picker the screen started, which is checked under request code 9162, with the
     * given URI, then runs the crop that follows.
     */
    static void pickAndCrop(Activity screen, Uri picked) {
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9162, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        runCrop(screen);
    }

    static void runCrop(Activity screen) {
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop screen is started under request code 6709 and built from the screen's own
        // intent.
        assertEquals(6709, crop.requestCode);
        Activity cropper = start(com.soundcloud.android.crop.CropImageActivity.class, crop.intent);
        // the crop screen sets its frame, then saves on Done, each on a background thread
        for (int i = 0; i < 500 && !cropper.isFinishing(); i++) {
            cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Its result goes back to the screen, and an idle lets the screen apply it before the
        // caller checks.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoAndBackgroundAreCroppedSquare() throws Exception {
        // Files land in defaultSetting under fixed names: default_file_def.png for the photo and
        // default_photo_screen_full.png for the background.
        WHGTMKY_SplashActivity22 main = main();
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoRingtoneYB/defaultSetting");
        File notImage = new File(folder, "gone.png");
        tapRow(main, R.id.rl_photo_screen_def, R.id.ll_pickphoto);
        // A file that does not exist: the crop fails, and the error text names the path.
        pickAndCrop(main, Uri.fromFile(notImage));
        assertNotNull(find(main.findViewById(R.id.coordinator_layout), notImage + " (No such file or directory)"));
        // After the failure the default stays empty.
        assertEquals("", settings().getUriScreenDef());
        tapRow(main, R.id.rl_photo_screen_def, R.id.ll_pickphoto);
        pickAndCrop(main, Uri.fromFile(image("wide.png", 60, 30)));
        File def = new File(folder, "default_file_def.png");
        // the crop frame starts as a centred square of four fifths of the shorter side
        assertEquals(24, side(def, true));
        assertEquals(24, side(def, false));
        assertEquals(Uri.fromFile(def).toString(), settings().getUriScreenDef());
        // A photo clears the video flag and is shown as Change Success.
        assertFalse(settings().isVideo());
        assertNotNull(find(main.findViewById(R.id.coordinator_layout), "Change Success"));
        // The preview then shows the photo as its background and plays no video.
        main.findViewById(R.id.floating_preview).performClick();
        Activity preview = start(WHGTMKY_PreviewActivity.class, shadowOf(main).getNextStartedActivity());
        ImageView background = preview.findViewById(R.id.img_background);
        for (int i = 0; i < 250 && background.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(background.getDrawable());
        assertEquals(null, shadowOf((VideoView) preview.findViewById(R.id.vv_ringring_no_fullscreen)).getVideoPath());

        main.findViewById(R.id.rl_screen_bgr).performClick();
        pickAndCrop(main, Uri.fromFile(image("tall.png", 20, 50)));
        File full = new File(folder, "default_photo_screen_full.png");
        // The 20 by 50 picture has 20 as its shorter side, and 20 times 4/5 gives 16.
        assertEquals(16, side(full, true));
        assertEquals(16, side(full, false));
        assertEquals(Uri.fromFile(full).toString(), settings().getUriScreenFull());
        // Setting the background leaves the photo default untouched.
        assertEquals(Uri.fromFile(def).toString(), settings().getUriScreenDef());
    }

    @Test
    public void stickerSetsAssetImage() {
        WHGTMKY_SplashActivity22 main = main();
        // On the photo row, ll_pickvideo opens the sticker grid.
        tapRow(main, R.id.rl_photo_screen_def, R.id.ll_pickvideo);
        Intent open = shadowOf(main).getNextStartedActivity();
        WHGTMKY_StickerGridActivity grid = start(WHGTMKY_StickerGridActivity.class, open);
        GridView view = grid.findViewById(R.id.gvStickers);
        assertTrue(view.getAdapter().getCount() >= 2);
        // Position 1 is the second sticker, stored by its asset name with from_assets set and the
        // video flag cleared; the grid then returns RESULT_OK and finishes.
        view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1);
        assertTrue(share().getBoolean("from_assets", false));
        assertEquals("a_02.png", share().getString("img_nam", ""));
        assertFalse(share().getBoolean("Is_video", true));
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertTrue(grid.isFinishing());
    }
}
