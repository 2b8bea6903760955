package com.vallalio.makemeslimbodyshape;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page shipped in the app's assets.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Loaded from the app's assets through the android_asset path, with no network needed.
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The home screen finished when it opened this page, so it is started again.
        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP drops any screens above an existing MainActivity in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
