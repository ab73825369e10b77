/*
 * Shows the log entries of one business record, lets the user write a new log with up to three
 * pictures, and deletes a log after the user confirms. Each server call builds a NiuDataParser
 * with a service number and sends it through NiuAsyncHttp: 507 loads the list, 508 saves and 509
 * deletes. setResultJsonData handles a response JSON by branching on that same number. Picked
 * picture paths live in Bimp's static lists, which the grid adapter and PhotoActivity also read,
 * so they are cleared after a load, after a save and on leaving. A successful save starts a fresh
 * list load.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.AddLogGridAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.OtherLogInfo;
import com.pelvomex.xiaoniuandroid.model.OtherPhotoInfo;
import com.pelvomex.xiaoniuandroid.model.UserSimpleInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.Bimp;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 日志：查看、添加与删除
 * 
 */
public class LogActivity extends NiuBaseActivity implements OnClickListener {

	/**
	 * Request code handed to NiuImager and matched again in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;

	private GridView noScrollgridview;
	private AddLogGridAdapter adapter;// 添加图片
	private NiuImager _niuImagerAdd = null;

	private EditText mLogInputContent;

	/**
	 * Holds the most recently built request; each load, save or delete replaces it.
	 */
	private NiuDataParser _niuDataParser = null;
	MiniListView mlvLogView;
	private NiuAdapter _niuAdapter;
	/**
	 * Logs shown in mlvLogView. Reloads merge into it by log ID, and a confirmed delete removes a
	 * row from it.
	 */
	ArrayList<Object> _listData = new ArrayList<Object>();
	String businessId = null;
	/**
	 * Fallback bizType, used when the launching intent carries no "bizType" extra.
	 */
	long bizType = 1133000;

