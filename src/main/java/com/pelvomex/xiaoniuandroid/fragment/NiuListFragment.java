/*
 * Shows one server-backed list, chosen by a service code from the saved-state bundle, in a
 * pull-to-refresh view, with an empty/error layout over it. Requests go through NiuAsyncHttp,
 * built from the query keys held in a NiuDataParser. Each request carries a flag for either new
 * data or history. setResultJsonData parses the reply into model objects for that service code and
 * drops existing rows with the same ID. It then prepends or appends the new rows according to the
 * flag in the reply header, and onRefreshComplete updates the adapter, the error layout and the
 * refresh spinner. onCreate must run first because it builds the view and parser that
 * onCreateView, onStart and the callbacks use; subclasses supply onListItemClick.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.DriverAddActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterJoinCompanyActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterRealnameActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.GoodsAbstractInfo4;
import com.pelvomex.xiaoniuandroid.model.LineAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class NiuListFragment extends NiuBaseFragment {

	/**
	 * Inflated once in onCreate and handed out again by every onCreateView, so it outlives
	 * individual fragment views.
	 */
	private View _mainView;
	/**
	 * Written in onDestroyView from the error layout and reapplied in onCreate whenever it is not
	 * -1.
	 */
	protected int mStoreEmptyState = -1;
	/**
	 * Read from savedInstanceState; selects the parser, adapter, JSON array key, ID comparison and
	 * layout branch.
	 */
	private int _nService = -1;
	private PullToRefreshListView _pullToRefreshListView = null;
	private RadioGroup _radioGroup = null;
	private NiuAdapter _niuAdapter = null;
	/**
	 * The same list object is passed to every NiuAdapter built here; each clear or add is followed
	 * by notifyDataSetChanged.
	 */
	ArrayList<Object> _listData = new ArrayList<Object>();
	private View _progressBar = null;
	/**
	 * Page counter for pull-up history loads; reset to 0 only by getNowData and onActivityResult.
	 */
	private int _nDownCurPageIndex = 0;
	/**
	 * The first is set once, on the first successful reply; the last is set on each successful
	 * new-data reply and on each pull-down.
	 */
	private String _strFirstUpdateTime = null, _strLastUpdateTime = null;
	private NiuDataParser _niuDataParser = null;
	private EmptyLayout mErrorLayout = null;
	public final static String BUNDLE_KEY_CATALOG = "BUNDLE_KEY_CATALOG";
	/**
	 * These two flags go to doCommunicate and are compared with the reply header's privateField to
	 * choose prepend or append.
	 */
	private static final String PRIVATE_LOAD_NEW_DATA = "LOAD_NEW_DATA";
	private static final String PRIVATE_LOAD_HIS_DATA = "LOAD_HIS_DATA";

	/**
	 * Stays 1 when there are no arguments, but becomes 0 when arguments exist without this key.
	 */
	protected int mCatalog = 1;
	public static final int ACTIVITY_RESULT_CODE = 1;
	/**
	 * Request codes checked in onActivityResult; a result with one of them carries a replacement
	 * parser.
	 */
	private final int ACTIVITY_GOODS_SEARCH = 10, ACTIVITY_LINE_SEARCH = 21,
			ACTIVITY_VEHICLE_SEARCH = 31;

	/**
	 * Kept in a field so the dialog's own button handlers can dismiss it.
	 */
	private NiuDialog niuDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			mCatalog = args.getInt(BUNDLE_KEY_CATALOG, 0);
		}
		// Service code, layout resource and list view ID all come from the saved-state bundle, not
		// from the arguments.
		_nService = savedInstanceState.getInt("SERVICE");
		int nFragmentResourceID = savedInstanceState.getInt("FRAGMENT_RESOURCE_ID");
		int nListViewID = savedInstanceState.getInt("LIST_VIEW_ID");

		// The parser must exist before buildDefaultCondition, which writes into it.
		_niuDataParser = new NiuDataParser(_nService);
		buildDefaultCondition(savedInstanceState);
		NiuApplication.getInstance().getActivityManager()
				.pushActivity(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// vPager supplies layout parameters only; attach is false, so the view is returned later
		// by onCreateView.
		_mainView = inflater.inflate(nFragmentResourceID, (ViewGroup) getActivity().findViewById(R.id.vPager), false);
		mErrorLayout = (EmptyLayout) _mainView.findViewById(R.id.error_layout);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap on the error layout clears the paging keys and requests page 0 as
						// new data.
						_niuDataParser.setData("pageIndex", 0);
						_niuDataParser.setData("afterTime", null);
						_niuDataParser.setData("beforeTime", null);
						mErrorLayout.setErrorType(2);
						requestData(true);
					}
				});
		_pullToRefreshListView = (PullToRefreshListView) _mainView
				.findViewById(nListViewID);
		// BOTH enables pull-down, which loads new data, and pull-up, which loads history; both are
		// handled by the listener set in onStart.
		_pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Stays hidden until onRefreshComplete makes it visible after the first reply.
		_pullToRefreshListView.setVisibility(View.GONE);

		_niuAdapter = new NiuAdapter(_nService, _listData, getActivity());
		_pullToRefreshListView.setAdapter(_niuAdapter);
		_pullToRefreshListView.getRefreshableView().setDivider(
				new ColorDrawable(getResources().getColor(R.color.g4)));
		_pullToRefreshListView.getRefreshableView().setDividerHeight(
				ViewUtils.dip2px(getActivity(), 1));
		_pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
		_pullToRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						onListItemClick(parent, view, position, id);

					}
				});
		_pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The list position counts the pull-to-refresh header as row 0, so the
						// data index is one less. Position 3 maps to _listData index 2. Only goods
						// rows are handled here.
						if (!(_listData.get(position - 1) instanceof GoodsAbstractInfo4)) {
							// Returning true consumes the long press for every row, including rows
							// that are not goods.
							return true;
						}
						final GoodsAbstractInfo4 goodsAbstractInfo4 = (GoodsAbstractInfo4) _listData.get(position - 1);
						// The delete dialog appears only when the goods' trustor company ID equals
						// the current user's company ID and Utils.isAuth passes for that code.
						if(goodsAbstractInfo4.getTrustorInfo() != null
								&& goodsAbstractInfo4.getTrustorInfo().getCompanyInfo() != null
								&& goodsAbstractInfo4.getTrustorInfo().getCompanyInfo().getCompanyID().equals(NiuApplication.getInstance().getCurrentUserCompanyID())
								&& Utils.isAuth("Q010017")){
							niuDialog = ViewUtils.showNiuDialog(getActivity(), 
									getResources().getString(R.string.title_dialog), 
									getResources().getString(R.string.desc_dialog_del),
									new View.OnClickListener(){

										@Override
										public void onClick(View v) {
											ArrayList<String> list = new ArrayList<String>();
											list.add(goodsAbstractInfo4.getGoodsID());
											// This local parser shadows the field; it builds a
											// separate request under service code 7080 with a
											// one-element goods ID list and leaves the list's own
											// query untouched.
											NiuDataParser _niuDataParser = new NiuDataParser(7080);
											NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(7080, NiuListFragment.this);
											_niuDataParser.setData("arrGoodsID", list);
											niuAsyncHttp.doCommunicate(_niuDataParser.getData());
											niuDialog.dismiss();
										}
										
									}, null, new View.OnClickListener(){

										@Override
										public void onClick(View v) {
											niuDialog.dismiss();
										}
										
									}, null, false);
						}
						return true;
					}
														
				});
		// The adapter is never null here, so it is set again and the error layout is forced to
		// type 4.
		if (_niuAdapter != null) {
			_pullToRefreshListView.setAdapter(_niuAdapter);
			mErrorLayout.setErrorType(4);
		}
		// After re-creation, the saved error state overrides the type 4 set just above.
		if (mStoreEmptyState != -1) {
			mErrorLayout.setErrorType(mStoreEmptyState);
		}
	}

	private void buildDefaultCondition(Bundle savedInstanceState) {
		// Service 2020 starts with isMyVehicle true; onActivityResult reapplies this after
		// buildData.
		if (_nService == 2020) {
			_niuDataParser.setData("isMyVehicle", true);
		}
	}

	private NiuDialog _niuDialog = null;

	/**
	 * 显示提示
	 */
	private void showDialog() {
		// One-button notice; its OK handler only dismisses the dialog held in _niuDialog.
		_niuDialog = ViewUtils.showNiuDialog(getActivity(), getResources()
				.getString(R.string.title_dialog), getResources().getString(
				R.string.msg_not_company_admin), new View.OnClickListener() {
			public void onClick(View v) {
				_niuDialog.dismiss();
			}
		}, getResources().getString(R.string.msg_btn_ok), null, null, true);
	}

	/**
	 * Handles a list reply. A body code of 0 or more is parsed; -99 alerts and reports failure
	 * quietly; a missing body or any other negative code reports failure with a message.
	 */
	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = null;
		if (resultData != null)
			jsonBody = (JsonObject) resultData.get("body");
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			try {
				JsonObject jsonHeader = (JsonObject) resultData.get("header");
				// The header timestamp is converted once and handed to onRefreshComplete as the
				// server time.
				String strServerTime = DateUtils.getStringByTimestamp(jsonHeader.get("timestamp").getAsString());
				String strOperationFlag = jsonHeader.get("privateField").getAsString();
				// A JsonNull content skips parsing but still reaches onRefreshComplete as a
				// success with the list unchanged.
				if (!(jsonBody.get("content") instanceof JsonNull)) {
					mErrorLayout.setErrorType(4);
					JsonObject jsonContent = (JsonObject) jsonBody.get("content");
					ArrayList<?> resultListData = null;
					// Each case picks the JSON array key and model type; 403 and 2020 both read
					// vehicle summaries.
					switch (_nService) {
					case 203:
						JsonArray jsonArray = (JsonArray) jsonContent.get("arrGoodsAbstractInfo");
						resultListData = Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<GoodsAbstractInfo4>>() {
						} .getType());
						break;
					case 303:
						jsonArray = (JsonArray) jsonContent.get("arrLineAbstractInfo");
						resultListData = Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<LineAbstractInfo>>() {
						} .getType());
						break;
					case 403:
						jsonArray = (JsonArray) jsonContent.get("arrVehicleAbstractInfo");
						resultListData = Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<VehicleAbstractInfo2>>() {
						} .getType());
						break;
					case 2020:
						jsonArray = (JsonArray) jsonContent.get("arrVehicleAbstractInfo");
						resultListData = Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<VehicleAbstractInfo2>>() {
						} .getType());
						break;
					case 802:
						jsonArray = (JsonArray) jsonContent.get("arrDriverInfo");
						resultListData = Utils.getListFromJson(jsonArray, new TypeToken<ArrayList<DriverAbstractInfo>>() {
						} .getType());
					}
					// Each incoming row is compared, ignoring case, with each current row by ID,
					// and matches are removed first. Example: list [A,B], new-data reply [B,C]: B
					// is removed, leaving [A], then prepending gives [B,C,A]. For 2020 and 802 no
					// ID is read, so strResultID stays null and nothing is removed.
					if (resultListData.size() > 0) {
						String strResultID = null;
						String strListDataID = null;
						for (int i = 0; i < resultListData.size(); i++) {
							for (int j = 0; j < getListData().size(); j++) {

								switch (_nService) {
								case 203:
									strResultID = ((GoodsAbstractInfo4) resultListData.get(i)).getGoodsID();
									strListDataID = ((GoodsAbstractInfo4) getListData().get(j)).getGoodsID();
									break;
								case 303:
									strResultID = ((LineAbstractInfo) resultListData.get(i)).getLineID();
									strListDataID = ((LineAbstractInfo) getListData().get(j)).getLineID();
									break;
								case 403:
									strResultID = ((VehicleAbstractInfo2) resultListData.get(i)).getVehicleID();
									strListDataID = ((VehicleAbstractInfo2) getListData().get(j)).getVehicleID();
									break;
								}
								if (strResultID != null && strResultID.equalsIgnoreCase(strListDataID)) {
									getListData().remove(j);
								}
							}
						}
						// New-data replies go to the top; history replies go to the end.
						if (strOperationFlag.equalsIgnoreCase(PRIVATE_LOAD_NEW_DATA)) {
							getListData().addAll(0, resultListData);
						} else {
							getListData().addAll(resultListData);
						}
					}
				}
				onRefreshComplete(true, strOperationFlag, strServerTime, false);
			} catch (Exception e) {
				e.printStackTrace();
				onRefreshComplete(false, null, null, false);
				if (jsonBody != null && jsonBody.get("code").getAsInt() != 0) {
					ViewUtils.alertMessage(this, jsonBody);
				}
			}
		} else {
			// A null body or a negative code other than -99 takes the showMessage path: error type
			// 1 and a queued message.
			if (jsonBody != null && jsonBody.get("code").getAsInt() == -99) {
				onRefreshComplete(false, null, null, false);
				ViewUtils.alertMessage(this, jsonBody);
			} else {
				onRefreshComplete(false, null, null, true);
			}
		}
	}

	public ArrayList<Object> getListData() {
		return this._listData;
	}

	/**
	 * Full reset: page 0, no time bounds, empty list and error type 2, then a new-data request.
	 */
	public void getNowData() {
		_nDownCurPageIndex = 0;
		_niuDataParser.setData("pageIndex", 0);
		_niuDataParser.setData("afterTime", null);
		_niuDataParser.setData("beforeTime", null);

		_listData.clear();
		_niuAdapter.notifyDataSetChanged();
		mErrorLayout.setErrorType(2);
		requestData(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// _mainView may still be attached to the parent of an earlier view; that parent's children
		// are removed before it is returned again.
		ViewGroup p = (ViewGroup) _mainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		initView(_mainView);
		setLayout();
		// A request is made only when the list is empty, so re-creating the view over loaded rows
		// does not reload them.
		if (_listData.size() == 0) {
			// For service 203 the goods query depends on whether the company has a type:
			// goodsCondition "1" if it does, otherwise isMyGoods cleared.
			if(_nService == 203){
				String companyType = NiuApplication.getInstance().getCompanyInfo().getCompanyType();
				if(!TextUtils.isEmpty(companyType)){
					_niuDataParser.setData("goodsCondition", "1");
				}else {
					_niuDataParser.setData("isMyGoods", null);
				}
				setRequestDataType();
			}
			if (mErrorLayout != null) {
				mErrorLayout.setErrorType(2);
			}
			requestData(true);
		}

		return _mainView;
	}

	/**
	 * Runs from onCreateView and again before every refresh request. Service 203 toggles the auth
	 * button by company type and certification; 303 and 403 hide the add button depending on the
	 * branch version.
	 */
	protected void setLayout() {
		switch (_nService) {
		case 203:
			String companyType = NiuApplication.getInstance().getCompanyInfo().getCompanyType();
			if(!TextUtils.isEmpty(companyType)){
				int certificationStatus = NiuApplication.getInstance().getCompanyInfo().getCertificationStatus();
				// Compared case-insensitively with CompanyInfo.natural_person; a null org type
				// would throw here.
				final boolean isNaturalPerson = NiuApplication.getInstance().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person);
				if(companyType.equalsIgnoreCase("2541020")){
					// For type 2541020 the button hides only for a company that is not a natural
					// person and has certification status 1.
					if(!isNaturalPerson && certificationStatus == 1){
						_mainView.findViewById(R.id.company_auth_btn).setVisibility(View.GONE);
					}else{
						_mainView.findViewById(R.id.company_auth_btn).setVisibility(View.VISIBLE);
						((TextView)_mainView.findViewById(R.id.textInfoDesc)).setText(getString(R.string.desc_goods_renzheng));
					}
				}else if(companyType.equalsIgnoreCase("2541010") || companyType.equalsIgnoreCase("2541030")){
					// For types 2541010 and 2541030 the button shows whenever certification status
					// is not 1, with text chosen per type.
					if(certificationStatus != 1){
						_mainView.findViewById(R.id.company_auth_btn).setVisibility(View.VISIBLE);
						if(companyType.equalsIgnoreCase("2541030")){
							((TextView)_mainView.findViewById(R.id.textInfoDesc)).setText(getString(R.string.desc_goods_driver));
						}else{
							((TextView)_mainView.findViewById(R.id.textInfoDesc)).setText(getString(R.string.desc_goods_shipper));
						}
					}else{
						_mainView.findViewById(R.id.company_auth_btn).setVisibility(View.GONE);
					}
				}
				// The handler captures companyType, certificationStatus and isNaturalPerson as
				// they were at this call; each setLayout installs a new listener with fresh
				// values.
				_mainView.findViewById(R.id.company_auth_btn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(companyType.equalsIgnoreCase("2541020")){
							if(isNaturalPerson){
								Intent intent = new Intent(getActivity(), UserCenterJoinCompanyActivity.class);
								intent.putExtra("FROM_ACTIVITY", "MainActivity");
								intent.putExtra("CompanyInfo", NiuApplication.getInstance().getCompanyInfo());
								intent.putExtra("showBackBtn", true);
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(com.pelvomex.xiaoniuandroid.R.anim.slide_down_in, com.pelvomex.xiaoniuandroid.R.anim.slide_none);
							}else{
								if(certificationStatus != 1){
									Intent intent = new Intent(getActivity(), UserCenterJoinCompanyActivity.class);
									intent.putExtra("FROM_ACTIVITY", "MainActivity");
									intent.putExtra("CompanyInfo", NiuApplication.getInstance().getCompanyInfo());
									intent.putExtra("showBackBtn", true);
									getActivity().startActivity(intent);
									getActivity().overridePendingTransition(com.pelvomex.xiaoniuandroid.R.anim.slide_down_in, com.pelvomex.xiaoniuandroid.R.anim.slide_none);
								}
							}
						}else if(companyType.equalsIgnoreCase("2541010")){
							if(isNaturalPerson){
								Intent intent = new Intent(getActivity(), UserCenterRealnameActivity.class);
								intent.putExtra("REALNAME_ONLY", true);
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(com.pelvomex.xiaoniuandroid.R.anim.slide_down_in, com.pelvomex.xiaoniuandroid.R.anim.slide_none);
							}else{
								// A non-natural-person of type 2541010 can open the join screen
								// only when the company linkman's mobile matches the user's;
								// otherwise the notice dialog appears.
								if(NiuApplication.getInstance().getCompanyInfo().getLinkmanMobile().equalsIgnoreCase(NiuApplication.getInstance().getUserInfo().getMobile())){
									Intent intent = new Intent(getActivity(), UserCenterJoinCompanyActivity.class);
									intent.putExtra("FROM_ACTIVITY", "MainActivity");
									intent.putExtra("CompanyInfo", NiuApplication.getInstance().getCompanyInfo());
									intent.putExtra("showBackBtn", true);
									getActivity().startActivity(intent);
									getActivity().overridePendingTransition(com.pelvomex.xiaoniuandroid.R.anim.slide_down_in, com.pelvomex.xiaoniuandroid.R.anim.slide_none);
								}else{
									showDialog();
								}
							}
						}else if(companyType.equalsIgnoreCase("2541030")){
							if(certificationStatus != 1){
								Intent intent = new Intent(getActivity(), DriverAddActivity.class);
								// This screen reads the key FROMACTIVITY, unlike the FROM_ACTIVITY
								// key used above.
								intent.putExtra("FROMACTIVITY", "NiuListFragment");
								if(NiuApplication.getInstance().getUserInfo().getDriverID() != null)
									intent.putExtra("driverID", NiuApplication.getInstance().getUserInfo().getDriverID());
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(com.pelvomex.xiaoniuandroid.R.anim.slide_down_in, com.pelvomex.xiaoniuandroid.R.anim.slide_none);
							}
						}
					}
				});
			}
			break;
		case 303:
			if (NiuApplication.getInstance().getBranchVersion() != 2) {
				_mainView.findViewById(R.id.btn_add_activity).setVisibility(
						View.GONE);
			}
			break;
		case 403:
			if (NiuApplication.getInstance().getBranchVersion() == 1) {
				_mainView.findViewById(R.id.btn_add_activity).setVisibility(
						View.GONE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Empty hook, called only from onCreateView for service 203 before the first request;
	 * subclasses can add query keys here.
	 */
	protected void setRequestDataType() {}

	/**
	 * Sends the parser's current keys; refresh chooses the new-data flag, otherwise the history
	 * flag.
	 */
	public void requestData(boolean refresh) {
		if(isAuth()){
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(_nService, this);
			if (refresh) {
				// Refreshing re-runs setLayout so the auth button follows the latest company info.
				setLayout();
				Log.e("刷新", "refresh");
				niuAsyncHttp.doCommunicate(_niuDataParser.getData(), PRIVATE_LOAD_NEW_DATA);
			} else {
				Log.e("没有刷新", "没有refresh");
				niuAsyncHttp.doCommunicate(_niuDataParser.getData(), PRIVATE_LOAD_HIS_DATA);
			}
		}else{
			// Without permission no request is sent; the error layout shows type 5 with the
			// no-auth text.
			mErrorLayout.setNoDataContent(getString(R.string.desc_no_auth));
			mErrorLayout.setErrorType(5);
		}
	}
	
	/**
	 * Only service 203 is gated, on a non-empty application property "Q010010"; every other code
	 * passes.
	 */
	private boolean isAuth(){
		boolean isAuth = true;
		switch (_nService) {
		case 203:
			isAuth = !TextUtils.isEmpty(NiuApplication.getInstance().getProperty("Q010010"));
			break;
		}
		return isAuth;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The goods-search request code enters even when the result is not RESULT_OK.
		if (resultCode == getActivity().RESULT_OK
				|| requestCode == ACTIVITY_GOODS_SEARCH) {

			if (requestCode == ACTIVITY_GOODS_SEARCH
					|| requestCode == ACTIVITY_LINE_SEARCH
					|| requestCode == ACTIVITY_VEHICLE_SEARCH) {
				// A search screen returns a whole parser under CONDITIONS that replaces the field;
				// its paging keys are then reset.
				_niuDataParser = (NiuDataParser) data
						.getSerializableExtra("CONDITIONS");
				_niuDataParser.setData("pageIndex", 0);
				_niuDataParser.setData("afterTime", null);
				_niuDataParser.setData("beforeTime", null);
			} else {
				// Other results rebuild the parser's data and reapply the 2020 default before
				// reloading.
				_niuDataParser.buildData();
				if (_nService == 2020) {
					_niuDataParser.setData("isMyVehicle", true);
				}
			}
			// The list and page counter are cleared so the reload starts from page 0 with no stale
			// rows.
			_listData.clear();
			_nDownCurPageIndex = 0;
			_niuAdapter.notifyDataSetChanged();
			if (mErrorLayout != null) {
				mErrorLayout.setErrorType(2);
			}
			requestData(true);
		}
	}

	public NiuDataParser getNiuDataParser() {
		return _niuDataParser;
	}

	public void set_niuDataParser(NiuDataParser niuDataParser) {
		this._niuDataParser = niuDataParser;
	}

	/**
	 * Called for every reply. It always clears the error overlay, shows the list and stops the
	 * refresh spinner 2000 ms later.
	 */
	public void onRefreshComplete(boolean isSuccess,
			String strOperationFlag, String strServerTimestamp, boolean showMessage) {
		mErrorLayout.setErrorType(4);
		_pullToRefreshListView.setVisibility(View.VISIBLE);
		if (isSuccess) {
			// Keeps the timestamp of the first successful reply only.
			if (_strFirstUpdateTime == null) {
				_strFirstUpdateTime = strServerTimestamp;
			}
			if (strOperationFlag != null && strOperationFlag.equalsIgnoreCase(PRIVATE_LOAD_NEW_DATA)) {
				_strLastUpdateTime = strServerTimestamp;
				// A new-data success builds a fresh adapter over the same list; a history success
				// only notifies the existing one.
				_niuAdapter = new NiuAdapter(_nService, _listData, getActivity());
				_pullToRefreshListView.setAdapter(_niuAdapter);
				_niuAdapter.notifyDataSetChanged();
			} else {
				_niuAdapter.notifyDataSetChanged();
			}

			// A successful reply that leaves the list empty shows error type 3.
			if (_listData == null || _listData.size() == 0) {
				mErrorLayout.setErrorType(3);
			}
		} else if(showMessage){
			mErrorLayout.setErrorType(1);
			NiuApplication.getInstance().addMsgToQueue(4, -1, getResources().getString(R.string.desc_unknow_error), null, DateUtils.getStringByDate(new Date()), NiuApplication.getInstance().getCurrentUserID(), 0);
		}
		// The delay keeps the spinner visible for two seconds after each reply, even a fast one.
		new Handler().postDelayed(new Runnable() {
					public void run() {
						_pullToRefreshListView.onRefreshComplete();
					}
				}, 2000);
	}

	/**
	 * Position includes the pull-to-refresh header row, as in the long-click handler.
	 */
	public abstract void onListItemClick(AdapterView<?> parent, View view, int position, long id);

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

	}

	@Override
	public void onStart() {
		super.onStart();
		// Set on every onStart, replacing any earlier listener.
		_pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						_niuDataParser.setData("pageIndex", 0);
						_niuDataParser.setData("afterTime", null);
						_niuDataParser.setData("beforeTime", null);
						// A pull-down records the device's local time as the last update time
						// before the reply arrives.
						Date date = new Date(System.currentTimeMillis());
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						_strLastUpdateTime = simpleDateFormat.format(date);

						LogUtils.printLog(NiuListFragment.class, "onPullDownToRefresh---->" 
								+ _niuDataParser.getData().toString());
						requestData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page-up counts from the last page requested. A pull-down keeps the rows
						// and resets only the parser's pageIndex to 0, not this counter, so the
						// next pull-up continues from the counter; a search or getNowData empties
						// the list and resets both.
						_nDownCurPageIndex = _nDownCurPageIndex + 1;
						_niuDataParser.setData("pageIndex", _nDownCurPageIndex);
						_niuDataParser.setData("beforeTime", null);
						_niuDataParser.setData("afterTime", null);
						LogUtils.printLog(NiuListFragment.class, "onPullUpToRefresh----->" 
								+ _niuDataParser.getData().toString());
						requestData(false);
					}

				});
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Saves the overlay state before the view goes; onCreate restores it if the fragment is
		// re-created.
		mStoreEmptyState = mErrorLayout.getErrorState();
		super.onDestroyView();
	}

}
