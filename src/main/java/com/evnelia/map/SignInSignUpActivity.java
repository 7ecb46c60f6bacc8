/*
 * Runs the login screen, with a native login by phone number or email plus password, and social
 * logins through Facebook, Twitter and Google+. attemptLogin checks the native input and hands it
 * to LoginAsyncTask. Each social path turns the provider's profile into a JSONObject with the keys
 * user_handle, social_provider, user_id and profile_image. loginWithSocialProfile then wraps that
 * object in a SocialLoginWSObj for SocialLoginTask. saveNativeUser, saveSocialProfile and
 * saveUserSession store the results in AppPreferences, and saveUserSession also returns RESULT_OK
 * and closes the screen. Google+ sign-in runs through GoogleApiClient callbacks, and its error
 * resolution comes back on request code 0 in onActivityResult.
 */
package com.evnelia.map;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnelia.fragments.custom.ForgotPasswordDialog;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.garrerel.a.LoginProvider;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.log.Logger;
import com.garrerel.b.AppConstants;
import com.garrerel.core.SocialLoginWSObj;
import com.garrerel.core.TRFUser;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.social.SocialAuthError;
import com.garrerel.social.SocialAuthErrorListener;
import com.garrerel.social.SocialAuthFactory;
import com.garrerel.social.SocialAuthListener;
import com.garrerel.social.SocialAuthManager;
import com.garrerel.social.SocialProvider;
import com.garrerel.util.AppUtils;

import java.util.HashMap;

import org.brickred.socialauth.Profile;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, GoogleApiClient callback target and social-auth listener, so
 * every asynchronous login result arrives back in this one instance.
 */
public class SignInSignUpActivity extends BaseActivity implements
		View.OnClickListener,
		com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
		com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
		SocialAuthListener, SocialAuthErrorListener

