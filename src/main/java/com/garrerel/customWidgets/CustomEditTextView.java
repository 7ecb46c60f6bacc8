/*
 * An EditText that loads a regular sans font from assets (except in the layout editor or for the
 * text-password input type) and tells a registered callback when the back key is released before
 * the input method handles it.
 */
package com.garrerel.customWidgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.evnelia.map.CustomEditTextCallback;

@SuppressLint("ResourceAsColor")
public class CustomEditTextView extends EditText {

	FontLoader fontLoader = new FontLoader();
	@SuppressLint("ResourceAsColor")
	public CustomEditTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        if (!isInEditMode() && this.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
        	
        	this.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/PT_Sans-Web-Regular.ttf"));
        }
        
    }
	
	@Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of the back key triggers the callback, so each press gives one
        // notification rather than two.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (backPressedListener != null) {
                	backPressedListener.onCustomTextChanged(this);
                }
            }
        }

        // The event is passed on to dispatchKeyEvent, and its result is returned, so the back key
        // still gets its normal handling after the callback.
        return super.dispatchKeyEvent(event);
    }
	

    /**
     * Holds one callback; setting a new one replaces the old, and null turns notifications off.
     */
    private CustomEditTextCallback backPressedListener;

    public void setBackPressedListener(CustomEditTextCallback listener) {
        this.backPressedListener = listener;
    }
}
