/*
 * WebView client for WebViewFragment that keeps each followed link in the same WebView and
 * dismisses the fragment's progress dialog once a page finishes loading.
 */
package com.garrerel.customWidgets;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {

    final WebViewFragment fragment;

    WebPageClient(WebViewFragment wvfragment) {
        fragment = wvfragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // Loading the URL here and returning true keeps link clicks in this WebView instead of
        // handing them to another app.
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            if(fragment.progressDialog!= null)
            {
                if(fragment.progressDialog.isShowing())
                {
                    fragment.progressDialog.dismiss();
                    // Clearing the field means later onPageFinished calls skip the dialog; any
                    // exception while dismissing is only printed.
                    fragment.progressDialog=null;
                }
            }
        } catch(Exception exception){
            exception.printStackTrace();
        }

    }
}
