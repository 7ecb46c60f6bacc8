// Stand-in for Google's web APIs that the app calls (geocode and reverse geocode, place details,
// place autocomplete, directions). It answers from a small list of places in Mumbai that it ships,
// in the JSON shapes of those APIs. Served by StubServer under any path ending in the API's own
// path (".../geocode/json", ".../place/details/json", ".../place/autocomplete/json",
// ".../directions/json"), so the app's Google base URL setting can point at the stub server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Answers geocode, place details, place autocomplete and directions requests in the JSON shapes of
 * Google's web APIs. Where the real services search their whole map data, it uses fixed lists of
 * fifteen Mumbai places and seven Indian cities. Routes run only over a graph that joins each
 * place to its three nearest, drawn as straight lines between places, and every duration comes
 * from one fixed speed. Query parameters not read here, such as language or the request's key,
 * have no effect.
 */
public class GoogleStandIn {

	/** A named place of the shipped list. */
	public static class Place {
		public final String id, name, area, road;
		public final double lat, lng;
		/** A city of CITIES (area holds its state) rather than a place in Mumbai. */
		public final boolean isCity;

		Place(String id, String name, String area, String road, double lat, double lng) {
			this(id, name, area, road, lat, lng, false);
		}

		Place(String id, String name, String area, String road, double lat, double lng, boolean isCity) {
			this.id = id;
			this.name = name;
			this.area = area;
			this.road = road;
			this.lat = lat;
			this.lng = lng;
			this.isCity = isCity;
		}

		public String address() {
			return isCity ? name + ", " + area + ", India" : name + ", " + area + ", " + CITY + ", Maharashtra, India";
		}
	}

	/** One leg of a computed route: the points it passes and the road taken to each point. */
	public static class Route {
		public final List<double[]> points = new ArrayList<double[]>();
		public final List<String> roads = new ArrayList<String>();
		public final List<String> names = new ArrayList<String>();

		public double meters() {
			double m = 0;
			for (int i = 1; i < points.size(); i++)
				m += distance(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
			return m;
		}

		public long seconds() {
			return Math.round(meters() / CITY_SPEED_MPS);
		}

		/** The most used road, Google's "summary". */
		public String summary() {
			String best = "";
			double bestLen = -1;
			for (String road : new HashSet<String>(roads)) {
				double len = 0;
				for (int i = 1; i < points.size(); i++)
					if (road.equals(roads.get(i - 1)))
						len += distance(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
				if (len > bestLen) {
					bestLen = len;
					best = road;
				}
			}
			return best;
		}

		/** All points with extra points every ~250 m, so a drawn line follows the route. */
		public List<double[]> densePoints() {
			List<double[]> out = new ArrayList<double[]>();
			for (int i = 1; i < points.size(); i++)
				out.addAll(segment(points.get(i - 1), points.get(i), i == 1));
			if (points.size() == 1)
				out.add(points.get(0));
			return out;
		}
	}

	public static final String CITY = "Mumbai";
	/** Average city driving speed used for every duration, 22 km/h. */
	public static final double CITY_SPEED_MPS = 22000.0 / 3600.0;

	public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
			new Place("stub-place-kalina", "Kalina", "Santacruz East", "CST Road", 19.080126, 72.877609),
			new Place("stub-place-bkc", "Bandra Kurla Complex", "Bandra East", "BKC Road", 19.0660, 72.8680),
			new Place("stub-place-airport", "Mumbai Airport Terminal 2", "Andheri East", "Western Express Highway", 19.0896, 72.8656),
			new Place("stub-place-andheri", "Andheri Station", "Andheri West", "SV Road", 19.1197, 72.8468),
			new Place("stub-place-powai", "Powai Lake", "Powai", "Jogeshwari Vikhroli Link Road", 19.1273, 72.9050),
			new Place("stub-place-ghatkopar", "Ghatkopar Station", "Ghatkopar West", "LBS Marg", 19.0863, 72.9080),
			new Place("stub-place-dadar", "Dadar Station", "Dadar West", "Dr Ambedkar Road", 19.0190, 72.8430),
			new Place("stub-place-worli", "Worli Sea Face", "Worli", "Khan Abdul Gaffar Khan Road", 19.0100, 72.8160),
			new Place("stub-place-bandra", "Bandra Station", "Bandra West", "SV Road", 19.0544, 72.8406),
			new Place("stub-place-juhu", "Juhu Beach", "Juhu", "Juhu Tara Road", 19.0988, 72.8267),
			new Place("stub-place-marinedrive", "Marine Drive", "Churchgate", "Netaji Subhash Chandra Bose Road", 18.9440, 72.8232),
			new Place("stub-place-cst", "Chhatrapati Shivaji Terminus", "Fort", "Dadabhai Naoroji Road", 18.9400, 72.8353),
			new Place("stub-place-gateway", "Gateway of India", "Colaba", "Shivaji Marg", 18.9220, 72.8347),
			new Place("stub-place-sion", "Sion Circle", "Sion", "Eastern Express Highway", 19.0430, 72.8620),
			new Place("stub-place-chembur", "Chembur", "Chembur East", "Sion Trombay Road", 19.0522, 72.9005)));

