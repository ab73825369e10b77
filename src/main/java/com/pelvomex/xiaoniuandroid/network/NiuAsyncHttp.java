package com.pelvomex.xiaoniuandroid.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.pelvomex.xiaoniuandroid.activity.LoadingActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.services.NiuServiceUpdate;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.entity.ByteArrayEntity;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 联网请求：按接口号把请求参数签名后 POST 到服务器，返回包交给调用者的 setResultJsonData
 * 调用者（界面、碎片、适配器……）声明 setResultJsonData(JsonObject) 或 setResultJsonData(JsonObject, int)
 */
public class NiuAsyncHttp extends AsyncHttpClient {

	private static final String TAG = "NiuAsyncHttp";

	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	public static final String VERSION = "4.2.3";

	/**
	 * 同时声明两种 setResultJsonData 的调用者：这些接口号的返回包交给带接口号的形式，其余交给不带接口号的形式
	 */
	private static final int[] SERVICES_WITH_CODE = {98, 102, 215, 402, 607, 611, 801, 2020, 2080, 3010,
			4080, 5000, 5010, 5030, 6010, 7060, 7070, 7080};

	/**
	 * 列表界面的翻页请求（带 privateField）由它不带接口号的形式处理
	 */
	private static final String LIST_ACTIVITY = "com.pelvomex.xiaoniuandroid.activity.NiuListActivity";

	private static final java.util.concurrent.atomic.AtomicInteger IN_FLIGHT = new java.util.concurrent.atomic.AtomicInteger();// 已发出、返回包还未交给调用者的请求数

	private int _nService = -1;// 接口号

	private Object _caller = null;// 调用者

	private String _strPrivateField = null;

	/**
	 * 已发出、返回包还未交给调用者的请求数
	 */
	public static int getRequestsInFlight() {
		return IN_FLIGHT.get();
	}

