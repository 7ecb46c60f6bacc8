/*
 * A TextView that, outside the layout editor, reads its styled attributes and always applies the
 * same regular sans font loaded from assets.
 */
package com.garrerel.customWidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evnelia.map.StyleableAttrs;

public class CustomTextView extends TextView {
FontLoader fontLoader = new FontLoader();
    public CustomTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        // The editor preview skips attribute reading and asset loading and shows the default
        // typeface.
        if (!isInEditMode()) {
        TypedArray values = context.obtainStyledAttributes(attrs, StyleableAttrs.TypefacedTextView);
        values.getString(0);
        values.recycle();

   this.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/PT_Sans-Web-Regular.ttf"));
        }
    }

}