	/** Cities, for the city search (autocomplete with types=(cities)); area holds the state. */
	public static final List<Place> CITIES = Collections.unmodifiableList(Arrays.asList(
			new Place("stub-city-mumbai", "Mumbai", "Maharashtra", "", 19.0760, 72.8777, true),
			new Place("stub-city-pune", "Pune", "Maharashtra", "", 18.5204, 73.8567, true),
			new Place("stub-city-delhi", "Delhi", "Delhi", "", 28.6139, 77.2090, true),
			new Place("stub-city-bengaluru", "Bengaluru", "Karnataka", "", 12.9716, 77.5946, true),
			new Place("stub-city-chennai", "Chennai", "Tamil Nadu", "", 13.0827, 80.2707, true),
			new Place("stub-city-hyderabad", "Hyderabad", "Telangana", "", 17.3850, 78.4867, true),
			new Place("stub-city-kolkata", "Kolkata", "West Bengal", "", 22.5726, 88.3639, true)));

	/** Neighbours of each place (index lists); each place is joined to its 3 nearest. */
	private final List<Set<Integer>> links = new ArrayList<Set<Integer>>();

	public GoogleStandIn() {
		for (int i = 0; i < PLACES.size(); i++)
			links.add(new HashSet<Integer>());
		for (int i = 0; i < PLACES.size(); i++) {
			final Place from = PLACES.get(i);
			List<Integer> order = new ArrayList<Integer>();
			for (int j = 0; j < PLACES.size(); j++)
				if (j != i)
					order.add(j);
			Collections.sort(order, new Comparator<Integer>() {
				public int compare(Integer a, Integer b) {
					return Double.compare(distance(from, PLACES.get(a)), distance(from, PLACES.get(b)));
				}
			});
			for (int k = 0; k < 3 && k < order.size(); k++) {
				links.get(i).add(order.get(k));
				links.get(order.get(k)).add(i);
			}
		}
	}

	// ------------------------------------------------------------------ dispatch

	/** Answers a Google web API path, or returns null when the path is not one of them. */
	public JsonObject handle(String path, Map<String, String> p) {
		if (path.endsWith("/geocode/json"))
			return geocode(p);
		if (path.endsWith("/place/details/json"))
			return details(p);
		// Only the path's ending is matched, so any prefix is accepted. Queryautocomplete gets the
		// same answer as autocomplete: place predictions only, with no query suggestions.
		if (path.endsWith("/place/autocomplete/json") || path.endsWith("/place/queryautocomplete/json"))
			return autocomplete(p.get("input"), p.get("location"), p.get("types"));
		if (path.endsWith("/directions/json"))
			return directions(p);
		return null;
	}

	// ------------------------------------------------------------------ geocode

