/*
 * Lists colleagues as UserInfo rows, each with name, registration time, a certification badge and
 * a portrait, and filters them by name or mobile. A map from UserInfo to Boolean decides which
 * rows show their delete area. The constructor starts every entry at false, and setIsDelEdit swaps
 * in a map from the caller. Tapping delete animates the row, and when the animation ends request
 * 1203 is sent with that user's ID; the list itself is not changed here. Filtering keeps the first
 * list it sees and always searches that list.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyColleagueListViewAdapter extends CommonListAdapter implements
		Filterable {
	/**
	 * Holds the same context as cx, and is handed to the HTTP request in removeListItem.
	 */
	private Context mContext;
	protected ImageLoader _imageLoader = ImageLoader.getInstance();
	/**
	 * The unfiltered list, kept on the first filter run, so later filters always search the whole
	 * list and an empty filter shows it again as it is reloaded.
	 */
	private ArrayList<?> _listDataBak = null;
	/**
	 * Lookups use UserInfo's equals and hashCode, so a map passed in must use the same instances
	 * or equal ones as keys.
	 */
	private HashMap<UserInfo, Boolean> editDelSelected = null;

	public MyColleagueListViewAdapter(Context cx, ArrayList<?> dataList) {
		super(cx, dataList);
		this.mContext = cx;
		this.editDelSelected = new HashMap<UserInfo, Boolean>();
		// Every entry in the initial list starts with its delete area hidden.
		for (int i = 0; i < dataList.size(); i++) {
			editDelSelected.put((UserInfo) dataList.get(i), false);
		}
	}

	@Override
	public Object getItem(final int position) {
		return dataList.get(position);
	}

	// 绑定数据到组件
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This reads the current dataList, so after filtering, positions refer to the filtered
		// list.
		final UserInfo userInfo = (UserInfo) dataList.get(position);
		View view = inflater.inflate(R.layout.com_biz_uc, null);
		ViewHolper viewHolper = new ViewHolper();
		viewHolper.userName = (TextView) view.findViewById(R.id.Name);
		viewHolper.userDesc = (TextView) view.findViewById(R.id.UserDesc);
		viewHolper.del_layout = (LinearLayout) view
				.findViewById(R.id.del_layout);
		viewHolper.Realname = (ImageView) view.findViewById(R.id.realnameimg);
		viewHolper.photo = (ImageView) view.findViewById(R.id.Photo);
		view.setTag(viewHolper);
		viewHolper.userName.setText(userInfo.getUserName());
		viewHolper.userDesc.setText("注册时间："+userInfo.getCreateTime());
		// getCompanyInfo must not be null; status 1 shows the badge and any other status hides it.
		int status = userInfo.getCompanyInfo().getCertificationStatus();
		ViewUtils.displayRealname(viewHolper.Realname, status == 1);

		// Both an empty portrait URI and a failed load fall back to header_none.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.header_none)
				.showImageOnFail(R.drawable.header_none).build();
		_imageLoader.displayImage(userInfo.getPortraitPhotoUrl(),
				viewHolper.photo, options);

		// With an empty map, the layout's own visibility is left as it is. Otherwise only users
		// mapped to true show the delete area.
		if (this.editDelSelected.size() > 0) {
			if (this.editDelSelected.get(userInfo) != null) {
				if (this.editDelSelected.get(userInfo)) {
					viewHolper.del_layout.setVisibility(View.VISIBLE);
				} else {
					viewHolper.del_layout.setVisibility(View.GONE);
				}
			} else {
				viewHolper.del_layout.setVisibility(View.GONE);
			}
		}

		// Captured so that the delete animation plays on this row's view.
		final View finalConvertView = view;
		viewHolper.del_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeListItem(finalConvertView, position);
			}
		});

		return view;
	}

	/**
	 * Plays the row's removal animation and sends the delete request only after the animation
	 * ends.
	 */
	protected void removeListItem(View rowView, final int position) {
		// 为ListView Item添加删除动画
		Animation animation = AnimationUtils.loadAnimation(rowView.getContext(),
				R.anim.item_anim);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The user ID is read when the animation ends, so position must still point to the
				// same entry at that time.
				NiuDataParser _niuDataParser = new NiuDataParser(1203);// 身份标识
				_niuDataParser.setData("userID",
						((UserInfo) dataList.get(position)).getUserID());
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1203, mContext);
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
				animation.cancel();
			}
		});
		rowView.startAnimation(animation);
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Only the displayed list is replaced; _listDataBak keeps the original for the
				// next filter pass.
				dataList = (ArrayList<?>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<UserInfo> FilteredArrList = new ArrayList<UserInfo>();
				// performFiltering runs on the Filter's worker thread, so this first assignment
				// happens off the UI thread.
				if (_listDataBak == null) {
					_listDataBak = dataList;
				}
				if (constraint == null || constraint.length() == 0) {
					results.count = _listDataBak.size();
					results.values = _listDataBak;
				} else {
					// Matching is a case-insensitive substring test: "li" matches the name "Li
					// Wei". A null mobile would throw when a name does not match.
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < _listDataBak.size(); i++) {
						UserInfo userInfo = (UserInfo) _listDataBak.get(i);
						String data = userInfo.getUserName();
						if (userInfo.getUserName().toLowerCase()
								.indexOf(constraint.toString()) >= 0
								|| userInfo.getMobile().toLowerCase()
										.indexOf(constraint.toString()) >= 0) {
							FilteredArrList.add(userInfo);
						}
					}
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}
				return results;
			}
		};
		return filter;
	}

	/**
	 * Replaces the selection map without redrawing, so the caller must call notifyDataSetChanged
	 * to show the change.
	 */
	public void setIsDelEdit(HashMap<UserInfo, Boolean> map_NumberSelected) {
		this.editDelSelected = map_NumberSelected;
	}
}
