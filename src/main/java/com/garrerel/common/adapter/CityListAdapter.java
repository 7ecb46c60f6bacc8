/*
 * Turns a list of Checkable entries into list rows. Entries whose isChecked is true get a section
 * layout and the rest get a city layout. The list given to the constructor is both the
 * ArrayAdapter's data and the list getView reads by position. getView casts each entry by that
 * flag, so headers must be ValueItem and cities CityItem.
 */
package com.garrerel.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnelia.map.R;

import java.util.ArrayList;

public class CityListAdapter extends ArrayAdapter<Checkable> {
	private LayoutInflater inflater;
	private ArrayList<Checkable> cities;

	private Context context;

	public CityListAdapter(Context context, ArrayList<Checkable> items) {
		super(context, 0, items);
		this.context = context;
		this.cities = items;
		// Kept for getView, which inflates every row with it.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ArrayList<Checkable> list = new ArrayList<Checkable>();
		final Resources res = context.getResources();
		
		TypedArray cityValuesArray = res.obtainTypedArray(R.array.supported_cities_array);
		TypedArray otherCityValuesArray = res.obtainTypedArray(R.array.other_cities_array);
		
		
		int cityCount = cityValuesArray.length();
		for(int i=0;i<cityCount;i++){
				list.add(new CityItem(cityValuesArray.getString(i)));
		}
		cityCount = otherCityValuesArray.length();
		for(int i=0;i<cityCount;i++){
				list.add(new CityItem(otherCityValuesArray.getString(i)));
		}
		// Both typed arrays are recycled once read and must not be used after this.
		cityValuesArray.recycle();
		otherCityValuesArray.recycle();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Checkable currentCity = cities.get(position);
		// A null entry skips both branches and returns convertView as given, which may itself be
		// null.
		if (currentCity != null) {
			// section headers report true, city entries false
			if(currentCity.isChecked()){
				ValueItem section = (ValueItem)currentCity;
				// A new row is inflated on each call instead of reusing convertView. Clearing the
				// listeners and long-click stops the header from reacting to taps.
				row = inflater.inflate(R.layout.list_item_section, null);
				row.setOnClickListener(null);
	            row.setOnLongClickListener(null);
	            row.setLongClickable(false);
				final TextView sectionView = (TextView) row.findViewById(R.id.list_item_section_text);
				sectionView.setText(section.getValue());
			}else{
				CityItem city = (CityItem)currentCity;
				row = inflater.inflate(R.layout.list_item_city, null);
				final TextView cityName = (TextView) row.findViewById(R.id.list_item_entry_title);
				if (cityName != null) 
					cityName.setText(city.cityName);
			}
			
		}

		return row;
	}
	
}