	JsonObject geocode(Map<String, String> p) {
		JsonArray results = new JsonArray();
		String latlng = p.get("latlng");
		String address = p.get("address");
		String placeId = p.get("place_id");
		if (latlng != null && !latlng.trim().isEmpty()) {
			double[] ll = parseLatLng(latlng);
			if (ll == null)
				return status("INVALID_REQUEST");
			// Reverse geocoding lists every shipped place ordered by distance, however far each is
			// from the point, where Google returns the addresses at that point.
			for (Place place : nearest(ll[0], ll[1]))
				results.add(placeResult(place));
		} else if (placeId != null && !placeId.isEmpty()) {
			Place place = byId(placeId);
			if (place != null)
				results.add(placeResult(place));
		} else if (address != null && !address.trim().isEmpty()) {
			for (Place place : search(address))
				results.add(placeResult(place));
		} else {
			return status("INVALID_REQUEST");
		}
		JsonObject out = new JsonObject();
		out.add("results", results);
		out.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
		return out;
	}

	JsonObject placeResult(Place place) {
		JsonObject r = new JsonObject();
		r.add("address_components", components(place));
		r.addProperty("formatted_address", place.address());
		JsonObject geometry = new JsonObject();
		geometry.add("location", location(place.lat, place.lng));
		// Every result has location_type GEOMETRIC_CENTER and the types establishment and
		// point_of_interest, cities included, whatever kind of place Google would report.
		geometry.addProperty("location_type", "GEOMETRIC_CENTER");
		r.add("geometry", geometry);
		r.addProperty("place_id", place.id);
		JsonArray types = new JsonArray();
		types.add("establishment");
		types.add("point_of_interest");
		r.add("types", types);
		return r;
	}

	JsonArray components(Place place) {
		JsonArray a = new JsonArray();
		if (place.isCity) {
			a.add(component(place.name, "locality"));
			a.add(component(place.area, "administrative_area_level_1"));
			a.add(component("India", "country"));
			return a;
		}
		a.add(component(place.name, "point_of_interest"));
		a.add(component(place.road, "route"));
		a.add(component(place.area, "sublocality"));
		a.add(component(CITY, "locality"));
		a.add(component("Maharashtra", "administrative_area_level_1"));
		a.add(component("India", "country"));
		return a;
	}

	JsonObject component(String name, String type) {
		JsonObject c = new JsonObject();
		c.addProperty("long_name", name);
		c.addProperty("short_name", name);
		JsonArray types = new JsonArray();
		types.add(type);
		c.add("types", types);
		return c;
	}

	// ------------------------------------------------------------------ place details

	JsonObject details(Map<String, String> p) {
		String id = p.get("placeid") != null ? p.get("placeid") : p.get("place_id");
		if (id == null || id.isEmpty())
			return status("INVALID_REQUEST");
		Place place = byId(id);
		if (place == null)
			return status("NOT_FOUND");
		// The result holds only the geocode fields plus name and vicinity; other details fields
		// that Google may return, such as photos or ratings, are never sent.
		JsonObject result = placeResult(place);
		result.addProperty("name", place.name);
		result.addProperty("vicinity", place.area + ", " + CITY);
		JsonObject out = new JsonObject();
		out.add("html_attributions", new JsonArray());
		out.add("result", result);
		out.addProperty("status", "OK");
		return out;
	}

	// ------------------------------------------------------------------ autocomplete

