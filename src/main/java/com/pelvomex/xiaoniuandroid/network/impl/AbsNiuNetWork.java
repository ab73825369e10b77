/*
 * Sends signed, form-encoded POST requests for a numbered service and hands the JSON reply to a
 * listener. doCommunicate calls doPost, which looks up the URL and service name for the service
 * ID, sets the form content type and posts the entity from buildParams. buildParams joins a header
 * and a body, built from a map or a list of maps, into one param JSON. It signs that JSON with a
 * timestamp and the saved token, then form-encodes it. AbsNiuAsyncHttpResponseHandler parses the
 * reply into a JsonObject, or null, for the listener.
 */
package com.pelvomex.xiaoniuandroid.network.impl;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.interf.DataListener;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.network.handlers.RespHandler;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 网络以及数据封装
 */
public abstract class AbsNiuNetWork<T, D> extends NiuAsyncHttp {
	/**
	 * The service ID picks the URL and service name from NiuApplication and, for 603, the body key
	 * used for list data.
	 */
	private int _nService = -1;
	/**
	 * Subclass constructors assign this.
	 */
	public RespHandler<T, D> mRespHandler;

	private static final String TAG = "自定义----->";

	public AbsNiuNetWork(int nService) {
		super(nService);
		_nService = nService;
	}

	/**
	 * 联网POST
	 */
	public void doCommunicate(DataListener<JsonObject> listener,Object objData) {
		// Passes a null privateField, which becomes a JSON null in the request header.
		doPost(listener, objData, null);
	}

	/**
	 * 参数push POST
	 * @param listener
	 * @param objData
	 * @param strPrivateField
	 */
	private void doPost(DataListener<JsonObject> listener,Object objData,String strPrivateField) {
		String strUrl = NiuApplication.getServiceUrl(_nService);
		// objData must be non-null, because its toString is called here before anything is sent.
		Log.e(TAG,strUrl+objData.toString());
		LogUtils.printLog(AbsNiuNetWork.class, "自定义strUrl ===============", strUrl);
		addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		post(null, strUrl, buildParams(NiuApplication.getServiceName(_nService),objData,strPrivateField), "UTF-8", new AbsNiuAsyncHttpResponseHandler(listener));
	}

	/**
	 * 创建参数
	 * @param strService
	 * @param params
	 * @param strPrivateField
	 * @return
     */
	private org.apache.http.HttpEntity buildParams(String strService, Object params, String strPrivateField) {
		Gson gson = new Gson();
		JsonObject jsonParam = new JsonObject();//param
		JsonObject jsonHeader = new JsonObject();//header
		jsonHeader.addProperty("serviceName", strService);
		jsonHeader.addProperty("userAgent", "android");
		jsonHeader.addProperty("privateField", strPrivateField);
		jsonParam.add("header", jsonHeader);
		// A list of maps becomes a JSON array with one object per map, e.g. maps {a=1} and {b=2}
		// give [{"a":1},{"b":2}].
		if(params instanceof ArrayList) {

			JsonObject jsonBody = new JsonObject();
			ArrayList<HashMap<String, Object>> arrHmData = (ArrayList<HashMap<String, Object>>) params;
			JsonArray jsonArray = new JsonArray();
			for(int i = 0; i < arrHmData.size(); i++) {
				JsonObject jsonObject = new JsonObject();
				HashMap<String, Object> hmData = arrHmData.get(i);
				Iterator<Map.Entry<String, Object>> iterator = hmData.entrySet().iterator();
				while(iterator.hasNext()) {
					Map.Entry<String, Object> entry = iterator.next();
					// Editable values are replaced by their text inside the caller's map before
					// serialization, so the passed map is changed.
					if(entry.getValue() instanceof Editable) {
						entry.setValue(entry.getValue().toString());
					}
					jsonObject.add(entry.getKey(), gson.toJsonTree(entry.getValue()));
				}
				jsonArray.add(jsonObject);
			}
			// Only service 603 puts the array into the body, under arrDispatchPlanInfo; every
			// other service sends an empty body object.
			switch(_nService) {
				case 603:
					jsonBody.add("arrDispatchPlanInfo", jsonArray);
					break;

				default:
					break;
			}
			jsonParam.add("body", jsonBody);
		}else if(params instanceof HashMap) {
			JsonObject jsonBody = new JsonObject();
			HashMap<String, Object> hmParams = (HashMap<String, Object>) params;
			Iterator<Map.Entry<String, Object>> iterator = hmParams.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				if (entry.getValue() instanceof Editable) {
					entry.setValue(entry.getValue().toString());
				}
				jsonBody.add(entry.getKey(), gson.toJsonTree(entry.getValue()));
			}
			// An empty map sends body as null rather than an empty object; params of any other
			// type add no body key at all.
			if(hmParams.size() <= 0) jsonBody = null;
			jsonParam.add("body", jsonBody);
		}

