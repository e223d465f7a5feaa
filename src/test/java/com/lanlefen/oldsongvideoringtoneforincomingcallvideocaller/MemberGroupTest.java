/*
 * Drives the member group screen through Robolectric for the second saved group and checks both
 * what its list shows and what WHGTMKY_CallPref stores. setUp fixes the state every test starts
 * from: three fake phone contacts and two saved groups, with the screen always opened on index 1.
 * Members are added by a typed number or by a contact returned from WHGTMKY_ContactActivity, and
 * removed by a row's trash button. Each change is checked both on screen and in the saved group.
 * The second test holds back the contact load to show that members added before it finishes still
 * appear once it does.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import static com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.ContactPickerTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallGlob;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3.WHGTMKY_ContactActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3.WHGTMKY_ContactDetails;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.WHGTMKY_ActivityMemberGroup;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_SplashActivity22;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The member group screen with its number dialog, the contact picker and the row's trash. */
@RunWith(RobolectricTestRunner.class)
public class MemberGroupTest {
    /**
     * Reads and writes the same preference store the screen uses, so saved(...) sees every change
     * the screen persists.
     */
    private final WHGTMKY_CallPref pref = new WHGTMKY_CallPref(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // AsyncTask work runs at once on the calling thread, so the contact load has finished when
        // open() returns; the second test replaces this executor to hold that work back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Three contacts with differently formatted numbers: Anna's matches a Family number
        // exactly, Bob's matches only the number typed later with its space, and Carl's is added
        // through the picker.
        FakeContactsProvider.register().phone(1, "anna", "555-1000").phone(2, "Bob", "555 2000").phone(3, "Carl", "5553000");
        // Work is group 0 and Family is group 1; Work's single number must stay unchanged while
        // Family is edited.
        pref.saveDataGroup(Arrays.asList(
                new RingtoneGroup("Work", new ArrayList<>(Arrays.asList("5559999")), new ArrayList<>(), false, ""),
                new RingtoneGroup("Family", new ArrayList<>(Arrays.asList("555-1000", "0123456789")), new ArrayList<>(), false, "")));
    }

    private static WHGTMKY_ActivityMemberGroup open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WHGTMKY_ActivityMemberGroup.class)
                .putExtra(WHGTMKY_SplashActivity22.INDEX_MEMBERGROUP, 1);
        WHGTMKY_ActivityMemberGroup screen = Robolectric.buildActivity(WHGTMKY_ActivityMemberGroup.class, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Gives one string per laid-out row, joining initial, name and phone type with spaces. A known
     * contact reads like "A Anna mobile", and a number without a contact reads "# 0123456789
     * unknown".
     */
    private static List<String> rows(WHGTMKY_ActivityMemberGroup screen) {
        ListView list = screen.findViewById(R.id.lv_membergroup);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.img_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_name)).getText()
                    + " " + ((TextView) row.findViewById(R.id.tv_typephone)).getText());
        }
        return rows;
    }

    /**
     * Taps the floating button, then the number row of the chooser dialog, then types into the
     * alert that follows and confirms with its positive button.
     */
    private static void typeNumber(WHGTMKY_ActivityMemberGroup screen, String number) {
        screen.findViewById(R.id.floating_member).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ln_number).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText(number);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Returns the given group's numbers as stored, in the order they were added and exactly as
     * they were entered.
     */
    private List<String> saved(int group) {
        return pref.getDataGroup().get(group).getArrNumber();
    }

    @Test
    public void membersShownAddedByNumberAndPickerRemovedAndSaved() {
        WHGTMKY_ActivityMemberGroup screen = open();
        assertEquals("Family", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The stored lower-case "anna" is shown capitalised under her initial, and the unmatched
        // number falls under "#" with type unknown.
        assertEquals(Arrays.asList("A Anna mobile", "# 0123456789 unknown"), rows(screen));

        // An empty number adds no row.
        typeNumber(screen, "");
        assertEquals(2, rows(screen).size());
        typeNumber(screen, "555 2000");
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        // The typed number is appended to group 1 with its space kept, so nothing is reformatted
        // on save.
        assertEquals(Arrays.asList("555-1000", "0123456789", "555 2000"), saved(1));

        screen.findViewById(R.id.floating_member).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ln_contact).performClick();
        // Choosing the contact row starts the picker for a result under PICK_CONTACT rather than
        // with a plain start.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(WHGTMKY_ActivityMemberGroup.PICK_CONTACT, pick.requestCode);
        assertEquals(WHGTMKY_ContactActivity.class.getName(), pick.intent.getComponent().getClassName());
        WHGTMKY_ContactActivity picker = Robolectric.buildActivity(WHGTMKY_ContactActivity.class, pick.intent).setup().get();
        idle();
        // Leaving the picker with back returns a result the screen must ignore, so the row count
        // stays at three.
        picker.onBackPressed();
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(3, rows(screen).size());
        picker = Robolectric.buildActivity(WHGTMKY_ContactActivity.class, pick.intent).setup().get();
        idle();
        StickyListHeadersListView list = picker.findViewById(R.id.list);
        // Position 2 of the wrapped list is Carl, as the resulting rows and saved numbers below
        // confirm.
        list.getWrappedList().performItemClick(list.getListChildAt(2), 2, 2);
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // Bob now shows a name because the typed "555 2000" matches his contact; rows keep the
        // order in which members were added.
        assertEquals(Arrays.asList("A Anna mobile", "# 0123456789 unknown", "B Bob mobile", "C Carl mobile"), rows(screen));
        assertEquals(Arrays.asList("555-1000", "0123456789", "555 2000", "5553000"), saved(1));

        ((ListView) screen.findViewById(R.id.lv_membergroup)).getChildAt(1).findViewById(R.id.trash).performClick();
        idle();
        // Trash on the second row removes only 0123456789 from Family, and Work keeps its single
        // number.
        assertEquals(Arrays.asList("A Anna mobile", "B Bob mobile", "C Carl mobile"), rows(screen));
        assertEquals(Arrays.asList("555-1000", "555 2000", "5553000"), saved(1));
        assertEquals(Arrays.asList("5559999"), saved(0));

        // A newly opened screen shows the same three rows, so the removal was saved and not only
        // drawn.
        assertEquals(Arrays.asList("A Anna mobile", "B Bob mobile", "C Carl mobile"), rows(open()));
    }

    @Test
    public void numbersAddedBeforeTheContactsLoadAreShownOnceItLoads() {
        List<Runnable> loads = new ArrayList<>();
        // Queues every AsyncTask instead of running it, so the screen opens with its contact load
        // still pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        WHGTMKY_ActivityMemberGroup screen = open();
        typeNumber(screen, "555 2000");
        // Delivers a picked-contact result for Carl's number straight to the screen, without
        // running the picker activity.
        screen.onActivityResult(WHGTMKY_ActivityMemberGroup.PICK_CONTACT, Activity.RESULT_OK, new Intent()
                .putExtra(WHGTMKY_CallGlob.RESULT_DATA, new WHGTMKY_ContactDetails(screen).getRowContact("5553000")));
        // Both additions are saved at once, before any contact data has arrived.
        assertEquals(Arrays.asList("555-1000", "0123456789", "555 2000", "5553000"), saved(1));

        while (!loads.isEmpty()) loads.remove(0).run();
        // The queue is drained until empty because running one task may queue another. Only after
        // that do the rows hold both original members and both additions with their contact names.
        idle();
        assertEquals(Arrays.asList("A Anna mobile", "# 0123456789 unknown", "B Bob mobile", "C Carl mobile"), rows(screen));
    }
}