	/**
	 * Predictions for the typed text, nearest first when a "lat,lng" location is given; cities only
	 * when types is "(cities)".
	 */
	public JsonObject autocomplete(String input, String location, String types) {
		if (input == null)
			return status("INVALID_REQUEST");
		// Only the types value (cities) changes the search; other type filters and parameters such
		// as radius or components are not read, unlike in Google's service.
		List<Place> found = "(cities)".equals(types) ? searchCities(input) : search(input);
		final double[] near = location == null ? null : parseLatLng(location);
		// A location sorts predictions strictly nearest first, where Google treats it only as a
		// bias.
		if (near != null)
			Collections.sort(found, new Comparator<Place>() {
				public int compare(Place a, Place b) {
					return Double.compare(distance(near[0], near[1], a.lat, a.lng), distance(near[0], near[1], b.lat, b.lng));
				}
			});
		JsonArray predictions = new JsonArray();
		for (Place place : found) {
			JsonObject pr = new JsonObject();
			String description = place.address();
			pr.addProperty("description", description);
			pr.addProperty("place_id", place.id);
			pr.addProperty("reference", place.id);
			JsonArray matched = new JsonArray();
			int at = description.toLowerCase(Locale.ROOT).indexOf(input.trim().toLowerCase(Locale.ROOT));
			if (at >= 0 && input.trim().length() > 0) {
				JsonObject m = new JsonObject();
				m.addProperty("length", input.trim().length());
				m.addProperty("offset", at);
				matched.add(m);
			}
			pr.add("matched_substrings", matched);
			JsonObject sf = new JsonObject();
			sf.addProperty("main_text", place.name);
			sf.addProperty("secondary_text", description.substring(place.name.length() + 2));
			pr.add("structured_formatting", sf);
			JsonArray terms = new JsonArray();
			int offset = 0;
			for (String term : description.split(", ")) {
				JsonObject t = new JsonObject();
				t.addProperty("offset", offset);
				t.addProperty("value", term);
				terms.add(t);
				offset += term.length() + 2;
			}
			pr.add("terms", terms);
			JsonArray typeList = new JsonArray();
			typeList.add(place.isCity ? "locality" : "establishment");
			pr.add("types", typeList);
			predictions.add(pr);
		}
		JsonObject out = new JsonObject();
		out.add("predictions", predictions);
		out.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
		return out;
	}

	// ------------------------------------------------------------------ directions

	JsonObject directions(Map<String, String> p) {
		double[] from = resolve(p.get("origin"));
		double[] to = resolve(p.get("destination"));
		if (p.get("origin") == null || p.get("destination") == null)
			return status("INVALID_REQUEST");
		if (from == null || to == null) {
			JsonObject out = status("NOT_FOUND");
			out.add("routes", new JsonArray());
			return out;
		}
		// This gives at most two routes even with alternatives=true. The mode parameter is never
		// read, so walking or transit requests still get driving steps.
		boolean alternatives = "true".equalsIgnoreCase(p.get("alternatives"));
		List<Route> routes = routes(from, to, alternatives ? 2 : 1);
		JsonArray arr = new JsonArray();
		for (Route route : routes)
			arr.add(directionsRoute(route));
		JsonObject out = new JsonObject();
		// geocoded_waypoints stays empty, where Google lists the geocoding status of the origin
		// and destination.
		out.add("geocoded_waypoints", new JsonArray());
		out.add("routes", arr);
		out.addProperty("status", arr.size() > 0 ? "OK" : "ZERO_RESULTS");
		return out;
	}

