/*
 * Holds shared static state and preference helpers for the app-list feature. There are two
 * separate preference files: one named after the package name, used by
 * `setPref`/`getPref`/`setBoolPref`/`getBoolPref` and saved with asynchronous `apply`, and one
 * named after the `app_name` string, used by the rest and saved with synchronous `commit`. A value
 * written through one family cannot be read back through the other. `privacyPolicy` and
 * `accountLink` start empty and are filled by the app-list parser on a successful reply.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.model.WHGTMKY_AppList;

import java.util.ArrayList;

public class WHGTMKY_Globals {

    /**
     * The request URL is built as `strURL` + a path half + "/" + `AppId`, for example
     * ".../dj/service/app_link/photo_video_developer_splash/575".
     */
    public static String strURL = "http://catalog.example/dj/service";
    public static String strURLExitHalf = "/app_link/photo_video_developer_exit";
    public static String strURLSplashHalf = "/app_link/photo_video_developer_splash";
    public static String AppId ="575";
    public static String bannerImage = "http://catalog.example/dj/images";
    public static String privacyPolicy = "";
    public static String accountLink = "";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String TOKEN = "token";
    public static final String SPLASH_JSON = "splash_json";
    public static final String EXIT_JSON = "exit_json";
    public static ArrayList<WHGTMKY_AppList> exitAppLists = new ArrayList<>();
    public static ArrayList<WHGTMKY_AppList> splashAppLists = new ArrayList<>();
    public static ArrayList<WHGTMKY_AppList> splashAppListsRev = new ArrayList<>();

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public static Boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static void setPref(Context context, String strKey, int nPref) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(strKey, nPref);
        editor.apply();
    }
    public static int getPref(Context context, String strKey) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Returns 1, not 0, when the key has never been stored.
        return preferences.getInt(strKey, 1);
    }

    public static void setBoolPref(Context context, String strKey, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(strKey, value);
        editor.apply();
    }

    public static boolean getBoolPref(Context context, String strKey) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getBoolean(strKey, false);
    }


    public static void setPrefBoolean(Context context, String strKey, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(strKey, value);
        // `commit` writes to storage before returning, unlike the `apply` calls used with the
        // package-named file.
        editor.commit();
    }

    public static boolean getPrefBoolean(Context context, String strKey) {
        // A null context yields false instead of throwing.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            return preferences.getBoolean(strKey, false);
        }
        return false;
    }

    /**
     * Always stored under the fixed key "video_path".
     */
    public static void setVideo(Context context, String videoPath) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("video_path", videoPath);
        editor.commit();
    }

    public static String getVideo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        // Returns an empty string when no video path has been saved.
        return preferences.getString("video_path", "");
    }

    public static void setPrefString(Context context, String strKey, String value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(strKey, value);
        editor.commit();
    }

    public static String getPrefString(Context context, String strKey) {
        // A null context, or a key that is missing, both yield an empty string.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            return preferences.getString(strKey,"");
        }
        return "";
    }
}
