/*
 * Fetches one user's profile by the "userID" extra with a request under code 113, then fills
 * either a personal-details layout or a company-details layout chosen by the "type" extra. The
 * request is given this activity, and setResultJsonData handles a JSON response by parsing the
 * userInfo and calling pullDataToView, which fills rows, buttons and photos and registers this
 * activity as click listener. userInfo, isSendMsg and the IMAGES list are shared between
 * pullDataToView and onClick; each photo view's tag holds its index in IMAGES so the pager opens
 * at that image. onActivityResult repeats the request on RESULT_OK so the page is refilled.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

public class InfoDetailActivity extends NiuBaseActivity implements OnClickListener{
	private NiuDataParser _niuDataParser;
	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	private UserInfo userInfo;
	/**
	 * Read from the "type" extra with default -1, so a missing extra selects the company layout.
	 */
	private int type;
	/**
	 * Defaults to true; only the user layout reads this field, deciding whether the mobile row is
	 * shown and dialable.
	 */
	private boolean isShowMobile;
	/**
	 * Set by pullDataToView from the local contact lookup; onClick uses it to choose between
	 * opening a chat and adding a contact.
	 */
	private boolean isSendMsg = false;
	/**
	 * URLs of the photos that have a non-empty URL, in the order pullDataToView met them; a photo
	 * view's tag is the position of its URL here.
	 */
	public ArrayList<String> IMAGES = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_detail);
		type = getIntent().getIntExtra("type", -1);
		isShowMobile = getIntent().getBooleanExtra("isShowMobile", true);

		TextView activity_title = (TextView) findViewById(R.id.activity_title);

		// The back button does the same as onBackPressed: an empty RESULT_OK intent, then the
		// slide-out animation.
		findViewById(R.id.btn_back_activity).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_right_out);
					}
				});

		// type 0 shows the user's details, anything else the company's
		if (type == 0) {
			activity_title.setText("详细资料");
			findViewById(R.id.userinfo_detail_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.company_detail_layout).setVisibility(View.GONE);
			findViewById(R.id.company_detail_layout_2).setVisibility(View.GONE);
		}else{
			activity_title.setText("公司信息");
			findViewById(R.id.company_detail_layout).setVisibility(View.VISIBLE);
		} 

		// The same request code 113 is given to both the parser and the HTTP object;
		// getStringExtra yields null if the caller set no "userID".
		_niuDataParser = new NiuDataParser(113);
		_niuDataParser.setData("userID", getIntent().getStringExtra("userID"));

		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(113,
				this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from a started screen rebuilds the parser and sends the same request as
		// onCreate, so pullDataToView runs again with fresh data.
		if(resultCode == RESULT_OK){
			_niuDataParser = new NiuDataParser(113);
			_niuDataParser.setData("userID", getIntent().getStringExtra("userID"));
			
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(113,
					this);
			niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		}
	}

	public void setResultJsonData(JsonObject resultData) {
		// A null response is ignored and the screen stays as it was.
		if (resultData != null) {
			JsonObject jsonBody = resultData.get("body")
					.getAsJsonObject();
			// A non-negative code counts as success; the "userInfo" member of "content" is turned
			// into a UserInfo by Utils.getObjectFromJson.
			if (jsonBody.get("code").getAsInt() >= 0) {
				userInfo = Utils.getObjectFromJson((jsonBody
						.get("content") instanceof JsonNull ? null : jsonBody
						.get("content").getAsJsonObject()).get("userInfo"),
						UserInfo.class);
				pullDataToView();
			} else {
				// On a negative code the container is made visible and ViewUtils.alertMessage is
				// given the body.
				findViewById(R.id.container).setVisibility(View.VISIBLE);
				ViewUtils.alertMessage(this, jsonBody);
			}
		}
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_OK,intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}

	/**
	 * The list is reset before any tag is set, so after a refetch the indices start again from 0
	 * and match the tags assigned below.
	 */
	private void pullDataToView() {
		IMAGES.clear();
		IMAGES = new ArrayList<String>();
		
		if(userInfo != null){
			CompanyInfo companyInfo = userInfo.getCompanyInfo();
			if (companyInfo != null) {

				// A null or non-positive goods count hides the row; a count of 3 shows the row
				// with "3".
				if (companyInfo.getGoodsCount() == null
						|| companyInfo.getGoodsCount() <= 0) {
					((NiuItem) findViewById(R.id.goodsCount))
							.setVisibility(View.GONE);
				} else {
					((NiuItem) findViewById(R.id.goodsCount))
							.setVisibility(View.VISIBLE);
					((NiuItem) findViewById(R.id.goodsCount)).setExtContent(""
							+ companyInfo.getGoodsCount().intValue());
				}

				if (companyInfo.getVehicleTeamCount() == null
						|| companyInfo.getVehicleTeamCount() <= 0) {
					((NiuItem) findViewById(R.id.motorcade))
							.setVisibility(View.GONE);
				} else {
					((NiuItem) findViewById(R.id.motorcade))
							.setVisibility(View.VISIBLE);
					((NiuItem) findViewById(R.id.motorcade))
							.setExtContent(""
									+ companyInfo.getVehicleTeamCount().intValue());
				}

				((NiuItem)findViewById(R.id.turnover))
								.setExtContent(""
										+ (companyInfo.getTradedCount() == null ? "0"
												: companyInfo.getTradedCount()));
				// A null turnover shows "0.00"; otherwise the value is formatted by
				// DisplayUtils.getDecimalFormatStr with argument 2.
				if (companyInfo.getTurnover() == null) {
					((NiuItem) findViewById(R.id.turnover_money))
							.setExtContentMoney("0.00");
				} else {
					((NiuItem) findViewById(R.id.turnover_money))
							.setExtContentMoney(DisplayUtils
									.getDecimalFormatStr(
											companyInfo.getTurnover(),
											2));
				}

				// With no evaluations the row shows placeholder text, loses its operation icon and
				// gets no listener; with, say, 5 it shows "5" and opens the review list when
				// tapped.
				if (companyInfo.getEvaluationCount() == null
						|| companyInfo.getEvaluationCount() == 0) {
					((NiuItem) findViewById(R.id.estimated)).setExtContent("暂无评价");
					((NiuItem) findViewById(R.id.estimated))
							.hideOperationIcon();
				} else {
					((NiuItem) findViewById(R.id.estimated))
							.setExtContent(""
									+ companyInfo.getEvaluationCount());
					((NiuItem) findViewById(R.id.estimated))
							.setOnClickListener(this);
				}

				// Complaints follow the goods rule (null or non-positive hides the row), but a
				// visible row is also clickable.
				if (companyInfo.getComplainCount() == null
						|| companyInfo.getComplainCount() <= 0) {
					((NiuItem) findViewById(R.id.ComplainCount))
							.setVisibility(View.GONE);
				} else {
					((NiuItem) findViewById(R.id.ComplainCount))
							.setVisibility(View.VISIBLE);
					((NiuItem) findViewById(R.id.ComplainCount))
							.setExtContent(companyInfo.getComplainCount().intValue()
									+ "");
					((NiuItem) findViewById(R.id.ComplainCount))
							.setOnClickListener(this);
				}
			}
			// The compare with the current user ignores case, and the local contact lookup uses
			// the lower-cased ID, so IDs differing only in case match.
			findViewById(R.id.btnAddOrSendMsg).setVisibility(View.VISIBLE);
			boolean isCurrentUser = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(userInfo.getUserID());
			UserDao dao = new UserDao(this);
			User user = dao.getContact(userInfo.getUserID().toLowerCase());
			// On one's own profile both the add/message and delete buttons are hidden.
			if(isCurrentUser){
				findViewById(R.id.btnAddOrSendMsg).setVisibility(View.GONE);
				findViewById(R.id.btnDelContact).setVisibility(View.GONE);
			}else{
			 // A stored contact with a non-empty NiuName counts as a friend: the button sends a
			 // message and delete is offered.
			 if(user != null && !TextUtils.isEmpty(user.getNiuName())){
			  isSendMsg = true;
			  findViewById(R.id.btnAddOrSendMsg).setVisibility(View.VISIBLE);
			  findViewById(R.id.btnDelContact).setVisibility(View.VISIBLE);
			  ((Button)findViewById(R.id.btnDelContact)).setText(getResources().getString(R.string.delete));
			  ((Button)findViewById(R.id.btnAddOrSendMsg)).setText(getResources().getString(R.string.button_send_msg));
			 }else{
			  // For a non-contact only the add button is set up; the delete button's visibility is
			  // left as it was.
			  isSendMsg = false;
			  findViewById(R.id.btnAddOrSendMsg).setVisibility(View.VISIBLE);
			  ((Button)findViewById(R.id.btnAddOrSendMsg)).setText(getResources().getString(R.string.button_add_contact));
			 }
			}

			// Listeners are set in every case, including one's own profile, where the buttons are
			// hidden.
			findViewById(R.id.btnAddOrSendMsg).setOnClickListener(this);
			findViewById(R.id.btnDelContact).setOnClickListener(this);
			
			if (type == 0) {
				// The header placeholder covers loading, failure and empty URL; images are cached
				// in memory and on disk, decoded as RGB_565 and drawn with rounded corners of
				// radius 10.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.header_none)
						.showImageOnFail(R.drawable.header_none)
						.showImageForEmptyUri(R.drawable.header_none)
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new RoundedBitmapDisplayer(10)).build();
				
				findViewById(R.id.user_detail_img).setVisibility(View.GONE);
				String portraitPhotoUrl = userInfo.getPortraitPhotoUrl();
				// The tag is taken before the add, so on the fresh list the portrait gets index 0;
				// only a non-empty URL makes the photo clickable.
				if(!TextUtils.isEmpty(portraitPhotoUrl)){
    				findViewById(  R.id.Photo).setOnClickListener(this);
    				findViewById(R.id.Photo).setTag(IMAGES.size());
    				IMAGES.add(portraitPhotoUrl);
				}
				// Displayed even for an empty URL so the empty-URL placeholder is shown.
				_imageLoader.displayImage(portraitPhotoUrl, (ImageView) findViewById(R.id.Photo), options);
				((TextView) findViewById(R.id.Name)).setText(userInfo.getUserName());
				// A certification status of 1 shows the badge; no company or any other status
				// hides it.
				if (companyInfo != null && companyInfo.getCertificationStatus()==1) {
					findViewById(R.id.vipImg).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.vipImg).setVisibility(View.GONE);
				}
				((NiuItem) findViewById(R.id.userinfo_Mobile))
						.setExtContent(!TextUtils.isEmpty(userInfo.getMobile()) ? userInfo.getMobile()
								: "");
				if (isShowMobile) {
					if (TextUtils.isEmpty(userInfo.getMobile())) {
						((NiuItem) findViewById(R.id.userinfo_Mobile)).hideOperationIcon();
					} else {
						((NiuItem) findViewById(R.id.userinfo_Mobile))
								.setOperationIcon(R.drawable.phone_blue);
						((NiuItem) findViewById(R.id.userinfo_Mobile))._operationIcon
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Intent.ACTION_DIAL, Uri.parse("tel:"
														+ userInfo.getMobile()));
										startActivity(intent);
									}
								});
					}
				} else {
					((NiuItem) findViewById(R.id.userinfo_Mobile)).setVisibility(View.GONE);
				}
				String companyAddress = userInfo.getAddressInfo().getFullAddress();
				// An empty full address hides the address row.
				if(!TextUtils.isEmpty(companyAddress)){
				   ((NiuItem) findViewById(R.id.userinfo_Address)).setExtContent(companyAddress);
				}else{
					((NiuItem) findViewById(R.id.userinfo_Address)).setVisibility(View.GONE);
				}
				// The link to the company page is shown only when there is a company whose org
				// type is not the natural-person type, compared ignoring case.
				if(companyInfo != null && !companyInfo.getOrgType()
					.equalsIgnoreCase(
							CompanyInfo.natural_person)){
					findViewById(R.id.company_to_detail_layout).setVisibility(View.VISIBLE);
					((NiuItem) findViewById(R.id.company_to_detail_name)).setExtContent(companyInfo.getAnyCompanyName());
					((NiuItem) findViewById(R.id.company_to_detail_name)).setOnClickListener(this);
				}else{
					findViewById(R.id.company_to_detail_layout).setVisibility(View.GONE);
				}
			} else {
				// The company view uses the icon drawable as placeholder, with the same caching,
				// bitmap config and corner radius as the user view.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.iconfont)
						.showImageOnFail(R.drawable.iconfont)
						.showImageForEmptyUri(R.drawable.iconfont)
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new RoundedBitmapDisplayer(10)).build();
				if (companyInfo != null) {
					((TextView) findViewById(R.id.CompanyName)).setText(companyInfo.getCompanyName());
					findViewById(R.id.detail_img).setVisibility(View.GONE);
					// The logo is displayed without options, so it uses the loader's default
					// settings.
					_imageLoader.displayImage(companyInfo.getLogoPhotoUrl(), (ImageView) findViewById(R.id.CompanyLogo));
					if (userInfo.getCompanyInfo().getCertificationStatus()==1) {
						findViewById(R.id.vip_img).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.vip_img).setVisibility(View.GONE);
					}
					// This local isShowMobile hides the field of the same name; here it is true
					// only when both company IDs are non-empty and equal ignoring case.
					int starimgStar = companyInfo.getServiceStar();
					String userCompanyID = NiuApplication.getInstance().getCompanyInfo().getCompanyID();
					String companyID = companyInfo.getCompanyID();
					// the full mobile number is only shown to members of the same company
					boolean isShowMobile = false;
					if (!TextUtils.isEmpty(userCompanyID)
							&& !TextUtils.isEmpty(companyID)
							&& userCompanyID.equalsIgnoreCase(companyID)) {
						isShowMobile = true;
					}
					ViewUtils.displayStarImgByInt(findViewById(R.id.evaluate_img),
							starimgStar);
					// An empty linkman mobile shows as ""; a same-company viewer gets the stored
					// number, others get the value from DisplayUtils.getMobile.
					String mobile = companyInfo.getLinkmanMobile();
					if (TextUtils.isEmpty(mobile)) {
						mobile = "";
					} else if (isShowMobile) {
						mobile = companyInfo.getLinkmanMobile();
					} else {
						mobile = DisplayUtils.getMobile(mobile);
					}
					((NiuItem) findViewById(R.id.Linkman)).setExtContent(companyInfo.getLinkmanName());
					((NiuItem) findViewById(R.id.Tel)).setExtContent(mobile);
					((NiuItem) findViewById(R.id.company_Address))
							.setExtContent(companyInfo.getFullAddress());
					((NiuItem) findViewById(R.id.OpeningBank))
							.setExtContent(companyInfo.getOpeningBank());
					((NiuItem) findViewById(R.id.BankAccount))
							.setExtContent(companyInfo.getBankAccount());
					((NiuItem) findViewById(R.id.TaxCode))
							.setExtContent(companyInfo.getTaxCode());
					
					// In the company view the list starts empty, so with both photos present the
					// licence is index 0 and the company photo 1; without a licence URL the
					// company photo gets 0.
					if(!TextUtils.isEmpty(companyInfo.getBizLicensePhotoUrl())){
						findViewById(  R.id.BizLicensePhoto).setOnClickListener(this);
						findViewById(R.id.BizLicensePhoto).setTag(IMAGES.size());
						IMAGES.add(companyInfo.getBizLicensePhotoUrl());
					}
					_imageLoader.displayImage(companyInfo.getBizLicensePhotoUrl(), 
						((NiuImageItem) findViewById(R.id.BizLicensePhoto)).getImageView(),
						options);
					if(!TextUtils.isEmpty(companyInfo.getCompanyPhotoUrl())){
						findViewById(  R.id.CompanyPhoto).setOnClickListener(this);
						findViewById(R.id.CompanyPhoto).setTag(IMAGES.size());
						IMAGES.add(companyInfo.getCompanyPhotoUrl());
					}
					_imageLoader.displayImage(
							companyInfo.getCompanyPhotoUrl(), 
							((NiuImageItem) findViewById(R.id.CompanyPhoto)).getImageView(),
							options);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.BizLicensePhoto:
			intent = new Intent(this,ViewPagerImageShower.class);
			// The start index is read back from the view's tag, and the whole IMAGES list goes to
			// the pager so the user can swipe to the other photos.
			intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(  R.id.BizLicensePhoto).getTag().toString()));
			intent.putStringArrayListExtra("BigImgUrlList",
					IMAGES);
			startActivity(intent);
			break;
		case R.id.CompanyPhoto:
			intent = new Intent(this,ViewPagerImageShower.class);
			intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(  R.id.CompanyPhoto).getTag().toString()));
			intent.putStringArrayListExtra("BigImgUrlList",
					IMAGES);
			startActivity(intent);
			break;
		case R.id.Photo:
			intent = new Intent(this,ViewPagerImageShower.class);
			intent.putExtra("BigImgUrlID", Integer.parseInt(findViewById(  R.id.Photo).getTag().toString()));
			intent.putStringArrayListExtra("BigImgUrlList",
					IMAGES);
			startActivity(intent);
			break;
		case R.id.company_to_detail_name:
			intent = new Intent(this, CompanyDetailActivity.class);
			intent.putExtra("FROM_ACTIVITY", "InfoDetailActivity");
			// The CompanyInfo object itself goes in the extra, which putExtra accepts only as
			// Serializable or Parcelable.
			intent.putExtra("CompanyInfo", userInfo.getCompanyInfo());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);		
			break;
		// Reviews and complaints open the same list screen, told apart by "type" 0 or 1, both with
		// "busiType" 1.
		case R.id.estimated:
			intent = new Intent(this, ListViewDataActivity.class);
			intent.putExtra("companyID", userInfo.getCompanyInfo().getCompanyID());
			intent.putExtra("type", 0);
			intent.putExtra("busiType", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.ComplainCount:
			intent = new Intent(this, ListViewDataActivity.class);
			intent.putExtra("companyID", userInfo.getCompanyInfo().getCompanyID());
			intent.putExtra("type", 1);
			intent.putExtra("busiType", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
			
		// Chat also receives the user name; both targets get the lower-cased user ID, the same
		// form used for the contact lookup.
		case R.id.btnAddOrSendMsg:
			if(isSendMsg ){
				intent = new Intent(InfoDetailActivity.this, ChatActivity.class);
				intent.putExtra("userName", userInfo.getUserName());
			}else{
				intent = new Intent(InfoDetailActivity.this, AddContactVerifyActivity.class);
			}
			intent.putExtra("userId", userInfo.getUserID().toLowerCase());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		// When not logged in to the chat service nothing happens on tap.
		case R.id.btnDelContact:
		    if (NiuHXSDKHelper.getInstance().isLogined()) {
			String st1 = getResources().getString(R.string.deleting);
			final String st2 = getResources().getString(R.string.Delete_failed);
			final ProgressDialog pd = new ProgressDialog(InfoDetailActivity.this);
			pd.setMessage(st1);
			// Touching outside does not dismiss the dialog, so it stays until the worker thread
			// reports back.
			pd.setCanceledOnTouchOutside(false);
			pd.show();
				// The deletion runs off the main thread: server contact first, then the local
				// database, then the in-memory contact list; if any step throws, the later steps
				// are skipped.
				new Thread(new Runnable() {
					public void run() {
						try {
							
							EMClient.getInstance().contactManager().deleteContact(userInfo.getUserID().toLowerCase());
							// 删除db和内存中此好友的数据
							UserDao dao = new UserDao(InfoDetailActivity.this);
							dao.deleteContact(userInfo.getUserID().toLowerCase());
							((NiuHXSDKHelper) HXSDKHelper.getInstance()).getContactList().remove(userInfo.getUserID().toLowerCase());
							// Dialog and activity may only be touched on the main thread; on
							// success the profile screen is closed.
							runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									finish();
								}
							});
						} catch (final Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									// The toast joins the failure text and the exception message.
									Toast.makeText(InfoDetailActivity.this, st2 + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							});
						}

					}
						}).start();
			}
			break;
		default:
			break;
		}
	}
}