	JsonObject directionsRoute(Route route) {
		JsonObject leg = new JsonObject();
		double[] start = route.points.get(0);
		double[] end = route.points.get(route.points.size() - 1);
		leg.add("distance", textValue(distanceText(route.meters()), Math.round(route.meters())));
		leg.add("duration", textValue(durationText(route.seconds()), route.seconds()));
		leg.addProperty("start_address", nearest(start[0], start[1]).get(0).address());
		leg.addProperty("end_address", nearest(end[0], end[1]).get(0).address());
		leg.add("start_location", location(start[0], start[1]));
		leg.add("end_location", location(end[0], end[1]));
		JsonArray steps = new JsonArray();
		for (int i = 1; i < route.points.size(); i++) {
			double[] a = route.points.get(i - 1), b = route.points.get(i);
			double m = distance(a[0], a[1], b[0], b[1]);
			JsonObject step = new JsonObject();
			step.add("distance", textValue(distanceText(m), Math.round(m)));
			// Each step's duration is its straight-line length at the fixed 22 km/h, with no
			// traffic or road speeds.
			step.add("duration", textValue(durationText(Math.round(m / CITY_SPEED_MPS)), Math.round(m / CITY_SPEED_MPS)));
			step.add("start_location", location(a[0], a[1]));
			step.add("end_location", location(b[0], b[1]));
			// Instructions give only one of eight compass headings and the road and name of the
			// next point, with no maneuver field, unlike Google's steps.
			step.addProperty("html_instructions", "Head <b>" + heading(a, b) + "</b> on <b>" + route.roads.get(i - 1)
					+ "</b> towards <b>" + route.names.get(i) + "</b>");
			JsonObject polyline = new JsonObject();
			// A step's polyline is a straight line cut into pieces of at most 250 m, not the shape
			// of the road.
			polyline.addProperty("points", encode(segment(a, b, true)));
			step.add("polyline", polyline);
			step.addProperty("travel_mode", "DRIVING");
			steps.add(step);
		}
		leg.add("steps", steps);
		leg.add("via_waypoint", new JsonArray());
		JsonArray legs = new JsonArray();
		legs.add(leg);
		JsonObject r = new JsonObject();
		r.add("bounds", bounds(route.points));
		r.addProperty("copyrights", "Map data: stand-in");
		r.add("legs", legs);
		JsonObject overview = new JsonObject();
		overview.addProperty("points", encode(route.densePoints()));
		r.add("overview_polyline", overview);
		r.addProperty("summary", route.summary());
		r.add("warnings", new JsonArray());
		r.add("waypoint_order", new JsonArray());
		return r;
	}

	/**
	 * Up to {@code count} different routes from one point to another over the places' links: the
	 * shortest first, then the shortest that avoids the first route's longest link.
	 */
	public List<Route> routes(double[] from, double[] to, int count) {
		List<Route> out = new ArrayList<Route>();
		// Both ends snap to their nearest shipped place, so any two points get a route, even far
		// outside Mumbai; the exact endpoints become the route's first and last points.
		int a = indexOf(nearest(from[0], from[1]).get(0));
		int b = indexOf(nearest(to[0], to[1]).get(0));
		Set<String> banned = new HashSet<String>();
		for (int n = 0; n < count; n++) {
			List<Integer> path = shortestPath(a, b, banned);
			if (path == null)
				break;
			Route route = new Route();
			route.points.add(from);
			route.names.add("start");
			for (int idx : path) {
				Place place = PLACES.get(idx);
				double[] last = route.points.get(route.points.size() - 1);
				if (distance(last[0], last[1], place.lat, place.lng) < 50)
					continue;
				route.points.add(new double[] { place.lat, place.lng });
				route.roads.add(place.road);
				route.names.add(place.name);
			}
			double[] last = route.points.get(route.points.size() - 1);
			if (distance(last[0], last[1], to[0], to[1]) >= 50 || route.points.size() == 1) {
				route.points.add(to);
				route.roads.add(PLACES.get(b).road);
				route.names.add(PLACES.get(b).name);
			}
			boolean same = false;
			for (Route r : out)
				same |= r.names.equals(route.names);
			if (!same)
				out.add(route);
			// Ban the longest link of this path so the next search finds another way.
			double longest = -1;
			String key = null;
			for (int i = 1; i < path.size(); i++) {
				double d = distance(PLACES.get(path.get(i - 1)), PLACES.get(path.get(i)));
				if (d > longest) {
					longest = d;
					key = link(path.get(i - 1), path.get(i));
				}
			}
			if (key == null)
				break;
			banned.add(key);
		}
		return out;
	}

