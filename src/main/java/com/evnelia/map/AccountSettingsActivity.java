/*
 * Runs the account settings screen. It shows either a logged-in profile card or a guest/sign-in
 * view, chosen from the stored login state and provider, and restores the landing-screen and
 * push-notification choices from AppPreferences. onCreate must call startSdkService before
 * setupLoginUi and restoreSettings, because it assigns every view field those two use. User
 * actions arrive through onClick and onPushToggleClicked and go to the tutorial, profile editing,
 * logout, the password dialog or preference writes. Password changes come back through the
 * PasswordChangeListener callback and are sent with the ChangePassword task, and showResultMessage
 * turns a parsed response into a toast.
 */
package com.evnelia.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evnelia.fragments.custom.ChangePasswordFragment;
import com.evnelia.fragments.custom.PasswordChangeListener;
import com.garrerel.app.GarrerelApplication;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.image.ImageLoader;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.aysncTasks.ChangePassword;
import com.garrerel.common.nio.aysncTasks.TogglePushNotification;
import com.garrerel.core.ChangePasswordParserObj;
import com.garrerel.core.CommonParserObj;
import com.garrerel.customWidgets.OnScrollChangedListener;
import com.garrerel.customWidgets.ScrollViewX;
import com.garrerel.a.FeedType;
import com.garrerel.util.AppUtils;

/**
 * Implements View.OnClickListener so restoreSettings can register this activity for every button
 * it wires, and PasswordChangeListener so the ChangePasswordFragment built with newInstance(this)
 * can hand back the entered passwords.
 */
public class AccountSettingsActivity extends BaseActivity implements View.OnClickListener, PasswordChangeListener
{

