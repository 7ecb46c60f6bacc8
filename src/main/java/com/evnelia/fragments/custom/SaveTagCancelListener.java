/*
 * Closes the save-tag dialog without saving when its cancel button is tapped; bindViews installs
 * it.
 */
package com.evnelia.fragments.custom;

import android.view.View;

class SaveTagCancelListener implements View.OnClickListener {

    final SaveTagDialogFragment mArg;

    SaveTagCancelListener(SaveTagDialogFragment arg) {
        mArg = arg;
    }

    @Override
    public void onClick(View v) {
        mArg.getDialog().dismiss();
    }
}
