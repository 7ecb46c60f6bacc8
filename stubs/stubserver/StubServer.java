// Stand-in for the app's backend (and, under the Google API paths, for Google's web APIs through
// GoogleStandIn): a small working server on the JDK's HttpServer, bound to loopback only. It
// answers every request the app's URL creators build (stubs/API.md), in the envelope and fields the
// app's parsers read, from the data in StubStore. Port: constructor argument or system property
// "stub.port" (default 8080; 0 = any free port, see getPort()). Start from a test with
// start()/stop(), or run main(). Point the app at it with the system properties
// "garrerel.backend.url" and "google.api.url", both set to getBaseUrl() (loopback, the port), and
// "norvonia.host" for the analytics SDK's uploads (path a1), which it keeps.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	/** One request: method, path, query and form parameters, raw body and its JSON. */
	static final class Req {
		String method, path, body = "", baseUrl;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		JsonObject json;

		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		/** A string field of the JSON body, "" when missing. */
		String j(String name) {
			if (json == null || !json.has(name) || json.get(name).isJsonNull())
				return "";
			JsonElement e = json.get(name);
			return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
		}
	}

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	public static final String LATEST_APP_VERSION_PROPERTY = "stub.latest.version";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final int requestedPort;
	private final GoogleStandIn google = new GoogleStandIn();
	private final StubStore store = new StubStore(google);
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final Date started = new Date();
	private HttpServer server;
	private ExecutorService executor;

	public StubServer() {
		this(Integer.getInteger("stub.port", 8080));
	}

	public StubServer(int port) {
		this.requestedPort = port;
		// user
		on("user/login", this::login);
		on("user/signup", this::signUp);
		on("user/sociallogin", this::socialLogin);
		on("user/forgotpassword", r -> ok("Password reset", store.forgotPassword(need(r, "loginName"))));
		on("user/changepassword", r -> ok("Password changed", store.changePassword(r.p("oldPassword"), r.p("newPassword"), need(r, "loginName"))));
		on("user/editprofile", this::editProfile);
		on("user/uploadpic", this::uploadPicture);
		on("user/updateprofile", r -> {
			store.updateProfile(need(r, "loginName"), r.p("queryHash"));
			return ok("Profile updated", "Your profile has been updated");
		});
		on("user/activity", r -> {
			store.message("activity", "", "", r.body.isEmpty() ? r.p("json") : r.body);
			JsonObject o = new JsonObject();
			o.addProperty("msg", "saved");
			return o;
		});
		// device, app, misc
		on("device/register", this::registerDevice);
		on("app/update", this::appUpdate);
		on("city/supported", this::cities);
		on("area/validate", this::validateArea);
		on("whatsnew", this::whatsNew);
		on("blog", this::blog);
		on("feedback/writetous", r -> {
			store.message("write-to-us", r.p("emailId"), r.p("mobileNo"), r.p("message"));
			return ok("Message received", "Thank you for writing to us, we will get back to you soon");
		});
		on("feedback/answers", r -> {
			JsonElement data = parse(need(r, "data"));
			if (data == null || !data.isJsonObject())
				throw new StubStore.Refusal(400, "Unreadable feedback");
			store.message("feedback", "", "", data.toString());
			return ok("Feedback received", "Thank you for your feedback");
		});
		on("alerts/push/toggle", r -> ok("Push alerts", store.pushAlerts(r.p("deviceId"), r.p("onOff")) ? "1" : "0"));
		on("alerts/toggle", r -> ok("Alerts", store.pushAlerts(r.p("deviceId").isEmpty() ? "default" : r.p("deviceId"), r.p("status")) ? "1" : "0"));
		on("ugc/location", this::ugcLocation);
		on("ugc/time", r -> ok("UGC interval", "300"));
		on("points/chart", this::pointsChart);
		on("push/detail", this::pushDetail);
		on("polyline/config", this::polylineConfig);
		on("tags/user", this::userTags);
		on("tags/set", this::setTag);
		on("place/suggestions", this::placeSuggestions);
		on("notifications/inapp", this::inAppNotifications);
		// timeline
		on("timeline/nearby", this::feed);
		on("timeline/roadarea", this::roadAreaFeed);
		on("timeline/update", this::timelineUpdate);
		on("timeline/activities", this::activities);
		on("timeline/replies", this::replies);
		on("timeline/activity", this::activity);
		on("timeline/unlike", this::unlike);
		on("timeline/delete", r -> ok("Deleted", store.delete(need(r, "updateId"), r.p("userId"))));
		on("timeline/compose", this::compose);
		on("alert/update", this::alertUpdate);
		on("alert/report", this::alertReport);
		on("alerts/bound", this::alertsByBound);
		// map data
		on("map/speed", this::mapData);
		on("map/class", this::mapData);
		on("map/json", this::mapData);
		// routes
		on("route/search", this::routeSearch);
		on("route/tte", this::routeTte);
		on("route/favourite/save", this::saveFavourite);
		on("route/favourite/delete", this::deleteFavourite);
		on("planner/summary", this::planner);
		// parking
		on("parking/nearby", this::nearbyParking);
		on("parking/report", this::reportParking);
		on("parking/issue", this::parkingIssue);
		// referral
		on("referral/details", r -> referral(r, false));
		on("referral/save", r -> referral(r, true));
		// the analytics SDK's upload, under the host the setting "norvonia.host" names
		on("a1", this::analyticsUpload);
	}

	private void on(String path, Handler handler) {
		routes.put(path, handler);
	}

	// ================================================================== life cycle

	public synchronized StubServer start() throws IOException {
		if (server != null)
			return this;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 50);
		executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", this::exchange);
		server.start();
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public synchronized int getPort() {
		return server == null ? requestedPort : server.getAddress().getPort();
	}

	/** http://LOOPBACK:PORT/ — the value for both "garrerel.backend.url" and "google.api.url". */
	public String getBaseUrl() {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		String host = loopback instanceof java.net.Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
		return "http://" + host + ":" + getPort() + "/";
	}

	public StubStore getStore() {
		return store;
	}

	public GoogleStandIn getGoogle() {
		return google;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080);
		StubServer s = new StubServer(port).start();
		System.out.println("Stub backend and Google stand-in listening on " + s.getBaseUrl());
		System.out.println("Run the app with -Dgarrerel.backend.url=" + s.getBaseUrl() + " -Dgoogle.api.url=" + s.getBaseUrl());
	}

	// ================================================================== HTTP plumbing

	private void exchange(HttpExchange ex) throws IOException {
		try {
			Req r = read(ex);
			Object out;
			String key = null;
			int status = 200;
			JsonObject googleAnswer = r.path.contains("/maps/api/") ? google.handle(r.path, r.params) : null;
			if (googleAnswer != null) {
				out = googleAnswer;
			} else if (r.path.contains("/images/")) {
				byte[] img = store.image(r.path.substring(r.path.lastIndexOf('/') + 1));
				out = img == null ? fail(404, "No such image") : img;
				status = img == null ? 404 : 200;
			} else {
				for (String k : routes.keySet())
					if ((r.path.equals("/" + k) || r.path.endsWith("/" + k)) && (key == null || k.length() > key.length()))
						key = k;
				if (key == null) {
					out = fail(404, "Unknown request " + r.path);
					status = 404;
				} else {
					r.baseUrl = "http://" + host(ex) + r.path.substring(0, r.path.length() - key.length());
					try {
						out = routes.get(key).handle(r);
					} catch (StubStore.Refusal refusal) {
						out = fail(refusal.code, refusal.getMessage());
					}
				}
			}
			send(ex, status, out);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, fail(500, "Server error: " + e));
		}
	}

	private static String host(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Host");
		return h == null ? ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort() : h;
	}

	private Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		String path = ex.getRequestURI().getRawPath();
		r.path = URLDecoder.decode(path, "UTF-8");
		while (r.path.length() > 1 && r.path.endsWith("/"))
			r.path = r.path.substring(0, r.path.length() - 1);
		parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, r.params);
		byte[] raw = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().get("Content-Type")).toLowerCase(Locale.ROOT);
		Charset charset = null;
		Matcher m = Pattern.compile("charset=([\\w.-]+)").matcher(type);
		if (m.find())
			try {
				charset = Charset.forName(m.group(1));
			} catch (Exception e) {
				charset = null;
			}
		if (type.contains("x-www-form-urlencoded")) {
			parseForm(new String(raw, StandardCharsets.ISO_8859_1), charset == null ? StandardCharsets.UTF_8 : charset, r.params);
		} else if (raw.length > 0) {
			r.body = charset != null ? new String(raw, charset) : decodeUtf8OrLatin1(raw);
			JsonElement e = parse(r.body);
			if (e != null && e.isJsonObject())
				r.json = e.getAsJsonObject();
		}
		return r;
	}

	/** UTF-8 when the bytes are valid UTF-8, else ISO-8859-1 (Apache's StringEntity default). */
	private static String decodeUtf8OrLatin1(byte[] raw) {
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(raw)).toString();
		} catch (CharacterCodingException e) {
			return new String(raw, StandardCharsets.ISO_8859_1);
		}
	}

	private static void parseForm(String s, Charset charset, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, charset.name()), URLDecoder.decode(v, charset.name()));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, Object out) throws IOException {
		byte[] bytes;
		String type;
		if (out instanceof byte[]) {
			bytes = (byte[]) out;
			type = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' ? "image/png" : "image/jpeg";
		} else if (out instanceof JsonElement) {
			bytes = asciiJson(GSON.toJson((JsonElement) out)).getBytes(StandardCharsets.US_ASCII);
			type = "application/json; charset=utf-8";
		} else {
			bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/**
	 * Escapes every non-ASCII character as \\uXXXX, so the JSON reads the same whatever charset a
	 * client decodes it with (one of the app's readers assumes ISO-8859-1).
	 */
	static String asciiJson(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c < 128)
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	static JsonElement parse(String s) {
		try {
			return s == null || s.trim().isEmpty() ? null : JsonParser.parseString(s);
		} catch (Exception e) {
			return null;
		}
	}

	// ================================================================== envelope

	static JsonObject ok(String desc, Object value) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 200);
		o.addProperty("codedesc", desc);
		if (value instanceof JsonElement)
			o.add("value", (JsonElement) value);
		else
			o.addProperty("value", String.valueOf(value));
		return o;
	}

	static JsonObject fail(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("codedesc", "Failure");
		o.addProperty("value", message);
		return o;
	}

	static String need(Req r, String name) {
		String v = r.p(name);
		if (v.isEmpty())
			throw new StubStore.Refusal(400, "Missing " + name);
		return v;
	}

	private StubStore.User user(Req r, String... names) {
		for (String n : names) {
			StubStore.User u = store.findUser(r.params.containsKey(n) ? r.p(n) : r.j(n));
			if (u != null)
				return u;
		}
		return null;
	}

	private Long viewer(Req r) {
		StubStore.User u = user(r, "userId");
		return u == null ? null : u.id;
	}

	private static double[] latLng(String lat, String lng) {
		return GoogleStandIn.parseLatLng(lat + "," + lng);
	}

	/** The first two numbers of a text such as "19.1,72.8" or "[19.1, 72.8]". */
	private static double[] twoNumbers(String s) {
		Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(s == null ? "" : s);
		double[] out = new double[2];
		for (int i = 0; i < 2; i++) {
			if (!m.find())
				return null;
			out[i] = Double.parseDouble(m.group());
		}
		return out;
	}

	private static int intOr(String s, int dflt) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	// ================================================================== user

	private JsonObject userAnswer(StubStore.User u, String desc) {
		JsonObject o = ok(desc, store.profileColumns(u));
		o.addProperty("userid", Long.toString(u.id));
		o.addProperty("sessionId", store.newSession(u));
		return o;
	}

	private Object login(Req r) {
		return userAnswer(store.signIn(need(r, "loginName"), r.p("password")), "Signed in");
	}

	private Object signUp(Req r) {
		StubStore.User u = store.signUp(r.p("loginName"), r.p("mobileNos"), r.p("password"), r.p("email"));
		if (!r.p("referralCode").isEmpty())
			store.countReferral(r.p("referralCode"));
		return userAnswer(u, "Signed up");
	}

	private Object socialLogin(Req r) {
		StubStore.User u = store.socialSignIn(r.p("loginName"), need(r, "uniqueHandler"), r.p("latLng"), r.p("socialPlatform"));
		return userAnswer(u, "Signed in");
	}

	private Object editProfile(Req r) {
		String pic = r.p("picLink");
		if (!r.p("base64Image").isEmpty())
			pic = r.baseUrl + "images/" + store.saveImage(decodeBase64(r.p("base64Image")), r.p("imageName").isEmpty() ? r.p("imgName") : r.p("imageName"));
		return ok("Profile updated", store.editProfile(need(r, "loginName"), r.p("mobile"), r.p("oldPassword"), r.p("newPassword"), pic,
				r.p("payload"), r.p("latLng")));
	}

	/** Keeps the picture and answers its URL; the user (by regId or queryHash) gets it as profile picture. */
	private Object uploadPicture(Req r) {
		byte[] data = decodeBase64(need(r, "image"));
		String url = r.baseUrl + "images/" + store.saveImage(data, r.p("vendorId"));
		StubStore.User u = user(r, "regId", "queryHash");
		if (u != null)
			store.setProfilePicture(u.loginName, url);
		return ok("Picture uploaded", url);
	}

	private static byte[] decodeBase64(String s) {
		try {
			return Base64.getMimeDecoder().decode(s.replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			throw new StubStore.Refusal(400, "The picture could not be read");
		}
	}

	// ================================================================== device, app, misc

	private Object registerDevice(Req r) {
		String id = r.p("deviceId").isEmpty() ? r.j("deviceId") : r.p("deviceId");
		String model = r.p("deviceModel").isEmpty() ? r.j("deviceModel") : r.p("deviceModel");
		String push = r.p("pushNotificationId").isEmpty() ? r.j("pushNotificationId") : r.p("pushNotificationId");
		String ts = r.params.containsKey("timeStamp") ? r.p("timeStamp") : r.j("timeStamp");
		String slots = r.params.containsKey("numOfTimeslotsSaved") ? r.p("numOfTimeslotsSaved") : r.j("numOfTimeslotsSaved");
		if (id.isEmpty())
			throw new StubStore.Refusal(400, "Missing deviceId");
		StubStore.Device d = store.registerDevice(id, model, push, ts, slots);
		JsonObject o = ok("Device registered", "Device registered");
		o.addProperty("UniqueDeviceID", d.uniqueId);
		return o;
	}

	private Object appUpdate(Req r) {
		int latest = Integer.getInteger(LATEST_APP_VERSION_PROPERTY, 1);
		int mine = intOr(r.p("version"), 0);
		JsonObject v = new JsonObject();
		v.addProperty("UpgradeToVer", Integer.toString(latest));
		v.addProperty("upgradedesc", mine >= latest ? "You have the latest version" : "A new version of the app is available");
		return ok(mine >= latest ? "Up to date" : "Update available", v.toString());
	}

	private Object cities(Req r) {
		JsonArray a = new JsonArray();
		for (Object[] c : StubStore.CITIES) {
			JsonObject o = new JsonObject();
			o.addProperty("cityId", (Integer) c[0]);
			o.addProperty("cityName", (String) c[1]);
			o.addProperty("lat", (Double) c[2]);
			o.addProperty("lng", (Double) c[3]);
			o.addProperty("parking", c[1].equals(GoogleStandIn.CITY));
			a.add(o);
		}
		return ok("Supported cities", a);
	}

	/** value "1" for a known area; "0" with suggestions (matching places, else the nearest ones). */
	private Object validateArea(Req r) {
		String area = need(r, "area");
		List<GoogleStandIn.Place> found = google.search(area);
		JsonObject o = new JsonObject();
		o.addProperty("code", 200);
		o.addProperty("codedesc", "Area checked");
		boolean exact = false;
		for (GoogleStandIn.Place p : found)
			exact |= p.name.equalsIgnoreCase(area) || p.area.equalsIgnoreCase(area) || p.address().equalsIgnoreCase(area);
		o.addProperty("value", exact ? "1" : "0");
		if (!exact) {
			List<GoogleStandIn.Place> sugg = new ArrayList<GoogleStandIn.Place>(found);
			double[] ll = GoogleStandIn.parseLatLng(r.p("latLng"));
			if (sugg.isEmpty() && ll != null)
				sugg = google.nearest(ll[0], ll[1]).subList(0, 3);
			JsonArray a = new JsonArray();
			for (GoogleStandIn.Place p : sugg)
				a.add(p.name + ", " + p.area);
			o.add("Sugg", a);
		}
		return o;
	}

	private Object whatsNew(Req r) {
		double[] ll = GoogleStandIn.parseLatLng(r.p("latLng"));
		StubStore.FeedQuery q = new StubStore.FeedQuery();
		q.centre = ll;
		q.limit = 1;
		StubStore.FeedPage page = store.feed(q);
		String city = ll == null ? GoogleStandIn.CITY : StubStore.cityName(ll[0], ll[1]);
		JsonObject latest = new JsonObject();
		String id = page.events.isEmpty() ? "0" : Long.toString(page.events.get(0).id);
		latest.addProperty("latest_id", id);
		latest.addProperty("city", city);
		latest.addProperty("url", r.baseUrl + "blog?updateId=" + id);
		JsonObject v = new JsonObject();
		v.add("latest_posts", latest);
		return ok("What's new", v);
	}

	/** The blog page that whatsnew links: the post's place as its title, then its text. */
	private Object blog(Req r) {
		StubStore.Post p = store.livePost(r.p("updateId"));
		String title = p == null || p.areaName.isEmpty() ? "RoadInfo Blog" : p.areaName;
		String text = p == null ? "No posts yet" : p.text;
		return "<!DOCTYPE html><html><head><title>" + html(title) + "</title></head><body><h1>" + html(title) + "</h1><p>"
				+ html(text) + "</p></body></html>";
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private Object ugcLocation(Req r) {
		double[] ll = latLng(need(r, "lat"), need(r, "lng"));
		if (ll == null)
			throw new StubStore.Refusal(400, "Unreadable location");
		double ts;
		try {
			ts = Double.parseDouble(r.p("timestamp"));
		} catch (NumberFormatException e) {
			ts = System.currentTimeMillis() / 1000.0;
		}
		int n = store.recordLocation(r.p("deviceId"), ll[0], ll[1], ts);
		return ok("Location saved", Integer.toString(n));
	}

	private Object pointsChart(Req r) {
		JsonArray a = new JsonArray();
		for (Object[] rule : StubStore.POINT_RULES) {
			JsonObject o = new JsonObject();
			o.addProperty("id", (Integer) rule[0]);
			o.addProperty("category", (String) rule[1]);
			o.addProperty("activity", (String) rule[2]);
			o.addProperty("badge", (String) rule[3]);
			o.addProperty("freePoints", (Double) rule[4]);
			o.addProperty("premiumPoints", (Double) rule[5]);
			a.add(o);
		}
		return ok("Points chart", a);
	}

	/** The update a notification is about (the id may also be an update id itself). */
	private Object pushDetail(Req r) {
		String id = need(r, "notificationId");
		StubStore.Notification n = store.notification(id);
		StubStore.Post p = store.livePost(n != null ? Long.toString(n.updateId) : id);
		if (p == null)
			throw new StubStore.Refusal(404, "This update no longer exists");
		JsonObject v = new JsonObject();
		v.add("Event", store.entry(p, viewer(r)));
		v.addProperty("ServerTime", StubStore.format(new Date()));
		return ok("Notification", v);
	}

	private Object polylineConfig(Req r) {
		JsonObject cfg = new JsonObject();
		cfg.addProperty("version", "1");
		cfg.addProperty("timestamp", StubStore.format(started));
		cfg.addProperty("region", r.p("region").isEmpty() ? GoogleStandIn.CITY : r.p("region"));
		cfg.addProperty("upToDate", "1".equals(r.p("version")));
		JsonArray a = new JsonArray();
		a.add(cfg.toString());
		return ok("Polyline config", a);
	}

	private Object userTags(Req r) {
		JsonArray a = new JsonArray();
		for (StubStore.Tag t : store.tagsOf(need(r, "userId"))) {
			JsonObject o = new JsonObject();
			o.addProperty("tagname", t.name);
			o.addProperty("areaname", t.area);
			o.addProperty("taglat", Double.toString(t.lat));
			o.addProperty("taglng", Double.toString(t.lng));
			o.addProperty("placeID", t.placeId);
			a.add(o);
		}
		return ok("Tags", a);
	}

	private Object setTag(Req r) {
		JsonElement e = parse(need(r, "data"));
		if (e == null || !e.isJsonObject())
			throw new StubStore.Refusal(400, "Unreadable tag");
		Req d = new Req();
		d.json = e.getAsJsonObject();
		String userId = first(d.j("userId"), d.j("userid"), d.j("user_id"));
		double[] ll = latLng(first(d.j("taglat"), d.j("lat")), first(d.j("taglng"), d.j("lng")));
		if (ll == null)
			throw new StubStore.Refusal(400, "The tag needs a location");
		StubStore.Tag t = store.addTag(userId, first(d.j("tagname"), d.j("name")), first(d.j("areaname"), d.j("address")), ll[0], ll[1],
				first(d.j("placeID"), d.j("placeId")));
		return ok("Tag saved", "Tag " + t.name + " saved");
	}

	private static String first(String... values) {
		for (String v : values)
			if (v != null && !v.isEmpty())
				return v;
		return "";
	}

	/** Plain text "a;b;c;": the autocomplete fallback. */
	private Object placeSuggestions(Req r) {
		JsonObject ac = google.autocomplete(r.p("text"), r.p("location"), null);
		StringBuilder sb = new StringBuilder();
		for (JsonElement p : ac.getAsJsonArray("predictions"))
			sb.append(p.getAsJsonObject().get("description").getAsString()).append(';');
		return sb.toString();
	}

	private Object inAppNotifications(Req r) {
		StubStore.User u = user(r, "userId");
		if (u == null)
			throw new StubStore.Refusal(401, "Please sign in to see notifications");
		List<String> ids = new ArrayList<String>();
		for (String id : r.p("timelineIds").split("[^0-9]+"))
			if (!id.isEmpty())
				ids.add(id);
		JsonArray a = new JsonArray();
		for (StubStore.Notification n : store.notificationsFor(u.id, intOr(r.p("noOfRecords"), 10))) {
			if (!ids.isEmpty() && !ids.contains(Long.toString(n.updateId)))
				continue;
			StubStore.User from = store.findUser(Long.toString(n.fromUser));
			JsonObject o = new JsonObject();
			o.addProperty("NotificationId", Long.toString(n.id));
			o.addProperty("Type", n.type);
			o.addProperty("UpdateId", Long.toString(n.updateId));
			o.addProperty("FromUser", Long.toString(n.fromUser));
			o.addProperty("Username", from == null ? "" : from.name);
			o.addProperty("ProfileImg", from == null ? "" : from.profilePic);
			o.addProperty("Text", n.text);
			o.addProperty("ActivityTime", StubStore.format(n.time));
			a.add(o);
		}
		return ok("Notifications", a);
	}

	// ================================================================== timeline

	private Object feed(Req r) {
		StubStore.FeedQuery q = new StubStore.FeedQuery();
		q.centre = latLng(r.p("lat"), r.p("lng"));
		q.city = r.p("location");
		String since = r.p("sinceId").replace(".0", "");
		if (!since.isEmpty() && !since.equals("-1"))
			try {
				q.sinceId = Long.parseLong(since);
			} catch (NumberFormatException e) {
				q.sinceId = null;
			}
		q.newer = "LATEST".equalsIgnoreCase(r.p("viewType"));
		q.limit = Math.max(1, Math.min(100, intOr(r.p("noOfRecords"), 10)));
		q.viewer = viewer(r);
		readAddParams(r.p("addParams"), q);
		return ok("Timeline", page(store.feed(q), q.viewer));
	}

	/** TimelineAddParams JSON, {"Events":{"bound":[..]}}, or "FirstPostedOn|..,LastPostedOn|..". */
	private static void readAddParams(String s, StubStore.FeedQuery q) {
		if (s.isEmpty())
			return;
		JsonElement e = parse(s);
		if (e != null && e.isJsonObject()) {
			Req a = new Req();
			a.json = e.getAsJsonObject();
			q.windowTo = StubStore.parseTime(a.j("FirstPostedOn"));
			q.windowFrom = StubStore.parseTime(a.j("LastPostedOn"));
			if (a.json.has("Filters") && a.json.get("Filters").isJsonObject()) {
				JsonObject f = a.json.getAsJsonObject("Filters");
				q.official = !f.has("garrerel_posts") || f.get("garrerel_posts").getAsBoolean();
				q.others = !f.has("user_posts") || f.get("user_posts").getAsBoolean();
				q.mine = !f.has("my_posts") || f.get("my_posts").getAsBoolean();
			}
			if (a.json.has("Search") && a.json.get("Search").isJsonObject()) {
				JsonElement query = a.json.getAsJsonObject("Search").get("query");
				q.search = query == null || query.isJsonNull() ? null : query.getAsString();
			}
			if (a.json.has("Events") && a.json.get("Events").isJsonObject() && a.json.getAsJsonObject("Events").has("bound")) {
				JsonArray b = a.json.getAsJsonObject("Events").getAsJsonArray("bound");
				if (b.size() == 4) {
					q.bounds = new double[] { Math.min(b.get(0).getAsDouble(), b.get(2).getAsDouble()),
							Math.min(b.get(1).getAsDouble(), b.get(3).getAsDouble()),
							Math.max(b.get(0).getAsDouble(), b.get(2).getAsDouble()),
							Math.max(b.get(1).getAsDouble(), b.get(3).getAsDouble()) };
					q.centre = null;
					q.city = null;
				}
			}
		} else {
			for (String part : s.split(",")) {
				String[] kv = part.split("\\|", 2);
				if (kv.length == 2 && kv[0].trim().equals("FirstPostedOn"))
					q.windowTo = StubStore.parseTime(kv[1]);
				else if (kv.length == 2 && kv[0].trim().equals("LastPostedOn"))
					q.windowFrom = StubStore.parseTime(kv[1]);
			}
		}
	}

	private JsonObject page(StubStore.FeedPage page, Long viewer) {
		JsonObject v = new JsonObject();
		v.addProperty("ServerTime", StubStore.format(new Date()));
		JsonArray events = new JsonArray(), edited = new JsonArray(), deleted = new JsonArray();
		for (StubStore.Post p : page.events)
			events.add(store.entry(p, viewer));
		for (StubStore.Post p : page.edited)
			edited.add(store.entry(p, viewer));
		for (Long id : page.deleted)
			deleted.add(Long.toString(id));
		v.add("Event", events);
		v.add("Edited", edited);
		v.add("Deleted", deleted);
		v.addProperty("LastUpdateId", page.lastUpdateId);
		return v;
	}

	private Object roadAreaFeed(Req r) {
		StubStore.FeedQuery q = new StubStore.FeedQuery();
		q.roadArea = need(r, "roadAreaId");
		q.limit = 30;
		q.viewer = viewer(r);
		return ok("Road area updates", page(store.feed(q), q.viewer));
	}

	private Object timelineUpdate(Req r) {
		StubStore.Post p = store.livePost(need(r, "updateId"));
		if (p == null)
			throw new StubStore.Refusal(404, "This update no longer exists");
		JsonObject v = new JsonObject();
		JsonArray events = new JsonArray();
		events.add(store.entry(p, viewer(r)));
		v.add("Event", events);
		v.addProperty("ServerTime", StubStore.format(new Date()));
		return ok("Update", v);
	}

	private Object activities(Req r) {
		Long viewer = viewer(r);
		JsonArray events = new JsonArray();
		for (String id : need(r, "updateIds").split("[^0-9]+")) {
			StubStore.Post p = id.isEmpty() ? null : store.livePost(id);
			if (p == null)
				continue;
			JsonObject e = new JsonObject();
			e.addProperty("UpdateId", Long.toString(p.id));
			e.add("Likes", store.likes(p, viewer));
			e.addProperty("LikesCount", p.likes.size());
			events.add(e);
		}
		JsonObject v = new JsonObject();
		v.addProperty("ServerTime", StubStore.format(new Date()));
		v.add("Event", events);
		return ok("Activities", v);
	}

	private Object replies(Req r) {
		StubStore.Post parent = store.livePost(need(r, "updateId"));
		if (parent == null)
			throw new StubStore.Refusal(404, "This update no longer exists");
		long after = intOr(r.p("replyId"), 0);
		int limit = Math.max(1, intOr(r.p("noOfRecords"), 30));
		Long viewer = viewer(r);
		JsonArray events = new JsonArray();
		for (StubStore.Post p : store.replies(parent))
			if (p.id > after && events.size() < limit)
				events.add(store.entry(p, viewer));
		// No replies is a "not found" answer (the post screen takes an empty list for replies it already shows).
		if (events.size() == 0)
			throw new StubStore.Refusal(404, "No replies yet");
		JsonObject v = new JsonObject();
		v.addProperty("ServerTime", StubStore.format(new Date()));
		v.add("Event", events);
		return ok("Replies", v);
	}

	/** A like (activity "like") by the user named in userName (or userId). */
	private Object activity(Req r) {
		String act = r.p("activity");
		if (!act.equalsIgnoreCase("like"))
			throw new StubStore.Refusal(400, "Unknown activity " + act);
		int count = store.like(need(r, "updateId"), r.p("userId"), r.p("userName"));
		JsonObject o = ok("Liked", "Liked");
		o.addProperty("LikesCount", Integer.toString(count));
		return o;
	}

	/**
	 * A JSON array of queued events. The answer is a JSON object, not the envelope; for events that
	 * carry no device id ("g") it holds a new one under "g", which the SDK keeps.
	 */
	private Object analyticsUpload(Req r) {
		JsonElement e = parse(r.body);
		if (e == null || !e.isJsonArray())
			throw new StubStore.Refusal(400, "Unreadable events");
		JsonObject o = new JsonObject();
		String device = store.analyticsEvents(e.getAsJsonArray());
		if (device != null)
			o.addProperty("g", device);
		return o;
	}

	private Object unlike(Req r) {
		int count = store.unlike(need(r, "updateId"), r.p("userId"), r.p("userName"));
		JsonObject o = ok("Unliked", "Unliked");
		o.addProperty("LikesCount", Integer.toString(count));
		return o;
	}

	private Object compose(Req r) {
		List<String> media = new ArrayList<String>();
		String[] data = r.p("mediaBase64").split(","), names = r.p("mediaName").split(",");
		for (int i = 0; i < data.length; i++)
			if (!data[i].trim().isEmpty())
				media.add(r.baseUrl + "images/" + store.saveImage(decodeBase64(data[i]), i < names.length ? names[i] : ""));
		StubStore.Post p = store.compose(r.p("userId"), r.p("userName"), r.p("textUpdate"), r.p("latLng"), r.p("areaName"),
				r.p("emoticon"), media, r.p("updateType"), r.p("replyToId"));
		JsonObject o = ok("Posted", p.parentId != 0 ? "Your reply has been posted" : "Your update has been posted");
		o.addProperty("UpdateId", Long.toString(p.id));
		return o;
	}

	private Object alertUpdate(Req r) {
		int n = store.subscribeAlerts(r.p("userId"), r.p("trfId"), r.p("searchCriteria"), r.p("inputLatLong"));
		JsonObject o = ok("Alert saved", "You will be alerted about " + r.p("searchCriteria"));
		o.addProperty("SubscriptionId", Integer.toString(n));
		return o;
	}

	/** A report sent as JSON in "data": becomes an update of the reporting user. */
	private Object alertReport(Req r) {
		JsonElement e = parse(need(r, "data"));
		if (e == null || !e.isJsonObject())
			throw new StubStore.Refusal(400, "Unreadable report");
		Req d = new Req();
		d.json = e.getAsJsonObject();
		String latLng = first(d.j("latLng"), d.j("inputLatLong"), d.j("lat").isEmpty() ? "" : d.j("lat") + "," + d.j("lng"));
		StubStore.Post p = store.compose(first(d.j("userId"), d.j("userID"), d.j("user_id")), first(d.j("userName"), d.j("username")),
				first(d.j("textUpdate"), d.j("text"), d.j("message"), d.j("alertText")), latLng, first(d.j("areaName"), d.j("area")),
				d.j("emoticon"), new ArrayList<String>(), first(d.j("updateType"), d.j("alertType"), d.j("type")), "");
		JsonObject o = ok("Reported", "Thank you, your report has been posted");
		o.addProperty("UpdateId", Long.toString(p.id));
		return o;
	}

	private Object alertsByBound(Req r) {
		double[] a = twoNumbers(need(r, "bound1")), b = twoNumbers(need(r, "bound2"));
		if (a == null || b == null)
			throw new StubStore.Refusal(400, "Unreadable bounds");
		Date since = StubStore.parseTime(r.p("timestamp"));
		JsonArray list = new JsonArray();
		for (StubStore.Post p : store.inBounds(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]), since)) {
			JsonObject o = new JsonObject();
			o.addProperty("AlertHead", StubStore.REPORT_TYPES[StubStore.typeIndex(p)].isEmpty() ? "Update" : StubStore.REPORT_TYPES[StubStore.typeIndex(p)]);
			o.addProperty("AlertText", p.text);
			o.addProperty("AlertType", Integer.toString(p.updateType));
			o.addProperty("AlertTime", StubStore.format(p.postedOn));
			o.addProperty("Latitude", p.lat);
			o.addProperty("Longitude", p.lng);
			o.addProperty("ImageUrl", p.media.isEmpty() ? "" : p.media.get(0));
			list.add(o);
		}
		return ok("Alerts", list);
	}

	// ================================================================== map data

	/** Traffic lines: the links between shipped places near the point, coloured by live alerts. */
	private Object mapData(Req r) {
		double[] c = latLng(need(r, "lat"), need(r, "lng"));
		if (c == null)
			throw new StubStore.Refusal(400, "Unreadable location");
		int zoom = intOr(r.p("zoom"), 13);
		double radius = zoom <= 12 ? 15000 : zoom == 13 ? 10000 : zoom == 14 ? 6000 : 4000;
		String wanted = r.p("classId");
		JsonArray lines = new JsonArray();
		List<GoogleStandIn.Place> places = GoogleStandIn.PLACES;
		java.util.Set<String> seen = new java.util.HashSet<String>();
		for (GoogleStandIn.Place from : places) {
			for (GoogleStandIn.Place to : google.neighbours(from)) {
				String key = from.id.compareTo(to.id) < 0 ? from.id + to.id : to.id + from.id;
				if (!seen.add(key))
					continue;
				if (GoogleStandIn.distance(c[0], c[1], from.lat, from.lng) > radius && GoogleStandIn.distance(c[0], c[1], to.lat, to.lng) > radius)
					continue;
				double len = GoogleStandIn.distance(from.lat, from.lng, to.lat, to.lng);
				String cls = len > 4000 ? "A" : "B";
				if (!wanted.isEmpty() && !wanted.equals("0") && !wanted.equalsIgnoreCase(cls))
					continue;
				int alerts = store.alertsNear((from.lat + to.lat) / 2, (from.lng + to.lng) / 2, len / 2 + 500);
				List<double[]> pts = new ArrayList<double[]>();
				pts.add(new double[] { from.lat, from.lng });
				pts.add(new double[] { to.lat, to.lng });
				JsonObject line = new JsonObject();
				line.addProperty("color", speedColor(speedFor(alerts)));
				line.addProperty("line", GoogleStandIn.encode(pts));
				line.addProperty("class", cls);
				lines.add(line);
			}
		}
		JsonObject v = new JsonObject();
		v.addProperty("expiry", StubStore.format(new Date(System.currentTimeMillis() + 5 * 60000L)));
		v.add("lines", lines);
		return ok("Map data", v);
	}

	/** km/h on a stretch with this many live alerts. */
	static int speedFor(int alerts) {
		return Math.max(5, (int) Math.round(GoogleStandIn.CITY_SPEED_MPS * 3.6 / (1 + alerts)));
	}

	static String speedColor(int kph) {
		return kph >= 18 ? "#2ecc71" : kph >= 10 ? "#f39c12" : "#e74c3c";
	}

	static String legend(int kph) {
		return kph >= 18 ? "Free flow" : kph >= 10 ? "Moderate" : "Heavy";
	}

	// ================================================================== routes

	/** A route with its stretches' live speeds (alerts near each stretch's end). */
	private final class Timed {
		final GoogleStandIn.Route route;
		final List<Integer> kph = new ArrayList<Integer>();
		final List<Integer> alerts = new ArrayList<Integer>();
		long seconds;
		int alertCount;

		Timed(GoogleStandIn.Route route) {
			this.route = route;
			for (int i = 1; i < route.points.size(); i++) {
				double[] a = route.points.get(i - 1), b = route.points.get(i);
				int n = store.alertsNear(b[0], b[1], 1500);
				int speed = speedFor(n);
				kph.add(speed);
				alerts.add(n);
				alertCount += n;
				seconds += Math.round(GoogleStandIn.distance(a[0], a[1], b[0], b[1]) / (speed / 3.6));
			}
		}

		String roadAreas() {
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i < route.points.size(); i++) {
				GoogleStandIn.Place p = google.nearest(route.points.get(i)[0], route.points.get(i)[1]).get(0);
				String id = Integer.toString(GoogleStandIn.PLACES.indexOf(p) + 1);
				if (!("," + sb + ",").contains("," + id + ","))
					sb.append(sb.length() == 0 ? "" : ",").append(id);
			}
			return sb.toString();
		}
	}

	/** "lat,lng", else a place id, else a name; null when none resolves. */
	private double[] where(String latLng, String placeId, String name) {
		double[] ll = GoogleStandIn.parseLatLng(latLng);
		if (ll == null && !placeId.isEmpty())
			ll = google.resolve("place_id:" + placeId);
		if (ll == null && !name.isEmpty())
			ll = google.resolve(name);
		return ll;
	}

	private Object routeSearch(Req r) {
		if (r.json == null)
			throw new StubStore.Refusal(400, "Missing route request");
		double[] from = where(r.j("sourceLatLng"), r.j("sourcePlaceId"), r.j("sourceName"));
		double[] to = where(r.j("destinationLatLng"), r.j("destinationPlaceId"), r.j("destinationName"));
		if (from == null)
			throw new StubStore.Refusal(404, "Could not find " + r.j("sourceName"));
		if (to == null)
			throw new StubStore.Refusal(404, "Could not find " + r.j("destinationName"));
		JsonArray skinny = new JsonArray();
		for (GoogleStandIn.Route route : google.routes(from, to, 2)) {
			Timed t = new Timed(route);
			JsonObject o = new JsonObject();
			o.addProperty("distance", GoogleStandIn.distanceText(route.meters()));
			o.addProperty("summary", route.summary());
			o.addProperty("tte", GoogleStandIn.durationText(t.seconds));
			o.addProperty("route", GoogleStandIn.encode(route.densePoints()));
			JsonObject alert = new JsonObject();
			alert.addProperty("alertCount", t.alertCount);
			alert.addProperty("blackListed", false);
			alert.addProperty("roadAreas", t.roadAreas());
			alert.add("alertIndications", new JsonArray());
			o.add("routeAlert", alert);
			JsonArray props = new JsonArray();
			for (int i = 1; i < route.points.size(); i++) {
				double[] a = route.points.get(i - 1), b = route.points.get(i);
				int kph = t.kph.get(i - 1);
				JsonObject rp = new JsonObject();
				rp.addProperty("roadAreaName", route.roads.get(i - 1) + " towards " + route.names.get(i));
				rp.addProperty("time", GoogleStandIn.durationText(Math.round(GoogleStandIn.distance(a[0], a[1], b[0], b[1]) / (kph / 3.6))));
				rp.addProperty("legend", legend(kph));
				rp.addProperty("color", speedColor(kph));
				rp.addProperty("speedKPH", Integer.toString(kph));
				props.add(rp);
			}
			o.add("roadProperties", props);
			skinny.add(o);
		}
		JsonObject v = new JsonObject();
		v.addProperty("statusMessage", "success");
		v.addProperty("source", first(r.j("sourceName"), google.nearest(from[0], from[1]).get(0).address()));
		v.addProperty("destination", first(r.j("destinationName"), google.nearest(to[0], to[1]).get(0).address()));
		v.addProperty("requestId", Long.toString(store.nextRequestId()));
		v.addProperty("__type", "RouteSearchResponse");
		v.add("skinnyRoutes", skinny);
		return ok("Routes", v);
	}

	/** The RouteParser answer: MsgText per stretch, Route "lng$lat|..", TTE, RouteLength, Summary. */
	private Object routeTte(Req r) {
		double[] from = where(r.p("sourceLatLng"), "", r.p("sourceAddress"));
		double[] to = where(r.p("destLatLng"), "", r.p("destAddress"));
		if (from == null || to == null)
			throw new StubStore.Refusal(404, "Could not find " + (from == null ? r.p("sourceAddress") : r.p("destAddress")));
		Timed t = new Timed(google.routes(from, to, 1).get(0));
		JsonArray msgs = new JsonArray();
		for (int i = 1; i < t.route.points.size(); i++) {
			double[] b = t.route.points.get(i);
			int kph = t.kph.get(i - 1);
			JsonObject m = new JsonObject();
			m.addProperty("Latitude", Double.toString(b[0]));
			m.addProperty("Longitude", Double.toString(b[1]));
			m.addProperty("SpeedColor", speedColor(kph));
			m.addProperty("MinutesAgo", "0");
			m.addProperty("ImageUrl", "");
			m.addProperty("Contenttype", "speed");
			m.addProperty("SponserLink", "");
			m.addProperty("Landmark", t.route.names.get(i));
			m.addProperty("Highliter", "");
			m.addProperty("FgColor", "#ffffff");
			m.addProperty("BgColor", speedColor(kph));
			m.addProperty("TrafficState", legend(kph));
			m.addProperty("Speed", kph);
			msgs.add(m);
		}
		StringBuilder line = new StringBuilder();
		for (double[] pt : t.route.densePoints())
			line.append(line.length() == 0 ? "" : "|").append(pt[1]).append('$').append(pt[0]);
		JsonObject v = new JsonObject();
		v.add("MsgText", msgs);
		v.addProperty("Route", line.toString());
		v.addProperty("TTE", GoogleStandIn.durationText(t.seconds));
		v.addProperty("RouteLength", GoogleStandIn.distanceText(t.route.meters()));
		v.addProperty("Summary", t.route.summary());
		v.addProperty("AlertsCount", t.alertCount);
		v.addProperty("BlackListed", false);
		v.addProperty("RoadAreaIds", t.roadAreas());
		return ok("Route", v);
	}

	private Object saveFavourite(Req r) {
		if (r.json == null || !r.json.has("data") || !r.json.get("data").isJsonArray() || r.json.getAsJsonArray("data").size() == 0)
			throw new StubStore.Refusal(400, "Missing route data");
		String id = null;
		for (JsonElement e : r.json.getAsJsonArray("data")) {
			Req d = new Req();
			d.json = e.getAsJsonObject();
			Map<String, String> props = new LinkedHashMap<String, String>();
			if (d.json.has("prop") && d.json.get("prop").isJsonArray())
				for (JsonElement p : d.json.getAsJsonArray("prop")) {
					JsonObject kv = p.getAsJsonObject();
					if (kv.has("key") && !kv.get("key").isJsonNull())
						props.put(kv.get("key").getAsString(), kv.has("value") && !kv.get("value").isJsonNull() ? kv.get("value").getAsString() : "");
				}
			id = store.saveFavourite(d.j("user_id"), d.j("device_id"), d.j("preference_id"), props);
		}
		return ok("Route saved", id);
	}

	private Object deleteFavourite(Req r) {
		if (r.json == null)
			throw new StubStore.Refusal(400, "Missing route");
		store.deleteFavourite(r.j("user_id"), r.j("device_id"), r.j("preference_id"));
		return ok("Route deleted", "Your saved route has been deleted");
	}

	/** Auto-rickshaw plans between the request's source and destination places. */
	private Object planner(Req r) {
		JsonObject out = new JsonObject();
		double[] from = null, to = null;
		if (r.json != null && r.json.has("places") && r.json.get("places").isJsonArray())
			for (JsonElement e : r.json.getAsJsonArray("places")) {
				Req p = new Req();
				p.json = e.getAsJsonObject();
				double[] ll = where(p.j("point"), p.j("id"), p.j("name"));
				if ("source".equalsIgnoreCase(p.j("type")))
					from = ll;
				else if ("destination".equalsIgnoreCase(p.j("type")))
					to = ll;
			}
		if (from == null || to == null) {
			out.addProperty("status", 4004);
			out.addProperty("message", "Could not find the " + (from == null ? "source" : "destination"));
			return out;
		}
		Date start = new Date();
		try {
			start = new java.text.SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(r.j("departureTime"));
		} catch (Exception e) {
			start = new Date();
		}
		JsonArray options = new JsonArray();
		for (GoogleStandIn.Route route : google.routes(from, to, 2)) {
			Timed t = new Timed(route);
			JsonObject leg = new JsonObject();
			leg.addProperty("mode", "AUTO");
			leg.addProperty("distance", String.format(Locale.US, "%.1f", route.meters() / 1000));
			leg.addProperty("routeLongName", "via " + route.summary());
			leg.addProperty("routeShortName", "Auto");
			JsonArray legs = new JsonArray();
			legs.add(leg);
			JsonObject o = new JsonObject();
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			o.addProperty("starttimestamp", f.format(start));
			o.addProperty("endtimestamp", f.format(new Date(start.getTime() + t.seconds * 1000)));
			long mins = Math.max(1, Math.round(t.seconds / 60.0));
			o.addProperty("duration", String.format(Locale.US, "%02d%02d00", mins / 60, mins % 60));
			o.add("legs", legs);
			options.add(o);
		}
		JsonObject plan = new JsonObject();
		plan.add("autoOnly", options);
		JsonArray plans = new JsonArray();
		plans.add(plan);
		out.addProperty("status", 5000);
		out.addProperty("message", "success");
		out.add("plans", plans);
		return out;
	}

	// ================================================================== parking

	private Object nearbyParking(Req r) {
		StubStore.ParkingQuery q = new StubStore.ParkingQuery();
		if (r.json == null)
			throw new StubStore.Refusal(400, "Missing parking request");
		if (r.json.has("location") && r.json.get("location").isJsonObject()) {
			JsonObject l = r.json.getAsJsonObject("location");
			q.lat = l.get("lat").getAsDouble();
			q.lng = l.get("lng").getAsDouble();
		}
		q.sinceId = intOr(r.j("sinceId"), 0);
		q.boundKm = r.j("bound").isEmpty() || Double.parseDouble(r.j("bound")) <= 0 ? 5 : Double.parseDouble(r.j("bound"));
		q.limit = intOr(r.j("numberOfRecords"), 20);
		q.sortBy = intOr(r.j("sortBy"), 1);
		q.noParking = "true".equals(r.j("noParking"));
		q.types = ints(r.json, "parkingType");
		q.prices = ints(r.json, "category");
		q.statuses = ints(r.json, "status");
		JsonArray a = new JsonArray();
		for (StubStore.Parking p : store.nearbyParking(q))
			a.add(store.parkingJson(p, q.lat, q.lng));
		if (a.size() == 0)
			throw new StubStore.Refusal(404, "No parking found");
		JsonObject o = ok("Parking", a);
		return o;
	}

	private static List<Integer> ints(JsonObject o, String name) {
		List<Integer> out = new ArrayList<Integer>();
		if (o.has(name) && o.get(name).isJsonArray())
			for (JsonElement e : o.getAsJsonArray(name))
				out.add(e.getAsInt());
		return out;
	}

	private Object reportParking(Req r) {
		if (r.json == null)
			throw new StubStore.Refusal(400, "Missing report");
		return ok("Reported", store.reportParking(r.j("userId"), intOr(r.j("parkingId"), -1), intOr(r.j("status"), -1)));
	}

	private Object parkingIssue(Req r) {
		if (r.json == null)
			throw new StubStore.Refusal(400, "Missing report");
		return ok("Reported", store.reportParkingIssue(r.j("userId"), intOr(r.j("parkingId"), -1), r.j("message")));
	}

	// ================================================================== referral

	private Object referral(Req r, boolean save) {
		JsonObject o = new JsonObject();
		try {
			StubStore.Referrer ref = store.referrer(r.p("user_id"), r.p("device_id"), r.p("mobile_number"), r.p("mobile_operator"),
					r.p("mobile_plan"), save);
			o.addProperty("status", "success");
			o.addProperty("message", save ? "Your details have been saved" : "Referral details");
			o.addProperty("referral_sucess_count", Integer.toString(ref.successCount));
			o.addProperty("invite_url", r.baseUrl + "invite?referralCode=" + ref.code);
		} catch (StubStore.Refusal refusal) {
			o.addProperty("status", "failure");
			o.addProperty("message", refusal.getMessage());
		}
		return o;
	}
}
