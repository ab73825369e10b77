/*
 * Shows a list passed in by the caller and returns the item the user taps. The TYPE extra selects
 * one of four element classes, read from the ADDRESS extra, along with a matching adapter. The
 * click listener uses the same TYPE to cast the tapped view's tag. A null or empty list shows the
 * empty layout instead of the RecyclerView, and the chosen item always goes back under the ADDRESS
 * key with RESULT_OK, whatever its class.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.PolictAddressAdapter;
import com.pelvomex.xiaoniuandroid.databridge.PolicyGoodsHcAdapter;
import com.pelvomex.xiaoniuandroid.databridge.PolicyGoodsHcLimitAdapter;
import com.pelvomex.xiaoniuandroid.databridge.PolicyGoodsHwAdapter;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.CargoInsuranceRateInfo;
import com.pelvomex.xiaoniuandroid.model.VoyagesInsuranceCargoTypeInfo;
import com.pelvomex.xiaoniuandroid.model.VoyagesInsuranceRateInfo;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.util.ArrayList;

public class PolicyAddressStartSelectActivity extends NiuBaseActivity {
    PolictAddressAdapter polictAddressAdapter;
    PolicyGoodsHcAdapter policyGoodsHcAdapter;
    PolicyGoodsHcLimitAdapter policyGoodsHcLimitAdapter;
    PolicyGoodsHwAdapter policyGoodsHwAdapter;
    private RecyclerView recyclerView;
    /**
     * The element class depends on TYPE, so the list is held as a wildcard and passed to each
     * adapter unchanged.
     */
    ArrayList<?> addressInfoArrayList;
    private EmptyLayout error_layout;

    /**
     * Read once in onCreate and checked again on every tap; each of its four recognized values
     * pairs a list class with an adapter.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_selector);
        type = (String) getIntent().getSerializableExtra("TYPE");
        // The same ADDRESS extra holds the list for every type; an unrecognized TYPE leaves the
        // list null, which the check below treats as empty.
        if (type.equals("ADDRESS")) {
            addressInfoArrayList = (ArrayList<AddressInfo>) getIntent().getSerializableExtra("ADDRESS");
        } else if (type.equals("cargoInsuranceRateInfo")) {
            addressInfoArrayList = (ArrayList<CargoInsuranceRateInfo>) getIntent().getSerializableExtra("ADDRESS");
        } else if (type.equals("voyagesInsuranceCargoTypeQry")) {
            addressInfoArrayList = (ArrayList<VoyagesInsuranceCargoTypeInfo>) getIntent().getSerializableExtra("ADDRESS");
        } else if (type.equals("voyagesInsuranceRateQryList")) {
            addressInfoArrayList = (ArrayList<VoyagesInsuranceRateInfo>) getIntent().getSerializableExtra("ADDRESS");

        }
        //布局视图初始化
        error_layout = (EmptyLayout) findViewById(R.id.error_layout);
        error_layout.setNoDataContent(getResources().getString(R.string.desc_no_data));
        error_layout.setErrorType(7);
        recyclerView = (RecyclerView) findViewById(R.id.rv_form);

        //视图状态管理开始
        if (addressInfoArrayList == null || addressInfoArrayList.size() == 0) {
            error_layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            error_layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(PolicyAddressStartSelectActivity.this);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // Pairing: cargoInsuranceRateInfo uses the Hw adapter, voyagesInsuranceCargoTypeQry the Hc
        // adapter and voyagesInsuranceRateQryList the HcLimit adapter, all with the same row
        // layout.
        if (type.equals("ADDRESS")) {
            polictAddressAdapter = new PolictAddressAdapter(R.layout.policy_address_item, addressInfoArrayList, new MOnItemClickListener());
            recyclerView.setAdapter(polictAddressAdapter);
        } else if (type.equals("cargoInsuranceRateInfo")) {

            policyGoodsHwAdapter = new PolicyGoodsHwAdapter(R.layout.policy_address_item, addressInfoArrayList, new MOnItemClickListener());
            recyclerView.setAdapter(policyGoodsHwAdapter);

        } else if (type.equals("voyagesInsuranceCargoTypeQry")) {
            policyGoodsHcAdapter = new PolicyGoodsHcAdapter(R.layout.policy_address_item, addressInfoArrayList, new MOnItemClickListener());
            recyclerView.setAdapter(policyGoodsHcAdapter);
        } else if (type.equals("voyagesInsuranceRateQryList")) {
            policyGoodsHcLimitAdapter = new PolicyGoodsHcLimitAdapter(R.layout.policy_address_item, addressInfoArrayList, new MOnItemClickListener());
            recyclerView.setAdapter(policyGoodsHcLimitAdapter);
        }


    }


    /**
     * A fresh instance goes to each adapter; it expects the clicked view's tag to hold that row's
     * item, which it casts to the class TYPE selected.
     */
    private class MOnItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Writes into the launching Intent itself, so the caller's original extras come back
            // alongside the chosen item.
            Intent intent = getIntent();
            if (type.equals("ADDRESS")) {
                AddressInfo addressInfo = (AddressInfo) v.getTag();
                intent.putExtra("ADDRESS", addressInfo);
            } else if (type.equals("cargoInsuranceRateInfo")) {
                CargoInsuranceRateInfo cargoInsuranceRateInfo = (CargoInsuranceRateInfo) v.getTag();
                intent.putExtra("ADDRESS", cargoInsuranceRateInfo);
            } else if (type.equals("voyagesInsuranceCargoTypeQry")) {
                VoyagesInsuranceCargoTypeInfo voyagesInsuranceCargoTypeInfo = (VoyagesInsuranceCargoTypeInfo) v.getTag();
                intent.putExtra("ADDRESS", voyagesInsuranceCargoTypeInfo);
            } else if (type.equals("voyagesInsuranceRateQryList")) {
                VoyagesInsuranceRateInfo voyagesInsuranceRateInfo = (VoyagesInsuranceRateInfo) v.getTag();
                intent.putExtra("ADDRESS", voyagesInsuranceRateInfo);
            }
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }
}
