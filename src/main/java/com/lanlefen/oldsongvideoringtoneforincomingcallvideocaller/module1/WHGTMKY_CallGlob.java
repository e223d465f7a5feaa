/*
 * Holds the preference file name and the keys for the stored flags, folder paths, phone number and
 * JSON-encoded objects. Every reader and writer uses one spelling of each key, so they address the
 * same entry.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1;

public class WHGTMKY_CallGlob {
    public static final String SHARED_PREF = "SHARED_PREF";
    public static String RESULT_DATA = "RESULT_DATA";
    public static final String CHECK_FIRST = "CHECK_FIRST";
    public static final String CHECK_RECIEVER = "CHECK_RECIEVER";
    public static final String CHECK_VIBRATOR = "CHECK_VIBRATOR";
    public static final String FOLDER_FARTHER_PATH = "FOLDER_FARTHER_PATH";
    public static final String FOLDER_PATH = "FOLDER_PATH";
    public static final String DATA_SETTING = "DATA_SETTING";
    public static final String DATA_VIDEOCALL = "DATA_VIDEOCALL";
    public static final String GROUP_SHARED = "GROUP_SHARED";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";



}
