/*
 * Declares one callback that receives the CustomEditTextView whose text has changed.
 */
package com.evnelia.map;

import com.garrerel.customWidgets.CustomEditTextView;

public interface CustomEditTextCallback {

    void onCustomTextChanged(CustomEditTextView view);

}
