package com.garrerel.customWidgets;

/**
 * Held as a field by the font widgets (CustomTextView, CustomCheckBoxView, CustomEditTextView),
 * which load their typefaces from the assets themselves; the field is never read.
 */
public class FontLoader {
}
