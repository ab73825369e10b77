/*
 * Lets the user edit a set of order search conditions and hands the edited set back to the caller.
 * The conditions arrive as a serialized NiuDataParser under the "CONDITIONS" extra. Each of the
 * four rows (departure city, arrival city, order type, order status) opens a picker through the
 * application object under its own request code. onActivityResult writes the picked code and
 * display text into the parser and refreshes that row. Clean resets the parser, Commit returns it
 * with RESULT_OK, and Back finishes without setting a result.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.HashMap;

public class OrderSearchActivity extends NiuBaseActivity implements View.OnClickListener
{

	/**
	 * Each picker gets a distinct code, so onActivityResult can tell which condition keys the
	 * returned data belongs to.
	 */
	final int REQUEST_CODE_CITY_FROM = 0;
	final int REQUEST_CODE_CITY_TO = 1;
	final int REQUEST_CODE_ORDER_TYPE = 2;
	final int REQUEST_CODE_ORDER_STATUS = 3;

	/**
	 * The single shared state of the screen; it stays null until onCreate, and every click and
	 * result handler assumes onCreate has already filled it.
	 */
	private NiuDataParser _niuDataParser;
	/**
	 * Holds the current order type or status id, read just before a dictionary picker opens and
	 * passed to it as the preselected value.
	 */
	private String _strHisOrderType;
	private String _strHisOrderStatus;

	public OrderSearchActivity()
	{
		super();
		_niuDataParser = null;
		_strHisOrderType = null;
		_strHisOrderStatus = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_search);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		// The caller must supply a NiuDataParser under "CONDITIONS", because every row below reads
		// its starting text from it.
		_niuDataParser = (NiuDataParser) this.getIntent().getSerializableExtra("CONDITIONS");

		findViewById(R.id.add_img).setVisibility(View.GONE);

		((NiuItem) findViewById(R.id.OrderType)).setContents((String) _niuDataParser.getDataByKey("orderTypeDesc"));
		((NiuItem) findViewById(R.id.OrderStatus)).setContents((String) _niuDataParser
				.getDataByKey("orderStatusDesc"));
		((NiuItem) findViewById(R.id.Depart)).setContents((String) _niuDataParser
				.getDataByKey("deliveryCity"));
		((NiuItem) findViewById(R.id.Arrive)).setContents((String) _niuDataParser
				.getDataByKey("destinationCity"));

		findViewById(R.id.Depart).setOnClickListener(this);
		findViewById(R.id.Arrive).setOnClickListener(this);
		findViewById(R.id.OrderType).setOnClickListener(this);
		findViewById(R.id.OrderStatus).setOnClickListener(this);

		findViewById(R.id.btnClean).setOnClickListener(this);
		findViewById(R.id.btnCommit).setOnClickListener(this);
		findViewById(R.id.btn_backward).setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no Intent leaves the conditions unchanged, and resultCode is not checked,
		// so any returned data is applied.
		if (data != null)
		{
			switch (requestCode)
			{
				case REQUEST_CODE_CITY_FROM:
					// Both the code, used by the query, and the short display name are stored, and
					// the row shows that same short name.
					_niuDataParser
							.setData("deliveryCityCode", data.getStringExtra("CITY_CODE"));
					_niuDataParser
							.setData(
									"deliveryCity",
									DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
					((NiuItem) findViewById(R.id.Depart))
							.setContents(DisplayUtils.getCityShortName(data
									.getStringExtra("CITES_NAME")));
					break;

				case REQUEST_CODE_CITY_TO:
					_niuDataParser.setData("destinationCityCode", data.getStringExtra("CITY_CODE"));
					_niuDataParser
							.setData(
									"destinationCity",
									DisplayUtils.getCityShortName(data.getStringExtra("CITES_NAME")));
					((NiuItem) findViewById(R.id.Arrive))
							.setContents(DisplayUtils.getCityShortName(data
									.getStringExtra("CITES_NAME")));
					break;

				case REQUEST_CODE_ORDER_TYPE:
					// The dictionary picker returns a map: "dict_id" becomes the condition value
					// and "dict_name" its description, which onCreate shows the next time the
					// screen opens.
					HashMap<String, Object> hmTypeItem = (HashMap<String, Object>) data
							.getSerializableExtra("DICT_CHECKED_ITEM");
					_niuDataParser.setData("orderType", hmTypeItem.get("dict_id"));
					_niuDataParser.setData("orderTypeDesc", hmTypeItem.get("dict_name"));
					((NiuItem) findViewById(R.id.OrderType)).setContents((String) hmTypeItem
							.get("dict_name"));
					break;

				case REQUEST_CODE_ORDER_STATUS:
					HashMap<String, Object> hmStateItem = (HashMap<String, Object>) data
							.getSerializableExtra("DICT_CHECKED_ITEM");
					_niuDataParser.setData("orderStatus", hmStateItem.get("dict_id"));
					_niuDataParser.setData("orderStatusDesc", hmStateItem.get("dict_name"));
					((NiuItem) findViewById(R.id.OrderStatus)).setContents((String) hmStateItem
							.get("dict_name"));
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			// The picked city comes back through onActivityResult under REQUEST_CODE_CITY_FROM.
			case R.id.Depart:
				((NiuApplication) getApplication()).getCity(this, 2, REQUEST_CODE_CITY_FROM);
				break;

			case R.id.Arrive:
				((NiuApplication) getApplication()).getCity(this, 2, REQUEST_CODE_CITY_TO);
				break;

			case R.id.OrderType:
				// The value is null when no type has been picked yet, and it is passed on to the
				// picker as the current choice.
				_strHisOrderType = (String) _niuDataParser.getDataByKey("orderType");
				((NiuApplication) getApplication()).getDictSelectedItem(this, true, "order_type",
						_strHisOrderType, REQUEST_CODE_ORDER_TYPE);
				break;

			case R.id.OrderStatus:
				_strHisOrderStatus = (String) _niuDataParser.getDataByKey("orderStatus");
				((NiuApplication) getApplication()).getDictSelectedItem(this, true, "order_status",
						_strHisOrderStatus, REQUEST_CODE_ORDER_STATUS);
				break;

			case R.id.btnClean:
				// The rows are blanked by hand because they only show text set on them and do not
				// follow the parser.
				_niuDataParser.clearAndRebuild();
				((NiuItem) findViewById(R.id.Depart)).setContents(null);
				((NiuItem) findViewById(R.id.Arrive)).setContents(null);
				((NiuItem) findViewById(R.id.OrderType)).setContents(null);
				((NiuItem) findViewById(R.id.OrderStatus)).setContents(null);
				break;

			case R.id.btnCommit:
				// The same parser, with every edit, goes back under the "CONDITIONS" key it was
				// read from.
				Intent intent = new Intent();
				intent.putExtra("CONDITIONS", _niuDataParser);
				setResult(Activity.RESULT_OK, intent);
				finish();
				// Called after finish so that the slide-out animation replaces the default exit
				// transition.
				this.overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
				break;

			case R.id.btn_backward:
				finish();
				this.overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
				break;

			default:
				break;
		}
	}
}
