/*
 * Collects the old, new and confirmed passwords in a dialog, checks them in order and hands the
 * pair to the hosting activity, which must implement PasswordChangeListener. onAttach captures the
 * listener, and onCreateView inflates the layout and binds the fields. Save runs submitPassword,
 * which shows at most one field error per press. It calls the listener and closes the dialog only
 * when every check passes.
 */
package com.evnelia.fragments.custom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnelia.map.R;
import com.garrerel.util.AppUtils;

public class ChangePasswordFragment extends DialogFragment implements View.OnClickListener{

	/**
	 * Static and set by newInstance. It is used as the context for field error messages, so
	 * newInstance must be called before Save is pressed.
	 */
	private static Activity activity;
	
	
	private PasswordChangeListener listener;
	View rootView;
	Button saveButton,cancelButton;
	private EditText confirmPasswordField;
	private EditText newPasswordField;
	private EditText oldPasswordField;
	public static ChangePasswordFragment newInstance(Activity tempHost){
		 activity = tempHost;
		return new ChangePasswordFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		rootView =  inflater.inflate(R.layout.dialog_login, container, false);
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	
		bindViews();
		
		return rootView;
	}
	public void bindViews(){
		saveButton = (Button)rootView.findViewById(R.id.save);
		cancelButton = (Button)rootView.findViewById(R.id.cancel);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		oldPasswordField = (EditText)rootView.findViewById(R.id.oldPassword);
		newPasswordField = (EditText)rootView.findViewById(R.id.newPassword);
		confirmPasswordField = (EditText)rootView.findViewById(R.id.confirmPassword);
		setEnterKeyListener();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// Casting here makes a host that lacks the interface fail at attach time rather than
			// when Save is pressed.
			listener = (PasswordChangeListener)getActivity();
			
		}
		catch(ClassCastException e){
			throw new ClassCastException(activity.toString()+" must implement OnHeadlineSelectedListener");
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.save:
			submitPassword();
			break;
		case R.id.cancel:
			getDialog().dismiss();
			break;
		default:
			break;
		}
		
		
	}
	
	private void submitPassword(){
		
		String oldPassword = oldPasswordField.getText().toString();
		String newPassword = newPasswordField.getText().toString();
		String confirmPassword = confirmPasswordField.getText().toString();
		
		
		// Only spaces are stripped, so a field holding just "   " counts as empty. The first
		// failing check wins: empty old and new fields show only the old-password error.
		if(oldPassword.replace(" ", "").equals("")){
			AppUtils.showFieldError(activity,oldPasswordField,R.string.enter_old_pwd);
		}
		else if(newPassword.replace(" ", "").equals("")){
			AppUtils.showFieldError(activity,newPasswordField,R.string.enter_new_pwd);
		}
		else if(confirmPassword.replace(" ", "").equals("")){
			AppUtils.showFieldError(activity,confirmPasswordField,R.string.enter_conf_pwd);
		}
		else if(!newPassword.equals(confirmPassword)){
			AppUtils.showFieldError(activity,confirmPasswordField,R.string.error_password_dont_match);
		}
		else{
			// The old password is read again from its field here; nothing has changed it since the
			// check above.
			listener.onPasswordChanged(oldPasswordField.getText().toString(), newPassword);
			getDialog().dismiss();
		}
	}
	private void setEnterKeyListener() {
		oldPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true for the Done action consumes it, so pressing Done in the
				// old-password field does nothing further. Other actions fall through to default
				// handling.
				return actionId == EditorInfo.IME_ACTION_DONE;
			}
		});

	}
}
