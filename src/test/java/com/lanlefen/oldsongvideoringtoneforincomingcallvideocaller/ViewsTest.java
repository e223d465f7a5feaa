/*
 * Robolectric tests that build the app's own views against a plain, fully set-up Activity and
 * check what they actually render. They cover the media grid adapter's cells, the font text view's
 * typeface, where the call screen's video view lands after measure and layout, and whether the
 * keyboard helper hides the soft input. The fill helper inflates the preview layout, forces the
 * video view to screen size, sets the video's dimensions directly, runs one measure and layout
 * pass, and returns the view's bounds.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.view.WHGTMKY_FontTextView;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_VideoViewMain;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.KeyboardHelper;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.MediaGridAdapter;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.MediaItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** MediaGridAdapter, WHGTMKY_FontTextView, WHGTMKY_VideoViewMain and KeyboardHelper. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit creates a new test instance for each test, so every test gets its own activity that
     * has already been created, started and resumed.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void mediaGridShowsThumbnailsAndPlayMarkOnVideosOnly() throws Exception {
        // A real PNG from the assets is copied to a temporary file so that the adapter decodes an
        // actual image from a file path; the video file stays empty because only its play mark is
        // checked.
        File photo = tmp.newFile("a_01.png");
        try (InputStream in = activity.getAssets().open("Sticker/0/a_01.png")) {
            Files.copy(in, photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        MediaGridAdapter adapter = new MediaGridAdapter(activity, new ArrayList<>(Arrays.asList(
                new MediaItem(photo.getPath(), false), new MediaItem(tmp.newFile("v.mp4").getPath(), true))));
        GridView grid = new GridView(activity);
        activity.setContentView(grid);

        View photoCell = adapter.getView(0, null, grid);
        View videoCell = adapter.getView(1, null, grid);
        assertEquals(View.GONE, photoCell.findViewById(R.id.img_button_video).getVisibility());
        assertEquals(View.VISIBLE, videoCell.findViewById(R.id.img_button_video).getVisibility());
        ImageView thumb = photoCell.findViewById(R.id.img_item);
        // Cells are expected to be square at a third of the screen width; for example, a screen
        // 1080 pixels wide gives 360 by 360.
        int third = activity.getResources().getDisplayMetrics().widthPixels / 3;
        assertEquals(third, thumb.getLayoutParams().width);
        assertEquals(third, thumb.getLayoutParams().height);
        // The thumbnail arrives asynchronously, so the loop drains the main looper and sleeps
        // until a drawable appears or ten seconds pass; only after that does the assertion below
        // fail.
        for (long end = System.currentTimeMillis() + 10000; thumb.getDrawable() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("the photo's thumbnail is shown", thumb.getDrawable());

        // Handing the video cell back as convertView for the photo at position 0 must reuse that
        // same view and clear the play mark, which shows that getView resets the mark for each
        // item.
        assertSame(videoCell, adapter.getView(0, videoCell, grid));
        assertEquals("a recycled video cell drops its mark", View.GONE, videoCell.findViewById(R.id.img_button_video).getVisibility());
    }

    @Test
    public void fontTextViewUsesTheAssetFont() {
        // The text is passed through an attribute set and the two-argument constructor, the same
        // path that inflation from XML takes.
        WHGTMKY_FontTextView view = new WHGTMKY_FontTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Caller").build());
        assertEquals("Caller", view.getText().toString());
        Typeface tf = view.getTypeface();
        // Robolectric's shadow keeps the asset path the typeface was created from, so the family
        // name's ending shows which font file the view loaded.
        ShadowTypeface shadow = Shadow.extract(tf);
        assertTrue(shadow.getFontDescription().getFamilyName().endsWith("PTN57F.ttf"));
    }

    /** The call screen's video view, sized and centred as the preview and the call overlay set it. */
    private static int[] fill(Context c, int videoW, int videoH) {
        View root = View.inflate(c, R.layout.whgmky_activity_preview, null);
        // The full-screen container is made visible so that it and the video view inside it are
        // measured and laid out, whatever visibility the layout gives it.
        root.findViewById(R.id.rl_video_fullscreen).setVisibility(View.VISIBLE);
        WHGTMKY_VideoViewMain video = root.findViewById(R.id.vv_ringring_fullscreen);
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        video.setLayoutParams(params);
        // Set by reflection so that no media player has to prepare before the view sizes itself
        // from these dimensions.
        ReflectionHelpers.setField(video, "mVideoWidth", videoW); // as the player reports it
        ReflectionHelpers.setField(video, "mVideoHeight", videoH);
        // Exact specs at the screen's size imitate a full-screen window, so the view's bounds are
        // relative to the screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        return new int[]{video.getLeft(), video.getTop(), video.getRight(), video.getBottom()};
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void fullscreenVideoKeepsAspectAndCropsEvenly() {
        // These qualifiers make the screen 1080 by 1920 pixels (xxhdpi is 3x). A 1280 by 720 video
        // fills the height at 1920 and becomes 1920*1280/720 = 3413 wide, overflowing by 2333, so
        // left is about -1166 and right about 2247.
        int[] wide = fill(activity, 1280, 720);
        // The deltas absorb rounding in the view's integer arithmetic and in splitting an odd
        // overflow between the two sides.
        assertEquals(1920, wide[3] - wide[1], 1);
        assertEquals(1920 * 1280 / 720, wide[2] - wide[0], 3);
        assertEquals("left and right overflow match", -wide[0], wide[2] - 1080, 1);

        // A 480 by 1080 video is narrower than the screen's shape, so the width fits 1080 exactly
        // and the height becomes 1080*1080/480 = 2430; the 510 of overflow gives a top near -255
        // and a bottom near 2175.
        int[] tall = fill(activity, 480, 1080);
        assertEquals(0, tall[0]);
        assertEquals(1080, tall[2]);
        assertEquals(1080 * 1080 / 480, tall[3] - tall[1], 2);
        assertEquals("top and bottom overflow match", -tall[1], tall[3] - 1920, 1);
    }

    @Test
    public void keyboardHidesWithAndWithoutFocus() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown for a detached view while nothing has focus, so the first case
        // checks hiding while getCurrentFocus is null.
        imm.showSoftInput(new View(activity), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertNull(activity.getCurrentFocus());
        KeyboardHelper.hideSoftKeyboard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        assertTrue(edit.requestFocus());
        // This makes the activity report the field as its current focus, so the second case runs
        // with a focused view.
        shadowOf(activity).setCurrentFocus(edit);
        imm.showSoftInput(edit, 0);
        KeyboardHelper.hideSoftKeyboard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // Hiding the keyboard must not take focus away from the field.
        assertTrue("the field keeps its focus", edit.isFocused());
    }
}
