/*
 * Checks the manifest entries and the posting behaviour of WHGTMKY_GPS_NLService and
 * WHGTMKY_AcceptCallMediaController. Each listener is built directly with Robolectric and fed
 * StatusBarNotification objects by hand. The first keeps a static list of posts made while the
 * phone rings and clears it on a post made outside a ringing call. The second forwards the package
 * of every post as a local broadcast. Call state comes from the shadow TelephonyManager and is
 * moved through callState, so the service sees each change before the next post.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_GPS_NLService;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_AcceptCallMediaController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The two notification listeners the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager tm = app.getSystemService(TelephonyManager.class);

    /**
     * Builds a bare notification record whose package also serves as its op package; only the
     * package and the id differ between posts.
     */
    private static StatusBarNotification posted(String pkg, int id) {
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, new Notification(),
                Process.myUserHandle(), null, 0);
    }

    /**
     * Sends the phone-state broadcast and lets it be handled. Then it sets the shadow state with a
     * caller number and advances the main looper 200 ms, so delayed work from either source runs
     * before the test posts again.
     */
    private void callState(int state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(getMainLooper()).idle();
        shadowOf(tm).setCallState(state, "5551234567");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void bothListenersAreDeclaredForTheSystemToBind() {
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE), 0)) {
            // The system binds a notification listener only if the service requires this
            // permission, so each entry is checked for it.
            assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, info.serviceInfo.permission);
            names.add(info.serviceInfo.name);
        }
        assertTrue(names.contains(WHGTMKY_GPS_NLService.class.getName()));
        assertTrue(names.contains(WHGTMKY_AcceptCallMediaController.class.getName()));
    }

    @Test
    public void notificationsPostedWhileACallRingsAreKeptAndOtherwiseReset() {
        WHGTMKY_GPS_NLService listener = Robolectric.buildService(WHGTMKY_GPS_NLService.class).create().get();
        callState(TelephonyManager.CALL_STATE_IDLE);
        // This post is made while idle, so it must not appear in the list checked below.
        listener.onNotificationPosted(posted("com.example.chat", 0));
        callState(TelephonyManager.CALL_STATE_RINGING);
        StatusBarNotification dialer = posted("com.android.dialer", 1);
        StatusBarNotification chat = posted("com.example.chat", 2);
        listener.onNotificationPosted(dialer);
        listener.onNotificationPosted(chat);
        // Posts made during ringing are kept in arrival order, whatever their package.
        assertEquals(Arrays.asList(dialer, chat), WHGTMKY_GPS_NLService.getAllNotifications());

        callState(TelephonyManager.CALL_STATE_IDLE);
        listener.onNotificationPosted(posted("com.example.chat", 3));
        // The first post after the call ends empties the static list, and that post is not kept
        // either.
        assertTrue(WHGTMKY_GPS_NLService.getAllNotifications().isEmpty());
    }

    @Test
    public void eachPostedNotificationSendsALocalMsgWithItsPackage() {
        List<String> packages = new ArrayList<>();
        // LocalBroadcastManager delivers on the main looper, which is why the looper is idled
        // before the check.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                packages.add(intent.getStringExtra("package"));
            }
        }, new IntentFilter("Msg"));
        WHGTMKY_AcceptCallMediaController listener =
                Robolectric.buildService(WHGTMKY_AcceptCallMediaController.class).create().get();
        listener.onNotificationPosted(posted("com.android.server.telecom", 1));
        listener.onNotificationPosted(posted("com.example.chat", 2));
        shadowOf(getMainLooper()).idle();
        // Both packages arrive in posting order, the telecom one and an ordinary app's alike.
        assertEquals(Arrays.asList("com.android.server.telecom", "com.example.chat"), packages);
    }
}