	/**
	 * 每个请求（本类和 AbsNiuNetWork 的）计入在途数，返回包和结束消息交给主线程之后减去
	 */
	@Override
	protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
		IN_FLIGHT.incrementAndGet();
		return new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler) {
			@Override
			public void onPostProcessRequest(AsyncHttpRequest request) {
				IN_FLIGHT.decrementAndGet();
			}
		};
	}

	public NiuAsyncHttp(int nService) {
		this(nService, null);
	}

	public NiuAsyncHttp(int nService, Object caller) {
		super();
		_nService = nService;
		_caller = caller;
	}

	/**
	 * 联网POST
	 * @param objData 请求参数（NiuDataParser.getData()）
	 */
	public void doCommunicate(Object objData) {
		doCommunicate(objData, null);
	}

	/**
	 * 联网POST
	 * @param objData 请求参数
	 * @param strPrivateField 私有字段，服务器在返回包头原样带回（如 LOAD_NEW_DATA / LOAD_HIS_DATA）
	 */
	public void doCommunicate(Object objData, String strPrivateField) {
		if (objData instanceof NiuDataParser) {
			doCommunicate((NiuDataParser) objData);
			return;
		}
		_strPrivateField = strPrivateField;
		String strParam = buildParam(objData, strPrivateField);
		Map<String, String> hmForm = buildForm(strParam);
		StringBuilder sbEntity = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : hmForm.entrySet()) {
				if (sbEntity.length() > 0) sbEntity.append("&");
				sbEntity.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String strUrl = NiuApplication.getServiceUrl(_nService);
		Log.d(TAG, strUrl + " " + strParam);
		post(null, strUrl, new ByteArrayEntity(sbEntity.toString().getBytes()),
				"application/x-www-form-urlencoded;charset=UTF-8", new NiuResponseHandler());
	}

	/**
	 * 联网POST，带附件时以 multipart 表单上传附件
	 */
	public void doCommunicate(NiuDataParser niuDataParser) {
		ArrayList<NiuFileInfo> arrFiles = niuDataParser.getAttachmentFiles();
		if (arrFiles == null || arrFiles.size() == 0) {
			doCommunicate(niuDataParser.getData(), null);
			return;
		}
		_strPrivateField = null;
		String strParam = buildParam(niuDataParser.getData(), null);
		RequestParams params = new RequestParams();
		for (Map.Entry<String, String> entry : buildForm(strParam).entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		// 同名的附件作为同一个参数的多个文件上传，文件的图片UpCode 以 参数名_bizCode 上传
		LinkedHashMap<String, ArrayList<File>> hmFiles = new LinkedHashMap<String, ArrayList<File>>();
		for (NiuFileInfo fileInfo : arrFiles) {
			if (fileInfo == null || TextUtils.isEmpty(fileInfo.getFilePath())) continue;
			File file = new File(fileInfo.getFilePath());
			if (!file.exists()) continue;
			if (!hmFiles.containsKey(fileInfo.getParamName())) {
				hmFiles.put(fileInfo.getParamName(), new ArrayList<File>());
				params.put(fileInfo.getParamName() + "_bizCode", String.valueOf(fileInfo.getBizCode()));
			}
			hmFiles.get(fileInfo.getParamName()).add(file);
		}
		try {
			for (Map.Entry<String, ArrayList<File>> entry : hmFiles.entrySet()) {
				params.put(entry.getKey(), entry.getValue().toArray(new File[0]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.setForceMultipartEntityContentType(true);
		String strUrl = NiuApplication.getServiceUrl(_nService);
		Log.d(TAG, strUrl + " " + strParam + " files:" + hmFiles.keySet());
		post(null, strUrl, params, new NiuResponseHandler());
	}

	/**
	 * 联网POST
	 * @param bFlag 调用者都传 false，按普通请求发送
	 */
	public void doCommunicate(NiuDataParser niuDataParser, boolean bFlag) {
		doCommunicate(niuDataParser);
	}

	/**
	 * 请求包：{"header":{serviceName,userAgent,privateField},"body":{...}}
	 */
	private String buildParam(Object objData, String strPrivateField) {
		Gson gson = new Gson();
		JsonObject jsonParam = new JsonObject();
		JsonObject jsonHeader = new JsonObject();
		jsonHeader.addProperty("serviceName", NiuApplication.getServiceName(_nService));
		jsonHeader.addProperty("userAgent", "android");
		jsonHeader.addProperty("privateField", strPrivateField);
		jsonParam.add("header", jsonHeader);

		JsonObject jsonBody = null;
		if (objData instanceof Map) {
			Map<String, Object> hmData = (Map<String, Object>) objData;
			if (hmData.size() > 0) {
				jsonBody = new JsonObject();
				for (Map.Entry<String, Object> entry : hmData.entrySet()) {
					Object value = entry.getValue();
					// 输入框内容等按文本发送
					if (value instanceof CharSequence && !(value instanceof String)) {
						value = value.toString();
					}
					jsonBody.add(entry.getKey(), value == null ? null : gson.toJsonTree(value));
				}
			}
		}
		jsonParam.add("body", jsonBody);
		return jsonParam.toString();
	}

	/**
	 * 签名后的表单：access_token, app_key, sign, timestamp, version, param
	 * sign = MD5( URLEncode( secret [access_token+token] app_key+key timestamp+ts version+ver param+json secret ) )
	 */
	private Map<String, String> buildForm(String strParam) {
		String strTimestamp = System.currentTimeMillis() + "";
		String strToken = getToken();
		String strSignContent = SECRET_KEY +
				(!TextUtils.isEmpty(strToken) ? ("access_token" + strToken) : "") +
				"app_key" + APP_KEY +
				"timestamp" + strTimestamp +
				"version" + VERSION +
				"param" + strParam +
				SECRET_KEY;
		try {
			strSignContent = URLEncoder.encode(strSignContent, "UTF-8");
		} catch (Exception e) {
		}
		LinkedHashMap<String, String> hmForm = new LinkedHashMap<String, String>();
		hmForm.put("access_token", TextUtils.isEmpty(strToken) ? "" : strToken);
		hmForm.put("app_key", APP_KEY);
		hmForm.put("sign", Utils.encryption32(strSignContent));
		hmForm.put("timestamp", strTimestamp);
		hmForm.put("version", VERSION);
		hmForm.put("param", strParam);
		return hmForm;
	}

	// 保存的登录令牌，未保存时用当前会话的令牌
	private String getToken() {
		NiuApplication app = NiuApplication.getInstance();
		String strToken = app.getSharedPreferencesUtils().loadStringSharedPreference("token");
		if (TextUtils.isEmpty(strToken)) {
			strToken = app.getServiceToken();
		}
		return strToken;
	}

	/**
	 * 把返回包交给调用者；联网失败时交给调用者 null
	 */
	private void handOver(JsonObject jsonResult) {
		if (_caller == null) return;
		if (_nService == 1002) {
			startUpdate(jsonResult);
			return;
		}
		Method replyHandler = findMethod(_caller.getClass(), JsonObject.class);
		Method replyWithServiceHandler = findMethod(_caller.getClass(), JsonObject.class, int.class);
		try {
			if (replyWithServiceHandler != null && (replyHandler == null || isReplyWithService())) {
				replyWithServiceHandler.invoke(_caller, jsonResult, _nService);
			} else if (replyHandler != null) {
				replyHandler.invoke(_caller, jsonResult);
			}
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) throw (RuntimeException) cause;
			if (cause instanceof Error) throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 1002（ViewUtils.getDownloadUrl）的返回包：成功时打开下载中界面，由 NiuServiceUpdate 下载 getSoftUploadUrl() 的安装包，交给系统安装
	 */
	private void startUpdate(JsonObject jsonResult) {
		Activity activity = (Activity) _caller;
		JsonObject jsonBody = jsonResult == null ? null : jsonResult.getAsJsonObject("body");
		if (jsonBody == null || jsonBody.get("code").getAsInt() < 0) {
			ViewUtils.alertMessage(activity, jsonBody);
			return;
		}
		activity.startActivity(new Intent(activity, LoadingActivity.class));
		activity.startService(new Intent(activity, NiuServiceUpdate.class));
	}

	private boolean isReplyWithService() {
		if (_strPrivateField != null) {
			try {
				if (Class.forName(LIST_ACTIVITY).isInstance(_caller)) return false;
			} catch (ClassNotFoundException e) {
			}
		}
		return Arrays.binarySearch(SERVICES_WITH_CODE, _nService) >= 0;
	}

	private static Method findMethod(Class<?> cls, Class<?>... types) {
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod("setResultJsonData", types);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
			}
		}
		return null;
	}

	/**
	 * 回调在主线程执行
	 */
	private class NiuResponseHandler extends AsyncHttpResponseHandler {

		NiuResponseHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			JsonObject jsonObject = null;
			try {
				JsonElement element = new JsonParser().parse(new String(responseBody, "UTF-8"));
				if (element instanceof JsonObject) jsonObject = (JsonObject) element;
			} catch (Exception e) {
				Log.e(TAG, "Service:" + _nService + " " + e.getMessage());
			}
			handOver(jsonObject);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Log.e(TAG, "Service:" + _nService + " statusCode:" + statusCode + " Message:"
					+ (error == null ? null : error.getMessage()));
			handOver(null);
		}
	}
}
