/*
 * Part of the backend server stand-in (NiuBackend): one request as the server sees it — the
 * posted body, the user its token belongs to, the uploaded files — and the reply's desc/token.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Call {
	final Store store;
	final int code;
	final JsonObject body;
	String token;
	/** userID of the caller, null when the request carries no known token */
	String user;
	String desc = "操作成功";
	/** token to put in the reply header instead of the request's */
	String replyToken;
	/** multipart file parameter name -> URLs of the stored files */
	final Map<String, List<String>> files = new LinkedHashMap<String, List<String>>();
	final Map<String, String> bizCodes = new LinkedHashMap<String, String>();

	Call(Store store, int code, JsonObject body) {
		this.store = store;
		this.code = code;
		this.body = body;
	}

	void addFile(String name, String fileName, String contentType, byte[] bytes) {
		List<String> urls = files.get(name);
		if (urls == null) {
			urls = new ArrayList<String>();
			files.put(name, urls);
		}
		urls.add(store.saveUpload(contentType, bytes, fileName));
	}

	String s(String key) {
		return Store.str(body, key);
	}

	/** A required text field. */
	String need(String key, String what) {
		String v = s(key);
		if (Store.empty(v)) throw new Fail(what + "不能为空");
		return v.trim();
	}

	int i(String key, int def) {
		String v = s(key);
		if (Store.empty(v)) return def;
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	boolean b(String key) {
		return Store.bool(body, key);
	}

	boolean has(String key) {
		return body.get(key) != null && !body.get(key).isJsonNull();
	}

	JsonObject o(String key) {
		return Store.obj(body, key);
	}

	JsonArray a(String key) {
		return Store.arr(body, key);
	}

	JsonObject me() {
		return store.get("users", user);
	}

	String myCompanyID() {
		return Store.str(me(), "companyID");
	}

	JsonObject myCompany() {
		return store.get("companies", myCompanyID());
	}

	/** The entity id names, or a Fail naming what is missing. */
	JsonObject found(String table, String idKey, String what) {
		JsonObject o = store.get(table, s(idKey));
		if (o == null) throw new Fail(what + "不存在");
		return o;
	}

	/** URL of the first file uploaded under this parameter name, or null. */
	String fileUrl(String name) {
		List<String> urls = files.get(name);
		return urls == null || urls.isEmpty() ? null : urls.get(0);
	}

	/**
	 * Files named xxxPhotoFileID (xxxFileID) become xxxPhotoUrl (xxxUrl) on the entity, which is how
	 * the app's models name the photo's address.
	 */
	void applyPhotoFiles(JsonObject target) {
		for (Map.Entry<String, List<String>> e : files.entrySet()) {
			String name = e.getKey();
			if (name.endsWith("FileID") && !e.getValue().isEmpty()) {
				target.addProperty(name.substring(0, name.length() - 6) + "Url", e.getValue().get(0));
			}
		}
	}

	/** One page of the list: pageIndex from 0, pageSize (10 when absent; all when <= 0). */
	JsonArray page(List<? extends JsonElement> list) {
		int size = has("pageSize") ? i("pageSize", 10) : 10;
		int index = Math.max(0, i("pageIndex", 0));
		JsonArray out = new JsonArray();
		int from = size <= 0 ? 0 : index * size;
		int to = size <= 0 ? list.size() : Math.min(list.size(), from + size);
		for (int k = from; k < to; k++) out.add(list.get(k));
		return out;
	}

	static JsonObject content(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}
}
