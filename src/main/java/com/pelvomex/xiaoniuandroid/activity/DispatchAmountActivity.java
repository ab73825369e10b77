/*
 * Lets the user edit the weight-or-volume, volume and quantity of each cargo in one dispatch line
 * and returns the edited line to DispatchAddActivity. onCreate reads the DispatchMaxCargoInfo and
 * POSITION extras, and creatLayout inflates one row into ll per cargo, in list order. On save,
 * doVerify checks every row against limits read from the cargo. Only when all rows pass does it
 * write the entered values back and let onClick return the line with its position; cancel returns
 * no data.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchCargoInfo;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

public class DispatchAmountActivity extends NiuBaseActivity implements View.OnClickListener {
	private DispatchCargoInfo _dispatchCargoInfo = null;
	private int _position = -1;
	/**
	 * Limits of the row being checked, overwritten for each row in doVerify's first pass.
	 */
	private String _strMaxWV = null;
	private String _strMaxV = null;
	private String _strMaxQ = null;
	LinearLayout ll;
	LayoutInflater inflater;
	ArrayList<CargoInfo> cargoInfoArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_amount);

		_dispatchCargoInfo = (DispatchCargoInfo) getIntent().getSerializableExtra("DispatchMaxCargoInfo");

		_position = getIntent().getIntExtra("POSITION", -1);

		inflater = LayoutInflater.from(this);
		// activity titlebar
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		ll = (LinearLayout) findViewById(R.id.ll);
		activity_title.setText(getTitle());
		cargoInfoArrayList = _dispatchCargoInfo.getArrCargoInfo();
		creatLayout(cargoInfoArrayList);

		findViewById(R.id.btn_cancel_activity).setOnClickListener(this);
		findViewById(R.id.btn_save_activity).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_activity:
			finish();

			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.btn_save_activity:
			if (doVerify()) {
				// Reuses the launching intent, so its DispatchMaxCargoInfo and POSITION extras are
				// replaced by the edited line and the same position.
				Intent intent = getIntent();
				intent.putExtra("DispatchMaxCargoInfo", _dispatchCargoInfo);
				intent.putExtra("POSITION", _position);
				// The shared constant is passed as the result code; DispatchAddActivity switches
				// on the request code and only needs the returned data to be non-null.
				setResult(DispatchAddActivity.REQUEST_CODE_AMOUNT_UPDATE, intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}

			break;
		}
	}

	/**
	 * Each row shows the heavy-mode value and unit in WeightOrVolume; the volume field is marked
	 * required for the light mode and the quantity field for the deadweight mode.
	 */
	private void creatLayout(ArrayList<CargoInfo> cargoInfoArrayList) {
		for (int i = 0; i < cargoInfoArrayList.size(); i++) {
			View view;

			view = inflater.inflate(R.layout.dispatch_amount_ll, null);
			((TextView) view.findViewById(R.id.CargoName)).setText(cargoInfoArrayList.get(i).getCargoName());
			((NiuItem) view.findViewById(R.id.WeightOrVolume)).setEditContent(cargoInfoArrayList.get(i).getAmountWorV(6,
					CargoInfo.VALUATION_MODE_HEAVY));
			((NiuItem) view.findViewById(R.id.WeightOrVolume)).setExtContent(cargoInfoArrayList.get(i).getAmountWorVUnit(6,
					CargoInfo.VALUATION_MODE_HEAVY));

			if (cargoInfoArrayList.get(i).getValuationMode() != null
					&& cargoInfoArrayList.get(i).getValuationMode().equals(CargoInfo.VALUATION_MODE_LIGHT)) {
				((NiuItem) view.findViewById(R.id.volume)).setMust(true);
			}
			if (cargoInfoArrayList.get(i).getValuationMode() != null
					&& cargoInfoArrayList.get(i).getValuationMode().equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
				((NiuItem) view.findViewById(R.id.Quantity)).setMust(true);
			}

			// A field whose unit comes back as an empty string is disabled and left blank, so that
			// cargo cannot take a value there.
			if (!"".equals(cargoInfoArrayList.get(i).getAmountWorVUnit(6, CargoInfo.VALUATION_MODE_LIGHT))) {
				((NiuItem) view.findViewById(R.id.volume)).setEditContent(cargoInfoArrayList.get(i).getAmountWorV(6,
						CargoInfo.VALUATION_MODE_LIGHT));
				((NiuItem) view.findViewById(R.id.volume)).setExtContent(cargoInfoArrayList.get(i).getAmountWorVUnit(6,
						CargoInfo.VALUATION_MODE_LIGHT));
			} else {
				((NiuItem) view.findViewById(R.id.volume)).setEditEnabled(false);
			}

			if (!"".equals(cargoInfoArrayList.get(i).getDisplayQuantityUnit(6))) {
				((NiuItem) view.findViewById(R.id.Quantity)).setEditContent(cargoInfoArrayList.get(i).getDisplayQuantity(6));
				((NiuItem) view.findViewById(R.id.Quantity)).setExtContent(cargoInfoArrayList.get(i).getDisplayQuantityUnit(6));
			} else {
				((NiuItem) view.findViewById(R.id.Quantity)).setEditEnabled(false);
			}
			ll.addView(view);
		}
	}

	/**
	 * Works in two passes: the first only validates and the second only writes, so a failing row
	 * leaves every cargo unchanged. Row i is read from ll.getChildAt(i), which lines up with cargo
	 * i because creatLayout adds one child per cargo in order.
	 */
	private boolean doVerify() {
		for (int i = 0; i < cargoInfoArrayList.size(); i++) {
			String strWeightOrVolume = ((NiuItem) ll.getChildAt(i).findViewById(R.id.WeightOrVolume)).getEditContent();
			String volume = ((NiuItem) ll.getChildAt(i).findViewById(R.id.volume)).getEditContent();
			String strQuantity = ((NiuItem) ll.getChildAt(i).findViewById(R.id.Quantity)).getEditContent();

			// Limits are read with argument 5 while the fields were filled with argument 6, and a
			// null limit counts as exceeded.
			_strMaxWV = cargoInfoArrayList.get(i).getAmountWorV(5, CargoInfo.VALUATION_MODE_HEAVY);
			_strMaxQ = cargoInfoArrayList.get(i).getDisplayQuantity(5);
			_strMaxV = cargoInfoArrayList.get(i).getAmountWorV(5, CargoInfo.VALUATION_MODE_LIGHT);

			if (TextUtils.isEmpty(strWeightOrVolume)) {
				Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
				return false;
			}
			if (cargoInfoArrayList.get(i).getValuationMode() != null
					&& cargoInfoArrayList.get(i).getValuationMode().equals(CargoInfo.VALUATION_MODE_LIGHT) && TextUtils.isEmpty(volume)) {
				Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
				return false;
			}
			if (cargoInfoArrayList.get(i).getValuationMode() != null
					&& cargoInfoArrayList.get(i).getValuationMode().equals(CargoInfo.VALUATION_MODE_DEADWEIGHT) && TextUtils.isEmpty(strQuantity)) {
				Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
				return false;
			}

			// Weight-or-volume is required for every row. For example, with a limit of "10" an
			// entry of "12.5" shows the overflow message, while "10" passes.
			if (_strMaxWV == null || Double.valueOf(strWeightOrVolume) > Double.valueOf(_strMaxWV)) {
				ViewUtils.alertMessage(this, this.getResources().getString(R.string.msg_dispatch_amount_overflow));
				return false;
			}
			// Quantity is stored as a whole number, so an entry with decimals is refused here.
			if (!TextUtils.isEmpty(strQuantity) && !TextUtils.isDigitsOnly(strQuantity)) {
				Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
				return false;
			}
			// An empty quantity or volume skips its limit check, so only filled fields are
			// compared.
			if (!TextUtils.isEmpty(strQuantity) && (_strMaxQ == null || Double.valueOf(strQuantity) > Double.valueOf(_strMaxQ))) {
				ViewUtils.alertMessage(this, this.getResources().getString(R.string.msg_dispatch_amount_overflow));
				return false;
			}
			if (!TextUtils.isEmpty(volume) && (_strMaxV == null || Double.valueOf(volume) > Double.valueOf(_strMaxV))) {
				ViewUtils.alertMessage(this, this.getResources().getString(R.string.msg_dispatch_amount_overflow));
				return false;
			}
		}

		// Empty fields are stored as zero, so clearing a cargo's volume sets it to 0.0 rather than
		// keeping the old value.
		for (int i = 0; i < cargoInfoArrayList.size(); i++) {
			String strWeightOrVolume = ((NiuItem) ll.getChildAt(i).findViewById(R.id.WeightOrVolume)).getEditContent();
			String strVolume = ((NiuItem) ll.getChildAt(i).findViewById(R.id.volume)).getEditContent();
			String strQuantity = ((NiuItem) ll.getChildAt(i).findViewById(R.id.Quantity)).getEditContent();

			if (!TextUtils.isEmpty(strWeightOrVolume)) {
				cargoInfoArrayList.get(i).getAmountInfo(6).setWeight(Double.valueOf(strWeightOrVolume));
			} else {
				cargoInfoArrayList.get(i).getAmountInfo(6).setWeight(0.0);
			}

			if (!TextUtils.isEmpty(strVolume)) {
				cargoInfoArrayList.get(i).getAmountInfo(6).setVolume(Double.valueOf(strVolume));
			} else {
				cargoInfoArrayList.get(i).getAmountInfo(6).setVolume(0.0);
			}

			if (!TextUtils.isEmpty(strQuantity)) {
				// The first pass has already refused quantities with non-digit characters, so only
				// whole numbers reach this parse.
				cargoInfoArrayList.get(i).getAmountInfo(6).setQuantity(Long.valueOf(strQuantity));
			} else {
				cargoInfoArrayList.get(i).getAmountInfo(6).setQuantity(0l);
			}
		}
		return true;
	}
}
