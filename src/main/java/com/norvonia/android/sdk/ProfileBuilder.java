package com.norvonia.android.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds profile events, queued with type 3, from either a caller's key-value map after validation
 * or data gathered from the device and from stored preferences. sendProfileMap validates each pair
 * and drops or flags bad ones; sendBasicProfile collects account, SIM, time zone and stored social
 * and email values through the private helpers. Both hand the finished event to
 * EventQueue.queueEvent, which adds the session and account fields.
 */
public final class ProfileBuilder {

    private final Context context;

    ProfileBuilder(Context context) {
        this.context = context;
    }

    /**
     * Same c/d encoding as the event queue's helper; a put failure returns a partly filled object.
     */
    private JSONObject toErrorJson(EventError eventError) {
        JSONObject json = new JSONObject();
        try {
            json.put("c", eventError.getCode());
            json.put("d", eventError.getMessage());
        } catch (JSONException e) {
            // No-op
        }
        return json;
    }

    /**
     * A null or empty map queues nothing.
     */
    public void sendProfileMap(HashMap<String, Object> profile) {
        if (profile == null || profile.isEmpty()) {
            return;
        }
        JSONObject profileObj = new JSONObject();
        JSONObject event = new JSONObject();
        try {
            for (String key : profile.keySet()) {
                Object value = profile.get(key);
                EventError validationResult;
                // validate the key
                validationResult = EventValidator.validateKey(key);
                // The cleaned key replaces the caller's key; if several pairs report errors, each
                // put overwrites "wzrk_error", so only the last one is sent.
                key = validationResult.getValue().toString();
                if (validationResult.getCode() != 0) {
                    try {
                        event.put("wzrk_error", toErrorJson(validationResult));
                    } catch (JSONException e) {
                        // no-op
                    }
                }
                // validate the value
                try {
                    // A non-primitive value aborts the whole map, not just this pair: nothing is
                    // queued, and the error is stored to ride on the next event queued.
                    validationResult = EventValidator.validateValue(value, true);
                } catch (IllegalArgumentException e) {
                    // error - object wasn't a primitive. abort the event.
                    EventError er = new EventError();
                    er.setCode(512);
                    er.setMessage("Object value wasn't a primitive. Last event aborted.");
                    NorvoNiaApi.sessionStore = er;
                    return;
                }
                value = validationResult.getValue();
                if (validationResult.getCode() != 0) {
                    try {
                        event.put("wzrk_error", toErrorJson(validationResult));
                    } catch (JSONException e) {
                        // no-op
                    }
                }
                // do phone number validation
                if (key.equalsIgnoreCase("Phone")) {
                    // A phone value that fails validation is skipped, leaving the rest of the map
                    // intact.
                    try {
                        EventValidator.validatePhone(value);
                    } catch (IllegalArgumentException e) {
                        continue;
                    }
                }
                // do age validation
                if (key.equalsIgnoreCase("Age")) {
                    // Only Integer ages are range-checked: 0 or 120 is dropped, 25 kept; values of
                    // other types pass unchecked.
                    if (value instanceof Integer) {
                        try {
                            int age = (Integer) value;
                            if (age <= 0 || age >= 120) {
                                continue;
                            }
                        } catch (NumberFormatException e) {
                            continue;
                        }
                    }
                }
                // we're done, add the key-value pair to local
                profileObj.put(key, value);
            }
            // push to event queue
            event.put("profile", profileObj);
            // Type 3 becomes "profile" in the queue.
            EventQueue.queueEvent(context, event, 3);
        } catch (JSONException e) {
            // no-op
        }
    }

    /**
     * Collects what can be found and queues it as one profile event; each missing piece is left
     * out rather than failing the event.
     */
    public void sendBasicProfile() {
        final JSONObject basicArgMap = new JSONObject();
        try {
            // email identifier
            final Account account = getGoogleAccount();
            if (account != null && account.name != null) {
                try {
                    // The cleaned account name is used whatever code cleanValue reports; only an
                    // IllegalArgumentException leaves Email unset.
                    final EventError validationResult = EventValidator.cleanValue((Object) (account.name));
                    basicArgMap.put("Email", validationResult.getValue().toString());
                } catch(IllegalArgumentException e) {
                    // Do nothing
                }
            }

            String carrier = getCarrierName();
            if (carrier != null && !carrier.equals("")) {
                basicArgMap.put("Carrier", carrier);
            }

            String cc = getCountryCode();
            if (cc != null && !cc.equals("")) {
                basicArgMap.put("cc", cc);
            }

            // Always present, e.g. a zone ID string from the default time zone.
            basicArgMap.put("tz", TimeZone.getDefault().getID());

            // social network identifiers
            addSocialFields(context, basicArgMap);

            // add email fields
            addEmailFields(context, basicArgMap);

            // event type
            JSONObject basicProfile = new JSONObject();
            basicProfile.put("profile", basicArgMap);
            EventQueue.queueEvent(context, basicProfile, 3);

        } catch (JSONException e) {
            if (NorvoNiaApi.getLogLevel() == 1277182231) {
                Log.e("NorvoNia", "FATAL: Creating basic profile update event failed!");
            }
        }
    }

