/*
 * Shows a blog page in a WebView inside a fragment with its own toolbar. After the activity is
 * created, it sets the toolbar title in a FontSpan, finds the WebView, sends a screen-launch
 * analytics event, and reads the page URL from app preferences with a built-in fallback. When a
 * network connection is active, it enables JavaScript, shows a progress dialog and loads the page
 * through a WebPageClient that dismisses the dialog. Otherwise it opens ErrorScreenActivity with a
 * no-connection message. The webView and progressDialog fields are package-visible so that client
 * can reach them.
 */
package com.garrerel.customWidgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evnelia.map.ErrorScreenActivity;
import com.evnelia.map.R;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.b.AppConstants;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.util.AppUtils;

import java.util.HashMap;

public class WebViewFragment extends Fragment {

    private int intArg;

    private String title;

    private final String tag = "MoreFragment";
    private TRF_LATLNG location = null;
    TRFDrawerMainActivity drawerActivity;

    WebView webView;
    ProgressDialog progressDialog;

    public WebViewFragment() {
    }

    /**
     * Arguments go in a Bundle so they survive the system recreating the fragment; onCreate reads
     * them back, with 0 as the int default.
     */
    public static WebViewFragment newInstance(int someInt, String someTitle) {
        WebViewFragment myFragment = new WebViewFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);

        return myFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance: with the public constructor alone, getArguments()
        // is null and this line throws.
        intArg =  getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View myFragmentView = inflater.inflate(R.layout.activity_web_view, container, false);

        return myFragmentView;
    }

    private void openWhatsNew() {
        String url = AppPreferences.getString(getActivity(), "whatsNewUrl", "http://www.roadinfo.example/blog");

        if (isOnline(getActivity())) {
            AppUtils.debugMode = false;
            loadPage(url);
        } else {
            // On the offline path, ErrorScreenActivity gets a title, the shared no-connection
            // message and an empty image extra.
            Intent intent = new Intent(getActivity(), ErrorScreenActivity.class);
            intent.putExtra("err_title", "No Internet");
            intent.putExtra("err_detail", AppConstants.noConnectionMessage);
            intent.putExtra("err_img", "");
            startActivity(intent);
        }
    }

    /**
     * Returns true only when the connectivity service exists and reports an active network that is
     * connected; a missing service or no active network gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is cast to TRFDrawerMainActivity, so hosting this fragment in any
        // other activity throws ClassCastException.
        if (getActivity() != null) {
            drawerActivity = (TRFDrawerMainActivity) getActivity();
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Retaining the instance keeps this fragment object and its fields across configuration
        // changes such as rotation.
        setRetainInstance(true);
        super.onActivityCreated(savedInstanceState);
        setupToolbar();

        // The WebView must be found before openWhatsNew, whose loadPage uses it; getView() is
        // available here because onCreateView has already returned the layout.
        webView = (WebView) getView().findViewById(R.id.webView_webViewActivity);
        trackScreenView();
        openWhatsNew();

    }

    private void setupToolbar() {
        SpannableString s = new SpannableString("RoadInfo Blog");
        // The span covers the whole title, so the toolbar text is drawn in the FontSpan typeface.
        s.setSpan(new FontSpan(getActivity(), ""), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The toolbar becomes the support action bar, which requires an AppCompatActivity host;
        // the cast fails otherwise.
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        ((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_indicator_drawer_menu);
        toolbar.setTitle(s);
    }

    private void trackScreenView() {
        String usertype = AppUtils.getUserTypeLabel(getActivity());
        String location = AppUtils.getLocationStatus(getActivity());
        // Screen name, location status and user-type label are sent together as one Screen
        // Launched event.
        HashMap<String, Object> atts = new HashMap<String, Object>();
        atts.put("Screen Type", "RoadInfo Blog");
        atts.put("Location", location);
        atts.put("user-type", usertype);
        AnalyticsHelper.trackEventWithData("Screen Launched", atts);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String url) {
        // JavaScript is enabled and the dialog shown before loadUrl, so scripts run and the dialog
        // is up while loading; WebPageClient dismisses it in onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        webView.setWebViewClient(new WebPageClient(this));
        webView.loadUrl(url);
    }

}
