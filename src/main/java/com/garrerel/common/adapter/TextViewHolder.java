/*
 * A package-private holder with a single TextView field and no behavior.
 */
package com.garrerel.common.adapter;

import android.widget.TextView;

class TextViewHolder {
	TextView text;
};
