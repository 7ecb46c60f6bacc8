package com.garrerel.service;

import android.app.IntentService;
import android.content.Intent;

import com.garrerel.common.log.Logger;
import com.norvonia.android.sdk.exceptions.a_2;
import com.norvonia.android.sdk.exceptions.b_2;
import com.norvonia.android.sdk.s;

public class SDKInitService extends IntentService {

    private s sdk;

    public SDKInitService() {
        super("SDKInitService");
        // If the process dies before onHandleIntent returns, the intent is redelivered and
        // initialisation runs again.
        setIntentRedelivery(true);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        initSdks();
    }

    private void initSdks(){
        // Anything else thrown is printed and dropped, and the service never rethrows it.
        try {
            // Failures of s.a are caught here, so the calls after it still run.
            try {
                this.sdk = s.a(getApplicationContext());
                Logger.error("norvonia ", "init complete");
            } catch (a_2 e) {
                e.printStackTrace();
            } catch (b_2 e) {
                e.printStackTrace();
            }

            com.appsflyer.a_2.b("YOUR_APPSFLYER_DEV_KEY");
            com.appsflyer.a_2.a(getApplicationContext());
            Logger.error("AppsFlyerLib ", "init complete");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
