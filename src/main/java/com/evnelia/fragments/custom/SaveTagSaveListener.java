/*
 * Handles the save-tag dialog's save button. While the address label still ends with the
 * location-search placeholder, it only asks the user to wait. Otherwise it saves the tag and, on
 * success, reports it to the host, logs the saved event and closes the dialog.
 */
package com.evnelia.fragments.custom;

import android.view.View;

import com.garrerel.util.AppUtils;

class SaveTagSaveListener implements View.OnClickListener {

    final SaveTagDialogFragment mArg;

    SaveTagSaveListener(SaveTagDialogFragment arg) {
        mArg = arg;
    }

    @Override
    public void onClick(View v) {
        if (mArg.addressText.getText().toString().endsWith("Our satellites are searching for your location")) {
            AppUtils.showToast(SaveTagDialogFragment.callback, "Please wait for address to load");
            // plese wait for address to load
        } else {
            // With no host attached, nothing is saved and the dialog stays open.
            if (SaveTagDialogFragment.callback != null) {
                if (mArg.validateAndSave()) {
                    SaveTagDialogFragment.callback.onDialogResult(false, mArg.tagName, mArg.address);
                    mArg.trackSavedEvent();
                    mArg.getDialog().dismiss();
                }
            }
        }
    }
}
