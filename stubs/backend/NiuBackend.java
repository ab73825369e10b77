/*
 * Stand-in for the app's backend server (the service behind R.string.service_url, e.g.
 * http://127.0.0.1:18089/api/appApi/<service code>). The real server can't be had; this plain
 * program speaks the same protocol on loopback: it takes the signed form that NiuAsyncHttp and
 * AbsNiuNetWork post (access_token, app_key, sign, timestamp, version, param; multipart when files
 * are attached), checks the signature, keeps what is posted in memory (Store) and answers every
 * query from what it keeps. Replies are {"header":{...},"body":{"code","desc","content"}}.
 * The SMS gateway is stood in for too: a captcha is "sent" by printing it and putting it in the
 * 102 reply's desc (sentCaptcha(mobile) reads it back); so is the payment provider (a page at
 * /pay/<id> that shows what is to pay, unpaid; only a test's own call pay(id) pays it).
 * It also serves the released app package (uploadPackage) where the app downloads its update.
 *
 * Start: NiuBackend.start(port) in a test JVM, or `java backend.NiuBackend [port]` beside the app.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NiuBackend {

	public static final int DEFAULT_PORT = 18089;
	static final String API_PATH = "/api/appApi/";
	static final String FILE_PATH = "/files/";
	/** the released installation package (R.string.soft_upload_path; 1002 names it) */
	static final String DOWNLOAD_PATH = API_PATH + "download/android";
	/** the payment provider's page, stood in for (Finance.payPage; pay(id) pays) */
	static final String PAY_PATH = "/pay/";
	static final String APP_KEY = "YOUR_APP_KEY";
	static final String SECRET_KEY = "YOUR_SECRET_KEY";
	/** versions this server works with when it starts (comma separated); header.compatibleVersion */
	static final String COMPATIBLE_VERSION = "4.2.3";

	/**
	 * The push service, when one runs in this process (the push stand-in plugs itself in when the app
	 * binds): takes a channel id and the message for it. Run alone, there is none and nothing is pushed.
	 */
	public static volatile java.util.function.BiConsumer<String, String> pushService;

	private final HttpServer server;
	private final ExecutorService executor;
	final Store store;
	private final Map<Integer, Service> services = new HashMap<Integer, Service>();

	private NiuBackend(int port) throws IOException {
		store = new Store("http://127.0.0.1:" + port + FILE_PATH);
		Account.register(services);
		Goods.register(services);
		Orders.register(services);
		Fleet.register(services);
		Social.register(services);
		Finance.register(services);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.createContext("/", this::handle);
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.start();
	}

	/** Starts a server with an empty store on 127.0.0.1:port. */
	public static NiuBackend start(int port) {
		try {
			return new NiuBackend(port);
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * The operator releases a new app version: replies name it as the compatible one, so older apps
	 * offer the update; a forced release also stops answering the older versions (-98).
	 */
	public void release(String version, boolean forced) {
		synchronized (store) {
			store.compatibleVersion = version;
			store.servedVersions = forced ? version : store.servedVersions + "," + version;
		}
	}

	/** The operator puts the released version's installation package on the server, at DOWNLOAD_PATH. */
	public void uploadPackage(byte[] apk) {
		synchronized (store) {
			store.appPackage = apk;
		}
	}

	/** A test's own call pays /pay/<payID>, as the payer would at the provider; returns what the page then says. */
	public String pay(String payID) {
		synchronized (store) {
			return Finance.pay(store, payID);
		}
	}

	/** The last captcha "sent by SMS" to this mobile (what the 102 reply's desc says), or null. */
	public String sentCaptcha(String mobile) {
		synchronized (store) {
			Store.Captcha c = store.captchas.get(mobile);
			return c == null ? null : c.code;
		}
	}

	/**
	 * Stands in for the company's web console, where a company sets up custom form fields: adds a
	 * field (ExpansionFieldInfo) of fieldType to the company's forms of documentType, with the
	 * options of a choice field. Returns the field's id.
	 */
	public String addExpansionField(String companyID, String documentType, String fieldName, long fieldType,
			String... options) {
		synchronized (store) {
			JsonObject f = new JsonObject();
			f.addProperty("companyID", companyID);
			f.addProperty("documentType", documentType);
			f.addProperty("fieldName", fieldName);
			f.addProperty("fieldType", fieldType);
			f.addProperty("isEmpty", 0);
			com.google.gson.JsonArray enums = new com.google.gson.JsonArray();
			for (String option : options) {
				JsonObject e = new JsonObject();
				e.addProperty("fieldEnumID", store.nextId());
				e.addProperty("fieldEnumValue", option);
				enums.add(e);
			}
			f.add("arrFieldEnumInfo", enums);
			return Store.str(store.insert("expansionFields", "expansionFieldID", f), "expansionFieldID");
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("backend stand-in listening on http://127.0.0.1:" + port + API_PATH + "<code>");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(FILE_PATH)) {
				Store.Upload up;
				synchronized (store) {
					up = store.uploads.get(path.substring(FILE_PATH.length()));
				}
				if (up == null) {
					send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, up.contentType, up.bytes);
				}
				return;
			}
			if (path.equals(DOWNLOAD_PATH) && "GET".equalsIgnoreCase(ex.getRequestMethod())) {
				byte[] apk;
				synchronized (store) {
					apk = store.appPackage;
				}
				if (apk == null) {
					send(ex, 404, "text/plain", "no package".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/vnd.android.package-archive", apk);
				}
				return;
			}
			if (path.startsWith(PAY_PATH)) {
				String result;
				synchronized (store) {
					result = Finance.payPage(store, path.substring(PAY_PATH.length()));
				}
				send(ex, 200, "text/html;charset=UTF-8", ("<html><body><h3>" + result + "</h3></body></html>")
						.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (!path.startsWith(API_PATH) || !"POST".equalsIgnoreCase(ex.getRequestMethod())) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			int code;
			try {
				code = Integer.parseInt(path.substring(API_PATH.length()));
			} catch (NumberFormatException e) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] raw = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> form = new LinkedHashMap<String, String>();
			List<Part> files = new ArrayList<Part>();
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				parseMultipart(raw, type, form, files);
			} else {
				parseUrlEncoded(new String(raw, StandardCharsets.UTF_8), form);
			}
			JsonObject reply = serve(code, form, files);
			send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JsonObject serve(int code, Map<String, String> form, List<Part> files) {
		String token = form.get("access_token");
		if (token == null) token = "";
		String param = form.get("param");
		JsonObject reqHeader = null;
		JsonElement body = JsonNull.INSTANCE;
		try {
			JsonObject jsonParam = JsonParser.parseString(param).getAsJsonObject();
			reqHeader = jsonParam.get("header") instanceof JsonObject ? jsonParam.getAsJsonObject("header") : null;
			if (jsonParam.get("body") != null) body = jsonParam.get("body");
		} catch (RuntimeException e) {
			// bad or missing param: refused below
		}
		JsonElement privateField = reqHeader == null ? JsonNull.INSTANCE : reqHeader.get("privateField");
		synchronized (store) {
			Call call = new Call(store, code, body instanceof JsonObject ? (JsonObject) body : new JsonObject());
			JsonElement content = JsonNull.INSTANCE;
			int result;
			String desc;
			try {
				if (reqHeader == null) throw new Fail(-1, "请求参数错误");
				if (!APP_KEY.equals(form.get("app_key")) || !sign(token, form).equals(form.get("sign"))) {
					throw new Fail(-1, "签名校验失败");
				}
				String serviceName = reqHeader.get("serviceName") == null || reqHeader.get("serviceName").isJsonNull()
						? null : reqHeader.get("serviceName").getAsString();
				if (!String.valueOf(code).equals(serviceName)) throw new Fail(-1, "接口名与请求地址不符");
				// the download address (1002) is given to every version, so an old app can update
				if (code != 1002 && !java.util.Arrays.asList(store.servedVersions.split(",")).contains(String.valueOf(form.get("version")))) {
					throw new Fail(-98, "您的版本过低，请升级到最新版本");
				}
				Service service = services.get(code);
				if (service == null) throw new Fail(-1, "未知的接口：" + code);
				call.token = token;
				call.user = token.isEmpty() ? null : store.userByToken(token);
				if (!Account.PUBLIC.contains(code) && call.user == null) {
					throw new Fail(-99, "登录已失效，请重新登录");
				}
				for (Part p : files) call.addFile(p.name, p.fileName, p.contentType, p.bytes);
				for (Map.Entry<String, String> e : form.entrySet()) {
					if (e.getKey().endsWith("_bizCode")) call.bizCodes.put(e.getKey(), e.getValue());
				}
				JsonElement r = service.call(call);
				content = r == null ? JsonNull.INSTANCE : r;
				result = 0;
				desc = call.desc;
			} catch (Fail f) {
				result = f.code;
				desc = f.getMessage();
			} catch (RuntimeException e) {
				// a request the handlers did not foresee: refused, and logged for whoever runs the server
				e.printStackTrace();
				result = -1;
				desc = "服务器处理失败：" + e;
			}
			JsonObject header = new JsonObject();
			header.addProperty("serviceName", String.valueOf(code));
			header.addProperty("token", call.replyToken != null ? call.replyToken : token);
			header.addProperty("compatibleVersion", store.compatibleVersion);
			header.add("privateField", privateField == null ? JsonNull.INSTANCE : privateField);
			header.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
			JsonObject replyBody = new JsonObject();
			replyBody.addProperty("code", result);
			replyBody.addProperty("desc", desc);
			replyBody.add("content", content);
			JsonObject reply = new JsonObject();
			reply.add("header", header);
			reply.add("body", replyBody);
			return reply;
		}
	}

	/** The request signature, computed as AbsNiuNetWork / NiuAsyncHttp compute it. */
	static String sign(String token, Map<String, String> form) {
		String content = SECRET_KEY
				+ (token.isEmpty() ? "" : "access_token" + token)
				+ "app_key" + form.get("app_key")
				+ "timestamp" + form.get("timestamp")
				+ "version" + form.get("version")
				+ "param" + form.get("param")
				+ SECRET_KEY;
		try {
			content = URLEncoder.encode(content, "UTF-8");
			byte[] md5 = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void parseUrlEncoded(String text, Map<String, String> form) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** One multipart part that carries a file. */
	private static final class Part {
		String name, fileName, contentType;
		byte[] bytes;
	}

	private static void parseMultipart(byte[] raw, String type, Map<String, String> form, List<Part> files) {
		int b = type.indexOf("boundary=");
		if (b < 0) return;
		String boundary = type.substring(b + 9).trim();
		if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.indexOf('"', 1));
		int semi = boundary.indexOf(';');
		if (semi >= 0) boundary = boundary.substring(0, semi);
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(raw, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
			start += 2; // CRLF after the delimiter
			int next = indexOf(raw, delim, start);
			if (next < 0) break;
			int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > next) break;
			String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = next - 2; // CRLF before the next delimiter
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(raw, dataStart, data, 0, data.length);
			String name = headerValue(headers, "name");
			String fileName = headerValue(headers, "filename");
			if (name != null) {
				if (fileName == null) {
					form.put(name, new String(data, StandardCharsets.UTF_8));
				} else {
					Part p = new Part();
					p.name = name;
					p.fileName = fileName;
					p.bytes = data;
					p.contentType = "application/octet-stream";
					for (String line : headers.split("\r\n")) {
						if (line.toLowerCase().startsWith("content-type:")) p.contentType = line.substring(13).trim();
					}
					files.add(p);
				}
			}
			pos = next;
		}
	}

	private static String headerValue(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) continue;
			for (String item : line.split(";")) {
				item = item.trim();
				if (item.startsWith(key + "=")) {
					String v = item.substring(key.length() + 1);
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
					return v;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