    private RadioGroup landingRadioGroup;
    private RadioButton timelineButton, searchButton;
    TextView nameTextView;
    private LinearLayout changePasswordLayout;
    private LinearLayout card1Layout;
    private RelativeLayout card2Layout;
    private LinearLayout loggedInView;
    private LinearLayout notLoggedInView;
    private ImageLoader imageLoader;
    private ImageView profileImage;
    private ImageView loginTypeImage;
    private TextView guestTextView;
    private LinearLayout coverLayout;
    private TextView signUpOrLoginTextView;
    private TextView editButton;
    private TextView logoutButton;
    private ImageView coverBackground;
    private TextView mobileTextView;
    private TextView emailTextView;
    /**
     * Its checked state mirrors the "pushNotificationState" preference, defaulting to true;
     * updatePushToggle and the offline branch of onPushToggleClicked keep the two in line.
     */
    private ToggleButton pushToggle;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_profile_new);

        // Must run first: setupLoginUi and restoreSettings dereference the view fields assigned
        // here and would throw NullPointerException before it.
        startSdkService();
        // Assigned before setupLoginUi because populateUserInfo schedules loadProfileImage, which
        // uses this loader.
        imageLoader = ImageLoader.getInstance(AccountSettingsActivity.this);


        setupLoginUi();
        restoreSettings();
    }

    /**
     * Styles the toolbar, hooks the scroll-driven fade, and binds all view fields the rest of the
     * activity uses.
     */
    private void startSdkService()
    {
        final Toolbar toolbar =  findViewById(R.id.toolbar);


        final SpannableString actionBarTitle = new SpannableString( "Account Settings");
        actionBarTitle.setSpan(new ForegroundColorSpan(Color.WHITE), 0,actionBarTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        toolbar.setNavigationIcon(R.drawable.ic_indicator_dismiss);

        // One ColorDrawable is shared by the initial setup and every scroll callback, so its alpha
        // is the only thing that changes. It starts at 0, which makes the bar fully transparent at
        // the top of the page.
        final ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(243, 198, 21));
        toolbar.setBackgroundDrawable(colorDrawable);
        toolbar.getBackground().setAlpha(0);
        setSupportActionBar(toolbar);


        AppUtils.applyActionBarYellow(getSupportActionBar(), actionBarTitle);

        LinearLayout ll = findViewById(R.id.ll);
        ScrollViewX sv =  findViewById(R.id.scroll);

        // Show Alpha in ActionBar as the scrollView Scrolls
        sv.setOnScrollViewListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollViewX v, int l, int t, int oldl, int oldt) {
                toolbar.setBackgroundDrawable(colorDrawable);
                // Reapplying the drawable before setting alpha keeps the toolbar on this same
                // drawable on each scroll event.
                toolbar.getBackground().setAlpha(alphaForScroll(v.getScrollY()));

                // The title styling is applied again after each background change, as in the
                // initial setup.
                AppUtils.applyActionBarYellow(getSupportActionBar(), actionBarTitle);
            }

            // Linear ramp from scroll 0 to 650 px onto alpha 0 to 255. For example, y = 325 gives
            // 255/650*325 = 127.5, cast to 127. Any y above 650 is clamped to 255 and a negative y
            // to 0.
            private int alphaForScroll(int y) {
                int alpha = 0;
                if (y > 650) {
                    alpha = 255;
                } else if (y < 0) {
                    alpha = 0;
                } else {
                    alpha = (int) ((255d / 650) * y);
                }
                return alpha;
            }
        });

        // Change Font to PT Sans
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/PT_Sans-Web-Regular.ttf");
        // Only the two landing-screen radio buttons receive the PT Sans typeface.
        timelineButton = findViewById(R.id.rbTimeline);
        timelineButton.setTypeface(regularFont);

        searchButton = findViewById(R.id.rbSearch);
        searchButton.setTypeface(regularFont);

        pushToggle = findViewById(R.id.tbPush);
        landingRadioGroup = findViewById(R.id.rgLandingScreen);
        coverBackground = findViewById(R.id.CoverBG_Relative);
        loggedInView = findViewById(R.id.LoggedInView);
        notLoggedInView = findViewById(R.id.notLoggedInView);
        changePasswordLayout = findViewById(R.id.linearChangePassword);
        card1Layout = findViewById(R.id.linearCard1);
        card2Layout = findViewById(R.id.linearCard2);
        guestTextView = findViewById(R.id.GuestTextView);
        signUpOrLoginTextView = findViewById(R.id.signUporLogin);
        profileImage = findViewById(R.id.profilePicImageView);
        loginTypeImage = findViewById(R.id.LoginTypeImage);
        nameTextView = findViewById(R.id.NameTV);

        nameTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

            }
        });

        mobileTextView = findViewById(R.id.MobileTV);
        emailTextView = findViewById(R.id.EmailTV);
        editButton = findViewById(R.id.editbtn);

        logoutButton = findViewById(R.id.logoutbtn);


        coverLayout = findViewById(R.id.cover_layout);


        // Fix to Control RadioGroup Padding on API levels 15 to 17.
        if(Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 16 || Build.VERSION.SDK_INT == 17)
        {
            // On SDK 15 to 17 both radio buttons get fresh layout params with an 8 dp left margin
            // and 64 dp left padding, each converted to pixels by dpToPx. One params object is
            // shared by both buttons.
            int paddingPixel = 64;
            int paddingDp = AppUtils.dpToPx(getApplicationContext(), paddingPixel);

            int paddingRight = 8;
            int paddingRightDp = AppUtils.dpToPx(getApplicationContext(), paddingRight);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(paddingRightDp, 0, 0, 0);

            searchButton.setLayoutParams(params);
            searchButton.setPadding(paddingDp, 0, 0, 0);

            timelineButton.setLayoutParams(params);
            timelineButton.setPadding(paddingDp, 0, 0, 0);
        }
    }


    private void restoreSettings()
    {
        // Restore Landing Screen Setting...

        if (AppPreferences.getString(this, "landingScreen", FeedType.SEARCH.toString())
                .equals(FeedType.SEARCH.toString()))
        {
            landingRadioGroup.check(R.id.rbSearch);
        }
        else
        {
            landingRadioGroup.check(R.id.rbTimeline);
        }

        // Reads with default true and passes the result to updatePushToggle, which compares
        // against the same default. At this call it sets the toggle without writing the
        // preference.
        this.updatePushToggle(AppPreferences.getBoolean(this, "pushNotificationState", true));


        // Set OnClickListeners
        timelineButton.setOnClickListener(this);
        // Each of these views is dispatched by id in onClick. nameTextView keeps its own empty
        // listener instead.
        searchButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        signUpOrLoginTextView.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);

    }

    /**
     * The isLoggedIn block sets the logged-in layout first, and the switch then overrides it per
     * provider. Only the default branch keeps the isLoggedIn result unchanged. Change password
     * stays visible only for GARREREL. loginProvider is read here only to be printed.
     */
    private void setupLoginUi()
    {
        String loginProvider = AppPreferences.getString(getApplicationContext(), "LoginType",
                "SharedPreference Default User Not Logged In");
        System.out.println("Login Provider is : " + loginProvider);
        // When this returns false nothing is shown or hidden here. Only the GUEST and
        // NOT_LOGGED_IN branches below switch to the not-logged-in view.
        if (AppUtils.isLoggedIn(getApplicationContext()))
        {
            loggedInView.setVisibility(View.VISIBLE);
            changePasswordLayout.setVisibility(View.VISIBLE);
            notLoggedInView.setVisibility(View.GONE);

        }

        switch (AppUtils.getLoginType(this))
        {


            // Social providers get a provider colour and icon on the cover and lose the edit
            // button. Hiding change-password here overrides the VISIBLE set in the logged-in block
            // above.
            case FACEBOOK:
            {

                coverLayout.setBackgroundColor(getResources().getColor(R.color.facebook));
                loginTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_login_facebook));
                editButton.setVisibility(View.GONE);
                changePasswordLayout.setVisibility(View.GONE);


                populateUserInfo();

                break;
            }
            case GOOGLE:
            {

                coverLayout.setBackgroundColor(getResources().getColor(R.color.gplus));
                loginTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_login_google_plus));
                editButton.setVisibility(View.GONE);
                changePasswordLayout.setVisibility(View.GONE);

                populateUserInfo();

                break;
            }
            // Sets the same three visibilities as the logged-in block even when isLoggedIn
            // returned false. It leaves the cover colour and provider icon as they are and keeps
            // the edit button.
            case GARREREL:
            {

                loggedInView.setVisibility(View.VISIBLE);
                changePasswordLayout.setVisibility(View.VISIBLE);
                notLoggedInView.setVisibility(View.GONE);

                populateUserInfo();
                break;
            }
            case TWITTER:
            {

                coverLayout.setBackgroundColor(getResources().getColor(R.color.twitter));
                loginTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_login_twitter));
                editButton.setVisibility(View.GONE);
                changePasswordLayout.setVisibility(View.GONE);

                populateUserInfo();
                break;
            }
            case GUEST:
            {
                System.out.println("User Is Guest...");
                notLoggedInView.setVisibility(View.VISIBLE);
                loggedInView.setVisibility(View.GONE);
                changePasswordLayout.setVisibility(View.GONE);
                // The guest view shows the stored display name.
                guestTextView.setText(AppUtils.getUserDisplayName(getApplicationContext()));
                break;
            }
            case NOT_LOGGED_IN:
            {
                System.out.println("User Not Logged In...");
                notLoggedInView.setVisibility(View.VISIBLE);
                loggedInView.setVisibility(View.GONE);
                changePasswordLayout.setVisibility(View.GONE);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Fills name, mobile and email from preferences and hides fields that end up empty. The
     * profile image load is deferred through a Handler rather than called here.
     */
    private void populateUserInfo()
    {

        String userName = AppUtils.getUserDisplayName(getApplicationContext());
        nameTextView.setText(userName);

        String mobileNo = AppPreferences.getString(this, "MobileNo", "");
        mobileTextView.setText(mobileNo);

        String email = AppPreferences.getString(this, "Email", "");

        // An empty or missing email leaves the view's current text in place. The check below then
        // hides the view if that text is empty.
        if (email != null && !email.isEmpty())
        {
            emailTextView.setText(email);
        }

        // A mobile value of "" or "0" hides the row. For example, a stored "0" never shows as a
        // phone number.
        if (mobileTextView.getText().toString().equalsIgnoreCase("") ||
                mobileTextView.getText().toString().equalsIgnoreCase("0"))
        {
            mobileTextView.setVisibility(View.GONE);

        }

        if (emailTextView.getText().toString().equalsIgnoreCase(""))
        {
            emailTextView.setVisibility(View.GONE);

        }

        // The Handler posts to this (main) thread's looper and runs after 500 ms. loadProfileImage
        // sizes the blurred cover from coverBackground's width and height, which are 0 until the
        // view has been laid out.
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                loadProfileImage();
            }
        }, 500);
    }

    /**
     * Works in two passes over the same stored image URI. The first starts a
     * ProfileImageDownloadTask and shows the image through the loader at 124 dp square, with a
     * placeholder. The second decodes it at cover size, blurs it, and replaces the profile image.
     * Any exception ends the method and is only logged.
     */
    final void loadProfileImage()
    {
        try
        {
            final String imageUrl = AppPreferences.getString(AccountSettingsActivity.this,
                    "USER_PROFILE_IMAGE_URI_DOWNLOAD", "");

            if (!imageUrl.isEmpty())
            {
                Logger.error("USER_PROFILE_IMAGE_URI_DOWNLOAD", imageUrl);

                new ProfileImageDownloadTask(this).execute(imageUrl);

                int imageSize = AppUtils.dpToPx(AccountSettingsActivity.this, 124);
                imageLoader.displayFromUrl(imageUrl, profileImage, R.drawable.ic_indicator_empty_user_pic_120,
                        imageSize, imageSize);

            }

            String localImageUrl = AppPreferences.getString(AccountSettingsActivity.this,
                    "USER_PROFILE_IMAGE_URI_DOWNLOAD", "");

            // Set bitmap on background
            if (!localImageUrl.isEmpty())
            {
                int height = coverBackground.getHeight();
                int width = coverBackground.getWidth();


                Bitmap src = imageLoader.processBitmap(localImageUrl, width, height);
                Bitmap bitmap = src;

                // Blur Bitmap
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    bitmap = blurBitmap(bitmap);
                }

                // Half transparency lets the cover layout behind the blurred image show through.
                coverBackground.setAlpha((float) 0.5);
                coverBackground.setImageBitmap(bitmap);

                Bitmap pp = AppUtils.decodeScaledBitmap(this, Uri.parse(localImageUrl), R.drawable.ic_indicator_default_user_32);

                profileImage.setImageBitmap(pp);
            }
        }
        catch (Exception e)
        {
            Logger.error("", "");
        }
    }

    /**
     * Scales the input to the cover's width while keeping its aspect ratio, then blurs it with
     * RenderScript. For example, a 1000x500 source and a 400 px cover give a height of
     * floor(400/1000*500) = 200. A cover width of 0 makes createScaledBitmap throw, which the
     * caller's catch absorbs.
     */
    @SuppressLint("NewApi")
    private Bitmap blurBitmap(Bitmap bitmap)
    {
        final int ORIGINAL_WIDTH = bitmap.getWidth();
        final int ORIGINAL_HEIGHT = bitmap.getHeight();

        int width = coverBackground.getWidth();
        int height = coverBackground.getHeight();
        int dowmWidth = width;
        int dowmHeight = (int) (Math.floor((double) dowmWidth / ORIGINAL_WIDTH * ORIGINAL_HEIGHT));

        Bitmap aBitmapOrg;

        aBitmapOrg = Bitmap.createScaledBitmap(bitmap, dowmWidth, dowmHeight, true);
        // A mutable copy serves as the destination for copyTo, while the scaled bitmap stays as
        // the script input.
        Bitmap outBitmap = aBitmapOrg.copy(aBitmapOrg.getConfig(), true);

        RenderScript rs = RenderScript.create(this);

        Allocation overlayAlloc;
        overlayAlloc = Allocation.createFromBitmap(rs, aBitmapOrg, Allocation.MipmapControl.MIPMAP_NONE, 1);
        Allocation out = Allocation.createTyped(rs, overlayAlloc.getType());

        // U8_4 is four unsigned bytes per pixel, the layout of an ARGB_8888 bitmap. The radius of
        // 20 is within the intrinsic's 0 to 25 limit.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blur.setRadius(20f);
        blur.setInput(overlayAlloc);
        blur.forEach(out);

        out.copyTo(outBitmap);
        // Destroying the context frees the RenderScript resources created for this single blur.
        rs.destroy();
        return outBitmap;
    }

    /**
     * Sends "1" or "0" with the app's device id through an async task. The preference is not
     * written here; updatePushToggle is the method that writes it.
     */
    private void togglePushNotification(String pushState)
    {
        String deviceId = new GarrerelApplication().getInstance().getAppDeviceId();
        new TogglePushNotification(this, deviceId, pushState).execute();

    }

    /**
     * Public so callers outside this activity can report the server's push state. It always sets
     * the toggle but writes the preference only when aFlag differs from the stored value (default
     * true). For example, with nothing stored and aFlag false, false is saved.
     */
    public void updatePushToggle(boolean aFlag)
    {
        System.out.println("Push Response is : " + aFlag);
        pushToggle.setChecked(aFlag);
        if (AppPreferences.getBoolean(this, "pushNotificationState", true) != aFlag)
        {
            AppPreferences.setBoolean(this, "pushNotificationState", aFlag);
            System.out.println("Push Service is : " + aFlag);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Radio clicks save the landing screen at once, and restoreSettings reads it back on the
        // next open. Any unmatched id falls through to the empty default.
        switch (v.getId())
        {

            case R.id.signUporLogin:
            {
                openTutorial();
                break;
            }
            case R.id.editbtn:
            {
                this.openProfileEdit();
                break;
            }
            case R.id.logoutbtn:
            {
                logout();
                break;
            }
            case R.id.linearChangePassword:
            {
                showChangePasswordDialog();
                break;
            }


            case R.id.rbTimeline:
            {
                AppPreferences.setString(AccountSettingsActivity.this,
                        "landingScreen", FeedType.TIMELINE.toString());
                break;
            }
            case R.id.rbSearch:
            {
                AppPreferences.setString(AccountSettingsActivity.this,
                        "landingScreen", FeedType.SEARCH.toString());
                break;

            }


            default:
            {

            }

        }

    }

    private void showChangePasswordDialog()
    {
        ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.newInstance(this);
        // Shown through the support fragment manager with an empty tag. The dialog reports back
        // through onPasswordChanged.
        changePasswordFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * A ToggleButton has already flipped its checked state when its click handler runs. Offline,
     * the toggle is therefore reset to the stored preference, and no request is sent.
     */
    public void onPushToggleClicked(View view)
    {
        if (AppUtils.isNetworkConnected(this))
        {
            if (((ToggleButton) view).isChecked())
            {
                this.togglePushNotification("1");
                AppUtils.showToast(this, "Push turned ON");

            }
            else
            {
                this.togglePushNotification("0");
                AppUtils.showToast(this, "Push turned OFF");
            }
        }
        else
        {
            pushToggle.setChecked(AppPreferences.getBoolean(this, "pushNotificationState", true));
            AppUtils.showToast(this, "Intenet Connection not available.");
        }
    }


    /**
     * Opens the tutorial screen
     */
    private void openTutorial()
    {
        Intent intent = new Intent(AccountSettingsActivity.this, TutorialScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 9009; onActivityResult does not test the request code, so any RESULT_OK
        // reply goes through its handling.
        startActivityForResult(intent, 9009);
    }

    /**
     * Pushes the current profile to the server first, while the session and stored fields are
     * still set. It then clears the session and stored user keys, opens sign-in with CLEAR_TOP,
     * and finishes this screen.
     */
    private void logout()
    {
        final Context appContext = getApplicationContext();

        AppUtils.updateUserProfileOnServer(AccountSettingsActivity.this);

        AppUtils.clearUserSession(appContext);

        AppPreferences.setInt(this, "LoginType", -1);

        AppPreferences.setString(AccountSettingsActivity.this, "userPassword", "");
        AppPreferences.setString(AccountSettingsActivity.this, "userName", "");
        AppPreferences.setFloat(AccountSettingsActivity.this, "TotalPoints", 0);
        AppPreferences.setString(AccountSettingsActivity.this, "MilesDriven", "0");
        AppPreferences.setLong(AccountSettingsActivity.this, "TimeOnRoad", 0);
        AppPreferences.setLong(AccountSettingsActivity.this, "UserId", 0);
        // Marks the logout. onBackPressed sets this flag back to false.
        AppPreferences.setBoolean(AccountSettingsActivity.this, "isLoggedOut", true);
        AppPreferences.setString(AccountSettingsActivity.this, "MobileNo", "");
        AppPreferences.setString(AccountSettingsActivity.this, "USER_PROFILE_IMAGE_URI_DOWNLOAD", "");
        AppPreferences.setString(AccountSettingsActivity.this, "", "");
        AppPreferences.setString(AccountSettingsActivity.this, "Email", "");

        Intent signInIntent = new Intent(appContext, SignInSignUpActivity.class);
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(signInIntent);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // super finishes this activity first. The drawer activity is then started with CLEAR_TOP
        // and NEW_TASK, and the logged-out flag is cleared. The toolbar's home button also routes
        // here.
        super.onBackPressed();
        Bundle extras = getIntent().getExtras();
        final Context appContext = getApplicationContext();
        Intent drawerIntent = new Intent(appContext, TRFDrawerMainActivity.class);
        drawerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(drawerIntent);
        AppPreferences.setBoolean(AccountSettingsActivity.this, "isLoggedOut", false);
    }

    private void openProfileEdit()
    {

        Intent i = new Intent(AccountSettingsActivity.this, ProfileEditActivity.class);
        // Request code 111; the reply is handled in onActivityResult.
        startActivityForResult(i, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // When the result is RESULT_OK, data must be non-null, or the first getStringExtra throws.
        // The fields are set from the extras, then the activity starts a fresh copy of itself and
        // finishes, so the new instance rebuilds its views from preferences.
        if (resultCode == RESULT_OK)
        {
            String mobile = data.getStringExtra("mobile");
            mobileTextView.setText(mobile);


            String email = data.getStringExtra("email");
            emailTextView.setText(email);

            String uname = data.getStringExtra("name");
            nameTextView.setText(uname);

            // Refresh the Activity before exiting.
            Intent intent = new Intent(this, AccountSettingsActivity.class);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Called by ChangePasswordFragment through PasswordChangeListener. It packs both passwords and
     * the stored login name (empty if unset) into one request object and runs it as a
     * ChangePassword task.
     */
    @Override
    public void onPasswordChanged(String oldPassword, String newPassword)
    {
        // Update Password on the Server
        String loginName = AppPreferences.getString(this, "loginName", "");

        ChangePassword cp = new ChangePassword(this);
        ChangePasswordParserObj cpo = new ChangePasswordParserObj();
        cpo.oldPassword = oldPassword;
        cpo.newPassword = newPassword;
        cpo.loginName = loginName;

        cp.execute(cpo);
    }

    /**
     * A null response shows nothing. The info message wins whenever it is non-null; otherwise the
     * error message is shown.
     */
    public void showResultMessage(CommonParserObj responseObj)
    {
        if (responseObj != null)
        {
            if (responseObj.getInfoMesssage() != null)
            {
                AppUtils.showToast(this, responseObj.getInfoMesssage());
            }
            else
            {
                AppUtils.showToast(this, responseObj.getErrorMessage());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {

            // The toolbar navigation icon routes through onBackPressed, so it too returns to the
            // drawer activity.
            case android.R.id.home:
            {
                this.onBackPressed();
                result = true;
                break;
            }
            default:
            {
                result = super.onOptionsItemSelected(item);
                break;
            }

        }

        return result;
    }

}
