/*
 * Builds the personal page of the main screen. In onCreate it inflates one of four layouts chosen
 * by the application's branch version, wires clicks to this fragment, fills the header from the
 * cached user info and, for company type 2541030 when collection is enabled, requests the company
 * settings. The one inflated view is kept in mMainView and returned from onCreateView, so onCreate
 * must run first and every later method writes into that same view tree. Requests go out through
 * NiuAsyncHttp as services 112, 215 and 1228, and their replies come back to setResultJsonData,
 * which refreshes the user info, the statistics rows or the freight-collection entry. Badges are
 * driven by MainActivity's notice through setNotice, and onClick opens screens from the host
 * activity with a request code that onActivityResult uses to choose between a refetch and a
 * redraw.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.pelvomex.xiaoniuandroid.activity.ChargeCollectionTypeActivity;
import com.pelvomex.xiaoniuandroid.activity.CreateNewOrderActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchListActivity;
import com.pelvomex.xiaoniuandroid.activity.DriverListActivity;
import com.pelvomex.xiaoniuandroid.activity.GoodsListActivity;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.activity.MessageListActivity;
import com.pelvomex.xiaoniuandroid.activity.MineVisitCardActivity;
import com.pelvomex.xiaoniuandroid.activity.MyVehicleListActivity;
import com.pelvomex.xiaoniuandroid.activity.NewsActivity;
import com.pelvomex.xiaoniuandroid.activity.OrderListActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterUpdateActivity;
import com.pelvomex.xiaoniuandroid.activity.UserSettingActivity;
import com.pelvomex.xiaoniuandroid.activity.VehicleTeamListActivity;
import com.pelvomex.xiaoniuandroid.activity.ViewPagerImageShower;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.CompanySettingInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchBatchInfo;
import com.pelvomex.xiaoniuandroid.model.MyStatistics;
import com.pelvomex.xiaoniuandroid.model.Notice;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.widgets.BadgeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements View.OnClickListener so one onClick serves most entries; each view registered with
 * this is told apart by its id.
 */
public class NewMineFragment extends NiuBaseFragment implements View.OnClickListener {
    /**
     * Request code for ordinary entries; on RESULT_OK onActivityResult redraws from the cached
     * user info through initData.
     */
    public static final int ACTIVITY_RESULT_CODE = 1;
    /**
     * Request code used only for the shop entry; on RESULT_OK onActivityResult refetches the user
     * info from the server (service 112) before redrawing.
     */
    public static final int ACTIVITY_UPLOAD_CODE = 2;
    /**
     * Root view inflated once by setShowItemView during onCreate and handed back by onCreateView
     * each time; every findViewById lookup in this class goes through it.
     */
    private View mMainView;
    /**
     * Filled from the service 1228 reply and drawn by setMyStatisticsData; it stays null until
     * that reply arrives.
     */
    private MyStatistics myStatistics;

    /**
     * Position passed to the image viewer; IMAGES holds at most the one portrait URL, so 0 is the
     * only position it can use.
     */
    public static final int IMG_INDEX = 0;
    /**
     * Listener that fades an image in only the first time its URI finishes loading.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ImageLoader _imageLoader = ImageLoader.getInstance();
    /**
     * URL list handed to ViewPagerImageShower; initData rebuilds it and adds the portrait URL only
     * when that URL is non-empty.
     */
    public ArrayList<String> IMAGES = new ArrayList<String>();

