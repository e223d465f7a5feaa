/*
 * Collects posted status-bar notifications into a shared static list while
 * WHGTMKY_CallingReceiver's answer flag is set. Whenever a notification arrives with the flag off,
 * the list is replaced with an empty one. performNotificationOperation walks a list and fires the
 * first action titled Answer, ignoring case, then resets the shared list.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class WHGTMKY_GPS_NLService extends NotificationListenerService {


    /**
     * Shared by the service and static callers. It stays null until resetNotificationList first
     * runs.
     */
    static ArrayList<StatusBarNotification> statusBarNotifications;

    public WHGTMKY_GPS_NLService() {

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        if (WHGTMKY_CallingReceiver.shouldAnswerCallViaNotification) {

            // The list starts null, so the first collected notification creates it.
            if (statusBarNotifications == null) {
                resetNotificationList();
            }

            statusBarNotifications.add(sbn);
        } else {
            resetNotificationList();
        }
    }

    /**
     * The parameter hides the static field. The scan uses the list passed in, but the reset at the
     * end replaces the static one.
     */
    private void performNotificationOperation(ArrayList<StatusBarNotification> statusBarNotifications) {
        if (statusBarNotifications.size() > 0) {
            // stop scanning once an answer action has been fired or attempted
            outer:
            for (StatusBarNotification sbn : statusBarNotifications) {
                try {
                    // Notification actions are read only on API 19 or later.
                    if (Build.VERSION.SDK_INT >= 19) {

                        if (sbn.getNotification().actions != null) {
                            for (Notification.Action action : sbn.getNotification().actions) {

                                if (action.title.toString().equalsIgnoreCase("Answer")) {
                                    try {
                                        action.actionIntent.send();
                                        // A CanceledException also ends the scan, so only the
                                        // first matching action is ever tried.
                                        break outer;
                                    } catch (PendingIntent.CanceledException e) {
                                        e.printStackTrace();
                                        break outer;
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            resetNotificationList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    public static ArrayList<StatusBarNotification> getAllNotifications() {
        return statusBarNotifications;
    }

    public static void resetNotificationList() {
        if (statusBarNotifications != null) {
            statusBarNotifications = null;
        }

        // Anyone holding the old list from getAllNotifications keeps it, and new notifications go
        // to this fresh list.
        statusBarNotifications = new ArrayList<StatusBarNotification>();
    }
}
