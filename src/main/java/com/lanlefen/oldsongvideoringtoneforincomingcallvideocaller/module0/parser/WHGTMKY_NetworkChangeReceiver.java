/*
 * A wakeful broadcast receiver that keeps the `Context` given to its constructor; its `onReceive`
 * body is empty, so incoming broadcasts cause no action.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class WHGTMKY_NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;

    public WHGTMKY_NetworkChangeReceiver(Context context) {
        this.context = context;
    }
    @Override
    public void onReceive(final Context context, final Intent intent) {
    }


}