    // -- private methods

    private void putPrefOrFallback(Context context, String prefId, String fallbackId, String wrokkey, JSONObject json) {
        // The primary pref wins when non-empty, then a non-null fallback when non-empty, else the
        // key stays absent; e.g. fbName "" and gpName "Ann" give Name "Ann".
        String primary = PrefsHelper.getPref(context, prefId, "");
        if (!primary.equals("")) {
            try {
                json.put(wrokkey, primary);
                return;
            } catch (JSONException e) {
                // Do nothing
            }
        }
        if (fallbackId != null) {
            String fallback = PrefsHelper.getPref(context, fallbackId, "");
            if (!fallback.equals("")) {
                try {
                    json.put(wrokkey, fallback);
                } catch (JSONException e) {
                    // Do nothing
                }
            }
        }
    }

    private void addSocialFields(Context context, JSONObject basicArgMap) {
        putPrefOrFallback(context, "fbID", null, "FBID", basicArgMap);
        putPrefOrFallback(context, "gpID", null, "GPID", basicArgMap);
        // Pairs with a second pref id fall back to it when the first is empty; the rest have no
        // fallback.
        putPrefOrFallback(context, "fbName", "gpName", "Name", basicArgMap);
        putPrefOrFallback(context, "fbGender", "gpGender", "Gender", basicArgMap);
        putPrefOrFallback(context, "fbEducation", null, "Education", basicArgMap);
        putPrefOrFallback(context, "fbEmployed", "gpEmployed", "Employed", basicArgMap);
        putPrefOrFallback(context, "fbDOB", "gpDOB", "DOB", basicArgMap);
        putPrefOrFallback(context, "fbRS", "gpRS", "Married", basicArgMap);
    }

    private void addEmailFields(Context context, JSONObject basicArgMap) {
        try {
            final String email = basicArgMap.optString("Email", "");
            // With an account email already set, a different, non-empty fbEmail goes under Email2;
            // with none, fbEmail becomes Email.
            if (email != null && !email.equals("")) {
                final String fbEmail = PrefsHelper.getPref(context, "fbEmail", "");
                if (!fbEmail.equals("") && !fbEmail.equals(email)) {
                    basicArgMap.put("Email2", fbEmail);
                }
            } else {
                putPrefOrFallback(context, "fbEmail", null, "Email", basicArgMap);
            }
        } catch (JSONException e) {
            // do nothing
        }
    }

    private String getCarrierName() {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the cleaned SIM operator name only when cleaning reports code 0; any other
            // code or any Throwable gives "".
            EventError er = EventValidator.cleanValue((Object) manager.getSimOperatorName());
            if (er.getCode() == 0) {
                return (String) er.getValue();
            }
        } catch (Throwable t) {
            // Ignore
        }
        return "";
    }

    private Account getGoogleAccount() {
        Account account = null;
        if (context != null) {
            try {
                String privacyMode = MetaDataReader.getMetaData(context, "NORVONIA_PRIVACY_MODE");
                // A privacy mode containing "DE" returns null with no account lookup; an exception
                // here is ignored and the lookup goes ahead.
                if (privacyMode.contains("DE")) {
                    return account;
                }
            } catch (Throwable t) {
                // Ignore
            }
            try {
                // The first account of type "com.google" is used; any Throwable from the lookup
                // leaves the result null.
                Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                if (accounts != null && accounts.length > 0) {
                    account = accounts[0];
                }
            } catch (Throwable t) {
                // Ignore
            }
        }
        return account;
    }

    private String getCountryCode() {
        String cc = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any Throwable leaves cc as "", which sendBasicProfile treats as absent.
            cc = manager.getSimCountryIso();
        } catch (Throwable t) {
            // Ignore
        }
        return cc;
    }
}
