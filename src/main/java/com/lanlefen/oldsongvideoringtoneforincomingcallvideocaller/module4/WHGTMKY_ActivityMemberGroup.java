/*
 * Shows and edits the members of one saved ringtone group. onCreate reads the group index from the
 * intent, loads every group from WHGTMKY_CallPref, selects that group and its numbers, and then
 * resolves the numbers to contact rows in the background; DataCallback installs the loaded rows
 * and an adapter. Members are added either by typing a number or by picking a contact, and removed
 * through the adapter's remove callback. Each change updates the group's number list and saves the
 * whole groups list. Leaving the screen always finishes with RESULT_CANCELED.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallGlob;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_MemberAdapter;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3.WHGTMKY_ContactActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3.WHGTMKY_ContactDetails;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3.WHGTMKY_OpenDialog;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_MembeRModel;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_SplashActivity22;

import java.util.ArrayList;

public class WHGTMKY_ActivityMemberGroup extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Request code for the contact picker started from the add dialog; onActivityResult matches on
     * it.
     */
    public static final int PICK_CONTACT = 1;
    private ListView lv_membergroup;
    private ProgressBar pb_load;
    /**
     * The group being edited, taken from groups; edits go into its number list and are persisted
     * by saving groups as a whole.
     */
    private RingtoneGroup group;
    private ImageView floating_member;
    private CoordinatorLayout coordinator_layout;
    private AlertDialog alertDialog;
    private WHGTMKY_CallPref callPref;
    /**
     * Every saved group is kept so that saveDataGroup can rewrite all of them after one group
     * changes.
     */
    private ArrayList<RingtoneGroup> groups;
    /**
     * This stays null until the first background load delivers; both add paths test it to choose
     * between reloading and appending.
     */
    private ArrayList<WHGTMKY_MembeRModel> members;
    private WHGTMKY_MemberAdapter memberAdapter;
    private WHGTMKY_ContactDetails contactDetails;
    /**
     * Working list of the group's numbers; a copy of it is handed to the background loader, and
     * additions go both here and into the group's own list.
     */
    private ArrayList<String> numbers;
    private Toolbar toolbar;
    /**
     * Comes from the intent, defaulting to 0; it must be a valid index into the saved groups.
     */
    private int groupIndex;
    Typeface face;
    private String groupTitle = "";
    TextView title;

    /**
     * Needs callPref and title to exist already. If groupIndex is not below the number of saved
     * groups, groups.get throws IndexOutOfBoundsException; for example, index 3 with three saved
     * groups.
     */
    private void loadGroup() {
        groups = new ArrayList<>();
        groups.addAll(callPref.getDataGroup());
        group = groups.get(groupIndex);
        groupTitle = group.getTitleRingtone();
        title.setText(groupTitle);
        numbers = new ArrayList<>();
        numbers.addAll(group.getArrNumber());
    }

    private void findView() {
        pb_load = findViewById(R.id.pb_load);
        lv_membergroup = findViewById(R.id.lv_membergroup);
        floating_member = findViewById(R.id.floating_member);
        // A square button sized at 130/1080 of the screen width: 1080 px gives 130 px, and 720 px
        // gives 86 px after integer division. The 30 px margins keep it off the bottom and right
        // edges.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 130 / 1080, getResources().getDisplayMetrics().widthPixels * 130 / 1080);
        params.setMargins(0, 0, 30, 30);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        floating_member.setLayoutParams(params);
        floating_member.setOnClickListener(this);
        lv_membergroup.setOnItemClickListener(this);
    }

    /**
     * Contact details load in the background, from a copy of numbers. members and memberAdapter
     * exist only after DataCallback.sendData has run; a number added before that loads again, and
     * the later load, which holds it, is delivered last.
     */
    private void getDataView() {
        if (!numbers.equals("")) {
            new WHGTMKY_ContactDetails.readAllContact(WHGTMKY_ActivityMemberGroup.this, new ArrayList<>(numbers), pb_load, new DataCallback(this)).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whgmky_activity_member_group);
        face = Typeface.createFromAsset(getAssets(), "font/Montserrat-Medium_1.otf");
        title = findViewById(R.id.title);
        title.setTypeface(face);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.text_color_hint));
        }
        setupBackIcon();
        // The order matters: initData creates callPref and binds the views, loadGroup needs both
        // of those, and getDataView needs the numbers that loadGroup fills.
        groupIndex = getIntent().getIntExtra(WHGTMKY_SplashActivity22.INDEX_MEMBERGROUP, 0);
        initData();
        loadGroup();
        getDataView();
    }

    private void initData() {
        callPref = new WHGTMKY_CallPref(this);
        contactDetails = new WHGTMKY_ContactDetails(this);
        findView();
        setupToolbar();
    }

    private void setupBackIcon() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Bitmap icon = ((BitmapDrawable) (getResources().getDrawable(R.drawable.back_unpressed))).getBitmap();
        // The back icon is scaled to a square of 84/1080 of the screen width, for example 84 px on
        // a 1080 px wide screen or 56 px on a 720 px one.
        int newWidth = getResources().getDisplayMetrics().widthPixels * 84 / 1080;
        int newHeight = getResources().getDisplayMetrics().widthPixels * 84 / 1080;
        Bitmap resized = Bitmap.createScaledBitmap(icon, newWidth, newHeight, true);
        BitmapDrawable newIcon = new BitmapDrawable(getResources(), resized);
        toolbar.setNavigationIcon(newIcon);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
    }

    private void setupToolbar() {
        coordinator_layout = findViewById(R.id.coordinator_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new CloseClickListener(this));
    }

    /**
     * Ends the screen with RESULT_CANCELED and an empty intent, the same outcome as onBackPressed.
     */
    static class CloseClickListener implements View.OnClickListener {
        final WHGTMKY_ActivityMemberGroup activity;
        CloseClickListener(WHGTMKY_ActivityMemberGroup activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            activity.setResult(Activity.RESULT_CANCELED, new Intent());
            activity.finish();
        }
    }

    /**
     * Each delivery replaces members and builds a fresh adapter. If a number is added before the
     * first load finishes, the second load therefore replaces the list wholesale rather than
     * merging into it.
     */
    static class DataCallback implements WHGTMKY_ContactDetails.SendData{
        final WHGTMKY_ActivityMemberGroup activity;
        DataCallback(WHGTMKY_ActivityMemberGroup activity) {
            this.activity = activity;
        }
        @Override
        public void sendData(ArrayList<WHGTMKY_MembeRModel> members) {
            activity.members = members;
            activity.memberAdapter = new WHGTMKY_MemberAdapter(activity, activity.members , new RemoveCallback(this));
            activity.memberAdapter.datasetchange(activity.members);
            activity.lv_membergroup.setAdapter(activity.memberAdapter);
        }
        /**
         * pos must index the same entry in both the group's number list and members, so the two
         * lists have to stay in the same order. The stored list is changed and saved first; then
         * the on-screen row is dropped and the adapter refreshed.
         */
        static class RemoveCallback implements WHGTMKY_MemberAdapter.RemoveMem{
            final DataCallback dataCallback;
            RemoveCallback(DataCallback dataCallback) {
                this.dataCallback = dataCallback;
            }
            @Override
            public void Remove(int pos) {
                dataCallback.activity.group.getArrNumber().remove(pos);
                dataCallback.activity.callPref.saveDataGroup(dataCallback.activity.groups);
                dataCallback.activity.members.remove(pos);
                dataCallback.activity.memberAdapter.datasetchange(dataCallback.activity.members);
            }
        }
    }

    static class BackClickListener implements View.OnClickListener {
        final WHGTMKY_ActivityMemberGroup activity;
        BackClickListener(WHGTMKY_ActivityMemberGroup activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the floating add button is routed here; other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.floating_member:
                showAddMemberDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is always canceled. Edits made on this screen have already been saved through
        // callPref at the time they were made.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                // The result must carry a serialized member under RESULT_DATA with at least one
                // number. Only the first number is added, so a contact with two numbers joins with
                // just the first.
                if (resultCode == Activity.RESULT_OK) {
                    WHGTMKY_MembeRModel pickedContact = (WHGTMKY_MembeRModel) data.getSerializableExtra(WHGTMKY_CallGlob.RESULT_DATA);
                    String number = pickedContact.getNumber().get(0);
                    numbers.add(number);
                    group.getArrNumber().add(number);
                    callPref.saveDataGroup(groups);
                    // A null members means the first load has not delivered yet, so the rows are
                    // reloaded from numbers, which now include the new one, instead of being
                    // appended to a list that does not exist.
                    if (members == null) {
                        getDataView();
                    } else {
                        members.add(pickedContact);
                        memberAdapter.datasetchange(members);
                    }
                    Toast.makeText(WHGTMKY_ActivityMemberGroup.this, "Success!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Shows a centered choice dialog with two paths: typing a number through WHGTMKY_OpenDialog,
     * or picking a contact through the picker activity. Either path dismisses the choice dialog
     * once its next step starts.
     */
    public void showAddMemberDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.whgmky_dialog_member, null);
        RelativeLayout main_lay = dialogView.findViewById(R.id.main_lay);
        // The dialog body is 889/1080 of the screen width by 604/1920 of its height, so a
        // 1080x1920 screen gives 889x604 px.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 889 / 1080, getResources().getDisplayMetrics().heightPixels * 604 / 1920);
        main_lay.setLayoutParams(params1);
        RelativeLayout ln_number = dialogView.findViewById(R.id.ln_number);
        RelativeLayout ln_contact = dialogView.findViewById(R.id.ln_contact);
        TextView msg = dialogView.findViewById(R.id.msg);
        ImageView numberIcon = dialogView.findViewById(R.id.number);
        ImageView contactIcon = dialogView.findViewById(R.id.mycontact);
        msg.setTypeface(face);
        // Both option icons are squares of 126/1080 of the screen width, for example 126 px at
        // 1080 px, with a 100 px left margin.
        RelativeLayout.LayoutParams params_number = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 126 / 1080, getResources().getDisplayMetrics().widthPixels * 126 / 1080);
        params_number.setMargins(100, 0, 0, 0);
        numberIcon.setLayoutParams(params_number);
        RelativeLayout.LayoutParams params_contact = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 126 / 1080, getResources().getDisplayMetrics().widthPixels * 126 / 1080);
        params_contact.setMargins(100, 0, 0, 0);
        contactIcon.setLayoutParams(params_contact);
        final Dialog mBottomSheetDialog = new Dialog(WHGTMKY_ActivityMemberGroup.this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();
        ln_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WHGTMKY_OpenDialog dialog = new WHGTMKY_OpenDialog(WHGTMKY_ActivityMemberGroup.this, "Add", "Add New Number Phone", true) {
                    WHGTMKY_ActivityMemberGroup activity = WHGTMKY_ActivityMemberGroup.this;
                    @Override
                    public void onActionClick(String number) {
                        if (number.isEmpty()) {
                            Toast.makeText(activity, "Number Phone Empty", Toast.LENGTH_SHORT).show();
                        } else {
                            activity.numbers.add(number);
                            activity.group.getArrNumber().add(number);
                            activity.callPref.saveDataGroup(activity.groups);
                            if (activity.members == null) {
                                activity.getDataView();
                            } else {
                                activity.members.add(activity.contactDetails.getRowContact(number.trim()));
                                activity.memberAdapter.datasetchange(activity.members);
                            }
                            Toast.makeText(activity, "Success!", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                dialog.show();
                mBottomSheetDialog.dismiss();
            }
        });
        ln_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen contact comes back through onActivityResult under PICK_CONTACT.
                startActivityForResult(new Intent(WHGTMKY_ActivityMemberGroup.this, WHGTMKY_ContactActivity.class), PICK_CONTACT);
                mBottomSheetDialog.dismiss();
            }
        });
    }
}
