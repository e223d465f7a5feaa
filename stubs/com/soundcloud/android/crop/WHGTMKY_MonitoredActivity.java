// Stand-in for the sticker screen's base Activity, which tells listeners when it is destroyed
// (WHGTMKY_CropUtil.startBackgroundJob uses it to drop its progress dialog). The crop library's
// own MonitoredActivity is package-private.
package com.soundcloud.android.crop;

import android.app.Activity;

import java.util.ArrayList;

public class WHGTMKY_MonitoredActivity extends Activity {

    public interface LifeCycleListener {
        void onActivityDestroyed(WHGTMKY_MonitoredActivity activity);
    }

    private final ArrayList<LifeCycleListener> listeners = new ArrayList<LifeCycleListener>();

    public void addLifeCycleListener(LifeCycleListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifeCycleListener listener : new ArrayList<LifeCycleListener>(listeners)) {
            listener.onActivityDestroyed(this);
        }
    }
}
