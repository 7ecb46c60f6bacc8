/*
 * Feeds a Spinner with operator names: getView draws the closed spinner and getDropDownView the
 * open list, both through bindRow with the platform's simple spinner layouts. Each row is tagged
 * with the code from getOperatorTag, so a caller can read the code from the selected view.
 */
package com.garrerel.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * Mobile operators for a Spinner. Each row is a TextView showing the operator's name and tagged
 * with its code, the name in lower case without spaces ("Airtel" gives "airtel").
 */
public class OperatorSpinnerAdapter extends BaseAdapter {

	private final List<String> operators;
	private final LayoutInflater inflater;

	public OperatorSpinnerAdapter(Context context, List<String> operators) {
		this.operators = operators;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return operators.size();
	}

	@Override
	public Object getItem(int position) {
		return operators.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id matches the same operator only while the list
		// order is unchanged.
		return position;
	}

	public String getOperatorTag(int position) {
		// Locale.US keeps the lower-casing the same under every device locale. Only spaces are
		// removed, so "Big Net" gives "bignet".
		return operators.get(position).toLowerCase(Locale.US).replace(" ", "");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindRow(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindRow(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bindRow(int position, View convertView, ViewGroup parent, int layout) {
		// A recycled view is reused as is; the cast relies on both spinner layouts having a
		// TextView as their root.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) inflater.inflate(layout, parent, false);
		}
		row.setText(operators.get(position));
		row.setTag(getOperatorTag(position));
		return row;
	}
}
