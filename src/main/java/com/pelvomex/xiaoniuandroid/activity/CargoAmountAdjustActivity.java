/*
 * Shows one editable row per cargo item passed in the launching intent, lets the user adjust
 * weight-or-volume, volume and quantity, and hands the edits back to the caller. onCreate reads
 * the list and a position, builds the rows through creatLayout and wires the two buttons. Saving
 * runs doVerify, which checks every row against per-item limits before writing the entered numbers
 * into each item's amount info. Rows and list items are matched by index, so the child order of ll
 * must follow the list order.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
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
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.util.ArrayList;

/**
 * 货量调整界面
 */
public class CargoAmountAdjustActivity extends NiuBaseActivity implements
		View.OnClickListener {

	/**
	 * Container holding one inflated row per cargo item; child i belongs to list item i, which
	 * doVerify relies on when reading fields back.
	 */
	LinearLayout ll;
	/**
	 * Same list object as arrayList; rows are built from it, and doVerify writes the edited
	 * amounts into its items.
	 */
	ArrayList<CargoInfo> cargoInfoArrayList;
	LayoutInflater inflater;

	private ArrayList<CargoInfo> arrayList = null;
	/**
	 * Position handed back unchanged in the result; -1 when the launching intent carried none.
	 */
	private int _position = -1;
	/**
	 * Limits for the row being checked; doVerify overwrites all three on each loop pass, so
	 * afterwards they hold only the last checked row's values.
	 */
	private String _strMaxWV = null;
	private String _strMaxV = null;
	private String _strMaxQ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cargo_amount_adjust);
		// The list must be present, since creatLayout calls size() on it directly.
		arrayList = (ArrayList<CargoInfo>) getIntent().getSerializableExtra(
				"arrCargoInfo");
		cargoInfoArrayList = arrayList;
		_position = getIntent().getIntExtra("POSITION", -1);
		inflater = LayoutInflater.from(this);
		TextView activity_title = (TextView) this
				.findViewById(R.id.activity_title);
		ll = (LinearLayout) findViewById(R.id.ll);
		activity_title.setText(getTitle());
		creatLayout(cargoInfoArrayList);
		findViewById(R.id.btn_cancel_activity).setOnClickListener(this);
		findViewById(R.id.btn_save_activity).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel finishes without calling setResult, so the caller gets the default cancelled
		// result and no item is changed.
		case R.id.btn_cancel_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case R.id.btn_save_activity:
			// The screen closes only when every row passes and has been written back; otherwise it
			// stays open showing the toast or alert that doVerify raised.
			if (doVerify()) {
				// Reuses the launch intent as the result, so it still carries the original extras
				// alongside POSITION.
				Intent intent = getIntent();
				intent.putExtra("POSITION", _position);
				setResult(Activity.RESULT_FIRST_USER, intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one row per item in list order. Weight-or-volume is always filled, while volume and
	 * quantity are filled only when the item reports a non-empty unit for them, and are disabled
	 * otherwise.
	 */
	private void creatLayout(ArrayList<CargoInfo> cargoInfoArrayList) {
		for (int i = 0; i < cargoInfoArrayList.size(); i++) {
			View view = inflater.inflate(R.layout.dispatch_amount_ll, null);
			((TextView) view.findViewById(R.id.CargoName))
					.setText(cargoInfoArrayList.get(i).getCargoName());
			((NiuItem) view.findViewById(R.id.WeightOrVolume))
					.setEditContent(cargoInfoArrayList.get(i)
							.getAmountWorV(6,CargoInfo.VALUATION_MODE_HEAVY));
			((NiuItem) view.findViewById(R.id.WeightOrVolume))
					.setExtContent(cargoInfoArrayList.get(i)
							.getAmountWorVUnit(6,CargoInfo.VALUATION_MODE_HEAVY));
			// Light mode makes volume required and deadweight mode makes quantity required;
			// doVerify enforces the same rules, so both places must change together.
			if (cargoInfoArrayList.get(i).getValuationMode() != null
					&& cargoInfoArrayList.get(i).getValuationMode()
							.equals(CargoInfo.VALUATION_MODE_LIGHT)) {
				((NiuItem) view.findViewById(R.id.volume)).setMust(true);
			}
			if (cargoInfoArrayList.get(i).getValuationMode() != null
					&& cargoInfoArrayList.get(i).getValuationMode()
							.equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
				((NiuItem) view.findViewById(R.id.Quantity)).setMust(true);
			}
			// An empty light-mode unit leaves the volume field blank and locked; doVerify then
			// reads it as empty and stores 0.
			if (!"".equals(cargoInfoArrayList.get(i)
					.getAmountWorVUnit(6,CargoInfo.VALUATION_MODE_LIGHT))) {
				((NiuItem) view.findViewById(R.id.volume))
						.setEditContent(cargoInfoArrayList.get(i)
								.getAmountWorV(6,CargoInfo.VALUATION_MODE_LIGHT));
				((NiuItem) view.findViewById(R.id.volume))
						.setExtContent(cargoInfoArrayList.get(i)
								.getAmountWorVUnit(6,CargoInfo.VALUATION_MODE_LIGHT));
			} else {
				((NiuItem) view.findViewById(R.id.volume)).setEditEnabled(false);
			}
			if (!"".equals(cargoInfoArrayList.get(i).getDisplayQuantityUnit(6))) {
				((NiuItem) view.findViewById(R.id.Quantity))
						.setEditContent(cargoInfoArrayList.get(i)
								.getDisplayQuantity(6));
				((NiuItem) view.findViewById(R.id.Quantity))
						.setExtContent(cargoInfoArrayList.get(i)
								.getDisplayQuantityUnit(6));
			} else {
				((NiuItem) view.findViewById(R.id.Quantity))
						.setEditEnabled(false);
			}
			// Adding rows in loop order keeps child index equal to list index.
			ll.addView(view);
		}
	}

	/**
	 * 验证
	 */
	private boolean doVerify() {
		// First pass only validates and returns at the first failing row, so no item is modified
		// unless all rows pass.
		for (int i = 0; i < cargoInfoArrayList.size(); i++) {
			String strWeightOrVolume = ((NiuItem) ll.getChildAt(i).findViewById(
					R.id.WeightOrVolume)).getEditContent();
			String volume = ((NiuItem) ll.getChildAt(i).findViewById(
					R.id.volume)).getEditContent();
			String strQuantity = ((NiuItem) ll.getChildAt(i).findViewById(
					R.id.Quantity)).getEditContent();

			// 调整重量体积货量不能大于可调量上限
			_strMaxWV = cargoInfoArrayList.get(i).getAmountWorV(5,CargoInfo.VALUATION_MODE_HEAVY);
			// Limits are read with argument 5, while the displayed and written amounts use 6.
			_strMaxQ = cargoInfoArrayList.get(i).getDisplayQuantity(5);
			_strMaxV = cargoInfoArrayList.get(i).getAmountWorV(5,CargoInfo.VALUATION_MODE_LIGHT);

			// 判断重量必须填写
			if (TextUtils.isEmpty(strWeightOrVolume)) {
				Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG)
						.show();
				return false;
			}
			// 模式为轻货时，判断体积是否填写
			if (cargoInfoArrayList.get(i).getValuationMode() != null
					&& cargoInfoArrayList.get(i).getValuationMode()
							.equals(CargoInfo.VALUATION_MODE_LIGHT)) {
				if (TextUtils.isEmpty(volume)) {
					Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性",
							Toast.LENGTH_LONG).show();
					return false;
				}
			}
			// 模式为 DEADWEIGHT 时，判断货量是否填写
			if (cargoInfoArrayList.get(i).getValuationMode() != null
					&& cargoInfoArrayList.get(i).getValuationMode()
							.equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
				if (TextUtils.isEmpty(strQuantity)) {
					Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性",
							Toast.LENGTH_LONG).show();
					return false;
				}
			}
			// 判断重量不能大于重量上限（无上限时也不允许）
			if (_strMaxWV == null
					|| Double.valueOf(strWeightOrVolume) > Double
							.valueOf(_strMaxWV)) {
				// A missing weight limit counts as exceeded. For example, with limit "10" an entry
				// of "12.5" gives 12.5 > 10, so the overflow alert appears.
				ViewUtils.alertMessage(this,
						getResources().getString(R.string.msg_dispatch_amount_overflow));
				return false;
			}
			// 判断货量不能大于货量上限
			if (!TextUtils.isEmpty(strQuantity)
					&& (_strMaxQ == null
					|| Double.valueOf(strQuantity) > Double.valueOf(_strMaxQ))) {
				// Quantity is compared only when entered; when it is entered and the item has no
				// quantity limit, the row is rejected.
				ViewUtils.alertMessage(this,
						getResources().getString(R.string.msg_dispatch_amount_overflow));
				return false;
			}
			// 货量必须为整数
			if (!TextUtils.isEmpty(strQuantity)
					&& Double.valueOf(strQuantity) % 1 != 0) {
				// The remainder test rejects "3.5" (3.5 % 1 is 0.5) and accepts "4" (0.0). It runs
				// after the limit check, so a fractional entry that is also too large gets the
				// overflow alert instead.
				Toast.makeText(this, "请输入必要的信息，并确保内容格式的正确性",
						Toast.LENGTH_LONG).show();
				return false;
			}
			// 判断体积不能大于体积上限
			if (!TextUtils.isEmpty(volume) && (_strMaxV == null
					|| Double.valueOf(volume) > Double.valueOf(_strMaxV))) {
				// An empty volume passes here; light-mode items were already required to fill it
				// above.
				ViewUtils.alertMessage(this,
						getResources().getString(R.string.msg_dispatch_amount_overflow));
				return false;
			}
		}
		// Second pass writes every row; an empty field stores zero rather than keeping the
		// previous amount.
		for (int i = 0; i < cargoInfoArrayList.size(); i++) {
			String strWeightOrVolume = ((NiuItem) ll.getChildAt(i).findViewById(
					R.id.WeightOrVolume)).getEditContent();
			String strVolume = ((NiuItem) ll.getChildAt(i).findViewById(
					R.id.volume)).getEditContent();
			String strQuantity = ((NiuItem) ll.getChildAt(i).findViewById(
					R.id.Quantity)).getEditContent();
			// 修改货量
			if (!TextUtils.isEmpty(strWeightOrVolume)) {
				cargoInfoArrayList.get(i).getAmountInfo(6)
						.setWeight(Double.valueOf(strWeightOrVolume));
			}else{
				cargoInfoArrayList.get(i).getAmountInfo(6).setWeight(0.0d);
			}
			if (!TextUtils.isEmpty(strVolume)) {
				cargoInfoArrayList.get(i).getAmountInfo(6)
						.setVolume(Double.valueOf(strVolume));
			}else{
				cargoInfoArrayList.get(i).getAmountInfo(6).setVolume(0.0d);
			}
			if (!TextUtils.isEmpty(strQuantity)) {
				// Quantity is read as a number and stored as a whole count; fractional entries
				// were already rejected during validation.
				cargoInfoArrayList.get(i).getAmountInfo(6)
						.setQuantity(Double.valueOf(strQuantity).longValue());
			}else{
				cargoInfoArrayList.get(i).getAmountInfo(6).setQuantity(0L);
			}
			
		}
		// Reached only after every item has been updated.
		return true;
	}
}
