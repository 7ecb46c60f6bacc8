/*
 * Logs a user in with a username and password off the main thread. onPreExecute shows the base
 * activity's progress dialog, and doInBackground sends the credentials through LoginUserWS and
 * parses the reply with RegisterUserParser into a TRFUser. onPostExecute dismisses the dialog,
 * then either toasts the server's info message or saves the user and finishes the sign-in activity
 * with RESULT_OK. The task must be executed with the username at index 0 and the password at index
 * 1.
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
import com.garrerel.common.nio.webService.LoginUserWS;
import com.garrerel.core.TRFUser;

import java.io.InputStream;

public class LoginAsyncTask extends AsyncTask<String, Integer, TRFUser> {

    /**
     * Gives the web service its context and receives the saved user and the result; baseActivity
     * separately hosts the dialog and toast.
     */
    final SignInSignUpActivity signInActivity;
    private BaseActivity baseActivity;
    String userName;
    String password;


    /// Instantiation ////////////////////////////////////////////////////////////////////////////////////////////////
    /// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public LoginAsyncTask(SignInSignUpActivity signInSignUpActivity, BaseActivity c) {
        signInActivity = signInSignUpActivity;
        baseActivity = c;
    }

    /// Async Task Overrides ///////////////////////////////////////////////////////////////////////////////////
    /// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onPreExecute() {
        // The dialog is shown only when baseActivity is non-null and not finishing; the same check
        // guards every dismiss.
        if (baseActivity != null && !baseActivity.isFinishing())
            baseActivity.showProgressDialog(baseActivity, false);
        super.onPreExecute();

    }

    @Override
    protected void onCancelled() {
        // A cancelled task gets onCancelled instead of onPostExecute, so the dialog must be
        // dismissed here as well.
        if (baseActivity != null && !baseActivity.isFinishing())
            baseActivity.dismissProgressDialog();
        super.onCancelled();
    }

    @Override
    protected TRFUser doInBackground(String... params) {
        return doLogin(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(TRFUser user) {
        handleLoginResult(user);
    }

    /// Helper Methods ///////////////////////////////////////////////////////////////////////////////////////////////
    /// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected TRFUser doLogin(String... params) {
        // Stays null when the service returns no stream or parsing throws; handleLoginResult then
        // only dismisses the dialog and shows nothing else.
        TRFUser user = null;
        RegisterUserParser parser = new RegisterUserParser();
        // Kept in fields so that handleLoginResult can pass them to saveNativeUser; fewer than two
        // params throws on the background thread.
        userName = params[0];
        password = params[1];
        InputStream is = new LoginUserWS(params[0], params[1]).invokeWebService(signInActivity);

        if (is != null) {
            try {
                user = parser.parseData(AppUtils.readStreamToString(is));
            } catch (Exception e) {
                Logger.logStackTrace("", e);
            }
        }
        return user;
    }

    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    protected void handleLoginResult(TRFUser user) {
        if (baseActivity != null && !baseActivity.isFinishing())
            baseActivity.dismissProgressDialog();

        // A user with an info message counts as a failed login: the message is toasted for a long
        // time, centred, and the sign-in screen stays open.
        if (user != null && user.getInfoMsg() != null) {
            Toast toast = Toast.makeText(baseActivity, user.getInfoMsg(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (user != null) {
            // Reached only for a parsed user without an info message, which is the successful
            // login.
            signInActivity.saveNativeUser(userName, password, user);

            Intent i = new Intent(signInActivity.getApplicationContext(), TRFDrawerMainActivity.class);
            Bundle extras = signInActivity.getIntent().getExtras();
            Intent intent = new Intent();
            // The caller receives RESULT_OK with an intent that carries no extras.
            signInActivity.setResult(Activity.RESULT_OK, intent);
            signInActivity.finish();
        }
        super.onPostExecute(user);
    }
}
