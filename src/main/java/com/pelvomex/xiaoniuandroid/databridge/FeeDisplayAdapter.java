/*
 * Shows fee lines as label and amount rows. Each item is read as a map with FeesName and FeesValue
 * keys, and the amount is formatted by DisplayUtils and prefixed with a yen sign.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FeeDisplayAdapter extends CommonListAdapter {

    public FeeDisplayAdapter(Context cx, ArrayList<?> dataList) {
	super(cx, dataList);
    }

    @Override
    public Object getItem(int position) {
	return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// A fresh row is inflated on every call and convertView is ignored, so no holder tag is
	// needed.
	View newView = inflater.inflate(R.layout.item_fee_detail, null);
	// A failed cast or a failed lookup is only logged, and the row is still returned with whatever
	// the layout holds by default.
	try {
	    @SuppressWarnings("unchecked")
	    HashMap<String, Object> vo = (HashMap<String, Object>) getItem(position);

	    TextView feeName = (TextView) newView.findViewById(R.id.FeeName);
	    feeName.setText(vo.get("FeesName") + "：");

	    TextView feeValue = (TextView) newView.findViewById(R.id.FeeValue);
	    feeValue.setText("￥"
		    + DisplayUtils.getDecimalFormatStrDisplay(vo
			    .get("FeesValue")));
	} catch (Exception ex) {
	    ex.printStackTrace();
	}

	return newView;
    }
}
