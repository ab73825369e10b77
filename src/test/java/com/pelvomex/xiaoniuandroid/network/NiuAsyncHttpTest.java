package com.pelvomex.xiaoniuandroid.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** NiuAsyncHttp posts the signed form of AbsNiuNetWork's protocol and hands the reply to the caller. */
@RunWith(RobolectricTestRunner.class)
public class NiuAsyncHttpTest {

    private HttpServer server;
    private volatile String path;
    private volatile String body;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            String service = path.substring(path.lastIndexOf('/') + 1);
            byte[] reply = ("{\"header\":{\"token\":\"tk2\"},\"body\":{\"code\":0,\"desc\":\"\",\"content\":\""
                    + service + "\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        Field url = NiuApplication.class.getDeclaredField("_strServiceUrl");
        url.setAccessible(true);
        url.set(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/api/appApi/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A screen that takes its replies with the service code, like SplashScreenActivity. */
    public static class CodeCaller extends ContextWrapper {
        JsonObject result;
        int service = -1;

        CodeCaller() {
            super(NiuApplication.getInstance());
        }

        public void setResultJsonData(JsonObject resultData, int nService) {
            result = resultData;
            service = nService;
        }
    }

    /** A screen with both forms, like UserCenterRegisterActivity (102 captcha, 117 register). */
    public static class BothCaller extends CodeCaller {
        JsonObject plain;

        public void setResultJsonData(JsonObject resultData) {
            plain = resultData;
        }
    }

    @Test
    public void postsSignedFormAndHandsReplyToCaller() throws Exception {
        NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", "tk1");
        CodeCaller caller = new CodeCaller();
        NiuApi.getAllFuncCodebyCurrUser(caller);
        waitFor(() -> caller.result != null);

        assertEquals("/api/appApi/1501", path);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("tk1", form.get("access_token"));
        JsonObject param = JsonParser.parseString(form.get("param")).getAsJsonObject();
        assertEquals("1501", param.getAsJsonObject("header").get("serviceName").getAsString());
        String signContent = "YOUR_SECRET_KEY" + "access_token" + "tk1" + "app_key" + form.get("app_key")
                + "timestamp" + form.get("timestamp") + "version" + form.get("version")
                + "param" + form.get("param") + "YOUR_SECRET_KEY";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(URLEncoder.encode(signContent, "UTF-8").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), form.get("sign"));

        assertEquals(1501, caller.service);
        assertEquals("1501", caller.result.getAsJsonObject("body").get("content").getAsString());
    }

    @Test
    public void callerWithBothFormsGetsLookupsWithCodeAndSubmitsWithout() {
        BothCaller caller = new BothCaller();
        NiuDataParser captcha = new NiuDataParser(102);
        captcha.setData("mobile", "13800000000");
        new NiuAsyncHttp(102, caller).doCommunicate(captcha.getData());
        waitFor(() -> caller.result != null);
        assertEquals(102, caller.service);
        assertNull(caller.plain);

        new NiuAsyncHttp(117, caller).doCommunicate(new NiuDataParser(117), false);
        waitFor(() -> caller.plain != null);
        assertEquals("117", caller.plain.getAsJsonObject("body").get("content").getAsString());
        assertEquals(102, caller.service);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
