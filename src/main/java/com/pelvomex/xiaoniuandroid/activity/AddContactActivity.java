/*
 * Runs the add-contact screen, which offers a fixed three-entry menu, the user's own QR image and
 * a phone-number search box. Typing swaps the menu and QR area for the search result list, and
 * searching sends a service 115 request whose reply fills searchList through
 * setResultJsonData(JsonObject). The scan entry starts QrManager with qrConfig, and
 * dealwithmessage routes the scanned text either to other screens or to service 98 or 3010
 * requests. Replies to those requests come back through setResultJsonData(JsonObject, int), which
 * reads toDepartureOrSign and dispatchIDStr as they were set before the request was sent.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.databridge.ListItemAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.InviteMessage;
import com.pelvomex.xiaoniuandroid.model.ListItemInfo;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserAbstractInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.MiniListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the network callback for its own requests: each NiuAsyncHttp is built with this
 * activity, and the replies are handled by the setResultJsonData overloads.
 */
public class AddContactActivity extends NiuBaseActivity implements
		View.OnClickListener {
	private MiniListView _listview = null;   // ListView
	private Button btn_search = null;
	private EditText query;
	private EmptyLayout error_layout = null;                  // 无数据提示层
	/**
	 * Holds the fixed menu entries, filled once by initializeAddNewFriendItems and used as the
	 * data source of adapter.
	 */
	private List<ListItemInfo> addFriendItemList;
	private ListItemAdapter adapter = null;     // the Adapter for _listview
	protected ImageLoader _imageLoader = ImageLoader.getInstance(); // 图片加载类

	private ListView search_listview;
	private ListItemAdapter searchAdapter;
	/**
	 * Backing list of searchAdapter. It is always cleared and refilled in place and then notified,
	 * so the adapter keeps pointing at the same list object.
	 */
	private List<ListItemInfo> searchList;
	private ImageButton clearSearch;
	/**
	 * Static so the OK listener built inside searchContact can reach the dialog that showNiuDialog
	 * returns and dismiss it.
	 */
	private static NiuDialog niuDialog = null;
	private FrameLayout topLayout;
	private QrConfig qrConfig;
	/**
	 * Holds the single character that follows the first "optType=" in the last scanned text.
	 */
	private String optTypeStr;
	/**
	 * Holds everything after "dispatchID=" up to the end of the scanned text. It is sent with the
	 * service 98 request and forwarded again when that request's reply arrives.
	 */
	private String dispatchIDStr;
/**
 * Set to 1 or 2 just before a service 98 request. The reply handler uses it to pick service 607 or
 * 609. Nothing shown sets it back to -1, so it keeps its last value.
 */
private int toDepartureOrSign = -1; //默认为-1，即是状态不处于 发车或者签收
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_contact);

		// The layout must be set before initView, because initView looks up every view by id.
		initView();
	}

	@Override
	public void onBackPressed() {
		// Returns the same empty "queryEdt" extra with RESULT_OK as the on-screen back button, so
		// the caller gets an identical result either way.
		Intent intent = new Intent();
		intent.putExtra("queryEdt", "");
		setResult(RESULT_OK, intent);
		finish();

		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	/**
	 * Wires up the search box, both lists, the click routing, the QR image and the scanner config.
	 * It runs once from onCreate.
	 */
	private void initView() {
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		// 从消息页进入时，返回按钮显示对应文字
		if(getIntent().getStringExtra("fromActivity").equalsIgnoreCase("MsgFragment")){
			((TextView)findViewById(R.id.back_text)).setText(getResources().getString(R.string.button_message));
		}
		// The on-screen back button mirrors onBackPressed: it sends the same result and plays the
		// same slide animation.
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("queryEdt", "");
				setResult(RESULT_OK, intent);
				finish();

				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		error_layout = (EmptyLayout) findViewById(R.id.error_layout);
		topLayout = (FrameLayout) findViewById(R.id.header_back_title);
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.desc_mobile_code);
		query.setInputType(InputType.TYPE_CLASS_PHONE);  //phone number input
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setText(getResources().getString(R.string.search));
		btn_search.setOnClickListener(this);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);

		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters the menu list with the typed text. adapter is only assigned further down
				// in initView, but text changes can only happen after initView has returned.
				adapter.getFilter().filter(s);
				// Non-empty text switches to search mode: the search button, clear button and
				// result list are shown, and the header and QR area are hidden. Empty text
				// restores the menu view.
				if (s.length() > 0) {
					btn_search.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.GONE);
					clearSearch.setVisibility(View.VISIBLE);
					findViewById(R.id.qrCode_layout).setVisibility(View.GONE);
					findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
				} else {
					btn_search.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);
					clearSearch.setVisibility(View.INVISIBLE);
					findViewById(R.id.qrCode_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.search_layout).setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		//listener for enter
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Any editor action, such as pressing enter, runs the same search as the button.
				// Returning false leaves the event unconsumed, so default handling still runs.
				searchContact();
				return false;
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				query.getText().clear();
				// Removing the list from itself empties it in place, which keeps searchAdapter's
				// reference valid. The adapter is then told to redraw.
				searchList.removeAll(searchList);
				searchAdapter.notifyDataSetChanged();
				TDevice.hideSoftKeyboard(v);
			}
		});
		search_listview = (ListView) findViewById(R.id.search_listView);
		searchList = new ArrayList<ListItemInfo>();
		searchAdapter = new ListItemAdapter(this,
				R.layout.com_add_friend_item, searchList);  // 使用searchList作为Adapter的数据源
		search_listview.setAdapter(searchAdapter);
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				// position indexes searchList directly, because searchAdapter is built on that
				// list.
				ListItemInfo listItemInfo = searchList.get(position);

				Intent intent = new Intent(AddContactActivity.this,
						InfoDetailActivity.class);
				// The itemID is the userID stored by the search reply handler. The type value 0 is
				// passed to InfoDetailActivity unchanged.
				intent.putExtra("userID", listItemInfo.getItemID());
				intent.putExtra("type", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);

			}
		});

		_listview = (MiniListView) findViewById(R.id.listView);
		addFriendItemList = new ArrayList<ListItemInfo>();
		// Filled before the adapter is built, so the list shows paisan, trade purview and scan
		// code from the first draw.
		initializeAddNewFriendItems(); // initialize all data
		adapter = new ListItemAdapter(this, R.layout.com_add_friend_item,
				addFriendItemList);  // 使用addFriendItemList作为Adapter的数据源
		_listview.setAdapter(adapter);

		_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				// The type is read through the adapter rather than from addFriendItemList. These
				// strings must match exactly the ones set in initializeAddNewFriendItems,
				// including "item_sacn_code".
				String itemType = AddContactActivity.this.adapter.getItem(
						position).getItemType(); // get the type of item

				if ("item_paisan".equals(itemType)) {                          // paisan
					Intent intent = new Intent(AddContactActivity.this,
							PaisanActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				} else if ("item_trade_purview".equals(itemType)) {			//trade purview
			   /*****************************更新”交易权限“这条item的消息数显示************************************/
					if (NiuHXSDKHelper.getInstance().isLogined()) {          // contact list is only available after login
						User user = (User) ((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList()
								.get("item_trade_purview");
						if (user != null) {
							user.setUnreadMsgCount(0); // Reset the number of unread messages, cause we view the message
						}
					}
			/***********************************新的交易权限申请列表显示**************************************************/
					Intent intent = new Intent(AddContactActivity.this,
							NewFriendActivity.class);
					// Passes the enum's ordinal as an int, so NewFriendActivity has to map it back
					// by position.
					intent.putExtra("Type", InviteMessage.MessageType.TRADEFRIEND.ordinal());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				} else if ("item_sacn_code".equals(itemType)) {

					// Every scan reuses the qrConfig built once in initView. Blank results are
					// dropped before they reach dealwithmessage.
					QrManager.getInstance().init(qrConfig)
							.startScan(AddContactActivity.this, new QrManager.OnScanResultCallback() {
								@Override
								public void onScanSuccess(ScanResult result) {
									if(!TextUtils.isEmpty(result.getContent()))
										dealwithmessage(result.getContent());
								}
							});
				}
			}
		});


		// 显示图片的配置
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();

		// Loads the user's own QR code image with memory and disk caching, RGB_565 pixels (half
		// the memory of ARGB_8888) and corners rounded to a radius of 20.
		_imageLoader.displayImage(NiuApplication.getInstance()
						.getUserInfo().getQrcodePhotoUrl(),
				(ImageView) findViewById(R.id.myQRCodeImg),
				options);

		//scanCode初始化
	initQrConfig();
	}

	/**
	 * Builds the three menu entries, keys them by type in a map, then inserts each at index 0.
	 * Trace: scan gives [scan], trade gives [trade, scan], paisan gives [paisan, trade, scan]. The
	 * last one inserted is shown first.
	 */
	private void initializeAddNewFriendItems() {
		Map<String, ListItemInfo> itemlist = new HashMap<String, ListItemInfo>();

		/*initialize "find friend item"*/
		ListItemInfo itemFindPaisan = new ListItemInfo();
		itemFindPaisan.setItemType("item_paisan");                             //  paisan item
		String strFindPaisan = getResources().getString(
				R.string.add_friend_item_paisan);
		itemFindPaisan.setItemValue(strFindPaisan);
		String strFindPaisanDesc = getResources().getString(
				R.string.add_friend_item_paisan_desc);
		itemFindPaisan.setItemDesc(strFindPaisanDesc);
		itemlist.put("item_paisan", itemFindPaisan);

		/*initialize "trade purview item"*/
		ListItemInfo itemTradePurview = new ListItemInfo();
		itemTradePurview.setItemType("item_trade_purview");
		String strFindTradePurview = getResources().getString(
				R.string.add_friend_item_trade_purview);
		itemTradePurview.setItemValue(strFindTradePurview);
		String strFindTradePurviewDesc = getResources().getString(
				R.string.add_friend_item_trade_purview_desc);
		itemTradePurview.setItemDesc(strFindTradePurviewDesc);
		itemlist.put("item_trade_purview", itemTradePurview);

		/*initialize "scan"qrCode item */
		ListItemInfo itemScanCode = new ListItemInfo();
		itemScanCode.setItemType("item_sacn_code");
		String strScanCode = getResources().getString(R.string.add_friend_item_scan_code);
		itemScanCode.setItemValue(strScanCode);
		String strScanCodeDesc = getResources().getString(R.string.add_friend_item_scan_code_desc);
		itemScanCode.setItemDesc(strScanCodeDesc);
		itemlist.put("item_sacn_code",itemScanCode);

		//add item to the addFriendItemList，每项插入到最前面，后添加的显示在前面
		if (itemlist.get("item_sacn_code") != null) {
			addFriendItemList.add(0, itemlist.get("item_sacn_code"));
		}
		if(itemlist.get("item_trade_purview") != null) {
			addFriendItemList.add(0, itemlist.get("item_trade_purview"));
		}
		if(itemlist.get("item_paisan") != null) {
			addFriendItemList.add(0, itemlist.get("item_paisan"));
		}

	}

	/**
	 * Only the search button is handled here. Other clicks are wired with their own listeners in
	 * initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			searchContact();
			break;
		}
	}

	/**
	 * Handles replies to the service 98 and 3010 requests, with nService telling them apart. A
	 * reply is acted on only when body.code is 0 or higher.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {

		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		if(jsonBody != null &&  jsonBody.get("code").getAsInt() >= 0) {
			JsonObject resultMsg = null;
			if( !(jsonBody.get("content") instanceof JsonNull)){
				resultMsg = (JsonObject) jsonBody.get("content");
			}
			switch (nService) {
		case 98:
			// For service 98, toDepartureOrSign 1 opens DispatchProcessActivity with SERVICE 607
			// and 2 opens it with 609, passing the scanned dispatchIDStr in both cases. Any other
			// value opens nothing.
			if (toDepartureOrSign==1) {
				Intent intent = new Intent(this,
						DispatchProcessActivity.class);
				intent.putExtra("fromScan", true);
				intent.putExtra("dispatchID", dispatchIDStr);
				intent.putExtra("SERVICE", 607);
				startActivity(intent);

			} else if (toDepartureOrSign==2) {
				Intent intent = new Intent(this,
						DispatchProcessActivity.class);
				intent.putExtra("fromScan", true);
				intent.putExtra("dispatchID", dispatchIDStr);
				intent.putExtra("SERVICE", 609);
				startActivity(intent);
			}

				break;
			case 3010:
				// Passing the outer check needs code >= 0, but the success alert appears only when
				// code is exactly 0. A positive code ends silently.
				if(jsonBody.get("code").getAsInt() == 0) {
					ViewUtils.alertMessage(AddContactActivity.this, "绑定成功", true);
				}
				break;
			default:
				break;

			}

		}
	};

	/** 搜索联系人返回数据 **/
	public void setResultJsonData(JsonObject resultData) {

		// Replaces the state 2 that searchContact set on error_layout when the request started.
		error_layout.setErrorType(4);
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		if(jsonBody != null &&  jsonBody.get("code").getAsInt() >= 0) {

			JsonObject resultMsg = null;
			// Cleared before refilling, so repeated searches replace the earlier results instead
			// of adding to them.
			searchList.removeAll(searchList);
			resultMsg = (JsonObject) jsonBody.get("content");
			// The users arrive as the "arrUserAbstractInfo" array inside body.content and are
			// converted with a Gson TypeToken list type.
			JsonArray jsonArray = (JsonArray) resultMsg.get("arrUserAbstractInfo");
			ArrayList<UserAbstractInfo> resultListData = Utils.getListFromJson(
					jsonArray, new TypeToken<ArrayList<UserAbstractInfo>>() {
					}.getType());
			// A null or empty result leaves searchList empty and shows the no-match message with
			// state 7. The adapter is still notified below, so stale rows disappear.
			if(resultListData == null || resultListData.size() < 1) {
				error_layout.setNoDataContent(getResources().getString(R.string.desc_no_matching_data));
				error_layout.setErrorType(7);
			}else {

				for (int i = 0; i < resultListData.size(); i++) {
					ListItemInfo itemInfo = new ListItemInfo();
					itemInfo.setItemValue(resultListData.get(i).getUserName());
					// Each row shows the user name and a mobile line. The item type is left empty
					// so it never matches a menu type. The itemID keeps the userID that the row
					// click sends on.
					itemInfo.setItemDesc("手机号:"+resultListData.get(i).getMobile());
					itemInfo.setItemType("");
					itemInfo.setItemID(resultListData.get(i).getUserID());
					itemInfo.setItemImgUrl(resultListData.get(i).getPortraitPhotoUrl());

					searchList.add(itemInfo);
				}
			}


			searchAdapter.notifyDataSetChanged();

		}else {
			// A negative code or a missing body goes to the shared alert helper with whatever body
			// was found.
			ViewUtils.alertMessage(AddContactActivity.this, jsonBody);
		}

	}

	/**
	 * 按手机号搜索联系人
	 */

	public void searchContact() {
		String name = query.getText().toString();
		if (TextUtils.isEmpty(name)) {
			niuDialog = ViewUtils.showNiuDialog(AddContactActivity.this,
					getResources().getString(R.string.title_dialog),
					getResources().getString(R.string.Please_enter_mobile),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							niuDialog.dismiss();
						}
					},
					getResources().getString(R.string.msg_btn_ok),
					null,
					null, false);
		} else {
			// 按手机号查询联系人
			error_layout.setErrorType(2);
			// The same code 115 is given to both the parser and the request.
			NiuDataParser _niuDataParser = new NiuDataParser(115);
			_niuDataParser.setData("mobiles", name);
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(115,
					this);
			niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		}
	}

	/**
	 * Built once and shared by every scan. The numeric builder arguments are passed to the library
	 * as they stand.
	 */
	private void initQrConfig(){
		qrConfig = new QrConfig.Builder()
				.setDesText("(识别二维码)")//扫描框下文字
				.setShowDes(false)//是否显示扫描框下面文字
				.setShowTitle(true)//显示Title
				.setShowAlbum(true)//显示从相册选择按钮
				.setCornerColor(Color.WHITE)//设置扫描框颜色
				.setLineColor(Color.WHITE)//设置扫描线颜色
				.setLineSpeed(2000)//设置扫描线速度
				.setScanType(1)//设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
				.setScanViewType(1)//设置扫描框类型（二维码还是条形码，默认为二维码）
				.setCustombarcodeformat(25)//此项只有在扫码类型为TYPE_CUSTOM时才有效
				.setPlaySound(false)//是否扫描成功后bi~的声音
				.setIsOnlyCenter(true)//是否只识别框中内容(默认为全屏识别)
				.setTitleText("扫描二维码")//设置Tilte文字
				.setTitleBackgroudColor(Color.BLACK)//设置Title背景颜色
				.setTitleTextColor(Color.BLACK)//设置Title文字颜色
				.setShowZoom(false)//是否开启变焦，默认关闭
				.setAutoZoom(false)//是否开启自动变焦，默认关闭
				.setFingerZoom(false)//是否开启双指变焦，默认关闭
				.setScreenOrientation(1)//设置屏幕方向（横屏or竖屏）
				.setDoubleEngine(false)//是否开启双引擎识别(zxing+zbar)
				.setOpenAlbumText("选择要识别的图片")//选择二维码图片的提示文字
				.setLooperScan(false)//是否开启连扫
				.setLooperWaitTime(5 * 1000)//连扫间的间隔时长
				.setScanLineStyle(1)
				.setAutoLight(false)
				.setShowVibrator(false)
				.create();
	}

	//-----------二维码处理逻辑-------------
	private void dealwithmessage(String message) {
		// The branches are tested in order, so the first match wins. A text containing the route
		// batch path is never checked for "optType". A text with "optType" never reaches the plain
		// "route" branch. Text matching no branch is ignored.
		String Text = message;
		Log.e("test", "-------This is a test-----------");
		//调度线路任务
		if (Text.contains("/api/appApi/route/batch?type=app"))
		{
			//任务派遣按钮跳转
			Intent intentt = new Intent(this, DispatchListActivity.class);
			intentt.putExtra("dispatchStatus", "1141010");
			startActivity(intentt);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
		}
		// 发车or签收
		else if (Text.contains("optType")) {
			// Takes exactly one character after the first "optType=". Example:
			// "...?optType=1&dispatchID=77" gives optTypeStr "1", and the dispatchID step below
			// gives "77".
			optTypeStr = Text.substring(
					Text.indexOf("optType=", 0) + "optType=".length(), Text
					.indexOf("optType=", 0)
					+ "optType=".length() + 1);
			// 发车
			if (optTypeStr.equals("1")) {
				// Set before the request because the reply handler reads it when choosing service
				// 607 or 609.
				toDepartureOrSign = 1;
				dispatchIDStr = Text.substring(Text.indexOf("dispatchID=", 0)
						+ "dispatchID=".length(), Text.length());
				NiuDataParser niuDataParser = new NiuDataParser(
						98);
				niuDataParser.setData("dispatchID", dispatchIDStr);
				niuDataParser.setData("optType", optTypeStr);
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
						98, this);
				niuAsyncHttp.doCommunicate(niuDataParser.getData());

			// 签收
			} else if (optTypeStr.equals("2")) {
				// Same flow as the departure branch, but state 2 makes the reply open
				// DispatchProcessActivity with service 609.
				toDepartureOrSign = 2;
				dispatchIDStr = Text.substring(Text.indexOf("dispatchID=", 0)
						+ "dispatchID=".length(), Text.length());
				NiuDataParser niuDataParser = new NiuDataParser(
						98);
				niuDataParser.setData("dispatchID", dispatchIDStr);
				niuDataParser.setData("optType", optTypeStr);
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
						98, this);
				niuAsyncHttp.doCommunicate(niuDataParser.getData());
				// 进入用户详情界面，没有userID时交给浏览器打开
			} else if (optTypeStr.equals("3")) {

				// Uses the last "userID=" and everything after it as the id. If it is not found
				// (index -1), or found only at position 0, the whole text is opened through
				// showWebView instead.
				int index = Text.lastIndexOf("userID=");
				if(index > 0) {
					String userID = Text.substring(index + "userID=".length(), Text.length());
					Log.e("扫描结果-----------", "userID");
					Intent intent = new Intent(AddContactActivity.this,
							InfoDetailActivity.class);
					intent.putExtra("userID", userID);
					intent.putExtra("type", 0);
					startActivity(intent);
				} else {
					showWebView(Text);
				}

			}

		} else if (Text.contains("route")) {
			// Any text containing "route" that did not match the earlier branches is opened in
			// NewsActivity as a URL with no title.
			Intent intent333 = new Intent(this, NewsActivity.class);
			intent333.putExtra("name", "notitle");
			intent333.putExtra("url", Text);
			startActivity(intent333);

			// 绑定设备
		} else if (Text != null && !"".equals(Text)
				&& isDigit1(Text)) {
			// An all-digit scan is treated as a device code. It is sent as a service 3010 request
			// together with the vehicle and dispatch extras from the intent that started this
			// activity.
			NiuDataParser niuDataParser = new NiuDataParser(
					3010);
			niuDataParser.setData("deviceCode", Text);
			niuDataParser.setData("niuCardStatus", getIntent().getStringExtra("niuCardStatus"));
			niuDataParser.setData("vechicleCode", getIntent().getStringExtra("vechicleCode"));
			niuDataParser.setData("vechileID", getIntent().getStringExtra("vechileID"));
			niuDataParser.setData("dispatchID", getIntent().getStringExtra("dispatchID"));
			niuDataParser.setData("dispatchCode", getIntent().getStringExtra("dispatchCode"));
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(
					3010, this);
			niuAsyncHttp.doCommunicate(niuDataParser.getData());


		} else if (Text.length() > 7) {
			String prefex = Text.substring(0, 7);
			if ("http://".equals(prefex)) {
				int resultL = Text.lastIndexOf("?");
				if(resultL > 0)
				{
					String userID = Text.substring(resultL + "?".length(), Text.length());
					Log.e("扫描结果-----------", "userID");
					Intent intent = new Intent(AddContactActivity.this,
							InfoDetailActivity.class);
					intent.putExtra("userID", userID);
					intent.putExtra("type", 0);
					startActivity(intent);

				}
				else{

					Intent intent444 = new Intent(this, NewsActivity.class);
					intent444.putExtra("name", "notitle");
					intent444.putExtra("url", Text);
					startActivity(intent444);
				}
			}
		}
	}

	/**
	 * Starts an implicit ACTION_VIEW intent on the parsed text and leaves the choice of handling
	 * app to the system.
	 */
	private void showWebView(String url) {
		Log.e(">>>>>>>","android.intent.action.VIEW");
			Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			startActivity(viewIntent);
	}

	/**
	 * String.matches must cover the whole string, so this is true only for one or more ASCII
	 * digits. For example "123" is true, while "12a" and "" are false.
	 */
	private boolean isDigit1(String strNum) {
		return strNum.matches("[0-9]{1,}");
	}

}
