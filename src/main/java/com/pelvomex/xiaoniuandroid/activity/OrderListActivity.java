/*
 * Lists orders through the list base class and opens an order on tap. Normally the tap opens the
 * order's detail screen. When the screen is started with BIZ set to TRACE, it retitles itself and
 * a tap opens a dispatch list that is also marked TRACE. Header buttons go back, create a new
 * order, or open a search screen seeded with the current query conditions.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.OrderAbstractInfo;

public class OrderListActivity extends NiuListActivity implements View.OnClickListener {
	public static final int ORDER_UPDATE = 1;
	public static final String ACTIVITY_FROM = "OrderListActivity";
	private String _strBiz = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The BIZ extra decides both the title and the screen that a tap opens; a missing extra
		// means normal viewing.
		_strBiz = getIntent().getStringExtra("BIZ");
		
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 503);
		bundle.putInt("LIST_VIEW_ID", R.id.order_list);
		
		// An optional status filter is forwarded to the base class only when present.
		String orderStatus = getIntent().getStringExtra("orderStatus");
		if(!TextUtils.isEmpty(orderStatus))
			bundle.putString("orderStatus", orderStatus);
		
		super.onCreate(bundle);
		
		findViewById(R.id.btn_add_activity).setVisibility(View.VISIBLE); // 添加按钮
		findViewById(R.id.btn_back_activity).setOnClickListener(this); // 返回按钮
		findViewById(R.id.btn_add_activity).setOnClickListener(this); // 添加按钮
		findViewById(R.id.btn_search_activity).setOnClickListener(this); // 搜索
	}

	@Override
	public void onStart() {
		super.onStart();
		if(_strBiz!=null && _strBiz.equalsIgnoreCase("TRACE")) {
			TextView activity_title = (TextView) findViewById(R.id.activity_title);
			activity_title.setText("订单跟踪");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * 列表点击事件要处理的方法
	 */
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent; 
		if(_strBiz!=null && _strBiz.equalsIgnoreCase("TRACE")) {
			intent = new Intent(this, DispatchListActivity.class); // 跟踪
			intent.putExtra("BIZ", "TRACE");
		}
		else {
			intent = new Intent(this, OrderDetailActivity.class); // 查看
		}
		// Row positions run one ahead of the data list, so position 1 reads element 0; the chosen
		// screen receives only the order id.
		intent.putExtra("orderID", ((OrderAbstractInfo) _listData.get(position-1)).getOrderID());
		startActivityForResult(intent, ORDER_UPDATE);
		
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out); // 右面打开
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = null;
		int nId = view.getId();
		switch (nId) {
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.btn_add_activity:
			intent = new Intent(this, CreateNewOrderActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.id.btn_search_activity:
			intent = new Intent(this, OrderSearchActivity.class);
			// The current query conditions go to the search screen under request code 10. Its
			// result reaches only the base class, since onActivityResult here just calls super.
			intent.putExtra("CONDITIONS", getNiuDataParser());
			startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		default:
			break;
		}

	}
}
