/*
 * Shows the phone's contacts in a sticky-header list so the user can pick one and return it to the
 * caller. onCreate sets up the toolbar and the search box and starts LoadData. LoadData reads the
 * contacts through WHGTMKY_ContactDetails and the saved ringtone groups off the main thread, and
 * flags each contact whose first number is already in a group. The loaded list reaches the
 * activity through the sendData callback. selectableContacts keeps the full list, while
 * displayedContacts holds the rows the adapter shows and is rebuilt on each search. A tap on an
 * unflagged contact returns it under WHGTMKY_CallGlob.RESULT_DATA with RESULT_OK.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallGlob;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_LettersView;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CheckableName;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_MembeRModel;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;

import java.util.ArrayList;
import java.util.Iterator;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class WHGTMKY_ContactActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, WHGTMKY_LettersView.OnTouchingLetterChangedListener {
    private StickyListHeadersListView stickylist;
    private TextView emptyView;
    private WHGTMKY_LettersView sideBar;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private WHGTMKY_CallPref prefs;
    EditText ed_search;
    /**
     * Filled by loadContacts on the background thread and read only there.
     */
    private ArrayList<RingtoneGroup> groups;
    /**
     * Full loaded list in load order; it is never filtered, so its indices stay stable while the
     * search text changes.
     */
    private ArrayList<WHGTMKY_MembeRModel> selectableContacts;
    /**
     * Refilled in place rather than replaced, and the adapter is notified after each refill.
     */
    private ArrayList<CheckableName> displayedContacts;
    private WHGTMKY_MemberAdapter adapter;

    private void findViewById() {
        this.emptyView = (TextView) findViewById(R.id.empty);
        this.progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        this.stickylist = (StickyListHeadersListView) findViewById(R.id.list);
        this.stickylist.setEmptyView(this.emptyView);
    }

    /**
     * With no contacts, the side bar, the item click listener and the adapter are never set up, so
     * later searches only change the list.
     */
    private void initData(ArrayList<WHGTMKY_MembeRModel> contacts) {
        if (contacts.size() > 0) {
            this.sideBar = (WHGTMKY_LettersView) findViewById(R.id.sideBar);
            this.sideBar.setOnTouchingLetterChangedListener(this);
            this.stickylist.setOnItemClickListener(this);
            Iterator<WHGTMKY_MembeRModel> iterator = contacts.iterator();
            while (iterator.hasNext()) {
                WHGTMKY_MembeRModel contact = iterator.next();
                // Each row carries the contact's in-other-group flag and name, in the same order
                // as contacts.
                this.displayedContacts.add(new CheckableName(contact.isInOtherGroup(), contact.getName()));
            }
            this.adapter = new WHGTMKY_MemberAdapter(this, this.displayedContacts);
            this.stickylist.setEmptyView(findViewById(R.id.empty));
            this.stickylist.setDrawingListUnderStickyHeader(true);
            this.stickylist.setAreHeadersSticky(true);
            this.stickylist.setAdapter(this.adapter);
            this.stickylist.setStickyHeaderTopOffset(-20);
            this.stickylist.setFastScrollEnabled(false);
            this.stickylist.setFastScrollAlwaysVisible(false);
        }
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Replaces the ContactBackListener set in onCreate; finish without setResult gives the
        // caller RESULT_CANCELED.
        this.toolbar.setNavigationOnClickListener(new ContactFinishListener(this));
    }

    /**
     * The lists are created here so that search and the load callback can fill them at any time
     * after construction.
     */
    public WHGTMKY_ContactActivity() {
        this.displayedContacts = new ArrayList();
        this.selectableContacts = new ArrayList();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whgmky_activity_contacts);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.text_color_hint));
        }

        // initToolbar below repeats this toolbar setup.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Bitmap backBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.back_unpressed)).getBitmap();
        int width = getResources().getDisplayMetrics().widthPixels*84/1080;
        int height = getResources().getDisplayMetrics().widthPixels*84/1080;
        // The back icon is a square of width*84/1080, for example 56 px on a 720-wide screen.
        Bitmap bitmapResized = Bitmap.createScaledBitmap(backBitmap, width, height, true);
        BitmapDrawable icon = new BitmapDrawable(getResources(), bitmapResized);

        ed_search = findViewById(R.id.ed_search);

        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationOnClickListener(new ContactBackListener(this));
        this.prefs = new WHGTMKY_CallPref(this);
        findViewById();
        initToolbar();
        // Filters on every text change, including deletions; clearing the box runs search with an
        // empty string, which matches every contact.
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString();
                if(text == null) return;
                else {
                    search(text);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        sendData sendListener = new ContactSendListener(this);
        // LoadData receives this activity twice, as both contactActivity and activity; the empty
        // array only fills the unused params.
        new LoadData(this, this, sendListener).execute(new ArrayList[0]);
    }

    /**
     * Case-insensitive substring match on the name that keeps the full list's order; rows are
     * built with the same flag as in initData.
     */
    public void search(String text) {
        ArrayList<CheckableName> matches = new ArrayList<>();
        // filter from the full contact list so that shortening the query widens the result again
        for(int i = 0; i < selectableContacts.size(); i++) {
            WHGTMKY_MembeRModel contact = selectableContacts.get(i);
            if(contact.getName().toUpperCase().contains(text.toUpperCase()))
                matches.add(new CheckableName(contact.isInOtherGroup(), contact.getName()));
        }
        updateRecyclerView(matches);
    }

    /**
     * Before loading finishes the adapter is null, so only the list changes; initData later
     * appends the loaded rows to it.
     */
    public void updateRecyclerView(ArrayList<CheckableName> list) {
            displayedContacts.clear();
            displayedContacts.addAll(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
    }

    /**
     * Index into selectableContacts set during a tap on a filtered list.
     */
    int pickedIndex = 12;

    /**
     * Handles three cases: a flagged row is refused; with an empty search box the row index is
     * used directly; otherwise the contact is found again by name.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (this.displayedContacts.get(i).isbCheck()) {
            Toast.makeText(this, "Phone numbers are already selected in the other Group", Toast.LENGTH_SHORT).show();
        } else if(ed_search.getText().toString().matches("")){
            if (this.selectableContacts.get(i).isInOtherGroup()) {
                Toast.makeText(this, "Phone numbers are already selected in the other Group", Toast.LENGTH_SHORT).show();
            } else {
                Intent result = new Intent();
                result.putExtra(WHGTMKY_CallGlob.RESULT_DATA, this.selectableContacts.get(i));
                setResult(RESULT_OK, result);
                finish();
            }
        } else {
            // A search shows every contact of a name in the full list's order, so the tapped row
            // is the contact of its name with as many rows of that name above it.
            String name = displayedContacts.get(i).getsName();
            int above = 0;
            for (int j = 0; j < i; j++) {
                if (displayedContacts.get(j).getsName().equals(name)) above++;
            }
            for(int x = 0; x < selectableContacts.size(); x++) {
                String contactName = selectableContacts.get(x).getName();
                // above-- compares before it decrements, so the match is the (above+1)-th contact
                // with that name. For example, a tap on the second of two rows with the same name
                // gives above = 1; the first match only lowers it to 0, and the second match is
                // picked.
                if(contactName.equals(name) && above-- == 0)
                    pickedIndex = x;
            }
            Intent result = new Intent();
            result.putExtra(WHGTMKY_CallGlob.RESULT_DATA, this.selectableContacts.get(pickedIndex));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Only the letter's first character is used; a position of -1 is treated as no row, and the
     * list is not scrolled.
     */
    public void onTouchingLetterChanged(String s) {
        int position = this.adapter.getPositionForSection(s.charAt(0) + "");
        if (position != -1) {
            this.stickylist.setSelection(position);
        }
    }

    /**
     * Called from onPostExecute on the main thread; it copies the loaded contacts into the full
     * list before building the rows.
     */
    class ContactSendListener implements sendData {
        WHGTMKY_ContactActivity activity;

        ContactSendListener(WHGTMKY_ContactActivity act) {
            this.activity = act;
        }

        public void send(ArrayList<WHGTMKY_MembeRModel> contacts) {
            selectableContacts.addAll(contacts);
            initData(selectableContacts);
        }
    }

    /**
     * The type parameters are an unused input, an unused progress type and the loaded contact list
     * as the result.
     */
    public class LoadData extends AsyncTask<ArrayList, ArrayList, ArrayList<WHGTMKY_MembeRModel>> {
        final WHGTMKY_ContactActivity activity;
        final WHGTMKY_ContactActivity contactActivity;
        sendData callback;

        public LoadData(WHGTMKY_ContactActivity contactActivity, WHGTMKY_ContactActivity activity, sendData listener) {
            this.contactActivity = contactActivity;
            this.activity = activity;
            this.callback = listener;
        }

        /**
         * Runs inside doInBackground, so it must not touch views; it also replaces the activity's
         * groups with a fresh list from preferences.
         */
        protected ArrayList<WHGTMKY_MembeRModel> loadContacts(ArrayList... params) {
            ArrayList<WHGTMKY_MembeRModel> contacts = new ArrayList<>();
            contacts.addAll(new WHGTMKY_ContactDetails(WHGTMKY_ContactActivity.this).getContact());
            this.activity.groups = new ArrayList();
            this.activity.groups.addAll(this.activity.prefs.getDataGroup());
            // The cost grows with groups × saved numbers × contacts, since every saved number
            // rescans the whole contact list.
            for (RingtoneGroup group : this.activity.groups) {
                Iterator<WHGTMKY_MembeRModel> it;
                // For each saved number, every row whose first number matches is marked.
                // PhoneNumberUtils.compare lets differently formatted numbers match.
                for (String number : group.getArrNumber()) {
                    it = contacts.iterator();
                    while (it.hasNext()) {
                        WHGTMKY_MembeRModel contact = it.next();
                        // Only each contact's first number is compared, and get(0) requires every
                        // contact to have at least one number.
                        if (PhoneNumberUtils.compare(contact.getNumber().get(0), number)) {
                            contact.setInOtherGroup(true);
                        }
                    }
                }
            }
            return contacts;
        }

        /**
         * Hides the progress bar shown in onPreExecute, then hands the list to the callback on the
         * main thread.
         */
        protected void deliverResult(ArrayList<WHGTMKY_MembeRModel> contacts) {
            super.onPostExecute(contacts);
            this.activity.progressBar.setVisibility(View.GONE);
            this.callback.send(contacts);
        }

        protected ArrayList<WHGTMKY_MembeRModel> doInBackground(ArrayList... params) {
            return loadContacts(params);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.activity.progressBar.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(ArrayList<WHGTMKY_MembeRModel> contacts) {
            deliverResult(contacts);
        }
    }

    /**
     * Callback that carries the loaded list from LoadData back to the activity.
     */
    public interface sendData {
        void send(ArrayList<WHGTMKY_MembeRModel> arrayList);
    }


    /**
     * Toolbar navigation handler once initToolbar has run; it finishes without setting a result.
     */
    class ContactFinishListener implements View.OnClickListener {
        WHGTMKY_ContactActivity activity;

        ContactFinishListener(WHGTMKY_ContactActivity act) {
            this.activity = act;
        }

        public void onClick(View v) {
            this.activity.finish();
        }
    }

    /**
     * Set in onCreate and replaced by initToolbar before any tap can reach it.
     */
    class ContactBackListener implements View.OnClickListener {
        final WHGTMKY_ContactActivity activity;

        ContactBackListener(WHGTMKY_ContactActivity act) {
            this.activity = act;
        }

        public void onClick(View v) {
            this.activity.onBackPressed();
        }
    }
}
