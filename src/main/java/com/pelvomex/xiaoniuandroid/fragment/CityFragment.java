package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.CitySelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 城市选择的一级列表（省、市或区县），点击后交给 CitySelectorActivity.performCitySelected
 */
public class CityFragment extends Fragment {

	// 每项含 dict_code、dict_name
	private ArrayList<HashMap<String, String>> _arrCites = new ArrayList<HashMap<String, String>>();
	private int _nLevel = 1;
	private CityAdapter _adapter = null;

	public void setCites(ArrayList<HashMap<String, String>> arrCites, int nLevel) {
		_arrCites = arrCites;
		_nLevel = nLevel;
		if (_adapter != null) {
			_adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_city_list, container, false);
		_adapter = new CityAdapter();
		listView.setAdapter(_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((CitySelectorActivity) getActivity()).performCitySelected(_nLevel, position);
			}
		});
		return listView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		_adapter = null;
	}

	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return _arrCites == null ? 0 : _arrCites.size();
		}

		@Override
		public Object getItem(int position) {
			return _arrCites.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1,
						parent, false);
			}
			((TextView) convertView).setText(_arrCites.get(position).get("dict_name"));
			return convertView;
		}
	}
}
