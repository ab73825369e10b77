/*
 * Edits centre search conditions: it takes a NiuDataParser passed as CONDITIONS and shows its city
 * and centre name. The user can pick a city or clear everything, and Commit returns the updated
 * parser as CONDITIONS with RESULT_OK. A picked city comes back through onActivityResult under
 * REQUEST_CODE_CITY, where the city code and short city name are both written into the parser.
 * Back closes without setting a result.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

public class CentreSearchActivity extends NiuBaseActivity implements View.OnClickListener {
	final int REQUEST_CODE_CITY = 0;

	private NiuDataParser _niuDataParser = null;

	/**
	 * 主入口程序，设置内容视图
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_search);

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		// 初始化参数
		_niuDataParser = (NiuDataParser) this.getIntent().getSerializableExtra("CONDITIONS");

		// 城市
		((NiuItem) findViewById(R.id.LocationCity)).setContents((String) _niuDataParser.getDataByKey("cityName"));
		// 团队名称
		((NiuItem) findViewById(R.id.CentreName)).setContents((String) _niuDataParser.getDataByKey("centreName"));

		findViewById(R.id.LocationCity).setOnClickListener(this);
		findViewById(R.id.btnClean).setOnClickListener(this);
		findViewById(R.id.btnCommit).setOnClickListener(this);
		findViewById(R.id.btn_backward).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data, the conditions and the display are left unchanged.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE_CITY:
				_niuDataParser.setData("cityCode", data.getStringExtra("CITY_CODE"));
				// The full city name is shortened by DisplayUtils.getCityShortName for both the
				// stored cityName and the text shown, so the two always match.
				_niuDataParser.setData("cityName",
						DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
				((NiuItem) findViewById(R.id.LocationCity)).setContents(DisplayUtils.getCityShortName(data
						.getStringExtra("CITES_NAME")));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_backward:
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;
		case R.id.btnCommit: {
			Intent intent = new Intent();
			// The centre name is read from the edit field only at commit time, so typing alone
			// never changes the parser.
			_niuDataParser.setData("centreName", ((NiuItem) findViewById(R.id.CentreName)).getEditContent());
			intent.putExtra("CONDITIONS", _niuDataParser);
			setResult(RESULT_OK, intent);
			finish();
			// 页面动画
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
		}
			break;
		case R.id.btnClean: {
			// Clearing resets the parser and both fields but does not finish; the caller only sees
			// the cleared conditions if Commit is pressed afterwards.
			_niuDataParser.clearAndRebuild();
			((NiuItem) findViewById(R.id.LocationCity)).setContents(null);
			((NiuItem) findViewById(R.id.CentreName)).setEditContent(null);
		}
			break;
		case R.id.LocationCity:
			((NiuApplication) this.getApplication()).getCity(this, 2, REQUEST_CODE_CITY);
			break;
		default:
			break;
		}
	}
}