	private static NiuDialog niuDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log);
		initView();
		// The list load is started only after initView, because the response handler touches the
		// container and the list view.
		getLogList();
	}

	private void initView() {
		findViewById(R.id.container).setVisibility(View.VISIBLE);
		TextView activity_title = (TextView) this
				.findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		this.findViewById(R.id.btn_back_activity).setOnClickListener(this);

		this.findViewById(R.id.btn_save_activity).setOnClickListener(this);

		mLogInputContent = (EditText) this.findViewById(R.id.log_content);

		setEditFocusable();

		_niuImagerAdd = new NiuImager(this, TAKE_PICTURE);
		_niuImagerAdd.setCropType(10);
		_niuImagerAdd.set_isShowSystemGallery(true);
		
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new AddLogGridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The grid has one extra cell after the pictures. With two pictures, positions 0
				// and 1 open PhotoActivity at that index, and position 2 opens the picker menu.
				if (position == Bimp.bmp.size()) {
					_niuImagerAdd.popImagerMenu();
				} else {
					Intent intent = new Intent(LogActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. A cancelled pick returns here, so data is read only for a
		// completed one.
		if (resultCode != -1)
			return;

		switch (requestCode) {
		case TAKE_PICTURE:
			String path = data.getStringExtra("IMAGE_PATH");
			// At most three paths are kept; a fourth pick is dropped.
			if (Bimp.drr.size() < 3 && resultCode == -1) {
				Bimp.drr.add(path);
			}
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		// Refreshes the grid after returning from PhotoActivity or the picker, since either may
		// have changed Bimp's lists.
		adapter.update();
		super.onRestart();
	}
	
	private void setEditFocusable()
	{
		mLogInputContent.setFocusable(true);
		mLogInputContent.setFocusableInTouchMode(true);
		mLogInputContent.requestFocus();
	}

	private void getLogList()
	{
		// Service 507 asks for the logs of the businessId and bizType passed in the launching
		// intent.
		_niuDataParser =  new NiuDataParser(507);
		_niuDataParser.setData("businessId", this.getIntent().getStringExtra("businessId"));
		_niuDataParser.setData("bizType", this.getIntent().getLongExtra("bizType",bizType));
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(507, LogActivity.this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	
	private void saveLog() {
		// Blank text blocks the save with a toast, even when pictures are attached.
		if (TextUtils.isEmpty(mLogInputContent.getText().toString())) {
			ToastUtils.showToast("请填写日志内容!");
		} else {
			ArrayList<String> arrImageUrl = new ArrayList<String>();
			for (int i = 0; i < Bimp.drr.size(); i++) {
				// Keeps the name between the last slash and the last dot. For "/sdcard/a/pic.png"
				// this gives "pic", and the URL becomes NIU_IMG_PATH + "/pic.JPEG".
				String strFileName = Bimp.drr.get(i).substring(
						Bimp.drr.get(i).lastIndexOf("/") + 1,
						Bimp.drr.get(i).lastIndexOf("."));

				String strImageUrl = AppConfig.NIU_IMG_PATH + File.separator
						+ strFileName + ".JPEG";

				arrImageUrl.add(strImageUrl);

			}
			_niuDataParser = new NiuDataParser(508);
			_niuDataParser.setData("businessId", this.getIntent().getStringExtra("businessId"));
			_niuDataParser.setData("bizType", this.getIntent().getLongExtra("bizType",bizType));
			UserSimpleInfo userSimpleInfo  = new UserSimpleInfo();
			userSimpleInfo.setUserID(NiuApplication.getInstance().getCurrentUserID());
			userSimpleInfo.setCompanyID(NiuApplication.getInstance().getCurrentUserCompanyID());
			_niuDataParser.setData("createrInfo",userSimpleInfo);
			_niuDataParser.setData("content", mLogInputContent.getText().toString());
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(508,LogActivity.this);
	     	// With pictures, each URL is added as an "arrOtherPhoto" attachment and the whole
	     	// parser is sent. Without pictures, "arrOtherPhoto" is set to null and only the data
	     	// map is sent.
	     	if (arrImageUrl != null && !arrImageUrl.isEmpty()) {
	     			for ( int i=0;i<arrImageUrl.size();i++)
	     			{
	     				_niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhoto",arrImageUrl.get(i),8));
	     			}
	     			niuAsyncHttp.doCommunicate(_niuDataParser);
	     	}else
	     	{
	     		_niuDataParser.setData("arrOtherPhoto",null);
	     		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	     	}
		}
	}
	
	private void deleteLog(String otherLogId) {
		// Service 509 takes a list of IDs; here it always holds exactly one.
		_niuDataParser = new NiuDataParser(509);
		ArrayList<String> arrOtherLogId  = new ArrayList<String>();
		arrOtherLogId.add(otherLogId);
		_niuDataParser.setData("arrOtherLogId",arrOtherLogId);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(509,LogActivity.this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}
	
	public void  setResultJsonData(JsonObject resultData,int nService)
	{
    	// A null response is ignored. A negative body code shows the body through alertMessage
    	// instead.
    	if (resultData!=null)
    	{
    		JsonObject jsonBody = (JsonObject)resultData.get("body");
    		int code  = jsonBody.get("code").getAsInt();
			if (code>=0)
    		{
				findViewById(R.id.container).setVisibility(View.VISIBLE);
				JsonObject jsonContent = null;
    			if (nService==507) 
    			{
    			   JsonObject jsonHeader = (JsonObject)resultData.get("header");
    	           // A JsonNull content skips straight to clearing Bimp. A missing "content" key
    	           // leaves jsonContent null and returns before that clearing happens.
    	           if (!(jsonBody.get("content") instanceof JsonNull)) {
					if ((jsonBody.get("content") instanceof JsonNull)) {
						jsonContent = null;

					} else {
						jsonContent = (JsonObject) jsonBody.get("content");
					}
    	    	       if (jsonContent==null)
    	    	    	  {
    	    	    		   return ;
    	    	    	  }
    				   JsonArray jsonArray =    (JsonArray)jsonContent.get("arrOtherLogInfo");
    			      ArrayList<?> resultListData = Utils.getListFromJson(jsonArray,new TypeToken<ArrayList<OtherLogInfo>>(){}.getType());
    			     	// An empty result leaves the list and view as they were. Otherwise old
    			     	// entries whose IDs match a new one, ignoring case, are dropped and the
    			     	// new ones are appended. Example: list B, A and response A, C gives B, A,
    			     	// C.
    			     	if (resultListData.size()>0)
    					{
							// 去掉已有的同ID日志，再合并新数据
							for (int i = 0; i < resultListData.size(); i++) {
								for (int j = 0; j < _listData.size(); j++) {
									String strResultID = ((OtherLogInfo) resultListData
											.get(i)).getOtherLogID();
									String strListDataID = ((OtherLogInfo) _listData.get(j)).getOtherLogID();
									if (strResultID
											.equalsIgnoreCase(strListDataID)) {
										_listData.remove(j);
									}
								}
							}
							_listData.addAll(resultListData);
							// The list view is looked up and made visible on the first non-empty
							// load. The adapter is rebuilt on every merge.
							if (mlvLogView==null) {
								mlvLogView = (MiniListView) this.findViewById(R.id.com_log_list);
								mlvLogView.setVisibility(View.VISIBLE);
							}
							_niuAdapter = new NiuAdapter(507, _listData, LogActivity.this);
							mlvLogView.setAdapter(_niuAdapter);
    					}
	               }
    	           // Clears the picked pictures once a load response has been handled.
    	           Bimp.clearList();
    			}else if (nService==509)
    			{
    			
    			}else if (nService==508)
    			{
    				// On a successful save, the input and the picked pictures are cleared, the
    				// grid is redrawn and the list is reloaded so the new log appears.
    				mLogInputContent.setText("");
    				Bimp.clearList();
    				adapter.notifyDataSetChanged();
    				getLogList();
    			}
    		}else
    		{
    			findViewById(R.id.container).setVisibility(View.VISIBLE);
    			ViewUtils.alertMessage(LogActivity.this, jsonBody);
    		}
    	}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_activity:
			// Bimp is cleared before finishing so the next visit starts with no pictures.
			Bimp.clearList();
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			break;
		case R.id.btn_save_activity:
			saveLog();
			break;
		default:
			break;
		}
	}
	
	public void showMoreLogPhotoView(OtherLogInfo logInfo) {
		ArrayList<String> imgs = new ArrayList<String>();
		// A log with null or no photos still opens the viewer, with an empty URL list.
		if (logInfo.getArrOtherPhoto()!=null && logInfo.getArrOtherPhoto().size()>0) {
			for (int i = 0; i < logInfo.getArrOtherPhoto().size(); i++) {
				OtherPhotoInfo photoInfo = (OtherPhotoInfo) logInfo.getArrOtherPhoto().get(i);
				imgs.add(photoInfo.getOtherPhotoUrl());
 			}
		}
		Intent intent = new Intent(LogActivity.this,ViewPagerImageShower.class);
		int BigImgUrlID = 0;
		// The viewer always opens at the first image.
		intent.putExtra("BigImgUrlID", BigImgUrlID);
		intent.putStringArrayListExtra("BigImgUrlList",imgs);
		startActivity(intent);
	}
	
	public void confirmDeleteLog(final int mPosition,final String otherLogID) {				
		Log.e("nmnmm", (NiuApplication.getInstance().getNiuDialog() != null) + "");
		// The dialog is kept on the application singleton, so a new one appears only while none is
		// held. Both button listeners dismiss it and reset it to null, so a later call can show it
		// again.
		if (NiuApplication.getInstance().getNiuDialog()==null) {	
			NiuApplication.getInstance().setNiuDialog(
					ViewUtils.showNiuDialog(this,
							getResources().getString(R.string.prompt),
							getResources().getString(R.string.if_sure_cancel),
							new OnClickListener() {
								public void onClick(View v) {
									NiuApplication.getInstance().getNiuDialog().dismiss();
									NiuApplication.getInstance().setNiuDialog(null);
									// The row is removed locally before the delete request is
									// sent. The 509 success branch does nothing further, so the
									// list is not reloaded.
									_listData.remove(mPosition);
									_niuAdapter.notifyDataSetChanged();
									deleteLog(otherLogID);
								}
							},
							getResources().getString(R.string.msg_btn_ok),
							new OnClickListener() {
								public void onClick(View v) {
									NiuApplication.getInstance().getNiuDialog().dismiss();
									NiuApplication.getInstance().setNiuDialog(null);
								}
							},
							getResources().getString(R.string.msg_btn_cancel),
							true));
		}

	}
}
