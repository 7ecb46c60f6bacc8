/*
 * Shows a web page whose address arrives in the "urlIntent" extra, with JavaScript on and a
 * loading dialog until the first page finishes. It also reports a "Push Message Opened" analytics
 * event with the saved profile city and the push text from the PUSH_MESSAGE_EXTRA extra. Links
 * clicked in the page load in the same WebView. The loading dialog is shared by onCreate, the
 * WebViewClient and onDestroy, and is set to null once it is dismissed.
 */
package com.evnelia.map;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.util.AppUtils;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity {

    public static String PUSH_MESSAGE_EXTRA = "pushMessage";

    WebView webView;
    ProgressDialog loadingDialog;

    private String pushText = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Any exception during setup is caught and dropped, so a failure part-way leaves the
        // screen as far as it got and skips the analytics event.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_web_view);

            SpannableString s = new SpannableString(AppUtils.brandName);

            s.setSpan(new FontSpan(this,""), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            AppUtils.applyActionBarYellow(getSupportActionBar(), s);

            webView = (WebView) findViewById(R.id.webView_webViewActivity);

            loadPage(getIntent().getStringExtra("urlIntent"));

            // pushText must be read before startSdkService, which puts it in the event; a missing
            // extra gives null.
            pushText = getIntent().getStringExtra(PUSH_MESSAGE_EXTRA);
            startSdkService();
        }catch (Exception e) {
            e.getMessage();
        }
    }



    private void startSdkService(){
        String city = AppPreferences.getString(getApplicationContext(), "profileCity", "");
        HashMap<String, Object> eventProps = new HashMap<String, Object>();
        eventProps.put("City", city);
        eventProps.put("Push Type","Blog Update");



        eventProps.put("Push Text",pushText);

        AnalyticsHelper.trackEventWithData("Push Message Opened", eventProps);
    }


    /**
     * Returns true only when a connectivity service exists and reports an active, connected
     * network, and false otherwise.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;

    }




    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String url) {

        webView.getSettings().setJavaScriptEnabled(true);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                try {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        // Later onPageFinished calls find the field null; the resulting exception
                        // is caught and printed below.
                        loadingDialog = null;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webView.loadUrl(url);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog may already be null here once a page has finished.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

}
