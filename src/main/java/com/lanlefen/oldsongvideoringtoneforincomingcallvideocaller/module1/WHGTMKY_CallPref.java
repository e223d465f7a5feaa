/*
 * Wraps one private SharedPreferences file. Booleans and strings are stored directly, while a list
 * of ringtone groups, the call settings and the incoming-call config are stored as Gson JSON
 * strings. Each getter supplies a default when its key is absent: true for the flags, an empty
 * string for the paths and phone number, and a fresh object for the JSON entries. Each setter
 * writes through the shared editor and commits synchronously, so the value is on disk when the
 * call returns. The nested TypeToken subclasses carry the generic types that Gson needs to rebuild
 * each object.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.MediaItem;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CallSettings;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.IncomingCallConfig;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.RingtoneGroup;

import java.util.ArrayList;
import java.util.List;

public class WHGTMKY_CallPref {


    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;


    public WHGTMKY_CallPref(Context context) {


        // One editor is shared by all setters, so each commit also writes
        // any puts still pending on it.
        this.sharedPreferences = context.getSharedPreferences(WHGTMKY_CallGlob.SHARED_PREF, Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
    }

    /**
     * Reads true until setCheckFirst stores a value.
     */
    public boolean getCheckFirst() {
        return this.sharedPreferences.getBoolean(WHGTMKY_CallGlob.CHECK_FIRST, true);
    }

    public boolean getCheckReciever() {
        return this.sharedPreferences.getBoolean(WHGTMKY_CallGlob.CHECK_RECIEVER, true);
    }



    /**
     * An absent key makes getString return null, and Gson's fromJson returns null for null input,
     * so the empty list covers the never-saved case; a malformed stored string would make Gson
     * throw instead.
     */
    public List<RingtoneGroup> getDataGroup() {
        List<RingtoneGroup> dataGroup = new Gson().fromJson(this.sharedPreferences.getString(WHGTMKY_CallGlob.GROUP_SHARED, null), new GroupTypeToken(this).getType());
        if (dataGroup == null) {
            return new ArrayList();
        }
        return dataGroup;
    }

    public CallSettings getDataSettting() {
        CallSettings dataSetting = new Gson().fromJson(this.sharedPreferences.getString(WHGTMKY_CallGlob.DATA_SETTING, null), new SettingTypeToken(this).getType());
        if (dataSetting != null) {
            return dataSetting;
        }
        // The fallback is built fresh on each call and is not saved, so reads keep getting it
        // until saveDataSettting writes a value.
        return new CallSettings(false, true, true, false, "", "");
    }

    public IncomingCallConfig getDataVideoCall() {
        IncomingCallConfig dataVideoCall = new Gson().fromJson(this.sharedPreferences.getString(WHGTMKY_CallGlob.DATA_VIDEOCALL, null), new VideoCallTypeToken(this).getType());


        if (dataVideoCall == null) {
            // As with settings, this default is returned but not stored; each read before
            // saveDataVideoCall rebuilds it.
            return new IncomingCallConfig("Video Ringtone", "Unknown", "", true, new MediaItem("", false), false);
        }
        return dataVideoCall;
    }

    /**
     * Returns an empty string rather than null when unset, so callers can test with isEmpty().
     */
    public String getDefaultSettingFolderPath() {
        return this.sharedPreferences.getString(WHGTMKY_CallGlob.FOLDER_FARTHER_PATH, "");
    }

    public String getFolderPath() {
        return this.sharedPreferences.getString(WHGTMKY_CallGlob.FOLDER_PATH, "");
    }

    public String getPhoneNumber() {
        return this.sharedPreferences.getString(WHGTMKY_CallGlob.PHONE_NUMBER, "");
    }

    public boolean getVibrator() {
        return this.sharedPreferences.getBoolean(WHGTMKY_CallGlob.CHECK_VIBRATOR, true);
    }


    public void saveDataGroup(List<RingtoneGroup> data) {
        // The whole list is rewritten as one JSON string.
        editor.putString(WHGTMKY_CallGlob.GROUP_SHARED, new Gson().toJson(data));
        editor.commit();
    }

    public void saveDataSettting(CallSettings data) {
        editor.putString(WHGTMKY_CallGlob.DATA_SETTING, new Gson().toJson(data));
        editor.commit();
    }

    public void saveDataVideoCall(IncomingCallConfig data) {
        editor.putString(WHGTMKY_CallGlob.DATA_VIDEOCALL, new Gson().toJson(data));
        editor.commit();
    }

    public void setCheckFirst(boolean check_first) {
        this.editor.putBoolean(WHGTMKY_CallGlob.CHECK_FIRST, check_first).commit();
    }

    public void setCheckReciever(boolean checkReciever) {
        this.editor.putBoolean(WHGTMKY_CallGlob.CHECK_RECIEVER, checkReciever);
        this.editor.commit();
    }

    public void setDefaultSettingFolderPath(String path) {
        this.editor.putString(WHGTMKY_CallGlob.FOLDER_FARTHER_PATH, path).commit();
    }

    public void setFolderPath(String path) {
        editor.putString(WHGTMKY_CallGlob.FOLDER_PATH, path);
        editor.commit();
    }

    public void setPhoneNumber(String phonenumber) {
        editor.putString(WHGTMKY_CallGlob.PHONE_NUMBER, phonenumber);
        editor.commit();
    }

    public void setVibrator(boolean vibrator) {
        editor.putBoolean(WHGTMKY_CallGlob.CHECK_VIBRATOR, vibrator);
        editor.commit();
    }

    /**
     * Subclassing keeps IncomingCallConfig in the generic superclass, where Gson reads it through
     * getType(); the prefs field only holds the instance passed in.
     */
    class VideoCallTypeToken extends TypeToken<IncomingCallConfig> {
        final           WHGTMKY_CallPref prefs;
        VideoCallTypeToken(WHGTMKY_CallPref prefs) {
            this.prefs = prefs;
        }
    }

    class SettingTypeToken extends TypeToken<CallSettings> {
        final           WHGTMKY_CallPref prefs;
        SettingTypeToken(WHGTMKY_CallPref prefs) {
            this.prefs = prefs;
        }
    }

    /**
     * Needed because List<RingtoneGroup> loses its element type at runtime; without it Gson would
     * build a list of maps instead of RingtoneGroup objects.
     */
    class GroupTypeToken extends TypeToken<List<RingtoneGroup>> {
        final           WHGTMKY_CallPref prefs;
        GroupTypeToken(WHGTMKY_CallPref prefs) {
            this.prefs = prefs;
        }
    }
}
