/*
 * The two shorter constructors pass down to the three-argument one. It looks for
 * android:background among the layout attributes and only when that is absent installs a
 * brand-coloured oval.
 */
package com.garrerel.externalUI;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.evnelia.map.R;

/**
 * Round action button. Without a background from the layout it draws a circle in the brand
 * colour behind its icon.
 */
public class FloatingActionButton extends ImageButton {

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		boolean hasBackground = false;
		if (attrs != null) {
			// Reads only the attributes written on the element itself, so a background that comes
			// from a style does not count here.
			hasBackground = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") != null;
		}
		if (!hasBackground) {
			ShapeDrawable circle = new ShapeDrawable(new OvalShape());
			circle.getPaint().setColor(context.getResources().getColor(R.color.color_brand));
			// Replaces whatever background the superclass constructor set.
			setBackgroundDrawable(circle);
		}
	}
}
