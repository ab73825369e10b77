/*
 * Shows a list of LinkmanInfo entries received through the launching intent and lets the user pick
 * one to hand back to the caller. onCreate reads the list, switches between the empty view and the
 * RecyclerView, and binds a PolicySelectorAdapter whose item clicks go to MOnItemClickListener.
 * That listener returns the picked entry as the activity result and closes the screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.PolicySelectorAdapter;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.util.ArrayList;

public class PolicySelectorActivity extends NiuBaseActivity {

    private RecyclerView recyclerView;
    private EmptyLayout error_layout;
    ArrayList<LinkmanInfo> linkmanInfo;
    PolicySelectorAdapter policySelectorAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_selector);
        // The extra is cast without a check; a null or empty list leads to the empty view below
        // rather than to an error.
        linkmanInfo= (ArrayList<LinkmanInfo>) getIntent().getSerializableExtra("LinkmanInfo");
        error_layout = (EmptyLayout) findViewById(R.id.error_layout);
        error_layout.setNoDataContent(getResources().getString(R.string.desc_no_data));
        error_layout.setErrorType(7);
        recyclerView = (RecyclerView) findViewById(R.id.rv_form);
        if (linkmanInfo == null || linkmanInfo.size() == 0) {
            error_layout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            error_layout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText("被人");
        findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        policySelectorAdapter=new PolicySelectorAdapter(R.layout.com_policy_bd_item,linkmanInfo,new MOnItemClickListener());
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(policySelectorAdapter);
    }

    /**
     * Reads the chosen LinkmanInfo from the clicked view's tag, so the adapter's item views must
     * carry their entry as their tag for the cast to succeed.
     */
    private class MOnItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LinkmanInfo info=(LinkmanInfo) v.getTag();
            // The result reuses the launching intent, so putExtra overwrites the original list
            // under the same "LinkmanInfo" key with the single chosen entry, and any other extras
            // the caller sent come back too.
            Intent intent = getIntent();
            intent.putExtra("LinkmanInfo", info);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }
}
