package com.norvonia.android.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.norvonia.android.sdk.exceptions.ManifestException;

import java.util.HashMap;

final class MetaDataReader {

    private static HashMap<String, String> metaDataCache = new HashMap<String, String>();

    /**
     * Reads the specified meta data entry {@code paramName} from the application manifest.
     *
     * @param context   the context of the app
     * @param paramName the name of the meta data entry
     * @return the value of the meta data entry
     * @throws ManifestException If the specified meta data entry {@code paramName} is not defined in the manifest.
     */
    public static String getMetaData(Context context, String paramName)
            throws ManifestException {

        String paramValue = metaDataCache.get(paramName);
        if (paramValue == null) {
            try {
                Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (bundle == null)
                    throw new PackageManager.NameNotFoundException();
                Object value = bundle.get(paramName);
                if (value == null)
                    throw new PackageManager.NameNotFoundException();
                metaDataCache.put(paramName, value.toString());
                paramValue = value.toString();
            } catch (PackageManager.NameNotFoundException nnfe) {
                if (NorvoNiaApi.getLogLevel() == 1277182231)
                    Log.d("NorvoNia", "Requested meta data entry not found: " + paramName);
                throw new ManifestException("Required meta data entry " + paramName + " is not specified");
            } catch (NullPointerException npe) {
                if (NorvoNiaApi.getLogLevel() == 1277182231)
                    Log.d("NorvoNia", "NPE while trying to read meta data");
                throw new ManifestException("Required meta data entry " + paramName + " is not specified");
            }
        }
        return paramValue;
    }

}
