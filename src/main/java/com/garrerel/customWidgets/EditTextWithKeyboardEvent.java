/*
 * An EditText that loads a regular sans font from assets and, when the back key is released before
 * the input method handles it, notifies up to two listeners in turn.
 */
package com.garrerel.customWidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextWithKeyboardEvent extends EditText {

	private OnFinishListener keyboardListener;

	public EditTextWithKeyboardEvent(Context theContext, AttributeSet attrs) {
		super(theContext, attrs);
		if (!isInEditMode()) {
			this.setTypeface(Typeface.createFromAsset(theContext.getAssets(),"fonts/PT_Sans-Web-Regular.ttf"));
		}
	}

	public void setListener(OnFinishListener listener) {

		this.keyboardListener = listener;
	}

	public EditTextWithKeyboardEvent(Context context, AttributeSet attrs,
			int defStyle) {
		// Unlike the two-argument constructor, this one leaves the default typeface.
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// The text listener runs first and gets the current text; the finish listener runs
				// after it. Either listener may be absent.
				if (imeBackListener != null) {
					imeBackListener.onKeyPreIme(this, getText().toString());
				}
				if (keyboardListener != null) {
					keyboardListener.onFinish();
				}
			}
		}
		// The event is passed on to dispatchKeyEvent, so the back key keeps its normal handling.
		return super.dispatchKeyEvent(event);
	}

	private KeyEventListener imeBackListener;

	public void setOnEditTextImeBackListener(KeyEventListener listener) {
		imeBackListener = listener;
	}
}