	private List<Integer> shortestPath(int from, int to, Set<String> banned) {
		int n = PLACES.size();
		double[] dist = new double[n];
		int[] prev = new int[n];
		boolean[] done = new boolean[n];
		Arrays.fill(dist, Double.MAX_VALUE);
		Arrays.fill(prev, -1);
		dist[from] = 0;
		for (int round = 0; round < n; round++) {
			int u = -1;
			for (int i = 0; i < n; i++)
				if (!done[i] && dist[i] < Double.MAX_VALUE && (u < 0 || dist[i] < dist[u]))
					u = i;
			if (u < 0)
				break;
			done[u] = true;
			for (int v : links.get(u)) {
				if (banned.contains(link(u, v)))
					continue;
				double d = dist[u] + distance(PLACES.get(u), PLACES.get(v));
				if (d < dist[v]) {
					dist[v] = d;
					prev[v] = u;
				}
			}
		}
		if (dist[to] == Double.MAX_VALUE)
			return null;
		List<Integer> path = new ArrayList<Integer>();
		for (int at = to; at != -1; at = prev[at])
			path.add(0, at);
		return path;
	}

	private static String link(int a, int b) {
		return Math.min(a, b) + "-" + Math.max(a, b);
	}

	// ------------------------------------------------------------------ place look-ups

	/** "lat,lng", "place_id:ID", a place id, or text naming a place. */
	public double[] resolve(String where) {
		if (where == null || where.trim().isEmpty())
			return null;
		double[] ll = parseLatLng(where);
		if (ll != null)
			return ll;
		// Text that matches no shipped place or city resolves to null, where Google geocodes any
		// address.
		String id = where.startsWith("place_id:") ? where.substring(9) : where;
		Place place = byId(id);
		if (place == null) {
			List<Place> found = search(where);
			place = found.isEmpty() ? null : found.get(0);
		}
		return place == null ? null : new double[] { place.lat, place.lng };
	}

	public Place byId(String id) {
		for (Place place : PLACES)
			if (place.id.equals(id))
				return place;
		for (Place place : CITIES)
			if (place.id.equals(id))
				return place;
		return null;
	}

	/** Cities whose name starts with the text or whose address is the text, or whose name or state holds it. */
	public List<Place> searchCities(String text) {
		String q = text.trim().toLowerCase(Locale.ROOT);
		List<Place> starts = new ArrayList<Place>(), contains = new ArrayList<Place>();
		for (Place city : CITIES)
			if (!q.isEmpty() && (city.name.toLowerCase(Locale.ROOT).startsWith(q) || city.address().equalsIgnoreCase(q)))
				starts.add(city);
			else if (!q.isEmpty() && (city.name + " " + city.area).toLowerCase(Locale.ROOT).contains(q))
				contains.add(city);
		starts.addAll(contains);
		return starts;
	}

	/**
	 * Places whose name starts with the text, then those whose name, area or road holds it (or
	 * every word of it, so a formatted address finds its place), then matching cities; a city named
	 * exactly comes first.
	 */
	public List<Place> search(String text) {
		String q = text.trim().toLowerCase(Locale.ROOT);
		List<Place> starts = new ArrayList<Place>(), contains = new ArrayList<Place>();
		if (q.isEmpty())
			return starts;
		for (Place place : PLACES) {
			String hay = (place.name + " " + place.area + " " + place.road).toLowerCase(Locale.ROOT);
			if (place.name.toLowerCase(Locale.ROOT).startsWith(q))
				starts.add(place);
			else if (hay.contains(q) || allWords(hay, q))
				contains.add(place);
		}
		starts.addAll(contains);
		for (Place city : searchCities(text)) {
			if (city.name.equalsIgnoreCase(q) || city.address().equalsIgnoreCase(q))
				starts.add(0, city);
			else
				starts.add(city);
		}
		return starts;
	}

	private static boolean allWords(String hay, String q) {
		boolean any = false;
		for (String word : q.split("[\\s,]+")) {
			if (word.isEmpty())
				continue;
			if (word.equals("mumbai") || word.equals("maharashtra") || word.equals("india"))
				continue;
			if (!hay.contains(word))
				return false;
			any = true;
		}
		return any;
	}

	/** Every place, nearest to the point first. */
	public List<Place> nearest(final double lat, final double lng) {
		List<Place> all = new ArrayList<Place>(PLACES);
		Collections.sort(all, new Comparator<Place>() {
			public int compare(Place a, Place b) {
				return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
			}
		});
		return all;
	}

