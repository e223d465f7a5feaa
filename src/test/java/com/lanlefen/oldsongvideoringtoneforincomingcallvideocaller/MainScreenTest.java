/*
 * Drives the app's launcher activity under Robolectric and checks the main screen end to end: the
 * four switches and their stored values, drawer navigation and its outgoing links, the privacy
 * policy screen, and adding, expanding, opening, removing and reloading groups. The helpers build
 * on each other: start builds the activity, openDrawer and settle open the drawer and let it
 * finish moving, and menu finds a drawer row by its title and clicks it. Each UI step idles the
 * main looper before assertions, so posted work has run. The test's own pref reads the same store
 * the activity writes, so saved() shows what the UI persisted and seeded groups reach the
 * activity.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.Arrays.asList;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities.WHGTMKY_priv_policy;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_SettingActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CallSettings;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.WHGTMKY_ActivityMemberGroup;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_SplashActivity22;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen through the launcher: switches, drawer, privacy policy, groups and their rows. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application as the activity, so it shares the activity's stored settings
     * and groups.
     */
    private final WHGTMKY_CallPref pref = new WHGTMKY_CallPref(app);

    private Activity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs the activity through create, start and resume, so its views exist and its
        // first state is loaded when this returns.
        return Robolectric.buildActivity(WHGTMKY_SplashActivity22.class, launch).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click posted, so the caller's assertions see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View v, String text) {
        // contentEquals compares the text as a CharSequence, so styled text matches too; the
        // search is depth-first and returns the first match, or null when none is found.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static void openDrawer(Activity a) {
        Toolbar bar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        settle(a);
    }

    /** Ends the drawer's slide: the host draws no frames, so the scroll is computed here. */
    private static void settle(Activity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drives the drawer's scroller to its end position; without this the drawer would stay
        // mid-slide and isDrawerOpen would not change.
        a.findViewById(R.id.drawer_layout).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean drawerOpen(Activity a) {
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(a.findViewById(R.id.navigation_view));
    }

    /** Opens the drawer and clicks the menu row titled by the string res. */
    private static void menu(Activity a, int title) {
        openDrawer(a);
        assertTrue(drawerOpen(a));
        // The title usually sits on an inner TextView, so the loop below climbs to the nearest
        // ancestor that handles clicks.
        View row = withText(a.findViewById(R.id.navigation_view), a.getString(title));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        settle(a);
    }

    private List<String> saved() {
        List<String> titles = new ArrayList<>();
        // Titles come back in stored order, so assertions on this list also check ordering.
        for (RingtoneGroup g : pref.getDataGroup()) titles.add(g.getTitleRingtone());
        return titles;
    }

    private static Intent next(Activity a) {
        // Each call removes the intent it returns and gives null once none are left;
        // rateFallsBackToWebLinkWithoutStore depends on that null.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void switchesAreSavedAndShownOnNextStart() {
        Activity a = start();
        int[] ids = {R.id.sw_ringtone, R.id.sw_ringtone_def, R.id.sw_fullscreen, R.id.sw_vibrator};
        // Expected state on a fresh start; each click below flips one switch, so afterwards every
        // value is the opposite.
        boolean[] was = {true, true, false, true};
        for (int i = 0; i < 4; i++) {
            assertEquals(was[i], ((Checkable) a.findViewById(ids[i])).isChecked());
            click(a, ids[i]);
        }
        CallSettings s = pref.getDataSettting();
        assertFalse(s.isbRingtone());
        assertFalse(s.isbRingtoneDef());
        assertTrue(s.isbFullscreen());
        assertFalse(pref.getVibrator());

        // A second activity reads the switches from storage, so matching the flipped values proves
        // they were persisted and are not just view state.
        Activity b = start();
        for (int i = 0; i < 4; i++) assertEquals(!was[i], ((Checkable) b.findViewById(ids[i])).isChecked());
    }

    @Test
    public void drawerSwitchesPanelsAndBackClosesItFirst() {
        Activity a = start();
        // Picking a panel shows it, hides the other and closes the drawer.
        menu(a, R.string.menu_groups);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lo_group).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lo_setting).getVisibility());
        assertFalse(drawerOpen(a));
        menu(a, R.string.menu_settings);
        assertEquals(View.GONE, a.findViewById(R.id.lo_group).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lo_setting).getVisibility());

        openDrawer(a);
        // With the drawer open, Back only closes it; the second Back finishes the activity.
        a.onBackPressed();
        settle(a);
        assertFalse(drawerOpen(a));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawerLinksRateMoreShareAndPrivacyPolicy() throws Exception {
        Activity a = start();
        // Drops intents started during launch, so next() returns only what the drawer rows start.
        shadowOf(a).clearNextStartedActivities();
        menu(a, R.string.menu_rate);
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), view.getDataString());
        assertFalse(drawerOpen(a));

        menu(a, R.string.menu_more);
        view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(a.getString(R.string.more_app), view.getDataString());

        menu(a, R.string.menu_share);
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("See Video Ringtone from - https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));

        menu(a, R.string.menu_privacy);
        Intent policy = next(a);
        assertEquals(WHGTMKY_priv_policy.class.getName(), policy.getComponent().getClassName());
        // Built from the very intent that was started, so it gets the same extras.
        Activity p = Robolectric.buildActivity(WHGTMKY_priv_policy.class, policy).setup().get();
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf((WebView) p.findViewById(R.id.wv)).getLastLoadedUrl());
        // The first byte is -1 for an empty asset, so a positive value shows the page file exists
        // and has content.
        assertTrue(p.getAssets().open("privacy_policy.html").read() > 0);
        p.findViewById(R.id.back).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void rateFallsBackToWebLinkWithoutStore() {
        Activity a = start();
        // From here, starting an intent that nothing resolves throws; only the web link is
        // registered, so the store link fails and the rate action has to fall back.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(a).clearNextStartedActivities();
        menu(a, R.string.menu_rate);
        assertEquals(web.getDataString(), next(a).getDataString());
        // Exactly one activity was started: the failed store intent left nothing behind.
        assertNull(next(a));
    }

    /** The texts of ex_group's shown rows (group rows: title and count; child rows: label). */
    private static List<String> rows(Activity a) {
        // Lets posted and briefly delayed list work run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ExpandableListView ex = a.findViewById(R.id.ex_group);
        List<String> out = new ArrayList<>();
        // Only laid-out rows are children, in flat order: a group, then its children if it is
        // expanded, then the next group.
        for (int i = 0; i < ex.getChildCount(); i++) {
            View r = ex.getChildAt(i);
            TextView t = r.findViewById(R.id.tv_title);
            // Group rows have tv_title and tv_number; child rows only have lblListItem, so the
            // presence of tv_title tells the kinds apart.
            out.add(t != null ? t.getText() + "|" + ((TextView) r.findViewById(R.id.tv_number)).getText()
                    : ((TextView) r.findViewById(R.id.lblListItem)).getText().toString());
        }
        return out;
    }

    private static void clickRow(Activity a, int flatPosition) {
        ExpandableListView ex = a.findViewById(R.id.ex_group);
        // The list is never scrolled here, so a flat position equals the child index.
        ex.performItemClick(ex.getChildAt(flatPosition), flatPosition, ex.getItemIdAtPosition(flatPosition));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int arrow(View row) {
        // Gives the resource the indicator image was inflated from, so tests can tell the up and
        // down arrows apart.
        return shadowOf(((ImageView) row.findViewById(R.id.img_indicator)).getDrawable()).getCreatedFromResId();
    }

    private static Dialog addDialog(Activity a) {
        click(a, R.id.floating_group);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void addGroupSavesItAndShowsItsRow() {
        Activity a = start();
        menu(a, R.string.menu_groups);
        Dialog d = addDialog(a);
        ((EditText) d.findViewById(R.id.edit_name)).setText("Family");
        d.findViewById(R.id.add).performClick();
        assertFalse(d.isShowing());
        assertEquals(asList("Family"), saved());
        // A new group starts with no numbers, shown as "0 Number".
        assertEquals(asList("Family|0 Number"), rows(a));

        d = addDialog(a);
        ((EditText) d.findViewById(R.id.edit_name)).setText("Work");
        // Cancel closes the dialog without saving, so the list stays at one group.
        d.findViewById(R.id.cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals(asList("Family"), saved());

        d = addDialog(a);
        ((EditText) d.findViewById(R.id.edit_name)).setText("Work");
        d.findViewById(R.id.add).performClick();
        assertEquals(asList("Family|0 Number", "Work|0 Number"), rows(a));
        assertEquals(asList("Family", "Work"), saved());
    }

    @Test
    public void groupRowsOpenScreensRemoveAsksAndReturnReloads() throws Exception {
        ArrayList<RingtoneGroup> groups = new ArrayList<>();
        groups.add(new RingtoneGroup("Family", new ArrayList<String>(), new ArrayList(), false, ""));
        groups.add(new RingtoneGroup("Work", new ArrayList<>(asList("555")), new ArrayList(), false, ""));
        // Stored before launch so the activity loads them; Work has one number, so its row reads
        // "1 Number".
        pref.saveDataGroup(groups);
        Activity a = start();
        menu(a, R.string.menu_groups);
        assertEquals(asList("Family|0 Number", "Work|1 Number"), rows(a));
        // Clicking flat position 1 expands Work; its three action rows follow it at positions 2, 3
        // and 4.
        clickRow(a, 1);
        assertEquals(asList("Family|0 Number", "Work|1 Number", "Member Group", "Setting Group", "Remove Group"), rows(a));
        ExpandableListView ex = a.findViewById(R.id.ex_group);
        assertEquals(R.drawable.down_arrow, arrow(ex.getChildAt(0)));
        assertEquals(R.drawable.up_arrow, arrow(ex.getChildAt(1)));
        ImageView thumb = ex.getChildAt(0).findViewById(R.id.img_video);
        // The thumbnail arrives asynchronously, so this polls up to 250 × 20 ms = 5 s, idling each
        // time to deliver it.
        for (int i = 0; i < 250 && thumb.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumb.getDrawable());

        IntentForResult member = null;
        for (Class<?> screen : new Class<?>[]{WHGTMKY_ActivityMemberGroup.class, WHGTMKY_SettingActivity.class}) {
            // The first pass clicks Member Group (2), the second Setting Group (3); the first
            // started intent is kept for the result checks below.
            clickRow(a, member == null ? 2 : 3);
            IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(screen.getName(), started.intent.getComponent().getClassName());
            // Both screens get Work's group index (1) and request code 11.
            assertEquals(1, started.intent.getIntExtra(WHGTMKY_SplashActivity22.INDEX_MEMBERGROUP, -1));
            assertEquals(11, started.requestCode);
            if (member == null) member = started;
        }

        File dir = new File(Environment.getExternalStorageDirectory(), "VideoRingtoneYB/Work");
        // A folder with a file for Work, so the test can check that removal deletes it.
        assertTrue(dir.mkdirs() && new File(dir, "v.mp4").createNewFile());
        clickRow(a, 4);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining the confirmation keeps both the folder and the stored group.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertTrue(dir.exists());
        assertEquals(asList("Family", "Work"), saved());
        clickRow(a, 4);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming deletes Work's folder, drops it from storage and reloads the list.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dir.exists());
        assertEquals(asList("Family"), saved());
        assertEquals(asList("Family|0 Number"), rows(a));

        groups.get(0).getArrNumber().add("123");
        // The local list still holds Family and Work, so this stores both again, with Family now
        // holding one number.
        pref.saveDataGroup(groups);
        shadowOf(a).receiveResult(member.intent, Activity.RESULT_OK, new Intent());
        // A RESULT_OK return leaves the shown rows as they were.
        assertEquals(asList("Family|0 Number"), rows(a));
        shadowOf(a).receiveResult(member.intent, Activity.RESULT_CANCELED, new Intent());
        // A RESULT_CANCELED return reloads from storage, so both groups reappear with their new
        // counts.
        assertEquals(asList("Family|1 Number", "Work|1 Number"), rows(a));
    }
}
