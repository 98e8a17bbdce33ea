/*
 * Stand-in for the image-board servers (moebooru, danbooru 1, danbooru 2), the site catalogue and
 * the release feed that the app talks to; not the real servers. It answers the app's requests from
 * the plain data in stubs/booru/data.txt (read relative to the working directory), keeps votes and
 * favourites in memory and draws each image as a solid-colour PNG.
 * Run: java stubs/booru/BooruServer.java PORT. Kinds sit under /moebooru, /danbooru1 and
 * /danbooru2; the root answers every kind's paths too. Binds 127.0.0.1 only.
 */
package booru;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BooruServer {
	static final String[] KINDS = {"moebooru", "danbooru1", "danbooru2"};
	static final String[] IMAGES = {"preview", "sample", "jpeg", "file"};
	static final int[] IMAGE_CAPS = {150, 800, 1600, 1600};
	static final Pattern COMPARE = Pattern.compile("(id|width|height|score):?(>=|<=|>|<|=)?(\\d+)");
	static final Pattern IMAGE = Pattern.compile("/data/(\\d+)_(\\w+)\\.png");

	static class User { long id; String name, password, apiKey; List<String> blacklist; }
	static class Tag { long id; String name; int type; }
	static class Post { long id, created, parent; User uploader; String rating, source; int score, width, height, colour; List<String> tags; }
	static class Artist { long id; String name; List<String> urls; }
	static class Pool { long id; String name, description; User owner; long created, updated; boolean open; List<String> posts; }
	static class Comment { long id, post, created; User author; String body; }
	static class Release { String tag, name, body; long published; }
	static class Fail extends RuntimeException {
		final int status;
		Fail(int status, String reason) { super(reason); this.status = status; }
	}

	final Map<Integer, String> hashKeys = new HashMap<>();
	final List<User> users = new ArrayList<>();
	final Map<String, Tag> tags = new LinkedHashMap<>();
	final Map<Long, Post> posts = new TreeMap<>(Collections.<Long>reverseOrder());
	final List<Artist> artists = new ArrayList<>();
	final List<Pool> pools = new ArrayList<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Release> releases = new ArrayList<>();
	/** user name -> post id -> vote, in the order the votes were cast */
	final Map<String, LinkedHashMap<Long, Integer>> votes = new HashMap<>();
	final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
	HttpServer http;
	ExecutorService executor;

	public static void main(String[] args) throws IOException {
		BooruServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.err.println("Stand-in booru server on http://127.0.0.1:" + server.port());
	}

	/** Starts a server on 127.0.0.1 (port 0: any free port) with the data in stubs/booru/data.txt. */
	public static BooruServer start(int port) throws IOException {
		final BooruServer server = new BooruServer();
		server.load(Files.readAllLines(Paths.get("stubs/booru/data.txt"), StandardCharsets.UTF_8));
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.executor = Executors.newCachedThreadPool();
		server.http.setExecutor(server.executor);
		server.http.createContext("/", ex -> server.handle(ex));
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	void load(List<String> lines) {
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
				case "hashkey": hashKeys.put(Integer.valueOf(f[1]), f[2]); break;
				case "user": {
					User u = new User();
					u.id = Long.parseLong(f[1]); u.name = f[2]; u.password = f[3]; u.apiKey = f[4]; u.blacklist = words(f[5]);
					users.add(u);
					votes.put(u.name, new LinkedHashMap<>());
					break;
				}
				case "tag": tag(f[2]).type = Integer.parseInt(f[3]); tags.get(f[2]).id = Long.parseLong(f[1]); break;
				case "post": {
					Post p = new Post();
					p.id = Long.parseLong(f[1]); p.created = time(f[2]); p.uploader = user(f[3]); p.rating = f[4];
					p.score = Integer.parseInt(f[5]); p.width = Integer.parseInt(f[6]); p.height = Integer.parseInt(f[7]);
					p.parent = Long.parseLong(f[8]); p.colour = Integer.parseInt(f[9], 16); p.source = f[10]; p.tags = words(f[11]);
					for (String t : p.tags) tag(t);
					posts.put(p.id, p);
					break;
				}
				case "artist": {
					Artist a = new Artist();
					a.id = Long.parseLong(f[1]); a.name = f[2]; a.urls = words(f[3]);
					artists.add(a);
					break;
				}
				case "pool": {
					Pool p = new Pool();
					p.id = Long.parseLong(f[1]); p.name = f[2]; p.owner = user(f[3]); p.created = time(f[4]); p.updated = time(f[5]);
					p.open = f[6].equals("1"); p.posts = words(f[7]); p.description = f[8];
					pools.add(p);
					break;
				}
				case "comment": {
					Comment c = new Comment();
					c.id = Long.parseLong(f[1]); c.post = Long.parseLong(f[2]); c.author = user(f[3]); c.created = time(f[4]); c.body = f[5];
					comments.add(c);
					break;
				}
				case "fav": for (String id : words(f[2])) votes.get(f[1]).put(Long.valueOf(id), 3); break;
				case "release": {
					Release r = new Release();
					r.tag = f[1]; r.published = time(f[2]); r.name = f[3]; r.body = f[4];
					releases.add(r);
					break;
				}
				default: throw new IllegalArgumentException("Unknown data line: " + line);
			}
		}
		long next = 0;
		for (Tag t : tags.values()) next = Math.max(next, t.id);
		for (Tag t : tags.values()) if (t.id == 0) t.id = ++next;
	}

	void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		System.err.println(method + " " + ex.getRequestURI());
		int status = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			Map<String, String> params = params(ex.getRequestURI().getRawQuery());
			if (method.equals("POST")) params.putAll(params(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
			String path = ex.getRequestURI().getPath();
			int kind = -1;
			String prefix = "";
			for (int k = 0; k < KINDS.length; k++) {
				if (path.startsWith("/" + KINDS[k] + "/")) {
					kind = k;
					prefix = "/" + KINDS[k];
					path = path.substring(prefix.length());
				}
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String root = "http://" + (host != null ? host : "127.0.0.1:" + port());
			Object answer = answer(method, path, kind, root, prefix, params);
			if (answer instanceof byte[]) {
				out = (byte[]) answer;
				type = "image/png";
			} else if (answer instanceof String) {
				out = ((String) answer).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else {
				out = json(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Fail f) {
			status = f.status;
			out = json(obj("success", false, "reason", f.getMessage())).getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			out = json(obj("success", false, "reason", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		OutputStream body = ex.getResponseBody();
		body.write(out);
		body.close();
	}

	Object answer(String method, String path, int kind, String root, String prefix, Map<String, String> p) {
		String base = root + prefix;
		Matcher image = IMAGE.matcher(path);
		if (image.matches()) return png(post(Long.parseLong(image.group(1))), Arrays.asList(IMAGES).indexOf(image.group(2)));
		if (path.equals("/json/sites.json")) {
			List<Object> sites = new ArrayList<>();
			for (int k = 0; k < KINDS.length; k++) {
				sites.add(obj("site_name", "Stand-in " + KINDS[k], "site_url", root + "/" + KINDS[k],
						"hash_key", hashKeys.get(k), "site_type", k));
			}
			return obj("sites", sites);
		}
		if (path.matches("/repos/[^/]+/[^/]+/releases")) {
			List<Release> list = new ArrayList<>(releases);
			Collections.sort(list, (a, b) -> Long.compare(b.published, a.published));
			List<Object> out = new ArrayList<>();
			for (Release r : list) {
				// Every release is answered at once, with these few fields and an id taken from
				// its place in the data. GitHub's releases endpoint pages its answer, 30 by
				// default, and gives more fields, such as assets and author, with ids of its own.
				out.add(obj("id", releases.indexOf(r) + 1, "tag_name", r.tag, "name", r.name, "body", r.body,
						"draft", false, "prerelease", false, "published_at", iso(r.published),
						"html_url", root + path + "/tag/" + r.tag));
			}
			return out;
		}
		if (path.startsWith("/favorites")) {
			need(kind, "2");
			User u = user(p.get("login"));
			if (u == null || !u.apiKey.equals(p.get("api_key"))) throw new Fail(403, "access denied");
			if (method.equals("POST") && path.equals("/favorites")) {
				vote(u, post(number(p, "post_id", 0)), 3);
				return "You have favorited this post";
			}
			if (method.equals("DELETE") && path.matches("/favorites/\\d+")) {
				vote(u, post(Long.parseLong(path.substring(11))), 0);
				return "You have unfavorited this post";
			}
		}
		switch (path) {
			case "/post.json": {
				need(kind, "0");
				User u = login(p, kind);
				List<Object> list = new ArrayList<>();
				Map<String, Object> types = new TreeMap<>();
				Map<String, Object> userVotes = new LinkedHashMap<>();
				for (Post x : page(find(p.get("tags")), p, 20)) {
					list.add(moebooruPost(x, base));
					for (String t : x.tags) types.put(t, tags.get(t).type);
					if (u != null && vote(u, x) != 0) userVotes.put(String.valueOf(x.id), vote(u, x));
				}
				return obj("posts", list, "tags", types, "votes", userVotes);
			}
			case "/post/index.json": {
				need(kind, "1");
				login(p, kind);
				List<Object> list = new ArrayList<>();
				for (Post x : page(find(p.get("tags")), p, 20)) {
					Map<String, Object> o = obj("id", x.id, "tags", String.join(" ", x.tags),
							"created_at", obj("s", String.valueOf(x.created)),
							"creator_id", x.uploader.id, "author", x.uploader.name, "change", x.id, "source", x.source,
							"score", score(x), "md5", hex("MD5", png(x, 3)), "file_size", png(x, 3).length, "rating", x.rating,
							"has_children", hasChildren(x), "parent_id", x.parent == 0 ? null : x.parent,
							"status", "active", "width", x.width, "height", x.height);
					String site = x.id % 2 == 0 ? base : "";
					image(o, x, site, 3, "file_url", null, null);
					image(o, x, site, 0, "preview_url", "preview_width", "preview_height");
					image(o, x, site, 1, "sample_url", "sample_width", "sample_height");
					list.add(o);
				}
				return list;
			}
			case "/posts.json": {
				need(kind, "2");
				List<Object> list = new ArrayList<>();
				for (Post x : page(find(p.get("tags")), p, 20)) {
					List<String> favs = new ArrayList<>();
					for (User u : favourers(x)) favs.add("fav:" + u.id);
					String[] byType = {"", "", "", "", ""};
					for (String t : x.tags) byType[tags.get(t).type] += (byType[tags.get(t).type].isEmpty() ? "" : " ") + t;
					list.add(obj("id", x.id, "created_at", iso(x.created), "uploader_id", x.uploader.id,
							"uploader_name", x.uploader.name, "source", x.source, "md5", hex("MD5", png(x, 3)), "score", score(x),
							"rating", x.rating, "has_children", hasChildren(x), "parent_id", x.parent == 0 ? null : x.parent,
							"is_flagged", false, "image_width", x.width, "image_height", x.height, "file_size", png(x, 3).length,
							"file_url", "/data/" + x.id + "_file.png", "preview_file_url", "/data/" + x.id + "_preview.png",
							"large_file_url", "/data/" + x.id + "_sample.png",
							"fav_count", favs.size(), "fav_string", String.join(" ", favs),
							"tag_string_general", byType[0], "tag_string_artist", byType[1],
							"tag_string_copyright", byType[3], "tag_string_character", byType[4]));
				}
				return list;
			}
			case "/tag.json":
			case "/tag/index.json":
			case "/tags.json": {
				boolean d2 = path.equals("/tags.json");
				need(kind, d2 ? "2" : "01");
				String name = d2 ? p.get("search[name_matches]") : p.get("name");
				String exact = d2 ? p.get("search[name]") : null;
				String contains = d2 ? null : p.get("name_pattern");
				long typeWanted = number(p, d2 ? "search[category]" : "type", -1);
				final String order = d2 ? p.get("search[order]") : p.get("order");
				List<Tag> found = new ArrayList<>();
				for (Tag t : tags.values()) {
					if ((name == null || like(name, t.name)) && (exact == null || exact.equals(t.name))
							&& (contains == null || t.name.contains(contains)) && (typeWanted < 0 || t.type == typeWanted)
							&& t.id > number(p, "after_id", 0) && (!p.containsKey("id") || t.id == number(p, "id", 0))) {
						found.add(t);
					}
				}
				final Map<String, Integer> counts = counts();
				Collections.sort(found, (a, b) -> "count".equals(order) ? counts.get(b.name) - counts.get(a.name)
						: "date".equals(order) ? Long.compare(b.id, a.id) : a.name.compareTo(b.name));
				List<Object> list = new ArrayList<>();
				for (Tag t : page(found, p, 50)) {
					list.add(d2 ? obj("id", t.id, "name", t.name, "post_count", counts.get(t.name), "category", t.type)
							: obj("id", t.id, "name", t.name, "count", counts.get(t.name), "type", t.type, "ambiguous", false));
				}
				return list;
			}
			case "/artist.json":
			case "/artist/index.json":
			case "/artists.json": {
				boolean d2 = path.equals("/artists.json");
				need(kind, d2 ? "2" : "01");
				String name = p.get(d2 ? "search[name]" : "name");
				final String order = p.get(d2 ? "search[order]" : "order");
				List<Artist> found = new ArrayList<>();
				for (Artist a : artists) if (name == null || like(name, a.name)) found.add(a);
				Collections.sort(found, (a, b) -> "date".equals(order) ? Long.compare(b.id, a.id) : a.name.compareTo(b.name));
				List<Object> list = new ArrayList<>();
				for (Artist a : page(found, p, 50)) {
					List<Object> urls = new ArrayList<>();
					for (String u : a.urls) urls.add(d2 ? obj("url", u) : u);
					list.add(obj("id", a.id, "name", a.name, "urls", urls));
				}
				return list;
			}
			case "/pool.json":
			case "/pool/index.json":
			case "/pools.json": {
				boolean d2 = path.equals("/pools.json");
				need(kind, d2 ? "2" : path.equals("/pool.json") ? "0" : "1");
				String query = p.get(d2 ? "search[name_matches]" : "query");
				final boolean byDate = d2 && "date".equals(p.get("search[order]"));
				List<Pool> found = new ArrayList<>();
				for (Pool x : pools) if (query == null || like(query.replace(' ', '_').toLowerCase(), x.name.toLowerCase())) found.add(x);
				Collections.sort(found, (a, b) -> byDate ? Long.compare(b.created, a.created) : Long.compare(b.updated, a.updated));
				List<Object> list = new ArrayList<>();
				for (Pool x : page(found, p, 20)) {
					Map<String, Object> o = obj("id", x.id, "name", x.name, "user_id", x.owner.id, "is_public", x.open,
							"post_count", x.posts.size());
					if (path.equals("/pool/index.json")) {
						o.put("created_at", obj("s", String.valueOf(x.created * 1000)));
					} else {
						o.put("created_at", iso(x.created));
						o.put("updated_at", iso(x.updated));
						o.put("description", x.description);
					}
					if (d2) o.put("post_ids", String.join(" ", x.posts));
					list.add(o);
				}
				return list;
			}
			case "/pool/show.json": {
				need(kind, "0");
				for (Pool x : pools) {
					if (x.id != number(p, "id", 0)) continue;
					List<Object> list = new ArrayList<>();
					List<Post> members = new ArrayList<>();
					for (String id : x.posts) members.add(post(Long.parseLong(id)));
					for (Post m : page(members, p, 24)) list.add(moebooruPost(m, base));
					return obj("id", x.id, "name", x.name, "created_at", iso(x.created), "updated_at", iso(x.updated),
							"user_id", x.owner.id, "is_public", x.open, "post_count", x.posts.size(),
							"description", x.description, "posts", list);
				}
				throw new Fail(404, "pool not found");
			}
			case "/user.json":
			case "/user/index.json":
			case "/users.json": {
				boolean d2 = path.equals("/users.json");
				need(kind, d2 ? "2" : path.equals("/user.json") ? "0" : "1");
				String name = p.get(d2 ? "search[name]" : "name");
				List<Object> list = new ArrayList<>();
				for (User u : users) {
					if (name != null && !name.equals(u.name)) continue;
					Map<String, Object> o = obj("name", u.name, "id", u.id);
					if (!d2) o.put(path.equals("/user/index.json") ? "blacklisted" : "blacklisted_tags", u.blacklist);
					list.add(o);
				}
				return list;
			}
			case "/post/vote.json": {
				need(kind, "01");
				User u = login(p, kind);
				if (u == null) throw new Fail(403, "access denied");
				Post x = post(number(p, "id", 0));
				int score = (int) number(p, "score", 0);
				vote(u, x, score);
				return obj("success", true, "post_id", x.id, "score", score(x),
						"votes", obj(String.valueOf(x.id), score));
			}
			case "/favorite/list_users.json": {
				need(kind, "0");
				List<String> names = new ArrayList<>();
				for (User u : favourers(post(number(p, "id", 0)))) names.add(u.name);
				return obj("favorited_users", String.join(",", names));
			}
			case "/comment.json": {
				need(kind, "01");
				List<Object> list = new ArrayList<>();
				for (Comment c : comments) {
					if (p.containsKey("post_id") && c.post != number(p, "post_id", 0)) continue;
					list.add(obj("id", c.id, "created_at", iso(c.created), "post_id", c.post, "creator", c.author.name,
							"creator_id", c.author.id, "body", c.body));
				}
				return list;
			}
			default:
				throw new Fail(404, "not found");
		}
	}

	Map<String, Object> moebooruPost(Post x, String base) {
		Map<String, Object> o = obj("id", x.id, "tags", String.join(" ", x.tags), "created_at", x.created,
				"creator_id", x.uploader.id, "author", x.uploader.name, "change", x.id, "source", x.source,
				"score", score(x), "md5", hex("MD5", png(x, 3)), "file_size", png(x, 3).length, "rating", x.rating,
				"has_children", hasChildren(x), "parent_id", x.parent == 0 ? null : x.parent, "status", "active",
				"is_held", false, "is_shown_in_index", true, "width", x.width, "height", x.height);
		image(o, x, base, 3, "file_url", null, null);
		image(o, x, base, 0, "preview_url", "preview_width", "preview_height");
		int[] preview = size(x, 0);
		o.put("actual_preview_width", preview[0]);
		o.put("actual_preview_height", preview[1]);
		image(o, x, base, 1, "sample_url", "sample_width", "sample_height");
		o.put("sample_file_size", png(x, 1).length);
		image(o, x, base, 2, "jpeg_url", "jpeg_width", "jpeg_height");
		o.put("jpeg_file_size", png(x, 2).length);
		return o;
	}

	void image(Map<String, Object> o, Post x, String site, int kind, String url, String width, String height) {
		o.put(url, site + "/data/" + x.id + "_" + IMAGES[kind] + ".png");
		if (width == null) return;
		o.put(width, size(x, kind)[0]);
		o.put(height, size(x, kind)[1]);
	}

	/** The user whose login and password_hash match, null when no login is given. */
	User login(Map<String, String> p, int kind) {
		if (p.get("login") == null) return null;
		User u = user(p.get("login"));
		if (u != null) {
			for (int k = 0; k < 2; k++) {
				if (kind >= 0 && kind != k) continue;
				String filled = hashKeys.get(k).replace("your-password", u.password);
				if (hex("SHA-1", (filled.isEmpty() ? u.password : filled).getBytes(StandardCharsets.UTF_8)).equals(p.get("password_hash"))) return u;
			}
		}
		throw new Fail(403, "access denied");
	}

	static void need(int kind, String kinds) {
		if (kind >= 0 && kinds.indexOf('0' + kind) < 0) throw new Fail(404, "not found");
	}

	/** Posts matching the space-separated query, in its order (newest first by default). */
	synchronized List<Post> find(String query) {
		List<Post> found = new ArrayList<>();
		String order = "";
		String voter = null;
		List<String> terms = new ArrayList<>();
		for (String term : words(query == null ? "" : query)) {
			if (term.startsWith("order:")) order = term.substring(6);
			else terms.add(term);
			if (term.startsWith("vote:") && term.indexOf(':', 5) > 0) voter = term.substring(term.indexOf(':', 5) + 1);
			if (term.startsWith("fav:")) voter = term.substring(4);
		}
		for (Post x : posts.values()) {
			boolean all = true;
			for (String term : terms) all &= term.startsWith("-") == !matches(x, term.replaceFirst("^-", ""));
			if (all) found.add(x);
		}
		final LinkedHashMap<Long, Integer> cast = voter == null ? null : votes.get(user(voter) == null ? "" : user(voter).name);
		final List<Long> voted = cast == null ? null : new ArrayList<>(cast.keySet());
		Comparator<Post> by = null;
		switch (order) {
			case "id": by = (a, b) -> Long.compare(a.id, b.id); break;
			case "score": by = (a, b) -> score(b) - score(a); break;
			case "score_asc": by = (a, b) -> score(a) - score(b); break;
			case "vote": by = voted != null ? (a, b) -> voted.indexOf(b.id) - voted.indexOf(a.id)
					: (a, b) -> favourers(b).size() - favourers(a).size(); break;
			default: break;
		}
		if (by != null) Collections.sort(found, by);
		return found;
	}

	boolean matches(Post x, String term) {
		Matcher m = COMPARE.matcher(term);
		if (m.matches()) {
			long have = m.group(1).equals("id") ? x.id : m.group(1).equals("width") ? x.width
					: m.group(1).equals("height") ? x.height : score(x);
			long want = Long.parseLong(m.group(3));
			String op = m.group(2) == null ? "=" : m.group(2);
			return op.equals(">=") ? have >= want : op.equals("<=") ? have <= want : op.equals(">") ? have > want
					: op.equals("<") ? have < want : have == want;
		}
		if (term.startsWith("rating:")) return term.length() > 7 && x.rating.charAt(0) == term.charAt(7);
		if (term.startsWith("fav:")) return user(term.substring(4)) != null && vote(user(term.substring(4)), x) == 3;
		if (term.matches("vote:-?\\d+:.+")) {
			String[] f = term.split(":", 3);
			return user(f[2]) != null && vote(user(f[2]), x) == Integer.parseInt(f[1]);
		}
		if (term.startsWith("pool:")) {
			for (Pool p : pools) if (String.valueOf(p.id).equals(term.substring(5)) && p.posts.contains(String.valueOf(x.id))) return true;
			return false;
		}
		if (term.startsWith("parent:")) return term.equals("parent:" + x.parent) || term.equals("parent:" + x.id);
		for (String t : x.tags) if (term.indexOf('*') >= 0 ? like(term, t) : term.equals(t)) return true;
		return false;
	}

	/** Glob match with "*" when the pattern has one, else "name contains pattern". */
	static boolean like(String pattern, String name) {
		if (pattern.indexOf('*') < 0) return name.contains(pattern);
		StringBuilder re = new StringBuilder();
		for (String part : pattern.split("\\*", -1)) re.append(re.length() == 0 ? "" : ".*").append(Pattern.quote(part));
		return name.matches(re.toString());
	}

	static <T> List<T> page(List<T> all, Map<String, String> p, int limit) {
		int size = (int) Math.min(Math.max(number(p, "limit", limit), 1), 1000);
		// Only whole page numbers are read. A Danbooru page value such as b1000 or a1000, which
		// Danbooru takes as before or after that id, fails to parse here and gives page 1.
		int from = (int) Math.max(number(p, "page", 1) - 1, 0) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	Map<String, Integer> counts() {
		Map<String, Integer> counts = new HashMap<>();
		for (String name : tags.keySet()) counts.put(name, 0);
		for (Post x : posts.values()) for (String t : x.tags) counts.put(t, counts.get(t) + 1);
		return counts;
	}

	boolean hasChildren(Post x) {
		for (Post other : posts.values()) if (other.parent == x.id) return true;
		return false;
	}

	synchronized int vote(User u, Post x) {
		Integer v = votes.get(u.name).get(x.id);
		return v == null ? 0 : v;
	}

	synchronized void vote(User u, Post x, int score) {
		votes.get(u.name).remove(x.id);
		if (score != 0) votes.get(u.name).put(x.id, score);
	}

	synchronized int score(Post x) {
		int score = x.score;
		for (User u : users) score += vote(u, x);
		return score;
	}

	List<User> favourers(Post x) {
		List<User> out = new ArrayList<>();
		for (User u : users) if (vote(u, x) == 3) out.add(u);
		return out;
	}

	User user(String name) {
		for (User u : users) if (u.name.equals(name)) return u;
		return null;
	}

	Post post(long id) {
		Post x = posts.get(id);
		if (x == null) throw new Fail(404, "post not found");
		return x;
	}

	Tag tag(String name) {
		if (!tags.containsKey(name)) {
			Tag t = new Tag();
			t.name = name;
			tags.put(name, t);
		}
		return tags.get(name);
	}

	/** Width and height of a post's image of the given kind: the post's size, scaled to fit the kind's cap. */
	static int[] size(Post x, int kind) {
		double scale = Math.min(1.0, (double) IMAGE_CAPS[kind] / Math.max(x.width, x.height));
		return new int[] {Math.max(1, (int) Math.round(x.width * scale)), Math.max(1, (int) Math.round(x.height * scale))};
	}

	byte[] png(Post x, int kind) {
		if (kind < 0) throw new Fail(404, "not found");
		final int[] wh = size(x, kind);
		final int rgb = x.colour;
		return pngs.computeIfAbsent(wh[0] + "x" + wh[1] + "#" + rgb, key -> {
			try {
				ByteArrayOutputStream pixels = new ByteArrayOutputStream();
				DeflaterOutputStream z = new DeflaterOutputStream(pixels);
				byte[] row = new byte[1 + wh[0] * 3];
				// First row: "sub" filter, so only its first pixel carries the colour; the others "up" (all zero).
				row[0] = 1;
				row[1] = (byte) (rgb >> 16);
				row[2] = (byte) (rgb >> 8);
				row[3] = (byte) rgb;
				z.write(row);
				row = new byte[row.length];
				row[0] = 2;
				for (int y = 1; y < wh[1]; y++) z.write(row);
				z.finish();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(out);
				d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
				chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(wh[0]).putInt(wh[1]).put(new byte[] {8, 2, 0, 0, 0}).array());
				chunk(d, "IDAT", pixels.toByteArray());
				chunk(d, "IEND", new byte[0]);
				return out.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		d.writeInt(data.length);
		d.write(name);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	static String hex(String algorithm, byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(data)) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static long number(Map<String, String> p, String key, long otherwise) {
		try {
			return p.containsKey(key) ? Long.parseLong(p.get(key).trim()) : otherwise;
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static List<String> words(String s) {
		List<String> out = new ArrayList<>();
		for (String w : s.trim().split("\\s+")) if (!w.isEmpty()) out.add(w);
		return out;
	}

	static SimpleDateFormat utc(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	static long time(String s) {
		try {
			return utc("yyyy-MM-dd HH:mm").parse(s).getTime() / 1000;
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(s, e);
		}
	}

	static String iso(long seconds) {
		return utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date(seconds * 1000));
	}

	static Map<String, String> params(String query) {
		Map<String, String> out = new HashMap<>();
		if (query == null) return out;
		try {
			for (String pair : query.split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return o;
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		json(sb, o);
		return sb.toString();
	}

	static void json(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
				json(sb, String.valueOf(e.getKey()));
				sb.append(':');
				json(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			for (Object item : (Collection<?>) o) {
				if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
				json(sb, item);
			}
			sb.append(']');
		} else if (o instanceof String) {
			sb.append('"');
			for (char c : ((String) o).toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		} else {
			sb.append(o);
		}
	}
}
