/*
 * Callback that receives a selected point of interest.
 */
package com.garrerel.common.mapview;

import com.garrerel.core.TRF_POI;

public interface PoiSelectionListener {
	public void onPoiSelected(TRF_POI poi);
}
