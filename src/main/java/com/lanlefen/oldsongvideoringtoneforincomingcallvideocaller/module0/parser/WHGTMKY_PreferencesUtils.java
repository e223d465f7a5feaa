/*
 * A lazily created singleton for reading strings from the preference file named after `app_name`.
 * Every `getInstance` call replaces the static context and `PREF_NAME`, even when the instance
 * already exists. Reads therefore use the context passed most recently.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.parser;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;

public class WHGTMKY_PreferencesUtils {
    public static String PREF_NAME;
    private static WHGTMKY_PreferencesUtils preferencesUtils;
    private static Context mContext;

    public static WHGTMKY_PreferencesUtils getInstance(Context context) {
        mContext = context;
        PREF_NAME = mContext.getString(R.string.app_name);
        if (preferencesUtils == null) {
            preferencesUtils = new WHGTMKY_PreferencesUtils();
        }
        return preferencesUtils;
    }

    /**
     * Returns an empty string if `getInstance` has never set a context or the key is absent.
     */
    public String getPrefString(String strKey) {
        if (mContext != null) {
            SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            return preferences.getString(strKey, "");
        }
        return  "";
    }

}
