/*
 * Lets the user edit three search filters (member company name, linkman name, linkman mobile) on
 * the parser received as the CONDITIONS extra. Existing values prefill the fields. Commit writes
 * the fields back into the parser and returns it with RESULT_OK.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

public class FrequentAddressSearchActivity extends NiuBaseActivity implements View.OnClickListener {
	private NiuDataParser _niuDataParser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frequent_address_search);
		((TextView) findViewById(R.id.activity_title)).setText(this.getTitle());
		findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		// The CONDITIONS extra must be present; it is dereferenced immediately below.
		_niuDataParser = (NiuDataParser) getIntent().getSerializableExtra("CONDITIONS");
		// Only non-null stored values are copied into the fields, so empty fields keep the layout
		// defaults.
		if (_niuDataParser.getDataByKey("memberCompanyName") != null) {
			((NiuItem) findViewById(R.id.memberCompanyName))
					.setEditContent((String) _niuDataParser.getDataByKey("memberCompanyName"));
		}
		if (_niuDataParser.getDataByKey("linkmanName") != null) {
			((NiuItem) findViewById(R.id.linkmanName))
					.setEditContent((String) _niuDataParser.getDataByKey("linkmanName"));
		}
		if (_niuDataParser.getDataByKey("linkmanMobile") != null) {
			((NiuItem) findViewById(R.id.linkmanMobile))
					.setEditContent((String) _niuDataParser.getDataByKey("linkmanMobile"));
		}
		findViewById(R.id.btnClean).setOnClickListener(this);
		findViewById(R.id.btnCommit).setOnClickListener(this);
		findViewById(R.id.btn_backward).setOnClickListener(this);
	}

	/**
	 * Copies the three fields into the parser, storing null for an empty field so that the filter
	 * is cleared rather than set to an empty string.
	 */
	public void searchData() {
		String strValue = ((NiuItem) findViewById(R.id.memberCompanyName)).getEditContent();
		_niuDataParser.setData("memberCompanyName", (TextUtils.isEmpty(strValue) ? null : strValue));

		strValue = ((NiuItem) findViewById(R.id.linkmanName)).getEditContent();
		_niuDataParser.setData("linkmanName", (TextUtils.isEmpty(strValue) ? null : strValue));

		strValue = ((NiuItem) findViewById(R.id.linkmanMobile)).getEditContent();
		_niuDataParser.setData("linkmanMobile", (TextUtils.isEmpty(strValue) ? null : strValue));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes without setResult, so the caller sees a cancelled result and keeps its old
		// conditions.
		case R.id.btn_backward:
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;
		// Clears the fields and nulls the filters in the parser, but stays open; a commit is still
		// needed to send them back.
		case R.id.btnClean:
			((NiuItem) findViewById(R.id.memberCompanyName)).setEditContent("");
			((NiuItem) findViewById(R.id.linkmanName)).setEditContent("");
			((NiuItem) findViewById(R.id.linkmanMobile)).setEditContent("");
			searchData();
			break;
		case R.id.btnCommit:
			Intent intent = new Intent();
			// The parser is updated before it is put in the result intent.
			searchData();
			intent.putExtra("CONDITIONS", _niuDataParser);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
			break;
		}
	}
}
