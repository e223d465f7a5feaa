/*
 * Shows the privacy policy bundled as `privacy_policy.html` in the app's assets inside a
 * `WebView`, with JavaScript and built-in zoom enabled. The header bar and back button are sized
 * from the display metrics in the same way as the other screens. The window also asks for the
 * screen to be turned on while it is shown.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;

public class WHGTMKY_priv_policy extends Activity {
    RelativeLayout imgHeader;
    ImageView back;
    WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whgmky_priv_policy);
        // `FLAG_TURN_SCREEN_ON` makes the screen switch on when this window becomes visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        wv = (WebView)findViewById(R.id.wv);
        WebSettings webSettings = wv.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        TextView title = (TextView)findViewById(R.id.title);
        Typeface type = Typeface.createFromAsset(getAssets(), "font/Montserrat-Medium_1.otf");
        title.setTypeface(type);
        imgHeader = (RelativeLayout)findViewById(R.id.imgHeader);
        // Header height is 150/1920 of the screen height at full width; for example, 1920 px tall
        // gives 150 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*1080/1080,getResources().getDisplayMetrics().heightPixels*150/1920);
        imgHeader.setLayoutParams(params);

        back = (ImageView)findViewById(R.id.back);
        // A square back button 75/1080 of the screen width per side, vertically centred, with a 10
        // px left margin.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*75/1080,getResources().getDisplayMetrics().widthPixels*75/1080);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.setMargins(10,0,0,0);
        back.setLayoutParams(params1);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any `WebViewClient` must be attached before `loadUrl`, so that links followed from the
        // page load inside this `WebView` rather than being handed to another app.
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl("file:///android_asset/privacy_policy.html");
    }
    /**
     * This local class shadows the platform `WebViewClient` name and only defers to the
     * superclass. Its effect is simply that a client is installed.
     */
    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
