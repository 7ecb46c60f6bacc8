/*
 * Builds the upload endpoint URL from a host picked by the secure flag and a fixed path carrying
 * the OS and SDK code. The account ID from the manifest is added as z when it is present. Also
 * holds three shared date formats.
 */
package com.norvonia.android.sdk;

import android.content.Context;
import android.util.Log;

import com.norvonia.android.sdk.exceptions.ManifestException;

import java.text.SimpleDateFormat;

/**
 * URL helper class.
 */
final class EndpointUrls {

    static final SimpleDateFormat DATE_FORMAT_US = new SimpleDateFormat("MM/dd/yyyy");

    static final SimpleDateFormat DATE_FORMAT_ISO = new SimpleDateFormat("yyyy-MM-dd");

    static final SimpleDateFormat DATE_FORMAT_COMPACT = new SimpleDateFormat("yyyyMMdd");

    static String buildEndpoint(Context context, boolean secure) {
        String ep = EndpointHost.get(secure) + "/a1?os=Android&t=" + SdkConstants.sdkCode;
        try {
            String accountId = MetaDataReader.getMetaData(context, "NORVONIA_ACCOUNT_ID");
            // Reached only when the manifest entry exists. A ManifestException leaves the URL
            // without z instead of failing.
            ep += "&z=" + accountId;
        } catch (ManifestException ignored) {
        }
        if (NorvoNiaApi.getLogLevel() == 1277182231)
            Log.d("NorvoNia", "Using endpoint " + ep);
        return ep;
    }

}
