/*
 * Lets the user edit one ringtone group's display settings: the full-screen flag and a cropped
 * background image. onCreate styles the toolbar. initAll then loads every group from
 * WHGTMKY_CallPref into the static list and takes the group at the intent's index as currentGroup,
 * and initData copies that group's flag onto the switch. Because currentGroup is an element of
 * groups, each change is made on it and then the whole list is saved back. A pick result goes to a
 * square crop whose output URI is stored on success. Tapping the background row or the preview
 * opens other video screens.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities.WHGTMKY_VideoList;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities.WHGTMKY_VideoPreview;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_SplashActivity22;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

public class WHGTMKY_SettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * prefs, groups and currentGroup are static and reassigned or refilled by each instance's
     * initAll, so they hold the data of the last screen opened.
     */
    public static WHGTMKY_CallPref prefs;
    /**
     * Cleared and refilled in getData; every save in this class writes this whole list.
     */
    public static ArrayList<RingtoneGroup> groups = new ArrayList<>();
    private CoordinatorLayout coordinatorLayout;
    private SwitchCompat fullscreenSwitch;
    private RelativeLayout screenBgrLayout;
    private ImageView bgrPortImage;
    /**
     * Refers to an element of groups, not a copy, so edits made through it reach the list that
     * gets saved.
     */
    public static RingtoneGroup currentGroup;
    /**
     * Index into groups taken from the intent extra; it defaults to 0 when the extra is absent.
     */
    private int pos;
    private Toolbar toolbar;
    private ImageView img_preview;

    private void findId() {
        this.fullscreenSwitch = (SwitchCompat) findViewById(R.id.sw_fullscreen);
        // The switch size scales from a 1080x1920 design as width*130/1080 by height*74/1920,
        // truncated; a 720x1280 screen gives 86 by 49 px. Multiplying before dividing keeps the
        // fraction from truncating to zero.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*130/1080,getResources().getDisplayMetrics().heightPixels*74/1920);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        // The right margin is a fixed 30 px and does not scale with the screen.
        param.setMargins(0,0,30,0);
        this.fullscreenSwitch.setLayoutParams(param);
        this.screenBgrLayout = (RelativeLayout) findViewById(R.id.rl_screen_bgr);
        this.bgrPortImage = (ImageView) findViewById(R.id.img_bgr_port);
        // This listener is attached before initData calls setChecked, so that call reaches
        // onCheckedChanged whenever it changes the state, and the groups are saved once.
        this.fullscreenSwitch.setOnCheckedChangeListener(this);
        this.screenBgrLayout.setOnClickListener(this);
    }

    /**
     * Sets the toolbar as the action bar with an up arrow; initToolBar repeats this and also
     * blanks the title.
     */
    private void initActionBar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Order matters: prefs must exist before getData reads the groups, and findId must find the
     * switch before initData sets it.
     */
    private void initAll() {
        prefs = new WHGTMKY_CallPref(this);
        findId();
        initToolBar();
        getData();
    }

    private void getData() {
        pos = getIntent().getIntExtra(WHGTMKY_SplashActivity22.INDEX_MEMBERGROUP, 0);
        // Cleared first so that a reload does not append duplicates to the shared static list.
        WHGTMKY_SettingActivity.groups.clear();
        WHGTMKY_SettingActivity.groups.addAll(WHGTMKY_SettingActivity.prefs.getDataGroup());
        // An index outside the list throws here; onCreate's catch then skips initData, and the
        // switch is left unset.
        WHGTMKY_SettingActivity.currentGroup = WHGTMKY_SettingActivity.groups.get(this.pos);
    }

    /**
     * Only RESULT_OK and Crop.RESULT_ERROR are handled; any other result code, such as a cancelled
     * crop, changes nothing.
     */
    private void handleCrop(int code, Intent result) {
        if (code == RESULT_OK) {
            // The previous background file is removed, then the new output URI is stored and all
            // groups are saved at once.
            File file = new File(WHGTMKY_SettingActivity.currentGroup.getUriBackground());
            if (file.exists()) {
                file.delete();
            }
            WHGTMKY_SettingActivity.currentGroup.setUriBackground(Crop.getOutput(result).toString());
            WHGTMKY_SettingActivity.prefs.saveDataGroup(WHGTMKY_SettingActivity.groups);
            Toast.makeText(this, "Change Success", Toast.LENGTH_SHORT).show();
        } else if (code == Crop.RESULT_ERROR) {
            // coordinatorLayout is assigned in initToolBar, so this snackbar depends on initAll
            // having run.
            Snackbar.make(this.coordinatorLayout, Crop.getError(result).getMessage(), Snackbar.LENGTH_SHORT).show();
        }
    }

    private void startCrop(Uri source) {
        // One folder per ringtone title on external storage; mkdirs also creates any missing
        // parent folders.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoRingtoneYB/" + WHGTMKY_SettingActivity.currentGroup.getTitleRingtone());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The output name depends only on the title, so any earlier file with that name is deleted
        // before cropping.
        File file = new File(folder, "background" + WHGTMKY_SettingActivity.currentGroup.getTitleRingtone() + ".png");
        if (file.exists()) {
            file.delete();
        }
        // The crop is forced to 1:1. Its result returns to onActivityResult under request code
        // Crop.REQUEST_CROP.
        Crop.of(source, Uri.fromFile(file)).asSquare().start(this);
    }

    private void initData() {
        // Needs currentGroup from getData and the switch from findId.
        this.fullscreenSwitch.setChecked(WHGTMKY_SettingActivity.currentGroup.isFullscreen());
    }

    private void initToolBar() {
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Replaces the SettingBackListener set in onCreate; both end with RESULT_CANCELED and
        // finish.
        this.toolbar.setNavigationOnClickListener(new SettingFinishListener(this));

        img_preview = findViewById(R.id.img_preview);

        ImageView img_fullscreen = findViewById(R.id.img_fullscreen);
        // The icon is square with side width*127/1080, which is 127 px on a 1080-wide screen and
        // 84 px on a 720-wide one.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*127/1080, getResources().getDisplayMetrics().widthPixels*127/1080);
        img_fullscreen.setLayoutParams(params1);

        // Loaded once from assets and shared by the five labels below.
        Typeface font = Typeface.createFromAsset(getAssets(), "font/Montserrat-Medium_1.otf");
        ImageView img_bgr_port = findViewById(R.id.img_bgr_port);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*127/1080, getResources().getDisplayMetrics().widthPixels*127/1080);
        img_bgr_port.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*127/1080, getResources().getDisplayMetrics().widthPixels*127/1080);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params3.setMargins(0,0,30,0);
        img_preview.setLayoutParams(params3);
        // Opens the preview screen without any extras.
        img_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WHGTMKY_SettingActivity.this, WHGTMKY_VideoPreview.class);
                startActivity(intent);

            }
        });

        TextView title = findViewById(R.id.title);
        TextView txt_settings = findViewById(R.id.txt_settings);
        TextView txt_orientation = findViewById(R.id.txt_orientation);
        TextView txt_background = findViewById(R.id.txt_background);
        TextView txt_msg = findViewById(R.id.txt_msg);

        title.setTypeface(font);
        txt_settings.setTypeface(font);
        txt_orientation.setTypeface(font);
        txt_background.setTypeface(font);
        txt_msg.setTypeface(font);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every Exception and Error, including a null data intent, is swallowed, so a failed pick
        // or crop leaves the screen unchanged without a message.
        try {
            // A successful pick starts cropping the picked URI; a crop result with any code goes
            // to handleCrop.
            if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
                startCrop(data.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                handleCrop(resultCode, data);
            }
        } catch (Exception ignored) {
        } catch (Error ignored) {}
    }

    /**
     * Reports RESULT_CANCELED to the caller; changes are saved as they happen, so no data is
     * returned.
     */
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Writes the flag into the current group and persists the whole list on every toggle.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        WHGTMKY_SettingActivity.currentGroup.setFullscreen(isChecked);
        WHGTMKY_SettingActivity.prefs.saveDataGroup(WHGTMKY_SettingActivity.groups);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_screen_bgr:
                // The string concatenation turns a null title into text instead of failing.
                Toast.makeText(this, ""+WHGTMKY_SettingActivity.currentGroup.getTitleRingtone(), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(this, WHGTMKY_VideoList.class);
                intent.putExtra("check",true);
                startActivity(intent);
                return;
            // sw_fullscreen falls through to default; its toggles are handled in onCheckedChanged
            // instead.
            case R.id.sw_fullscreen:
            default: return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whgmky_activity_setting);
        Window window = getWindow();
        // Everything after setContentView runs in one try, so a failure stops the rest of the
        // setup silently; for example, an error in initActionBar skips initAll.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.text_color_hint));
            }
            initActionBar();

            // The back icon is rescaled to a square of width*84/1080, which is 84 px on a
            // 1080-wide screen; the cast requires the drawable to be a BitmapDrawable.
            Bitmap backBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.back_unpressed)).getBitmap();
            int width = getResources().getDisplayMetrics().widthPixels*84/1080;
            int height = getResources().getDisplayMetrics().widthPixels*84/1080;
            Bitmap bitmapResized = Bitmap.createScaledBitmap(backBitmap, width, height, true);
            BitmapDrawable icon = new BitmapDrawable(getResources(), bitmapResized);
            toolbar.setNavigationIcon(icon);
            // This listener is replaced by initToolBar during initAll.
            toolbar.setNavigationOnClickListener(new SettingBackListener(this));

            initAll();
            initData();
        } catch (Exception ignored) {
        } catch (Error ignored) {}
    }

    /**
     * Toolbar navigation handler once initToolBar has run; it has the same effect as
     * onBackPressed.
     */
    class SettingFinishListener implements View.OnClickListener {
        WHGTMKY_SettingActivity activity;

        SettingFinishListener(WHGTMKY_SettingActivity act) {
            this.activity = act;
        }

        public void onClick(View v) {
            this.activity.setResult(RESULT_CANCELED, new Intent());
            this.activity.finish();
        }
    }

    /**
     * Delegates to onBackPressed so that both back paths give the same result.
     */
    class SettingBackListener implements View.OnClickListener {
        WHGTMKY_SettingActivity activity;

        SettingBackListener(WHGTMKY_SettingActivity act) {
            this.activity = act;
        }

        public void onClick(View v) {
            this.activity.onBackPressed();
        }
    }
}
