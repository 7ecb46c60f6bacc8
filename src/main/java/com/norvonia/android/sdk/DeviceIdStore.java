package com.norvonia.android.sdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norvonia.android.sdk.exceptions.ValidationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Device ID store class that persists the device ID to a file on external storage
 */
final class DeviceIdStore {

    private static final File deviceIdFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.norvonia/device_id");


    /**
     * Looks for a pre-existing device ID first in the Shared Preferences and then on the sdcard.
     * If it still can't be found, the IMEI/ESN is used, otherwise a blank string is assigned to the device ID.
     *
     * @param context the context used to access preferences and system services
     */
    public static void initDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NorvoNia", Context.MODE_PRIVATE);
        if (prefs.getString("deviceId", null) != null) {
            writeDeviceIdFile(context, deviceIdFile, prefs.getString("deviceId", ""));
        } else {
            // Restore the GUID from the file on external storage if we can
            try {
                if (deviceIdFile.exists() && deviceIdFile.isFile()) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new FileReader(deviceIdFile));
                        String line = reader.readLine();
                        if (line != null && !line.equals("") && !hasBadChecksum(line)) {
                            String restoredId = line.split("\\|")[0];
                            PrefsHelper.commitEditor(prefs.edit().putString("deviceId", restoredId));
                            SdkLog.logInfo("Restored existing GUID!");
                            return;
                        }
                    } catch (FileNotFoundException ignored) {
                    } catch (IOException e) {
                        if (NorvoNiaApi.getLogLevel() == 1277182231)
                            Log.d("NorvoNia", "IOException when attempting to read device ID from file: " + e);
                    } finally {
                        if (reader != null)
                            try {
                                reader.close();
                            } catch (Throwable ignored) {
                            }
                    }
                }
            } catch (Throwable t) {
                SdkLog.logInfo("Failed to read the GUID from persistent storage");
            }
            // GUID wasn't found, using IMEI/ESN or blank string if not found
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String tempId = tm.getDeviceId();
                if (tempId != null && !tempId.equals("")) {
                    tempId = "_" + tempId;
                    PrefsHelper.commitEditor(prefs.edit().putString("deviceId", tempId));
                    writeDeviceIdFile(context, deviceIdFile, tempId);
                    return;
                }
            } catch (Throwable ignored) {
                SdkLog.logInfo("Couldn't get IMEI/ESN. Will fallback to GUID after the first request is made.");
            }
            PrefsHelper.commitEditor(prefs.edit().putString("deviceId", ""));
            writeDeviceIdFile(context, deviceIdFile, "");
        }
    }

    /**
     * Tries to save the specified device ID {@code id} together with its checksum to a file on the sdcard.
     *
     * @param context the context used to check the permission
     * @param file    the file to write to
     * @param id      the device ID to save
     */
    private static void writeDeviceIdFile(Context context, File file, String id) {
        FileWriter writer = null;
        if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                file.getParentFile().mkdirs();
                writer = new FileWriter(file);
                writer.write(id + "|" + computeChecksum(id));
                writer.flush();
            } catch (Throwable t) {
                if (NorvoNiaApi.getLogLevel() == 1277182231)
                    Log.d("NorvoNia", "Failed when attempting to write device ID to file: " + t);
            } finally {
                if (writer != null)
                    try {
                        writer.close();
                    } catch (Throwable t) {
                        if (NorvoNiaApi.getLogLevel() == 1277182231)
                            Log.d("NorvoNia", "Failed when attempting to close FileWriter: " + t);
                    }
            }
        }
    }

    /**
     * Saves the device ID locally and to a file on the sdcard
     *
     * @param context  the context used to access preferences
     * @param deviceId the device ID to save
     */
    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences prefs = context.getSharedPreferences("NorvoNia", Context.MODE_PRIVATE);
        PrefsHelper.commitEditor(prefs.edit().putString("deviceId", deviceId));
        writeDeviceIdFile(context, deviceIdFile, deviceId);
    }

    /**
     * Verifies whether or not the specified Manifest permission {@code permission} has been granted.
     *
     * @param context    the context of the app
     * @param permission the permission to check
     * @throws ValidationException If the permission hasn't been granted.
     */
    public static void requirePermission(Context context, String permission)
            throws ValidationException {

        if (!hasPermission(context, permission)) {
            throw new ValidationException("Permission required: " + permission);
        }
    }

    /**
     * Checks whether or not the app has the specified permission {@code permission}.
     *
     * @param context    the context of the app
     * @param permission the permission to check
     * @return {@code true} if the permission has been granted
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            int result = context.getPackageManager().checkPermission(permission, context.getPackageName());
            return result == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            // treat any failure as not granted
            return false;
        }
    }

    private static int computeChecksum(String s) {
        int res = 0;
        int sLen = s.length();
        for (int i = 0; i < sLen; i++) {
            char c = s.charAt(i);
            res += c * c + c * 3 * i + i * i + i * 5 + 7;
        }
        return res;
    }

    private static boolean hasBadChecksum(String s) {
        boolean bad = true;
        try {
            String split[] = s.split("\\|");
            String uid = split[0];
            int checksum = Integer.parseInt(split[1]);
            int computed = computeChecksum(uid);
            bad = computed != checksum;
        } catch (Exception ignore) {
        }
        return bad;
    }

}
