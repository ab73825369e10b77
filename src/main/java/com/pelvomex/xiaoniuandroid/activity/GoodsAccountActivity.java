/*
 * Shows, under the activity's title, a list of GoodsAccount entries passed in by the launching
 * screen, with a back button that closes the screen using a slide animation.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.GoodsAccountListAdapter;
import com.pelvomex.xiaoniuandroid.model.GoodsAccount;
import com.pelvomex.xiaoniuandroid.view.MiniListView;

import java.util.ArrayList;

public class GoodsAccountActivity extends NiuBaseActivity {

	private ArrayList<GoodsAccount> goodsAccounts;
	private MiniListView goods_account_list;
	private GoodsAccountListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_account);
		
		((TextView)findViewById(R.id.activity_title)).setText(getTitle());
		View btn_back_activity=findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing first and then overriding the transition makes the exit play the
				// slide-left-in / slide-right-out pair.
				finish();
				// 设置动画
				GoodsAccountActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
		});
		
		initView();
		
	}
	
	private void initView(){
		// The list is read from the "GoodsAccounts" serializable extra and cast without a check.
		goodsAccounts = (ArrayList<GoodsAccount>) getIntent().getSerializableExtra("GoodsAccounts");
		goods_account_list = (MiniListView) findViewById(R.id.goods_account_list);
		// With an empty list no adapter is attached, so the list view stays empty.
		if(goodsAccounts.size()!=0){
			adapter = new GoodsAccountListAdapter(this, goodsAccounts);
			goods_account_list.setAdapter(adapter);
		}
	}
}
