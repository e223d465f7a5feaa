/*
 * Handles phone-state broadcasts and, on the first one, attaches a call-state listener. That
 * listener starts WHGTMKY_CallingService shortly after a call starts ringing and stops it when the
 * call goes idle or off-hook. Each broadcast reloads the saved ringtone groups, blanks the stored
 * phone number and clears the static flag read by WHGTMKY_GPS_NLService. The listener's delayed
 * ringing task stores the caller's number in WHGTMKY_CallPref, sets that flag and starts the
 * service. The listener uses the fields of the receiver instance that created it.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallPref;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1.WHGTMKY_CallingService;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;

import java.util.ArrayList;

public class WHGTMKY_CallingReceiver extends BroadcastReceiver {

    private static int lastState;
    // The telephony service that already has this process's call-state listener.
    private static TelephonyManager listenedTelephony;
    /**
     * True from when the delayed ringing task runs until the next IDLE or OFFHOOK callback. While
     * true it blocks a second start.
     */
    private boolean isRinging;
    /**
     * Groups are appended on every broadcast this instance receives and are never cleared.
     */
    private ArrayList<RingtoneGroup> arrGroup = new ArrayList<>();
    private Context mContext;
    private WHGTMKY_CallPref callPrefs;

    /**
     * Last phone state, used to detect ringing start
     */
    private int lastCallState = -1;
    /**
     * Read by WHGTMKY_GPS_NLService. Only the listener's delayed ringing task sets it to true.
     */
    public static boolean shouldAnswerCallViaNotification;
    public static String phoneNumber;

    public WHGTMKY_CallingReceiver() {
        isRinging = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("hellooo","hello");

        // Cleared on every broadcast, the RINGING one included.
        shouldAnswerCallViaNotification = false;
        if (intent.getAction().equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                && !intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            try {

                mContext = context;

                callPrefs = new WHGTMKY_CallPref(mContext);

                arrGroup.addAll(callPrefs.getDataGroup());
                isRinging = false;
                // The number is blanked in memory and in preferences until a ringing callback
                // supplies the new one.
                phoneNumber = "";
                callPrefs.setPhoneNumber(phoneNumber);

                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Only the first PHONE_STATE broadcast registers a listener; it hears every later
                // call, so one ringing starts the service once.
                if (telephony != listenedTelephony) {
                    MyPhoneStateListener callStateListener = new MyPhoneStateListener();
                    telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    listenedTelephony = telephony;
                }
            } catch (Exception e) {
                // Any failure while loading preferences or registering is logged, and the
                // broadcast is otherwise ignored.
                Log.e("KL Crew", "PHONE_STATE", e);
            }
        }
    }

    /**
     * Compares the class name with each service that getRunningServices reports. On newer Android
     * versions that deprecated call reports only the caller's own services, and
     * WHGTMKY_CallingService is one of them.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String number) {

            final Intent intent = new Intent(mContext, WHGTMKY_CallingService.class);
            if (mContext != null) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        // A start needs a change into RINGING. lastCallState blocks repeated
                        // RINGING callbacks, and isRinging blocks a call whose start has already
                        // run.
                        if (lastCallState != TelephonyManager.CALL_STATE_RINGING && !isRinging) {

                            // The Handler posts on the looper of the thread delivering this
                            // callback. After 200 ms the task publishes the number and flag, then
                            // starts the service.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    shouldAnswerCallViaNotification = true;
                                    phoneNumber = number;
                                    callPrefs.setPhoneNumber(phoneNumber);
                                    Log.e("KL CREW", "CALL_STATE_RINGING SDT: " + phoneNumber);

                                    isRinging = true;
                                    callPrefs.setCheckReciever(true);

                                    mContext.startService(intent);

                                }
                            }, 200);
                        }

                        break;

                    case TelephonyManager.CALL_STATE_IDLE:

                        // Going idle or off-hook clears isRinging so the next call can start the
                        // service again. The service is stopped only if it is running.
                        isRinging = false;
                        if (isMyServiceRunning(WHGTMKY_CallingService.class, mContext)) {
                            Log.e("KL Crew", "destroy CALL_STATE_IDLE");
                            mContext.stopService(new Intent(mContext, WHGTMKY_CallingService.class));
                        }
                        break;

                    case TelephonyManager.CALL_STATE_OFFHOOK:

                        isRinging = false;
                        if (isMyServiceRunning(WHGTMKY_CallingService.class, mContext)) {
                            Log.e("KL Crew", "destroy CALL_STATE_OFFHOOK");
                            mContext.stopService(new Intent(mContext, WHGTMKY_CallingService.class));
                        }
                        break;
                }

                // Stored after the switch, so IDLE then RINGING (0 then 1) passes the check above,
                // while RINGING then RINGING (1 then 1) does not.
                lastCallState = state;

            }
        }
    }
}
