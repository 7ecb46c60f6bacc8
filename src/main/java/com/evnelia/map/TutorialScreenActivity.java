/*
 * Entry screen that offers sign-in, sign-up or posting as a guest, and logs an analytics event on
 * launch. Sign-in and sign-up are started for a result, and a RESULT_OK from either closes this
 * screen with RESULT_OK too. A guest name is stored together with the guest login type and
 * returned to the caller in a ComposeReport intent.
 */
package com.evnelia.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.a.LoginProvider;
import com.garrerel.util.AppUtils;

import java.util.HashMap;

public class TutorialScreenActivity extends BaseActivity {

    private Button signUpButton;
    private TextView headerText;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
             setContentView(R.layout.simple_circles);

        // Called before any views are bound, so the launch event is sent as soon as the layout is
        // set.
        startSdkService();
          headerText = (TextView) findViewById(R.id.header_textsmall);
        loginButton = (Button) findViewById(R.id.loginBut);
        loginButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(TutorialScreenActivity.this, SignInSignUpActivity.class);
                  // The caller's extras (LoginFromLike and the like) are passed on for the sign-in
                  // header. A request code passed in by the caller is forwarded and reused, so the
                  // sign-in result comes back under that code. -1 means none was given, and 1 is
                  // used instead.
                  intent.putExtras(getIntent());
                  int requestCode = getIntent().getIntExtra(SignInSignUpActivity.requestCodeKey, -1);
                  if(requestCode != -1){
                    intent.putExtra(SignInSignUpActivity.requestCodeKey,requestCode);
                      startActivityForResult(intent, requestCode);
                  }else{
                      startActivityForResult(intent,1);
                  }
              }
          });
        signUpButton = (Button) findViewById(R.id.signUpBut);
        signUpButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(TutorialScreenActivity.this, SignUpActivityNew.class);
                  // Unlike sign-in, sign-up gets only the request code and none of the caller's
                  // other extras.
                  int requestCode = getIntent().getIntExtra(SignInSignUpActivity.requestCodeKey, -1);
                  if(requestCode != -1){
                    intent.putExtra(SignInSignUpActivity.requestCodeKey, requestCode);
                      startActivityForResult(intent, requestCode);
                  }else{
                      startActivityForResult(intent,1);
                  }
              }
          });
        TextView guestLogin = (TextView) findViewById(R.id.tvGuestLogin);
        final EditText guestName = (EditText) findViewById(R.id.etGuestUsername);
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              String name = guestName.getText().toString();

              // Only spaces are removed before the blank check, so "   " counts as empty but a
              // name of tabs does not.
              if (name.replace(" ", "").equals("")) {
                  AppUtils.showFieldError(TutorialScreenActivity.this, guestName, R.string.enter_guest_user_name);
              } else {
                  // The name is stored under "userName" before the login type is saved as guest.
                  AppPreferences.setString(TutorialScreenActivity.this, "userName", name);
                  AppUtils.saveLoginType(TutorialScreenActivity.this, LoginProvider.GUEST);
                  Intent intent = new Intent(TutorialScreenActivity.this, ComposeReport.class);
                  // Only the key is set here, with an empty value.
                  intent.putExtra("post_afer_guest_name_set", "");
                  setResult(RESULT_OK, intent);
                  finish();
              }
            }
        });

      }

    /**
     * Sends a "Screen Launched" event with the screen type, location status and user type, and
     * prints the same values to standard output.
     */
    private void startSdkService() {
        String status = AppUtils.getUserTypeLabel(this);
        String location = AppUtils.getLocationStatus(this);

		HashMap<String,Object> data=new HashMap<>();
		data.put("Screen Type", "Registration Walkthrough");
        data.put("Location", location);
        data.put("user-type", status);
		AnalyticsHelper.trackEventWithData("Screen Launched", data);


        System.out.println("Registration Walkthrough Screen Launched " +
                ": Userlogged in : " + status + " Location is : " + location);
    }
	
	
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
		finish();
    }


    /**
     * No result is set here, so the caller gets the default cancelled result.
     */
    public void onSkipClick(View v){
        finish();
    }

    /**
     * Opens the terms page in the app's web view, with the terms-and-conditions header.
     */
    public void tncOnClick(View v){
        AppUtils.openWebView(this, "http://www.terms.example/apps/termsv2.html", R.string.activity_header_termsAndCondition);
    }

    /**
     * Any successful child, whatever its request code, closes this screen with RESULT_OK and an
     * empty intent; other result codes leave the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK,new Intent());
            finish();
        }
    }
}
