/*
 * Stand-in for the backend server's database (part of the NiuBackend stand-in): everything the app
 * posts is kept here in memory, as JSON entities in named tables, for as long as the server runs.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Store {

	/** A captcha "sent" to a mobile for one purpose (bizCode). */
	static final class Captcha {
		final String code, bizCode;
		final long time;

		Captcha(String code, String bizCode) {
			this.code = code;
			this.bizCode = bizCode;
			this.time = System.currentTimeMillis();
		}
	}

	/** A file the app uploaded; served back at its URL. */
	static final class Upload {
		final String contentType;
		final byte[] bytes;

		Upload(String contentType, byte[] bytes) {
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	final String fileBaseUrl;
	/** table name -> id -> entity (insertion order = creation order) */
	private final Map<String, LinkedHashMap<String, JsonObject>> tables = new HashMap<String, LinkedHashMap<String, JsonObject>>();
	final Map<String, String> passwords = new HashMap<String, String>();     // userID -> password
	final Map<String, String> tokens = new HashMap<String, String>();        // token -> userID
	final Map<String, Captcha> captchas = new HashMap<String, Captcha>();    // mobile -> last captcha
	final Map<String, Upload> uploads = new HashMap<String, Upload>();       // file id -> bytes
	String compatibleVersion = NiuBackend.COMPATIBLE_VERSION;               // released app version(s), header.compatibleVersion
	String servedVersions = NiuBackend.COMPATIBLE_VERSION;                  // app versions still answered (others get -98)
	byte[] appPackage;                                                       // the released version's installation package
	private long seq = 100000;

	Store(String fileBaseUrl) {
		this.fileBaseUrl = fileBaseUrl;
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	/** A readable business code, e.g. HY20240101100123 */
	String nextCode(String prefix) {
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++seq);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private LinkedHashMap<String, JsonObject> table(String name) {
		LinkedHashMap<String, JsonObject> t = tables.get(name);
		if (t == null) {
			t = new LinkedHashMap<String, JsonObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** Adds the entity under a new id written to idKey; returns it. */
	JsonObject insert(String table, String idKey, JsonObject entity) {
		String id = nextId();
		entity.addProperty(idKey, id);
		table(table).put(id, entity);
		return entity;
	}

	/**
	 * Pushes a message (MessageInfo: messageType, code, content, params {"id"}) to the channel the user
	 * bound (908), through the push service in this process; without one nothing is sent.
	 */
	void push(String userID, int type, int code, String content, String id) {
		JsonObject u = get("users", userID);
		java.util.function.BiConsumer<String, String> service = NiuBackend.pushService;
		if (service == null || u == null || empty(str(u, "thirdChannelID"))) return;
		JsonObject params = new JsonObject();
		params.addProperty("id", id);
		JsonObject m = new JsonObject();
		m.addProperty("messageType", type);
		m.addProperty("code", code);
		m.addProperty("content", content);
		m.addProperty("params", params.toString());
		m.addProperty("createTime", now());
		service.accept(str(u, "thirdChannelID"), m.toString());
	}

	/** The address of a path of this server (the file base less its FILE_PATH). */
	String serverUrl(String path) {
		return fileBaseUrl.substring(0, fileBaseUrl.length() - NiuBackend.FILE_PATH.length()) + path;
	}

	JsonObject get(String table, String id) {
		return id == null ? null : table(table).get(id);
	}

	JsonObject remove(String table, String id) {
		return id == null ? null : table(table).remove(id);
	}

	List<JsonObject> all(String table) {
		return new ArrayList<JsonObject>(table(table).values());
	}

	List<JsonObject> find(String table, Predicate<JsonObject> filter) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : table(table).values()) {
			if (filter.test(o)) out.add(o);
		}
		return out;
	}

	JsonObject first(String table, Predicate<JsonObject> filter) {
		for (JsonObject o : table(table).values()) {
			if (filter.test(o)) return o;
		}
		return null;
	}

	/** Newest first. */
	static List<JsonObject> newestFirst(List<JsonObject> list) {
		List<JsonObject> out = new ArrayList<JsonObject>(list);
		java.util.Collections.reverse(out);
		return out;
	}

	String userByToken(String token) {
		String userID = tokens.get(token);
		return userID != null && get("users", userID) != null ? userID : null;
	}

	String saveUpload(String contentType, byte[] bytes, String fileName) {
		String id = nextId();
		String ext = "";
		if (fileName != null && fileName.lastIndexOf('.') > 0) ext = fileName.substring(fileName.lastIndexOf('.'));
		uploads.put(id + ext, new Upload(contentType, bytes));
		return fileBaseUrl + id + ext;
	}

	// ---------------------------------------------------------------- JSON helpers

	static String str(JsonObject o, String key) {
		if (o == null) return null;
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) return null;
		if (e.isJsonPrimitive()) return e.getAsString();
		return e.toString();
	}

	static JsonObject obj(JsonObject o, String key) {
		if (o == null) return null;
		JsonElement e = o.get(key);
		return e instanceof JsonObject ? (JsonObject) e : null;
	}

	static JsonArray arr(JsonObject o, String key) {
		if (o == null) return null;
		JsonElement e = o.get(key);
		return e instanceof JsonArray ? (JsonArray) e : null;
	}

	static boolean bool(JsonObject o, String key) {
		String s = str(o, key);
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}

	static double num(JsonObject o, String key) {
		String s = str(o, key);
		if (s == null || s.trim().isEmpty()) return 0;
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean same(String a, String b) {
		return a != null && a.equalsIgnoreCase(b);
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Copies every non-null field of from into to (the posted form over the kept entity). */
	static void merge(JsonObject to, JsonObject from, String... skip) {
		outer:
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			for (String s : skip) if (s.equals(e.getKey())) continue outer;
			if (e.getValue() == null || e.getValue().isJsonNull()) continue;
			to.add(e.getKey(), e.getValue().deepCopy());
		}
	}

	/** Keeps the fields the caller names (for a copy that must not carry the rest). */
	static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		if (from == null) return o;
		for (String k : keys) {
			if (from.get(k) != null && !from.get(k).isJsonNull()) o.add(k, from.get(k).deepCopy());
		}
		return o;
	}

	static JsonArray array(List<? extends JsonElement> list) {
		JsonArray a = new JsonArray();
		for (JsonElement e : list) a.add(e);
		return a;
	}

	static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (a == null) return out;
		for (JsonElement e : a) if (e instanceof JsonObject) out.add((JsonObject) e);
		return out;
	}

	static List<String> strings(JsonElement e) {
		List<String> out = new ArrayList<String>();
		if (e == null || e.isJsonNull()) return out;
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) if (x != null && !x.isJsonNull()) out.add(x.getAsString());
		} else {
			for (String s : e.getAsString().split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
		}
		return out;
	}
}
