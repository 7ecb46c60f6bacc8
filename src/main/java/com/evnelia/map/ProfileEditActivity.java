/*
 * Loads the stored profile into the fields, uploads a newly chosen picture straight away and, on
 * Save, checks the fields and sends them with EditProfileAsync. The upload reports back through
 * onImageUploaded, which either sets pictureLink or clears pictureName, so Save sends whatever the
 * last upload left. The server's acceptance arrives in onLabelSet, and only there are the stored
 * preferences overwritten and the result returned.
 */
package com.evnelia.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garrerel.app.GarrerelApplication;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.image.ImageLoader;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.aysncTasks.EditProfileAsync;
import com.garrerel.common.nio.aysncTasks.UploadPicAsync;
import com.garrerel.core.EditprofileWSObject;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.util.AppUtils;

/**
 * Edits the user's name, mobile number, e-mail and profile picture. A picked picture is uploaded
 * at once (UploadPicAsync); Save sends the profile (EditProfileAsync) and, once the server
 * accepts it, stores it and returns RESULT_OK with extras "name", "mobile" and "email".
 */
public class ProfileEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the system chooser; only this code with RESULT_OK and a content URI starts
	 * an upload.
	 */
	static final int PICK_PICTURE_REQUEST = 1;

	private EditText nameField, mobileField, emailField;
	private ImageView pictureView;
	private ProgressBar pictureProgress;
	/**
	 * The link of the picture, as the server gave it after an upload or as stored before.
	 */
	private String pictureLink;
	/**
	 * File name of the last upload; empty when no picture was uploaded on this visit or the upload
	 * failed, and sent as both image name fields on save.
	 */
	private String pictureName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_edit);

		SpannableString title = new SpannableString("Edit Profile");
		title.setSpan(new FontSpan(this, ""), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_indicator_dismiss);
		AppUtils.applyActionBarWhite(getSupportActionBar(), title);

		nameField = (EditText) findViewById(R.id.etProfileName);
		mobileField = (EditText) findViewById(R.id.etProfileMobile);
		emailField = (EditText) findViewById(R.id.etProfileEmail);
		pictureView = (ImageView) findViewById(R.id.ivProfilePicture);
		pictureProgress = (ProgressBar) findViewById(R.id.pbProfilePicture);
		Button saveButton = (Button) findViewById(R.id.btnSaveProfile);

		nameField.setText(AppPreferences.getString(this, "userName", ""));
		mobileField.setText(AppPreferences.getString(this, "MobileNo", ""));
		emailField.setText(AppPreferences.getString(this, "Email", ""));
		// An empty stored link shows the placeholder; otherwise the picture is loaded at 96dp
		// square, converted to pixels, with the placeholder resource passed along.
		pictureLink = AppPreferences.getString(this, "USER_PROFILE_IMAGE_URI_DOWNLOAD", "");
		int pictureSize = AppUtils.dpToPx(this, 96);
		if (pictureLink != null && !pictureLink.equals("")) {
			ImageLoader.getInstance(this).displayFromUrl(pictureLink, pictureView,
					R.drawable.ic_indicator_empty_user_pic_120, pictureSize, pictureSize);
		} else {
			pictureView.setImageResource(R.drawable.ic_indicator_empty_user_pic_120);
		}

		pictureView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivProfilePicture:
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				// Any app that returns image content can answer; its URI comes back in
				// onActivityResult.
				startActivityForResult(Intent.createChooser(pick, "Choose a picture"), PICK_PICTURE_REQUEST);
				break;
			case R.id.btnSaveProfile:
				saveProfile();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PICTURE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
			uploadPicture(data.getData());
		}
	}

	private void uploadPicture(Uri pictureUri) {
		try {
			// The preview shows the picture before the upload ends; the progress bar stays until
			// onImageUploaded hides it.
			Bitmap picture = AppUtils.decodeScaledBitmap(this, pictureUri, R.drawable.ic_indicator_empty_user_pic_120);
			pictureView.setImageBitmap(picture);
			pictureProgress.setVisibility(View.VISIBLE);
			// The name is PROFILE_ followed by the current time in milliseconds and .jpg.
			pictureName = "PROFILE_" + System.currentTimeMillis() + ".jpg";
			// The picture's file name, then the user (id and login) it belongs to.
			new UploadPicAsync(this, false, pictureProgress).execute(pictureName,
					new GarrerelApplication().getInstance().getAppUserId(),
					AppPreferences.getString(this, "loginName", ""), AppUtils.bitmapToBase64(picture, 70));
		} catch (Exception e) {
			// A picture that cannot be opened starts no upload and leaves the old link and name as
			// they were.
			Logger.logStackTrace("ProfileEditActivity", e);
			AppUtils.showToast(this, "This picture could not be opened");
		}
	}

	/**
	 * The upload is done; infoMessage is the picture's link, or null when it failed.
	 */
	public void onImageUploaded(String imagePath, String infoMessage, ProgressBar progressBar) {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
		// A successful upload replaces the link that Save sends; a failed one clears the name, so
		// Save sends no picture name.
		if (infoMessage != null && !infoMessage.equals("")) {
			pictureLink = infoMessage;
		} else {
			pictureName = "";
			AppUtils.showToast(this, "Your picture could not be uploaded. Please try again.");
		}
	}

	private void saveProfile() {
		String name = nameField.getText().toString().trim();
		String mobile = mobileField.getText().toString().trim();
		String email = emailField.getText().toString().trim();
		// The name needs at least two characters after trimming, e.g. "A" fails; the mobile number
		// must pass the phone check; the e-mail may be empty but, if given, must be valid.
		if (name.length() < 2) {
			AppUtils.showFieldError(this, nameField, R.string.error_name_should_contain);
			return;
		}
		if (!AppUtils.isValidPhoneNumber(mobile)) {
			AppUtils.showFieldError(this, mobileField, R.string.error_invalid_mobileNos);
			return;
		}
		if (!email.equals("") && !AppUtils.isValidEmail(email)) {
			AppUtils.showFieldError(this, emailField, R.string.error_enter_proper_emailID);
			return;
		}

		EditprofileWSObject profile = new EditprofileWSObject();
		profile.setLoginname(AppPreferences.getString(this, "loginName", ""));
		profile.setMobile(mobile);
		profile.setEmail(email);
		profile.setName(name);
		profile.setImgName(pictureName);
		profile.setImageName(pictureName);
		// pictureLink is the stored link unless an upload replaced it, so an unchanged picture
		// keeps its link.
		profile.setPicLink(pictureLink);
		// The location is sent only when one is known.
		if (GarrerelLocationProvider.currentLocation != null)
			profile.setLatlng(GarrerelLocationProvider.currentLocation.latlng.toString());
		new EditProfileAsync(this).execute(profile);
	}

	/**
	 * The server accepted the profile ("200").
	 */
	@Override
	public void onLabelSet(String label) {
		super.onLabelSet(label);
		// Values are read again from the fields, not from what was sent.
		String name = nameField.getText().toString().trim();
		String mobile = mobileField.getText().toString().trim();
		String email = emailField.getText().toString().trim();
		AppPreferences.setString(this, "userName", name);
		// A user who signed in with the mobile number signs in with the new one from now on.
		String oldMobile = AppPreferences.getString(this, "MobileNo", "");
		// The old number is read before it is overwritten below, so the comparison still sees what
		// the login was based on.
		if (oldMobile != null && !oldMobile.equals("") && oldMobile.equals(AppPreferences.getString(this, "loginName", "")))
			AppPreferences.setString(this, "loginName", mobile);
		AppPreferences.setString(this, "MobileNo", mobile);
		AppPreferences.setString(this, "Email", email);
		// An empty link never clears the stored picture.
		if (pictureLink != null && !pictureLink.equals(""))
			AppPreferences.setString(this, "USER_PROFILE_IMAGE_URI_DOWNLOAD", pictureLink);

		Intent result = new Intent();
		result.putExtra("name", name);
		result.putExtra("mobile", mobile);
		result.putExtra("email", email);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cancel returns no extras and leaves the stored profile as it was.
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
