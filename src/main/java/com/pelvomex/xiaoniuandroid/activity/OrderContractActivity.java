/*
 * Lets the user set a freight price for an order, either as a whole-order total or as a unit
 * price, against a weight or volume that the caller passes in and that is shown read-only. The
 * chosen pricing mode lives in a NiuDataParser under the key priceType and starts as whole-order.
 * Picking a mode from a dictionary screen swaps the field labels and clears both amounts. Each
 * edit of the price field recomputes the other amount. Confirming validates the form, computes the
 * unit price and total rounded to two decimals, and returns them as strings in the result intent.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class OrderContractActivity extends NiuBaseActivity implements View.OnClickListener {
	/**
	 * Matches the dictionary pick that is handled in onActivityResult.
	 */
	private final int REQUEST_CODE_PRICETYPE = 7;
	private NiuDataParser _niuDataParser = null;
	
	private NiuItem vPriceType = null; 
	private NiuItem vPrice = null;
	private NiuItem vWeightOrVolume = null;
	private NiuItem vPriceDesc = null;

	String weightOrVolume = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_contract);

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText(getTitle());

		findViewById(R.id.btn_cancel_activity).setOnClickListener(this); // 取消按钮
		findViewById(R.id.btn_save_activity).setOnClickListener(this); // 保存按钮
		
		vPriceType = (NiuItem)findViewById(R.id.PriceType);
		vPrice = (NiuItem)findViewById(R.id.Price);
		vWeightOrVolume = (NiuItem)findViewById(R.id.PreWeightOrVolume);
		vPriceDesc = (NiuItem)findViewById(R.id.PriceDesc);
		
		// Fixed for the life of the screen; both the live preview and the returned amounts are
		// derived from it.
		weightOrVolume = (String) getIntent().getSerializableExtra("weightOrVolume");
		
		vWeightOrVolume.setEditContent(weightOrVolume);
		vWeightOrVolume.setEditEnabled(false);
		
		vPriceType.setOnClickListener(this);
		findViewById(R.id.btnGo).setOnClickListener(this); // 完成按钮
		
		_niuDataParser = new NiuDataParser(205);
		_niuDataParser.setData("priceType", "1181000");
		vPriceType.setExtContent("按整单");
		
		// 单价/总价
		vPrice.setDesc("总价");
		vPriceDesc.setDesc("单价");
		
		// 当总额改变时，影响单价
		vPrice.getEditText().addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {
            	valueChange();
            }
		});
	}
	/// 数据有变化
	private void valueChange() {
		String priceType = _niuDataParser.getDataByKey("priceType").toString();
		// An empty price, or text that is not yet a number, is treated as 0.0.
		Double price;
		try {
			price = Double.valueOf(vPrice.getEditContent().length() > 0 ? vPrice.getEditContent() : "0.0");
		} catch (NumberFormatException e) {
			price = Double.valueOf(0.0);
		}
		// Without a weight or volume nothing can be derived, so the derived field simply repeats
		// the entered price at two decimals.
		if(vWeightOrVolume.getEditContent()==null || vWeightOrVolume.getEditContent().length() == 0) {
			vPriceDesc.setExtContent(DisplayUtils.getDecimalFormatStr(price, 2));
			return;
		}
		String strWight = vWeightOrVolume.getEditContent().length() > 0 ? vWeightOrVolume.getEditContent() : "0";
		double wight = Double.valueOf(StringUtils.getDecimal(strWight));
		Double priceDesc = Double.valueOf(0.0);
		
		// 按 整体 或 总价 运价
		if(priceType.equalsIgnoreCase("1181000")) {
			priceDesc = price /wight;
		}
		else {// 按 数量或单价 运价
			priceDesc = price *wight;
		}
		vPriceDesc.setExtContent(DisplayUtils.getDecimalFormatStr(priceDesc, 2));
	}

	// 检验输入框是否正确
	public static boolean doVerify(Activity activity) {
		// Checks every NiuItem on the activity and marks each checked one with a warning or OK
		// state, so all errors show at once instead of stopping at the first; a single toast
		// follows if any item failed.
		boolean result = true;
		List<NiuItem> arrNiuItem = ViewUtils.getAllNiuItem(activity);
		for(int i=0; i<arrNiuItem.size(); i++) {
			boolean bNiuItemCheck = true;
			NiuItem niuItem = arrNiuItem.get(i);
			// An item is checked only if it is visible, is not an image item, and is either
			// required or of input type 4 with text entered, so an empty optional type-4 field
			// passes.
			if((niuItem._isMust || (niuItem._editInputType == 4 && !TextUtils.isEmpty(niuItem.getEditContent()))) && niuItem.getVisibility() == View.VISIBLE && !(niuItem instanceof NiuImageItem)){
				if (niuItem.isEditOperation()) {
					String niuItemValue = niuItem.getEditContent();
					if(TextUtils.isEmpty(niuItemValue))
						bNiuItemCheck = false;
					else {
						String strRule = null;
						switch (niuItem._editInputType) {// 校验规则
						case 0: // 手机号
							strRule="^[1]\\d{10}$";
							break;
						case 1: // 价格
							strRule="^\\d+(\\.\\d+)?$";
							break;
						case 2: // 整数
							strRule="^[0-9]*$";
							break;
						case 3: // 用户名/密码
							strRule="^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
							break;
						// Type 4 applies the 11-digit rule only to values starting with 1: 12345
						// fails it, while abc is accepted without a check.
						case 4: // 按内容决定
							if(niuItemValue.startsWith("1"))
								strRule="^[1]\\d{10}$";
							else 
								strRule="NOVERIFY";
							break;
						default:
							break;
						}
						// An input type outside 0 to 4 leaves the rule null, so any non-empty
						// value passes.
						if(strRule!=null) {
							if(strRule.equalsIgnoreCase("NOVERIFY"))
								bNiuItemCheck = true;
							else {
								int nCheck = VerifyUtils.verify(niuItemValue, strRule);
								if (nCheck < 0)
									bNiuItemCheck = false;
							}
						}
					}
				} else {
					// Items that are not edited directly pass when either their content text or
					// their extra content text is set.
					if (TextUtils.isEmpty(niuItem.getContentText()) && TextUtils.isEmpty(niuItem.getExtContentText()))
						bNiuItemCheck = false;
				}
				if(!bNiuItemCheck) {
					result = false;
					niuItem.showInputWarn();
				}
				else
					niuItem.showInputOK();
			}
		}
		if(!result) {
			Toast.makeText(activity, "请输入必要的信息，并确保内容格式的正确性", Toast.LENGTH_LONG).show();
		}
		return result;
	}

	// 点击确定返回数据
	private void doReturnData() {
		// Validation goes through ViewUtils.doVerify, and nothing is returned while any field
		// fails.
		if (!ViewUtils.doVerify(OrderContractActivity.this)) {
			return;
		}
		Float price;
		Float totalprice;
		String priceType = _niuDataParser.getDataByKey("priceType").toString();
		// Both amounts are rounded to two decimals. In whole-order mode the unit price is derived
		// from the rounded total; in unit mode the total is derived from the rounded unit price.
		if (priceType.equalsIgnoreCase("1181000")) {
			totalprice = Float
					.parseFloat(DisplayUtils.getDecimalFormatStr(vPrice.getEditContent(), 2));
			price = Float
					.parseFloat(DisplayUtils
							.getDecimalFormatStr(totalprice
									/ Float.parseFloat(StringUtils
											.getDecimal(weightOrVolume))
									+ "", 2));
		} else {
			price = Float.parseFloat(DisplayUtils.getDecimalFormatStr(
					vPrice.getEditContent(), 2));
			totalprice = Float
					.parseFloat(DisplayUtils.getDecimalFormatStr(price
							* Float.parseFloat(StringUtils
									.getDecimal(weightOrVolume))
							+ "", 2));
		}

		findViewById(R.id.container).setVisibility(View.GONE);
		// The result reuses the intent that started this screen, so its original extras, such as
		// weightOrVolume, go back along with price and totalPrice.
		Intent intent = getIntent();
		intent.putExtra("price", String.valueOf(price));
		intent.putExtra("totalPrice", String.valueOf(totalprice));
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		String strP = null;
		NiuApplication niuApp = (NiuApplication) getApplication();
		switch (v.getId()) {
		case R.id.btnGo:// 完成
			doReturnData();
			break;
		case R.id.PriceType:// 运价方式
			// The current mode code is passed along with the request code that onActivityResult
			// matches.
			strP = (String) _niuDataParser.getDataByKey("priceType");
			niuApp.getDictSelectedItem(OrderContractActivity.this, true,"price_type", strP, REQUEST_CODE_PRICETYPE);
			break;
		case R.id.btn_cancel_activity: // 取消按钮, 返回上一页
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			break;
		case R.id.btn_save_activity: // 保存按钮, 返回数据
			doReturnData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		hideniuKeyboard();
		// A null result intent leaves the mode and the amounts unchanged.
		if(data != null) {
			switch (requestCode) {
			case REQUEST_CODE_PRICETYPE:
				Serializable item = data.getSerializableExtra("DICT_CHECKED_ITEM");
				HashMap<String, Object> dictItem = (HashMap<String, Object>) item;
				String priceTypeID = (String)dictItem.get("dict_id");
				_niuDataParser.setData("priceType", priceTypeID);
				// Switching mode swaps which field is the total and which is the unit price. Both
				// are cleared, because the old amounts would now mean the other quantity.
				if(priceTypeID.equalsIgnoreCase("1181000")){// 按整单运价
					vPriceType.setExtContent("按整单");
					vPrice.setDesc("总价");
					vPriceDesc.setDesc("单价");
					vPrice.setEditContent("");
					vPriceDesc.setEditContent("");
				}
				else {
					vPriceType.setExtContent("按单价");
					vPrice.setDesc("单价");
					vPriceDesc.setDesc("总价");
					vPrice.setEditContent("");
					vPriceDesc.setEditContent("");
				}
				
				break;
			}
		}
	}
}
