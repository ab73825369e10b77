/*
 * Builds and maintains the user's personal page inside the main pager. It inflates one of four
 * layouts chosen by the application's branch version and fills in the avatar, name, company line
 * and balance from the cached UserInfo. It also shows order and dispatch statistics. onCreate runs
 * setShowItemView and then initData, so the single mMainView exists before onCreateView hands it
 * out. Each onResume sends two async requests, and setResultJsonData handles their replies under
 * the same ids 112 and 1228. Taps go through onClick, which starts an activity for result so that
 * onActivityResult can refresh the page.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.BindBankCardActivity;
import com.pelvomex.xiaoniuandroid.activity.CentreListActivity;
import com.pelvomex.xiaoniuandroid.activity.CreateNewOrderActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchListActivity;
import com.pelvomex.xiaoniuandroid.activity.DriverListActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsListActivity;
import com.pelvomex.xiaoniuandroid.activity.InvoiceListActivity;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.activity.MessageListActivity;
import com.pelvomex.xiaoniuandroid.activity.MyVehicleListActivity;
import com.pelvomex.xiaoniuandroid.activity.NewsActivity;
import com.pelvomex.xiaoniuandroid.activity.OrderListActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterUpdateActivity;
import com.pelvomex.xiaoniuandroid.activity.VehicleTeamListActivity;
import com.pelvomex.xiaoniuandroid.activity.ViewPagerImageShower;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchBatchInfo;
import com.pelvomex.xiaoniuandroid.model.MyStatistics;
import com.pelvomex.xiaoniuandroid.model.Notice;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.widgets.BadgeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MineFragment extends NiuBaseFragment implements View.OnClickListener 
{ 
	/**
	 * Request code for every activity started from onClick. Any OK result with this code falls
	 * into the default branch of onActivityResult and only redraws from cached data.
	 */
	public static final int ACTIVITY_RESULT_CODE = 1;
	/**
	 * The one request code that onActivityResult treats specially: instead of redrawing, it
	 * refetches the user info from the server.
	 */
	public static final int ACTIVITY_UPLOAD_CODE = 2;
	
	/**
	 * Latest statistics reply, set only in the 1228 branch of setResultJsonData and read by
	 * setMyStatisticsData.
	 */
	private MyStatistics myStatistics;
	

	/**
	 * These badges are static, so they are shared by every MineFragment instance. Each time a
	 * layout with a dispatch button is built, mDispatchCount is replaced. setNotice therefore
	 * null-checks each badge before touching it.
	 */
	private static BadgeView mDispatchCount;
	private static BadgeView mOrderCount;
	private static BadgeView mMesCount;
	
	private View mMainView;
	private View mDispatchView;
	private View mOrderView;
	private View mMesView;
	
	/**
	 * One listener per fragment. Its record of shown images is static, so the fade-in decision is
	 * shared across instances.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader _imageLoader = ImageLoader.getInstance();
	/**
	 * Image list handed to ViewPagerImageShower. initData rebuilds it and adds at most the
	 * portrait URL, so the viewer gets zero or one entry.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();
	/**
	 * Position the image viewer opens at. It is 0, the only slot initData ever fills.
	 */
	public static final int IMG_INDEX = 0x000; // 起始位置
	/**
	 * Fades an image in only the first time its URI finishes loading in this process. Later loads
	 * of the same URI, for example from the memory cache, appear without animation.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				// The check and the add below are two separate calls on a synchronized list. Two
				// threads could both see the URI as new, and then both would animate it.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					// 500 ms fade. It runs only when a bitmap arrived, because a null bitmap skips
					// the whole block.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	
	
	/**
	 * Builds the view here rather than in onCreateView, because initData and the badge setup need
	 * mMainView and getActivity(). Both are available once the fragment is attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before initData, which dereferences mMainView without a null check.
		setShowItemView(NiuApplication.getInstance().getBranchVersion());
		initData();
	}
	
	/**
	 * Copies the three counts from the shared MainActivity.mNotice into the badges. A count above
	 * zero shows its number, for example 3 shows "3". Zero or a negative count hides the badge.
	 * When there is no notice at all, every existing badge is hidden.
	 */
	public void setNotice()
	{
		if (MainActivity.mNotice != null)
		{
			Notice tNotice = MainActivity.mNotice;

			int nCountDispatch = tNotice.getDispatchCount();
			int nCountMessage = tNotice.getMessageCount();
			int nCountOrder = tNotice.getOrderCount();
			if (mDispatchCount != null)
			{
				if (nCountDispatch > 0)
				{
					mDispatchCount.setText("" + nCountDispatch);
					mDispatchCount.show();
				} else
				{
					mDispatchCount.hide();
				}
			}
			
			if (mMesCount != null)
			{
				if (nCountMessage > 0)
				{
					mMesCount.setText("" + nCountMessage);
					mMesCount.show();
				} else
				{
					mMesCount.hide();
				}
			}

			if (mOrderCount != null)
			{
				if (nCountOrder > 0)
				{
					mOrderCount.setText("" + nCountOrder);
					mOrderCount.show();
				} else
				{
					mOrderCount.hide();
				}
			}
			
		} else
		{
			// With no notice object available, the badges are hidden rather than left showing
			// stale numbers.
			if (mDispatchCount != null)
			{
				mDispatchCount.hide();
			}
			
			if (mMesCount != null)
			{
				mMesCount.hide();
			}

			if (mOrderCount != null)
			{
				mOrderCount.hide();
			}
		}
	}
	/**
	 * This builds the whole page for one branch version (1 to 4), each with its own layout and set
	 * of clickable entries. Only versions 2, 3 and 4 create the dispatch badge. Any other value
	 * leaves mMainView unset, so the shared code after the switch would fail with a
	 * NullPointerException. Every layout must also contain btn_add_activity, iv_qr_code,
	 * btn_activity_uc, btn_activity_order, btn_activity_centre and btn_activity_message, because
	 * those are looked up after the switch without null checks.
	 */
	public void setShowItemView(int nVersion)
	{
		// The pager looked up below is passed only as the layout-params parent, with attachToRoot
		// false. The inflated view is not added to it here; onCreateView returns it later.
		LayoutInflater mLayoutInflate = getActivity().getLayoutInflater();
		switch(nVersion)
		{
			// Version 1 wires only the account and follow entries. It creates no dispatch badge,
			// so mDispatchCount keeps whatever an earlier build left in it.
			case 1:			mMainView = mLayoutInflate.inflate(R.layout.fragment_mine_trustor, (ViewGroup) getActivity().findViewById(R.id.vPager),false);
							mMainView.findViewById(R.id.btn_activity_account).setOnClickListener(this);
							mMainView.findViewById(R.id.btn_activity_follow).setOnClickListener(this);
							break;
			case 2:			mMainView = mLayoutInflate.inflate(R.layout.fragment_mine_carrier, (ViewGroup) getActivity().findViewById(R.id.vPager),false);
							mMainView.findViewById(R.id.btn_activity_dispatch).setOnClickListener(this);
							
							// The badge is anchored to the msg_tv child inside the dispatch
							// button, so every layout that creates a badge must contain that
							// nested id.
							mDispatchView = mMainView.findViewById(R.id.btn_activity_dispatch).findViewById(R.id.msg_tv);

							// Replaces the static badge. Any other instance that still holds the
							// old badge through this field now updates the new one.
							mDispatchCount = new BadgeView(getActivity(), mDispatchView);
							
							// These four style calls are repeated identically for versions 2, 3
							// and 4. Any change to badge styling has to be made in all three
							// places.
							mDispatchCount.setBadgePosition(2);
							mDispatchCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
							mDispatchCount.setBackgroundResource(R.drawable.notification_bg);
							mDispatchCount.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
							

							mMainView.findViewById(R.id.btn_activity_account).setOnClickListener(this);
							mMainView.findViewById(R.id.btn_activity_follow).setOnClickListener(this);
							mMainView.findViewById(R.id.btn_activity_vehicle).setOnClickListener(this);
							mMainView.findViewById(R.id.btn_activity_driver).setOnClickListener(this);
							break;
							
			case 3:			mMainView = mLayoutInflate.inflate(R.layout.fragment_mine_carrier_natural, (ViewGroup) getActivity().findViewById(R.id.vPager),false);
							mMainView.findViewById(R.id.btn_activity_dispatch).setOnClickListener(this);
							
							mDispatchView = mMainView.findViewById(R.id.btn_activity_dispatch).findViewById(R.id.msg_tv);

							mDispatchCount = new BadgeView(getActivity(), mDispatchView);
							
							mDispatchCount.setBadgePosition(2);
							mDispatchCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
							mDispatchCount.setBackgroundResource(R.drawable.notification_bg);
							mDispatchCount.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

							mMainView.findViewById(R.id.btn_activity_account).setOnClickListener(this);
							mMainView.findViewById(R.id.btn_activity_vehicle).setOnClickListener(this);
							mMainView.findViewById(R.id.btn_activity_driver).setOnClickListener(this);
							break;
							
			case 4:			mMainView = mLayoutInflate.inflate(R.layout.fragment_mine_world, (ViewGroup) getActivity().findViewById(R.id.vPager),false);
							mMainView.findViewById(R.id.btn_activity_dispatch).setOnClickListener(this);

							
							mDispatchView = mMainView.findViewById(R.id.btn_activity_dispatch).findViewById(R.id.msg_tv);

							mDispatchCount = new BadgeView(getActivity(), mDispatchView);
							
							mDispatchCount.setBadgePosition(2);
							mDispatchCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
							mDispatchCount.setBackgroundResource(R.drawable.notification_bg);
							mDispatchCount.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
							mMainView.findViewById(R.id.btn_activity_asset_account).setOnClickListener(this);
							mMainView.findViewById(R.id.btn_activity_fp).setOnClickListener(this);
							mMainView.findViewById(R.id.btn_activity_follow).setOnClickListener(this);
							mMainView.findViewById(R.id.btn_activity_fleet).setOnClickListener(this);
							// The follow entry is shown only when Utils.isAuth grants the literal
							// permission code. Its click listener is attached either way.
							if(Utils.isAuth("Q050010"))
							{
								mMainView.findViewById(R.id.btn_activity_follow).setVisibility(View.VISIBLE);
							}
							else
							{
								mMainView.findViewById(R.id.btn_activity_follow).setVisibility(View.GONE);
							}
							if("示例品牌甲".equals("示例品牌乙")||"示例品牌甲".equals("示例品牌丙")){
								mMainView.findViewById(R.id.ll_asset_account).setVisibility(View.VISIBLE);
							}else{
								mMainView.findViewById(R.id.ll_asset_account).setVisibility(View.GONE);
							}
							
							
							mMainView.findViewById(R.id.uncompletedGoodsLayout).setOnClickListener(this);
							mMainView.findViewById(R.id.allOrderLayout).setOnClickListener(this);
							mMainView.findViewById(R.id.executingOrderLayout).setOnClickListener(this);
							mMainView.findViewById(R.id.finishedOrderLayout).setOnClickListener(this);
							mMainView.findViewById(R.id.btn_create_new_order).setOnClickListener(this);
							mMainView.findViewById(R.id.noDispathOrderLayout).setOnClickListener(this);
							mMainView.findViewById(R.id.unexecutedDispatchLayout).setOnClickListener(this);
							mMainView.findViewById(R.id.loadedDiaptchLayout).setOnClickListener(this);
							mMainView.findViewById(R.id.signedDisaptchLayout).setOnClickListener(this);
							
							// Version 4 alone shows this call button. It opens the system dialer
							// with a fixed number; the ACTION_DIAL intent prefills the number and
							// does not place the call itself.
							ImageButton ibCall = (ImageButton) mMainView.findViewById(R.id.ib_call);
							ibCall.setVisibility(View.VISIBLE);
							ibCall.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
									startActivity(it);
								}
							});
							
							break;
			default:		break;
		}
		
		//二维码查看
		mMainView.findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		// The QR icon replaces the add button on every layout. Its click reads the QR URL from
		// UserInfo at tap time, not at build time, so it reflects later refreshes.
		mMainView.findViewById(R.id.iv_qr_code).setVisibility(View.VISIBLE);
		mMainView.findViewById(R.id.iv_qr_code).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ViewUtils.showMyQrCode(getActivity(), NiuApplication.getInstance().getUserInfo().getQrcodePhotoUrl());
			}
		});
		
		// These four entries are shared by every branch layout and are wired after the switch. All
		// of them route to onClick.
		mMainView.findViewById(R.id.btn_activity_uc).setOnClickListener(this);
		mMainView.findViewById(R.id.btn_activity_order).setOnClickListener(this);
		mMainView.findViewById(R.id.btn_activity_centre).setOnClickListener(this);
		mMainView.findViewById(R.id.btn_activity_message).setOnClickListener(this);
		
		
	}
	
	/**
	 * Redraws the header from the UserInfo cached in NiuApplication and does nothing when that is
	 * null. It runs from onCreate, after a 112 reply and after any OK activity result other than
	 * an upload.
	 */
	@Override
	public void initData()
	{
		UserInfo tUserInfo = NiuApplication.getInstance().getUserInfo();
		if (tUserInfo != null)
		{
			// A fresh list replaces the old one, and any photo click listener reads the IMAGES
			// field when tapped. A listener attached during an earlier call therefore sees the
			// current list, not the one from its own call.
			IMAGES.clear();
			IMAGES = new ArrayList<String>();
			if (tUserInfo != null)
			{
				String strPortraitPhotoUrl = tUserInfo.getPortraitPhotoUrl();
				
				// Built on every call. The header_none drawable covers loading, failure and an
				// empty URL; images are cached in memory and on disk, decoded as RGB_565 and drawn
				// with rounded corners of radius 10.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none)
					.showImageForEmptyUri(R.drawable.header_none).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(10)).build();
				// The Photo view is optional for display. The click-listener step below looks it
				// up again without this check.
				if (mMainView.findViewById(R.id.Photo) != null)
					_imageLoader.displayImage(strPortraitPhotoUrl, (ImageView) mMainView.findViewById(R.id.Photo), options, animateFirstListener);
				// Only a status of exactly 1 shows the vipImg marker; every other value hides it.
				int certificationStatus = tUserInfo.getCompanyInfo().getCertificationStatus();
				if(1==certificationStatus)
				{
					//添加vip标志
					mMainView.findViewById(R.id.vipImg).setVisibility(View.VISIBLE);
				}else
				{
					mMainView.findViewById(R.id.vipImg).setVisibility(View.GONE);
				}
				
				// A tap opens the image viewer only when a portrait URL exists. With an empty URL
				// no new listener is attached, but a listener set in an earlier call stays in
				// place.
				if(!TextUtils.isEmpty(strPortraitPhotoUrl))
				{
					IMAGES.add(strPortraitPhotoUrl);

					// The viewer receives the start index under "BigImgUrlID" and the list under
					// "BigImgUrlList".
					mMainView.findViewById(R.id.Photo).setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View arg0)
						{
							Intent intent = new Intent(getActivity(), ViewPagerImageShower.class);
							intent.putExtra("BigImgUrlID", IMG_INDEX);
							intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
							startActivity(intent);
						}
					});
				}			
				
				((TextView) mMainView.findViewById(R.id.niudun_value)).setText(DisplayUtils.getDecimalFormatStr(tUserInfo.getNiudun(), 2));
				((TextView) mMainView.findViewById(R.id.Name)).setText(tUserInfo.getUserName());
				// An organisation type that is present and is not CompanyInfo.natural_person
				// counts as a company. The company name is shown and, outside branch version 4,
				// the bank-account entry is hidden. A natural person or an empty type shows the
				// mobile number and the account entry instead.
				if(!TextUtils.isEmpty(tUserInfo.getCompanyInfo().getOrgType())&&!tUserInfo.getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person))
				{
					((TextView) mMainView.findViewById(R.id.UserDesc)).setVisibility(tUserInfo.getCompanyInfo() == null ? View.GONE : View.VISIBLE);
					((TextView) mMainView.findViewById(R.id.UserDesc)).setText(tUserInfo.getCompanyInfo() != null ? tUserInfo.getCompanyInfo().getCompanyName() : null);
					// Version 4's layout is wired with btn_activity_asset_account rather than
					// btn_activity_account, so this toggle is skipped for it.
					if (NiuApplication.getInstance().getBranchVersion() != 4)
						mMainView.findViewById(R.id.btn_activity_account).setVisibility(View.GONE);
				}
				else
				{
					// The mirror case of the company branch: outside version 4, the account entry
					// is made visible again after an earlier call may have hidden it.
					if (NiuApplication.getInstance().getBranchVersion() != 4)
						mMainView.findViewById(R.id.btn_activity_account).setVisibility(View.VISIBLE);
					((TextView) mMainView.findViewById(R.id.UserDesc)).setText(tUserInfo.getMobile());
				}

			}
		}
	}
	
	/**
	 * Only RESULT_OK replies trigger anything; cancelled or failed activities leave the page as it
	 * is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode)
		{
			// An upload reply refetches from the server, because the cached UserInfo still holds
			// the old photo URL. Every other request code just redraws from the cache.
			switch (requestCode){
			case ACTIVITY_UPLOAD_CODE:
				getUserInfo();	//上传成功,重新获取新的图片
				break;
				default:
					initData();	//刷新个人中心界面
					break;
			}

		}
	}
	
	/**
	 * Sends request 112 with the saved token. When no token is stored, or it is empty, nothing is
	 * sent and the page keeps its cached data.
	 */
	private void getUserInfo()
	{
		String strToken = NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("token");
		if (!TextUtils.isEmpty(strToken))
		{
			NiuDataParser tNiuDataParser = new NiuDataParser(112);
			tNiuDataParser.setData("token", strToken);
			NiuAsyncHttp tNiuAsyncHttp = new NiuAsyncHttp(112, this);
			tNiuAsyncHttp.doCommunicate(tNiuDataParser.getData());
		}
	}
	
	
	/**
	 * 获取个人统计信息
	 */
	private void getMyStatistics(String orderType)
	{
		// Request 1228. An empty string is turned into null before sending, so "" and null send
		// the same request; onResume always passes null.
		NiuDataParser tNiuDataParser = new NiuDataParser(1228);
		
		String strOrderType = orderType;
		if(TextUtils.isEmpty(orderType))
		{
			strOrderType = null;
		}
		tNiuDataParser.setData("orderType", strOrderType);
		NiuAsyncHttp tNiuAsyncHttp = new NiuAsyncHttp(1228, this);
		tNiuAsyncHttp.doCommunicate(tNiuDataParser.getData());
	}
	
	/**
	 * Handles a network reply: "body" must exist with a non-negative "code". The industry id picks
	 * the branch, and these ids match those sent by getUserInfo (112) and getMyStatistics (1228).
	 */
	public void setResultJsonData(JsonObject result, int industry)
	{
		JsonObject jsonBody = null;
		// The cast assumes "body" is a JSON object. A missing key gives null, and the code check
		// below then skips the reply.
		if (result != null)
			jsonBody = (JsonObject) result.get("body");

		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0)
		{
			JsonObject jsonContent = null;
			// A JSON null "content" leaves jsonContent null. Both branches below dereference or
			// parse it, so they rely on content being present.
			if(!(jsonBody.get("content") instanceof JsonNull))
				jsonContent = (JsonObject) jsonBody.get("content");
			
			switch (industry)
			{
				case 112:
					// Replaces the application-wide UserInfo with the "userInfo" member of
					// content, then redraws the header from it.
					NiuApplication.getInstance().setUserInfo(Utils.getObjectFromJson(jsonContent.get("userInfo"), UserInfo.class));
					initData();
					break;
					
				case 1228:
					// The whole content object maps to MyStatistics. The stored field is then used
					// to redraw the counters.
					myStatistics = Utils.getObjectFromJson(jsonContent, MyStatistics.class);
					setMyStatisticsData();
					break;
					
				default:
					break;
			}
		}
	}

	/**
	 * 设置统计数字
	 */
	private void setMyStatisticsData()
	{
		// Does nothing until a statistics reply has arrived. It assumes the layout holds every
		// counter TextView, because each lookup is cast and used without a null check.
		if(myStatistics != null)
		{
			//订单统计数据
			int uncompletedGoodsCount = myStatistics.getUncompletedGoodsCount();
			int allOrderCount = myStatistics.getAllOrderCount();
			int executingOrderCount = myStatistics.getExecutingOrderCount();
			int finishedOrderCount = myStatistics.getFinishedOrderCount();
			// Amounts are formatted to two decimals. If the result is empty, "0" is used before
			// the k-suffix conversion below, because Double.valueOf cannot parse an empty string.
			String allOrderAmount = DisplayUtils.getDecimalFormatStr(myStatistics.getAllOrderAmount(), 2);
			String executingOrderAmount = DisplayUtils.getDecimalFormatStr(myStatistics.getExecutingOrderAmount(), 2);
			String finishedOrderAmount = DisplayUtils.getDecimalFormatStr(myStatistics.getFinishedOrderAmount(), 2);
		
			//派单统计数据
			int noDispathOrderCount = myStatistics.getNoDispathOrderCount();
			int unexecutedDispatchCount = myStatistics.getUnexecutedDispatchCount();
			int loadedDiaptchCount = myStatistics.getLoadedDiaptchCount();
			int signedDisaptchCount = myStatistics.getSignedDisaptchCount();
			int totalDispatchCount = myStatistics.getTotalDispatchCount();
			
			//订单统计
			((TextView) mMainView.findViewById(R.id.activity_order_count)).setText(getBracketsIntValue(allOrderCount));  //头部显示的订单总数
			((TextView) mMainView.findViewById(R.id.uncompletedGoodsCount)).setText(uncompletedGoodsCount+"票货源"); //未完成货源数量
			((TextView) mMainView.findViewById(R.id.allOrderCount)).setText("已成交"+getBracketsIntValue(allOrderCount)); //总订单数量
			((TextView) mMainView.findViewById(R.id.allOrderAmount)).setText(getDisplayBigNumber(TextUtils.isEmpty(allOrderAmount)?"0":allOrderAmount));   //总订单金额
			((TextView) mMainView.findViewById(R.id.executingOrderCount)).setText("执行中"+getBracketsIntValue(executingOrderCount)); //执行中订单数量
			((TextView) mMainView.findViewById(R.id.executingOrderAmount)).setText(getDisplayBigNumber(TextUtils.isEmpty(executingOrderAmount)?"0":executingOrderAmount));  //执行中订单金额
			((TextView) mMainView.findViewById(R.id.finishedOrderCount)).setText("已完成"+getBracketsIntValue(finishedOrderCount));  //已完成订单数量
			((TextView) mMainView.findViewById(R.id.finishedOrderAmount)).setText(getDisplayBigNumber(TextUtils.isEmpty(finishedOrderAmount)?"0":finishedOrderAmount));   //已完成订单金额
			
			//派单统计
			((TextView) mMainView.findViewById(R.id.activity_dispatch_count)).setText(getBracketsIntValue(totalDispatchCount));
			((TextView) mMainView.findViewById(R.id.noDispathOrderCount)).setText("新订单"+getBracketsIntValue(noDispathOrderCount));
			((TextView) mMainView.findViewById(R.id.unexecutedDispatchCount)).setText("待出发"+getBracketsIntValue(unexecutedDispatchCount));
			((TextView) mMainView.findViewById(R.id.loadedDiaptchCount)).setText("执行中"+getBracketsIntValue(loadedDiaptchCount));
			((TextView) mMainView.findViewById(R.id.signedDisaptchCount)).setText("已完成"+getBracketsIntValue(signedDisaptchCount));
		}
	}
	
	// 超过1000时以千为单位显示
	private String getDisplayBigNumber(String number)
	{
		// Input is an already formatted amount. The integer part decides the display. For example,
		// "12345.67" becomes 12345, and 12345/1000 gives "12k". Exactly "1000.00" is not over
		// 1000, so it is returned unchanged with its decimals.
		String ret = number;
		// Truncates toward zero rather than rounding, so "999.99" gives 999.
		int intValue = Double.valueOf(number).intValue() ; //去掉小数点
		if(intValue > 1000)
		{
			// Integer division drops the remainder: 1999 shows as "1k", not "2k".
			ret = intValue/1000+"k";
		}
		
		return ret;
	}
	

	/**
	 * Wraps a count in brackets for the labels above. 42 gives "(42)", 1000 gives "(1000)" and
	 * 2500 gives "(2k)". Zero and negative counts print as they are, such as "(0)".
	 */
	private String getBracketsIntValue(int number)
	{
		String ret = "";
		// The threshold is strictly greater than 1000, the same as in getDisplayBigNumber.
		if(number > 1000)
		{
			ret = "("+ number/1000 +"k)";
		}
		else
		{
			ret = "("+ number +")";
		}
		
		return ret;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The same mMainView is reused every time the pager recreates this fragment's view. A view
		// can have only one parent, so it is detached from any previous one first.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null)
		{
			// This clears every child of the old parent, not just mMainView.
			p.removeAllViewsInLayout();
		}
		return mMainView;
	}
	
	/**********************************各功能实现*****************************************/
	/**
	 * 导航跳转
	 */
	public void myOrderListFromNav()
	{
		// The navigation helpers start their activity from the main activity held by
		// NiuApplication, not from getActivity(). They do not use this fragment's host and start
		// no activity for result.
		Intent intent = new Intent(NiuApplication.getInstance().getMainActivity(), OrderListActivity.class);
		NiuApplication.getInstance().getMainActivity().startActivity(intent);
	}
	
	/**
	 * 导航跳转
	 */
	public void traceOrderListFromNav()
	{
		Intent intent = new Intent(NiuApplication.getInstance().getMainActivity(), OrderListActivity.class);
		// The "BIZ"/"TRACE" extra is the same one the follow button passes in onClick, so both
		// paths open the same trace view of the order list.
		intent.putExtra("BIZ", "TRACE");
		NiuApplication.getInstance().getMainActivity().startActivity(intent);
	}

	/**
	 * 导航跳转
	 */
	public void myVehicleListFromNav()
	{
		Intent it = new Intent(NiuApplication.getInstance().getMainActivity(), MyVehicleListActivity.class);
		NiuApplication.getInstance().getMainActivity().startActivity(it);
	}
	
	/**
	 * 导航跳转
	 */
	public void myDriverListFromNav()
	{
		Intent it = new Intent(NiuApplication.getInstance().getMainActivity(), DriverListActivity.class);
		NiuApplication.getInstance().getMainActivity().startActivity(it);
	}

	/**
	 * 导航跳转
	 */
	public void myUserCenterUpdateFromNav()
	{
		Intent it = new Intent(NiuApplication.getInstance().getMainActivity(), UserCenterUpdateActivity.class);
		NiuApplication.getInstance().getMainActivity().startActivity(it);
	}
	
	/**
	 * 导航跳转
	 */
	public void vehicleCreFromNav()
	{
		Intent it = new Intent(NiuApplication.getInstance().getMainActivity(), MyVehicleListActivity.class);
		// The same vehicle list as myVehicleListFromNav, with a TRIGGER_EVENT extra that asks it
		// to begin in create mode.
		it.putExtra("TRIGGER_EVENT", "CREATE_VEHICLE");
		NiuApplication.getInstance().getMainActivity().startActivity(it);
	}
	
	/**
	 * 导航跳转
	 */
	public void dispatchDtlFromNav(String strDispatchID)
	{
		// The dispatch list opens with the given dispatch id and a detail trigger. A null id is
		// passed through unchanged.
		Intent it = new Intent(NiuApplication.getInstance().getMainActivity(), DispatchListActivity.class);
		it.putExtra("TRIGGER_EVENT", "DISPATCH_DETAIL");
		it.putExtra("DISPATCH_ID", strDispatchID);
		NiuApplication.getInstance().getMainActivity().startActivity(it);
	}
	
	/**
	 * <p>Description:更改调度单状态</p>
	 */
	public void dispatchStatusUpd(DispatchBatchInfo dispatchBatchInfo)
	{
		// Passes the whole DispatchBatchInfo as an extra, which requires the model to be storable
		// in an Intent.
		Intent it = new Intent(NiuApplication.getInstance().getMainActivity(), DispatchListActivity.class);
		it.putExtra("TRIGGER_EVENT", "DISPATCH_STATUS_UPD");
		it.putExtra("DISPATCH_BATCH_INFO", dispatchBatchInfo);
		NiuApplication.getInstance().getMainActivity().startActivity(it);
	}
	
	/**
	 * 导航跳转
	 */
	public void dispatchCreFromNav()
	{
		Intent it = new Intent(NiuApplication.getInstance().getMainActivity(), DispatchListActivity.class);
		it.putExtra("TRIGGER_EVENT", "CREATE_DISPATCH");
		NiuApplication.getInstance().getMainActivity().startActivity(it);
	}
	
	/**********************************END*****************************************/
	
	@Override
	public void onClick(View view) {
		// Each case builds the target intent, and the shared code after the switch starts it. A
		// case therefore only fills intent and breaks.
		Intent intent=null;
		switch(view.getId())
		{
		case R.id.btn_activity_uc:
			intent = new Intent(getActivity(), UserCenterActivity.class);
			break;
		
		// The status codes passed here are handed to the target list as they are.
		case R.id.noDispathOrderLayout: //新订单
			intent = new Intent(getActivity(), OrderListActivity.class);
			intent.putExtra("orderStatus", "1121010");
			break;
			
		case R.id.unexecutedDispatchLayout: //待出发
			intent = new Intent(getActivity(), DispatchListActivity.class);
			intent.putExtra("dispatchStatus", "1141000");
			break;
			
		case R.id.loadedDiaptchLayout: //执行中
			intent = new Intent(getActivity(), DispatchListActivity.class);
			intent.putExtra("dispatchStatus", "1141010");
			break;
			
		case R.id.signedDisaptchLayout: //已完成
			intent = new Intent(getActivity(), DispatchListActivity.class);
			intent.putExtra("dispatchStatus", "1141030");
			break;
			
		// Builds the goods list for this user's own goods. It then searches the goods_status
		// dictionary in the local database for the row whose name is the literal "报价中".
		case R.id.uncompletedGoodsLayout: //未完成货源
			intent = new Intent(getActivity(), GoodsListActivity.class);
			intent.putExtra("isMyGoods", true);
			
			//获取货源状态
			ArrayList<String> arrGoodsStatus = new ArrayList<String>();
			Cursor mCursor = NiuApplication.mDatabaseHelper.query("SELECT dict_id, dict_code, dict_name FROM niu_dict WHERE dict_module = 'goods_status' and is_delete= '0' ");
			// Every row is visited. If several rows match, each one overwrites the extras and the
			// last wins; if none match, no status extras are sent.
			while (mCursor.moveToNext())
			{
				// choiceItemInRange with a null range accepts every id, so only the name
				// comparison filters rows here.
				if (choiceItemInRange(null, mCursor.getString(0)) && "报价中".equalsIgnoreCase(mCursor.getString(2)))
				{
					//传参数
					intent.putExtra("goodsStatus", mCursor.getString(0));
					intent.putExtra("goodsStatusDesc", mCursor.getString(2));
				}
			}
			// Closed right after the loop, before the intent starts.
			mCursor.close();
			break;
			
		case R.id.executingOrderLayout:	//执行中订单
			intent = new Intent(getActivity(), OrderListActivity.class);
			intent.putExtra("orderStatus", "1121020");
			break;
			
		// The header order button and the all-orders tile share one target, an order list with no
		// status filter.
		case R.id.allOrderLayout:   //总订单
		case R.id.btn_activity_order:
			intent = new Intent(getActivity(), OrderListActivity.class);
			break;
		case R.id.finishedOrderLayout://已完成订单
			intent = new Intent(getActivity(), OrderListActivity.class);
			intent.putExtra("orderStatus", "1121030");
			break;
			
		case R.id.btn_activity_dispatch:
			intent = new Intent(getActivity(), DispatchListActivity.class);
			break;
			
		case R.id.btn_activity_follow:
			intent = new Intent(getActivity(), OrderListActivity.class);
			intent.putExtra("BIZ", "TRACE");
			break;
			
		case R.id.btn_activity_vehicle:
			intent = new Intent(getActivity(), MyVehicleListActivity.class);
			break;
			
		case R.id.btn_activity_driver:
			intent = new Intent(getActivity(), DriverListActivity.class);
			break;
			
		case R.id.btn_activity_centre:
			intent = new Intent(getActivity(), CentreListActivity.class);
			break;
		case R.id.btn_activity_message:
			intent = new Intent(getActivity(), MessageListActivity.class);
			break;
		case R.id.btn_activity_account:
			intent = new Intent(getActivity(), BindBankCardActivity.class);
			break;
		case R.id.btn_activity_fp:
			intent = new Intent(getActivity(), InvoiceListActivity.class);
			break;
		case R.id.btn_create_new_order:
			intent = new Intent(getActivity(), CreateNewOrderActivity.class);
			break;
		case R.id.btn_activity_fleet:		//车队管理
			intent = new Intent(getActivity(), VehicleTeamListActivity.class);
			break;
		case R.id.btn_activity_asset_account:	//资产中心
		// Opens the in-app web page with a URL built from two constant string comparisons and the
		// current company and user ids. If neither comparison matches, the builder stays empty and
		// an empty "url" extra is sent.
		intent = new Intent(getActivity(), NewsActivity.class);

		StringBuilder urlBuilder = new StringBuilder();
		if("示例品牌甲".equals("示例品牌乙"))
			urlBuilder.append("https://api.example/api/appApi/").append(
					"company/reapalAccount/appPage/").append(
					NiuApplication.getInstance().getCurrentUserCompanyID()).append(
					"/").append(NiuApplication.getInstance().getCurrentUserID());
		else if("示例品牌甲".equals("示例品牌丙"))
			urlBuilder.append("https://api.example/api/appApi/").append(
					"huaXiaBank/account");

			// The page title comes from the title_account string resource.
			intent.putExtra("url", urlBuilder.toString());
			intent.putExtra("name", getResources().getString(R.string.title_account));
			break;
		default:	break;

	}
		// Started through the host activity with ACTIVITY_RESULT_CODE, followed by a right-in,
		// left-out slide transition.
		getActivity().startActivityForResult(intent, ACTIVITY_RESULT_CODE);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Each time the page returns to the foreground, the user info and unfiltered statistics are
	 * refetched, so the counters and header reflect changes made in other screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getUserInfo();
		getMyStatistics(null);
	}

	/**
	 * The title is set on every start, because the shared layouts carry an activity_title view
	 * whose text this page sets itself.
	 */
	@Override
	public void onStart() {
		super.onStart();
		((TextView) mMainView.findViewById(R.id.activity_title)).setText(getResources().getString(R.string.title_mine));
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * A null or empty range means no restriction and returns true. Otherwise the id must appear in
	 * the list.
	 */
	private boolean choiceItemInRange(ArrayList<String> arrRange, String strID)
	{
		if (arrRange == null || arrRange.size() == 0)
		{
			return true;
		}
		else
		{
			return arrRange.contains(strID);
		}
	}

	
	

}
