/*
 * Initializes two SDKs on an IntentService worker thread each time the service is started. Each
 * delivered intent runs initSdks, which gets the NorvoNiaApi instance for the application context,
 * then sets the AppsFlyer key and sends tracking. The constructor enables intent redelivery, so if
 * the process dies before onHandleIntent returns, the system restarts the service with the same
 * intent.
 */
package com.garrerel.service;

import android.app.IntentService;
import android.content.Intent;

import com.garrerel.common.log.Logger;
import com.norvonia.android.sdk.NorvoNiaApi;
import com.norvonia.android.sdk.exceptions.ManifestException;
import com.norvonia.android.sdk.exceptions.ValidationException;

public class SDKInitService extends IntentService {

    /**
     * Set each time getInstance succeeds; stays null if every attempt so far has thrown.
     */
    private NorvoNiaApi sdk;

    public SDKInitService() {
        super("SDKInitService");
        setIntentRedelivery(true);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        initSdks();
    }

    private void initSdks(){
        try {
            // Failures of getInstance are caught here, so the calls after it still run.
            try {
                this.sdk = NorvoNiaApi.getInstance(getApplicationContext());
                Logger.error("norvonia ", "init complete");
            } catch (ManifestException e) {
                e.printStackTrace();
            } catch (ValidationException e) {
                e.printStackTrace();
            }

            // Anything these AppsFlyer calls throw reaches the outer catch and is only printed, so
            // the intent still counts as handled.
            com.appsflyer.AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
            com.appsflyer.AppsFlyerLib.sendTracking(getApplicationContext());
            Logger.error("AppsFlyerLib ", "init complete");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
