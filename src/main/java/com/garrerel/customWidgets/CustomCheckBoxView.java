/*
 * A CheckBox whose constructor loads a regular sans font from assets, except in the layout editor
 * or when the input type is the text-password combination.
 */
package com.garrerel.customWidgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.CheckBox;

@SuppressLint("ResourceAsColor")
public class CustomCheckBoxView extends CheckBox {

	FontLoader fontLoader = new FontLoader();
	@SuppressLint("ResourceAsColor")
	public CustomCheckBoxView(Context context, AttributeSet attrs){
        super(context, attrs);
        if (!isInEditMode() && this.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
        	
        	this.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/PT_Sans-Web-Regular.ttf"));
        }
        
    }

}
