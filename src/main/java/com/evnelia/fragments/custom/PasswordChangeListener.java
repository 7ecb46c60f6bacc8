package com.evnelia.fragments.custom;

//Listener to return the values back to the fragment container and perform any operation
public   interface PasswordChangeListener {
	/**
	 * Called with the old and new password once the form checks pass.
	 */
	public void onPasswordChanged(String oldPwd,String newPwd);
}
