/*
 * Lists fleet vehicles by using NiuListFragment with service code 2020, the activity_my_fleet_list
 * layout and the fleet_list view. Tapping a row opens VehicleDetailActivity for that vehicle, and
 * reselecting the tab reloads the list with a new parser for the same code.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.VehicleDetailActivity;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.interf.OnTabReselectListener;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;

public class FleetVehicleListFragment extends NiuListFragment implements View.OnClickListener, OnTabReselectListener {

    @Override
    protected void setRequestDataType() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * savedInstanceState is never used: a new Bundle with the service code, layout and list view
     * IDs is always passed to super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = new Bundle();
        args.putInt("SERVICE", 2020);
        args.putInt("FRAGMENT_RESOURCE_ID", R.layout.activity_my_fleet_list);
        args.putInt("LIST_VIEW_ID", R.id.fleet_list);
        super.onCreate(args);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK never reach the base class.
        if (resultCode == Activity.RESULT_OK)
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), VehicleDetailActivity.class);
        // List positions are one ahead of _listData indexes, so tapping position 1 reads element
        // 0.
        intent.putExtra("vehicleID", ((VehicleAbstractInfo2) _listData.get(position - 1)).getVehicleID());
        // The host activity starts the detail screen with request code 1.
        getActivity().startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onTabReselect(int position) {
        // A new parser with code 2020, the same code set in onCreate, replaces the current one
        // before getNowData reloads.
        NiuDataParser _niuDataParser = new NiuDataParser(
                2020);
        set_niuDataParser(_niuDataParser);
        getNowData();
    }

}
