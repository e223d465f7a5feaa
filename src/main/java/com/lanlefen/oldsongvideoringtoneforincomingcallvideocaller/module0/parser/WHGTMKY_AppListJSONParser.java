/*
 * Fetches an app catalogue as JSON with Volley and reports the result to the calling `Context`,
 * which must implement `AppListListener`. On a reply, the raw JSON is first cached in preferences
 * under `EXIT_JSON` or `SPLASH_JSON` depending on `isExit`. After that,
 * `WHGTMKY_Globals.privacyPolicy` and `accountLink` are updated, and the `data` array is turned
 * into `WHGTMKY_AppList` objects. The same `isExit` flag is passed back in the callback so one
 * listener can tell exit and splash results apart.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.model.WHGTMKY_AppList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WHGTMKY_AppListJSONParser {

    /**
     * Reassigned from the context each time a result is delivered, rather than being set once.
     */
    private AppListListener objAppListListener;

    /**
     * Requests strURL + ExtraPath + "/" + AppId. For example, the exit path with AppId "575" ends
     * in ".../app_link/photo_video_developer_exit/575". Every failure is reported as a null list.
     * Each call has a queue of its own, stopped once its reply or error is delivered.
     */
    public void SelectAllApps(final Context context, String ExtraPath,final boolean isExit)
    {
        try {
            final RequestQueue queue = Volley.newRequestQueue(context);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, WHGTMKY_Globals.strURL+ExtraPath+"/"+WHGTMKY_Globals.AppId, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The per-call queue is stopped as soon as a reply arrives, before any
                    // parsing.
                    queue.stop();
                    try {
                        Log.e("reponse1", response.toString());
                        // The raw reply is cached even when its status is false, since the write
                        // happens before the status check.
                        if (response != null) {
                            if(isExit)
                                WHGTMKY_Globals.setPrefString(context,WHGTMKY_Globals.EXIT_JSON,response.toString());
                            else
                                WHGTMKY_Globals.setPrefString(context,WHGTMKY_Globals.SPLASH_JSON,response.toString());
                            // `getBoolean` throws if "status" is missing or is not a boolean. That
                            // lands in the catch below, which reports a null list.
                            boolean status = response.getBoolean("status");
                            if (status) {
                                // The global links are overwritten before "data" is read, so they
                                // stay updated even if reading "data" fails afterwards.
                                WHGTMKY_Globals.privacyPolicy = response.getString("privacy_link");
                                WHGTMKY_Globals.accountLink = response.getString("ac_link");

                                JSONArray data = response.getJSONArray("data");
                                if (data != null) {
                                    // The cast requires the context passed in to implement
                                    // `AppListListener`.
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(data), isExit);
                                }
                            } else {
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(null,isExit);
                            }
                        } else {
                            objAppListListener = (AppListListener) context;
                            objAppListListener.OnAppListReceived(null,isExit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        objAppListListener = (AppListListener) context;
                        objAppListListener.OnAppListReceived(null,isExit);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceived(null,isExit);
                }
            });
            queue.add(jsObjRequest);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null,isExit);
        }
    }

    /**
     * Builds one `WHGTMKY_AppList` per array element from "application_name", "application_link"
     * and "icon_link". If any element is not an object or lacks one of these keys, the whole
     * result is null rather than a partial list. An empty array gives an empty list.
     */
    public ArrayList<WHGTMKY_AppList> SetAppListPropertiesFromJSONArray(JSONArray data) {
        ArrayList<WHGTMKY_AppList> appLists = new ArrayList<WHGTMKY_AppList>();
        WHGTMKY_AppList objAppList;
        try {
            for (int i = 0; i < data.length(); i++)
            {
                objAppList = new WHGTMKY_AppList();
                objAppList.setAppName(data.getJSONObject(i).getString("application_name"));
                objAppList.setAppUrl(data.getJSONObject(i).getString("application_link"));
                objAppList.setAppImage(data.getJSONObject(i).getString("icon_link"));
                appLists.add(objAppList);
            }
        } catch (Exception e) {
            return null;
        }
        return appLists;
    }

    /**
     * Receives a null list on any failure; `isExit` repeats the flag the request was made with.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<WHGTMKY_AppList> objAppList,boolean isExit);
    }
}
