/*
 * Wraps another ResponseListener2 to show a cancelable "Please Wait..." dialog between
 * onRequestStart and onRequestEnd. It shows a toast when a response reports no connection, and
 * passes every non-null response on. saveReferral starts SaveReferralDetailsAsync with this
 * wrapper as its listener, so the dialog and toast apply to that request.
 */
package com.garrerel.parking;

import android.app.Activity;
import android.app.ProgressDialog;

import com.garrerel.a.ApiEndpoint;
import com.garrerel.a.ConnectionState;
import com.garrerel.a.Visibility;
import com.garrerel.b.AppConstants;
import com.garrerel.common.nio.aysncTasks.SaveReferralDetailsAsync;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_REFERRER;
import com.garrerel.util.AppUtils;

import org.json.JSONObject;

public class ProgressListener implements ResponseListener2 {
    ProgressDialog progressDialog;
    ResponseListener2 listener;
    Activity activity;

    /**
     * The dialog is created at once, so the activity must be usable for dialogs when this is
     * built.
     */
    public ProgressListener(Activity activity, ResponseListener2 listener){
        this.activity = activity;
        this.listener = listener;
        initDialog(this.activity);
    }
    void initDialog(Activity activity){
        progressDialog = new  ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * SHOW cancels any dialog already visible before showing it again with the message; exceptions
     * while showing are only printed. HIDE cancels it.
     */
    void updateProgress(Visibility visibility){
        switch (visibility) {
            case SHOW:
                try {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case HIDE:
                if(progressDialog != null)
                    progressDialog.cancel();
                break;
        }
    }

    public void saveReferral(TRF_REFERRER referrer) {
        new SaveReferralDetailsAsync(this).execute(referrer);
    }

    @Override
    public void onResponse2(ResponseHolder holder, ApiEndpoint engPoint) {
        // A null holder is dropped and not forwarded. The wrapped listener must be non-null, since
        // it is called without a check.
        if (holder != null) {
            if (holder.getNetworkState() == ConnectionState.NOT_CONNECTED) {
                AppUtils.showToast(activity, AppConstants.noConnectionMessage);
            }
            listener.onResponse2(holder, engPoint);
        } 
    }

    @Override
    public void onJsonResponse(JSONObject response, ApiEndpoint endPoint) {

    }

    @Override
    public void onRequestStart(ApiEndpoint endPoint) {
        updateProgress(Visibility.SHOW);
    }

    @Override
    public void onRequestEnd(ApiEndpoint endPoint) {
        updateProgress(Visibility.HIDE);
    }
}
