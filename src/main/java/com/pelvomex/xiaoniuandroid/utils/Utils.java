package com.pelvomex.xiaoniuandroid.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.message.NiuMessageCenter;
import com.pelvomex.xiaoniuandroid.model.DeskItem;
import com.pelvomex.xiaoniuandroid.model.NiuDunInfo;
import com.pelvomex.xiaoniuandroid.view.loadingDialog.LCProgressFlower;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 公用工具：JSON 转对象、权限判断、签名摘要、日期比较、本地列表数据、地图跳转、微信分享等
 */
public class Utils {

	/**
	 * 当前会话是否已绑定联联平台（退出登录时清除）
	 */
	public static boolean bindLian = false;

	private static final String AMAP_PACKAGE = "com.autonavi.minimap";

	// ---------------------------------------------------------------- JSON

	/**
	 * JSON 转对象；JSON 为 null 或 JsonNull 时返回 null
	 */
	public static <T> T getObjectFromJson(JsonElement json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}

	/**
	 * JSON 数组转列表，type 为 TypeToken 给出的列表类型（如 ArrayList&lt;UserInfo&gt;）；数组为 null 时返回 null。
	 * 调用处有按元素类型（Utils.&lt;UserAbstractInfo&gt;）、按列表类型（Utils.&lt;ArrayList&lt;...&gt;&gt;）指定 T 的，
	 * 也有直接强转的，所以返回不带类型参数的 ArrayList，由调用处转换。
	 */
	public static <T> ArrayList getListFromJson(JsonArray json, Type type) {
		return new Gson().fromJson(json, type);
	}

	// ---------------------------------------------------------------- 权限、签名

	/**
	 * 当前用户是否拥有该功能权限（1501 返回的权限码）
	 */
	public static boolean isAuth(String strFuncCode) {
		return !TextUtils.isEmpty(NiuApplication.getInstance().getProperty(strFuncCode));
	}

	/**
	 * MD5 摘要，32 位小写十六进制（请求签名用）
	 */
	public static String encryption32(String strContent) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(strContent.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// ---------------------------------------------------------------- 提示

	/**
	 * 创建加载提示框（不立即显示）
	 */
	public static LCProgressFlower showLoadingDialog(String strMessage, Activity activity) {
		return new LCProgressFlower.Builder(activity).text(strMessage).build();
	}

	public static void showToast(Context context, String strMessage) {
		Toast.makeText(context, strMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 将 text 中 [start, end) 的文字标红后设置到 TextView（必填项前的“*”）
	 */
	public static void textViewchangeColor(TextView textView, String text, int start, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new ForegroundColorSpan(textView.getResources().getColor(R.color.flag_red)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder);
	}

	/**
	 * 去掉字符串中的特殊字符（如必填标记“*”）
	 */
	public static String isSpecialChardelete(String str) {
		String regEx = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]";
		return Pattern.compile(regEx).matcher(str).replaceAll("").trim();
	}

	// ---------------------------------------------------------------- 号码

	/**
	 * 去掉电话号码中的空格、横线和“+86”前缀
	 */
	public static String trim(String strNumber) {
		if (TextUtils.isEmpty(strNumber)) {
			return strNumber;
		}
		String number = strNumber.replaceAll("[\\s\\-()]", "");
		if (number.startsWith("+86")) {
			number = number.substring(3);
		}
		return number;
	}

	/**
	 * 是否手机号码（1 开头的 11 位数字）
	 */
	public static boolean isMobilePhoneNumber(String strNumber) {
		if (TextUtils.isEmpty(strNumber)) {
			return false;
		}
		return trim(strNumber).matches("^1[3-9]\\d{9}$");
	}

	public static boolean isNull(String str) {
		return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
	}

	// ---------------------------------------------------------------- 日期

	/**
	 * 识别出的日期（yyyyMMdd）转成 yyyy-MM-dd；不是日期（如“长期”）时原样返回
	 */
	public static String getCurrentTime(String strWords) {
		if (TextUtils.isEmpty(strWords)) {
			return strWords;
		}
		SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		sdfFrom.setLenient(false);
		try {
			Date date = sdfFrom.parse(strWords.trim());
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
		} catch (ParseException e) {
			return strWords;
		}
	}

	/**
	 * 毫秒时间转 yyyy-MM-dd HH:mm
	 */
	public static String getNowTime(long lTime) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(lTime));
	}

