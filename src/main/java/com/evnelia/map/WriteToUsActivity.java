/*
 * Feedback form with an email field and a message field, sent from the toolbar's send action.
 * onCreate sets up the toolbar and looks up both fields. It then prefills the email from the saved
 * preference, or else from the first device account of type com.google, and logs a "Screen
 * Launched" analytics event. Sending checks the inputs and hands them to WriteToUsAsyn, and
 * onMessageReceived shows a reply as a toast and closes the screen. Leaving by back or by the home
 * icon returns to TRFDrawerMainActivity.
 */
package com.evnelia.map;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.nio.aysncTasks.WriteToUsAsyn;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.util.AppUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class WriteToUsActivity extends BaseActivity{

    private EditText emailField;
    private EditText messageField;

    private String userType;
    private String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_to_us);
        startSdkService();
        // Must follow startSdkService, which assigns emailField.
        prefillEmail();
        trackScreenLaunch();
    }

    private void startSdkService(){

        SpannableString s = new SpannableString("Write To Us");

        s.setSpan(new FontSpan(this,""), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_indicator_dismiss);
        AppUtils.applyActionBarWhite(getSupportActionBar(), s);

        // setStatusBarColor exists only from Lollipop on, so older versions keep their default
        // status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.color_transparent));
        }
        emailField=(EditText)findViewById(R.id.emailID_writeToUs_editText);
        messageField=(EditText)findViewById(R.id.message_edittext);
    }

    private void prefillEmail(){
        String emailFromPref = AppPreferences.getString(this, "Email", "");
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager manager = (AccountManager) AccountManager.get(this);
        Account[] accounts = manager.getAccountsByType("com.google");


        // Devices without a Google account fall back to an empty address
        String email = accounts.length > 0 ? accounts[0].name.toString() : "";

        // A saved email wins over the account name; an empty saved value counts as none.
        if(!emailFromPref.isEmpty()) {
            emailField.setText(emailFromPref);
        } else {
            emailField.setText(email);
        }
    }

    private void trackScreenLaunch(){
        userType = AppUtils.getUserTypeLabel(getApplicationContext());
        location = AppUtils.getLocationStatus(getApplicationContext());
        HashMap<String, Object> eventProps = new HashMap<String, Object>();


        eventProps.put("Screen Type","Write To Us");
        eventProps.put("Location", location);
        eventProps.put("user-type", userType);


        AnalyticsHelper.trackEventWithData("Screen Launched", eventProps);
    }

    @Override
    protected void onPause() {
        super.onPause();

        InputMethodManager imm =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both fields' window tokens are passed, so the keyboard closes whichever field had focus.
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(messageField.getWindowToken(), 0);


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        InputMethodManager imm =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(messageField.getWindowToken(), 0);



    }




    /**
     * Email is optional: a blank one such as "  " skips validation and is sent as typed. A
     * non-blank invalid email shows a field error and stops. A valid one is first saved under
     * keyLastEmail. The message must be non-blank; otherwise its field shows an error and nothing
     * is sent.
     */
    private void sendMessage(){

        String email=emailField.getText().toString();
        String message=messageField.getText().toString();

        if(!email.trim().equals("")){

            if(AppUtils.isValidEmail(email)==false){

                AppUtils.showFieldError(this, emailField, R.string.error_enter_proper_emailID);
                return;

            }
            else{
                AppPreferences.setString(this,AppPreferences.keyLastEmail,email);}
        }

        if(!message.trim().equals("")){

            AppUtils.clearFieldError(this, messageField);



            WriteToUsAsyn	writeToUs=new WriteToUsAsyn(WriteToUsActivity.this,email,message, true);
            // The screen stays open after execute; within this class only onMessageReceived closes
            // it.
            writeToUs.execute();}
        else{

            AppUtils.showFieldError(this, messageField, R.string.Edit_Field_Cant_be_Blank);

        }



    }

    @Override
    public void onMessageReceived(String msg) {
        AppUtils.showToast(this, msg);
        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.write_to_us_send, menu);
        MenuItem item = menu.findItem(R.id.action_send_write_to_us);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home icon goes through onBackPressed, so it also opens TRFDrawerMainActivity.
            case android.R.id.home:
                onBackPressed();
                return super.onOptionsItemSelected(item);

            case R.id.action_send_write_to_us:
                sendMessage();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Its MenuItem parameter fits a menu item's android:onClick handler; it sends in the same way
     * as the send action.
     */
    public void onWriteToUsClick(MenuItem menu){
        sendMessage();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already started finishing this activity. CLEAR_TOP then returns
        // to an existing TRFDrawerMainActivity in the task, closing the activities above it, or
        // starts one if none exists.
        Intent intent = new Intent(getApplicationContext(), TRFDrawerMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}
