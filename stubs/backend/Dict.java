/*
 * Part of the backend server stand-in (NiuBackend): the platform's business dictionary and region
 * table, which the server owns and the app carries a copy of (src/main/res/raw/niu_dict_data.json,
 * read from the directory the server runs in). The app posts codes only (a bank card's bankcode and
 * bankCityCode); the server answers with their names.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

final class Dict {

	static final String FILE = "src/main/res/raw/niu_dict_data.json";

	private static Map<String, String> names;
	private static Map<String, String> regions;

	private static synchronized void load() {
		if (names != null) return;
		names = new HashMap<String, String>();
		regions = new HashMap<String, String>();
		File f = new File(FILE);
		if (!f.isFile()) return;
		try {
			JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonElement m : d.getAsJsonArray("dict")) {
				String module = m.getAsJsonObject().get("module").getAsString();
				for (JsonElement item : m.getAsJsonObject().getAsJsonArray("items")) {
					JsonArray a = item.getAsJsonArray();
					names.put(module + ":" + a.get(0).getAsString(), a.get(1).getAsString());
				}
			}
			for (JsonElement item : d.getAsJsonArray("division")) {
				JsonArray a = item.getAsJsonArray();
				regions.put(a.get(0).getAsString(), a.get(1).getAsString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The name of a dictionary item (e.g. module bank_code), or null. */
	static String name(String module, String code) {
		load();
		return code == null ? null : names.get(module + ":" + code);
	}

	/** A region's name as the app's city picker gives it: province, city, district joined by commas; null if unknown. */
	static String regionName(String code) {
		load();
		if (code == null || code.length() != 6 || !regions.containsKey(code)) return null;
		String province = regions.get(code.substring(0, 2) + "0000");
		if (code.endsWith("0000")) return province;
		String city = regions.get(code.substring(0, 4) + "00");
		if (code.endsWith("00")) return province + "," + city;
		return province + "," + city + "," + regions.get(code);
	}
}
