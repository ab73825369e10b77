/*
 * Shows the list with view id R.id.colleagues_list, set up through NiuListActivity's onCreate,
 * under a header label for the company name. It adds a two-entry "more" menu of join options and
 * handles back the same way from either back control. onCreate configures the list first, then
 * fills the header and the menu titles. onNiuMoreItemSelected maps menu button numbers to actions,
 * and both back paths return RESULT_OK to the caller.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;

public class ColleagueActivity extends NiuListActivity
        implements View.OnClickListener {

    ArrayList<String> menuArrTitle = new ArrayList<String>();

    public void onCreate(Bundle savedInstanceState) {

        // A new Bundle with SERVICE, QUERYTYPE and LIST_VIEW_ID goes to super.onCreate in place of
        // savedInstanceState, so the saved state is not passed on.
        Bundle bundle = new Bundle();
        bundle.putInt("SERVICE", 116);
        bundle.putInt("QUERYTYPE", 1);
        bundle.putInt("LIST_VIEW_ID", R.id.colleagues_list);

        super.onCreate(bundle);

        this.findViewById(R.id.btn_back_activity).setOnClickListener(this);

        // The company-name label is hidden for the natural_person org type and shows the company
        // name otherwise. getCompanyInfo and getOrgType must not return null here.
        if (NiuApplication.getInstance().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person))
        {
            ((TextView) this.findViewById(R.id.textCompanyNameDesc)).setVisibility(View.GONE);
        }
        else
        {
            ((TextView) this.findViewById(R.id.textCompanyNameDesc)).setVisibility(View.VISIBLE);

            String companyName =
                        NiuApplication.getInstance().getCompanyInfo().getCompanyName();

            ((TextView) this.findViewById(R.id.textCompanyNameDesc)).setText(companyName);
        }

        // Menu titles in order: the mobile-contacts join option, then the second join option.
        menuArrTitle.add(getString(R.string.desc_mobile_contacts_join_tv));
        menuArrTitle.add(getString(R.string.desc_wechat_join_tv));

        setMoreMenuStr(menuArrTitle);
    }

    @Override
    protected void onNiuMoreItemSelected(Activity activity, int whichButton) {
        // Button 1 opens AddMobileContactActivity with a slide-left transition, and button 2 calls
        // ViewUtils.toShartWX. Any other number does nothing.
        switch (whichButton) {
            case 1:
                Intent intent = new Intent(this, AddMobileContactActivity.class);
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
                break;

            case 2:
                ViewUtils.toShartWX(this);
                break;

            default:
                break;
        }
    }

    public void onListItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty "queryEdt" extra and a slide-right exit, the same result
        // as the on-screen back button in onClick.
        Intent intent = new Intent();
        intent.putExtra("queryEdt", "");
        this.setResult(RESULT_OK, intent);
        this.finish();
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_activity:
                Intent intent = new Intent();
                intent.putExtra("queryEdt", "");
                this.setResult(RESULT_OK, intent);
                this.finish();
                this.overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_right_out);
                break;

            default:
                break;
        }
    }
}
