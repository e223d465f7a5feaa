/*
 * Lets the user trim a video with the K4LVideoTrimmer widget and records the trimmed file's path
 * in the saved settings. onCreate reads the source and output paths from the launching intent,
 * loads the settings from WHGTMKY_CallPref and configures the trimmer, which then calls back
 * through the listener methods. On success getResult deletes the file named by the old setting,
 * saves the new path with the video flag on, and returns it under "URI_RESULT" with RESULT_OK.
 * Cancelling returns RESULT_CANCELED. A progress dialog shows during trimming and is cancelled on
 * success, error, cancel or stop.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CallSettings;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class WHGTMKY_VideoTrimActivity extends AppCompatActivity implements OnK4LVideoListener,
        OnTrimVideoListener {

    private ProgressDialog progressDialog;
    private String outputPath;
    private boolean enabled = true;

    private K4LVideoTrimmer k4LVideoTrimmer;
    private CallSettings settings;
    private WHGTMKY_CallPref preferences;



    private void setUpTrimmer(String videoPath) {
        k4LVideoTrimmer.setMaxDuration(1000);
        Log.e("rina11", "setMaxDuration: ");
        // Both listeners are registered before the video URI is set, so the widget's callbacks
        // reach this activity.
        k4LVideoTrimmer.setOnTrimVideoListener(this);
        k4LVideoTrimmer.setOnK4LVideoListener(this);
        k4LVideoTrimmer.setVideoURI(Uri.parse(videoPath));
        k4LVideoTrimmer.setVideoInformationVisibility(true);
        // outputPath comes from the EXTRA_VIDEO_OUT_PATH extra and is null if the intent lacked
        // it.
        k4LVideoTrimmer.setDestinationPath(outputPath);

    }


    @Override
    public void cancelAction() {
        // The trimmer is destroyed before finishing, and the empty result intent carries no path.
        progressDialog.cancel();
        k4LVideoTrimmer.destroy();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void getResult(Uri uri) {
        try {
            progressDialog.cancel();

            runOnUiThread(new WHGTMKY_VideoTrimActivity.ResultRunnable(WHGTMKY_VideoTrimActivity.this));

            // The previously saved file is deleted first, so it is not left on disk once the
            // setting points at the new file.
            File file = new File(settings.getUriScreenDef());
            if (file.exists()) {
                file.delete();
            }
            // uri.getPath() drops the scheme, so the saved value and the returned extra are plain
            // file paths.
            settings.setUriScreenDef(uri.getPath());
            settings.setVideo(true);
            preferences.saveDataSettting(settings);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("URI_RESULT", uri.getPath());
            setResult(RESULT_OK, resultIntent);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "Try another Video...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whgmky_activity_video_trim);
        try {
            this.preferences = new WHGTMKY_CallPref(this);
            this.settings = this.preferences.getDataSettting();
            Intent extraIntent = getIntent();
            String path = "";
            // Without an intent, the source path stays empty and the output path stays null.
            if (extraIntent != null) {
                path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");

               outputPath = extraIntent.getStringExtra("EXTRA_VIDEO_OUT_PATH");
            }
            // Built before the trimmer is configured, because the callbacks below cancel or show
            // this dialog.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.trimming_progress));
            k4LVideoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
            if (k4LVideoTrimmer != null) {
                setUpTrimmer(path);
            }
        } catch (Exception exception) {
        } catch (Error error) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed and released so the dialog window does not outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progressDialog != null) {
            // Only cancels here; the dialog object is kept until onDestroy releases it.
            progressDialog.cancel();
        }
    }

    @Override
    public void onError(final String message) {
        progressDialog.cancel();

        runOnUiThread(new WHGTMKY_VideoTrimActivity.ErrorRunnable(WHGTMKY_VideoTrimActivity.this));

    }

    @Override
    public void onTrimStarted() {
        // Shown when the widget starts writing the trimmed file; getResult, onError and
        // cancelAction each cancel it.
        progressDialog.show();
    }

    @Override
    public void onVideoPrepared() {

        runOnUiThread(new WHGTMKY_VideoTrimActivity.VideoPreparedRunnable(WHGTMKY_VideoTrimActivity.this));

    }

    class VideoPreparedRunnable implements Runnable {
        WHGTMKY_VideoTrimActivity activity;

        VideoPreparedRunnable(WHGTMKY_VideoTrimActivity activity) {
             this.activity = activity;
        }


        @Override
        public void run() {
        }
    }

    class ErrorRunnable implements Runnable {
         WHGTMKY_VideoTrimActivity activity;
        ErrorRunnable(WHGTMKY_VideoTrimActivity activity) {
            this.activity = activity;
        }


        @Override
        public void run() {
        }
    }

    class ResultRunnable implements Runnable {
         WHGTMKY_VideoTrimActivity activity;
        ResultRunnable(WHGTMKY_VideoTrimActivity activity) {
            this.activity = activity;
        }


        @Override
        public void run() {
        }
    }
}
