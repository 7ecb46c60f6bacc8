package com.garrerel.core;

/**
 * The cities the app serves, each with an id, a name, a centre, a bounding box and whether
 * parking is offered there. A point belongs to the first city whose box holds it. The ids are the
 * ones stored as "profileCityId" and must match R.array.supported_cities_ids (names:
 * R.array.supported_cities_array); -1 means "no supported city".
 *
 * The static flags are shared screen state: isShown is set once a city banner was shown or
 * dismissed, refreshTimeLine once the feed was refreshed for a city change, and unSupportedLatLng
 * holds the point chosen outside every supported city.
 */
public class TRF_IS_SUPPORTED {

	public static boolean isShown = false;
	public static boolean refreshTimeLine = false;
	public static TRF_LATLNG unSupportedLatLng = null;

	private static final TRF_IS_SUPPORTED[] cities = new TRF_IS_SUPPORTED[] {
			new TRF_IS_SUPPORTED(1, "Mumbai", new TRF_LATLNG(19.080126, 72.877609),
					new TRF_BOUNDS(18.85, 72.75, 19.35, 73.10), true),
			new TRF_IS_SUPPORTED(2, "Pune", new TRF_LATLNG(18.520430, 73.856744),
					new TRF_BOUNDS(18.40, 73.70, 18.70, 74.05), false),
			new TRF_IS_SUPPORTED(3, "Delhi", new TRF_LATLNG(28.613939, 77.209021),
					new TRF_BOUNDS(28.40, 76.85, 28.90, 77.35), false) };

	private final int cityId;
	private final String cityName;
	private final TRF_LATLNG cityCenter;
	private final TRF_BOUNDS bounds;
	private final boolean parkingSupported;

	private TRF_IS_SUPPORTED(int cityId, String cityName, TRF_LATLNG cityCenter, TRF_BOUNDS bounds,
			boolean parkingSupported) {
		this.cityId = cityId;
		this.cityName = cityName;
		this.cityCenter = cityCenter;
		this.bounds = bounds;
		this.parkingSupported = parkingSupported;
	}

	public int getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	/**
	 * Returns a copy, so a caller that moves the point does not move the city.
	 */
	public TRF_LATLNG getCityCenter() {
		return new TRF_LATLNG(cityCenter.lat, cityCenter.lng);
	}

	/**
	 * The id of the supported city that holds the point, or -1 for a null point or one outside
	 * every city. Example: (19.07, 72.88) gives 1 (Mumbai); (21.14, 79.08) gives -1.
	 */
	public static int checkIfSupported(TRF_LATLNG latlng) {
		TRF_IS_SUPPORTED city = findCity(latlng);
		return city != null ? city.cityId : -1;
	}

	/**
	 * True when the id names a supported city; false for -1, 0 or an unknown id.
	 */
	public static boolean checkIfSupported(int cityId) {
		return getCityWithID(cityId) != null;
	}

	/**
	 * True only when the point lies in a supported city that offers parking.
	 */
	public static boolean checkIfParkingSupported(TRF_LATLNG latlng) {
		TRF_IS_SUPPORTED city = findCity(latlng);
		return city != null && city.parkingSupported;
	}

	/**
	 * The city with this id, or null when no supported city has it.
	 */
	public static TRF_IS_SUPPORTED getCityWithID(int cityId) {
		for (TRF_IS_SUPPORTED city : cities) {
			if (city.cityId == cityId) {
				return city;
			}
		}
		return null;
	}

	private static TRF_IS_SUPPORTED findCity(TRF_LATLNG latlng) {
		if (latlng == null) {
			return null;
		}
		for (TRF_IS_SUPPORTED city : cities) {
			if (latlng.lat >= city.bounds.MinLat && latlng.lat <= city.bounds.MaxLat
					&& latlng.lng >= city.bounds.MinLng && latlng.lng <= city.bounds.MaxLng) {
				return city;
			}
		}
		return null;
	}
}
