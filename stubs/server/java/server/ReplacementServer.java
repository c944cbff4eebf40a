// Replacement for the app's server, the video site's get_video_info page and the web pages the
// app opens, which can't be had here. It serves every endpoint the app calls from the data in
// stubs/server/data.json, on this machine's ports 80 (http) and 443 (https), for any host name;
// stubs/server/hosts points the app's host names here. Run alone:
//   see README.md
package server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each accepted connection is read as one HTTP request on a worker thread: the path is decoded
 * with repeated slashes merged, query and form-body parameters are merged with the body's values
 * winning, and the sid cookie selects a Session. route then picks a handler by path, and the
 * handlers build JSON or HTML from data.json. Sessions, uuid-to-user links, viewing histories and
 * pairing codes live only in memory, so a restart forgets them. uuid_login opens a session and
 * sets its cookie; a social login or a pairing then attaches a user, and a later uuid_login with
 * the same uuid picks that user up again.
 */
public class ReplacementServer {

	public static final String DIR = System.getProperty("stevie.server.dir", "stubs/server");
	private static ReplacementServer running;

	public final JSONObject data;
	/** session cookie → session */
	public final Map<String, Session> sessions = Collections.synchronizedMap(new HashMap<String, Session>());
	/** device uuid → the social user it signed in as */
	final Map<String, JSONObject> linkedUsers = Collections.synchronizedMap(new HashMap<String, JSONObject>());
	/** history key (uuid or user id) → channels, most recent first */
	final Map<String, List<JSONObject>> histories = Collections.synchronizedMap(new HashMap<String, List<JSONObject>>());
	/** pairing code → session */
	final Map<String, Session> pairCodes = Collections.synchronizedMap(new HashMap<String, Session>());
	/** the paths asked for, in order */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static class Session {
		public String uuid;
		JSONObject user;
		public String pairCode;

		String history_key() {
			return user != null ? user.optString("id") : uuid;
		}
	}

	ReplacementServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR, "data.json")), StandardCharsets.UTF_8));
	}

	/** Starts the server once in this process; a server already on the ports is used as it is. */
	public static synchronized ReplacementServer start() throws Exception {
		if (running != null) {
			return running;
		}
		ReplacementServer server = new ReplacementServer();
		try {
			InetAddress local = InetAddress.getByName("127.0.0.1");
			server.serve(new ServerSocket(80, 50, local));
			server.serve(ssl_context().getServerSocketFactory().createServerSocket(443, 50, local));
		} catch (BindException e) {
			// If port 80 is taken, neither listener starts here, and if only 443 is, port 80 still
			// answers from this object; either way, requests answered by the other process never
			// reach this object's sessions, requests or reports.
			System.err.println("ReplacementServer: ports taken, using the server already running");
		}
		running = server;
		return server;
	}

	private static SSLContext ssl_context() throws Exception {
		String store = System.getProperty("javax.net.ssl.trustStore");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stevie").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(store)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("ReplacementServer listening on ports 80 and 443");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private final ExecutorService workers = Executors.newCachedThreadPool();

	/** Answers each connection's one request on the socket, in the background. */
	void serve(final ServerSocket listener) {
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					final Socket socket = listener.accept();
					workers.execute(() -> handle(socket));
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** One request and its answer. Paths are taken as sent: "//yt.php" is a path here. */
	static class Exchange {
		String method;
		String target;
		final Map<String, String> requestHeaders = new HashMap<String, String>();
		byte[] body = new byte[0];
		final List<String> responseHeaders = new ArrayList<String>();
		OutputStream out;

		void add_header(String name, String value) {
			responseHeaders.add(name + ": " + value);
		}
	}

	void handle(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			Exchange ex = new Exchange();
			ex.out = s.getOutputStream();
			// Reads exactly one request per connection and sizes its body from Content-Length
			// alone, so a chunked body is not read and no keep-alive is offered; send always
			// answers with Connection: close.
			String[] requestLine = read_line(in).split(" ");
			ex.method = requestLine[0];
			ex.target = requestLine[1];
			for (String line = read_line(in); !line.isEmpty(); line = read_line(in)) {
				int colon = line.indexOf(':');
				ex.requestHeaders.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
			int length = Integer.parseInt(ex.requestHeaders.getOrDefault("content-length", "0"));
			ex.body = in.readNBytes(length);
			try {
				String path = URLDecoder.decode(ex.target.replaceAll("\\?.*", ""), StandardCharsets.UTF_8).replaceAll("/+", "/");
				requests.add(path);
				Map<String, String> params = parse_query(ex.target.contains("?") ? ex.target.substring(ex.target.indexOf('?') + 1) : null);
				params.putAll(parse_query(new String(ex.body, StandardCharsets.UTF_8)));
				String host = ex.requestHeaders.getOrDefault("host", "www.tvapp.example").replaceAll(":.*", "");
				route(ex, host, path, params, sessions.get(cookie(ex, "sid")));
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	static String read_line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("end of stream");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	void route(Exchange ex, String host, String path, Map<String, String> p, Session session) throws Exception {
		String base = "http://" + host + "/";
		if (path.startsWith("/static/")) {
			boolean media = path.endsWith(".mp4");
			// Every .mp4 under /static/ gets the same opener.mp4 and every other static path gets
			// the same placeholder.png, whatever file the path names; opener.mp4 is resolved
			// against the working directory, not DIR.
			send(ex, 200, media ? "video/mp4" : "image/png", Files.readAllBytes(media
					? Paths.get("src/main/res/raw/opener.mp4") : Paths.get(DIR, "placeholder.png")));
			return;
		}
		if (path.startsWith("/post/") || path.startsWith("/c/")) {
			page(ex, path.substring(1), "<p>" + path.substring(1) + "</p>");
			return;
		}
		switch (path) {
			case "/server/services/config.js.php":
				json(ex, config(host));
				return;
			case "/server/android_login/uuid_login.php": {
				Session s = new_session(ex);
				s.uuid = p.get("uuid");
				s.user = linkedUsers.get(s.uuid);
				json(ex, wrap(new JSONObject().put("user", user_json(s, base))));
				return;
			}
			case "/server/android_login/login_by_accses_token/login.php":
				social_login(ex, session, find_user("facebook_token", p.get("access_token"), null, null),
						"error_bad_access_token_facebook", base);
				return;
			case "/server/android_login/twitter_login.php":
				social_login(ex, session, find_user("twitter_token", p.get("oauth_token"), "twitter_secret", p.get("oauth_token_secret")),
						"error_bad_access_token_twitter", base);
				return;
			case "/server/android_login/logout.php":
				if (session != null) {
					sessions.values().remove(session);
					if (session.uuid != null) {
						linkedUsers.remove(session.uuid);
					}
				}
				ex.add_header("Set-Cookie", "sid=deleted; Path=/; Max-Age=0");
				json(ex, wrap(new JSONObject().put("logged_out", true)));
				return;
			case "/server/android_login/pair.php":
				page(ex, "Pair this device", "<p>On your phone open " + base + "server/pair?code=" + pair_code(session)
						+ "&amp;user=&lt;your name&gt;</p><h1>" + pair_code(session) + "</h1>");
				return;
			case "/server/android_login/pair_code.php":
				json(ex, wrap(new JSONObject().put("code", pair_code(session)).put("paired", session != null && session.user != null)));
				return;
			case "/server/pair": {
				Session paired = pairCodes.get(p.get("code"));
				JSONObject user = find_user("username", p.get("user"), null, null);
				if (paired == null || user == null) {
					page(ex, "Pairing failed", "<p>Unknown code or user.</p>");
					return;
				}
				sign_in(paired, user);
				page(ex, "Paired", "<p>Your TV is signed in as " + user.getString("name") + ".</p>");
				return;
			}
			case "/server/twitter/authorize":
			case "/server/twitter/connect":
				twitter_authorize(ex, base, p.get("user"));
				return;
			case "/server/twitter/callback":
			case "/settings":
			case "/help":
				page(ex, path.substring(1), "<p>" + path.substring(1) + "</p>");
				return;
			case "/server/services/user_settings_service.php":
				if (session == null) {
					json(ex, wrap(new JSONObject().put("code", "error_user_not_logged_in")));
				} else {
					json(ex, wrap(settings(session, base)));
				}
				return;
			case "/server/services/guide_service.php":
				json(ex, wrap(guide(session, "true".equals(p.get("vertical")), base)));
				return;
			case "/server/services/user_history_service.php":
				json(ex, new JSONObject().put("description", new JSONArray(history(session))));
				return;
			case "/server/services/playlist_service.php":
				json(ex, program(session, p, base));
				return;
			case "/server/services/stacks_service.php":
				json(ex, wrap(stacks(base)));
				return;
			case "/server/services/search_service.class.php":
				json(ex, wrap(search(p.get("q"), base)));
				return;
			case "/server/services/reporting_service.php":
				reports.add(p);
				json(ex, wrap(new JSONObject().put("recorded", true)));
				return;
			case "/yt.php":
				json(ex, mp4_urls(p.get("watchSource")));
				return;
			case "/get_video_info":
				send(ex, 200, "application/x-www-form-urlencoded", video_info(p.get("video_id")).getBytes(StandardCharsets.UTF_8));
				return;
			default:
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- sessions and users

	Session new_session(Exchange ex) {
		Session s = new Session();
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, s);
		ex.add_header("Set-Cookie", "sid=" + sid + "; Path=/");
		return s;
	}

	void social_login(Exchange ex, Session session, JSONObject user, String error, String base) throws Exception {
		if (user == null) {
			json(ex, wrap(new JSONObject().put("code", error).put("description", new JSONObject())));
			return;
		}
		if (session == null) {
			session = new_session(ex);
		}
		sign_in(session, user);
		json(ex, wrap(new JSONObject().put("user", user_json(session, base))));
	}

	void sign_in(Session session, JSONObject user) {
		session.user = user;
		if (session.uuid != null) {
			linkedUsers.put(session.uuid, user);
		}
	}

	JSONObject find_user(String key, String value, String key2, String value2) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (value != null && value.equals(user.optString(key)) && (key2 == null || user.optString(key2).equals(value2))) {
				return user;
			}
		}
		return null;
	}

	String pair_code(Session session) {
		if (session == null) {
			return "";
		}
		if (session.pairCode == null) {
			session.pairCode = String.valueOf(1000 + pairCodes.size());
			pairCodes.put(session.pairCode, session);
		}
		return session.pairCode;
	}

	JSONObject user_json(Session session, String base) throws JSONException {
		if (session.user != null) {
			return new JSONObject().put("id", session.user.getString("id")).put("name", session.user.getString("name"))
					.put("username", session.user.getString("username")).put("picture", base + "static/u/" + session.user.getString("username") + ".png");
		}
		return new JSONObject().put("id", "uuid-" + session.uuid).put("name", "").put("username", "").put("picture", "");
	}

	JSONObject settings(Session session, String base) throws JSONException {
		return new JSONObject().put("user", user_json(session, base))
				.put("urls", new JSONObject().put("logout", base + "server/android_login/logout.php")
						.put("twitter_authorize", base + "server/twitter/authorize")
						.put("twitter_connect", base + "server/twitter/connect")
						.put("twitter_disconnect", base + "server/twitter/disconnect")
						.put("twitter_remove", base + "server/twitter/remove"))
				.put("startUpVideo", new JSONObject().put("url", base + "static/media/startup.mp4").put("timestamp", 1))
				.put("id0Video", new JSONObject().put("url", base + "static/media/id0.mp4").put("timestamp", 1));
	}

	/** The sign-in page: one link per user; choosing one redirects with that user's token pair. */
	void twitter_authorize(Exchange ex, String base, String username) throws Exception {
		JSONObject user = find_user("username", username, null, null);
		if (user == null) {
			StringBuilder links = new StringBuilder();
			JSONArray users = data.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				String name = users.getJSONObject(i).getString("username");
				links.append("<p><a href=\"").append(base).append("server/twitter/authorize?user=").append(name)
						.append("\">Sign in as ").append(users.getJSONObject(i).getString("name")).append("</a></p>");
			}
			page(ex, "Sign in with Twitter", links.toString());
			return;
		}
		ex.add_header("Location", base + "server/twitter/callback?oauth_token="
				+ enc(user.getString("twitter_token")) + "&oauth_token_secret=" + enc(user.getString("twitter_secret")));
		send(ex, 302, "text/plain", new byte[0]);
	}

	// ---------------------------------------------------------------- content

	JSONObject config(String host) throws JSONException {
		String name = host.substring(0, host.indexOf('.'));
		String base = "http://" + host + "/";
		return new JSONObject().put("host_name", name).put("server_path", base + "server/")
				.put("static_server_path", base + "static/").put("client_path", base + "client/")
				.put("program_static_server_path", base + "static/programs/").put("remote_control_enabled", true)
				.put("help_path", "https://" + name + ".service.example/help")
				.put("settings_path", "https://" + name + ".service.example/settings")
				.put("android_native_youtube", data.optBoolean("android_native_youtube", true))
				.put("watchUrlTemplate", "https://www.youtube.com/watch?v=%s");
	}

	JSONObject channel_data(String code) throws JSONException {
		JSONArray channels = data.getJSONArray("channels");
		for (int i = 0; i < channels.length(); i++) {
			if (channels.getJSONObject(i).getString("code").equals(code)) {
				return channels.getJSONObject(i);
			}
		}
		return null;
	}

	JSONObject channel(JSONObject c, String extraDetails, String name, String base) throws JSONException {
		String code = c.getString("code");
		return new JSONObject().put("code", code).put("extra_details", extraDetails).put("url", code)
				.put("landing_page_url", base + "c/" + code)
				.put("style", new JSONObject().put("name", name).put("guide_image", base + "static/c/" + code + ".png")
						.put("loading_slide_color", c.getString("color"))
						.put("loading_slide_background_color", c.getString("background")));
	}

	JSONObject channel(String code, String base) throws JSONException {
		JSONObject c = channel_data(code);
		return channel(c, "{}", c.getString("name"), base);
	}

	JSONObject search_channel(String q, String base) throws JSONException {
		JSONObject c = new JSONObject().put("code", "search").put("color", "#FFFFFF").put("background", "#000000");
		return channel(c, new JSONObject().put("q", q).toString(), q, base);
	}

	JSONObject guide(Session session, boolean vertical, String base) throws JSONException {
		String type = session != null && session.user != null ? "returningSocial"
				: history(session).isEmpty() ? "firstTimeUUID" : "returningUUID";
		JSONArray template = data.getJSONObject("guides").getJSONArray(vertical ? "vertical" : type);
		JSONArray widgets = new JSONArray();
		for (int i = 0; i < template.length(); i++) {
			JSONObject widget = new JSONObject(template.getJSONObject(i).toString());
			JSONObject d = widget.getJSONObject("data");
			if (d.has("channel")) {
				String code = d.getString("channel");
				d.put("channel", channel(code, base));
				d.put("image", base + "static/c/" + code + ".png");
				d.put("images", new JSONArray().put(base + "static/c/" + code + ".png").put(base + "static/c/" + code + "-2.png"));
			}
			if (d.has("channels")) {
				JSONArray channels = new JSONArray();
				for (int j = 0; j < d.getJSONArray("channels").length(); j++) {
					channels.put(channel(d.getJSONArray("channels").getString(j), base));
				}
				d.put("channels", channels);
			}
			if (widget.getString("type").equals("recentCarousel")) {
				d.put("channels", new JSONArray(history(session)));
			}
			if (d.has("video")) {
				d.put("video", new JSONObject().put("source_id", d.getString("video")));
			}
			if ("help".equals(d.optString("link"))) {
				d.put("link", "https://" + base.replaceAll("http://|\\..*", "") + ".service.example/help");
			}
			widgets.put(widget);
		}
		return new JSONObject().put("type", type).put("widgets", widgets);
	}

	List<JSONObject> history(Session session) {
		List<JSONObject> history = session == null ? null : histories.get(session.history_key());
		return history == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(history);
	}

	void record_history(Session session, JSONObject channel) throws JSONException {
		if (session == null) {
			return;
		}
		List<JSONObject> history = histories.get(session.history_key());
		if (history == null) {
			history = new ArrayList<JSONObject>();
			histories.put(session.history_key(), history);
		}
		for (int i = history.size() - 1; i >= 0; i--) {
			JSONObject old = history.get(i);
			if (old.getString("code").equals(channel.getString("code")) && old.getString("extra_details").equals(channel.getString("extra_details"))) {
				history.remove(i);
			}
		}
		history.add(0, channel);
	}

	static final int BULK_SIZE = 3;

	JSONObject program(Session session, Map<String, String> p, String base) throws JSONException {
		String code = p.get("channel");
		String extraDetails = p.get("extraDetails") == null ? "{}" : p.get("extraDetails");
		int bulkId = Integer.parseInt(p.getOrDefault("bulkId", "0"));
		JSONObject channel;
		List<String> videoIds = new ArrayList<String>();
		if ("search".equals(code)) {
			String q = new JSONObject(extraDetails).optString("q");
			channel = search_channel(q, base);
			JSONArray channels = data.getJSONArray("channels");
			for (int i = 0; i < channels.length(); i++) {
				JSONArray videos = channels.getJSONObject(i).getJSONArray("videos");
				for (int j = 0; j < videos.length(); j++) {
					if (!q.isEmpty() && video_data(videos.getString(j)).getString("name").toLowerCase().contains(q.toLowerCase())) {
						videoIds.add(videos.getString(j));
					}
				}
			}
		} else {
			JSONObject c = channel_data(code);
			if (c == null) {
				return no_content("There is no channel " + code + ". Try one of these:", base);
			}
			if (c.optBoolean("requires_social") && (session == null || session.user == null)) {
				return wrap(new JSONObject().put("code", "error_no_user_social_identity").put("description", new JSONObject()));
			}
			channel = channel(code, base);
			for (int j = 0; j < c.getJSONArray("videos").length(); j++) {
				videoIds.add(c.getJSONArray("videos").getString(j));
			}
		}
		if (videoIds.isEmpty()) {
			return no_content("Nothing to watch on " + channel.getJSONObject("style").getString("name") + ". Try one of these:", base);
		}
		if (bulkId == 0) {
			record_history(session, channel);
		}
		JSONArray videos = new JSONArray();
		for (int i = 0; i < Math.min(BULK_SIZE, videoIds.size()); i++) {
			String id = videoIds.get((bulkId * BULK_SIZE + i) % videoIds.size());
			videos.put(video(id, base));
		}
		String programCode = channel.getString("code") + "-" + bulkId;
		JSONObject program = new JSONObject().put("type", "vod").put("code", programCode).put("channel", channel)
				.put("style", style(channel, base)).put("lists", new JSONObject().put("video", videos));
		return wrap(new JSONObject().put("bulkId", bulkId).put("channel", channel).put("program", program));
	}

	JSONObject no_content(String text, String base) throws JSONException {
		JSONArray suggested = new JSONArray();
		JSONArray channels = data.getJSONArray("channels");
		for (int i = 0; i < channels.length(); i++) {
			JSONObject c = channels.getJSONObject(i);
			if (c.getJSONArray("videos").length() > 0 && !c.optBoolean("requires_social")) {
				suggested.put(channel(c.getString("code"), base));
			}
		}
		return wrap(new JSONObject().put("code", "fatal_failed_to_generate_content")
				.put("description", new JSONObject().put("text", text).put("suggestedChannels", suggested)));
	}

	JSONObject video_data(String id) throws JSONException {
		return data.getJSONObject("videos").getJSONObject(id);
	}

	JSONObject video(String id, String base) throws JSONException {
		JSONObject v = video_data(id);
		JSONObject video = new JSONObject().put("id", id).put("name", v.getString("name")).put("source", "YouTube")
				.put("source_id", id).put("link", "https://www.youtube.com/watch?v=" + id)
				.put("sharer_name", sharer_name(v.getString("sharer"))).put("sharer_picture", sharer_picture(v.getString("sharer"), base))
				.put("social_network", v.getString("social_network")).put("duration", v.getInt("duration"))
				.put("like_count", 0).put("comment_count", v.has("comments") ? v.getJSONArray("comments").length() : 0)
				.put("expand_url", base + "post/" + id);
		if (v.has("share_text")) {
			video.put("share_text", v.getString("share_text"));
		}
		JSONArray comments = new JSONArray();
		JSONArray given = v.optJSONArray("comments");
		for (int i = 0; given != null && i < given.length(); i++) {
			String sharer = given.getJSONObject(i).getString("sharer");
			comments.put(new JSONObject().put("sharer_name", sharer_name(sharer)).put("share_text", given.getJSONObject(i).getString("text"))
					.put("sharer_picture", sharer_picture(sharer, base)));
		}
		return video.put("comments", comments);
	}

	String sharer_name(String sharer) throws JSONException {
		return data.getJSONObject("sharers").getString(sharer);
	}

	JSONObject sharer_picture(String sharer, String base) throws JSONException {
		return new JSONObject().put("square", base + "static/u/" + sharer + ".png").put("big", base + "static/u/" + sharer + "-big.png");
	}

	JSONObject style(JSONObject channel, String base) throws JSONException {
		JSONObject element = new JSONObject().put("title_color", "#FFFFFF").put("title_background_color", "#333333")
				.put("background_color", "#000000").put("color", "#FFFFFF")
				.put("triangle_seperator", base + "static/ui/tri.png").put("sidebar_background_image", base + "static/ui/tex.png");
		JSONObject state = new JSONObject().put("type", "main").put("state_end", new JSONObject().put("reason", "end_data").put("amount", 0))
				.put("side_elements", new JSONArray().put(new JSONObject().put("type", "photos_sidebar").put("items_amount", 2)
						.put("data", new JSONObject().put("type", "photos").put("name", "photos"))
						.put("style", new JSONObject(element.toString()).put("title_text", "Photos"))))
				.put("bottom_elements", new JSONArray().put(new JSONObject().put("type", "birthday_ticker").put("items_amount", 1)
						.put("data", new JSONObject().put("type", "birthdays").put("name", "birthdays"))
						.put("style", new JSONObject(element.toString()).put("title_text", "Birthdays")))
						.put(new JSONObject().put("type", "status_ticker").put("items_amount", 2)
						.put("data", new JSONObject().put("type", "statuses").put("name", "statuses"))
						.put("style", new JSONObject(element.toString()).put("title_text", "Buzz"))));
		JSONObject channelStyle = channel.getJSONObject("style");
		return new JSONObject().put("name", channelStyle.getString("name")).put("waiting_slide_name", "default").put("shufflable", false)
				.put("refresh_url", base + "server/services/stacks_service.php?command=get_stacks&channel=" + enc(channel.getString("code")))
				.put("loading_slide_color", channelStyle.getString("loading_slide_color"))
				.put("loading_slide_background_color", channelStyle.getString("loading_slide_background_color"))
				.put("states", new JSONArray().put(state))
				.put("global_elements", new JSONArray().put(new JSONObject().put("style",
						new JSONObject().put("color", "#FFFFFF").put("full_logo", base + "static/ui/logo.png"))));
	}

	JSONObject stacks(String base) throws JSONException {
		JSONArray stacks = new JSONArray();
		JSONObject given = data.getJSONObject("stacks");
		for (String name : new String[] {"photos", "statuses", "birthdays"}) {
			JSONArray items = new JSONArray();
			JSONArray list = given.getJSONArray(name);
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = new JSONObject(list.getJSONObject(i).toString());
				String sharer = item.getString("sharer");
				item.put("sharer_name", sharer_name(sharer)).put("sharer_picture", sharer_picture(sharer, base))
						.put("picture", base + "static/p/" + item.getString("id") + ".png")
						.put("expand_url", base + "post/" + item.getString("id"));
				items.put(item);
			}
			stacks.put(new JSONObject().put("name", name).put("type", name).put("data", items));
		}
		return new JSONObject().put("stacks", stacks);
	}

	JSONObject search(String q, String base) throws JSONException {
		JSONArray suggested = new JSONArray();
		JSONArray channels = data.getJSONArray("channels");
		String needle = q == null ? "" : q.toLowerCase();
		for (int i = 0; i < channels.length() && !needle.isEmpty(); i++) {
			JSONObject c = channels.getJSONObject(i);
			if (c.getString("name").toLowerCase().contains(needle) || c.getJSONArray("tags").toString().toLowerCase().contains(needle)) {
				suggested.put(channel(c.getString("code"), base));
			}
		}
		return new JSONObject().put("suggestedChannels", suggested).put("inputChannel", search_channel(q == null ? "" : q, base));
	}

	/** The video site's answer: the video's MP4 streams by quality. */
	String video_info(String id) throws JSONException {
		if (id == null || !data.getJSONObject("videos").has(id)) {
			return "status=fail&reason=unknown+video";
		}
		StringBuilder map = new StringBuilder();
		for (String quality : new String[] {"hd720", "medium", "small"}) {
			if (map.length() > 0) {
				map.append(',');
			}
			map.append("quality=").append(quality).append("&type=").append(enc("video/mp4"))
					.append("&url=").append(enc("http://www.tvapp.example/static/media/" + id + "-" + quality + ".mp4"));
		}
		return "status=ok&video_id=" + enc(id) + "&url_encoded_fmt_stream_map=" + enc(map.toString());
	}

	/** yt.php: the stream URLs of a get_video_info answer, by quality. */
	JSONObject mp4_urls(String watchSource) throws JSONException {
		JSONObject urls = new JSONObject();
		String map = watchSource == null ? null : parse_query(watchSource).get("url_encoded_fmt_stream_map");
		if (map != null) {
			for (String stream : map.split(",")) {
				Map<String, String> fields = parse_query(stream);
				if (fields.get("quality") != null && fields.get("url") != null) {
					urls.put(fields.get("quality"), fields.get("url"));
				}
			}
		}
		return urls;
	}

	// ---------------------------------------------------------------- helpers

	static JSONObject wrap(JSONObject description) throws JSONException {
		return new JSONObject().put("description", description);
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static Map<String, String> parse_query(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	static String cookie(Exchange ex, String name) {
		for (String part : ex.requestHeaders.getOrDefault("cookie", "").split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) {
				return kv[1];
			}
		}
		return null;
	}

	static void json(Exchange ex, JSONObject body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void page(Exchange ex, String title, String body) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	static void send(Exchange ex, int status, String type, byte[] body) throws IOException {
		// Reason phrases are coarse: any status below 300 goes out as OK, 300 to 399 as Found and
		// the rest as Error, so a 404 is sent as "404 Error" rather than the standard "Not Found".
		StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status < 300 ? " OK" : status < 400 ? " Found" : " Error") + "\r\n");
		head.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length).append("\r\nConnection: close\r\n");
		for (String header : ex.responseHeaders) {
			head.append(header).append("\r\n");
		}
		ex.out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
		ex.out.write(body);
		ex.out.flush();
	}
}
