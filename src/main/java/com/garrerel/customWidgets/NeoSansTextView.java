/*
 * A TextView that always uses the regular sans font from assets, whether it is built from layout
 * attributes or in code from an activity.
 */
package com.garrerel.customWidgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.TextView;

public class NeoSansTextView extends TextView {
	public NeoSansTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/PT_Sans-Web-Regular.ttf"));
	}

	public NeoSansTextView(FragmentActivity context) {
		super(context);
		this.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/PT_Sans-Web-Regular.ttf"));
	}

}
