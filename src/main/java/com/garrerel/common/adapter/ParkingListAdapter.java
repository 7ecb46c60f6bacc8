/*
 * Renders TRF_PARKING entries as rows inflated from the constructor's resourceId, caching their
 * child views in a ParkingViewHolder kept as the row's tag. Each getView call stamps the row's
 * position onto its report, options and holder views. It then fills the name, distance and details
 * text and picks a status icon, falling back to the no-info icon on any exception.
 */
package com.garrerel.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelia.map.R;
import com.garrerel.core.TRF_PARKING;

import java.util.List;

public class ParkingListAdapter extends ArrayAdapter<TRF_PARKING> {

	int resourceId;
	Activity activity;
	List<TRF_PARKING> parkings = null;

	/**
	 * Takes an Activity directly, whose LayoutInflater getView uses; parkings is the same list
	 * handed to the superclass.
	 */
	public ParkingListAdapter(Activity activity, int resourceId,
			List<TRF_PARKING> parkings) {
		super(activity, resourceId, parkings);

		this.resourceId = resourceId;
		this.activity = activity;
		this.parkings = parkings;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ParkingViewHolder parkingViewHolder;

		View row = convertView;
		// Only a fresh row runs findViewById; a recycled row gets its holder back from the tag.
		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(resourceId, parent, false);

			parkingViewHolder = new ParkingViewHolder();
			parkingViewHolder.areaView = (TextView) row
					.findViewById(R.id.tvArea);
			parkingViewHolder.distanceView = (TextView) row
					.findViewById(R.id.tvDistance);
			parkingViewHolder.detailsView = (TextView) row
					.findViewById(R.id.tvParkingDetails);
			parkingViewHolder.iconView = (ImageView) row
					.findViewById(R.id.ivParkingIcon);
			parkingViewHolder.reportView = (TextView) row
					.findViewById(R.id.tvReport);
			parkingViewHolder.optionsButton = (ImageButton) row
					.findViewById(R.id.ibOptions);
			parkingViewHolder.holderLayout = (LinearLayout) row
					.findViewById(R.id.llHolder);

			row.setTag(parkingViewHolder);
		}

		else {
			parkingViewHolder = (ParkingViewHolder) row.getTag();
		}

		// These tags are rewritten on every call, recycled rows included, so they hold the current
		// position as an Integer rather than the one the row was first built for.
		parkingViewHolder.reportView.setTag(Integer.valueOf(position));
		parkingViewHolder.optionsButton.setTag(Integer.valueOf(position));
		parkingViewHolder.holderLayout.setTag(Integer.valueOf(position));

		try {
			parkingViewHolder.areaView.setText(parkings.get(position)
					.getParkingName());
			parkingViewHolder.distanceView.setText(parkings.get(position)
					.getDistance());
			parkingViewHolder.detailsView.setText(parkings.get(position)
					.getParkingInfoInRow());

			// A null status throws here; the catch below shows the no-info icon. Any status not
			// listed keeps whatever background the recycled row had.
			switch (parkings.get(position).getStatusEnum()) {

			case NO_STATUS:
				parkingViewHolder.iconView
						.setBackgroundResource(R.drawable.ic_indicator_parking_no_info);
				break;
			case AVAILABLE:
				parkingViewHolder.iconView
						.setBackgroundResource(R.drawable.ic_indicator_parking_available);
				break;
			case CLOSED:
				parkingViewHolder.iconView
						.setBackgroundResource(R.drawable.ic_indicator_parking_closed);
				break;
			case MODERATELY_FILLED:
				parkingViewHolder.iconView
						.setBackgroundResource(R.drawable.ic_indicator_parking_filling_fast);
				break;
			case FULL:
				parkingViewHolder.iconView
						.setBackgroundResource(R.drawable.ic_indicator_parking_full);
				break;
			}

		} catch (Exception e) {
			// Besides a null status, an out-of-range position or a null entry also ends here;
			// texts already set stay, and the icon shows no-info.
			parkingViewHolder.iconView
					.setBackgroundResource(R.drawable.ic_indicator_parking_no_info);
		}
		return row;
	}

}
