/*
 * Hosts either a rating fragment or a complaint fragment in one container, switched by a
 * two-button radio group. onCreate reads the target, business type and record id from intent
 * extras. A serialized RatingInfo extra, when present, overrides those values and supplies the
 * rating id and type. setResultJsonData takes a server response: a non-negative body code closes
 * the screen with -1 (RESULT_OK), and anything else shows an alert and keeps it open. Tapping the
 * root view closes it with 0.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.fragment.ComplaintFragment;
import com.pelvomex.xiaoniuandroid.fragment.EvaluateFragment;
import com.pelvomex.xiaoniuandroid.model.ComplainInfo;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

public class UserActionSelectorActivity extends FragmentActivity{
	
	private FragmentManager _fragmentManager = null;
	private RadioGroup _radioGroup = null;
	private String _strParentCode = null;
	private String _companyID;
	private int type;
	private String _recordID;
	private RadioButton _radioOneEvaluate;
	private RadioButton _radioTwoComplaint;
	private String _text;
	private RatingInfo _ratingInfo = null;
	private ComplainInfo _complainInfo = null;
	private NiuDataParser _niuDataParser;
	private boolean isDriver = false;

	
	
	public void setRatingInfo(RatingInfo ratingInfo){
		this._ratingInfo = ratingInfo;
	}
	
	public RatingInfo getRatingInfo(){
		return _ratingInfo;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 键盘弹出时平移窗口，不调整窗口大小
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_user_action_selector);
		
		_companyID = this.getIntent().getStringExtra("ratingTargetID");
		type = this.getIntent().getIntExtra("busiType", -1);
		_recordID = this.getIntent().getStringExtra("recordID");
		isDriver = getIntent().getBooleanExtra("isDriver", false);
		// When this extra is present, its values replace the three plain extras read above.
		// ratingID and ratingType are set only here, so without it ratingID stays null when handed
		// to the fragments.
		_ratingInfo = (RatingInfo) getIntent().getSerializableExtra("RatingInfo");
		if (_ratingInfo!=null){
			setRatingInfo(_ratingInfo);
			ratingID = _ratingInfo.getRatingID();
			_companyID = _ratingInfo.getRatingTargetID();
			type = _ratingInfo.getBusiType();
			_recordID = _ratingInfo.getRecordID();
			ratingType =  _ratingInfo.getRatingType();
		}
		
		View rootView = findViewById(R.id.activity_user_action_selector);
		// A tap on the backdrop dismisses with result 0 (RESULT_CANCELED) and a slide-down exit
		// animation.
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(0);
				finish();
				overridePendingTransition(R.anim.slide_none,R.anim.slide_down_out);
			}
		});
		
		_radioGroup = (RadioGroup) findViewById(R.id.rg_tab_group);
		_radioOneEvaluate = (RadioButton) _radioGroup.findViewById(R.id.radioOneEvaluate);
		_radioTwoComplaint = (RadioButton) _radioGroup.findViewById(R.id.radioTwoComplaint);
		
		// The evaluate button maps to index 1 and the complaint button to index 2; any other
		// checked id changes nothing.
		_radioGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged( RadioGroup group, int checkedId )
			{
				if ( checkedId == _radioOneEvaluate.getId() ){
					replaceFragment( Integer.valueOf(1) );
					
				
				}
				else if ( checkedId == _radioTwoComplaint.getId() ){
					replaceFragment(Integer.valueOf(2));
					
				}
			}
		});
		
		// Checking the complaint button also fires the listener above, which replaces the
		// container again with a new ComplaintFragment.
		if(_ratingInfo != null && _ratingInfo.getRatingType() == 2){
			replaceFragment( Integer.valueOf(2) );
			_radioTwoComplaint.setChecked(true);
			_radioOneEvaluate.setChecked(false);
			
		}else{
			replaceFragment( Integer.valueOf(1) );
		}
		
	}
	
	/**
	 * Filled only from RatingInfo in onCreate; ratingType is not read when building fragments.
	 */
	int ratingType;
	String ratingID;
	
	/**
	 * Expects resultData to hold a "body" object with an int "code". For example, code 0 gives
	 * setResult(-1) and finish, while code -1 or a missing body keeps the screen and shows the
	 * alert built from the body.
	 */
	public void setResultJsonData( JsonObject resultData )
	{
		JsonObject jsonBody = (resultData != null ? (JsonObject) resultData.get( "body" ) : null);
		if ( jsonBody == null || jsonBody.get( "code" ).getAsInt() < 0 )
		{
			ViewUtils.alertMessage(this, jsonBody);
		}else{
			this.setResult(-1);
			this.finish();
			this.overridePendingTransition(R.anim.slide_none,R.anim.slide_down_out);
		}
	}
	
	
	/**
	 * Index 1 builds an EvaluateFragment and index 2 a ComplaintFragment. Each gets the same
	 * target, type, record and rating ids, plus its own action number, 1 or 2.
	 */
	private void replaceFragment( int index )
	{
		Fragment fragment = null;
		
		switch ( index )
		{
			case 1:		// EvaluateFragment
				fragment = EvaluateFragment.newInstance(this._companyID, type, this._recordID, 1,ratingID, isDriver);
				break;
				
			case 2:		// ComplaintFragment
				fragment = ComplaintFragment.newInstance(this._companyID,type, this._recordID, 2, ratingID, isDriver);
				break;
				
		}
		
		// The manager is fetched on the first call and reused afterwards.
		if ( _fragmentManager == null )
			_fragmentManager = getSupportFragmentManager();		// 通过support.v4获得 FragmentManager
		
		FragmentTransaction transaction = _fragmentManager.beginTransaction();
		transaction.replace( R.id.user_action_fragment_container, fragment );
		transaction.commit();
	}
}