{
	/**
	 * Holds this activity so the anonymous field listeners can pass it to AppUtils without
	 * qualifying the outer class.
	 */
	Context context;

	private final int socialRequestCode = 8789;

	public static String requestCodeKey = "REQUEST_CODE_STRING";

	EditText emailField;
	EditText passwordField;

	private TextView headerText;

	private Button saveButton, googlePlusButton;

	private Button takeTourButton;

	// [START SOCIAL AUTH DECLARATION]
	private SocialAuthManager googlePlusLogin;
	private SocialAuthManager twitterLogin;
	private SocialAuthManager facebookLogin;
	/**
	 * Display name of the last social profile seen, written by the Facebook callback,
	 * loginWithSocialProfile and the Google+ sign-in.
	 */
	String userHandle;

	// [END SOCIAL AUTH DECLARATION]

	// [START SOCIAL LOGIN GPLUS HELPER]

	private boolean googlePlusPending;

	/*
	 * Bool to track whether the app is already resolving an error
	 */
	private boolean isResolving;

	/**
	 * Keeps the last Google+ connection failure that had a resolution, stored just before its
	 * resolution intent is launched.
	 */
	private ConnectionResult connectionResult;

	private com.google.android.gms.common.api.GoogleApiClient googleApiClient;

	private final int connectionRequestCode = 1234;

	// [END SOCIAL LOGIN GPLUS HELPER]

	// [START SOCIAL SDK SERVICES CALL-BACKS]

	@Override
	public void onComplete(String provider, Object profile) {

		// The cast assumes the social SDK hands back a Profile here; handleSocialProfile then
		// ignores a null profile.
		handleSocialProfile(provider, (Profile) profile);

	}

	// [END SOCIAL SDK SERVICES CALL-BACKS]

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// setContentView must run before startSdkService, because startSdkService looks up
			// every view with findViewById and would get null otherwise.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_signinsignup);
			context = this;

			startSdkService();
			logLoginScreenLaunched();

			// Builds googleApiClient, which onClick, onActivityResult and onStop all dereference,
			// so it has to exist before the user can tap anything.
			setupSocialClients();

		} catch (Exception e) {
			Logger.logStackTrace(this.getClass().getName(), e);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard when the screen leaves the foreground, but only if some view
		// still holds focus, since the window token comes from that view.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// [START LOGGING METHODS]

	private void logLoginScreenLaunched() {
		// Sends one "Screen Launched" analytics event tagged with the current user type and
		// location status.
		String userType = AppUtils
				.getUserTypeLabel(getApplicationContext());
		String location = AppUtils
				.getLocationStatus(getApplicationContext());

		HashMap<String, Object> screenDataMap = new HashMap<String, Object>();
		screenDataMap.put("Screen Type", "Login Screen");
		screenDataMap.put("Location", location);
		screenDataMap.put("user-type", userType);

		AnalyticsHelper.trackEventWithData("Screen Launched", screenDataMap);
	}

	/**
	 * Every login entry point calls this with its platform label ("Twitter", "FB", "G+", "Native")
	 * before any network check, so the event is logged even when there is no connection.
	 */
	private void logRegistrationRequest(String method) {
		HashMap<String, Object> registerData = new HashMap<String, Object>();
		registerData.put("Registration Type", "Login");
		registerData.put("Platform", method);
		AnalyticsHelper
				.trackEventWithData("Request for Registration", registerData);
	}

	// [END LOGGING METHODS]

	public void startSdkService() {
		// Setting up custom actionbar
		SpannableString s = new SpannableString("Login With Roadmate");
		// The span covers the whole title, from 0 to its length, and EXCLUSIVE_EXCLUSIVE keeps it
		// from stretching over text inserted at either edge.
		s.setSpan(new FontSpan(this, ""), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		Toolbar t = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(t);

		AppUtils.applyActionBarYellow(getSupportActionBar(), s);

		// The up indicator is replaced with a dismiss icon; a tap on it reaches
		// onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.dismiss_button);

		emailField = (EditText) findViewById(R.id.emailID);
		passwordField = (EditText) findViewById(R.id.password);

		// A tap on either field clears an error that attemptLogin earlier set on it.
		emailField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.clearFieldError(context, emailField);
			}
		});

		passwordField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.clearFieldError(context, passwordField);
			}
		});

		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);

		googlePlusButton = (Button) findViewById(R.id.googlePlus_button);
		googlePlusButton.setOnClickListener(this);

		headerText = (TextView) findViewById(R.id.header_text);

		try {

			takeTourButton = (Button) findViewById(R.id.taketour);
			takeTourButton.setOnClickListener(this);

			// The caller's extras pick the header text, with compose checked first, then reply,
			// then like, so when several flags are true the first match wins; with no extras the
			// layout's own text stays.
			Bundle extras = getIntent().getExtras();

			if (extras != null) {
				if (extras.getBoolean("LoginFromCompose", false)) {
					headerText
							.setText("You need to be a registered user to compose a message");
				} else if (extras.getBoolean("LoginFromReply", false)) {
					headerText
							.setText("You need to be a registered user to reply to a message");
				} else if (extras.getBoolean("LoginFromLike", false)) {
					headerText
							.setText("You need to be a registered user to mark something useful");
				}

			}

		} catch (Exception e) {
			Logger.logStackTrace(this.getClass().getName(), e);
		}
	}

	/**
	 * Entry point for a click handler set in the layout; it runs the same validation as the save
	 * button.
	 */
	public void loginButtonOnClick(View view) {

		attemptLogin();
	}

	private void attemptLogin() {
		// Store values at the time of the login attempt.
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();

		// The checks run in a fixed order and stop at the first failure, so input shorter than 10
		// characters always shows the length error, even when it is empty. For example, 9
		// characters fails here before the phone-or-email check runs.
		if (emailField.getText().toString().length() < 10) {
			AppUtils.showFieldError(this, emailField,
					R.string.error_invalid_mobileNos_length);
		} else if (!AppUtils.isValidPhoneNumber(email) && !AppUtils.isValidEmail(email)) {
			AppUtils.showFieldError(this, emailField,
					R.string.error_invalid_mobileNos);
		} else if (!AppUtils.isNotEmpty(passwordField.getText()
				.toString())) {
			AppUtils.showFieldError(this, passwordField,
					R.string.error_current_password_is_not_entered);
		} else if (!AppUtils.isValidPassword(passwordField.getText()
				.toString())) {
			AppUtils.showFieldError(this, passwordField,
					R.string.error_current_password_is_invalid);
		} else {
			// The connection is checked only after all field checks pass, and with no connection
			// an error screen opens instead of a login request.
			if (!AppUtils.isNetworkConnected(this)) {
				Intent intent = new Intent(this, ErrorScreenActivity.class);
				intent.putExtra("err_title", "No Internet");
				intent.putExtra("err_detail", AppConstants.noConnectionMessage);
				intent.putExtra("err_img", "");
				startActivity(intent);
			} else {
				loginWithCredentials(email, password);
			}
		}

	}

	// When user taps on Terms And Conditions
	public void tncOnClick(View v) {
		String url = "http://www.roadmate.example/apps/termsv2.html";
		// Opens the terms page in an in-app web view, with the terms header string as its title.
		AppUtils.openWebView(SignInSignUpActivity.this, url,
				R.string.activity_header_termsAndCondition);
	}

	public void twitterOnClick(View view) {

		logRegistrationRequest("Twitter");

		if (!AppUtils.isNetworkConnected(this)) {
			Intent intent = new Intent(this, ErrorScreenActivity.class);
			intent.putExtra("err_title", "No Internet");
			intent.putExtra("err_detail", AppConstants.noConnectionMessage);
			intent.putExtra("err_img", "");
			startActivity(intent);
		} else {

			// The Twitter path continues asynchronously: authorize reports to onAuthorized, which
			// requests the profile, and the profile returns through onComplete into
			// handleSocialProfile.
			twitterLogin.authorize(this, SocialProvider.TWITTER);

		}

	}

	public void facebookOnClick(View view) {

		try {

			logRegistrationRequest("FB");

			if (!AppUtils.isNetworkConnected(this)) {
				Intent intent = new Intent(this, ErrorScreenActivity.class);
				intent.putExtra("err_title", "No Internet");
				intent.putExtra("err_detail", AppConstants.noConnectionMessage);
				intent.putExtra("err_img", "");
				startActivity(intent);
			} else {

				// Passing true lets the Facebook SDK show its login UI. The status callback can
				// fire for several session states, and only an opened session goes on to request
				// the user.
				Session.openActiveSession(SignInSignUpActivity.this, true,
						new Session.StatusCallback() {

							@Override
							public void call(Session session, SessionState state,
											 Exception ex) {
								// The login UI's result reaches this session through the default
								// branch of onActivityResult, which forwards it to the active
								// Session.
								if (session.isOpened()) {
									// make request to the /me API
									Request.newMeRequest(session,
											new Request.GraphUserCallback() {

												@Override
												public void onCompleted(
														GraphUser user,
														Response response) {
													if (user != null) {
														try {
															// Here you
															// can
															// fetch
															// User
															// Details
															JSONObject userObject = new JSONObject();
															userObject
																	.put("user_handle",
																			user.getName());
															// userHandle is set here as well as in
															// loginWithSocialProfile, so it holds the name even
															// if the JSON building below fails.
															userHandle = user.getName();
															userObject
																	.put("social_provider",
																			"facebook");
															userObject
																	.put("user_id",
																			user.getId());
															// The picture address is built from the Facebook
															// user id and asks for the large size;
															// saveSocialProfile later switches its scheme to
															// https.
															userObject
																	.put("profile_image",
																			"http://graph.facebook.com/"
																					+ user.getId()
																					+ "/picture?type=large");
															// The Facebook username is stored under the "Email"
															// preference key, the same key the Google+ path
															// fills with the account name.
															String email = user
																	.getUsername();
															AppPreferences
																	.setString(
																			SignInSignUpActivity.this,
																			"Email",
																			email);

															loginWithSocialProfile(
																	userObject,
																	LoginProvider.FACEBOOK);

														} catch (JSONException e) {
															Logger.logStackTrace(
																	"onSignedIn",
																	e);
														}
													} else {
														// A null user means the /me request failed, so the
														// response's error message is shown as a toast.
														AppUtils
																.showToast(
																		SignInSignUpActivity.this,
																		response.getError()
																				.getErrorMessage());
													}
												}
											}).executeAsync();
								}
							}
						});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the provider, handle, user name and profile image URL into AppPreferences. Any
	 * exception, such as a JSONException for a missing key, is caught and printed, so the login
	 * goes on with whatever was saved before the failure.
	 */
	private void saveSocialProfile(JSONObject userObject, String userName) {

		try {

			AppPreferences.setString(SignInSignUpActivity.this, "LoginType",
					userObject.getString("social_provider"));
			AppPreferences.setString(SignInSignUpActivity.this, "loginName",
					userObject.getString("user_handle"));
			AppPreferences.setString(SignInSignUpActivity.this, "userName",
					userName);

			if (userObject.getString("user_handle") != null
					&& !userObject.getString("user_handle").equals("")) {
				AppPreferences.setString(SignInSignUpActivity.this, "userName",
						userName);
			} else {
				AppPreferences.setString(SignInSignUpActivity.this, "userName",
						userName);
			}

			String profileImage = userObject.getString("profile_image");
			// Only Facebook URLs that lack "https" are rewritten, and replace changes every "http"
			// in the string, so a plain http scheme becomes https.
			if (profileImage.contains("facebook") && !profileImage.contains("https")) {
				profileImage = profileImage.replace("http", "https");
			}

			AppPreferences.setString(SignInSignUpActivity.this,
					"USER_PROFILE_IMAGE_URI_DOWNLOAD", profileImage);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the session data returned for a social login, then ends this screen with RESULT_OK
	 * and a StartTag extra of 0 for the activity that launched it.
	 */
	void saveUserSession(TRFUser user, String userName,
			LoginProvider loginProvider) {
		AppPreferences.setString(SignInSignUpActivity.this,
				"user_login_type", loginProvider.toString());
		AppPreferences.setString(SignInSignUpActivity.this, "loginName",
				user.getUserName());
		AppPreferences.setString(SignInSignUpActivity.this, "userName",
				userName);

		if (user.getUserName() != null && !user.getUserName().equals("")) {
			AppPreferences.setString(SignInSignUpActivity.this, "userName",
					userName);

		} else {
			AppPreferences.setString(SignInSignUpActivity.this, "userName",
					userName);
		}

		// Points arrive as a string and are stored only when non-null and non-empty; a string that
		// is not numeric makes Float.valueOf throw NumberFormatException, which this method does
		// not catch.
		if (user.getPoints() != null && !user.getPoints().equals("")) {
			AppPreferences.setFloat(SignInSignUpActivity.this, "TotalPoints",
					Float.valueOf(user.getPoints()));
		}

		AppPreferences.setString(SignInSignUpActivity.this, "MilesDriven",
				String.valueOf(user.getTotalKmsDriven()));
		// The stored value is the returned time multiplied by 1000, so 90 is stored as 90000.
		AppPreferences.setLong(SignInSignUpActivity.this, "TimeOnRoad",
				user.getTotalTimeOnRoad() * 1000L);

		AppPreferences.setLong(SignInSignUpActivity.this, "UserId",
				Long.valueOf(user.getUserId()));

		String downloadUrl = user.getProfilePicURL();
		// Same rewrite as in saveSocialProfile, applied to the picture URL the login response
		// returned.
		if (downloadUrl.contains("facebook") && !downloadUrl.contains("https")) {

			downloadUrl = downloadUrl.replace("http", "https");
		}

		AppPreferences.setString(SignInSignUpActivity.this,
				"USER_PROFILE_IMAGE_URI_DOWNLOAD", downloadUrl);

		AppPreferences.setString(SignInSignUpActivity.this, "MobileNo",
				user.getMobileNo());

		try {
			Intent drawerIntent = new Intent(getApplicationContext(),
					TRFDrawerMainActivity.class);

			Bundle extras = getIntent().getExtras();

			Intent resultIntent = new Intent();
			resultIntent.putExtra("StartTag", 0);
			// setResult must come before finish so the result is delivered to the launching
			// activity.
			setResult(RESULT_OK, resultIntent);
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Method to handle each button click
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.googlePlus_button:
			// Taps are ignored while a connection attempt is already running, which stops a second
			// connect from starting.
			if (!googleApiClient.isConnecting()) {
				// The pending flag is set before the network check, so it stays true even when the
				// error screen opens instead of connecting.
				googlePlusPending = true;
				logRegistrationRequest("G+");

				if (!AppUtils.isNetworkConnected(this)) {
					Intent intent = new Intent(this, ErrorScreenActivity.class);
					intent.putExtra("err_title", "No Internet");
					intent.putExtra("err_detail", AppConstants.noConnectionMessage);
					intent.putExtra("err_img", "");
					startActivity(intent);
				} else {
					// A successful connect ends in onConnected, and a failure ends in
					// onConnectionFailed, which may launch a resolution that comes back as request
					// code 0.
					googleApiClient.connect();
				}
			}
			break;

		case R.id.taketour:
			startActivity(new Intent(this,
					TutorialScreenActivity.class));
			break;
		case R.id.save:
			attemptLogin();
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// Result of the Google+ connection resolution
		case 0:
			if (resultCode == RESULT_OK) {
				if (!googleApiClient.isConnecting()) {
					googleApiClient.connect();
				}
			} else if (resultCode == RESULT_CANCELED) {
				googlePlusPending = false;
				if (!googleApiClient.isConnecting()) {
					googleApiClient.disconnect();
				}
			}
			// The flag is cleared for every result code, so a later connection failure can start a
			// new resolution.
			isResolving = false;
			break;

		// Result codes 51 and 61 from child screens are passed straight back to this screen's
		// caller before it closes; for 51 the original launch intent stands in when no data came
		// back.
		case 51:
			if (data == null)
				data = getIntent();
			setResult(51, data);
			finish();
			break;

		case 61:

			// Only the "Reply Count" extra is forwarded, and if no data came back, the screen
			// finishes without setting a result.
			if (null != data) {
				String repCount = data.getStringExtra("Reply Count");
				Intent intent = new Intent();
				intent.putExtra("Reply Count", repCount);
				setResult(61, intent);
			}

			finish();
			break;
		default:
			// Any other request code is handed to the active Facebook session, which is how the
			// SDK's login UI finishes the session opened in facebookOnClick.
			if (Session.getActiveSession() != null) {
				Session.getActiveSession().onActivityResult(this, requestCode,
						resultCode, data);
			}

			break;
		}

	}

	private void setupSocialClients() {
		try {
			// Creates one auth manager per provider. If any step throws, the ones after it,
			// including googleApiClient, stay null.
			facebookLogin = SocialAuthFactory.create(this,
					SocialProvider.FACEBOOK);
			twitterLogin = SocialAuthFactory.create(this,
					SocialProvider.TWITTER);
			googlePlusLogin = SocialAuthFactory.create(this,
					SocialProvider.GOOGLEPLUS);

			Logger.info("social", "setupsocial");

			// The client registers this activity for both connection callbacks and requests the
			// Plus API with the login scope, which handleGooglePlusSignIn needs to read the
			// current person and account name.
			googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
					.addConnectionCallbacks((com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks) this)
					.addOnConnectionFailedListener((com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener) this)
					.addApi(com.google.android.gms.plus.Plus.API)
					.addScope(com.google.android.gms.plus.Plus.SCOPE_PLUS_LOGIN)
					.build();

		} catch (Exception e) {
			Logger.logStackTrace("twitter", e);
		}
	}

	@Override
	public void onAuthorized(SocialProvider provider, JSONObject userObject) {
		Logger.info("social", "Authorize");
		// Each provider's authorization leads to a profile request on its own manager, with this
		// activity as the listener.
		if (provider == SocialProvider.FACEBOOK) {
			facebookLogin.requestProfile(this);
		}
		if (provider == SocialProvider.TWITTER) {
			twitterLogin.requestProfile(this);
		}
		if (provider == SocialProvider.GOOGLEPLUS) {
			Logger.info("social", "Google Authorize");
			googlePlusLogin.requestProfile(this);
		}
	}

	@Override
	public void onAuthorizeFailed(SocialProvider provider, String msg) {
		Logger.info("social", "notAuthorize");
	}

	/**
	 * Needs a JSONObject holding all four keys, user_handle, social_provider, user_id and
	 * profile_image. A null object or a missing key throws, and the exception is caught and
	 * logged, so no login task starts.
	 */
	private void loginWithSocialProfile(JSONObject userObject,
			LoginProvider loginProvider) {

		try {

			if (userObject == null) {
				throw new Exception("user == null");
			}

			SocialLoginWSObj socialObj = new SocialLoginWSObj();
			// The request always carries the same fixed coordinates, not a location from the
			// device.
			socialObj.setLatLng(AppUtils.coordinatesToString(19.666487,
					72.7353543));
			socialObj.setLoginname(userObject.getString("user_handle"));
			userHandle = userObject.getString("user_handle");
			socialObj.setSocialPlatformName(userObject
					.getString("social_provider"));
			userObject.getString("social_provider");
			socialObj.setUniqueHandler(userObject.getString("user_id"));

			String profileImage = userObject.getString("profile_image");

			// The social profile is saved before the network login starts, so its preferences are
			// written whether or not the server login succeeds.
			saveSocialProfile(userObject, userHandle);

			// The activity is passed twice, and SocialLoginTask gets the profile image and
			// provider to finish the login asynchronously.
			new SocialLoginTask(this, this, profileImage, loginProvider)
					.execute(socialObj);

		} catch (Exception e) {
			Logger.logStackTrace("SOCIAL AUTH", e);
			e.printStackTrace();
		}
	}

	public void handleSocialProfile(String providerType, Profile profile) {
		Logger.info("social", profile != null ? "notNull" : "null");
		if (profile == null) {
			return;
		}

		Logger.info("social", profile.toString());

		JSONObject userObject = new JSONObject();

		try {

			// The provider string picks which profile fields fill the JSON. Facebook uses the
			// validated id as user_id, while Twitter and Google+ reuse the display name or the
			// full name as user_id.
			if (providerType == "facebook") {
				userObject.put("user_handle", profile.getDisplayName());
				userObject.put("social_provider", "facebook");
				userObject.put("user_id", profile.getValidatedId());
				userObject.put("profile_image", profile.getProfileImageURL());

				loginWithSocialProfile(userObject, LoginProvider.FACEBOOK);
			}

			if (providerType == "twitter") {
				userObject.put("user_handle", profile.getDisplayName());
				userObject.put("social_provider", "twitter");
				userObject.put("user_id", profile.getDisplayName());
				userObject.put("profile_image", profile.getProfileImageURL());

				loginWithSocialProfile(userObject, LoginProvider.TWITTER);

			}

			if (providerType == "googleplus") {
				userObject.put("user_handle", profile.getFullName());
				userObject.put("social_provider", "googleplus");
				userObject.put("user_id", profile.getFullName());
				userObject.put("profile_image", profile.getProfileImageURL());

				loginWithSocialProfile(userObject, LoginProvider.GOOGLE);

			}

		} catch (Exception e) {

		}
	}

	@Override
	public void onError(SocialAuthError error) {

	}

	/**
	 * Saves a native login's details into AppPreferences. The server's user name is preferred, and
	 * the typed login name is used when that name is null or empty.
	 */
	void saveNativeUser(String userName, String password, TRFUser user) {

		AppUtils
				.saveLoginType(SignInSignUpActivity.this, LoginProvider.GARREREL);

		AppPreferences.setString(SignInSignUpActivity.this, "LoginType",
				"roadmate");


		AppPreferences.setString(SignInSignUpActivity.this, "loginName",
				userName);

		AppPreferences.setString(SignInSignUpActivity.this,
				"USER_PROFILE_IMAGE_URI_DOWNLOAD",
				user.getProfilePicURL());
		AppPreferences.setString(SignInSignUpActivity.this, "MobileNo",
				user.getMobileNo());
		AppPreferences.setString(SignInSignUpActivity.this, "Email",
				user.getEmailID());

		if (user.getUserName() != null && !user.getUserName().equals("")) {
			AppPreferences.setString(SignInSignUpActivity.this, "userName",
					user.getUserName());
		} else {
			AppPreferences.setString(SignInSignUpActivity.this, "userName",
					userName);
		}

		if (user.getPoints() != null && !user.getPoints().equals("")) {
			AppPreferences.setFloat(SignInSignUpActivity.this, "TotalPoints",
					Float.valueOf(user.getPoints()));
		}

		AppPreferences.setLong(SignInSignUpActivity.this, "TimeOnRoad",
				user.getTotalTimeOnRoad() * 1000L);

		AppPreferences.setLong(SignInSignUpActivity.this, "UserId",
				Long.valueOf(user.getUserId()));

		AppPreferences.setString(SignInSignUpActivity.this, "MilesDriven",
				String.valueOf(user.getTotalKmsDriven()));

	}

	public void loginWithCredentials(String mobileNumberId, String msgPwd) {
		logRegistrationRequest("Native");
		// The login runs on a background task with the typed id and password, and the activity is
		// passed twice.
		new LoginAsyncTask(SignInSignUpActivity.this, this).execute(mobileNumberId, msgPwd);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	public void forgotPassword(View v) {
		// The dialog is built with this activity and shown through the support fragment manager.
		ForgotPasswordDialog fragment = ForgotPasswordDialog
				.newInstance(SignInSignUpActivity.this);
		fragment.show(getSupportFragmentManager(), "");
	}

	// [START SOCIAL LOGIN G+]

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		/*
		 * The app already has a pending intent to launch, so return if
		 * isResolving is set to true so that redundant connection attempts
		 * are not made.
		 */
		if (isResolving || !result.hasResolution()) {
			// When a resolution is already in progress or the failure has none, the failure is
			// ignored and no sign-in result follows.
			return;
		}

		try {
			connectionResult = result;
			// isResolving is set before the intent is launched, so failures arriving while the
			// resolution screen is open are dropped by the check above.
			isResolving = true;
			IntentSender senderRequest = result.getResolution().getIntentSender();
			startIntentSenderForResult(senderRequest, 0,
					null, 0, 0, 0);

			if (googlePlusPending) {

			}

		} catch (IntentSender.SendIntentException e) {
			// If the resolution intent cannot be sent, the flag is reset so a later failure can
			// try again.
			isResolving = false;
		}

	}

	@Override
	public void onConnected(Bundle bundle) {
		// Called once the client connects, either after a button tap or after a resolved error in
		// onActivityResult.
		handleGooglePlusSignIn();
	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Disconnecting on stop means a returning user must tap the Google+ button again to
		// reconnect.
		if (googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
	}

	// [END SOCIAL LOGIN G+]

	private void handleGooglePlusSignIn() {

		try {
			// The current person needs a connected client with the Plus login scope. A null person
			// shows a toast instead of logging in.
			if (com.google.android.gms.plus.Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
				com.google.android.gms.plus.model.people.Person currentPerson = com.google.android.gms.plus.Plus.PeopleApi
						.getCurrentPerson(googleApiClient);
				currentPerson.getDisplayName();
				String personPhotoUrl = currentPerson.getImage().getUrl();
				currentPerson.getUrl();
				String email = com.google.android.gms.plus.Plus.AccountApi
						.getAccountName(googleApiClient);

				try {

					JSONObject userObject = new JSONObject();
					userObject.put("user_handle", currentPerson.getDisplayName());
					userHandle = currentPerson.getDisplayName();

					userObject.put("social_provider", "googleplus");
					userObject.put("user_id", currentPerson.getId());
					userObject.put("profile_image", personPhotoUrl);
					// The Google+ id is used as user_id here, while the profile-based path in
					// handleSocialProfile uses the full name.
					loginWithSocialProfile(userObject, LoginProvider.GOOGLE);

					// The account name is saved as "Email" only after the login task has been
					// started.
					AppPreferences.setString(SignInSignUpActivity.this,
							"Email", email);

				} catch (JSONException e) {
					Logger.logStackTrace("onSignedIn", e);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Person information is null", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The toolbar's dismiss icon closes the screen like the back key, and the item is then
			// still passed to the superclass, whose return value is returned.
			onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);

	}
}
