/*
 * Runs the contact picker activity and the contact reader behind it against FakeContactsProvider.
 * AsyncTask work runs inline, and one saved group marks some numbers as taken. The tests check
 * sorting and capitalised names, section headers, the highlight on taken numbers, the search box,
 * the adapter's own filter, side bar jumps and the serialised contact returned to the caller.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallGlob;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_LettersView;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3.WHGTMKY_ContactActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3.WHGTMKY_ContactDetails;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3.WHGTMKY_MemberAdapter;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_MembeRModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/** The contact picker, and the contact reading it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {
    private FakeContactsProvider contacts;

    @Before
    public void setUp() {
        // With the executor replaced by a direct call, background loading runs synchronously, so
        // the list is filled by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A provider is registered for each test, so every test starts from an empty contact set.
        contacts = FakeContactsProvider.register();
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms and runs everything due in that window,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void saveGroup(String title, String... numbers) {
        // The group holds only these numbers, with no media, no fullscreen and an empty
        // background; its numbers count as already taken by another group.
        new WHGTMKY_CallPref(RuntimeEnvironment.getApplication()).saveDataGroup(Arrays.asList(
                new RingtoneGroup(title, new ArrayList<>(Arrays.asList(numbers)), new ArrayList<>(), false, "")));
    }

    private static List<String> shown(StickyListHeadersListView list) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so this returns what is on screen, not the whole
        // adapter.
        for (int i = 0; i < list.getListChildCount(); i++) {
            names.add(((TextView) list.getListChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return names;
    }

    private static String header(StickyListHeadersListView list, int row) {
        WrapperView view = (WrapperView) list.getListChildAt(row);
        // Only the first row of each letter section carries a header; the other rows give null.
        return view.hasHeader() ? ((TextView) view.getHeader()).getText().toString() : null;
    }

    private static void tap(StickyListHeadersListView list, int row) {
        // The row is passed as both position and id, so it equals the adapter position only while
        // the list starts at position 0.
        list.getWrappedList().performItemClick(list.getListChildAt(row), row, row);
    }

    private WHGTMKY_ContactActivity openPicker() {
        // Lower-case "anna" and the separators in the numbers check the reader's normalising: the
        // picker later shows "Anna" and returns "5551000".
        contacts.phone(1, "anna", "555-1000").phone(2, "Bob", "555 2000").phone(3, "Carl", "5553000")
                .phone(4, "Dan", "5554000").phone(5, "Abe", "5555000");
        // Adds 22 more contacts, Eoe to Zoe, using the char as the id. For 'E' (69) the number is
        // "5556069". Together with the five above, the list has 27 rows.
        for (char c = 'E'; c <= 'Z'; c++) contacts.phone(c, c + "oe", "555" + (6000 + c));
        // The saved number has a dash while Bob's has a space, yet Bob is still marked, so the
        // comparison ignores separators.
        saveGroup("Family", "555-2000");
        WHGTMKY_ContactActivity picker = Robolectric.buildActivity(WHGTMKY_ContactActivity.class).setup().get();
        idle();
        return picker;
    }

    @Test
    public void pickerListsMarksSearchesJumpsAndReturnsContact() {
        WHGTMKY_ContactActivity picker = openPicker();
        StickyListHeadersListView list = picker.findViewById(R.id.list);
        assertEquals(Arrays.asList("Abe", "Anna", "Bob", "Carl"), shown(list).subList(0, 4));
        assertEquals("A", header(list, 0));
        assertNull(header(list, 1));
        assertEquals("B", header(list, 2));
        // Bob's row is red because his number is in Family; Anna's row stays white.
        assertEquals(0xFFFF6B6B, ((ColorDrawable) list.getListChildAt(2).findViewById(R.id.bgr_main).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) list.getListChildAt(1).findViewById(R.id.bgr_main).getBackground()).getColor());

        tap(list, 2);
        // Tapping a taken contact only shows a toast, and the picker stays open.
        assertEquals("Phone numbers are already selected in the other Group", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        EditText search = picker.findViewById(R.id.ed_search);
        search.setText("an");
        idle();
        // "an" keeps names that contain it anywhere, ignoring case: Anna and Dan.
        assertEquals(Arrays.asList("Anna", "Dan"), shown(list));
        search.setText("");
        idle();
        assertEquals(27, list.getAdapter().getCount());

        View side = picker.findViewById(R.id.sideBar);
        // A touch 12.5 bands down the side bar falls in band 12, "M". The list jumps to Moe at
        // position 13, after Abe, Anna, Bob, Carl, Dan and the eight names Eoe to Loe.
        float y = side.getHeight() * (12.5f / WHGTMKY_LettersView.letters.length);
        long now = SystemClock.uptimeMillis();
        side.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        idle();
        assertEquals(13, list.getFirstVisiblePosition());
        assertEquals("Moe", shown(list).get(0));
        assertEquals("M", header(list, 0));

        // Back at the top, row 1 is Anna, who is in no group, so tapping her returns her.
        list.setSelection(0);
        idle();
        tap(list, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picked contact comes back with RESULT_OK as a serialised WHGTMKY_MembeRModel under
        // RESULT_DATA.
        WHGTMKY_MembeRModel anna = (WHGTMKY_MembeRModel) shadowOf(picker).getResultIntent().getSerializableExtra(WHGTMKY_CallGlob.RESULT_DATA);
        assertEquals("Anna", anna.getName());
        assertEquals(Arrays.asList("5551000"), anna.getNumber());
    }

    /** Runs the adapter's own filter, as a list's text filter does, and returns the rows shown. */
    private static int filter(Filterable adapter, String text) throws Exception {
        // done stays -1 until the filter's listener reports a count.
        int[] done = {-1};
        adapter.getFilter().filter(text, count -> done[0] = count);
        // Filter does its work on a worker thread and publishes on the main looper, so the loop
        // sleeps and idles for up to 2.5 s.
        for (int i = 0; i < 250 && done[0] < 0; i++) {
            Thread.sleep(10);
            idle();
        }
        // The adapter's count is returned rather than the listener's, so the result is what the
        // list would show.
        return ((BaseAdapter) adapter).getCount();
    }

    @Test
    public void adapterFilterNarrowsEmptiesAndRestoresTheList() throws Exception {
        WHGTMKY_ContactActivity picker = openPicker();
        Filterable adapter = (Filterable) ((StickyListHeadersListView) picker.findViewById(R.id.list)).getAdapter();
        // "a" leaves two rows, the two names that start with A. The search box's "an" also kept
        // Dan, so the two ways of matching differ.
        assertEquals(2, filter(adapter, "a"));
        assertEquals("no match shows no rows", 0, filter(adapter, "zz"));
        assertEquals("a cleared filter shows every row", 27, filter(adapter, ""));
        // An adapter over an empty list reports no rows.
        assertEquals(0, new WHGTMKY_MemberAdapter(picker, new ArrayList<>()).getCount());
    }

    @Test
    public void tapAfterSearchReturnsOrRefusesTheTappedRow() {
        // A contact with a mail address appears twice, once without the mail and once with it.
        contacts.email(2, "bob@example.org").email(3, "carl@example.org");
        WHGTMKY_ContactActivity picker = openPicker();
        StickyListHeadersListView list = picker.findViewById(R.id.list);
        EditText search = picker.findViewById(R.id.ed_search);
        search.setText("bo");
        idle();
        // Both rows for Bob carry his taken number.
        assertEquals(Arrays.asList("Bob", "Bob"), shown(list));
        tap(list, 0);
        tap(list, 1);
        // Both rows are refused: the toast appears and the picker stays open.
        assertEquals("Phone numbers are already selected in the other Group", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        search.setText("an");
        idle();
        // After a new search, row 0 is Anna and tapping it returns her, so taps follow the
        // filtered list.
        tap(list, 0);
        WHGTMKY_MembeRModel picked = (WHGTMKY_MembeRModel) shadowOf(picker).getResultIntent().getSerializableExtra(WHGTMKY_CallGlob.RESULT_DATA);
        assertEquals("Anna", picked.getName());

        search.setText("car");
        idle();
        // Each tap returns that row's own contact: row 0 has no mail, and row 1 carries Carl's
        // address.
        for (int row = 0; row < 2; row++) {
            tap(list, row);
            picked = (WHGTMKY_MembeRModel) shadowOf(picker).getResultIntent().getSerializableExtra(WHGTMKY_CallGlob.RESULT_DATA);
            assertEquals("Carl", picked.getName());
            assertEquals("the tapped row's contact", row == 0 ? "" : "carl@example.org", picked.getMail());
        }
    }

    @Test
    public void contactsMergeSameNamesAddEmailsAndSortLettersFirst() {
        // The raw data mixes letter case, a name starting with a digit, an accented name, two
        // phone rows for one contact, and a mail address for Adam.
        contacts.phone(1, "zoe", "555-9000").phone(2, "1st Aid", "5558000").phone(3, "eve", "555 7000")
                .phone(3, "eve", "5557001").phone(4, "Émile", "5556000").phone(5, "Adam", "5555000")
                .email(5, "adam@example.org");
        List<WHGTMKY_MembeRModel> all = new WHGTMKY_ContactDetails(RuntimeEnvironment.getApplication()).getContact();
        List<String> names = new ArrayList<>();
        for (WHGTMKY_MembeRModel m : all) names.add(m.getName() + "/" + m.getMail() + "/" + m.getNumber());
        // Names starting with A to Z come first, then "1st Aid" and "Émile". Adam appears once
        // without his mail and once with it.
        assertEquals(Arrays.asList("Adam//[5555000]", "Adam/adam@example.org/[5555000]",
                "Eve//[5557000, 5557001]", "Eve//[5557001]", "Zoe//[5559000]",
                "1st Aid//[5558000]", "Émile//[5556000]"), names);

        WHGTMKY_ContactDetails details = new WHGTMKY_ContactDetails(RuntimeEnvironment.getApplication());
        // The lookup goes through PhoneLookup, where the provider matches "555 9000" with the
        // stored "555-9000".
        assertEquals("Zoe", details.getRowContact("555 9000").getName());
        // An unknown number still yields a model, with an empty name and the number exactly as
        // given.
        WHGTMKY_MembeRModel unknown = details.getRowContact("0123456789");
        assertEquals("", unknown.getName());
        assertEquals(Arrays.asList("0123456789"), unknown.getNumber());
    }
}
