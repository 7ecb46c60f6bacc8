package com.garrerel.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Place suggestions. The row layout's root is a TextView, which shows the item's tag and address.
 * The filter narrows the rows to those whose text contains the typed text, ignoring case; rows
 * added later are shown at once.
 */
public class SuggestionAdapter extends ArrayAdapter<AutocompleteItem> implements Filterable {

	private final int itemLayout;
	private final LayoutInflater inflater;
	/**
	 * Every item given or added; shownItems is the filtered part of it.
	 */
	private final ArrayList<AutocompleteItem> allItems;
	private ArrayList<AutocompleteItem> shownItems;
	private Filter filter;

	/**
	 * items may be null, which starts an empty list.
	 */
	public SuggestionAdapter(Context context, int layout, ArrayList<AutocompleteItem> items) {
		super(context, layout);
		this.itemLayout = layout;
		this.inflater = LayoutInflater.from(context);
		this.allItems = items == null ? new ArrayList<AutocompleteItem>() : items;
		this.shownItems = new ArrayList<AutocompleteItem>(allItems);
	}

	@Override
	public int getCount() {
		return shownItems.size();
	}

	@Override
	public AutocompleteItem getItem(int position) {
		return shownItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void add(AutocompleteItem item) {
		synchronized (allItems) {
			allItems.add(item);
		}
		shownItems.add(item);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) inflater.inflate(itemLayout, parent, false);
		}
		row.setText(getItem(position).toString());
		return row;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					ArrayList<AutocompleteItem> matches = new ArrayList<AutocompleteItem>();
					String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault()).trim();
					synchronized (allItems) {
						for (AutocompleteItem item : allItems) {
							String text = item.toString();
							if (typed.length() == 0 || (text != null && text.toLowerCase(Locale.getDefault()).contains(typed))) {
								matches.add(item);
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = matches;
					results.count = matches.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					shownItems = (ArrayList<AutocompleteItem>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}
