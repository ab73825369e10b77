/*
 * Vehicle list screen built on NiuListActivity and set up for service 403 with its own layout and
 * list view. A tapped row opens VehicleDetailActivity. The title bar opens the add and search
 * screens, each given the value of getNiuDataParser as CONDITIONS.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;

public class VehicleListActivity extends NiuListActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // A fresh Bundle holding the service number, fragment layout and list view ID goes to
        // super.onCreate instead of savedInstanceState, which is not passed on.
        Bundle mBundle = new Bundle();
        mBundle.putInt("SERVICE", 403);
        mBundle.putInt("FRAGMENT_RESOURCE_ID", R.layout.fragment_vehicle);
        mBundle.putInt("LIST_VIEW_ID", R.id.vehicle_list);

        super.onCreate(mBundle);
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, VehicleDetailActivity.class);
        // position runs one ahead of _listData, so tapping position 1 reads element 0.
        intent.putExtra("vehicleID", ((VehicleAbstractInfo2) _listData.get(position - 1)).getVehicleID());
        intent.putExtra("vehicleMode", ((VehicleAbstractInfo2) _listData.get(position - 1)).getVehicleMode());
        // Request code 33; onActivityResult here only defers to the parent.
        startActivityForResult(intent, 33);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Title and button listeners are set in onStart, after onCreate, and are set again each time
     * the screen restarts.
     */
    @Override
    public void onStart() {
        super.onStart();

        TextView mTitle = (TextView) findViewById(R.id.activity_title);
        mTitle.setText(getResources().getString(R.string.title_vehicle));

    	findViewById(R.id.btn_back_activity).setOnClickListener(this);
        findViewById(R.id.btn_add_activity).setOnClickListener(this);
        findViewById(R.id.btn_search_activity).setOnClickListener(this);

    }
    
    @Override
    public void onClick(View v) {
    	Intent intent;
        switch (v.getId()) {
        case R.id.btn_back_activity:
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            break;
        case R.id.btn_add_activity:
    		intent = new Intent(this, VehicleAddActivity.class);
    		intent.putExtra("CONDITIONS", getNiuDataParser());
    		startActivity(intent);
    		overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
    		
            break;

        case R.id.btn_search_activity:
            intent = new Intent(this, VehicleSearchActivity.class);
            intent.putExtra("CONDITIONS", getNiuDataParser());
            intent.putExtra("isMyVehicle", false);
            // Search is started for a result with code 21 and isMyVehicle false, while add is
            // started without a result.
            startActivityForResult(intent, 21);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
            break;
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
}
