/*
 * Runs the app's main settings screen, where the user sets up the incoming-call video ringtone and
 * manages ringtone groups. On startup it asks for permissions, clears the storage folder on the
 * first run, recreates it, and records its defaultSetting subfolder in WHGTMKY_CallPref. The crop
 * and trim flows later read that folder path. The ringtone, default-ringtone, fullscreen and
 * vibrator switches write straight through pref. The default call screen can be a trimmed video
 * (gallery pick, trim activity, result 113) or a cropped image (Crop pick, beginCrop, handleCrop).
 * The cropToScreenDef flag, set before a pick starts, decides which settings slot a crop fills. A
 * navigation drawer switches between the settings panel and an expandable list of groups; the
 * list, its adapter and pref share the same groups list, which is edited in place and then saved.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities.WHGTMKY_StickerGridActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities.WHGTMKY_VideoList;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities.WHGTMKY_priv_policy;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.parser.WHGTMKY_Globals;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_VideoTrimActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.MediaFileManager;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.MediaItem;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_SettingActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3.WHGTMKY_PreviewActivity;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CallSettings;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.GroupedMember;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.MemberSwipeAdapter;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.WHGTMKY_ActivityMemberGroup;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.utils.FileUtils;

/**
 * One onClick, onCheckedChanged and onItemClick serve every view that registers this activity as
 * its listener; each switches on the view id.
 */
