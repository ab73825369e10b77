/*
 * Handles callbacks from the Baidu push service: binding results are reported to the app server,
 * pass-through messages are stored or acted on, and tag and unbind results are logged. In onBind,
 * the channel and user ids are sent as request 908, and the bind flag is set through
 * Utils.setBind, which onUnbind clears again. In onMessage, a JSON message is parsed into a
 * MessageInfo. A type other than 5 is queued in NiuApplication and shown through showNotify. Type
 * 5 is dispatched on its code, either saving location settings to shared preferences or sending
 * request 1205 or 1204. The static counter mNewNum and the fixed NOTIFY_ID are used by every
 * notification.
 */
package com.pelvomex.xiaoniuandroid.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.MessageListActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.MessageInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.SharedPreferencesUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送相关的回调函数
 *
 */
public class NiuPushMessageReceiver extends PushMessageReceiver {
	
	/** TAG to Log */
	public static final String TAG = NiuPushMessageReceiver.class
			.getSimpleName();

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用； 绑定结果
	 * 
	 *            百度推送的绑定结果
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, final String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		LogUtils.printLog(NiuPushMessageReceiver.class, responseString);
		if (errorCode == 0) {
			// 设置绑定成功
			Utils.setBind(context, true);
		}

		// 百度推送的返回，同步到小牛服务器上
		NiuDataParser niuDataParser = new NiuDataParser(908);
		// The report to the server is built and sent for every errorCode, not only after a
		// successful bind.
		niuDataParser.setData("thirdChannelID", channelId);
		niuDataParser.setData("thirdUserID", userId);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(908, context);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());

	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串 , 接收到的推送
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		LogUtils.printLog(NiuPushMessageReceiver.class, messageString);
		try {
			// An empty or null message is ignored. Any exception from parsing or handling below is
			// caught by the empty catch at the end, so that message is dropped silently.
			if (!TextUtils.isEmpty(message)) {
				// 解析message为MessageInfo
				JsonParser jsonParser = new JsonParser();
				// The cast requires the top-level JSON to be an object. An array or a primitive
				// throws ClassCastException, which ends in the catch.
				JsonObject jsonObject = (JsonObject) jsonParser.parse(message);
				MessageInfo messageInfo = Utils.getObjectFromJson(jsonObject,
						MessageInfo.class);

				// Message type 5 carries server commands; every other pass-through message is queued
				// for the current user, the counts refreshed and a notification put up.
				if (messageInfo.getMessageType() != 5) {
					NiuApplication application = NiuApplication.getInstance();
					// Each queued entry holds the receive time formatted now and the current
					// user's ID, so a message belongs to whoever is logged in when it arrives.
					application.addMsgToQueue(messageInfo.getMessageType(), messageInfo.getCode(), messageInfo.getContent(),
							messageInfo.getParams(), DateUtils.getStringByDate(new Date()), application.getCurrentUserID(), 0);
					NiuMessageCenter.addNoticeToQueue();
					showNotify(messageInfo);
				} else {
					// 服务器php消息
					/**
					 * 【服务器端的命令】 10000 获取当前位置 11000 显示彩蛋 11001 显示广告
					 */
					Gson gson = new Gson();
					// Params are mapped to strings with Gson. Values that are JSON numbers are
					// read as their literal text.
					HashMap<String, String> map = gson.fromJson(
							messageInfo.getParams(), new TypeToken<HashMap<String, String>>() {}.getType());

					// The map is built from params before the switch, so a malformed params string
					// fails before any command runs. Gson returns null for null params, and the
					// resulting exception also lands in the catch.
					switch (messageInfo.getCode()) {
						case NiuMessageCenter.SERVER_COMMAND_LOCATE:
							//同步位置设置
							if (!map.isEmpty()) {
								SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, AppConfig.NIU_DATA_BETWEEN_SERVICE);
								// The saved ts is the timestamp of the last location settings that
								// were accepted, kept in the service-shared preferences file.
								Long ts = sharedPreferencesUtils.loadLongSharedPreference("ts");
								if(!Utils.isNull(map.get("ts"))){
									// Long.valueOf needs a numeric ts string; otherwise
									// NumberFormatException ends handling with nothing saved.
									Long currentLocationTimeStamp = Long.valueOf(map.get("ts"));
									// 比已保存的时间戳旧的设置不再处理
									if(currentLocationTimeStamp < ts){
										return;
									}else {
										sharedPreferencesUtils.saveSharedPreferences("ts", currentLocationTimeStamp);
									}
								}
								//以最后一次同步后台位置参数为主
								sharedPreferencesUtils.saveSharedPreferences("interval", Long.valueOf(map.get("interval")));
								sharedPreferencesUtils.saveSharedPreferences("precision", Long.valueOf(map.get("precision")));
								// The mobile number comes from the logged-in user's info and is
								// stored alongside the interval and precision.
								sharedPreferencesUtils.saveSharedPreferences("mobile", NiuApplication.getInstance().getUserInfo().getMobile());
							}
							break;
						case NiuMessageCenter.SERVER_SHOW_EGG:
							/**
							 * 彩蛋
							 */
							String activeCode = map.get("id");
							// Without an id, the command is ignored and no request is sent.
							if (!TextUtils.isEmpty(activeCode)) {
								NiuDataParser niuDataParser = new NiuDataParser(1205);
								niuDataParser.setData("activityCode", activeCode);
								NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1205, context);
								niuAsyncHttp.doCommunicate(niuDataParser.getData());
							}
							break;
						case NiuMessageCenter.SERVER_SHOW_AD:
							/**
							 * 广告
							 */
							String advID = map.get("id");
							// The ad ID from the previous accepted command is used for comparison
							// with the new one.
							String localID = NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("advID");
							boolean isEmpty = TextUtils.isEmpty(advID) || TextUtils.isEmpty(localID);
							// The comparison ignores surrounding spaces, so " 12" and "12" count
							// as the same ad.
							boolean isDplicate = !isEmpty && advID.trim().equals(localID.trim());

							// 广告id为空或者两次广告id相同，不更新广告
							if (!TextUtils.isEmpty(advID) && !isDplicate) {
								//保存广告id到本地
								NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("advID", advID);

								NiuDataParser niuDataParser = new NiuDataParser(1204);
								int branchType;
								// Branch version 1 maps to branchType 1, version 4 maps to 3, and
								// every other version maps to 2.
								switch (NiuApplication.getInstance().getBranchVersion()) {
									case 1:
										branchType = 1;
										break;
									case 4:
										branchType = 3;
										break;
									default:
										branchType = 2;
										break;
								}
								niuDataParser.setData("branchType", branchType);
								niuDataParser.setData("advType", 1);
								// A coordinate of exactly 0.0 is treated as unknown and sent as
								// null instead of 0.
								niuDataParser.setData("longitude", NiuApplication.getInstance().getLongitude() == 0.0 ? null : NiuApplication.getInstance().getLongitude());
								niuDataParser.setData("latitude", NiuApplication.getInstance().getLatitude() == 0.0 ? null : NiuApplication.getInstance().getLatitude());
								NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1204, context);
								niuAsyncHttp.doCommunicate(niuDataParser.getData());
							}
							break;
						default:
							break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}

	/**
	 * 通知被点击时的回调。
	 * 
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		LogUtils.printLog(NiuPushMessageReceiver.class, notifyString);

		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson;
			try {
				// A string that is not valid JSON throws JSONException, which is printed and
				// otherwise ignored.
				customJson = new JSONObject(customContentString);
				// isNull is true both when mykey is absent and when it is JSON null, so getString
				// runs only for a real value.
				if (!customJson.isNull("mykey")) {
					String myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 * 
	 *            设置标签的回调
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		// This callback only logs; it does not retry or record the failed tags.
		LogUtils.printLog(NiuPushMessageReceiver.class, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 * 
	 *            删除标签的回调
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		// This callback only logs, the same as onSetTags.
		LogUtils.printLog(NiuPushMessageReceiver.class, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 * 
	 *            初始化标签的回调
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		// This callback only logs; the tag list is not kept.
		LogUtils.printLog(NiuPushMessageReceiver.class, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 * 
	 *            解绑定
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		LogUtils.printLog(NiuPushMessageReceiver.class, responseString);
		// A failed unbind leaves the bind flag set to true.
		if (errorCode == 0) {
			// 解绑定成功
			Utils.setBind(context, false);
		}
	}

	/**
	 * Every notification uses this one ID, so a new message replaces the previous notification
	 * instead of adding another.
	 */
	public static final int NOTIFY_ID = 0;
	/**
	 * This static count is shared by all receiver instances. It is incremented here and never
	 * reset in this class.
	 */
	public static int mNewNum = 0; // 新消息到来的个数


	/**
	 * 显示消息
	 */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private void showNotify(MessageInfo message) {
		// The count goes up before the notification is built, so it counts attempts even if
		// building fails.
		mNewNum++;

		NiuApplication application =NiuApplication.getInstance();

		CharSequence tickerText = message.getContent();
		long when = System.currentTimeMillis();
		Intent intent = new Intent(application.getApplicationContext(),MessageListActivity.class);
		/*
		 * FLAG_ACTIVITY_CLEAR_TOP
		 * 如果要启动的activity在栈中已经存在，则将这个activity之前的activity全部置为finish
		 */
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除已创建的任务栈
		// With request code 0 and flags 0, the same PendingIntent is reused on each call, always
		// opening MessageListActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(
				application.getApplicationContext(), 0, intent, 0);
		// Notification.Builder.build requires API 16, which is the reason for the RequiresApi
		// annotation on this method. The ticker and the text both show the message content under a
		// fixed title.
		Notification n = new Notification.Builder(application.getApplicationContext())
				.setSmallIcon(R.drawable.logo)
				.setTicker(tickerText)
				.setWhen(when).setContentTitle("您有新的消息")
				.setContentText(tickerText).setDefaults(18)
				.setContentIntent(contentIntent).build();
		application.getNotificationManager().notify(NOTIFY_ID, n);
	}

}