		// 签名加密
		String strTimestamp = System.currentTimeMillis()+"";
		String strToken = NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("token");
		// The signed string puts the key at both ends with the named fields in a fixed order
		// between them. The access_token part is dropped when no token is saved. Changing the
		// order or any value changes the sign.
		String strSignContent = "YOUR_SECRET_KEY" +	// secret_key
				(!TextUtils.isEmpty(strToken)&&strToken.length()>0?("access_token"+strToken):"") +	// access_token
				"app_key" + "YOUR_APP_KEY" +		// app_key
				"timestamp" + strTimestamp +	// timestamp
				"version" + "4.2.3" +			// version
				"param" + jsonParam.toString() +	// param
				"YOUR_SECRET_KEY";	// secret_key
		try {
			// If encoding throws, the exception is ignored and the unencoded string is signed.
			strSignContent = URLEncoder.encode(strSignContent, "UTF-8");
		} catch (Exception e) {}
		// The encoded content goes through Utils.encryption32, and the result is sent as the sign
		// field.
		strSignContent = Utils.encryption32(strSignContent);

		// 参数做URLEncoder编码
		String strHttpEntity = null;
		try {
			// Timestamp and version must match the values in the signed string. Only param is
			// URL-encoded, and access_token is sent empty when no token is saved.
			strHttpEntity = "access_token=" + (!TextUtils.isEmpty(strToken) && strToken.length()>0? strToken : "") +
					"&app_key=" + "YOUR_APP_KEY" +
					"&sign="+strSignContent +
					"&timestamp="+strTimestamp +
					"&version=" + "4.2.3" +
					"&param="+ URLEncoder.encode(jsonParam.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		org.apache.http.HttpEntity httpEntity = null;
		try {
			httpEntity = new ByteArrayEntity(strHttpEntity.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return httpEntity;
	}

	/**
	 * 回调
	 */
	public class AbsNiuAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

		DataListener<JsonObject> mListener;
		public AbsNiuAsyncHttpResponseHandler(DataListener<JsonObject> listener) {
			mListener=listener;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			Log.e("自  定义","自定义*******");
			JsonObject jsonObject = null;
			try {
				JsonParser jsonParser = new JsonParser();
				// If the body does not parse, or its root is not a JSON object, jsonObject stays
				// null, and the listener still receives it.
				jsonObject = (JsonObject) jsonParser.parse(new String(responseBody));
			} catch (Exception e1) {
				Log.e("自定义Error", e1.getMessage());
			}

			// mListener must be non-null, since it is called unconditionally on both success and
			// failure.
			mListener.onComplete(jsonObject);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			// Failures are logged and the listener receives null, as with an unparsable body.
			Log.e("自定义onFailure", "自定义Service:" + NiuApplication.getServiceName(_nService) + " statusCode:" + statusCode + " Message:" + error.getMessage());
			mListener.onComplete(null);
		}
	}
}
