/*
 * Drives a call from the PHONE_STATE broadcast through the receiver, which starts
 * WHGTMKY_CallingService 200 ms after ringing begins; the test then runs that service start
 * itself. The service looks up the caller through FakeContactsProvider, picks media from the saved
 * groups, the call settings and the default preferences, and adds one overlay view to the
 * WindowManager, which the tests read back. A telecom shadow counts answers and hang-ups.
 * Destroying the service must remove the overlay and undo the vibration and ringer changes.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import static android.os.Looper.getMainLooper;
import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallingService;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.MediaItem;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_CallingReceiver;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CallSettings;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.IncomingCallConfig;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** A PHONE_STATE broadcast to the manifest's receiver, the call service's overlay, its buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IncomingCallTest.Telecom.class)
public class IncomingCallTest {
    /**
     * Written with a country code and spaces, while the contact and a group store the number in
     * other formats, so matches here rely on loose number comparison.
     */
    private static final String NUMBER = "+1 555 123 4567";

    /** The host's telecom service, counting the answers and hang-ups asked of it. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * These counters are static, so they outlive a single test; setUp zeroes them.
         */
        static int accepted, ended;

        @Implementation
        protected void acceptRingingCall() {
            accepted++;
        }

        @Implementation
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final WHGTMKY_CallPref pref = new WHGTMKY_CallPref(app);
    private final SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(app);
    private final TelephonyManager tm = app.getSystemService(TelephonyManager.class);
    private final ComponentName service = new ComponentName(app, WHGTMKY_CallingService.class);
    private FakeContactsProvider contacts;

    @Before
    public void setUp() {
        Telecom.accepted = Telecom.ended = 0;
        // Ann is the only contact, so looking up NUMBER finds her.
        contacts = FakeContactsProvider.register().phone(1, "Ann", "555-123-4567");
    }

    private void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void broadcast() {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Handling this broadcast is what makes later call state changes reach the receiver, as
        // the first test shows.
        shadowOf(getMainLooper()).idle();
    }

    private void running(boolean running) {
        // A stop is only requested while ActivityManager lists the service as running, so the
        // tests set that list explicitly.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = service;
        shadowOf(app.getSystemService(ActivityManager.class))
                .setServices(running ? Collections.singletonList(info) : new ArrayList<>());
    }

    /** Rings through the receiver, then runs the service start it asked for as the system would. */
    private ServiceController<WHGTMKY_CallingService> ring() {
        broadcast();
        shadowOf(tm).setCallState(CALL_STATE_RINGING, NUMBER);
        // The receiver waits 200 ms after ringing begins before it starts the service.
        idleFor(200);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(service, start.getComponent());
        // Robolectric does not run a started service on its own, so the service is built from the
        // recorded intent and given one start command.
        ServiceController<WHGTMKY_CallingService> call =
                Robolectric.buildService(WHGTMKY_CallingService.class, start).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        return call;
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private static RingtoneGroup group(String title, String... numbers) {
        // Builds a group with the given numbers, no media, no fullscreen and an empty background.
        return new RingtoneGroup(title, new ArrayList<>(Arrays.asList(numbers)), new ArrayList<MediaItem>(), false, "");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int photoRes(View v) {
        // Comparing the bitmap's source resource with R.drawable.unknown tells the placeholder
        // apart from a contact photo.
        return shadowOf(((BitmapDrawable) ((ImageView) v.findViewById(R.id.contact)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static ShadowVideoView video(View v, int id) {
        return shadowOf((VideoView) v.findViewById(id));
    }

    @Test
    public void ringingStartsTheServiceAfter200msAndIdleOrOffhookStopsIt() {
        // The flag starts false, and the receiver sets it once it starts the service.
        pref.setCheckReciever(false);
        broadcast();
        // The system builds a new receiver for each broadcast of a manifest receiver.
        new WHGTMKY_CallingReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(tm).setCallState(CALL_STATE_RINGING, NUMBER);
        // One millisecond short of the delay, nothing has started and the answer flag is still
        // false.
        idleFor(199);
        assertNull(shadowOf(app).peekNextStartedService());
        assertFalse(WHGTMKY_CallingReceiver.shouldAnswerCallViaNotification);
        idleFor(1);
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        assertEquals(NUMBER, pref.getPhoneNumber());
        assertTrue(pref.getCheckReciever());
        assertTrue(WHGTMKY_CallingReceiver.shouldAnswerCallViaNotification);
        // Ringing again on the same call does not schedule another start.
        shadowOf(tm).setCallState(CALL_STATE_RINGING, NUMBER);
        idleFor(200);
        assertNull("one start per call", shadowOf(app).peekNextStartedService());

        shadowOf(tm).setCallState(CALL_STATE_IDLE);
        // Going idle while the service is not listed as running stops nothing.
        assertNull("nothing to stop", shadowOf(app).getNextStoppedService());
        running(true);
        shadowOf(tm).setCallState(CALL_STATE_OFFHOOK);
        // Both off-hook and idle stop a running service.
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
        shadowOf(tm).setCallState(CALL_STATE_IDLE);
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void numberInAGroupShowsTheOverlayWithContactAndGroupVideoUntilDestroyed() throws Exception {
        File photo = new File(app.getFilesDir(), "ann.png");
        // A 12 by 8 PNG in app storage becomes Ann's photo URI.
        ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        contacts.photo(1, Uri.fromFile(photo).toString());
        pref.saveDataSettting(new CallSettings(false, true, false, false, "", ""));
        // Work does not match the caller. Family's "(555) 123-4567" matches the ringing number
        // despite the different format.
        pref.saveDataGroup(Arrays.asList(group("Work", "777 1234"), group("Family", "(555) 123-4567")));
        String groupVideo = "android.resource://" + app.getPackageName() + "/" + R.raw.video_1;
        // The group video is read from default preferences under the group title, the same key the
        // settings screen writes.
        share.edit().putString("Family", groupVideo).commit();
        pref.setVibrator(true);

        ServiceController<WHGTMKY_CallingService> call = ring();
        assertEquals(1, overlays().size());
        View overlay = overlays().get(0);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        assertEquals("Ann", text(overlay, R.id.tv_phone_name));
        assertEquals(NUMBER, text(overlay, R.id.tv_type_phone));
        assertNotEquals(R.drawable.unknown, photoRes(overlay));
        // The matched group's title is shown as a toast when the call appears.
        assertEquals("Family", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rl_video_fullscreen).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.rl_video_no_fullscreen).getVisibility());
        ShadowVideoView video = video(overlay, R.id.vv_ringring_fullscreen);
        assertEquals(groupVideo, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        // In Android's vibrate pattern this means no delay, 5000 ms on and 2000 ms off, repeating
        // from index 0 until cancelled.
        assertArrayEquals(new long[]{0, 5000, 2000}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());

        call.destroy();
        // Destroying the service removes the overlay, stops the video and cancels the vibration.
        assertTrue(overlays().isEmpty());
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void noMatchingGroupShowsTheDefaultMedia() throws Exception {
        File trimmed = new File(app.getFilesDir(), "trim.mp4");
        // An empty file is enough, because only its path is compared.
        assertTrue(trimmed.createNewFile());
        pref.saveDataSettting(new CallSettings(true, true, true, true, trimmed.getPath(), ""));
        pref.saveDataGroup(Collections.singletonList(group("Work", "777 1234")));
        // No group matches, and with Is_default_video off and Is_video on, the trimmed path from
        // the call settings is what plays.
        share.edit().putBoolean("Is_default_video", false).putBoolean("Is_video", true).commit();
        pref.setVibrator(false);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The ringer volume is 5 before the call; the service mutes it while the video plays and
        // restores it on destroy.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        ServiceController<WHGTMKY_CallingService> call = ring();
        View overlay = overlays().get(0);
        assertEquals("Ann", text(overlay, R.id.tv_phone_name));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rl_video_fullscreen).getVisibility());
        assertEquals(trimmed.getPath(), video(overlay, R.id.vv_ringring_fullscreen).getVideoURIString());
        assertNull(video(overlay, R.id.vv_ringring_no_fullscreen).getVideoURIString());
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        call.destroy();
        assertEquals("the ringer is back after the call", 5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void startedWithTheReceiverFlagOffShowsTheStoredCallData() {
        // The service is started directly, without the receiver, and with the flag false.
        pref.setCheckReciever(false);
        pref.saveDataVideoCall(new IncomingCallConfig("Video Ringtone", "Unknown", "", false, new MediaItem("", false), false));
        // In that case the service shows the IncomingCallConfig saved earlier instead of a
        // looked-up caller.
        Robolectric.buildService(WHGTMKY_CallingService.class).create().startCommand(0, 1);
        idleFor(200);
        View overlay = overlays().get(0);
        assertEquals("Video Ringtone", text(overlay, R.id.tv_phone_name));
        assertEquals("Unknown", text(overlay, R.id.tv_type_phone));
        assertEquals(R.drawable.unknown, photoRes(overlay));
    }

    @Test
    public void defaultVideoPlaysForAnUnknownCaller() {
        // A fresh, empty provider replaces the one holding Ann, so the caller is unknown.
        contacts = FakeContactsProvider.register();
        pref.saveDataSettting(new CallSettings(true, true, true, false, "", ""));
        String chosen = "android.resource://" + app.getPackageName() + "/" + R.raw.video_1;
        // With Is_default_video on, the service plays the path stored under video_path.
        share.edit().putBoolean("Is_default_video", true).putString("video_path", chosen).commit();

        ring();
        View overlay = overlays().get(0);
        assertEquals("Unknown", text(overlay, R.id.tv_phone_name));
        assertEquals(NUMBER, text(overlay, R.id.tv_type_phone));
        assertEquals(R.drawable.unknown, photoRes(overlay));
        // This time the video shows in the non-fullscreen container.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rl_video_no_fullscreen).getVisibility());
        assertEquals(chosen, video(overlay, R.id.vv_ringring_no_fullscreen).getVideoPath());
    }

    @Test
    public void ringtoneOffOrNoMediaToShowStopsWithoutOverlay() {
        pref.saveDataSettting(new CallSettings(true, false, true, false, "", ""));
        pref.saveDataGroup(Collections.singletonList(group("Family", "555 123 4567")));
        // With the second settings flag off, the service stops itself and shows no overlay, even
        // though Family matches the caller.
        assertTrue(shadowOf(ring().get()).isStoppedBySelf());
        assertTrue(overlays().isEmpty());

        pref.saveDataSettting(new CallSettings(true, true, false, false, "", ""));
        pref.saveDataGroup(Collections.singletonList(group("Work", "777 1234")));
        // Going idle ends the previous call, so the next ring counts as a new call and starts the
        // service again.
        shadowOf(tm).setCallState(CALL_STATE_IDLE);
        // No group matches here, and these settings give no default media either, so there is
        // nothing to show and the service stops itself.
        assertTrue(shadowOf(ring().get()).isStoppedBySelf());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void acceptAnswersAndDeclineEndsTheCallThroughTelecom() {
        pref.saveDataSettting(new CallSettings(false, true, true, false, "", ""));
        ServiceController<WHGTMKY_CallingService> call = ring();
        // Accept asks telecom to answer once and requests a service stop; the overlay goes away
        // only when the service is destroyed.
        overlays().get(0).findViewById(R.id.btn_accept).performClick();
        assertEquals(1, Telecom.accepted);
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
        call.destroy();
        assertTrue(overlays().isEmpty());

        shadowOf(tm).setCallState(CALL_STATE_IDLE);
        call = ring();
        // Decline asks telecom to end the call and requests the same stop.
        overlays().get(0).findViewById(R.id.btn_decline).performClick();
        assertEquals(1, Telecom.ended);
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
        call.destroy();
        assertTrue(overlays().isEmpty());
    }
}
