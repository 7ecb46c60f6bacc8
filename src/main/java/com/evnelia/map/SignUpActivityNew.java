/*
 * Runs a sign-up screen that registers a user either from a validated form or through Facebook,
 * Twitter or Google+ sign-in, then stores the resulting account details in app preferences. Form
 * taps go through onClick to submitRegistration, which checks fields in a fixed order and hands a
 * request object to a background task. The Facebook, Google+ and profile-callback paths each build
 * a JSON object with user_handle, social_provider, user_id and profile_image and pass it to
 * loginWithSocialProfile, which saves preferences and starts the social-login task.
 * googleApiClient and isResolving carry Google+ state across onClick, onConnectionFailed,
 * onActivityResult and onConnected, and setupSocialClients must run in onCreate before any click
 * reaches googleApiClient.
 */
package com.evnelia.map;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.log.Logger;
import com.garrerel.b.AppConstants;
import com.garrerel.core.RegisterUserWSInvokerObj;
import com.garrerel.core.SocialLoginWSObj;
import com.garrerel.core.TRFUser;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.a.LoginProvider;
import com.garrerel.social.SocialAuthError;
import com.garrerel.social.SocialAuthErrorListener;
import com.garrerel.social.SocialAuthFactory;
import com.garrerel.social.SocialAuthListener;
import com.garrerel.social.SocialAuthManager;
import com.garrerel.social.SocialProfileListener;
import com.garrerel.social.SocialProvider;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.brickred.socialauth.Profile;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivityNew extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		SocialAuthListener, SocialAuthErrorListener, SocialProfileListener<Profile> {

	private EditText emailField, passwordField, lastNameField, mobileField,
			firstNameField;
	/**
	 * Toolbar title text; startSdkService wraps it in a FontSpan before showing it.
	 */
	private String actionBarTitle = "Sign Up With Roadly";
	private Button googlePlusButton;
	private Button saveButton;
	/**
	 * Display name from the latest social profile; each social path overwrites it, and
	 * loginWithSocialProfile passes it on as the stored user name.
	 */
	String userHandle;

	/* Social Clients */
	private ConnectionResult connectionResult;
	private GoogleApiClient googleApiClient;
	/**
	 * isResolving stays true while a Google resolution screen is open, so onConnectionFailed
	 * starts at most one at a time.
	 */
	private boolean isResolving, googlePlusPending;
	/**
	 * Built for Twitter in setupSocialClients and used by twitterOnClick and onAuthorized.
	 */
	private SocialAuthManager socialAuthManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	// The order matters: startSdkService binds the views that later methods read, and
	// setupSocialClients runs last, so googleApiClient is only usable after onCreate returns.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_user_sign_up);
	startSdkService();
	trackScreenLaunch();
	setupSocialClients();
	
	}
	private void startSdkService(){
		//get the actionBarTitle Span
		SpannableString s = new SpannableString(actionBarTitle);
		// The span runs from 0 to the full length, so the custom font covers the whole title.
		s.setSpan(new FontSpan(this, ""), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		AppUtils.applyActionBarYellow(getSupportActionBar(), s);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The up button shows a dismiss icon; onOptionsItemSelected treats it as back.
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.dismiss_button);

	   saveButton = (Button)findViewById(R.id.save);
	   saveButton.setOnClickListener(this);
	  googlePlusButton = (Button)findViewById(R.id.googlePlus_button);
	  googlePlusButton.setOnClickListener(this);

	  firstNameField     = (EditText)findViewById(R.id.firstname);
	  lastNameField      = (EditText)findViewById(R.id.lastname);
	  emailField   = (EditText)findViewById(R.id.emailID);
	  mobileField      = (EditText)findViewById(R.id.mobileNo);
	  passwordField      = (EditText)findViewById(R.id.password);
	  
	  // Taps on the text fields reach onClick, which clears the error marker that
	  // submitRegistration may have set on that field.
	  firstNameField.setOnClickListener(this);
	  lastNameField.setOnClickListener(this);
	  emailField.setOnClickListener(this);
	  mobileField.setOnClickListener(this);
	  passwordField.setOnClickListener(this);
	  
	  // Prefills the email from the first Google account on the device; with no such account
	  // accounts[0] throws, the catch prints it, and the field keeps its text.
	  try {
	        Pattern emailPattern = android.util.Patterns.EMAIL_ADDRESS;
	        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
	        String possibleEmail = accounts[0].name.toString();
	        // Only a non-empty account name replaces the field's text.
	        if(!possibleEmail.isEmpty()){
	        	emailField.setText(possibleEmail);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	private void trackScreenLaunch(){
		// Sends one analytics event recording the screen type plus the current user-type and
		// location labels.
		String userType = AppUtils.getUserTypeLabel(getApplicationContext());
		String location = AppUtils.getLocationStatus(getApplicationContext());
		
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Screen Type", "Sign Up Screen");
		properties.put("Location", location);
		properties.put("user-type", userType);
		AnalyticsHelper.trackEventWithData("Screen Launched", properties);
	}
	
	/**
	 * The platform labels used in this class are "G+", "Twitter", "FB" and "Native".
	 */
	private void trackRegistrationRequest(String platform){
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Registration Type", "Sign Up");
		properties.put("Platform", platform);
		AnalyticsHelper.trackEventWithData("Request for Registration", properties);
	}
	
	/**
	 * Records the outcome of a registration attempt with a caller-given result label and platform
	 * label.
	 */
	void trackRegistrationResponse(String type, String platform){
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Registration Type Response", type);
		properties.put("Platform", platform);
		AnalyticsHelper.trackEventWithData("Response for Registration Request", properties);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.save){
		    submitRegistration();
		}else if(id == R.id.googlePlus_button){
			// A tap while a connect is already under way does nothing, so only one connect runs at
			// a time.
			if(!googleApiClient.isConnecting()){
				googlePlusPending = true;
				trackRegistrationRequest("G+");
				// Offline, the error screen opens and no connect is attempted; online, the result
				// arrives in onConnected or onConnectionFailed.
				if(!AppUtils.isNetworkConnected(this)){
					Intent connectionErrorIntent = new Intent(SignUpActivityNew.this, ErrorScreenActivity.class);
					connectionErrorIntent.putExtra("err_title",  "No Internet");
					connectionErrorIntent.putExtra("err_detail",  AppConstants.noConnectionMessage);
					connectionErrorIntent.putExtra("err_img",  "");
					startActivity(connectionErrorIntent);
				}else{
					googleApiClient.connect();
				}
			}
		}
		else if(id == R.id.firstname){
			AppUtils.clearFieldError(this, firstNameField);
		}else if(id == R.id.lastname){
			AppUtils.clearFieldError(this, lastNameField);
		}else if(id == R.id.emailID){
		    AppUtils.clearFieldError(this, emailField);
		}else if(id == R.id.mobileNo){
		    AppUtils.clearFieldError(this, mobileField);
		}else if(id == R.id.password){
		 	AppUtils.clearFieldError(this, passwordField);
		}
		
	}
	
	public void tncOnClick(View v){
		AppUtils.openWebView(this, "http://www.roadly.example/apps/termsv2.html", 
				R.string.activity_header_termsAndCondition);
	}
	
	//Twitter Sign In Click
	public void twitterOnClick(View v){
		// The request event is logged before the network check, so offline taps are counted too.
		trackRegistrationRequest("Twitter");
		if(!AppUtils.isNetworkConnected(this)){
			Intent connectionErrorIntent = new Intent(
					SignUpActivityNew.this, ErrorScreenActivity.class);
			connectionErrorIntent.putExtra("err_title", "No Internet");
			connectionErrorIntent.putExtra("err_detail", AppConstants.noConnectionMessage);
			connectionErrorIntent.putExtra("err_img", "");
			startActivity(connectionErrorIntent);
		}else{
			// A successful authorization reaches onAuthorized, which fetches the Twitter profile.
			socialAuthManager.authorize(this, SocialProvider.TWITTER);
		}
	}

	//Facebook Sign In
	public void facebookOnClick(View v){
		try{
			trackRegistrationRequest("FB");
			if(!AppUtils.isNetworkConnected(this)){
				Intent connectionErrorIntent = new Intent(
						SignUpActivityNew.this, ErrorScreenActivity.class);
				connectionErrorIntent.putExtra("err_title", "No Internet");
				connectionErrorIntent.putExtra("err_detail", AppConstants.noConnectionMessage);
				connectionErrorIntent.putExtra("err_img", "");
				startActivity(connectionErrorIntent);
			}else{
				// Only the email permission is requested.
				List<String> permissions = new ArrayList<String>();
                permissions.add("email"); 
				// With allowLoginUI true the SDK may show its login UI; the callback can fire on
				// several state changes, and only an opened session goes on to the /me request.
				Session.openActiveSession(this, true, permissions, new Session.StatusCallback() {
					
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if (session.isOpened()) {
							// make request to the /me API
							Request.newMeRequest(session, new Request.GraphUserCallback() {

								// callback after Graph API response with user
								// object
								@Override
								public void onCompleted(GraphUser user, Response response) {
									if (user != null) {
										// user has logged in
										try {
											JSONObject jobj = new JSONObject();
											// The Graph user name is stored under the Email
											// preference key.
											String email = user.getUsername();
											AppPreferences.setString(SignUpActivityNew.this, "Email", email);
											jobj.put("user_handle", user.getName());
											userHandle = user.getName();
											jobj.put("social_provider", "facebook");
											jobj.put("user_id", user.getId());
											// The picture URL is built from the user id;
											// saveSocialPreferences later rewrites it to https.
											jobj.put("profile_image", "http://graph.facebook.com/" + user.getId() + "/picture?type=large");
											
									        loginWithSocialProfile(jobj, LoginProvider.FACEBOOK);
											
										} catch (JSONException e) {
											Logger.logStackTrace("onSignedIn", e);
										}

									}else {
										// A null user means the Graph request failed, so the
										// response error message is shown as a toast.
										AppUtils.showToast(SignUpActivityNew.this,
												response.getError()
														.getErrorMessage());
									}
								}
							}).executeAsync();
						}
					}
				});
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent){
		super.onActivityResult(requestCode, responseCode, intent);
		if (requestCode== 0) {
            	 if (responseCode == RESULT_OK) {
                     // If the error resolution was successful we should continue processing errors.
                     if (!googleApiClient.isConnecting() ) {
                             // After a successful resolution, connecting again retries the Google+
                             // sign-in.
                             googleApiClient.connect();
                     }
             } else if (responseCode == RESULT_CANCELED) {
            	  // On cancel the pending flag is cleared and the client is disconnected, so no
            	  // further resolution is tried.
            	  googlePlusPending = false;
                   // If the error resolution was not successful we should not resolve further errors.
                   if (!googleApiClient.isConnecting()) {
                        googleApiClient.disconnect();
                   }
            }
            // Cleared for both outcomes so a later failure can start a new resolution.
            isResolving = false;
        }else if(requestCode == 51) {
            // With no result data, the intent that launched this activity is returned instead.
            if (intent == null)
                intent = getIntent();
            setResult(51, intent);
            finish();
        }
        else if(requestCode == 61) {
        	// Only the "Reply Count" extra is copied; with a null intent no result is set, but the
        	// screen still closes.
        	if(intent != null){
        		String replyCount = intent.getStringExtra("Reply Count");
        		Intent i = new Intent();
        		i.putExtra("Reply Count", replyCount);
        		setResult(61, i);
        	}
            finish();
        }
        else if(Session.getActiveSession() != null){
			Session.getActiveSession().onActivityResult(this, requestCode, responseCode, intent);
		}
	}
	
	private void setupSocialClients(){
		try{
			// Any exception while building either client is logged under the twitter tag and not
			// rethrown.
			socialAuthManager = SocialAuthFactory.create(this, SocialProvider.TWITTER);
			Logger.info("social", "setupsocial");
			// Create the Google API Client with access to Plus and Email
			googleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
					.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
					.addApi(Plus.API)
					.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		}catch(Exception e){
			Logger.logStackTrace("twitter", e);
		}
	}
	
	@Override
	public void onAuthorized(SocialProvider provider,JSONObject userProfileJSON) {
		Logger.info("social", "Authorize");
		// Only Twitter triggers a profile fetch; this activity is passed as the profile listener,
		// so the profile reaches onProfileReceived.
		if(provider == SocialProvider.TWITTER) 
			socialAuthManager.fetchProfile(this);
		
	}
	
	@Override
	public void onAuthorizeFailed(SocialProvider provider,String reason) {
		// A failed authorization is only logged; no message is shown.
		Logger.info("social", "notAuthorize");
		
	}
	
	private void submitRegistration(){
		String mobileNo = mobileField.getText().toString();
		String firstName = firstNameField.getText().toString();
		String lastName = lastNameField.getText().toString();
		String fullName = firstName + " " +lastName;
		String emailID = emailField.getText().toString();
		String password = passwordField.getText().toString();
		
		//verify data entered by User
		if (firstName.trim().isEmpty()) {
			AppUtils.showFieldError(getApplicationContext(), firstNameField,
			        R.string.error_first_name);
			}else if (firstName.length() < 2) {
				AppUtils.showFieldError(getApplicationContext(), firstNameField,
			        R.string.error_name_should_contain);
			}else if (lastName.trim().isEmpty()) {
				AppUtils.showFieldError(getApplicationContext(), lastNameField,
				        R.string.error_last_name);
			}else if (lastName.length() < 2) {
				AppUtils.showFieldError(getApplicationContext(), lastNameField,
			        R.string.error_last_name_should_contain);
			}else if (mobileField.getText().toString().length() < 10) {
			    AppUtils.showFieldError(this, mobileField,
			            R.string.error_invalid_mobileNos_length);
			}else if (!AppUtils.isValidPhoneNumber(mobileNo)){
				AppUtils.showFieldError(getApplicationContext(), mobileField,
				        R.string.error_invalid_mobileNos);
			}else if(!AppUtils.isValidEmail(emailID)){
				AppUtils.showFieldError(getApplicationContext(), emailField,
				        R.string.error_enter_proper_emailID);
			  }else if (!AppUtils.isValidPassword(passwordField.getText()
						.toString())) {
					// Check for valid password
				    AppUtils.showFieldError(
							getApplicationContext(),
							passwordField,
							R.string.error_current_password_is_invalid);
				}			
			  //All fields are valid; register the user
			else{
				   RegisterUserWSInvokerObj obj = new RegisterUserWSInvokerObj();
				   // The login name is first and last name joined by one space, e.g. "Ann Lee".
				   obj.setLoginName(fullName);
				   obj.setMobileNos(mobileNo);
				   obj.setPassword(password);
				   if(!emailID.isEmpty()) obj.setEmail(emailID);
				   // A fixed coordinate pair is sent as the user's location.
				   obj.setLatLng(AppUtils.coordinatesToString(
							19.25273, 72.5637));
				   trackRegistrationRequest("Native");
				   // The request runs in a background task that receives this activity twice.
				   new SignUpAsyncTask(this, this).execute(obj);
			}
		
	}

    public void saveRegisteredUser(RegisterUserWSInvokerObj user,
                                   TRFUser newUser){
    	
    	// The form is cleared before any preference is written.
    	mobileField.setText("");
	    firstNameField.setText("");
	    lastNameField.setText("");
	    emailField.setText("");
	    passwordField.setText("");
    	
    	// LoginType is stored as an int here, while saveSocialPreferences stores a provider string
    	// under the same key.
    	AppPreferences.setInt(SignUpActivityNew.this,
                "LoginType", 5);
    	
	    AppPreferences.setString(SignUpActivityNew.this,
			    "MobileNo", String.valueOf(user.getMobileNos()));					    
	
	    AppPreferences.setString(SignUpActivityNew.this,
			    "loginName", user.getMobileNos());
	
	    // This second write to loginName replaces the mobile number written just above, so the key
	    // ends up holding the server's user name.
	    AppPreferences.setString(SignUpActivityNew.this,
			    "loginName", newUser.getUserName());
	
	    AppPreferences.setString(SignUpActivityNew.this,
			    "USER_PROFILE_IMAGE_URI_DOWNLOAD", newUser.getProfilePicURL());
	    AppPreferences.setString(SignUpActivityNew.this, "Email", user.getEmail());
        // A null or empty server user name falls back to the typed full name.
        if (newUser.getUserName() != null
                && !newUser.getUserName().equals("")) {

	        AppPreferences.setString(SignUpActivityNew.this,
	               "userName", newUser.getUserName());

        } else {

	       AppPreferences.setString(SignUpActivityNew.this,
		  "userName", user.getLoginName());
        }

        // Points arrive as a string and are parsed to float; a non-numeric string makes
        // Float.valueOf throw NumberFormatException.
        if(newUser.getPoints() != null && 
        		!newUser.getPoints().equals("")){
        	AppPreferences.setFloat(SignUpActivityNew.this, "TotalPoints", 
        			Float.valueOf(newUser.getPoints()).floatValue());
        }
        
        AppPreferences.setString(SignUpActivityNew.this, "MilesDriven", 
        		String.valueOf(newUser.getTotalKmsDriven()));
        // The value is multiplied by 1000L in long arithmetic, e.g. 90 becomes 90000, without int
        // overflow.
        AppPreferences.setLong(SignUpActivityNew.this, "TimeOnRoad", 
        		(newUser.getTotalTimeOnRoad() * 1000L));
        AppPreferences.setLong(SignUpActivityNew.this, "UserId", 
        		Long.valueOf(newUser.getUserId()));
        AppUtils.saveLoginType(this, LoginProvider.GARREREL);

    }
    
    private void loginWithSocialProfile(JSONObject user, LoginProvider socialPlatform){
    	try {
    		// A null user, or any missing key in the getString calls below, throws, is logged and
    		// printed, and no login request starts.
    		if (user == null) throw new Exception("user == null");
    	    SocialLoginWSObj socialLoginObj = new SocialLoginWSObj();
    	    // A fixed coordinate pair is sent as the location for social logins.
    	    socialLoginObj.setLatLng(AppUtils.coordinatesToString(19.666487, 72.7353543));				    
    		socialLoginObj.setLoginname(user.getString("user_handle"));
    		userHandle =  user.getString("user_handle");
    		socialLoginObj.setSocialPlatformName(user.getString("social_provider"));				    
    		String platform = user.getString("social_provider");
    		socialLoginObj.setUniqueHandler(user.getString("user_id"));				    
    		String socialImageURL = user.getString("profile_image");
    		// Preferences are written before the login task starts.
    		saveSocialPreferences(user, this.userHandle);
            // The profile image URL and the provider go to the task alongside the request object.
            new SocialLoginAsyncTask(this,this, socialImageURL, socialPlatform).execute(socialLoginObj);

           
		} catch (Exception e) {
			 Logger.logStackTrace("SOCIAL AUTH", e);
		     e.printStackTrace();
		}
    }
    
    private void saveSocialPreferences(JSONObject user, String alternateUserHand){
    	try {
    		// Stores the provider string, e.g. "facebook", under LoginType.
    		AppPreferences.setString(SignUpActivityNew.this, "LoginType",
                    user.getString("social_provider"));
    		
			AppPreferences.setString(SignUpActivityNew.this,
			        "loginName", user.getString("user_handle"));
			
			AppPreferences.setString(SignUpActivityNew.this,
			        "userName", alternateUserHand);
			
			// Every branch here writes alternateUserHand, so userName ends up as that value
			// whatever user_handle holds.
			if (user.getString("user_handle") != null
			        && !user.getString("user_handle").equals("")) {
			
			    AppPreferences.setString(SignUpActivityNew.this,
			        "userName", alternateUserHand);
			
			} else {
			
			    AppPreferences.setString(SignUpActivityNew.this,
			        "userName", alternateUserHand);
			}
			
				//updating USER_PROFILE_IMAGE_URI_DOWNLOAD preference with the appropriate uri.
				String profileUri = user.getString("profile_image");
				// A facebook URL without "https" has each "http" replaced, so an http picture URL
				// becomes https; other URLs are stored unchanged.
				if(profileUri.contains("facebook") && !profileUri.contains("https")){
					profileUri = profileUri.replace("http", "https");
				}
				AppPreferences.setString(SignUpActivityNew.this,
				        "USER_PROFILE_IMAGE_URI_DOWNLOAD",
				        profileUri);
			
		} catch (Exception e) {
			// A JSONException from a missing key stops the remaining writes, and preferences
			// already written stay.
			Logger.logStackTrace(getClass().getName(),e);
		}
    }
    
    void completeLogin(TRFUser trfUser, String alternateUserHand,
    		LoginProvider loginType){
		// Stores the LoginProvider's string form, so later code can tell which platform was used.
		AppPreferences.setString(SignUpActivityNew.this,
                "user_login_type", loginType.toString());
		AppPreferences.setString(SignUpActivityNew.this,
                "userName", alternateUserHand);
		
		// Both branches write alternateUserHand, matching the write just above.
		if (trfUser.getUserName() != null
                && !trfUser.getUserName().equals("")) {

           AppPreferences.setString(SignUpActivityNew.this,
               "userName", alternateUserHand);

       } else {

           AppPreferences.setString(SignUpActivityNew.this,
                   "userName", alternateUserHand);
       }

		if(trfUser.getPoints() != null && 
       		!trfUser.getPoints().equals("")){
       	// Same parse as in saveRegisteredUser: a non-numeric points string throws here.
       	AppPreferences.setFloat(SignUpActivityNew.this, "TotalPoints", 
       			Float.valueOf(trfUser.getPoints()).floatValue());
		}
       
		AppPreferences.setString(SignUpActivityNew.this, "MilesDriven", 
       		String.valueOf(trfUser.getTotalKmsDriven()));
		AppPreferences.setLong(SignUpActivityNew.this, "TimeOnRoad", 
    		(trfUser.getTotalTimeOnRoad() * 1000L));
		AppPreferences.setLong(SignUpActivityNew.this, "UserId", 
       		Long.valueOf(trfUser.getUserId()));
		
        
        //updating USER_PROFILE_IMAGE_URI_DOWNLOAD preference with the appropriate uri.
        String profileUri = trfUser.getProfilePicURL();
		// Same https rewrite as saveSocialPreferences, applied to the server's picture URL.
		if(profileUri.contains("facebook") && !profileUri.contains("https")){
			profileUri = profileUri.replace("http", "https");
		}
		AppPreferences.setString(SignUpActivityNew.this,
                "USER_PROFILE_IMAGE_URI_DOWNLOAD",
                profileUri);
		
		//set user mobile
		AppPreferences.setString(SignUpActivityNew.this, "MobileNo", trfUser.getMobileNo());
        try {
            Intent newIntent = new Intent(getApplicationContext(), TRFDrawerMainActivity.class);

            Intent fromCallingIntent = getIntent();
            Bundle extras = fromCallingIntent.getExtras();
            // The caller receives RESULT_OK with an empty intent, then this screen closes.
            setResult(RESULT_OK, new Intent());
            finish();
        } catch (Exception e) {
        	Logger.logStackTrace(getClass().getName(),e);
        }

    }
    
    @Override
    public void onConnectionFailed(ConnectionResult result){
    		// Only a failure that offers a resolution starts one, and only if none is open; others
    		// are left as they are.
    		if (!isResolving && result.hasResolution()) {
            	try {
                connectionResult = result;
                isResolving = true;
				// Request code 0 routes the result to the first branch of onActivityResult.
				startIntentSenderForResult(result.getResolution().getIntentSender(), 0,null, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent; return to the default state.
	            isResolving = false;
			}
    		}
    }
    
    @Override
    public void onConnected(Bundle bundle){
    	 // Connected to Google Play services; read the signed-in profile.
		 handleGooglePlusSignIn();
    }
    @Override
    public void onConnectionSuspended(int arg0) {
    	// Nothing to do when the connection is suspended.
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting on stop means a later Google+ tap connects again from scratch.
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void handleGooglePlusSignIn() {
        try {
            // A null current person shows a toast and sends no login request.
            if (Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
                com.google.android.gms.plus.model.people.Person person = Plus.PeopleApi.getCurrentPerson(googleApiClient);
                person.getDisplayName();
                String personPhotoUrl = person.getImage().getUrl();
                person.getUrl();
                // The account name is used as the email; it is saved after loginWithSocialProfile
                // has started the login task.
                String email = Plus.AccountApi.getAccountName(googleApiClient);
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("user_handle", person.getDisplayName());
                    userHandle = person.getDisplayName();
                    jobj.put("social_provider", "googleplus");
                    jobj.put("user_id", person.getId());
                    jobj.put("profile_image", personPhotoUrl);
                    loginWithSocialProfile(jobj, LoginProvider.GOOGLE);
                    AppPreferences.setString(this, "Email", email);
                } catch (JSONException e) {
                    Logger.logStackTrace("onSignedIn", e);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Person information is null", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProfileReceived(String provider, Profile profile) {
        // A null profile is logged and ignored.
        Logger.info("social", profile != null ? "notNull" : "null");
        if (profile == null) {
            return;
        }
        Logger.info("social", profile.toString());
        JSONObject jobj = new JSONObject();
        try {
            // The provider string picks the mapping; Twitter uses the display name and Google+ the
            // full name as user_id; an unmatched provider sends nothing, and any exception is
            // swallowed.
            if ("facebook".equals(provider)) {
                jobj.put("user_handle", profile.getDisplayName());
                jobj.put("social_provider", "facebook");
                jobj.put("user_id", profile.getValidatedId());
                jobj.put("profile_image", profile.getProfileImageURL());
                loginWithSocialProfile(jobj, LoginProvider.FACEBOOK);
            } else if ("twitter".equals(provider)) {
                jobj.put("user_handle", profile.getDisplayName());
                jobj.put("social_provider", "twitter");
                jobj.put("user_id", profile.getDisplayName());
                jobj.put("profile_image", profile.getProfileImageURL());
                loginWithSocialProfile(jobj, LoginProvider.TWITTER);
            } else if ("googleplus".equals(provider)) {
                jobj.put("user_handle", profile.getFullName());
                jobj.put("social_provider", "googleplus");
                jobj.put("user_id", profile.getFullName());
                jobj.put("profile_image", profile.getProfileImageURL());
                loginWithSocialProfile(jobj, LoginProvider.GOOGLE);
            }
        } catch (Exception e) {}
    }

    @Override
    public void onError(SocialAuthError error) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button acts like back, and the call then falls through to the superclass
            // handler.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
  
}
