package com.evnelia.map;

/**
 * Attribute sets of the custom widgets, read by index with obtainStyledAttributes. They are the
 * arrays aapt builds from the declare-styleable entries in res/values/attrs.xml.
 */
public class StyleableAttrs {

	/**
	 * 0 rounded progress (boolean), 1 stroke width (dimension), 2 colour.
	 */
	public static final int[] ComboSeekBar = R.styleable.ComboSeekBar;

	/**
	 * 0 typeface name (string).
	 */
	public static final int[] TypefacedTextView = R.styleable.TypefacedTextView;
}