    /**
     * Badge on the dispatch entry; created in setShowItemView for branch versions 2, 3 and 4 and
     * updated by setNotice.
     */
    private static BadgeView mDispatchCount;
    /**
     * The message and order badges are read by setNotice, which skips each one while it is null.
     */
    private static BadgeView mMesCount;
    private static BadgeView mOrderCount;
    /**
     * Text view inside the dispatch entry that the dispatch badge is anchored to.
     */
    private View mDispatchView;
    private View mOrderView;
    private View mMesView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initData runs, because initData and every view lookup
        // read mMainView.
        setShowItemView(NiuApplication.getInstance().getBranchVersion());
        initData();
        // The settings request is sent only when collection is enabled in AppConfig and the
        // company type is 2541030, the code initData labels as a driver; the chained getters
        // expect user and company info to be present at this point.
        if (AppConfig.isHaveCollection){
            if (NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyType().equalsIgnoreCase("2541030")){
                getPlatformCompanySettingInfo();
            }
        }
    }

    /**
     * 根据公司ID，获取公司设置信息
     */
    private void getPlatformCompanySettingInfo(){
        // Sends the company id as service 215; the reply reaches setResultJsonData, whose 215 case
        // shows or hides the charge_collection entry.
        UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
        NiuDataParser _settingDataParser = new NiuDataParser(215);
        _settingDataParser.setData("companyId",userInfo.getCompanyInfo().getCompanyID());
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(215,this);
        niuAsyncHttp.doCommunicate(_settingDataParser.getData());
    }

    public void setNotice(){
        // Counts come from the static notice held by MainActivity; a positive count is written
        // into its badge and shown, while zero or less hides it, so dispatchCount 3 shows "3" and
        // 0 hides the badge.
        if (MainActivity.mNotice != null){
            Notice notice = MainActivity.mNotice;
            int dispatchCount = notice.getDispatchCount();
            int messageCount = notice.getMessageCount();
            int orderCount = notice.getOrderCount();
            // Each badge is null-checked because only the dispatch badge is built in this class,
            // and only for versions 2 to 4.
            if (mDispatchCount != null){
                if (dispatchCount > 0){
                    mDispatchCount.setText(""+dispatchCount);
                    mDispatchCount.show();
                }else {
                    mDispatchCount.hide();
                }
            }
            if (mMesCount != null){
                if (messageCount > 0){
                    mMesCount.setText(""+messageCount);
                    mMesCount.show();
                }else{
                    mMesCount.hide();
                }
            }
            if (mOrderCount != null){
                if (orderCount > 0){
                    mOrderCount.setText(""+orderCount);
                    mOrderCount.show();
                }else{
                    mOrderCount.hide();
                }
            }

        }else {
            // With no notice yet, every badge that exists is hidden so no earlier count stays on
            // screen.
            if (mDispatchCount != null){
                mDispatchCount.hide();
            }
            if (mMesCount != null){
                mMesCount.hide();
            }
            if (mOrderCount != null){
                mOrderCount.hide();
            }
        }

    }

    /**
     * Inflates the layout for versionType 1 to 4 against vPager so the root gets that parent's
     * layout params; attachToRoot is false because the fragment manager attaches the view returned
     * by onCreateView. Any other value inflates nothing.
     */
    public void setShowItemView(int versionType){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        switch (versionType){
            // Version 1 uses the trustor layout with only the account and follow entries and no
            // dispatch badge.
            case 1:
                mMainView = inflater.inflate(R.layout.fragment_mine_trustor, (ViewGroup) getActivity().findViewById(R.id.vPager), false);
                mMainView.findViewById(R.id.btn_activity_account).setOnClickListener(this);
                mMainView.findViewById(R.id.btn_activity_follow).setOnClickListener(this);
                break;
            case 2:
                mMainView = inflater.inflate(R.layout.fragment_mine_carrier, (ViewGroup) getActivity().findViewById(R.id.vPager), false);
                mMainView.findViewById(R.id.btn_activity_dispatch).setOnClickListener(this);
                // The badge anchors to msg_tv inside the dispatch entry, at position 2 with 10 sp
                // text on the notification background; versions 3 and 4 repeat the same setup.
                mDispatchView = mMainView.findViewById(R.id.btn_activity_dispatch).findViewById(R.id.msg_tv);
                mDispatchCount = new BadgeView(getActivity(),mDispatchView);
                mDispatchCount.setBadgePosition(2);
                mDispatchCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                mDispatchCount.setBackgroundResource(R.drawable.notification_bg);
                mDispatchCount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                mMainView.findViewById(R.id.btn_activity_account).setOnClickListener(this);
                mMainView.findViewById(R.id.btn_activity_follow).setOnClickListener(this);
                mMainView.findViewById(R.id.btn_activity_vehicle).setOnClickListener(this);
                mMainView.findViewById(R.id.btn_activity_driver).setOnClickListener(this);
                break;
            case 3:
                // Version 3 uses the natural-person carrier layout and wires dispatch, account,
                // vehicle and driver, without the follow entry.
                mMainView = inflater.inflate(R.layout.fragment_mine_carrier_natural, (ViewGroup) getActivity().findViewById(R.id.vPager), false);
                mMainView.findViewById(R.id.btn_activity_dispatch).setOnClickListener(this);
                mDispatchView = mMainView.findViewById(R.id.btn_activity_dispatch).findViewById(R.id.msg_tv);
                mDispatchCount = new BadgeView(getActivity(),mDispatchView);
                mDispatchCount.setBadgePosition(2);
                mDispatchCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                mDispatchCount.setBackgroundResource(R.drawable.notification_bg);
                mDispatchCount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                mMainView.findViewById(R.id.btn_activity_account).setOnClickListener(this);
                mMainView.findViewById(R.id.btn_activity_vehicle).setOnClickListener(this);
                mMainView.findViewById(R.id.btn_activity_driver).setOnClickListener(this);
                break;
            case 4:
                // Version 4 builds the fullest page: asset and consumption accounts, freight
                // collection, fleet, settings, card, new order, and the order and dispatch
                // statistics rows.
                mMainView = inflater.inflate(R.layout.fragment_new_mine, (ViewGroup) getActivity().findViewById(R.id.vPager), false);
                mMainView.findViewById(R.id.btn_activity_dispatch).setOnClickListener(this);
                mDispatchView = mMainView.findViewById(R.id.btn_activity_dispatch).findViewById(R.id.msg_tv);
                mDispatchCount = new BadgeView(getActivity(),mDispatchView);
                mDispatchCount.setBadgePosition(2);
                mDispatchCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                mDispatchCount.setBackgroundResource(R.drawable.notification_bg);
                mDispatchCount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                mMainView.findViewById(R.id.btn_activity_asset_account).setOnClickListener(this);

                View btn_activity_consumption = mMainView.findViewById(R.id.btn_activity_consumption_account);
                // The consumption entry reuses a shared item layout, so its icon and label are set
                // in code.
                TextView tv = btn_activity_consumption.findViewById(R.id.zj_tv);
                ImageView imgView = btn_activity_consumption.findViewById(R.id.activity_icon);
                imgView.setImageResource(R.drawable.consumption_account);
                tv.setText("消费账户");
                // The consumption entry is visible only with permission Q080500 and company type
                // 2541030; otherwise it is removed from layout.
                if (Utils.isAuth("Q080500") && NiuApplication.getInstance().getUserInfo().getCompanyInfo().getCompanyType().equalsIgnoreCase("2541030")){
                    btn_activity_consumption.setVisibility(View.VISIBLE);
                }else {
                    btn_activity_consumption.setVisibility(View.GONE);
                }
                //运费代收
                View charge_collection = mMainView.findViewById(R.id.charge_collection);
                // Only the label and icon are set here; whether the entry is visible is decided
                // later by the service 215 reply.
                TextView tv1 = charge_collection.findViewById(R.id.tv);
                tv1.setText("运费代收");
                ImageView imgViewCollect = charge_collection.findViewById(R.id.activity_icon);
                imgViewCollect.setImageResource(R.drawable.charge_collection);

                btn_activity_consumption.setOnClickListener(this);
                mMainView.findViewById(R.id.btn_activity_follow).setOnClickListener(this);
                mMainView.findViewById(R.id.btn_activity_fleet).setOnClickListener(this);
                mMainView.findViewById(R.id.btn_activity_setting).setOnClickListener(this);
                mMainView.findViewById(R.id.charge_collection).setOnClickListener(this);
                // Each statistics row opens a filtered list in onClick; the numbers shown on these
                // rows are written by setMyStatisticsData.
                mMainView.findViewById(R.id.uncompletedGoodsLayout).setOnClickListener(this);
                mMainView.findViewById(R.id.allOrderLayout).setOnClickListener(this);
                mMainView.findViewById(R.id.executingOrderLayout).setOnClickListener(this);
                mMainView.findViewById(R.id.finishedOrderLayout).setOnClickListener(this);
                mMainView.findViewById(R.id.btn_create_new_order).setOnClickListener(this);
                mMainView.findViewById(R.id.ll_card).setOnClickListener(this);
                mMainView.findViewById(R.id.noDispathOrderLayout).setOnClickListener(this);
                mMainView.findViewById(R.id.unexecutedDispatchLayout).setOnClickListener(this);
                mMainView.findViewById(R.id.loadedDiaptchLayout).setOnClickListener(this);
                mMainView.findViewById(R.id.signedDisaptchLayout).setOnClickListener(this);
                //追单
                if (Utils.isAuth("Q050010")){
                    // Visible only with permission Q050010.
                    mMainView.findViewById(R.id.btn_activity_follow).setVisibility(View.VISIBLE);
                }else {
                    mMainView.findViewById(R.id.btn_activity_follow).setVisibility(View.GONE);
                }
                //统计区域只在部分品牌下显示
                if (Utils.isAuth("Q081010")){
                    if ("品牌A".equals("品牌B") || "品牌A".equals("品牌C")||"品牌A".equals("品牌D") || "品牌A".equals("品牌E") || "品牌A".equals("品牌F") || "品牌A".equals("品牌G")){
                        mMainView.findViewById(R.id.ll_count).setVisibility(View.VISIBLE);
                    }else{
                        mMainView.findViewById(R.id.ll_count).setVisibility(View.GONE);
                    }
                }else {
                    // Without permission Q081010 the statistics area is hidden outright.
                    mMainView.findViewById(R.id.ll_count).setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
        // These views are looked up for every version, so each of the four layouts has to contain
        // them.
        ImageButton ib = (ImageButton)mMainView.findViewById(R.id.ib_call);
        ib.setVisibility(View.VISIBLE);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission, since the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")); // 跳转到拨号界面，同时传递电话号码
                startActivity(intent);
            }
        });
        mMainView.findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
        // Tapping the QR icon shows the user's QR code from the URL in the cached user info.
        mMainView.findViewById(R.id.iv_qr_code).setVisibility(View.VISIBLE);
        mMainView.findViewById(R.id.iv_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.showMyQrCode(getActivity(),NiuApplication.getInstance().getUserInfo().getQrcodePhotoUrl());
            }
        });
        // The remaining shared entries are all handled by onClick.
        mMainView.findViewById(R.id.btn_activity_uc).setOnClickListener(this);
        mMainView.findViewById(R.id.btn_activity_niushop).setOnClickListener(this);
        mMainView.findViewById(R.id.btn_activity_order).setOnClickListener(this);
        mMainView.findViewById(R.id.btn_activity_centre).setOnClickListener(this);
        mMainView.findViewById(R.id.btn_activity_message).setOnClickListener(this);

    }

    @Override
    public void initData(){
        // Redraws the header from the cached user info; with no user yet it returns before
        // touching the view, and it runs again once the service 112 reply stores one.
        UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
        if(userInfo==null){
            return;
        }
        IMAGES.clear();
        IMAGES = new ArrayList<String>();
        if(userInfo!=null) {
            String portaitUrl = userInfo.getPortraitPhotoUrl();
            // header_none is shown while loading, on failure and for an empty URI; images are
            // cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4)
            // and drawn with corners rounded by 10 px.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.header_none)
                    .showImageOnFail(R.drawable.header_none)
                    .showImageForEmptyUri(R.drawable.header_none)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(10))
                    .build();
            // The Photo view is looked up before use, and both the image load and the click
            // handler are skipped when it is absent.
            if(mMainView.findViewById(R.id.Photo)!=null) {
                _imageLoader.displayImage(portaitUrl, (ImageView)mMainView.findViewById(R.id.Photo), options, animateFirstListener);
            }
            int status = userInfo.getCompanyInfo().getCertificationStatus();
            // vipImg shows only for certification status 1; any other status hides it.
            if (status == 1){
                mMainView.findViewById(R.id.vipImg).setVisibility(View.VISIBLE);
            }else{
                mMainView.findViewById(R.id.vipImg).setVisibility(View.GONE);
            }

            // The portrait becomes tappable only when it has a URL; the viewer then gets the
            // one-item list starting at IMG_INDEX.
            if (!TextUtils.isEmpty(portaitUrl) && mMainView.findViewById(R.id.Photo) != null){
                IMAGES.add(portaitUrl);
                mMainView.findViewById(R.id.Photo).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ViewPagerImageShower.class);
                        // 把当前点击的对应的图片位置传递过去
                        intent.putExtra("BigImgUrlID", IMG_INDEX);
                        // 把网络图片存放的路径传递过去
                        intent.putStringArrayListExtra("BigImgUrlList", IMAGES);
                        startActivity(intent);
                    }
                });
            }
            ((TextView)mMainView.findViewById(R.id.niudun_value)).setText(DisplayUtils.getDecimalFormatStr(userInfo.getNiudun(),2));
            ((TextView)mMainView.findViewById(R.id.Name)).setText(userInfo.getUserName());
            // Company type codes map to role labels; an unknown or missing type leaves the label
            // empty.
            String roleStr="";
            if(userInfo.getCompanyInfo()!=null && userInfo.getCompanyInfo().getCompanyType()!=null) {
                if (userInfo.getCompanyInfo().getCompanyType().equalsIgnoreCase("2541020")) {
                    roleStr = "物流商";
                } else if (userInfo.getCompanyInfo().getCompanyType().equalsIgnoreCase("2541030")) {
                    roleStr = "司机";
                } else if (userInfo.getCompanyInfo().getCompanyType().equalsIgnoreCase("2541010")) {
                    roleStr = "货主";
                }
            }
            ((TextView)mMainView.findViewById(R.id.roleDesc)).setText(roleStr);
            // Companies that are not natural persons show their company name and, outside version
            // 4, hide the bank account entry; natural persons or an empty org type show the mobile
            // number and, outside version 4, the entry itself.
            if(!TextUtils.isEmpty(userInfo.getCompanyInfo().getOrgType()) && !userInfo.getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)){
                ((TextView)mMainView.findViewById(R.id.UserDesc)).setVisibility(userInfo.getCompanyInfo()==null?View.GONE:View.VISIBLE);
                ((TextView)mMainView.findViewById(R.id.UserDesc)).setText(userInfo.getCompanyInfo()!=null?userInfo.getCompanyInfo().getCompanyName():null);
                // Version 4 leaves this entry's visibility as its layout sets it.
                if (NiuApplication.getInstance().getBranchVersion() != 4){
                    mMainView.findViewById(R.id.btn_activity_account).setVisibility(View.GONE);
                }
            }
            else{
                if (NiuApplication.getInstance().getBranchVersion() != 4){
                    mMainView.findViewById(R.id.btn_activity_account).setVisibility(View.VISIBLE);
                }
                ((TextView)mMainView.findViewById(R.id.UserDesc)).setText(userInfo.getMobile());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act: the upload code refetches the user info from the server, any
        // other code redraws from the cached copy, and canceled results change nothing.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == ACTIVITY_UPLOAD_CODE){
                getUserInfo();
            }else{
                initData();
            }
        }
    }

    private void getUserInfo(){
        // The saved token authenticates the service 112 request; with no token nothing is sent.
        // The reply replaces the application's user info and redraws through initData.
        String strToken = NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("token");
        if (!TextUtils.isEmpty(strToken)) {
            NiuDataParser niuDataParser = new NiuDataParser(112);
            niuDataParser.setData("token", strToken);
            NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(112,this);
            niuAsyncHttp.doCommunicate(niuDataParser.getData());
        }
    }


    /**
     * 个人统计
     * @param orderType
     */
    private void getMyStatistics(String orderType){
        // Requests service 1228 with an empty orderType sent as null; the reply fills myStatistics
        // and the statistics rows.
        NiuDataParser niuDataParser = new NiuDataParser(1228);
        niuDataParser.setData("orderType",TextUtils.isEmpty(orderType)?null:orderType);
        NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1228,this);
        niuAsyncHttp.doCommunicate(niuDataParser.getData());
    }


    /**
     * Shared reply handler for the requests this fragment sends, picked by nService; a reply is
     * used only when body.code is zero or more and content is present, otherwise nothing changes.
     */
    public void setResultJsonData(JsonObject resultData, final int nService) {
        JsonObject jsonContent = null;
        JsonObject jsonBody = null;
        if(resultData!=null){
            // A null resultData leaves jsonBody null and skips all handling.
            jsonBody = (JsonObject) resultData.get("body");
        }

        if(jsonBody!=null && jsonBody.get("code").getAsInt()>=0){
            // JSON null content becomes Java null so that replies without content are skipped
            // below.
            jsonContent = jsonBody.get("content") instanceof JsonNull?null:(JsonObject) jsonBody.get("content");
            if(jsonContent!=null){
                switch(nService){
                    case 112:
                        // The new user info is stored application-wide before the header is
                        // redrawn from it.
                        NiuApplication.getInstance().setUserInfo((UserInfo)Utils.getObjectFromJson(jsonContent.get("userInfo"), UserInfo.class));
                        initData();
                        break;
                    case 1228:
                        myStatistics = (MyStatistics)Utils.getObjectFromJson(jsonContent, MyStatistics.class);
                        setMyStatisticsData();
                        break;
                    case 215: //查询公司设置信息
                        // The entry shows only when freightSettleSwitch equals "1" and the company
                        // type is 2541030; a missing settings object, a blank or other switch
                        // value, or missing company info hides it.
                        CompanySettingInfo companySettingInfo = (CompanySettingInfo)Utils.getObjectFromJson(jsonContent.get("companySettingInfo"), CompanySettingInfo.class);
                        //开通运费代收的司机才显示运费代收入口
                        if (companySettingInfo != null && !TextUtils.isEmpty(companySettingInfo.getFreightSettleSwitch())
                                && companySettingInfo.getFreightSettleSwitch().equals("1")
                                && NiuApplication.getInstance().getCompanyInfo() != null
                                && NiuApplication.getInstance().getCompanyInfo().getCompanyType().equals("2541030")){
                            mMainView.findViewById(R.id.charge_collection).setVisibility(View.VISIBLE);
                        }else {
                            mMainView.findViewById(R.id.charge_collection).setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Writes counts and amounts into the statistics rows; counts go through getBracketsIntValue
     * and amounts through getDisplayBigNumber, and a blank formatted amount is shown as "0".
     */
    private void setMyStatisticsData(){
        if(myStatistics!=null){
            int uncompletedGoodsCount = myStatistics.getUncompletedGoodsCount();
            int allOrderCount = myStatistics.getAllOrderCount();
            int executingOrderCount = myStatistics.getExecutingOrderCount();
            int finishedOrderCount = myStatistics.getFinishedOrderCount();
            String allOrderAmount = DisplayUtils.getDecimalFormatStr(myStatistics.getAllOrderAmount(),2);
            String executingOrderAmount = DisplayUtils.getDecimalFormatStr(myStatistics.getExecutingOrderAmount(),2);
            String finishedOrderAmount = DisplayUtils.getDecimalFormatStr(myStatistics.getFinishedOrderAmount(),2);
            int noDispathOrderCount = myStatistics.getNoDispathOrderCount();
            int unexecutedDispatchCount = myStatistics.getUnexecutedDispatchCount();
            int loadedDiaptchCount = myStatistics.getLoadedDiaptchCount();
            int signedDisaptchCount = myStatistics.getSignedDisaptchCount();
            int totalDispatchCount = myStatistics.getTotalDispatchCount();

            ((TextView)mMainView.findViewById(R.id.activity_order_count)).setText("(" + allOrderCount + ")");


            ((TextView)mMainView.findViewById(R.id.uncompletedGoodsCount)).setText(uncompletedGoodsCount + "票货源");
            ((TextView)mMainView.findViewById(R.id.allOrderCount)).setText("已成交"+getBracketsIntValue(allOrderCount));
            ((TextView)mMainView.findViewById(R.id.allOrderAmount)).setText(getDisplayBigNumber(TextUtils.isEmpty(allOrderAmount)?"0":allOrderAmount));
            ((TextView)mMainView.findViewById(R.id.executingOrderCount)).setText("执行中"+getBracketsIntValue(executingOrderCount));
            ((TextView)mMainView.findViewById(R.id.executingOrderAmount)).setText(getDisplayBigNumber(TextUtils.isEmpty(executingOrderAmount)?"0":executingOrderAmount));
            ((TextView)mMainView.findViewById(R.id.finishedOrderCount)).setText("已完成"+getBracketsIntValue(finishedOrderCount));
            ((TextView)mMainView.findViewById(R.id.finishedOrderAmount)).setText(getDisplayBigNumber(TextUtils.isEmpty(finishedOrderAmount)?"0":finishedOrderAmount));
            ((TextView)mMainView.findViewById(R.id.activity_dispatch_count)).setText("(" + totalDispatchCount + ")");
            ((TextView)mMainView.findViewById(R.id.noDispathOrderCount)).setText("新订单"+getBracketsIntValue(noDispathOrderCount));
            ((TextView)mMainView.findViewById(R.id.unexecutedDispatchCount)).setText("待出发"+getBracketsIntValue(unexecutedDispatchCount));
            ((TextView)mMainView.findViewById(R.id.loadedDiaptchCount)).setText("执行中"+getBracketsIntValue(loadedDiaptchCount));
            ((TextView)mMainView.findViewById(R.id.signedDisaptchCount)).setText("已完成"+getBracketsIntValue(signedDisaptchCount));
        }
    }

    /**
     * Values above 1000 are replaced by whole thousands, truncated rather than rounded: "2500.50"
     * gives 2500, then 2 and "2k", while "1000.00" stays "1000.00" because 1000 is not above 1000.
     * The input has to parse as a double.
     */
    private String getDisplayBigNumber(String value){
        String displayValue = value;
        int intValue = Double.valueOf(value).intValue();
        if(intValue>1000){
            intValue = intValue/1000;
            displayValue = intValue+"k";
        }
        return displayValue;
    }

    /**
     * Same threshold for counts, inside brackets: 1500 gives "(1k)", 1000 gives "(1000)" and 999
     * gives "(999)".
     */
    private String getBracketsIntValue(int value){
        return value>1000?"("+value/1000+"k)":"("+value+")";
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
     * same URI show without the fade.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every instance shares one record of shown URIs for the life
         * of the process and loader threads can add to it concurrently.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes a null bitmap and is not recorded, so a later success for that
            // URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view built in onCreate is reused each time; a view can have only one parent, so its
        // previous container is emptied first, removing every child there, otherwise adding it
        // again would throw IllegalStateException.
        ViewGroup parent = (ViewGroup)mMainView.getParent();
        if(parent!=null){
            parent.removeAllViewsInLayout();
        }
        return mMainView;
    }

    public  void myOrderListFromNav(){
        // Navigation entry point that launches through the main activity held by the application,
        // so it does not depend on getActivity().
        Intent intent = new Intent(NiuApplication.getInstance().getMainActivity(),OrderListActivity.class);
        NiuApplication.getInstance().getMainActivity().startActivity(intent);
    }

    public  void traceOrderListFromNav(){
        Intent intent = new Intent(NiuApplication.getInstance().getMainActivity(),OrderListActivity.class);
        // BIZ=TRACE opens the order list in the same mode as the follow entry in onClick.
        intent.putExtra("BIZ", "TRACE");
        NiuApplication.getInstance().getMainActivity().startActivity(intent);
    }

    public void myVehicleListFromNav(){
        Intent intent = new Intent(NiuApplication.getInstance().getMainActivity(),MyVehicleListActivity.class);
        NiuApplication.getInstance().getMainActivity().startActivity(intent);
    }

    public void myDriverListFromNav(){
        Intent intent = new Intent(NiuApplication.getInstance().getMainActivity(),DriverListActivity.class);
        NiuApplication.getInstance().getMainActivity().startActivity(intent);
    }

    public  void myUserCenterUpdateFromNav(){
        Intent intent = new Intent(NiuApplication.getInstance().getMainActivity(),UserCenterUpdateActivity.class);
        NiuApplication.getInstance().getMainActivity().startActivity(intent);
    }

    public void vehicleCreFromNav(){
        Intent intent = new Intent(NiuApplication.getInstance().getMainActivity(),MyVehicleListActivity.class);
        // The TRIGGER_EVENT extra sets this launch apart from myVehicleListFromNav, which opens
        // the same activity without it.
        intent.putExtra("TRIGGER_EVENT", "CREATE_VEHICLE");
        NiuApplication.getInstance().getMainActivity().startActivity(intent);
    }

    public void dispatchDtlFromNav(String strDispatchID){
        Intent intent = new Intent(NiuApplication.getInstance().getMainActivity(),DispatchListActivity.class);
        // The dispatch to open is passed under DISPATCH_ID together with the DISPATCH_DETAIL
        // trigger.
        intent.putExtra("TRIGGER_EVENT", "DISPATCH_DETAIL");
        intent.putExtra("DISPATCH_ID", strDispatchID);
        NiuApplication.getInstance().getMainActivity().startActivity(intent);
    }

    public void dispatchStatusUpd(DispatchBatchInfo dispatchBatchInfo){
        Intent intent = new Intent(NiuApplication.getInstance().getMainActivity(),DispatchListActivity.class);
        intent.putExtra("TRIGGER_EVENT", "DISPATCH_STATUS_UPD");
        // The batch info travels as an Intent extra, so DispatchBatchInfo must be Serializable or
        // Parcelable for this putExtra call to compile.
        intent.putExtra("DISPATCH_BATCH_INFO", dispatchBatchInfo);
        NiuApplication.getInstance().getMainActivity().startActivity(intent);
    }

    public void dispatchCreFromNav(){
        Intent intent = new Intent(NiuApplication.getInstance().getMainActivity(),DispatchListActivity.class);
        intent.putExtra("TRIGGER_EVENT", "CREATE_DISPATCH");
        NiuApplication.getInstance().getMainActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each case builds the intent for one entry; the launch and the slide transition happen
        // once, after the switch.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_activity_uc:
                intent = new Intent(getActivity(),UserCenterActivity.class);
                break;
            case R.id.noDispathOrderLayout:
                intent =new Intent(getActivity(), OrderListActivity.class);
                // Status codes go out as extras for the list screens to filter by: the order rows
                // use 1121010, 1121020 and 1121030, the dispatch rows 1141000, 1141010 and
                // 1141030.
                intent.putExtra("orderStatus","1121010");
                break;
            case R.id.unexecutedDispatchLayout:
                intent =new Intent(getActivity(),DispatchListActivity.class);
                intent.putExtra("dispatchStatus","1141000");
                break;
            case R.id.loadedDiaptchLayout:
                intent =new Intent(getActivity(),DispatchListActivity.class);
                intent.putExtra("dispatchStatus","1141010");
                break;
            case R.id.signedDisaptchLayout:
                intent =new Intent(getActivity(),DispatchListActivity.class);
                intent.putExtra("dispatchStatus","1141030");
                break;
            case R.id.uncompletedGoodsLayout:
                intent = new Intent(getActivity(), GoodsListActivity.class);
                intent.putExtra("isMyGoods",true);
                ArrayList<String> arrRange = new ArrayList<>();
                // Reads the non-deleted goods_status entries from the local dictionary; the
                // columns are id, code and name, read by index below.
                Cursor curGoodsStatus = NiuApplication.mDatabaseHelper.query("SELECT dict_id, dict_code, dict_name FROM niu_dict WHERE dict_module = 'goods_status' and is_delete= '0' ");
                while (curGoodsStatus.moveToNext()) {
                    // arrRange is empty here, so choiceItemInRange accepts each row and the entry
                    // named 报价中 supplies the status id and label; if none matches, the list opens
                    // without a status filter, and if several match, the last one read wins.
                    if (choiceItemInRange(arrRange,curGoodsStatus.getString(0))){
                        if ("报价中".equalsIgnoreCase(curGoodsStatus.getString(2))){
                            intent.putExtra("goodsStatus",curGoodsStatus.getString(0));
                            intent.putExtra("goodsStatusDesc",curGoodsStatus.getString(2));
                        }
                    }
                }
                // The cursor is closed once every row has been read.
                curGoodsStatus.close();
                break;
            case R.id.allOrderLayout:
            // Both the all-orders row and the order entry open the unfiltered order list.
            case R.id.btn_activity_order:
                intent = new Intent(getActivity(),OrderListActivity.class);
                break;
            case R.id.executingOrderLayout:
                intent =new Intent(getActivity(),OrderListActivity.class);
                intent.putExtra("orderStatus","1121020");
                break;
            case R.id.finishedOrderLayout:
                intent =new Intent(getActivity(),OrderListActivity.class);
                intent.putExtra("orderStatus","1121030");
                break;
            case R.id.btn_activity_dispatch:
                intent = new Intent(getActivity(),DispatchListActivity.class);
                break;
            case R.id.btn_activity_follow:
                intent = new Intent(getActivity(),OrderListActivity.class);
                intent.putExtra("BIZ","TRACE");
                break;
            case R.id.btn_activity_vehicle:
                intent = new Intent(getActivity(),MyVehicleListActivity.class);
                break;
            case R.id.btn_activity_driver:
                intent = new Intent(getActivity(),DriverListActivity.class);
                break;
            case R.id.btn_activity_centre:
                intent = new Intent(getActivity(),CentreListActivity.class);
                break;
            case R.id.btn_activity_message:
                intent = new Intent(getActivity(),MessageListActivity.class);
                break;
            case R.id.btn_activity_account:
                intent = new Intent(getActivity(),BindBankCardActivity.class);
                break;
            case R.id.btn_activity_niushop:
                intent = new Intent(getActivity(), NewsActivity.class);
                // Type 2 is passed to NewsActivity together with the shop URL.
                intent.putExtra("type", 2);
                intent.putExtra("Url", "https://portal.example/demo/pointsmall");
                break;
            case R.id.ll_card:
                intent = new Intent(getActivity(),MineVisitCardActivity.class);
                break;
            case R.id.btn_create_new_order:
                intent = new Intent(getActivity(),CreateNewOrderActivity.class);
                break;
            case R.id.btn_activity_fleet:
                intent = new Intent(getActivity(), VehicleTeamListActivity.class);
                break;
            case R.id.btn_activity_asset_account:
                // The asset account is a web page shown in NewsActivity; its URL is picked by
                // brand and passed with the account title.
                intent = new Intent(getActivity(), NewsActivity.class);
                StringBuilder url = new StringBuilder();
                if ("品牌A".equals("品牌C")){
                    url.append("https://portal.example/api/appApi/").append("company/reapalAccount/appPage/")
                            .append(NiuApplication.getInstance().getCurrentUserCompanyID())
                            .append("/").append(NiuApplication.getInstance().getCurrentUserID());
                }else if ("品牌A".equals("品牌D") || "品牌A".equals("品牌E") || "品牌A".equals("品牌G") || "品牌A".equals("品牌F")){
                    url.append("https://portal.example/api/appApi/").append("huaXiaBank/account");
                }else if ("品牌A".equals("品牌B")){
                    url.append("https://portal.example/api/appApi/").append("nsBank/account");
                    intent.putExtra("type","农商");
                }
                Log.e("11111",String.valueOf(url));
                intent.putExtra("url", String.valueOf(url));
                intent.putExtra("name",getResources().getString(R.string.title_account));
                break;
            case R.id.btn_activity_consumption_account:
                intent = new Intent(getActivity(),NewsActivity.class);
                intent.putExtra("name","消费账户");
                // The consumption page URL ends with the current user's id.
                intent.putExtra("url","https://portal.example/api/appApi/" + "driver/consume/" + NiuApplication.getInstance().getUserInfo().getUserID());
                break;
            case R.id.charge_collection:
                intent = new Intent(getActivity(),ChargeCollectionTypeActivity.class);
                break;
            case R.id.btn_activity_setting:
                intent = new Intent(getActivity(),UserSettingActivity.class);
                break;
            default:
                break;
        }
        // Only the shop entry uses ACTIVITY_UPLOAD_CODE, so coming back from it with RESULT_OK
        // refetches the user info; every other entry uses ACTIVITY_RESULT_CODE.
        if (v.getId() == R.id.btn_activity_niushop) {
            getActivity().startActivityForResult(intent, ACTIVITY_UPLOAD_CODE);
        } else {
            getActivity().startActivityForResult(intent, ACTIVITY_RESULT_CODE);
        }
        // Called right after the launch so the new screen slides in from the right while the old
        // one slides out to the left.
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


    @Override
    public void onResume() {
        super.onResume();
        // The user info is refetched on every resume, so the header picks up changes made on other
        // screens.
        getUserInfo();
    }


    @Override
    public void onStart() {
        // The page title is set on each start, writing into the reused mMainView.
        super.onStart();
        ((TextView)mMainView.findViewById(R.id.activity_title)).setText(getResources().getString(R.string.title_mine));
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Filter check: a null or empty range accepts any id; otherwise only ids listed in it pass.
     */
    private boolean choiceItemInRange(ArrayList<String> arrRange, String strID){
        if(arrRange==null || arrRange.size()==0){
            return true;
        }else{
            return arrRange.contains(strID);
        }
    }
}