public class WHGTMKY_SplashActivity22 extends AppCompatActivity
        implements View.OnClickListener, OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Intent extra key that carries the chosen group's position to the member and setting screens.
     * It is public static but not final, so any code can reassign it.
     */
    public static String INDEX_MEMBERGROUP = "INDEX_MEMBERGROUP";
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    public static final String EXTRA_VIDEO_OUT_PATH = "EXTRA_VIDEO_OUT_PATH";
    /**
     * Extra key read from the trim activity's result intent (request 113) to get the URI string of
     * the trimmed video.
     */
    public static final String URI_RESULT = "URI_RESULT";
    private boolean cropToScreenDef = true;
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ArrayList<GroupedMember> members = new ArrayList<>();
    private MemberSwipeAdapter settingsHolder;
    private ExpandableListView ex_group;
    private ExpandableRingtoneAdapter groupAdapter;
    /**
     * The same list object is handed to ExpandableRingtoneAdapter, so add and remove below change
     * it in place and then call notifyDataSetChanged and pref.saveDataGroup.
     */
    private ArrayList<RingtoneGroup> groups;
    private ArrayList<String> groupTitles;
    private ListView lv_member;
    private String type;
    /**
     * In-memory copy of the call settings. Every change is written back with
     * pref.saveDataSettting, and onResume reloads it because other screens save settings too.
     */
    private CallSettings settingsData;
    private WHGTMKY_CallPref pref;
    private static final int REQ_CODE_GALLERY_CAMERA = 122;
    private ImageView img_bgr_port;
    private ImageView img_video_def;
    Typeface face;
    private RelativeLayout rl_screen_def;
    private RelativeLayout rl_screen_bgr;
    private RelativeLayout rl_photo_screen_def;
    private ImageView floating_preview;
    private ImageView floating_group;
    private SwitchCompat sw_ringtone;
    private SwitchCompat sw_ringtone_def;
    private SwitchCompat sw_vibrator;
    private SwitchCompat sw_fullscreen;
    private FrameLayout lo_group;
    private RelativeLayout lo_setting;
    private DrawerLayout drawer_layout;
    private ImageView img_ic_play;
    private String name;
    private NavigationView navigation_view;
    private Toolbar toolbar;
    private ProgressBar pb_load;
    private AlertDialog pickDialog;
    /**
     * Editor for the default shared preferences in share. It is rebuilt by each handler that
     * writes the Is_video, Is_default_video, from_assets or image_path keys and is committed right
     * away.
     */
    SharedPreferences.Editor editor;
    SharedPreferences share;
    private CoordinatorLayout coordinator_layout;

    /**
     * The order matters: pref must exist before checkFirst and checkFolderApp use it, and
     * checkFolderApp must store the folder path before any crop or trim can run.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whgmky_activity_main1);
        // This is the default shared preferences file, separate from the "pref" file that
        // getpreferences reads.
        this.share = PreferenceManager.getDefaultSharedPreferences(this);
        if (VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.text_color_hint));
        }
        this.face = Typeface.createFromAsset(getAssets(), "font/Montserrat-Medium_1.otf");
        // Permission and system-settings screens are launched before the layout is wired up. Below
        // API 23 the notification settings screen is opened only on the first launch.
        createPermission();
        this.groups = new ArrayList<>();
        this.pref = new WHGTMKY_CallPref(this);
        this.settingsData = this.pref.getDataSettting();
        // checkFirst may delete the whole VideoRingtoneYB folder, so it runs before
        // checkFolderApp, which recreates the folder and its defaultSetting subfolder.
        checkFirst();
        checkFolderApp();
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);
        this.coordinator_layout = (CoordinatorLayout) this.findViewById(R.id.coordinator_layout);
        this.drawer_layout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        if (this.drawer_layout != null && (this.name != null || this.type != null)) {
            this.drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        this.navigation_view = (NavigationView) this.findViewById(R.id.navigation_view);
        this.navigation_view.setNavigationItemSelectedListener(new NavigationItemListener(this));
        this.lo_group = (FrameLayout) this.findViewById(R.id.lo_group);
        this.lo_setting = (RelativeLayout) this.findViewById(R.id.lo_setting);
        this.initSettingViews();
        this.rl_screen_def = (RelativeLayout) this.findViewById(R.id.rl_screen_def);
        this.rl_photo_screen_def = (RelativeLayout) this.findViewById(R.id.rl_photo_screen_def);
        // This must run before setSettingListeners, because it is where rl_screen_bgr is found;
        // attaching a listener to it earlier would hit a null field.
        this.initFloatingButtons();
        this.sw_ringtone.setOnCheckedChangeListener(this);
        this.setSettingListeners();
        this.floating_preview.setOnClickListener(this);
        this.floating_group.setOnClickListener(this);
        // The listeners are already attached, so the setChecked calls inside refreshSettingViews
        // fire onCheckedChanged for each switch whose state changes, and the loaded value is saved
        // again.
        this.showSettingView();
        // Groups are loaded here, but the list adapter is only built when the group view is first
        // shown through setupGroupList.
        this.groups.addAll(this.pref.getDataGroup());
        this.groupTitles = new ArrayList<>();
        // The child click handler picks its action by child position 0, 1 or 2, in the same order
        // as these three titles.
        this.groupTitles.add("Member Group");
        this.groupTitles.add("Setting Group");
        this.groupTitles.add("Remove Group");
        Bitmap bitmap = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.menu)).getBitmap();
        // The icon is scaled from a 1080x1920 design with integer division. On a 720x1280 screen,
        // 720*65/1080 = 43 and 1280*55/1920 = 36, so the menu bitmap becomes 43x36 px.
        int d_width = this.getResources().getDisplayMetrics().widthPixels * 65 / 1080;
        int d_height = this.getResources().getDisplayMetrics().heightPixels * 55 / 1920;
        this.toolbar.setNavigationIcon(new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(bitmap, d_width, d_height, true)));
        this.toolbar.setNavigationOnClickListener(new NavigationButtonListener(this));
    }

    /**
     * On API 23 and above, only permissions not yet granted are added to permissionsList; below 23
     * the list is left as it is.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if(VERSION.SDK_INT >= 23 && this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return true;
        } else {
            return true;
        }
    }

    /**
     * The destination file is deleted first, so the crop writes a new file. asSquare fixes a 1:1
     * aspect ratio, and start(this) returns to onActivityResult with Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        // cropToScreenDef picks which slot the crop fills: true writes default_file_def.png and later
        // the screen-def URI, false writes default_photo_screen_full.png and later the full-screen
        // URI. It is a plain field, so it resets to true if the activity is recreated.
        if (cropToScreenDef) {
            // The folder path comes from pref and was set by checkFolderApp in onCreate. mkdirs
            // runs again in case the folder was removed since then.
            File folder = new File(pref.getDefaultSettingFolderPath());
            if (!folder.exists()) folder.mkdirs();
            File file = new File(folder, "default_file_def.png");
            if (file.exists()) file.delete();
            Uri destination = Uri.fromFile(file);
            Crop.of(source, destination).asSquare().start(this);
        } else {
            File folder = new File(pref.getDefaultSettingFolderPath());
            if (!folder.exists()) folder.mkdirs();
            File file = new File(folder, "default_photo_screen_full.png");
            if (file.exists()) file.delete();
            Uri destination = Uri.fromFile(file);
            Crop.of(source, destination).asSquare().start(this);
        }
    }

    /**
     * The first-run flag lives in WHGTMKY_CallPref, so the wipe of VideoRingtoneYB happens on one
     * launch only, before checkFolderApp rebuilds the folder.
     */
    private void checkFirst() {
        // The flag is cleared on the first run whether or not the folder existed. A delete
        // failure is logged and does not stop the flag being cleared.
        if (pref.getCheckFirst()) {
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoRingtoneYB");
            if (dir.exists()) {
                try {
                    DirectoryUtils.deleteFile(dir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pref.setCheckFirst(false);
        }
    }

    /**
     * Runs on every launch and stores the defaultSetting path in pref each time. beginCrop and
     * startTrimActivity read it back from there as their output folder.
     */
    private void checkFolderApp() {
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoRingtoneYB");
        if (!folder.exists()) folder.mkdirs();

        File folder2 = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoRingtoneYB" + "/defaultSetting");
        pref.setDefaultSettingFolderPath(folder2.getPath());
        if (!folder2.exists()) folder2.mkdirs();
    }

    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{
                Manifest.permission.GET_TASKS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.MODIFY_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissionArrays, 11111);
        }
    }

    /**
     * Collects only the ungranted permissions and asks for all of them in one system request with
     * code 122. That code falls through to the default branch of onRequestPermissionsResult.
     */
    private void checkMultiplePermissions() {
        if(VERSION.SDK_INT >= 23) {
            ArrayList<String> permissionsNeeded = new ArrayList<>();
            ArrayList<String> permissionsList = new ArrayList<>();
            if(!this.addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Read Storage");
            }

            if(!this.addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Write Storage");
            }

            if(!this.addPermission(permissionsList, Manifest.permission.WRITE_SETTINGS)) {
                permissionsNeeded.add("Write Settings");
            }

            if(!this.addPermission(permissionsList, Manifest.permission.ANSWER_PHONE_CALLS)) {
                permissionsNeeded.add("ans phone calls");
            }

            if(!this.addPermission(permissionsList, Manifest.permission.CALL_PHONE)) {
                permissionsNeeded.add("Call Phone ");
            }

            if(!this.addPermission(permissionsList, Manifest.permission.READ_SMS)) {
                permissionsNeeded.add("Read SMS");
            }

            if(!this.addPermission(permissionsList, Manifest.permission.READ_CONTACTS)) {
                permissionsNeeded.add("Read Contacts");
            }

            if(!this.addPermission(permissionsList, Manifest.permission.WRITE_CONTACTS)) {
                permissionsNeeded.add("Write Contacts");
            }

            if(!this.addPermission(permissionsList, Manifest.permission.MODIFY_PHONE_STATE)) {
                permissionsNeeded.add("Modify Phone State");
            }

            if(!this.addPermission(permissionsList, Manifest.permission.GET_TASKS)) {
                permissionsNeeded.add("Get Tasks");
            }

            if(!this.addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE)) {
                permissionsNeeded.add("Read Phone State");
            }
            // If every permission is already granted the list stays empty and no request is made.
            if(permissionsList.size() > 0) {
                this.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 122);
            }
        }

    }

    /**
     * On API 23 and above, three steps run in a row: the runtime permission request, the overlay
     * settings screen when overlay is not allowed, and the notification listener settings when
     * this package is not listed.
     */
    private void createPermission() {
        if (VERSION.SDK_INT >= 23) {
            this.checkMultiplePermissions();

            this.overlayPermission();

            // The secure setting holds the enabled listener components as one string, so a
            // substring check for the package name is enough to tell whether any of this app's
            // listeners is enabled. A null value counts as not enabled.
            String enabledNotificationListeners = Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
            if (enabledNotificationListeners == null
                    || !enabledNotificationListeners.contains(this.getApplicationContext().getPackageName()))
                this.manageNotificationPermission();
        } else {
            // The "firsttime" flag defaults to true, so a fresh install opens the notification
            // settings once. The flag is then committed as false.
            if (this.getpreferences("firsttime", true)) {
                this.manageNotificationPermission();
                // The same file and mode that getpreferences reads.
                Editor prefEditor = this.getSharedPreferences("pref", MODE_PRIVATE).edit();
                prefEditor.putBoolean("firsttime", false);
                prefEditor.commit();
            }
        }
    }

    /**
     * Each call to setupGroupList builds a new adapter over the same groups list, so the view
     * shows the current in-memory groups.
     */
    private void showGroupView() {
        this.lo_group.setVisibility(View.VISIBLE);
        this.lo_setting.setVisibility(View.GONE);
        this.setupGroupList();
    }

    /**
     * One LayoutParams object is shared by all four switches. At 1080x1920 each switch is 130x74
     * px; at 720 width the width is 720*130/1080 = 86 px.
     */
    private void initSettingViews() {

        this.sw_ringtone = (SwitchCompat) this.findViewById(R.id.sw_ringtone);
        this.sw_ringtone_def = (SwitchCompat) this.findViewById(R.id.sw_ringtone_def);
        this.sw_fullscreen = (SwitchCompat) this.findViewById(R.id.sw_fullscreen);
        this.sw_vibrator = (SwitchCompat) this.findViewById(R.id.sw_vibrator);
        // The vibrator state is read from pref before any listener is attached, so this setChecked
        // does not write the value back.
        sw_vibrator.setChecked(this.pref.getVibrator());
        RelativeLayout.LayoutParams switchLayout = new RelativeLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 130 / 1080, this.getResources().getDisplayMetrics().heightPixels * 74 / 1920);
        switchLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        this.sw_ringtone.setLayoutParams(switchLayout);
        this.sw_ringtone_def.setLayoutParams(switchLayout);
        this.sw_fullscreen.setLayoutParams(switchLayout);
        this.sw_vibrator.setLayoutParams(switchLayout);
        this.img_video_def = (ImageView) this.findViewById(R.id.img_video_def);
        this.img_bgr_port = (ImageView) this.findViewById(R.id.img_bgr_port);
        // Both sides use widthPixels, so each icon is square: 127 px at 1080 width, 84 px at 720
        // width (91440/1080, truncated).
        RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 127 / 1080, this.getResources().getDisplayMetrics().widthPixels * 127 / 1080);
        ((ImageView) this.findViewById(R.id.img_video_ringtone)).setLayoutParams(imgLayout);
        ((ImageView) this.findViewById(R.id.img_vibrator)).setLayoutParams(imgLayout);
        ((ImageView) this.findViewById(R.id.img_ringtone_def)).setLayoutParams(imgLayout);
        ((ImageView) this.findViewById(R.id.img_video_def)).setLayoutParams(imgLayout);
        ((ImageView) this.findViewById(R.id.img_ic_play)).setLayoutParams(imgLayout);
        ((ImageView) this.findViewById(R.id.img_ic_photo)).setLayoutParams(imgLayout);
        ((ImageView) this.findViewById(R.id.img_fullscreen)).setLayoutParams(imgLayout);
        ((ImageView) this.findViewById(R.id.img_bgr_port)).setLayoutParams(imgLayout);
    }

    /**
     * rl_screen_bgr must already have been found by initFloatingButtons, and rl_screen_def and
     * rl_photo_screen_def by onCreate, before this runs.
     */
    private void setSettingListeners() {
        this.sw_ringtone_def.setOnCheckedChangeListener(this);
        this.sw_fullscreen.setOnCheckedChangeListener(this);
        this.sw_vibrator.setOnCheckedChangeListener(this);
        this.rl_screen_def.setOnClickListener(this);
        this.rl_photo_screen_def.setOnClickListener(this);
        this.rl_screen_bgr.setOnClickListener(this);
    }

    /**
     * Used by the drawer's setting item; it refreshes the switches from settingsData before the
     * drawer closes.
     */
    private void showSettingsAndCloseDrawer() {
        this.showSettingView();
        this.drawer_layout.closeDrawers();
    }

    /**
     * Reads from the private "pref" preferences file, the same file createPermission writes the
     * "firsttime" flag to.
     */
    private Boolean getpreferences(String key, Boolean defaultValue) {
        return this.getSharedPreferences("pref", MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * Used by the drawer's group item; showGroupView rebuilds the group list adapter before the
     * drawer closes.
     */
    private void showGroupsAndCloseDrawer() {
        this.showGroupView();
        this.drawer_layout.closeDrawers();
    }

    private void initFloatingButtons() {
        this.rl_screen_bgr = (RelativeLayout) this.findViewById(R.id.rl_screen_bgr);

        this.img_ic_play = (ImageView) this.findViewById(R.id.img_ic_play);
        this.floating_preview = (ImageView) this.findViewById(R.id.floating_preview);
        this.floating_group = (ImageView) this.findViewById(R.id.floating_group);
        // The add-group button is square, sized from the screen width: 130 px at 1080 width and 86
        // px at 720 width.
        FrameLayout.LayoutParams floating_group_params = new FrameLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 130 / 1080, this.getResources().getDisplayMetrics().widthPixels * 130 / 1080);
        floating_group_params.setMargins(0, 0, 30, 30);
        // The 30 px margins are raw pixels and are not scaled.
        floating_group_params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.floating_group.setLayoutParams(floating_group_params);
    }

    /**
     * On success, the slot's old file is handed to MediaFileManager.deleteImage, the crop output
     * URI string replaces it in settingsData, and the settings are saved at once.
     * Crop.RESULT_ERROR shows the error's message.
     */
    private void handleCrop(int resultCode, Intent result) {
        // This must read the same cropToScreenDef value that beginCrop used. Only the click handlers
        // that start a pick change it.
        if (cropToScreenDef) {
            // A cancelled crop matches neither branch and leaves the settings untouched.
            if (resultCode == RESULT_OK) {
                final File oldScreenDefFile = new File(settingsData.getUriScreenDef());
                if (oldScreenDefFile.exists()) MediaFileManager.deleteImage(WHGTMKY_SplashActivity22.this, oldScreenDefFile);
                // Choosing an image for the default screen also sets the video flag to false, so
                // the preview and the play badge treat this slot as a still image.
                settingsData.setUriScreenDef(Crop.getOutput(result).toString());
                settingsData.setVideo(false);
                pref.saveDataSettting(settingsData);
                // The same change is mirrored into the default shared preferences under the keys
                // Is_default_video, Is_video, from_assets and image_path, with commit writing them
                // at once.
                editor = share.edit();
                editor.putBoolean("Is_default_video", false);
                editor.putBoolean("Is_video", false);
                editor.putBoolean("from_assets", false);
                editor.putString("image_path", settingsData.getUriScreenDef());
                editor.commit();
                img_ic_play.setVisibility(View.GONE);
                img_video_def.setImageResource(R.drawable.pickvideofile);
                Snackbar.make(this.coordinator_layout, "Change Success", Snackbar.LENGTH_SHORT).show();
            } else if (resultCode == Crop.RESULT_ERROR) {
                Snackbar.make(this.coordinator_layout, Crop.getError(result).getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            if (resultCode == RESULT_OK) {
                final File oldScreenFullFile = new File(settingsData.getUriScreenFull());
                if (oldScreenFullFile.exists()) MediaFileManager.deleteImage(WHGTMKY_SplashActivity22.this, oldScreenFullFile);
                // The full-screen slot changes only its URI; the video flag and the mirrored
                // shared-preference keys are left as they were.
                settingsData.setUriScreenFull(Crop.getOutput(result).toString());
                pref.saveDataSettting(settingsData);
                img_bgr_port.setImageResource(R.drawable.pickphotofile);
                Snackbar.make(this.coordinator_layout, "Change Success", Snackbar.LENGTH_SHORT).show();
            } else if (resultCode == Crop.RESULT_ERROR) {
                Snackbar.make(this.coordinator_layout, Crop.getError(result).getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The child click listener is attached each time a new adapter is set, so group actions work
     * after every switch back to the group view.
     */
    private void setupGroupList() {
        this.ex_group = (ExpandableListView) this.findViewById(R.id.ex_group);
        this.groupAdapter = new ExpandableRingtoneAdapter(this, this.groups, this.groupTitles);
        this.ex_group.setAdapter(this.groupAdapter);
        this.ex_group.setOnChildClickListener(new GroupChildClickListener(this));
    }

    /**
     * Copies the three call switches from settingsData. The vibrator switch is not refreshed here
     * because its state is kept through pref.getVibrator instead.
     */
    private void refreshSettingViews() {
        this.sw_ringtone.setChecked(this.settingsData.isbRingtone());
        this.sw_ringtone_def.setChecked(this.settingsData.isbRingtoneDef());
        this.sw_fullscreen.setChecked(this.settingsData.isbFullscreen());
        if (this.settingsData.getUriScreenDef() != null && !this.settingsData.getUriScreenDef().isEmpty())
            this.img_video_def.setImageResource(R.drawable.pickvideofile);
        else img_video_def.setImageResource(R.drawable.pickvideofile);

        if (this.settingsData.getUriScreenFull() != null && !this.settingsData.getUriScreenFull().isEmpty())
            this.img_bgr_port.setImageResource(R.drawable.pickphotofile);
        else img_bgr_port.setImageResource(R.drawable.pickphotofile);

        // The play badge follows the video flag that the trim result or the image crop last saved.
        if (settingsData.isVideo()) img_ic_play.setVisibility(View.VISIBLE);
        else img_ic_play.setVisibility(View.GONE);
    }

    @SuppressLint("WrongConstant")
    private void showSettingView() {
        this.lo_group.setVisibility(View.GONE);
        this.lo_setting.setVisibility(View.VISIBLE);
        this.refreshSettingViews();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK opens the system notification listener settings as a separate task on
     * top of this screen.
     */
    private void manageNotificationPermission() {
        this.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens whatever URI the more_app string resource holds, using any app that handles
     * ACTION_VIEW for it.
     */
    private void more() {
        this.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(this.getResources().getString(R.string.more_app))));
    }

    /**
     * The overlay settings screen is started for result code 1011. When it returns,
     * onActivityResult goes on to open the notification listener settings.
     */
    private void overlayPermission() {
        if (VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                this.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.getPackageName())), 1011);
                return;
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
    }

    /**
     * Without storage read permission, this asks for it with code 101; once granted,
     * onRequestPermissionsResult calls this method again. With permission, it starts the video
     * chooser, whose result comes back as request 1.
     */
    private void pickFromGallery() {
        if (pickDialog != null && this.pickDialog.isShowing()) {
            pickDialog.cancel();
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.permission_read_storage_rationale), 101);
        } else {
            // setAction below replaces ACTION_PICK, so the chooser offers ACTION_GET_CONTENT
            // providers filtered to video MIME types.
            Intent intent = new Intent(Intent.ACTION_PICK);
            //only video files can be selected
            intent.setType("video/*");
            //allows to select data and return it
            intent.setAction(Intent.ACTION_GET_CONTENT);
            //starts new activity to select file and return data
            startActivityForResult(Intent.createChooser(intent, "Select Video"), 1);
        }
    }

    /**
     * If the user has already denied this permission, a rationale dialog appears first; OK asks
     * again and Cancel does nothing. Otherwise the system prompt is shown directly.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_title_rationale));
            builder.setMessage(rationale);
            builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(WHGTMKY_SplashActivity22.this , new String[]{permission}, requestCode);
                }
            });
            builder.setNegativeButton(getString(R.string.label_cancel), null);
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * FileUtils.getPath turns the picked content URI into a file path for the trimmer, and the
     * output goes to the defaultSetting folder. The result comes back as request 113.
     */
    private void startTrimActivity(@NonNull Uri uri) {
        Intent intent = new Intent(this, WHGTMKY_VideoTrimActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, FileUtils.getPath(this, uri));
        intent.putExtra(EXTRA_VIDEO_OUT_PATH, pref.getDefaultSettingFolderPath());
        startActivityForResult(intent, 113);
    }

    /**
     * The request codes are checked one after another, and each call carries one code: 1011
     * overlay, Crop pick and crop, 1 video pick, 113 trim, and 11 for the group screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The overlay screen's result code is ignored; returning from it always leads on to the
        // notification listener settings.
        if (requestCode == 1011) manageNotificationPermission();

        // A pick returns to beginCrop only on RESULT_OK, while every crop result, cancelled ones
        // too, reaches handleCrop so it can show Crop errors.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }

        // A successful pick with a null data URI shows a toast and never opens the trimmer.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final Uri selectedUri = result.getData();
            if (selectedUri != null) {
                startTrimActivity(selectedUri);
            } else {
                Toast.makeText(WHGTMKY_SplashActivity22.this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == 113) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The trimmed video is opened in an external viewer before any settings
                    // change. If that start throws, for example because no app handles video/mp4,
                    // the catch shows a snackbar and settingsData keeps its old value.
                    String uri = result.getStringExtra(URI_RESULT);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.setDataAndType(Uri.parse(uri), "video/mp4");
                    startActivity(intent);

                    // The previous default-screen file, whether an image or a video, is handed to
                    // MediaFileManager.deleteImage before the new URI takes its place.
                    final File oldScreenDefFile = new File(settingsData.getUriScreenDef());

                    if (oldScreenDefFile.exists()) {
                        MediaFileManager.deleteImage(WHGTMKY_SplashActivity22.this, oldScreenDefFile);
                    }

                    settingsData.setUriScreenDef(uri);
                    // Marks the default screen as a video, which turns on the play badge; the
                    // shared-preference mirror gets Is_video true below.
                    settingsData.setVideo(true);

                    pref.saveDataSettting(settingsData);
                    img_ic_play.setVisibility(View.VISIBLE);

                    editor = share.edit();
                    editor.putBoolean("Is_default_video", false);
                    editor.putBoolean("Is_video", true);
                    editor.commit();

                    img_video_def.setImageResource(R.drawable.pickvideofile);
                } catch (Exception e) {
                    Snackbar.make(coordinator_layout, "Error, Try Again!", Snackbar.LENGTH_SHORT).show();
                } catch (Error e) {

                }
            } else if (resultCode == RESULT_CANCELED) {
                Snackbar.make(coordinator_layout, "Error, Try Again!", Snackbar.LENGTH_SHORT).show();
            }
        }

        // Only a RESULT_CANCELED return from the member or setting screen reloads the groups from
        // pref, in place, so the adapter's list and this field stay the same object.
        if (requestCode == 11 && resultCode == RESULT_CANCELED) {
            try {
                this.groups.clear();
                this.groups.addAll(this.pref.getDataGroup());
                this.groupAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            } catch (Error e) {

            }
        }
    }

    /**
     * Opens the drawer when the toolbar's scaled menu icon is tapped.
     */
    class NavigationButtonListener implements View.OnClickListener {
        WHGTMKY_SplashActivity22 activity;

        NavigationButtonListener(final WHGTMKY_SplashActivity22 activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.drawer_layout.openDrawer(activity.navigation_view);
        }
    }

    /**
     * Handles the drawer's menu items: switching between the two panels, store and share intents,
     * and the privacy screen.
     */
    class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
        final WHGTMKY_SplashActivity22 activity;

        NavigationItemListener(final WHGTMKY_SplashActivity22 activity) {
            this.activity = activity;
        }

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.navigation_group: {

                    this.activity.showGroupsAndCloseDrawer();
                    break;
                }
                case R.id.navigation_setting: {

                    this.activity.showSettingsAndCloseDrawer();
                    break;
                }
                // The market: URI is tried first; when no app handles it,
                // ActivityNotFoundException falls back to the web store page for the same package
                // id.
                case R.id.navigation_rate: {

                    try {
                        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.activity.getPackageName())));
                    }

                    this.activity.drawer_layout.closeDrawers();
                    break;

                }
                case R.id.navigation_more: {

                    this.activity.more();
                    this.activity.drawer_layout.closeDrawers();
                    break;
                }
                // Builds a plain-text share with the app name and a store link, shown through a
                // chooser so the user picks the target app.
                case R.id.share_app: {

                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, WHGTMKY_SplashActivity22.this.getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, "See " + WHGTMKY_SplashActivity22.this.getString(R.string.app_name) + " from - " + "https://play.google.com/store/apps/details?id=" + WHGTMKY_SplashActivity22.this.getPackageName());
                    WHGTMKY_SplashActivity22.this.startActivity(Intent.createChooser(intent, "Share Application"));

                    this.activity.drawer_layout.closeDrawers();
                    break;
                }
                // Unlike the other items, this one leaves the drawer open while the privacy screen
                // starts.
                case R.id.navigation_privacy: {

                    WHGTMKY_SplashActivity22.this.startActivity(new Intent(WHGTMKY_SplashActivity22.this, WHGTMKY_priv_policy.class));
                    break;
                }
            }

            // Returning true marks the selected item as handled for every id, including ones no
            // case matches.
            return true;
        }
    }

    /**
     * Maps child rows 0, 1 and 2 to the member screen, the setting screen and deletion for the
     * group at groupPosition.
     */
    class GroupChildClickListener implements ExpandableListView.OnChildClickListener {

        final WHGTMKY_SplashActivity22 activity;

        GroupChildClickListener(final WHGTMKY_SplashActivity22 activity) {
            this.activity = activity;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {
            switch (childPosition) {
                case 0: {
                    final Intent intent = new Intent(this.activity, WHGTMKY_ActivityMemberGroup.class);
                    intent.putExtra(WHGTMKY_SplashActivity22.INDEX_MEMBERGROUP, groupPosition);
                    // Both group screens use request 11, so when either returns cancelled,
                    // onActivityResult reloads the groups.
                    this.activity.startActivityForResult(intent, 11);
                    break;

                } case 1: {
                    final Intent intent = new Intent(this.activity, WHGTMKY_SettingActivity.class);
                    intent.putExtra(WHGTMKY_SplashActivity22.INDEX_MEMBERGROUP, groupPosition);
                    this.activity.startActivityForResult(intent, 11);
                    break;

                } case 2: {
                    // Deletion waits for YES; groupPosition is captured as final and used when the
                    // button is pressed.
                    AlertDialog.Builder confirmDeleteBuilder = new AlertDialog.Builder(this.activity);
                    confirmDeleteBuilder.setTitle("Confirm Delete");
                    confirmDeleteBuilder.setMessage("Are you sure you want delete this Group Member?");
                    confirmDeleteBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            try {
                                // The group's folder under VideoRingtoneYB is named by
                                // getTitleRingtone. A failed delete is logged, and the group is
                                // still removed from the list.
                                DirectoryUtils.deleteFile(new File(Environment.getExternalStorageDirectory() + File.separator + "VideoRingtoneYB/" + groups.get(groupPosition).getTitleRingtone()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The list is changed first, the adapter is told next, and then the
                            // updated list is saved, so the list, the screen and pref all agree.
                            groups.remove(groupPosition);
                            groupAdapter.notifyDataSetChanged();
                            pref.saveDataGroup(groups);
                        }
                    });

                    confirmDeleteBuilder.setNegativeButton("NO", new DeleteCancelListener(this));
                    confirmDeleteBuilder.show();
                    break;
                }
            }
            // Returning false leaves the click unhandled, so the list's own default handling still
            // runs.
            return false;
        }

        /**
         * The NO button only cancels the dialog; the group stays.
         */
        class DeleteCancelListener implements DialogInterface.OnClickListener {
            final GroupChildClickListener parentListener;

            DeleteCancelListener(final GroupChildClickListener parentListener) {
                this.parentListener = parentListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }

    }

    /**
     * Back first closes an open drawer and only leaves the activity when the drawer is already
     * shut.
     */
    @Override
    public void onBackPressed() {
        if (this.drawer_layout.isDrawerOpen(this.navigation_view))
            this.drawer_layout.closeDrawers();
        else super.onBackPressed();
    }

    /**
     * Every switch saves as soon as it changes, with no separate save step. This also runs when
     * refreshSettingViews calls setChecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton checkView, boolean isChecked) {
        switch (checkView.getId()) {
            case R.id.sw_ringtone: {
                settingsData.setbRingtone(isChecked);
                pref.saveDataSettting(settingsData);
                break;
            }
            case R.id.sw_ringtone_def: {
                settingsData.setbRingtoneDef(isChecked);
                pref.saveDataSettting(settingsData);
                break;
            }
            case R.id.sw_fullscreen: {
                settingsData.setbFullscreen(isChecked);
                pref.saveDataSettting(settingsData);
                break;
            }
            // The vibrator setting is kept apart from CallSettings, through pref.setVibrator, and
            // refreshSettingViews does not touch this switch.
            case R.id.sw_vibrator: {
                pref.setVibrator(isChecked);
                break;
            }
        }

    }

    /**
     * Shows a centred dialog with a name field. Add appends a new empty group with that name and
     * saves the list; Cancel only closes the dialog.
     */
    public void add_dialog() {
        final Dialog mBottomSheetDialog;

        @SuppressLint("ResourceType") View view = this.getLayoutInflater().inflate(R.layout.whgmky_member_add, null);
        RelativeLayout main_lay = (RelativeLayout) view.findViewById(R.id.main_lay);
        RelativeLayout.LayoutParams dialog_layout_Params = new RelativeLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 935 / 1080, this.getResources().getDisplayMetrics().heightPixels * 649 / 1920);
        main_lay.setLayoutParams(dialog_layout_Params);
        int width_dialog = this.getResources().getDisplayMetrics().widthPixels * 935 / 1080;
        // The field's top margin is a quarter of the dialog width: at 1080 width, 935/4 = 233 px.
        int marginTop = width_dialog / 4;

        RelativeLayout ln_number = (RelativeLayout) view.findViewById(R.id.ln_number);
        RelativeLayout.LayoutParams ln_number_layoutParams = new RelativeLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 800 / 1080, this.getResources().getDisplayMetrics().heightPixels * 120 / 1920);
        ln_number_layoutParams.setMargins(0, marginTop, 0, 0);
        ln_number_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ln_number.setLayoutParams(ln_number_layoutParams);

        final EditText edit_name = (EditText) view.findViewById(R.id.edit_name);
        edit_name.setTypeface(face);
        TextView hint = (TextView) view.findViewById(R.id.msg);
        final ImageView add_name = (ImageView) view.findViewById(R.id.add);
        ImageView cancel = (ImageView) view.findViewById(R.id.cancel);
        RelativeLayout.LayoutParams edit_layoutParams = new RelativeLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 800 / 1080, this.getResources().getDisplayMetrics().heightPixels * 120 / 1920);
        edit_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        edit_name.setLayoutParams(edit_layoutParams);
        hint.setTypeface(face);

        RelativeLayout.LayoutParams add_name_layoutParams = new RelativeLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 280 / 1080, this.getResources().getDisplayMetrics().heightPixels * 140 / 1920);
        // These 70 and 40 px margins are raw pixels and are not scaled like the sizes beside them.
        add_name_layoutParams.setMargins(0, 0, 70, 40);
        add_name_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        add_name_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        add_name.setLayoutParams(add_name_layoutParams);

        RelativeLayout.LayoutParams cancel_layoutParams = new RelativeLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 280 / 1080, this.getResources().getDisplayMetrics().heightPixels * 140 / 1920);
        cancel_layoutParams.setMargins(70, 0, 0, 40);
        cancel_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancel_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancel.setLayoutParams(cancel_layoutParams);

        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();

        add_name.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // Any text, even empty, becomes the group's title; the group starts with two
                    // empty lists, false and an empty string. An exception here is ignored, and
                    // the dialog still closes.
                    groups.add(new RingtoneGroup(edit_name.getText().toString(), new ArrayList(), new ArrayList(), false, ""));
                    groupAdapter.notifyDataSetChanged();
                    pref.saveDataGroup(groups);
                } catch (Exception e) {
                }
                mBottomSheetDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * One handler serves the floating buttons, the two screen rows and the pick rows; the rows
     * inside the dialogs also have their own listeners.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floating_group: {
                this.add_dialog();
                break;
            }
            case R.id.floating_preview: {

                WHGTMKY_Globals.CheckNet(this);
                // The preview uses the current default-screen URI and video flag, together with
                // the full-screen image and fullscreen switch from settingsData.
                MediaItem media_item = new MediaItem(this.settingsData.getUriScreenDef(), this.settingsData.isVideo());
                // Both pref writes are made before the preview activity starts, so they are saved
                // when it opens.
                this.pref.setCheckReciever(false);
                this.pref.saveDataVideoCall(new IncomingCallConfig("Video Ringtone", "Unknown", this.settingsData.getUriScreenFull(), this.settingsData.isbFullscreen(), media_item, false));
                this.startActivity(new Intent(this,  WHGTMKY_PreviewActivity.class));
                break;
            }
            case R.id.rl_screen_def: {
                source_choose();
                break;
            }
            // Setting the flag before the pick sends the later crop to
            // default_photo_screen_full.png and the full-screen URI.
            case R.id.rl_screen_bgr: {
                cropToScreenDef = false;
                Crop.pickImage(this);
                break;
            }
            case R.id.rl_photo_screen_def: {
                source_photo_choose();
                break;
            }

            case R.id.ll_pickvideo: {
                this.pickFromGallery();
                pickDialog.dismiss();
                break;

            } case R.id.ll_pickphoto: {
                cropToScreenDef = true;
                Crop.pickImage(this);
                pickDialog.dismiss();
                break;

            } case R.id.ll_pickdef: {
                defaultImage();
                pickDialog.dismiss();
                break;

            }
        }

    }

    /**
     * Dialog for the default-screen row: the first option opens the video list, the second starts
     * the gallery-to-trim flow, and the third calls defaultImage. Each option closes the dialog
     * after its action.
     */
    public void source_choose() {
        final Dialog mBottomSheetDialog;

        @SuppressLint("ResourceType") View view = this.getLayoutInflater().inflate(R.layout.whgmky_source_choose, null);
        RelativeLayout main_lay = (RelativeLayout) view.findViewById(R.id.main_lay);
        RelativeLayout.LayoutParams dialog_layout_Params = new RelativeLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 889 / 1080, this.getResources().getDisplayMetrics().heightPixels * 470 / 1920);
        main_lay.setLayoutParams(dialog_layout_Params);

        TextView txt_video = (TextView) view.findViewById(R.id.txt_video);
        TextView txt_photo = (TextView) view.findViewById(R.id.txt_photo);
        TextView txt_nochange = (TextView) view.findViewById(R.id.txt_nochange);
        txt_video.setTypeface(this.face);
        txt_photo.setTypeface(this.face);
        txt_nochange.setTypeface(this.face);

        // The left icon margin is one seventh of the dialog width: at 1080 width, 889/7 = 127 px;
        // at 720 width, 592/7 = 84 px.
        int margin_wh = this.getResources().getDisplayMetrics().widthPixels * 889 / 1080 / 7;
        ImageView video_img = (ImageView) view.findViewById(R.id.video_img);
        ImageView photo_img = (ImageView) view.findViewById(R.id.photo_img);
        LinearLayout.LayoutParams video_img_params = new LinearLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 125 / 1080, this.getResources().getDisplayMetrics().widthPixels * 125 / 1080);
        video_img_params.setMargins(margin_wh, 0, 0, 0);
        video_img_params.gravity = Gravity.CENTER_VERTICAL;
        video_img.setLayoutParams(video_img_params);
        LinearLayout.LayoutParams photo_img_params = new LinearLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 125 / 1080, this.getResources().getDisplayMetrics().widthPixels * 125 / 1080);
        photo_img_params.setMargins(margin_wh, 0, 0, 0);
        photo_img_params.gravity = Gravity.CENTER_VERTICAL;
        photo_img.setLayoutParams(photo_img_params);
        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();

        ((LinearLayout) view.findViewById(R.id.ll_pickvideo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The video list is started without a result code, so any change it makes reaches
                // this screen only through the settings reload in onResume.
                Intent intent = new Intent(WHGTMKY_SplashActivity22.this, WHGTMKY_VideoList.class);
                intent.putExtra("check", false);
                WHGTMKY_SplashActivity22.this.startActivity(intent);
                mBottomSheetDialog.dismiss();
            }
        });

        ((LinearLayout) view.findViewById(R.id.ll_pickphoto)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This option runs the same video pick and trim flow as pickFromGallery, with the
                // permission request first when needed.
                pickFromGallery();
                mBottomSheetDialog.dismiss();
            }
        });

        ((LinearLayout) view.findViewById(R.id.ll_pickdef)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WHGTMKY_SplashActivity22.this.defaultImage();
                mBottomSheetDialog.dismiss();
            }
        });
    }

    private void defaultImage() {

    }

    /**
     * Dialog for the photo row. Both the sticker grid and the gallery crop options set
     * cropToScreenDef to true first, so a crop that follows fills the default-screen slot.
     */
    public void source_photo_choose() {
        final Dialog mBottomSheetDialog;

        @SuppressLint("ResourceType") View view = this.getLayoutInflater().inflate(R.layout.whgmky_source_photo_choose, null);
        RelativeLayout main_lay = (RelativeLayout) view.findViewById(R.id.main_lay);
        RelativeLayout.LayoutParams dialog_layout_Params = new RelativeLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 889 / 1080, this.getResources().getDisplayMetrics().heightPixels * 470 / 1920);
        main_lay.setLayoutParams(dialog_layout_Params);

        TextView txt_video = (TextView) view.findViewById(R.id.txt_video);
        TextView txt_photo = (TextView) view.findViewById(R.id.txt_photo);
        TextView txt_nochange = (TextView) view.findViewById(R.id.txt_nochange);
        txt_video.setTypeface(this.face);
        txt_photo.setTypeface(this.face);
        txt_nochange.setTypeface(this.face);

        int margin_wh = this.getResources().getDisplayMetrics().widthPixels * 889 / 1080 / 7;
        ImageView video_img = (ImageView) view.findViewById(R.id.video_img);
        ImageView photo_img = (ImageView) view.findViewById(R.id.photo_img);
        LinearLayout.LayoutParams video_img_params = new LinearLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 125 / 1080, this.getResources().getDisplayMetrics().widthPixels * 125 / 1080);
        video_img_params.setMargins(margin_wh, 0, 0, 0);
        video_img_params.gravity = Gravity.CENTER_VERTICAL;
        video_img.setLayoutParams(video_img_params);
        LinearLayout.LayoutParams photo_img_params = new LinearLayout.LayoutParams(this.getResources().getDisplayMetrics().widthPixels * 125 / 1080, this.getResources().getDisplayMetrics().widthPixels * 125 / 1080);
        photo_img_params.setMargins(margin_wh, 0, 0, 0);
        photo_img_params.gravity = Gravity.CENTER_VERTICAL;
        photo_img.setLayoutParams(photo_img_params);
        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();

        ((LinearLayout) view.findViewById(R.id.ll_pickvideo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cropToScreenDef = true;
                WHGTMKY_SplashActivity22.this.startActivity(new Intent(WHGTMKY_SplashActivity22.this, WHGTMKY_StickerGridActivity.class));
                mBottomSheetDialog.dismiss();
            }
        });

        ((LinearLayout) view.findViewById(R.id.ll_pickphoto)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The crop pick returns through Crop.REQUEST_PICK to beginCrop, which writes
                // default_file_def.png because the flag is true.
                cropToScreenDef = true;
                Crop.pickImage(WHGTMKY_SplashActivity22.this);
                mBottomSheetDialog.dismiss();
            }
        });

        ((LinearLayout) view.findViewById(R.id.ll_pickdef)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WHGTMKY_SplashActivity22.this.defaultImage();
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Cancels a still-showing pickDialog while the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.pickDialog != null && this.pickDialog.isShowing()) {
            pickDialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        menuItem.getItemId();
        return true;
    }

    /**
     * Only code 101, the storage read request from pickFromGallery, is handled here; a grant
     * retries the pick. Every other code, including 122, goes to the default implementation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                }
                break;

            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded: the video list's player and the trimmer save the settings themselves.
        this.settingsData = this.pref.getDataSettting();
    }
}
