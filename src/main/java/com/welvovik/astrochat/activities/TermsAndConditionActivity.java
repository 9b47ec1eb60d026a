/*
 * Shows the bundled TnC.html asset in a WebView inside the shell provided by
 * AstroChatParentActivity. onCreate reads optional extras, picks the setMainView variant by user
 * type, configures the WebView with JavaScript and MyWebViewClient, and loads the asset. The url
 * extra never changes the page shown; onResume uses it only to lock the drawer and make toolbar
 * navigation finish when it contains "rate_review_policy". onPause unlocks the drawer. The client
 * toggles the progress bar and hands mailto links to an external app.
 */
package com.welvovik.astrochat.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.ConstantMsg;
import com.welvovik.astrochat.Utilities.Constants;

@SuppressLint("SetJavaScriptEnabled")
public class TermsAndConditionActivity extends AstroChatParentActivity {

    WebView webView;
    private String url;
    private ProgressBar progressBar;
    private boolean showBackButton;
    private ApplicationClass mInstance;
    Bundle mBundle;
    int mAstroId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent()!= null) {
            mBundle = getIntent().getExtras();
            if (mBundle != null) {
                // URL and showBackButton are read only when ASTRO_ID is present; otherwise url
                // stays null, showBackButton false and mAstroId 0.
                if (mBundle.containsKey("ASTRO_ID")) {
                    mAstroId = mBundle.getInt("ASTRO_ID");
                    url = mBundle.getString("URL");
                    showBackButton = mBundle.getBoolean("showBackButton");
                }
            }
        }

        mInstance = ApplicationClass.getInstance();
        mInstance.setCurrentActivity(this);
        // User type "1" uses the two-argument setMainView plus setAstroId; every other type uses
        // the single-argument form.
        if (Constants.getUserType(TermsAndConditionActivity.this).equals("1")) {
            setMainView(this, R.layout.activity_terms_and_condition);
            setAstroId(mAstroId);
        } else
            setMainView(R.layout.activity_terms_and_condition);
        if (showBackButton) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Hides the wallet cash view that comes with the parent layout.
        findViewById(R.id.layout_wallet_cash).setVisibility(View.GONE);
        webView = findViewById(R.id.terms_webView);
        progressBar = findViewById(R.id.tcprogress);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webView.setWebViewClient(new MyWebViewClient());
        if(ConstantMsg.SCREENSHOT_DISABLE)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        try {
            // Loads the local asset regardless of the url extra.
            webView.loadUrl("file:///android_asset/TnC.html");
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reset on every resume.
        mTitle.setText(getString(R.string.privacyPolicyNew));
        mInstance.setCurrentActivity(this);

        if (Constants.getUserType(TermsAndConditionActivity.this).equals("1")) {
            // These actionBar settings are applied only for user type "1" and only when the
            // inherited actContext is set.
            if (actContext != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
        // The null check matters because url stays null when the ASTRO_ID extra was absent.
        if (url != null && url.contains("rate_review_policy")) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Registers the application-wide networkReceiver; onPause unregisters it, so the two must
        // stay paired.
        registerReceiver(ApplicationClass.getInstance().networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        // Undoes the lock from onResume. It runs on every pause, even when no lock was applied.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        super.onPause();
        unregisterReceiver(ApplicationClass.getInstance().networkReceiver);
        // Passes null to dismiss any slow-network dialog the application is showing.
        ApplicationClass.getInstance().dismissSlowNetworkDialog(null);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                progressBar.setVisibility(android.view.View.VISIBLE);
                // For mailto links, the terms asset is reloaded so the WebView stays on the terms
                // page. The address is then handed to an ACTION_VIEW intent; stripping and
                // re-adding the prefix leaves the same URI.
                if (url.startsWith("mailto:")) {
                    webView.loadUrl("file:///android_asset/TnC.html");
                    url = url.replace("mailto:", "");
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + url));
                    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Email_subject));
                    // Pre-fills the subject from a string resource and leaves the body empty.
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The null check guards against the progress bar never having been found.
            if (progressBar != null) {
                try {
                    progressBar.setVisibility(android.view.View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
