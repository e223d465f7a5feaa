/*
 * Listens to system notifications, keeping the most recently posted one in a static field. It
 * rebroadcasts each posting within the app as a local intent with action "Msg", carrying the
 * posting package's name. Removals are only logged.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

@SuppressLint("NewApi")
public class WHGTMKY_AcceptCallMediaController extends NotificationListenerService {
    Context appContext;
    /**
     * Static, so it is shared across instances. It is overwritten on each posting and is not
     * cleared when a notification is removed.
     */
    static StatusBarNotification lastNotification;

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        return super.getActiveNotifications();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is taken here because onNotificationPosted uses it to reach the
        // LocalBroadcastManager.
        appContext = getApplicationContext();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        lastNotification=sbn;
        String pack=null;
        // Below API 18 the package stays null, so the "package" extra is sent as null.
        if(Build.VERSION.SDK_INT>=18){
            pack=sbn.getPackageName();
        }
        Intent msgSend=new Intent("Msg");
        msgSend.putExtra("package",pack);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(msgSend);
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("Msg","Notification Removed");
    }


}
