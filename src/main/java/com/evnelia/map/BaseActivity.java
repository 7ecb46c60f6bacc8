package com.evnelia.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.garrerel.a.ParkingAvailability;
import com.garrerel.app.GarrerelApplication;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.mapview.MapTouchListener;
import com.garrerel.common.mapview.PoiSelectionListener;
import com.garrerel.core.RidlrPlannerResponse;
import com.garrerel.core.TRFLikes;
import com.garrerel.core.TRFReplies;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRFSocialTimelineHolder;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.service.SDKInitService;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;

/**
 * Base Activity class.
 */
public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    private static boolean sdkStarted = false;

    /**
     * Static, so it is shared by every activity. showPoi does nothing while it is null.
     */
    public static PoiSelectionListener mapView = null;

    /**
     * Static, holding only the task from the latest showProgressWithTask call across all
     * activities. Only that task is cancelled when the dialog is cancelled.
     */
    public static AsyncTask currentTask = null;

    /**
     * Incremented in onCreate and decremented in onDestroy, so it counts live instances of every
     * subclass.
     */
    protected static int activityCount = 0;

    public static MapTouchListener mapTouchListener = null;

    ProgressDialog progressDialog = null;

    public void showPoi(TRF_POI poi) {
        if (mapView != null)
            mapView.onPoiSelected(poi);
    }

    /**
     * Called to set the title; does nothing here.
     *
     * @param title Title to be set.
     */
    public void onTitleSet(String title) {

    }

    /**
     * Called when the status changes; does nothing here.
     *
     * @param isConnected Status flag.
     * @param msg         Message for the status.
     */
    public void onStatusChanged(boolean isConnected, String msg) {

    }

    /**
     * Called when a message is received; does nothing here.
     *
     * @param msg Received message.
     */
    public void onMessageReceived(String msg) {

    }

    /**
     * Shows progress bar.
     *
     * @param title       Progress Dialog title
     * @param msg         Progress Dialog Message
     * @param progressBar ProgressBar
     */
    public void showProgress(String title, String msg, ProgressBar progressBar) {

    }

    /**
     * Called once a url is loaded; does nothing here.
     *
     * @param msg Url
     */
    public void onUrlLoaded(String msg) {
    }

    /**
     * Called when an error is received; does nothing here.
     *
     * @param msg Error msg.
     */
    public void onErrorReceived(String msg) {

    }

    /**
     * Starts the Garrerel SDK init service.
     */
    private void startSdkService() {
        try {
            // A failure to start the service is printed and ignored so that onCreate continues.
            startService(new Intent(getApplicationContext(), SDKInitService.class));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so dismissProgressDialog and showProgressWithTask have a dialog before
        // showProgressDialog is ever called.
        progressDialog = new ProgressDialog(this);
        startSdkService();
        AnalyticsHelper.init(this);
        activityCount++;
        // Every subclass is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Only the first activity created while launchTime is still 0 records it.
        if (GarrerelApplication.launchTime == 0)
            GarrerelApplication.launchTime = System.currentTimeMillis();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending toasts are cancelled when the screen is left.
        AppUtils.cancelToast(getApplicationContext());
    }

    @Override
    protected void onResume() {
        // Analytics are re-initialised with this activity on every resume, before the super call.
        AnalyticsHelper.init(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        activityCount--;
        if (activityCount == 0) {
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    public void showProgressForTask(AsyncTask task) {
        showProgressWithTask(null, null, task);
    }

    /**
     * Shows a fresh cancelable dialog with the default message. A null canceledOnTouchOutside
     * fails on unboxing; the catch swallows it and no dialog is shown.
     */
    public void showProgressDialog(Context context, Boolean canceledOnTouchOutside) {
        try {
            if (progressDialog != null) {
                // dismiss() does not run the cancel listener, so a task set by
                // showProgressWithTask keeps running here.
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            progressDialog.setMessage("Wait while loading...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the existing dialog and ignores title. When the user cancels the dialog, the stored
     * task is cancelled with interruption.
     */
    public void showProgressWithTask(String title, String msg, final AsyncTask task) {
        try {
            // Initiate the Progress dialog
            BaseActivity.currentTask = task;
            // A null or empty msg falls back to the default message.
            if (msg != null && !msg.isEmpty()) {
                progressDialog.setMessage(msg);
            } else {
                progressDialog.setMessage("Wait while loading...");
            }
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog
                    .setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                if (BaseActivity.currentTask != null)
                                    BaseActivity.currentTask.cancel(true);
                            } catch (Exception e) {
                            }
                        }
                    });
            progressDialog.show();
        } catch (Exception e) {
        }

    }

    public void dismissProgressDialog() {
        try {
            // Exceptions from dismiss are swallowed.
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void onTimelineLoaded(TRFSocialTimelineHolder timelines) {

    }

    public void onTextChanged2(String GEOFINDER_X) {

    }

    public void onLabelSet(String label) {

    }

    /**
     * Callback called from activities of dialog fragment. on the basis of
     * response from user dialog will either be shown again or not shown.
     */
    public void onDialogResult(boolean showDialogAgain, String actionToPerformPositive,
                               String actionToPerformNegative) {

    }

    /**
     * Based on user selection this method will perform action specific to POI.
     *
     * @param trfPoi
     * @param action
     */
    public void onPoiAction(TRF_POI trfPoi, String action) {

    }

    public void onRouteSelected(TRF_ROUTE route) {

    }

    public void onRepliesLoaded(ArrayList<TRFReplies> replies) {

    }

    public void onRoutesLoaded(ArrayList<TRF_ROUTE> routes) {

    }

    public void onLikesLoaded(ArrayList<TRFLikes> likes) {

    }

    public void onRouteChanged(TRF_ROUTE route) {

    }

    public void onRefresh() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Analytics are notified only after the back press has been handled.
        AnalyticsHelper.onActivityResumed(this);
    }

    public void onRetry() {
    }

    public void onTimelinesLoaded(ArrayList<TRFSocialTimeline> timelineList) {

    }

    public void onEventReceived(ParkingAvailability event) {
    }

    public void onPlannerResponse(RidlrPlannerResponse mPlannerResponse) {

    }

    public void onItemUpdated(RecentRoute route, boolean back) {

    }
}
