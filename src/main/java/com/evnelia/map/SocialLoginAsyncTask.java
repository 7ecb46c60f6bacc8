/*
 * Completes a social-provider login off the main thread. doInBackground sends the given
 * SocialLoginWSObj through SocialUserLoginWS and parses the reply with SocialLoginParser.
 * onPostExecute dismisses the progress dialog and, on success, attaches the profile picture URL,
 * tracks success and calls completeLogin with the provider callback. A null result tracks a
 * failure and toasts the upgrade message.
 */
package com.evnelia.map;

import android.os.AsyncTask;

import com.garrerel.a.LoginProvider;
import com.garrerel.b.AppConstants;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.SocialLoginParser;
import com.garrerel.common.nio.webService.SocialUserLoginWS;
import com.garrerel.core.SocialLoginWSObj;
import com.garrerel.core.TRFUser;
import com.garrerel.util.AppUtils;

import java.io.InputStream;

class SocialLoginAsyncTask extends AsyncTask<SocialLoginWSObj, Integer, TRFUser> {

    final SignUpActivityNew signUpActivity;
    /**
     * Replaced by the request passed to doInBackground, so this initial instance is not what gets
     * sent.
     */
    SocialLoginWSObj socialLoginObj = new SocialLoginWSObj();
    String profilePicUrl = "";
    String source;
    LoginProvider callback;
    private BaseActivity baseActivity;

    /**
     * url is stored here and later attached to the returned user as its profile picture.
     */
    public SocialLoginAsyncTask(SignUpActivityNew signUpActivity, BaseActivity c, String url, LoginProvider callback) {
        this.signUpActivity = signUpActivity;
        baseActivity = c;
        profilePicUrl = url;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (baseActivity != null && !baseActivity.isFinishing())
            baseActivity.showProgressDialog(baseActivity, false);
        super.onPreExecute();

    }

    @Override
    protected void onCancelled() {
        if (baseActivity != null && !baseActivity.isFinishing())
            baseActivity.dismissProgressDialog();
        super.onCancelled();
    }

    @Override
    protected TRFUser doInBackground(SocialLoginWSObj... params) {
        TRFUser user = null;
        this.socialLoginObj = params[0];
        SocialLoginParser parser = new SocialLoginParser();
        // Returns null when there is no stream or parsing throws, which leads to the failure
        // branch.
        InputStream socialLoginInputStream = new SocialUserLoginWS(params[0]).invokeWebService(signUpActivity);
        if (socialLoginInputStream != null) {
            try {
                user = parser.parseData(AppUtils.readStreamToString(socialLoginInputStream));
            } catch (Exception e) {
                Logger.logStackTrace("LoginActivity#doInBackground", e);
            }
        }
        return user;
    }

    @Override
    protected void onPostExecute(TRFUser result) {
        super.onPostExecute(result);
        if (baseActivity != null && !baseActivity.isFinishing())
            baseActivity.dismissProgressDialog();
        if (result != null) {
            // The picture URL is set before completeLogin, so the user object handed on already
            // carries it.
            result.setProfilePicURL(profilePicUrl);
            signUpActivity.trackRegistrationResponse("Success", source);
            // Also passes the activity's userHandle and the provider callback given to the
            // constructor.
            signUpActivity.completeLogin(result, signUpActivity.userHandle, callback);

        } else {
            // Any null result gets the same handling, whether the network call failed or the reply
            // could not be parsed.
            signUpActivity.trackRegistrationResponse("Failure", source);
            AppUtils.showToast(signUpActivity, AppConstants.upgradeMessage);
        }

    }
}
