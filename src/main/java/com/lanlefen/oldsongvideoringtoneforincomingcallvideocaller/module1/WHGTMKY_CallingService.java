/*
 * Shows a full-screen overlay window for a ringing call, with the caller's name, number and
 * contact photo, a background image, an optional looping video, and accept and decline buttons.
 * onCreate reads preferences and posts a runnable to the main thread. When the receiver preference
 * is on, the runnable takes the number from WHGTMKY_CallingReceiver and matches it against stored
 * ringtone groups. It then builds an IncomingCallConfig from the matched group or from the default
 * settings, or stops the service. Otherwise it shows a stored configuration. showCallScreen
 * inflates and attaches the overlay, fills it from the fields set by those steps and starts
 * vibration, and onDestroy undoes each of these effects.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.internal.telephony.ITelephony;
import com.bumptech.glide.Glide;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_CallingReceiver;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.CheckedItem;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_GPS_NLService;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.MediaItem;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3.WHGTMKY_ContactDetails;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CallSettings;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.IncomingCallConfig;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WHGTMKY_CallingService extends Service {

    /**
     * Window parameters for the overlay, built in initView with a window type chosen by SDK level.
     */
    WindowManager.LayoutParams params;
    /**
     * Stays null until initView runs, so onDestroy removes mView only when the overlay was
     * actually set up.
     */
    WindowManager windowManager;
    private LayoutInflater inflate;
    private View mView;
    private FrameLayout main_ringcall;
    private ImageView img_background;
    private ImageView btn_decline;
    private ImageView btn_accept;
    private VideoView vv_ringring_no_fullscreen;
    private TextView tv_phone_name;
    private TextView tv_type_phone;
    private Context context;
    private WHGTMKY_ContactDetails contactDetails;
    private String phoneNumber;
    private IncomingCallConfig callInfo;
    private WHGTMKY_CallPref callPref;
    private Vibrator vibrator;
    private CallSettings callSettings;
    /**
     * Filled once per service instance in the posted runnable and searched in list order by
     * findMatchingGroup.
     */
    private ArrayList<RingtoneGroup> arrGroup = new ArrayList<>();
    /**
     * Defaults to true, then replaced in onCreate by the stored preference. It decides whether the
     * posted runnable calls prepareCallInfo or loadDefaultCallInfo.
     */
    private boolean startedByReceiver = true;
    private WHGTMKY_VideoViewMain vv_ringring_fullscreen;
    /**
     * Set to true only when findMatchingGroup found a group for the number. populateViews then
     * reads the video path from preferences under that group's ringtone title instead of using
     * callInfo.
     */
    boolean ringtoneMatched = false;
    /**
     * Written by findMatchingGroup as a side effect, and non-null whenever ringtoneMatched is
     * true.
     */
    RingtoneGroup matchedGroup;
    private RelativeLayout rl_video_fullscreen;
    private RelativeLayout rl_video_no_fullscreen;
    /**
     * Default SharedPreferences. Keys read here are Is_default_video, video_path, Is_video,
     * from_assets, img_nam, image_path, and the matched group's ringtone title.
     */
    SharedPreferences share;
    String video_path;
    ImageView contactPhoto;
    /**
     * Shown in tv_type_phone. On the receiver path it is the raw incoming number; on the default
     * path it is the stored config's type line.
     */
    String callerNumber;
    String callerName;
    // Ring and media volumes from before the first adjustVolumes, put back in onDestroy; -1 means
    // unchanged.
    private int savedRingVolume = -1;
    /**
     * Meaningful only while savedRingVolume is 0 or more, because both are written together.
     */
    private int savedMusicVolume;

    public WHGTMKY_CallingService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself is the context used for views, system services and stopService calls
        // in the listeners and runnables.
        context = this;
        callPref = new WHGTMKY_CallPref(this);
        startedByReceiver = callPref.getCheckReciever();
        share = PreferenceManager.getDefaultSharedPreferences(context);

        // postAtTime takes an absolute uptime, and 200 ms of uptime is already past, so the
        // runnable runs as soon as the main queue reaches it, after onCreate has returned.
        new Handler().postAtTime(new Runnable() {
            @Override
            public void run() {
                if (startedByReceiver) {
                    // Read from a static field on the receiver, which must already hold the
                    // incoming number when this runs.
                    phoneNumber = WHGTMKY_CallingReceiver.phoneNumber;
                    contactDetails = new WHGTMKY_ContactDetails(context);
                    callSettings = callPref.getDataSettting();
                    arrGroup.addAll(callPref.getDataGroup());

                    // prepareCallInfo may call stopSelf without creating any views, and the null
                    // check below relies on that.
                    prepareCallInfo();
                    // Defaults to true, so the default video plays unless the preference is
                    // explicitly turned off.
                    boolean isDefaultVideo = share.getBoolean("Is_default_video", true);
                    // the views only exist if prepareCallInfo() showed the call screen
                    if (ringtoneMatched == false && isDefaultVideo == true && vv_ringring_no_fullscreen != null) {
                        // Without a stored path, this falls back to the bundled raw video_1,
                        // addressed as an android.resource URI under this package.
                        video_path = share.getString("video_path", "android.resource://" + getPackageName() + "/" + R.raw.video_1);
                        vv_ringring_no_fullscreen.setVisibility(View.VISIBLE);
                        vv_ringring_no_fullscreen.setVideoPath(video_path);
                        vv_ringring_no_fullscreen.start();
                        vv_ringring_no_fullscreen.requestFocus();
                        vv_ringring_no_fullscreen.setOnPreparedListener(new FullscreenLoopListener(WHGTMKY_CallingService.this));
                        // This runs after populateViews, so when no group matched it overrides
                        // whatever visibility populateViews chose for the windowed video
                        // container.
                        rl_video_no_fullscreen.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadDefaultCallInfo();
                }
            }
        }, 200);
    }

    private void initView() {
        // API 26 and later accept only TYPE_APPLICATION_OVERLAY for app overlays, and earlier
        // levels use TYPE_SYSTEM_ERROR. Either way, the app needs the draw-over-other-apps
        // permission for addView to succeed.
        if (Build.VERSION.SDK_INT >= 26) {

            Log.e("0_param", "param");
            // The flags keep the screen on, turn it on, show over the lock screen and dismiss the
            // keyguard, so the call screen is visible on a locked device.
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
        } else {

           Log.e("1_param", "param");
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
            // Only the pre-26 window gets FLAG_LAYOUT_IN_SCREEN, which places it in the entire
            // screen area.
            params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        }

        // Top-left gravity with x and y at 0, together with MATCH_PARENT size, pins the window
        // over the whole display.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;

        windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        inflate = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's root params are dropped and the window params
        // given to addView decide the size.
        mView = inflate.inflate(R.layout.whgmky_calling_preview, null);

        main_ringcall = mView.findViewById(R.id.main_ringcall);
        main_ringcall.setVisibility(View.VISIBLE);
        rl_video_no_fullscreen = mView.findViewById(R.id.rl_video_no_fullscreen);
        rl_video_fullscreen = mView.findViewById(R.id.rl_video_fullscreen);
        tv_phone_name = mView.findViewById(R.id.tv_phone_name);
        tv_type_phone = mView.findViewById(R.id.tv_type_phone);
        btn_decline = mView.findViewById(R.id.btn_decline);
        btn_accept = mView.findViewById(R.id.btn_accept);
        img_background = mView.findViewById(R.id.img_background);
        vv_ringring_no_fullscreen = mView.findViewById(R.id.vv_ringring_no_fullscreen);
        vv_ringring_fullscreen = mView.findViewById(R.id.vv_ringring_fullscreen);
        contactPhoto = mView.findViewById(R.id.contact);

        // Both video views are sized to the full display in pixels and centred, so the video
        // covers the screen whichever container is visible.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        vv_ringring_fullscreen.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        vv_ringring_no_fullscreen.setLayoutParams(params2);

        // The photo is a square 250/1080 of the screen width. On a 1080 px wide screen that is 250
        // px; on 720 px it is 720*250/1080 = 166 after integer division.
        RelativeLayout.LayoutParams contactParam = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 250/1080, getResources().getDisplayMetrics().widthPixels * 250/1080);
        contactParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contactPhoto.setLayoutParams(contactParam);

        // Bottom and side margin for both buttons, for example 1080 / 6 = 180 px.
        int margin = getResources().getDisplayMetrics().widthPixels/6;

        // The buttons are squares 218/1080 of the width, so 218 px at 1080 and 145 px at 720.
        // Accept sits bottom-left and decline bottom-right, each inset by margin.
        RelativeLayout.LayoutParams acceptParam = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 218/1080, getResources().getDisplayMetrics().widthPixels * 218/1080);
        acceptParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        acceptParam.setMargins(margin,0, 0, margin);
        btn_accept.setLayoutParams(acceptParam);

        RelativeLayout.LayoutParams declineParam = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 218/1080, getResources().getDisplayMetrics().widthPixels * 218/1080);
        declineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        declineParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        declineParam.setMargins(0, 0, margin, margin);
        btn_decline.setLayoutParams(declineParam);

        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // API 26 and later answer through TelecomManager. API 23 to 25 dispatch a
                // headset-hook key to the telecom media session on a worker thread. Older levels
                // inject the key through a shell command.
                if (Build.VERSION.SDK_INT >= 26) {
                    try {

                        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                        // acceptRingingCall needs the answer-phone-calls permission. If it throws,
                        // the exception is only logged and stopService is skipped, so the overlay
                        // stays up.
                        telecomManager.acceptRingingCall();
                        Log.e("0", "0");
                        context.stopService(new Intent(context, WHGTMKY_CallingService.class));
                    } catch (Exception e) {
                        Log.e("exception_e", e.toString());

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {

                        Log.e("23", "23");
                        // Accept_receiver stops the service itself only when it finds the telecom
                        // media session. Nothing on this path stops it otherwise.
                        new Thread(new Accept_receiver(context)).start();
                    } else if (Build.VERSION.SDK_INT < 23) {
                        // The key injection runs in the background, and the service is stopped
                        // right away without waiting for it to finish.
                        new Thread(new KeyEventRunnable()).start();
                        stopService(new Intent(context, WHGTMKY_CallingService.class));
                    } else {
                        acceptCall(context);
                        answerCall();
                        Log.e("else", "else");
                        context.stopService(new Intent(context, WHGTMKY_CallingService.class));
                    }
                }
            }
        });

        btn_decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // declineCall may already stop the service. The stopService below still runs,
                    // which also closes the overlay when endCall reported false.
                    declineCall(context);
                   Log.e("reject", "reject");
                    context.stopService(new Intent(context, WHGTMKY_CallingService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("decline", e.toString());
                }
            }
        });

        btn_decline.startAnimation(AnimationUtils.loadAnimation(WHGTMKY_CallingService.this, R.anim.anim_translate));
        btn_accept.startAnimation(AnimationUtils.loadAnimation(WHGTMKY_CallingService.this, R.anim.anim_translate2));

        // The view is added last, so the window appears only after every child is sized, wired and
        // animated.
        windowManager.addView(mView, params);
       Log.e("DEV CREW", "initView");

    }

    /**
     * Starts from the bundled unknown drawable and queries PhoneLookup for the number. For each
     * matching row with a PHOTO_URI, it decodes the full-size image, so the last row whose photo
     * loads wins. A null cursor, no match or a failed load leave the previous bitmap in place.
     */
    public Bitmap getContactPhoto(String inComingNumber) {

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.unknown);
        Uri phoneUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(inComingNumber));
        Cursor cursor = this.getContentResolver().query(phoneUri, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            String image_uri = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

            if (image_uri != null) {
                Uri my_contact_Uri = Uri.parse(image_uri);
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this
                            .getContentResolver(), my_contact_Uri);
                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

        }
        // Closed after the loop, on both the match and no-match paths.
        if (cursor != null) cursor.close();
        return bitmap;
    }

        /**
         * Silences the ring stream and raises the music stream to its maximum. The system ringtone
         * then stays quiet while the video's own audio plays through the media stream, until
         * onDestroy puts both back.
         */
        private void adjustVolumes () {
            AudioManager amanager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Saved only on the first call, since populateViews can call this twice for one video.
            // For example, with ring 5 and music 7, the second call sees ring 0 but keeps 5 and 7
            // for onDestroy.
            if (savedRingVolume < 0) {
                savedRingVolume = amanager.getStreamVolume(AudioManager.STREAM_RING);
                savedMusicVolume = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            // Flag 0 changes the volumes without showing the volume UI or playing a sound.
            amanager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }

    /**
     * Returns the display name from the first PhoneLookup row, or "" when the cursor is null or
     * has no rows. prepareCallInfo treats "" as an unknown caller.
     */
    public String getContactName(final String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        String contactName = "";

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
            cursor.close();
        }

        return contactName;
    }

    /**
     * Does nothing but stopSelf when the ringtone setting is off. Otherwise it resolves the name,
     * then builds callInfo from the matched group or from the default settings and shows the
     * screen. If neither a group matches nor the default ringtone is enabled, it stops the
     * service. callSettings and arrGroup must be loaded before the call.
     */
    private void prepareCallInfo() {
      
        if (callSettings.isbRingtone()) {

            getContactName(phoneNumber,context);

            // callerNumber always holds the raw number. callerName holds the contact name, or
            // "Unknown" when the lookup returns "".
            if ((getContactName(phoneNumber,getApplicationContext()).equals(""))){
                callerNumber= phoneNumber;
                callerName="Unknown";

            }
            else{
                callerNumber= phoneNumber;
                callerName=getContactName(phoneNumber,getApplicationContext());
            }
            // Also sets matchedGroup, which the toast below and populateViews read.
            CheckedItem match = findMatchingGroup(phoneNumber);

            if (match.isbCheck()) {
                ringtoneMatched = true;
                Toast.makeText(context, matchedGroup.getTitleRingtone(), Toast.LENGTH_SHORT).show();
                // The display item is chosen at random from the group's list. With three items,
                // nextInt(3) yields 0, 1 or 2. An empty list gives a MediaItem with an empty URI
                // and no video.
                callInfo = new IncomingCallConfig(callerNumber, callerName,
                        match.getGroup().getUriBackground(),
                        match.getGroup().isFullscreen(),
                        match.getGroup().getArrDisplay().size() == 0 ? new MediaItem("", false)
                                : match.getGroup().getArrDisplay().get(new Random().nextInt(match.getGroup().getArrDisplay().size())),
                        true);
                showCallScreen();
            } else {
                //check defalt setting complete state
                if (callSettings.isbRingtoneDef()) {
                    ringtoneMatched = false;
                    // When no group matches, the default settings supply the background URI, the
                    // full-screen flag and the display item with its video flag.
                    callInfo = new IncomingCallConfig(callerNumber, callerName,
                            callSettings.getUriScreenFull(),
                            callSettings.isbFullscreen(),
                            new MediaItem(callSettings.getUriScreenDef(),
                                    callSettings.isVideo()),
                            true);
                    showCallScreen();
                } else
                    stopSelf();
            }
        } else
            stopSelf();
    }

    /**
     * find out which group satisfy the current phone number
     *
     * @return true and corresponding group if found, others return false and a null group
     */
    private CheckedItem findMatchingGroup(String phone) {
        for (int i = 0; i < arrGroup.size(); i++) {
            for (String number : arrGroup.get(i).getArrNumber()) {
                // PhoneNumberUtils.compare matches loosely, ignoring formatting such as spaces and
                // dashes. A number listed in several groups resolves to the earliest group in
                // arrGroup.
                if (PhoneNumberUtils.compare(number, phone)) {
                    matchedGroup = arrGroup.get(i);
                    return new CheckedItem(true, arrGroup.get(i));
                }

            }

        }
        // The group is null here, so callers must check isbCheck before calling getGroup.
        return new CheckedItem(false, null);
    }

    /**
     * Used when the receiver preference is off. The stored configuration gives the name and number
     * lines, as the preview shows them, and its number line is the one the photo is looked up by.
     */
    private void loadDefaultCallInfo() {
        // ringtoneMatched stays false on this path, so populateViews takes the callInfo branch.
        callInfo = callPref.getDataVideoCall();
        callerName = callInfo.getsPhoneName();
        callerNumber = callInfo.getsTypeName();
        phoneNumber = callerNumber;
        showCallScreen();
    }

    /**
     * initView must run before populateViews, because populateViews writes into the views that
     * initView looks up.
     */
    private void showCallScreen() {
        initView();
        populateViews();
        if (callPref.getVibrator()) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // One cycle is no delay, 5 s of vibration and a 2 s pause, so the cycle takes 7 s.
            // Repeating from index 0 continues until onDestroy calls cancel.
            long[] pattern = {
                    0,  // Start immediately
                    5000L, 2000L,
            };
            // repeat the pattern from its start until cancelled
            vibrator.vibrate(pattern, 0);
        }
    }

    /**
     * Fills the texts and photo, then picks what plays. A matched group uses the video path stored
     * under its ringtone title. Otherwise the callInfo background is loaded, and the Is_video
     * preference, default true, decides between a video from callInfo and a fallback image chosen
     * by from_assets.
     */
    private void populateViews() {
        contactPhoto.setImageBitmap(getContactPhoto(phoneNumber));
        tv_phone_name.setText(callerName);
        tv_type_phone.setText(callerNumber);
        if (ringtoneMatched) {

            String videoPath = share.getString(matchedGroup.getTitleRingtone(), "");
            // matches("") is true only for the empty string, so with no stored path for the group
            // the layout's default visibility is left unchanged.
            if (!videoPath.matches("")) {
                img_background.setVisibility(View.VISIBLE);
                rl_video_no_fullscreen.setVisibility(View.GONE);
                rl_video_fullscreen.setVisibility(View.VISIBLE);
                vv_ringring_fullscreen.setVideoPath(videoPath);
                vv_ringring_fullscreen.start();
                vv_ringring_fullscreen.requestFocus();
                vv_ringring_fullscreen.setOnPreparedListener(new FullscreenLoopListener(this));
            }
        } else {

            Log.e("DEV CREW", "SDT: " + callInfo.getsPhoneName());
            img_background.setVisibility(View.VISIBLE);

            Glide.with(context).load(callInfo.getsUriBgr()).into(img_background);
            if (share.getBoolean("Is_video", true)) {

                if (!ringtoneMatched) {

                    // An empty display URI means there is no video, so both video containers are
                    // hidden and a fallback image replaces the background.
                    if (callInfo.getdUriVideo().getUriDisplay().isEmpty()) {
                        //neu ko co video
                        rl_video_no_fullscreen.setVisibility(View.GONE);
                        rl_video_fullscreen.setVisibility(View.GONE);

                        if (share.getBoolean("from_assets", false)) {
                            img_background.setVisibility(View.VISIBLE);
                            rl_video_no_fullscreen.setVisibility(View.GONE);
                            rl_video_fullscreen.setVisibility(View.GONE);
                            String imageCat = share.getString("img_nam", "a_01.png");
                            // Loads a bundled image from the APK's assets folder Sticker/0, named
                            // by img_nam, with a_01.png as the default.
                            Glide.with(this).load(Uri.parse("file:///android_asset/Sticker/0/" + imageCat)).into(img_background);
                        } else {
                            img_background.setVisibility(View.VISIBLE);
                            rl_video_no_fullscreen.setVisibility(View.GONE);
                            rl_video_fullscreen.setVisibility(View.GONE);
                            String pathImage = share.getString("image_path", "");
                            Glide.with(this).load(pathImage).into(img_background);
                        }

                    } else {
                        //neu co video
                        if (callInfo.getdUriVideo().isVideo()) {

                            Glide.with(context).load(callInfo.getsUriBgr()).into(img_background);

                            if (callInfo.getdUriVideo().isVideo()) {
                                adjustVolumes();
                            }
                            Log.e("Dev Crew", "hcvxcvs.isFullScreen() " + callInfo.isFullScreen());

                            if (callInfo.isFullScreen()) {
                                //neu la full screen
                                img_background.setVisibility(View.VISIBLE);
                                rl_video_no_fullscreen.setVisibility(View.GONE);
                                rl_video_fullscreen.setVisibility(View.VISIBLE);

                                // The display URI is treated as a plain file path. If no file
                                // exists there, the container is hidden and only the background
                                // shows.
                                File file = new File(callInfo.getdUriVideo().getUriDisplay());
                                if (file.exists()) {
                                    try {
                                        adjustVolumes();
                                        vv_ringring_fullscreen.setVideoURI(Uri.parse(file.getPath()));
                                        vv_ringring_fullscreen.start();
                                        vv_ringring_fullscreen.requestFocus();
                                        vv_ringring_fullscreen.setOnPreparedListener(new FullscreenLoopListener(this));
                                    } catch (Exception e) {
                                        Log.e("DEV CREW", "Exception vv_ringring_fullscreen: " + e.getMessage());
                                        rl_video_fullscreen.setVisibility(View.GONE);
                                    }
                                } else {
                                    //neu ko ton tai file video thi hide nos
                                    rl_video_fullscreen.setVisibility(View.GONE);
                                }


                            } else {
                                //neu khong full screen
                                img_background.setVisibility(View.VISIBLE);
                                rl_video_fullscreen.setVisibility(View.GONE);
                                rl_video_no_fullscreen.setVisibility(View.VISIBLE);

                                //show bg and video bg
                                img_background.setVisibility(View.VISIBLE);
                                Glide.with(context).load(callInfo.getsUriBgr()).into(img_background);

                                //show video
                                File file = new File(callInfo.getdUriVideo().getUriDisplay());
                                if (file.exists()) {
                                    try {
                                        adjustVolumes();
                                        vv_ringring_no_fullscreen.setVideoURI(Uri.parse(file.getPath()));
                                        vv_ringring_no_fullscreen.start();
                                        vv_ringring_no_fullscreen.requestFocus();
                                        // The windowed view loops through VideoLoopListener, while
                                        // the full-screen view uses FullscreenLoopListener, which
                                        // loops the same way.
                                        vv_ringring_no_fullscreen.setOnPreparedListener(new VideoLoopListener(this));
                                    } catch (Exception e) {
                                        Log.e("DEV CREW", "Exception videoviewring: " + e.getMessage());
                                        rl_video_no_fullscreen.setVisibility(View.GONE);
                                    }
                                } else {
                                    rl_video_no_fullscreen.setVisibility(View.GONE);
                                }

                            }

                        }
                    }
                }
            } else {
                // With Is_video off, only the fallback image is shown, taken from assets or from
                // image_path.
                if (!ringtoneMatched) {
                    if (share.getBoolean("from_assets", false)) {
                        img_background.setVisibility(View.VISIBLE);
                        rl_video_no_fullscreen.setVisibility(View.GONE);
                        rl_video_fullscreen.setVisibility(View.GONE);
                        String imageCat = share.getString("img_nam", "a_01.png");
                        Glide.with(this).load(Uri.parse("file:///android_asset/Sticker/0/" + imageCat)).into(img_background);
                    } else {
                        img_background.setVisibility(View.VISIBLE);
                        rl_video_no_fullscreen.setVisibility(View.GONE);
                        rl_video_fullscreen.setVisibility(View.GONE);
                        String pathImage = share.getString("image_path", "");
                        Glide.with(this).load(pathImage).into(img_background);
                    }
                }
            }
        }
    }

    /**
     * Reaches TelephonyManager's hidden getITelephony by reflection and calls endCall, then stops
     * the service whatever endCall returned. Any failure is only printed.
     */
    private void disconnectPhoneItelephony(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(TELEPHONY_SERVICE);
        Class<?> c;

        try {
            c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ((ITelephony) m.invoke(telephonyManager)).endCall();
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends a headset-hook press and release to the telecom media session, which answers the
     * ringing call. getActiveSessions requires the named WHGTMKY_GPS_NLService component to be an
     * enabled notification listener. Otherwise it throws SecurityException, which is swallowed
     * here.
     */
    class AcceptCallRunnable implements Runnable {
        final Context context;

        AcceptCallRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                if (Build.VERSION.SDK_INT >= 21) {

                    MediaSessionManager mediaSessionManager = (MediaSessionManager) WHGTMKY_CallingService.this.context.getSystemService(MEDIA_SESSION_SERVICE);
                    List<MediaController> mediaControllerList = mediaSessionManager.getActiveSessions(new ComponentName(WHGTMKY_CallingService.this.context, WHGTMKY_GPS_NLService.class));
                    for (MediaController mediaController : mediaControllerList) {
                        if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                            // The service stops only when the telecom session is found. If it is
                            // absent, the loop ends and the overlay stays.
                            stopSelf();
                            break;
                        }
                    }

                }
            } catch (SecurityException ignored) {
            }
        }
    }


    /**
     * Injects a headset-hook key with the shell input command. Only if starting that process
     * throws IOException does it broadcast a press and a release as media-button intents, then
     * stop the service.
     */
    class KeyEventRunnable implements Runnable {
        @Override
        public void run() {
            try {


                Runtime.getRuntime()
                        .exec("input keyevent " +
                                Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));

            } catch (IOException e) {
                // Runtime.exec(String) had an I/O problem, try to fall back
                Intent btns = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                        Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                Intent btns1 = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                        Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                // Ordered broadcasts restricted to receivers that hold CALL_PRIVILEGED. The press
                // is sent before the release.
                getApplicationContext().sendOrderedBroadcast(btns, "android.permission.CALL_PRIVILEGED");
                getApplicationContext().sendOrderedBroadcast(btns1, "android.permission.CALL_PRIVILEGED");

                context.stopService(new Intent(context, WHGTMKY_CallingService.class));
            }
        }
    }

    /**
     * Broadcasts only a headset-hook release, as an ordered media-button intent limited to
     * receivers holding CALL_PRIVILEGED.
     */
    public static void acceptCall(Context ctx) {
        Intent buttonUp = new Intent(
                Intent.ACTION_MEDIA_BUTTON);
        buttonUp.putExtra(
                Intent.EXTRA_KEY_EVENT,
                new KeyEvent(
                        KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_HEADSETHOOK
                )
        );

        ctx.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
    }

    /**
     * Tries shell key injection first and falls back to the broadcast sequence only when exec
     * throws IOException.
     */
    public void answerCall() {
        String command;
        command = "input keyevent " +
                Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            answerRingingCallWithIntent();
        }
    }

    /**
     * Broadcasts a headset plug (state 1 with microphone), a hook press, a hook release and then
     * an unplug (state 0), in that order. FLAG_RECEIVER_REGISTERED_ONLY limits the plug events to
     * receivers registered at runtime.
     */
    public void answerRingingCallWithIntent() {
        try {
            Intent intent1 = new Intent(Intent.ACTION_HEADSET_PLUG);
            intent1.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            intent1.putExtra("state", 1);
            intent1.putExtra("microphone", 1);
            intent1.putExtra("name", "Headset");
            getApplicationContext().sendOrderedBroadcast(intent1, "android.permission.CALL_PRIVILEGED");


            Intent intent2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            intent2.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            getApplicationContext().sendOrderedBroadcast(intent2, "android.permission.CALL_PRIVILEGED");

            Intent intent3 = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent keyEvent2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            intent3.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent2);
            getApplicationContext().sendOrderedBroadcast(intent3, "android.permission.CALL_PRIVILEGED");

            Intent intent4 = new Intent(Intent.ACTION_HEADSET_PLUG);
            intent4.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            intent4.putExtra("state", 0);
            intent4.putExtra("microphone", 1);
            intent4.putExtra("name", "Headset");
            getApplicationContext().sendOrderedBroadcast(intent4, "android.permission.CALL_PRIVILEGED");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends the ringing call through TelecomManager.endCall on API 28 and up, below that through the
     * hidden getITelephony method, reached by reflection. The service is stopped either when endCall
     * reports success or when any step throws.
     */
    private void declineCall(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // On API 28 and later, TelecomManager.endCall needs the answer-phone-calls permission.
            // This path returns early even when endCall reports false, leaving the stop to the
            // caller.
            if (Build.VERSION.SDK_INT >= 28) {
                if (((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall()) {
                    context.stopService(new Intent(context, WHGTMKY_CallingService.class));
                }
                return;
            }
            // Looks up getITelephony on the runtime class of the TelephonyManager instance.
            // getDeclaredMethod finds only methods declared directly on that class.
            Method m = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");

            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(tm);


            if (telephonyService.endCall()) {

                context.stopService(new Intent(context, WHGTMKY_CallingService.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("e_decline", e.toString());
            Log.e("decline", "catch");

            context.stopService(new Intent(context, WHGTMKY_CallingService.class));
        }
    }

    @Override
    public void onDestroy() {
        Log.e("Dev Crew", "destroy");
        // Each cleanup step is guarded because the service can stop before initView ran, as when
        // prepareCallInfo calls stopSelf. Playback stops before the overlay is removed.
        if (vv_ringring_fullscreen != null) {
            vv_ringring_fullscreen.stopPlayback();
        }
        if (vv_ringring_no_fullscreen != null) {
            vv_ringring_no_fullscreen.stopPlayback();
        }
        if (windowManager != null) {
            windowManager.removeView(mView);
        }
        if (vibrator != null) {
            vibrator.cancel();

        }
        // Restores the volumes only if adjustVolumes ran, using the values it saved on its first
        // call.
        if (savedRingVolume >= 0) {
            AudioManager amanager = (AudioManager) getSystemService(AUDIO_SERVICE);
            amanager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, 0);
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
        }


        super.onDestroy();

    }

    /**
     * Turns on looping once the player is prepared, so the windowed video restarts at its end for
     * as long as the overlay is shown.
     */
    class VideoLoopListener implements MediaPlayer.OnPreparedListener {

        WHGTMKY_CallingService mInstance;

        VideoLoopListener(WHGTMKY_CallingService instance) {
            mInstance = instance;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.setLooping(true);
        }
    }

    /**
     * Loops the full-screen video, and also the default video started from onCreate, once each is
     * prepared.
     */
    class FullscreenLoopListener implements MediaPlayer.OnPreparedListener {

        WHGTMKY_CallingService mInstance;

        FullscreenLoopListener(WHGTMKY_CallingService instance) {
            mInstance = instance;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.setLooping(true);
        }

    }

    /**
     * Same telecom-session lookup as AcceptCallRunnable, used by the accept button on API 23 to
     * 25. It needs notification-listener access for WHGTMKY_GPS_NLService and prints the
     * SecurityException when that access is missing.
     */
    class Accept_receiver implements Runnable {
        final Context my_cl;

        Accept_receiver(Context my_cl) {
            this.my_cl = my_cl;
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            try {
                if (Build.VERSION.SDK_INT >= 21) {

                    MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
                    List<MediaController> mediaControllerList = mediaSessionManager.getActiveSessions(new ComponentName(context, WHGTMKY_GPS_NLService.class));
                    for (MediaController mediaController : mediaControllerList) {
                        if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                            // Only the release is dispatched.
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));

                            // Stops the service only after dispatching to the telecom session.
                            // When no such session is active, the overlay remains.
                            stopSelf();
                            break;
                        }
                    }

                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

    }
}
