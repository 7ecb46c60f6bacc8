// Stand-in for the app's backend: the in-memory data behind StubServer (users, passwords and
// sessions, devices, posts with likes and replies, tags, favourite routes, parking places and their
// reports, referrals, notifications, feedback) and the operations on it. Nothing is canned: every
// answer is built from what earlier requests stored here. All methods are synchronized.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StubStore {

	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Post sources as the app shows them: 1 = the app's own desk, 4 = a user. */
	public static final int SOURCE_OFFICIAL = 1, SOURCE_USER = 4;

	/** Report types (update types), as in the app's report_type_codes / report_type_name_ids. */
	public static final String[] REPORT_TYPES = { "", "Traffic Jam", "Accident", "Road Closed", "Water Logging",
			"Road Work", "Police Check", "Event", "Diversion" };

	/** Point rules: id, category, activity, badge, free points, premium points. Also used to award points. */
	public static final Object[][] POINT_RULES = {
			{ 1, "Reporting", "Post a traffic update", "Reporter", 10.0, 15.0 },
			{ 2, "Reporting", "Reply to an update", "Helper", 5.0, 8.0 },
			{ 3, "Community", "Get a like on your update", "Popular", 1.0, 2.0 },
			{ 4, "Parking", "Report a parking status", "Parking Scout", 5.0, 8.0 },
			{ 5, "Community", "Refer a friend", "Ambassador", 25.0, 40.0 } };
	static final int RULE_POST = 0, RULE_REPLY = 1, RULE_LIKED = 2, RULE_PARKING = 3, RULE_REFERRAL = 4;

	/** Supported cities: id, name, centre. */
	public static final Object[][] CITIES = { { 1, "Mumbai", 19.080126, 72.877609 }, { 2, "Pune", 18.5204, 73.8567 },
			{ 3, "Delhi", 28.6139, 77.2090 } };

	/** Parking status texts by ParkingAvailability ordinal. */
	public static final String[] PARKING_STATUS = { "All", "Available", "Moderately filled", "Full", "Closed", "No status" };
	public static final String[] PARKING_TYPES = { "All", "Street", "Lot", "Private", "Others" };
	public static final String[] PRICE_TYPES = { "All", "Free", "Paid" };

	public static class User {
		public long id;
		public String loginName = "", email = "", mobile = "", password = "", name = "", profilePic = "";
		public String latLng = "", socialPlatform = "", socialHandle = "", city = "Mumbai";
		public double points, timeOnRoad;
		public long kms;
		public final Map<String, String> profile = new LinkedHashMap<String, String>();
	}

	public static class Device {
		public String deviceId, uniqueId, model = "", pushId = "", timeStamp = "", slots = "";
		public boolean pushOn = true;
		public final List<double[]> track = new ArrayList<double[]>();
	}

	public static class Post {
		public long id, userId, parentId;
		public String username = "", profileImg = "", text = "", areaName = "", emoticons = "", city = "Mumbai";
		public double lat, lng;
		public boolean hasLocation, deleted;
		public Date postedOn, modifiedOn;
		public int updateType, source = SOURCE_USER;
		public final List<String> media = new ArrayList<String>();
		/** Liker id to the time of the like, in order. */
		public final LinkedHashMap<Long, Date> likes = new LinkedHashMap<Long, Date>();
	}

	public static class Tag {
		public long userId;
		public String name, area, placeId;
		public double lat, lng;
	}

	public static class FavouriteRoute {
		public String id, userId, deviceId;
		public final Map<String, String> props = new LinkedHashMap<String, String>();
	}

	public static class Parking {
		public int id, status = 5, capacity, type, price;
		public String name, direction, address, remarks, subType = "", days, time;
		public double lat, lng;
		public boolean valet, noParking;
		public String[] vehicles, restrictions;
		public Date statusTime;
		public final List<String[]> reports = new ArrayList<String[]>();
		public final List<String[]> issues = new ArrayList<String[]>();
	}

	public static class Referrer {
		public String userId, deviceId, mobile, operator, plan, code;
		public int successCount;
	}

	public static class Notification {
		public long id, userId, fromUser, updateId;
		public String text, type;
		public Date time;
	}

	public static class Message {
		public String kind, from, contact, text;
		public Date time = new Date();
	}

	final GoogleStandIn google;
	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<String, Long> sessions = new LinkedHashMap<String, Long>();
	final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
	final List<Tag> tags = new ArrayList<Tag>();
	final Map<String, FavouriteRoute> favourites = new LinkedHashMap<String, FavouriteRoute>();
	final Map<Integer, Parking> parkings = new LinkedHashMap<Integer, Parking>();
	final Map<String, Referrer> referrers = new LinkedHashMap<String, Referrer>();
	final List<Notification> notifications = new ArrayList<Notification>();
	final List<Message> messages = new ArrayList<Message>();
	final List<JsonObject> analytics = new ArrayList<JsonObject>();
	final List<String[]> alertSubscriptions = new ArrayList<String[]>();
	final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
	long nextUserId = 1001, nextPostId = 5001, nextNotificationId = 1, nextRouteId = 1, nextRequestId = 1;

	public StubStore(GoogleStandIn google) {
		this.google = google;
		seed();
	}

	/** Starting data: the app's own traffic desk user with two posts, and parking places. */
	private void seed() {
		User desk = new User();
		desk.id = 1000;
		desk.loginName = "trafficdesk";
		desk.name = "Traffic Desk";
		desk.password = UUID.randomUUID().toString();
		users.put(desk.id, desk);
		long now = System.currentTimeMillis();
		Post a = newPost(desk, "Slow traffic towards the airport", 1, 19.0896, 72.8656, "Western Express Highway");
		a.source = SOURCE_OFFICIAL;
		a.postedOn = a.modifiedOn = new Date(now - 40 * 60000L);
		Post b = newPost(desk, "Road work near the station, expect delays", 5, 19.0190, 72.8430, "Dadar West");
		b.source = SOURCE_OFFICIAL;
		b.postedOn = b.modifiedOn = new Date(now - 15 * 60000L);

		addParking(1, "BKC Parking Lot G", 19.0653, 72.8665, 2, 2, 250, "Bandra Kurla Complex, Bandra East", "North of the MMRDA grounds", new String[] { "Car", "Two Wheeler" }, "Mon-Sun", "08:00-23:00", false);
		addParking(2, "Kalina Street Parking", 19.0795, 72.8790, 1, 1, 40, "CST Road, Kalina, Santacruz East", "Along the university gate", new String[] { "Car", "Two Wheeler" }, "Mon-Sat", "09:00-21:00", false);
		addParking(3, "Airport T2 Multilevel Parking", 19.0900, 72.8660, 2, 2, 1200, "Terminal 2, Andheri East", "Opposite departures", new String[] { "Car" }, "Mon-Sun", "00:00-24:00", true);
		addParking(4, "Andheri Station West Pay and Park", 19.1193, 72.8460, 2, 2, 120, "SV Road, Andheri West", "Next to the station exit", new String[] { "Car", "Two Wheeler" }, "Mon-Sun", "06:00-23:00", false);
		addParking(5, "Dadar Kabutarkhana No Parking Zone", 19.0188, 72.8440, 1, 1, 0, "Dr Ambedkar Road, Dadar West", "Near the flower market", new String[] { "Car" }, "Mon-Sun", "00:00-24:00", false);
		parkings.get(5).noParking = true;
		parkings.get(5).restrictions = new String[] { "Towing zone" };
		addParking(6, "Powai Lake Private Parking", 19.1265, 72.9045, 3, 2, 80, "Jogeshwari Vikhroli Link Road, Powai", "Behind the lake garden", new String[] { "Car" }, "Mon-Sun", "07:00-22:00", true);
	}

	private void addParking(int id, String name, double lat, double lng, int type, int price, int capacity, String address,
			String direction, String[] vehicles, String days, String time, boolean valet) {
		Parking p = new Parking();
		p.id = id;
		p.name = name;
		p.lat = lat;
		p.lng = lng;
		p.type = type;
		p.price = price;
		p.capacity = capacity;
		p.address = address;
		p.direction = direction;
		p.vehicles = vehicles;
		p.days = days;
		p.time = time;
		p.valet = valet;
		p.remarks = price == 1 ? "Free parking" : "Paid parking";
		p.restrictions = new String[0];
		parkings.put(id, p);
	}

	// ================================================================== users and sessions

	/** Thrown for a refused request; the message goes back in the envelope's value. */
	public static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int code;

		public Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public synchronized User signUp(String loginName, String mobile, String password, String email) {
		loginName = trim(loginName);
		email = trim(email);
		mobile = trim(mobile);
		if (loginName.isEmpty() || password == null || password.isEmpty())
			throw new Refusal(400, "Please enter a user name and a password");
		if (findUser(loginName) != null || (!email.isEmpty() && findUser(email) != null)
				|| (!mobile.isEmpty() && findUser(mobile) != null))
			throw new Refusal(409, "This user is already registered, please sign in");
		User u = new User();
		u.id = nextUserId++;
		u.loginName = loginName;
		u.name = loginName;
		u.mobile = mobile;
		u.email = email;
		u.password = password;
		users.put(u.id, u);
		return u;
	}

	public synchronized User signIn(String login, String password) {
		User u = findUser(trim(login));
		if (u == null || !u.password.equals(password == null ? "" : password))
			throw new Refusal(401, "Invalid user name or password");
		return u;
	}

	/** Signs in the user of a social account, registering it on first use. */
	public synchronized User socialSignIn(String loginName, String handle, String latLng, String platform) {
		handle = trim(handle);
		platform = trim(platform);
		if (handle.isEmpty())
			throw new Refusal(400, "Missing social account id");
		for (User u : users.values())
			if (u.socialHandle.equals(handle) && u.socialPlatform.equalsIgnoreCase(platform)) {
				if (!trim(latLng).isEmpty())
					u.latLng = latLng;
				return u;
			}
		User u = new User();
		u.id = nextUserId++;
		u.loginName = trim(loginName).isEmpty() ? platform + "-" + handle : trim(loginName);
		u.name = u.loginName;
		u.socialHandle = handle;
		u.socialPlatform = platform;
		u.latLng = trim(latLng);
		u.password = UUID.randomUUID().toString();
		users.put(u.id, u);
		return u;
	}

	public synchronized String newSession(User u) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, u.id);
		return token;
	}

	public synchronized User sessionUser(String token) {
		Long id = token == null ? null : sessions.get(token);
		return id == null ? null : users.get(id);
	}

	/** Sets a new temporary password and keeps the mail that carries it; returns the message. */
	public synchronized String forgotPassword(String login) {
		User u = findUser(trim(login));
		if (u == null)
			throw new Refusal(404, "No account found for " + trim(login));
		u.password = Long.toString(100000 + (long) (Math.random() * 900000));
		Message m = new Message();
		m.kind = "password-reset";
		m.from = "server";
		m.contact = u.email.isEmpty() ? u.mobile : u.email;
		m.text = "Your new password is " + u.password;
		messages.add(m);
		return "A new password has been sent to " + (m.contact.isEmpty() ? "you" : m.contact);
	}

	public synchronized String changePassword(String oldPassword, String newPassword, String login) {
		User u = findUser(trim(login));
		if (u == null)
			throw new Refusal(404, "No account found for " + trim(login));
		if (!u.password.equals(oldPassword))
			throw new Refusal(401, "Your old password is not correct");
		if (newPassword == null || newPassword.isEmpty())
			throw new Refusal(400, "Please enter a new password");
		u.password = newPassword;
		return "Your password has been changed";
	}

	/** Edits a profile: e-mail (payload "Email|x"), mobile, password, picture. */
	public synchronized String editProfile(String login, String mobile, String oldPassword, String newPassword,
			String picLink, String payload, String latLng) {
		User u = findUser(trim(login));
		if (u == null)
			throw new Refusal(404, "No account found for " + trim(login));
		if (newPassword != null && !newPassword.isEmpty()) {
			if (!u.password.equals(oldPassword))
				throw new Refusal(401, "Your old password is not correct");
			u.password = newPassword;
		}
		if (payload != null)
			for (String pair : payload.split(";")) {
				String[] kv = pair.split("\\|", 2);
				if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("Email"))
					u.email = kv[1].trim();
				else if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("Name") && !kv[1].trim().isEmpty())
					u.name = kv[1].trim();
			}
		if (mobile != null && !mobile.trim().isEmpty())
			u.mobile = mobile.trim();
		if (picLink != null && !picLink.trim().isEmpty())
			u.profilePic = picLink.trim();
		if (latLng != null && !latLng.trim().isEmpty())
			u.latLng = latLng.trim();
		return "Your profile has been updated";
	}

	/** Stores profile figures sent as "Key|value;Key|value" (Points, TimeOnRoad, KMS and others). */
	public synchronized void updateProfile(String login, String queryHash) {
		User u = findUser(trim(login));
		if (u == null)
			throw new Refusal(404, "No account found for " + trim(login));
		for (String pair : trim(queryHash).split(";")) {
			String[] kv = pair.split("\\|", 2);
			if (kv.length != 2 || kv[0].trim().isEmpty())
				continue;
			String key = kv[0].trim(), value = kv[1].trim();
			u.profile.put(key, value);
			try {
				if (key.equalsIgnoreCase("Points"))
					u.points = Double.parseDouble(value);
				else if (key.equalsIgnoreCase("TimeOnRoad"))
					u.timeOnRoad = Double.parseDouble(value);
				else if (key.equalsIgnoreCase("KMS"))
					u.kms = Math.round(Double.parseDouble(value));
			} catch (NumberFormatException e) {
				throw new Refusal(400, "Not a number: " + key + "|" + value);
			}
		}
	}

	/** Keeps an uploaded picture, returns its file name (served by StubServer under images/). */
	public synchronized String saveImage(byte[] data, String suggestedName) {
		String ext = suggestedName != null && suggestedName.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
		String name = "img" + (images.size() + 1) + "-" + Long.toHexString(System.nanoTime()) + ext;
		images.put(name, data);
		return name;
	}

	/** A kept picture; a name with the size suffixes the app adds ("x_360_xhdpi.jpg", "x_hdpi.jpg") finds "x.jpg". */
	public synchronized byte[] image(String name) {
		byte[] data = images.get(name);
		if (data == null)
			data = images.get(name.replaceFirst("(_[A-Za-z0-9]+)+(\\.[A-Za-z]+)$", "$2"));
		return data;
	}

	public synchronized void setProfilePicture(String login, String url) {
		User u = findUser(trim(login));
		if (u == null)
			throw new Refusal(404, "No account found for " + trim(login));
		u.profilePic = url;
	}

	/** A user by id, login name, e-mail, mobile or shown name (in that order). */
	public synchronized User findUser(String ref) {
		if (ref == null || ref.trim().isEmpty())
			return null;
		ref = ref.trim();
		try {
			User byId = users.get(Long.parseLong(ref));
			if (byId != null)
				return byId;
		} catch (NumberFormatException e) {
			// not an id
		}
		for (User u : users.values())
			if (u.loginName.equalsIgnoreCase(ref))
				return u;
		for (User u : users.values())
			if (!u.email.isEmpty() && u.email.equalsIgnoreCase(ref))
				return u;
		for (User u : users.values())
			if (!u.mobile.isEmpty() && u.mobile.equals(ref))
				return u;
		for (User u : users.values())
			if (u.name.equalsIgnoreCase(ref))
				return u;
		return null;
	}

	/** The profile as the sign-in parsers read it: [{colname, uservalue}]. */
	public synchronized JsonArray profileColumns(User u) {
		JsonArray a = new JsonArray();
		a.add(column("Name", u.name));
		a.add(column("Points", number(u.points)));
		a.add(column("TimeOnRoad", number(u.timeOnRoad)));
		a.add(column("emailId", u.email));
		a.add(column("mobile", u.mobile));
		a.add(column("profilePic", u.profilePic));
		a.add(column("KMS", Long.toString(u.kms)));
		return a;
	}

	private static JsonObject column(String name, String value) {
		JsonObject o = new JsonObject();
		o.addProperty("colname", name);
		o.addProperty("uservalue", value);
		return o;
	}

	private void award(long userId, int rule) {
		User u = users.get(userId);
		if (u != null)
			u.points += (Double) POINT_RULES[rule][4];
	}

	// ================================================================== devices

	public synchronized Device registerDevice(String deviceId, String model, String pushId, String timeStamp, String slots) {
		if (trim(deviceId).isEmpty())
			throw new Refusal(400, "Missing device id");
		Device d = devices.get(deviceId);
		if (d == null) {
			d = new Device();
			d.deviceId = deviceId;
			d.uniqueId = "D" + (devices.size() + 1) + "-" + Integer.toHexString(deviceId.hashCode());
			devices.put(deviceId, d);
		}
		if (model != null && !model.isEmpty())
			d.model = model;
		if (pushId != null && !pushId.isEmpty())
			d.pushId = pushId;
		if (timeStamp != null)
			d.timeStamp = timeStamp;
		if (slots != null)
			d.slots = slots;
		return d;
	}

	private Device device(String deviceId) {
		Device d = devices.get(deviceId);
		if (d == null)
			d = registerDevice(deviceId, "", "", null, null);
		return d;
	}

	/** Sets ("1"/"0") or, for any other value, reads a device's push alert switch. */
	public synchronized boolean pushAlerts(String deviceId, String onOff) {
		Device d = device(trim(deviceId).isEmpty() ? "unknown" : deviceId);
		if ("1".equals(onOff) || "true".equalsIgnoreCase(onOff))
			d.pushOn = true;
		else if ("0".equals(onOff) || "false".equalsIgnoreCase(onOff))
			d.pushOn = false;
		return d.pushOn;
	}

	public synchronized int recordLocation(String deviceId, double lat, double lng, double timestamp) {
		Device d = device(trim(deviceId).isEmpty() ? "unknown" : deviceId);
		d.track.add(new double[] { lat, lng, timestamp });
		return d.track.size();
	}

	// ================================================================== posts

	private Post newPost(User u, String text, int updateType, double lat, double lng, String area) {
		Post p = new Post();
		p.id = nextPostId++;
		p.userId = u.id;
		p.username = u.name;
		p.profileImg = u.profilePic;
		p.text = text == null ? "" : text;
		p.updateType = updateType;
		p.areaName = area == null ? "" : area;
		if (!Double.isNaN(lat)) {
			p.lat = lat;
			p.lng = lng;
			p.hasLocation = true;
			p.city = cityName(lat, lng);
		} else {
			p.city = u.city;
		}
		p.postedOn = p.modifiedOn = new Date();
		posts.put(p.id, p);
		return p;
	}

	/** A new update or, with a parent id, a reply. The user is found by id or else by name. */
	public synchronized Post compose(String userId, String userName, String text, String latLng, String areaName,
			String emoticon, List<String> mediaUrls, String updateType, String replyToId) {
		User u = findUser(userId);
		if (u == null)
			u = findUser(userName);
		if (u == null)
			throw new Refusal(401, "Please sign in to post");
		if (trim(text).isEmpty() && mediaUrls.isEmpty())
			throw new Refusal(400, "Please write something to post");
		Post parent = null;
		if (!trim(replyToId).isEmpty() && !"0".equals(trim(replyToId))) {
			parent = livePost(replyToId);
			if (parent == null)
				throw new Refusal(404, "The update you reply to no longer exists");
		}
		double[] ll = GoogleStandIn.parseLatLng(latLng);
		int type = 0;
		try {
			type = Integer.parseInt(trim(updateType));
		} catch (NumberFormatException e) {
			type = 0;
		}
		String area = trim(areaName);
		if (area.isEmpty() && ll != null)
			area = google.nearest(ll[0], ll[1]).get(0).area;
		Post p = newPost(u, trim(text), type, ll == null ? Double.NaN : ll[0], ll == null ? 0 : ll[1], area);
		p.emoticons = trim(emoticon);
		p.media.addAll(mediaUrls);
		if (parent != null) {
			p.parentId = parent.id;
			parent.modifiedOn = new Date();
			award(u.id, RULE_REPLY);
			notify(parent.userId, u.id, parent.id, "reply", u.name + " replied to your update");
		} else {
			award(u.id, RULE_POST);
		}
		return p;
	}

	public synchronized Post livePost(String id) {
		try {
			Post p = posts.get(Long.parseLong(trim(id).replace(".0", "")));
			return p == null || p.deleted ? null : p;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Deletes an update of the user (and so its replies from every feed); returns the message. */
	public synchronized String delete(String updateId, String userId) {
		Post p = livePost(updateId);
		if (p == null)
			throw new Refusal(404, "This update no longer exists");
		User u = findUser(userId);
		if (u == null || u.id != p.userId)
			throw new Refusal(403, "You can delete only your own updates");
		p.deleted = true;
		p.modifiedOn = new Date();
		if (p.parentId != 0 && posts.get(p.parentId) != null)
			posts.get(p.parentId).modifiedOn = new Date();
		return "Your update has been deleted";
	}

	/** Likes an update by a user given by id or else by name; returns the new like count. */
	public synchronized int like(String updateId, String userId, String userName) {
		Post p = livePost(updateId);
		User u = liker(p, userId, userName, "like");
		if (!p.likes.containsKey(u.id)) {
			p.likes.put(u.id, new Date());
			p.modifiedOn = new Date();
			if (u.id != p.userId) {
				award(p.userId, RULE_LIKED);
				notify(p.userId, u.id, p.id, "like", u.name + " liked your update");
			}
		}
		return p.likes.size();
	}

	public synchronized int unlike(String updateId, String userId, String userName) {
		Post p = livePost(updateId);
		User u = liker(p, userId, userName, "unlike");
		if (p.likes.remove(u.id) != null)
			p.modifiedOn = new Date();
		return p.likes.size();
	}

	/** The user, given by id or else by name, who likes or unlikes a live update. */
	private User liker(Post p, String userId, String userName, String verb) {
		if (p == null)
			throw new Refusal(404, "This update no longer exists");
		User u = findUser(userId);
		if (u == null)
			u = findUser(userName);
		if (u == null)
			throw new Refusal(401, "Please sign in to " + verb);
		return u;
	}

	public synchronized List<Post> replies(Post parent) {
		List<Post> out = new ArrayList<Post>();
		for (Post p : posts.values())
			if (!p.deleted && p.parentId == parent.id)
				out.add(p);
		return out;
	}

	/** Filter of the feed; fields left null are not applied. */
	public static class FeedQuery {
		public double[] centre;
		public double radiusMeters = 40000;
		public String city;
		public double[] bounds; // minLat, minLng, maxLat, maxLng
		public Long sinceId;
		public boolean newer;
		public int limit = 10;
		public boolean official = true, others = true, mine = true;
		public String search;
		public Date windowFrom, windowTo;
		public Long viewer;
		public String roadArea;
	}

	public static class FeedPage {
		public final List<Post> events = new ArrayList<Post>(), edited = new ArrayList<Post>();
		public final List<Long> deleted = new ArrayList<Long>();
		public long lastUpdateId;
	}

	/**
	 * Top-level updates that pass the filter. With sinceId: newer ones when {@code newer}, else
	 * older ones (load more). Newer pages also list edited and deleted updates of the shown window.
	 */
	public synchronized FeedPage feed(FeedQuery q) {
		FeedPage page = new FeedPage();
		List<Post> all = new ArrayList<Post>(posts.values());
		Collections.reverse(all); // newest first
		for (Post p : all) {
			page.lastUpdateId = Math.max(page.lastUpdateId, p.id);
			if (p.parentId != 0 || !matches(p, q))
				continue;
			// The window comes in whole seconds (the PostedOn the app shows), so the post's time is cut to seconds.
			Date posted = new Date(p.postedOn.getTime() / 1000 * 1000);
			boolean inWindow = q.sinceId != null && p.id <= q.sinceId
					&& (q.windowFrom == null || !posted.before(q.windowFrom))
					&& (q.windowTo == null || !posted.after(q.windowTo));
			if (p.deleted) {
				if (q.newer && inWindow)
					page.deleted.add(p.id);
				continue;
			}
			if (q.sinceId == null || (q.newer && p.id > q.sinceId) || (!q.newer && p.id < q.sinceId)) {
				if (page.events.size() < q.limit)
					page.events.add(p);
			} else if (q.newer && inWindow && p.modifiedOn.after(p.postedOn)) {
				page.edited.add(p);
			}
		}
		return page;
	}

	private boolean matches(Post p, FeedQuery q) {
		if (q.bounds != null)
			if (!p.hasLocation || p.lat < q.bounds[0] || p.lat > q.bounds[2] || p.lng < q.bounds[1] || p.lng > q.bounds[3])
				return false;
		if (q.centre != null && p.hasLocation) {
			if (GoogleStandIn.distance(q.centre[0], q.centre[1], p.lat, p.lng) > q.radiusMeters)
				return false;
		} else if (q.city != null && !q.city.isEmpty() && !p.city.equalsIgnoreCase(q.city)) {
			return false;
		}
		boolean official = p.source != SOURCE_USER;
		boolean mine = q.viewer != null && q.viewer == p.userId;
		if (official ? !q.official : mine ? !q.mine : !q.others)
			return false;
		if (q.search != null && !q.search.trim().isEmpty()) {
			String s = q.search.trim().toLowerCase(Locale.ROOT);
			if (!(p.text + " " + p.areaName + " " + p.username + " " + REPORT_TYPES[typeIndex(p)]).toLowerCase(Locale.ROOT).contains(s))
				return false;
		}
		if (q.roadArea != null && !onRoadArea(p, q.roadArea))
			return false;
		return true;
	}

	/**
	 * Whether a post lies on a road area: a place id or index (1-based, as route answers list them
	 * in roadAreas), a road or an area name; a comma list matches any of its items.
	 */
	boolean onRoadArea(Post p, String roadArea) {
		if (roadArea.contains(",")) {
			for (String one : roadArea.split(","))
				if (!one.trim().isEmpty() && onRoadArea(p, one))
					return true;
			return false;
		}
		String ra = roadArea.trim();
		GoogleStandIn.Place place = google.byId(ra);
		try {
			int idx = Integer.parseInt(ra);
			if (idx >= 1 && idx <= GoogleStandIn.PLACES.size())
				place = GoogleStandIn.PLACES.get(idx - 1);
		} catch (NumberFormatException e) {
			// a name
		}
		if (place != null)
			return (p.hasLocation && GoogleStandIn.distance(p.lat, p.lng, place.lat, place.lng) < 1500)
					|| p.areaName.equalsIgnoreCase(place.road) || p.areaName.equalsIgnoreCase(place.area);
		return p.areaName.equalsIgnoreCase(ra) || (p.hasLocation && google.nearest(p.lat, p.lng).get(0).road.equalsIgnoreCase(ra));
	}

	static int typeIndex(Post p) {
		return p.updateType >= 0 && p.updateType < REPORT_TYPES.length ? p.updateType : 0;
	}

	/** Live alerts (jam, accident, closure, water logging, road work) of the last 3 hours near a point. */
	public synchronized int alertsNear(double lat, double lng, double meters) {
		int n = 0;
		long since = System.currentTimeMillis() - 3 * 3600000L;
		for (Post p : posts.values())
			if (!p.deleted && p.parentId == 0 && p.hasLocation && p.updateType >= 1 && p.updateType <= 5
					&& p.postedOn.getTime() >= since && GoogleStandIn.distance(lat, lng, p.lat, p.lng) <= meters)
				n++;
		return n;
	}

	/** Updates with a location inside a box, newest first. */
	public synchronized List<Post> inBounds(double minLat, double minLng, double maxLat, double maxLng, Date since) {
		List<Post> out = new ArrayList<Post>();
		for (Post p : posts.values())
			if (!p.deleted && p.parentId == 0 && p.hasLocation && p.lat >= minLat && p.lat <= maxLat && p.lng >= minLng
					&& p.lng <= maxLng && (since == null || p.postedOn.after(since)))
				out.add(0, p);
		return out;
	}

	/** A timeline entry as the app's parsers read it, seen by {@code viewer} (may be null). */
	public synchronized JsonObject entry(Post p, Long viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("UpdateId", Long.toString(p.id));
		o.addProperty("SourceUpdateId", Long.toString(p.id));
		User author = users.get(p.userId);
		o.addProperty("Username", author == null ? p.username : author.name);
		o.addProperty("Source", p.source);
		o.addProperty("FromUser", Long.toString(p.userId));
		o.addProperty("PostedOn", format(p.postedOn));
		o.addProperty("ModifiedDate", format(p.modifiedOn));
		o.addProperty("UpdateType", p.updateType);
		// Both feed parsers show "text|place" from TextUpdate; the load-more one would add an AreaName again.
		boolean placed = p.parentId != 0 || p.areaName.isEmpty() || p.text.contains("|");
		o.addProperty("TextUpdate", placed ? p.text : p.text + "|" + p.areaName);
		if (!p.areaName.isEmpty())
			o.addProperty("Area", p.areaName);
		o.addProperty("Location", p.city);
		o.addProperty("Emoticons", p.emoticons);
		o.add("Likes", likes(p, viewer));
		if (p.hasLocation) {
			JsonArray locs = new JsonArray();
			locs.add(p.lat);
			locs.add(p.lng);
			o.add("Locs", locs);
			JsonArray geo = new JsonArray();
			geo.add(locs.deepCopy());
			o.add("GeoLocation", geo);
		}
		o.addProperty("ProfileImg", author == null ? p.profileImg : author.profilePic);
		o.addProperty("RepliesCount", replies(p).size());
		o.addProperty("LikesCount", p.likes.size());
		o.addProperty("isMyOwnPost", viewer != null && viewer == p.userId);
		JsonArray media = new JsonArray();
		for (String m : p.media)
			media.add(m);
		o.add("MediaLinks", media);
		return o;
	}

	/** The likes of an update; the presence-only flags are written only when they hold. */
	public synchronized JsonArray likes(Post p, Long viewer) {
		JsonArray a = new JsonArray();
		for (Map.Entry<Long, Date> like : p.likes.entrySet()) {
			User u = users.get(like.getKey());
			JsonObject l = new JsonObject();
			l.addProperty("FromUser", Long.toString(like.getKey()));
			l.addProperty("Username", u == null ? "" : u.name);
			l.addProperty("ProfileImg", u == null ? "" : u.profilePic);
			l.addProperty("ActivityTime", format(like.getValue()));
			if (viewer != null && viewer == p.userId)
				l.addProperty("isMyOwnPost", true);
			if (viewer != null && viewer.longValue() == like.getKey())
				l.addProperty("isMyOwnActivity", true);
			a.add(l);
		}
		return a;
	}

	// ================================================================== notifications

	private void notify(long toUser, long fromUser, long updateId, String type, String text) {
		if (toUser == fromUser)
			return;
		Notification n = new Notification();
		n.id = nextNotificationId++;
		n.userId = toUser;
		n.fromUser = fromUser;
		n.updateId = updateId;
		n.type = type;
		n.text = text;
		n.time = new Date();
		notifications.add(n);
	}

	public synchronized List<Notification> notificationsFor(long userId, int limit) {
		List<Notification> out = new ArrayList<Notification>();
		for (int i = notifications.size() - 1; i >= 0 && out.size() < limit; i--)
			if (notifications.get(i).userId == userId)
				out.add(notifications.get(i));
		return out;
	}

	public synchronized Notification notification(String id) {
		for (Notification n : notifications)
			if (Long.toString(n.id).equals(trim(id)))
				return n;
		return null;
	}

	// ================================================================== tags and favourite routes

	public synchronized Tag addTag(String userId, String name, String area, double lat, double lng, String placeId) {
		User u = findUser(userId);
		if (u == null)
			throw new Refusal(401, "Please sign in to save a tag");
		if (trim(name).isEmpty())
			throw new Refusal(400, "Please give the tag a name");
		Tag t = null;
		for (Tag old : tags)
			if (old.userId == u.id && old.name.equalsIgnoreCase(name.trim()))
				t = old;
		if (t == null) {
			t = new Tag();
			t.userId = u.id;
			tags.add(t);
		}
		t.name = name.trim();
		t.area = trim(area);
		t.lat = lat;
		t.lng = lng;
		t.placeId = trim(placeId);
		return t;
	}

	public synchronized List<Tag> tagsOf(String userId) {
		User u = findUser(userId);
		List<Tag> out = new ArrayList<Tag>();
		if (u != null)
			for (Tag t : tags)
				if (t.userId == u.id)
					out.add(t);
		return out;
	}

	/** Saves (or with a known preference id, replaces) a favourite route; returns its id. */
	public synchronized String saveFavourite(String userId, String deviceId, String preferenceId, Map<String, String> props) {
		if (trim(userId).isEmpty() && trim(deviceId).isEmpty())
			throw new Refusal(400, "Missing user and device");
		if (!props.containsKey("SOURCE") || !props.containsKey("DESTINATION"))
			throw new Refusal(400, "A route needs a SOURCE and a DESTINATION");
		FavouriteRoute r = favourites.get(trim(preferenceId));
		if (r == null) {
			r = new FavouriteRoute();
			r.id = Long.toString(nextRouteId++);
			favourites.put(r.id, r);
		}
		r.userId = trim(userId);
		r.deviceId = trim(deviceId);
		r.props.clear();
		r.props.putAll(props);
		return r.id;
	}

	public synchronized void deleteFavourite(String userId, String deviceId, String preferenceId) {
		FavouriteRoute r = favourites.get(trim(preferenceId));
		if (r == null)
			throw new Refusal(404, "No such saved route");
		if (!(r.userId.equals(trim(userId)) && !r.userId.isEmpty()) && !(r.deviceId.equals(trim(deviceId)) && !r.deviceId.isEmpty()))
			throw new Refusal(403, "This saved route belongs to someone else");
		favourites.remove(r.id);
	}

	public synchronized List<FavouriteRoute> favouritesOf(String userId, String deviceId) {
		List<FavouriteRoute> out = new ArrayList<FavouriteRoute>();
		for (FavouriteRoute r : favourites.values())
			if ((!r.userId.isEmpty() && r.userId.equals(trim(userId))) || (!r.deviceId.isEmpty() && r.deviceId.equals(trim(deviceId))))
				out.add(r);
		return out;
	}

	// ================================================================== parking

	public static class ParkingQuery {
		public double lat = 19.080126, lng = 72.877609, boundKm = 5;
		public int sinceId, limit = 20, sortBy;
		public List<Integer> types = new ArrayList<Integer>(), prices = new ArrayList<Integer>(), statuses = new ArrayList<Integer>();
		public boolean noParking;
	}

	/**
	 * Parking places within the bound, filtered (no-parking zones only when asked for), sorted as
	 * asked; a page of limit places after the first sinceId (the count the app has already loaded).
	 */
	public synchronized List<Parking> nearbyParking(final ParkingQuery q) {
		List<Parking> out = new ArrayList<Parking>();
		for (Parking p : parkings.values()) {
			if (GoogleStandIn.distance(q.lat, q.lng, p.lat, p.lng) > q.boundKm * 1000)
				continue;
			if (p.noParking && !q.noParking)
				continue;
			if (!anyOrAll(q.types, p.type) || !anyOrAll(q.prices, p.price) || !anyOrAll(q.statuses, p.status))
				continue;
			out.add(p);
		}
		Collections.sort(out, new Comparator<Parking>() {
			public int compare(Parking a, Parking b) {
				if (q.sortBy == 2 && a.status != b.status)
					return Integer.compare(a.status, b.status);
				if (q.sortBy == 0)
					return Integer.compare(a.id, b.id);
				return Double.compare(GoogleStandIn.distance(q.lat, q.lng, a.lat, a.lng), GoogleStandIn.distance(q.lat, q.lng, b.lat, b.lng));
			}
		});
		int from = Math.min(Math.max(q.sinceId, 0), out.size());
		int to = q.limit > 0 ? Math.min(from + q.limit, out.size()) : out.size();
		return new ArrayList<Parking>(out.subList(from, to));
	}

	private static boolean anyOrAll(List<Integer> wanted, int value) {
		return wanted.isEmpty() || wanted.contains(0) || wanted.contains(value);
	}

	public synchronized String reportParking(String userId, int parkingId, int status) {
		Parking p = parkings.get(parkingId);
		if (p == null)
			throw new Refusal(404, "No such parking place");
		if (status < 1 || status >= PARKING_STATUS.length)
			throw new Refusal(400, "Please choose a parking status");
		p.status = status;
		p.statusTime = new Date();
		p.reports.add(new String[] { trim(userId), Integer.toString(status), format(p.statusTime) });
		User u = findUser(userId);
		if (u != null)
			award(u.id, RULE_PARKING);
		return "Thank you, " + p.name + " is now marked " + PARKING_STATUS[status];
	}

	public synchronized String reportParkingIssue(String userId, int parkingId, String message) {
		Parking p = parkings.get(parkingId);
		if (p == null)
			throw new Refusal(404, "No such parking place");
		if (trim(message).isEmpty())
			throw new Refusal(400, "Please describe the issue");
		p.issues.add(new String[] { trim(userId), message.trim(), format(new Date()) });
		return "Thank you, your report about " + p.name + " has been sent";
	}

	public synchronized JsonObject parkingJson(Parking p, double fromLat, double fromLng) {
		JsonObject o = new JsonObject();
		o.addProperty("parkingid", p.id);
		o.addProperty("parkingname", p.name);
		o.add("category", text(PRICE_TYPES[p.price]));
		o.addProperty("direction", p.direction);
		JsonObject position = new JsonObject();
		position.addProperty("type", "point");
		JsonArray coords = new JsonArray();
		coords.add(p.lng);
		coords.add(p.lat);
		position.add("coordinates", coords);
		o.add("position", position);
		o.addProperty("city", cityName(p.lat, p.lng));
		JsonObject info = new JsonObject();
		info.add("type", text(PARKING_TYPES[p.type]));
		info.addProperty("sub_type", p.subType);
		o.add("parking_info", info);
		o.add("vehicle_type", texts(p.vehicles));
		o.addProperty("remarks", p.remarks);
		JsonObject status = text(PARKING_STATUS[p.status]);
		status.addProperty("id", p.status);
		o.add("status", status);
		JsonArray details = new JsonArray();
		JsonObject d = new JsonObject();
		d.addProperty("days", p.days);
		d.addProperty("time", p.time);
		details.add(d);
		o.add("details", details);
		o.addProperty("isValetParking", p.valet);
		o.addProperty("noparking", p.noParking);
		o.addProperty("capacity", p.capacity);
		o.add("restriction_type", texts(p.restrictions));
		o.addProperty("distance", GoogleStandIn.distanceText(GoogleStandIn.distance(fromLat, fromLng, p.lat, p.lng)));
		o.addProperty("address", p.address);
		return o;
	}

	private static JsonObject text(String s) {
		JsonObject o = new JsonObject();
		o.addProperty("text", s);
		return o;
	}

	private static JsonArray texts(String[] list) {
		JsonArray a = new JsonArray();
		for (String s : list)
			a.add(text(s));
		return a;
	}

	// ================================================================== referrals, messages, misc

	/** The referrer of a user or device, made on first use; {@code save} stores the mobile details. */
	public synchronized Referrer referrer(String userId, String deviceId, String mobile, String operator, String plan, boolean save) {
		String key = !trim(userId).isEmpty() ? "u:" + trim(userId) : "d:" + trim(deviceId);
		if (key.equals("d:"))
			throw new Refusal(400, "Missing user and device");
		Referrer r = referrers.get(key);
		if (r == null) {
			r = new Referrer();
			r.userId = trim(userId);
			r.deviceId = trim(deviceId);
			r.code = "R" + (referrers.size() + 1) + Integer.toString(Math.abs(key.hashCode()) % 10000);
			referrers.put(key, r);
		}
		if (save) {
			if (trim(mobile).isEmpty())
				throw new Refusal(400, "Please enter your mobile number");
			r.mobile = trim(mobile);
			r.operator = trim(operator);
			r.plan = trim(plan);
		}
		return r;
	}

	/** Counts a sign-up that came with a referral code. */
	public synchronized void countReferral(String code) {
		for (Referrer r : referrers.values())
			if (r.code.equalsIgnoreCase(trim(code))) {
				r.successCount++;
				User u = findUser(r.userId);
				if (u != null)
					award(u.id, RULE_REFERRAL);
			}
	}

	public synchronized Message message(String kind, String from, String contact, String text) {
		if (trim(text).isEmpty())
			throw new Refusal(400, "Please write a message");
		Message m = new Message();
		m.kind = kind;
		m.from = trim(from);
		m.contact = trim(contact);
		m.text = text.trim();
		messages.add(m);
		return m;
	}

	public synchronized List<Message> messages() {
		return new ArrayList<Message>(messages);
	}

	/**
	 * Keeps the events an analytics upload brings; returns a new device id when one of them carries
	 * none ("g"), else null.
	 */
	public synchronized String analyticsEvents(JsonArray events) {
		String device = null;
		for (int i = 0; i < events.size(); i++) {
			if (!events.get(i).isJsonObject())
				throw new Refusal(400, "An event is not an object");
			JsonObject event = events.get(i).getAsJsonObject();
			analytics.add(event);
			if (!event.has("g"))
				device = "";
		}
		return device == null ? null : "__" + UUID.randomUUID().toString().replace("-", "");
	}

	/** The analytics events received so far, in order. */
	public synchronized List<JsonObject> analyticsEvents() {
		return new ArrayList<JsonObject>(analytics);
	}

	public synchronized int subscribeAlerts(String userId, String trfId, String criteria, String latLng) {
		if (trim(criteria).isEmpty())
			throw new Refusal(400, "Please choose what to be alerted about");
		alertSubscriptions.add(new String[] { trim(userId), trim(trfId), criteria.trim(), trim(latLng) });
		return alertSubscriptions.size();
	}

	public synchronized long nextRequestId() {
		return nextRequestId++;
	}

	/** The supported city nearest a point within 60 km, else that of the nearest shipped place. */
	public static String cityName(double lat, double lng) {
		String best = GoogleStandIn.CITY;
		double bestD = 60000;
		for (Object[] c : CITIES) {
			double d = GoogleStandIn.distance(lat, lng, (Double) c[2], (Double) c[3]);
			if (d < bestD) {
				bestD = d;
				best = (String) c[1];
			}
		}
		return best;
	}

	// ================================================================== helpers

	public static String format(Date d) {
		return new SimpleDateFormat(TIME_FORMAT + ".SSS", Locale.US).format(d);
	}

	public static Date parseTime(String s) {
		if (s == null || s.trim().isEmpty())
			return null;
		try {
			return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(s.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	static String number(double d) {
		return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
	}

	static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}