	/**
	 * 起始日期（yyyy-MM-dd）加上若干年；日期或年数无法识别时返回空串
	 */
	public static String getAddYearTime(String strStartDate, String strYears) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(strStartDate.trim()));
			calendar.add(Calendar.YEAR, Integer.parseInt(strYears.trim()));
			return sdf.format(calendar.getTime());
		} catch (ParseException | NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 有效期校验（yyyy-MM-dd）：结束日期须晚于开始日期
	 */
	public static boolean compare(String strStartDate, String strEndDate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return sdf.parse(strEndDate).after(sdf.parse(strStartDate));
	}

	/**
	 * 时间校验（yyyy-MM-dd HH:mm）：结束时间不早于开始时间
	 */
	public static boolean compareYMDHM(String strStartTime, String strEndTime) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return !sdf.parse(strEndTime).before(sdf.parse(strStartTime));
	}

	// ---------------------------------------------------------------- 列表、编码

	/**
	 * 去掉重复的业务 Id（保持原顺序）
	 */
	public static ArrayList<String> getNewList(ArrayList<String> arrIDs) {
		ArrayList<String> arrNew = new ArrayList<String>();
		for (int i = 0; i < arrIDs.size(); i++) {
			if (!arrNew.contains(arrIDs.get(i))) {
				arrNew.add(arrIDs.get(i));
			}
		}
		return arrNew;
	}

	/**
	 * 编码列表中是否有该编码
	 */
	public static boolean haveCode(ArrayList<String> arrCodes, String strCode) {
		return arrCodes != null && arrCodes.contains(strCode);
	}

	/**
	 * 是否已绑定联联平台
	 */
	public static boolean isContain() {
		return bindLian;
	}

	/**
	 * 去掉配置为不显示的图片项（配置结果记在 isShowDel 上）
	 */
	public static void removeDate(List<DeskItem> list) {
		Iterator<DeskItem> iterator = list.iterator();
		while (iterator.hasNext()) {
			if (!iterator.next().isShowDel()) {
				iterator.remove();
			}
		}
	}

	/**
	 * 司机证件图片（顺序固定：身份证正面、身份证反面、银行卡、驾驶证、从业资格证、其他）
	 */
	public static List<DeskItem> getPicList() {
		List<DeskItem> list = new ArrayList<DeskItem>();
		list.add(new DeskItem("idFrontPhotoFileID", true, "*身份证正面", false, ""));
		list.add(new DeskItem("idBackPhotoFileID", true, "*身份证反面", false, ""));
		list.add(new DeskItem("bankCardFrontPhotoFileID", true, "*银行卡正面", false, ""));
		list.add(new DeskItem("licensePhotoFileID", true, "*驾驶证", false, ""));
		list.add(new DeskItem("qualificationCertificateFileID", true, "*从业资格证", false, ""));
		list.add(new DeskItem("arrOtherPhotoInfo", true, "*其他照片", false, ""));
		return list;
	}

	/**
	 * 车辆证件图片（顺序固定，与车辆信息中的各图片地址一一对应）
	 */
	public static List<DeskItem> getVehiclePicList() {
		List<DeskItem> list = new ArrayList<DeskItem>();
		list.add(new DeskItem("driveringLicensePhotoID", true, "*行驶证", false, ""));
		list.add(new DeskItem("driveringLicenseFrontID", true, "*行驶证正本", false, ""));
		list.add(new DeskItem("driveringLicenseBackID", true, "*行驶证副本", false, ""));
		list.add(new DeskItem("roadTransportCertificatePhotoID", true, "*道路运输证", false, ""));
		list.add(new DeskItem("registraterCertificateID", true, "*登记证书", false, ""));
		list.add(new DeskItem("inspectionCertificateID", true, "*检验合格证", false, ""));
		list.add(new DeskItem("purchaseTaxID", true, "*购置税证明", false, ""));
		list.add(new DeskItem("purchaseInvoiceID", true, "*购车发票", false, ""));
		list.add(new DeskItem("alignmentProtocolPhotoID", true, "*挂靠协议", false, ""));
		list.add(new DeskItem("manVehiclePhotoID", true, "*人车合影", false, ""));
		return list;
	}

	/**
	 * 准驾车型
	 */
	public static List<DeskItem> getJszType() {
		String[] types = new String[] { "A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4", "C5", "D", "E", "F",
				"M", "N", "P" };
		List<DeskItem> list = new ArrayList<DeskItem>();
		for (int i = 0; i < types.length; i++) {
			list.add(new DeskItem(i + 1, types[i]));
		}
		return list;
	}

	/**
	 * 定价方式
	 */
	public static List<DeskItem> getPayModeList() {
		List<DeskItem> list = new ArrayList<DeskItem>();
		list.add(new DeskItem(com.pelvomex.xiaoniuandroid.model.PriceModeInfo.owner_price, "货主定价"));
		list.add(new DeskItem(com.pelvomex.xiaoniuandroid.model.PriceModeInfo.logistics_provider_price, "物流商竞价"));
		return list;
	}

	/**
	 * 保险产品
	 */
	public static List<DeskItem> getInsuranceGoodName() {
		List<DeskItem> list = new ArrayList<DeskItem>();
		list.add(new DeskItem("4001000", "货物运输险"));
		list.add(new DeskItem("4001010", "航次险"));
		return list;
	}

	/**
	 * 保险发票类型（普通发票不要求地址、电话、开户行和账号）
	 */
	public static List<DeskItem> getInsuranceInvoiceType() {
		List<DeskItem> list = new ArrayList<DeskItem>();
		list.add(new DeskItem("1031040", "增值税专用发票"));
		list.add(new DeskItem("1031050", "增值税普通发票"));
		return list;
	}

	/**
	 * 投保状态
	 */
	public static ArrayList<HashMap> getHashInsuranceType() {
		String[][] status = new String[][] { { "2942010", "待核保" }, { "2942020", "待支付" }, { "2942030", "已承保" },
				{ "2942040", "已退保" }, { "2942050", "异常" } };
		ArrayList<HashMap> list = new ArrayList<HashMap>();
		for (int i = 0; i < status.length; i++) {
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("dict_code", status[i][0]);
			hash.put("dict_name", status[i][1]);
			list.add(hash);
		}
		return list;
	}

	// ---------------------------------------------------------------- 本地数据

	/**
	 * 把地址存入历史地址表（同城市同地址不重复）
	 *
	 * @param strFrom "2" 发货方，"1" 收货方
	 */
	public static void addAddressToLocal(String strCityCode, String strCity, String strAddress, String strFrom) {
		if (TextUtils.isEmpty(strAddress)) {
			return;
		}
		NiuApplication.getInstance().getmDatabaseHelper().update(
				"DELETE FROM niu_history_address WHERE history_city_code = ? AND history_address_desc = ? AND history_address_from = ?",
				new Object[] { strCityCode, strAddress, strFrom });
		// 主键为写入时间加发货/收货标记（同一时刻写入两方也不冲突），列表按主键倒序即最近使用的在前
		NiuApplication.getInstance().getmDatabaseHelper().update(
				"INSERT INTO niu_history_address (history_address_id, history_city_code, history_city_name, history_address_desc, history_address_from) VALUES (?,?,?,?,?)",
				new Object[] { System.currentTimeMillis() + "_" + strFrom, strCityCode, strCity, strAddress, strFrom });
	}

	/**
	 * 把当前用户与该业务（货源、订单、调度单）有关的未读消息标为已读，并刷新通知提示
	 */
	public static void updateNotice(String strBizID) {
		Cursor cursor = NiuApplication.getInstance().getmDatabaseHelper().getReadableDatabase().rawQuery(
				"SELECT message_id, message_params FROM niu_message WHERE message_status = 0 AND message_user_id = ?",
				new String[] { NiuApplication.getInstance().getCurrentUserID() });
		ArrayList<Long> arrMessageIDs = new ArrayList<Long>();
		Gson gson = new Gson();
		while (cursor.moveToNext()) {
			String params = cursor.getString(1);
			if (!TextUtils.isEmpty(params)) {
				HashMap<String, String> map = gson.fromJson(params, HashMap.class);
				if (map != null && strBizID != null && strBizID.equals(map.get("id"))) {
					arrMessageIDs.add(cursor.getLong(0));
				}
			}
		}
		cursor.close();
		for (int i = 0; i < arrMessageIDs.size(); i++) {
			NiuApplication.getInstance().getmDatabaseHelper().update(
					"UPDATE niu_message SET message_status = 2 WHERE message_id = ?",
					new Object[] { arrMessageIDs.get(i) });
		}
		NiuMessageCenter.addNoticeToQueue();
	}

	/**
	 * 记录推送是否已绑定
	 */
	public static void setBind(Context context, boolean isBind) {
		new SharedPreferencesUtils(context).saveSharedPreferences("bind_flag", isBind);
	}

	/**
	 * 读取清单文件中的 meta-data
	 */
	public static String getMetaValue(Context context, String strMetaKey) {
		String strValue = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(strMetaKey);
				strValue = value == null ? null : value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return strValue;
	}

	// ---------------------------------------------------------------- 位置、地图

	/**
	 * 当前位置（各定位方式中最新的一次）；没有定位权限或没有位置时返回 null
	 */
	public static Location getCurrentLocation(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		List<String> providers = locationManager.getProviders(true);
		for (int i = 0; i < providers.size(); i++) {
			Location location = locationManager.getLastKnownLocation(providers.get(i));
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	/**
	 * 是否安装了该应用
	 */
	public static boolean isInstallByread(String strPackageName) {
		try {
			NiuApplication.getInstance().getPackageManager().getPackageInfo(strPackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 用高德地图客户端规划驾车路线
	 */
	public static void gaodeNavigationGh(Activity activity, String strStartLon, String strStartLat,
			String strEndLon, String strEndLat) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?sourceApplication="
				+ Uri.encode(activity.getString(R.string.app_name)) + "&slat=" + strStartLat + "&slon=" + strStartLon
				+ "&sname=" + Uri.encode("我的位置") + "&dlat=" + strEndLat + "&dlon=" + strEndLon + "&dev=0&t=0"));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage(AMAP_PACKAGE);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "无法打开高德地图", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 在地图上查看地址：装了高德地图用高德，否则交给系统的地图应用
	 */
	public static void jumpMap(Activity activity, String strAddress) {
		if (TextUtils.isEmpty(strAddress)) {
			Toast.makeText(activity, "地址为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent;
		if (isInstallByread(AMAP_PACKAGE)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://poi?sourceApplication="
					+ Uri.encode(activity.getString(R.string.app_name)) + "&keywords=" + Uri.encode(strAddress) + "&dev=0"));
			intent.setPackage(AMAP_PACKAGE);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(strAddress)));
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有可用的地图应用", Toast.LENGTH_SHORT).show();
		}
	}

	// ---------------------------------------------------------------- 图片

	/**
	 * 给照片加上拍摄时间（有定位时加上经纬度）水印，另存为新文件并返回其路径；失败时返回原路径
	 */
	public static String picAddWaterMark(String strPath, Activity activity) {
		Bitmap source = BitmapUtils.getBitmapBySize(strPath, 1280, 1280);
		if (source == null) {
			return strPath;
		}
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		source.recycle();

		ArrayList<String> lines = new ArrayList<String>();
		lines.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
		double longitude = NiuApplication.getInstance().getLongitude();
		double latitude = NiuApplication.getInstance().getLatitude();
		if (longitude != 0 || latitude != 0) {
			lines.add("经度:" + longitude + " 纬度:" + latitude);
		}

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		float textSize = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 32f;
		paint.setTextSize(textSize);
		paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		float y = bitmap.getHeight() - textSize * 0.6f - (lines.size() - 1) * textSize * 1.3f;
		for (int i = 0; i < lines.size(); i++) {
			canvas.drawText(lines.get(i), textSize * 0.6f, y, paint);
			y += textSize * 1.3f;
		}

		String strNewPath = strPath.substring(0, strPath.lastIndexOf('.') > strPath.lastIndexOf('/')
				? strPath.lastIndexOf('.') : strPath.length()) + "_w.jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(strNewPath));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			strNewPath = strPath;
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception e) {
			}
			bitmap.recycle();
		}
		return strNewPath;
	}

	// ---------------------------------------------------------------- 分享

	/**
	 * 分享网页到微信
	 *
	 * @param nScene 0 好友会话，1 朋友圈
	 */
	public static void shareToWXFriends(Activity activity, NiuDunInfo niuDunInfo, int nScene) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, NiuApplication.getInstance().getWxAppId(), true);
		api.registerApp(NiuApplication.getInstance().getWxAppId());
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject(niuDunInfo.getShareLink());
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = niuDunInfo.getShareTitle();
		msg.description = niuDunInfo.getShareContent();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = nScene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
