/*
 * Edits the driver search conditions carried in a NiuDataParser under the CONDITIONS extra.
 * onCreate pre-fills the company, name, mobile and real-name fields from the parser. Commit copies
 * the fields back and returns that same parser with RESULT_OK, while clean resets both the parser
 * and the fields and stays on screen. The parser must be in the launching Intent, since onCreate
 * reads from it at once.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.view.NiuItem;
import com.pelvomex.xiaoniuandroid.view.NiuItemBoolean;

//司机查询页面
public class DriverSearchActivity extends NiuBaseActivity implements OnClickListener 
{
	/**
	 * Holds the conditions received in onCreate; searchData and the click handlers all write into
	 * this one object, which commit hands back to the caller.
	 */
	private NiuDataParser _niuDataParser = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_driver_search);
		
		TextView activityTitle = (TextView)findViewById(R.id.activity_title);
		activityTitle.setText(getTitle());
		
		// Pre-fills each field from the parser; a missing isRealname key shows as unchecked
		// instead of unboxing null.
		_niuDataParser = (NiuDataParser)getIntent().getSerializableExtra("CONDITIONS");
		((NiuItem)findViewById(R.id.CompanyName)).setEditContent((String)_niuDataParser.getDataByKey("companyName"));
		((NiuItem)findViewById(R.id.DriverName)).setEditContent((String)_niuDataParser.getDataByKey("name"));
		((NiuItem)findViewById(R.id.Mobile)).setEditContent((String)_niuDataParser.getDataByKey("mobile"));
		((NiuItemBoolean)findViewById(R.id.isRealname)).setChecked((_niuDataParser.getDataByKey("isRealname") != null) ? (Boolean)_niuDataParser.getDataByKey("isRealname") : false);
		
		findViewById(R.id.isRealname).setOnClickListener(this);
		findViewById(R.id.btnClean).setOnClickListener(this);
		findViewById(R.id.btnCommit).setOnClickListener(this);
		findViewById(R.id.btn_backward).setOnClickListener(this);
	}
	
	public void searchData()
	{
		String companyName = ((NiuItem)findViewById(R.id.CompanyName)).getEditContent();
		String name = ((NiuItem)findViewById(R.id.DriverName)).getEditContent();
		String mobile = ((NiuItem)findViewById(R.id.Mobile)).getEditContent();
		boolean isRealname = ((NiuItemBoolean)findViewById(R.id.isRealname)).isChecked();
		
		// A blank field is stored as null rather than an empty string, e.g. an empty mobile field
		// sets mobile to null.
		_niuDataParser.setData("companyName", TextUtils.isEmpty(companyName) ? null : companyName);
		_niuDataParser.setData("name", TextUtils.isEmpty(name) ? null : name);
		_niuDataParser.setData("mobile", TextUtils.isEmpty(mobile) ? null : mobile);
		// The real-name flag is always stored as true or false, never null.
		_niuDataParser.setData("isRealname", isRealname);
	}

	@Override
	public void onClick(View v) 
	{
	    Intent t_intent;
		
		switch (v.getId())
		{
		// Leaving by back sets no result, so the caller receives RESULT_CANCELED and keeps its own
		// conditions unchanged.
		case R.id.btn_backward:
			//返回
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;
		// Clearing stays on this screen and returns nothing; the caller sees the cleared
		// conditions only after a later commit.
		case R.id.btnClean:
			//清空			
			_niuDataParser.clearAndRebuild(); 
		    
		    ((NiuItem)findViewById(R.id.CompanyName)).setEditContent(null);
		    ((NiuItem)findViewById(R.id.DriverName)).setEditContent(null);
		    ((NiuItem)findViewById(R.id.Mobile)).setEditContent(null);
		    ((NiuItemBoolean)findViewById(R.id.isRealname)).setChecked(false);

			break;
		case R.id.btnCommit:
			//提交		
			t_intent = new Intent();

			searchData();
			
			// searchData must run first so the parser holds the current field values when it is
			// put in the result.
			t_intent.putExtra("CONDITIONS", _niuDataParser);
			setResult(RESULT_OK, t_intent);
			finish();
			
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			
			break;
		case R.id.isRealname:
			// The checkbox state is saved as soon as it is clicked, so it is already in the parser
			// before commit.
			_niuDataParser.setData("isRealname", ((NiuItemBoolean)v).isChecked());
			break;
		}
	}
	

}