	/** The places a place is linked to (the roads of the routing graph). */
	public List<Place> neighbours(Place place) {
		List<Place> out = new ArrayList<Place>();
		for (int i : links.get(indexOf(place)))
			out.add(PLACES.get(i));
		return out;
	}

	private static int indexOf(Place place) {
		return PLACES.indexOf(place);
	}

	// ------------------------------------------------------------------ geometry helpers

	public static double[] parseLatLng(String s) {
		if (s == null)
			return null;
		String[] parts = s.split(",");
		if (parts.length != 2)
			return null;
		try {
			double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
			if (Math.abs(lat) > 90 || Math.abs(lng) > 180)
				return null;
			return new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Metres between two points (haversine). */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static double distance(Place a, Place b) {
		return distance(a.lat, a.lng, b.lat, b.lng);
	}

	static List<double[]> segment(double[] a, double[] b, boolean withStart) {
		List<double[]> out = new ArrayList<double[]>();
		int parts = Math.max(1, (int) Math.ceil(distance(a[0], a[1], b[0], b[1]) / 250));
		for (int i = withStart ? 0 : 1; i <= parts; i++) {
			double t = (double) i / parts;
			out.add(new double[] { a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t });
		}
		return out;
	}

	static String heading(double[] a, double[] b) {
		double dy = b[0] - a[0], dx = (b[1] - a[1]) * Math.cos(Math.toRadians(a[0]));
		String[] names = { "east", "northeast", "north", "northwest", "west", "southwest", "south", "southeast" };
		double deg = Math.toDegrees(Math.atan2(dy, dx));
		int idx = (int) Math.round(((deg + 360) % 360) / 45.0) % 8;
		return names[idx];
	}

	/** Google's encoded polyline format. */
	public static String encode(List<double[]> points) {
		StringBuilder sb = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] pt : points) {
			long lat = Math.round(pt[0] * 1e5), lng = Math.round(pt[1] * 1e5);
			encodeValue(lat - lastLat, sb);
			encodeValue(lng - lastLng, sb);
			lastLat = lat;
			lastLng = lng;
		}
		return sb.toString();
	}

	private static void encodeValue(long v, StringBuilder sb) {
		v = v < 0 ? ~(v << 1) : (v << 1);
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}

	public static String distanceText(double meters) {
		if (meters < 1000)
			return Math.round(meters) + " m";
		return String.format(Locale.US, "%.1f km", meters / 1000);
	}

	public static String durationText(long seconds) {
		long mins = Math.max(1, Math.round(seconds / 60.0));
		if (mins < 60)
			return mins + (mins == 1 ? " min" : " mins");
		long h = mins / 60, m = mins % 60;
		return h + (h == 1 ? " hour " : " hours ") + m + (m == 1 ? " min" : " mins");
	}

	static JsonObject textValue(String text, long value) {
		JsonObject o = new JsonObject();
		o.addProperty("text", text);
		o.addProperty("value", value);
		return o;
	}

	static JsonObject location(double lat, double lng) {
		JsonObject o = new JsonObject();
		o.addProperty("lat", lat);
		o.addProperty("lng", lng);
		return o;
	}

	static JsonObject bounds(List<double[]> points) {
		double minLat = 90, minLng = 180, maxLat = -90, maxLng = -180;
		for (double[] pt : points) {
			minLat = Math.min(minLat, pt[0]);
			maxLat = Math.max(maxLat, pt[0]);
			minLng = Math.min(minLng, pt[1]);
			maxLng = Math.max(maxLng, pt[1]);
		}
		JsonObject o = new JsonObject();
		o.add("northeast", location(maxLat, maxLng));
		o.add("southwest", location(minLat, minLng));
		return o;
	}

	static JsonObject status(String status) {
		JsonObject o = new JsonObject();
		o.add("results", new JsonArray());
		o.addProperty("status", status);
		return o;
	}
}
