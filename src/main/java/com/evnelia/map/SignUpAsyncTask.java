/*
 * Registers a new native user off the main thread and reports the outcome to the sign-up screen.
 * onPreExecute shows the base activity's progress dialog, and doInBackground sends the first
 * RegisterUserWSInvokerObj through SignUpWS and parses the reply into a TRFUser.
 * handleRegisterResult dismisses the dialog, then tracks and toasts a failure when the user has an
 * info message. Otherwise it tracks success, saves the user and finishes the activity with
 * RESULT_OK.
 */
package com.evnelia.map;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.RegisterUserParser;
import com.garrerel.util.AppUtils;
import com.garrerel.common.nio.webService.SignUpWS;
import com.garrerel.core.RegisterUserWSInvokerObj;
import com.garrerel.core.TRFUser;

import java.io.InputStream;

public class SignUpAsyncTask extends AsyncTask<RegisterUserWSInvokerObj, Integer, TRFUser> {

    final SignUpActivityNew signUpActivity;
    RegisterUserWSInvokerObj registerObj;
    private BaseActivity baseActivity;

    public SignUpAsyncTask(SignUpActivityNew signUpActivity, BaseActivity c) {

        this.signUpActivity = signUpActivity;
        baseActivity = c;
    }

    @Override
    protected void onPreExecute() {
        // Shows the dialog only when baseActivity is non-null and not finishing; onCancelled and
        // handleRegisterResult dismiss it under the same check.
        if (baseActivity != null && !baseActivity.isFinishing())
            baseActivity.showProgressDialog(baseActivity, false);
        super.onPreExecute();

    }

    @Override
    protected TRFUser doInBackground(RegisterUserWSInvokerObj... params) {
        return doRegister(params);
    }

    @Override
    protected void onPostExecute(TRFUser user) {
        handleRegisterResult(user);
    }

    @Override
    protected void onCancelled() {
        if (baseActivity != null && !baseActivity.isFinishing())
            baseActivity.dismissProgressDialog();
        super.onCancelled();
    }

    protected TRFUser doRegister(RegisterUserWSInvokerObj... params) {
        TRFUser user = null;
        // Kept so that handleRegisterResult can pass the same registration data to
        // saveRegisteredUser.
        registerObj = params[0];
        RegisterUserParser parser = new RegisterUserParser();
        // A null stream, or a parse exception, leaves user null.
        InputStream is = new SignUpWS(params[0]).invokeWebService(signUpActivity);
        if (is != null) {
            try {
                user = parser.parseData(AppUtils.readStreamToString(is));
            } catch (Exception e) {
                Logger.logStackTrace("", e);
            }
        }
        return user;
    }

    protected void handleRegisterResult(TRFUser user) {
        if (baseActivity != null && !baseActivity.isFinishing())
            baseActivity.dismissProgressDialog();

        // Every user with an info message is handled here: a "Failure"/"Native" event is tracked
        // and the message is toasted.
        if (user != null && user.getInfoMsg() != null) {
            signUpActivity.trackRegistrationResponse("Failure","Native");
            Toast toast = Toast.makeText(baseActivity, user.getInfoMsg(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // With a null user, nothing is tracked or shown; only the dialog is dismissed.
            if (user != null) {
                if (user.getInfoMsg() != null) {
                    signUpActivity.trackRegistrationResponse("Failure","Native");
                    Toast toast = Toast.makeText(baseActivity, user.getInfoMsg(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    signUpActivity.trackRegistrationResponse("Success","Native");
                }

                // Saves the user and closes the sign-up screen, returning RESULT_OK with StartTag
                // set to 0.
                signUpActivity.saveRegisteredUser(registerObj, user);
                Intent i = new Intent(signUpActivity.getApplicationContext(), TRFDrawerMainActivity.class);
                Bundle extras = signUpActivity.getIntent().getExtras();
                Intent intent = new Intent();
                intent.putExtra("StartTag", 0);
                signUpActivity.setResult(Activity.RESULT_OK, intent);
                signUpActivity.finish();
            }
            super.onPostExecute(user);
        }
    }
}
