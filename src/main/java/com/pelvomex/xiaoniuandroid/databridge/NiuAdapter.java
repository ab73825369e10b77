/*
 * A single list adapter draws rows for several screens, chosen by the service code given at
 * construction (1202 users, 1001 messages, 602 dispatch cargo, 1700, 2070/1100, and a default
 * branch for the rest). getView branches on that code to create or reuse a row, bind the item and
 * wire click handlers; some handlers update the local message table and send requests through
 * NiuDataParser and NiuAsyncHttp. getFilter swaps the displayed list for a filtered one, keeping
 * the first list it saw as a backup so later searches cover the full set. For code 1202,
 * setItemList or setIsDelEdit must run before getView, because that branch reads the
 * delete-selection map.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.DispatchAddActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchAmountActivity;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchCargoInfo;
import com.pelvomex.xiaoniuandroid.model.MessageInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MultiChoiceComplexItem;
import com.pelvomex.xiaoniuandroid.view.NiuComplexItem;

import java.util.ArrayList;
import java.util.HashMap;

public class NiuAdapter extends BaseAdapter implements Filterable {
	/**
	 * Service code that picks the row type, binding and filter rules; both constructors overwrite
	 * the -1 default.
	 */
	private int _nService = -1;
	private ArrayList<?> _listData = null;
	private Context _context = null;
	/**
	 * Assigned only once, on the first filter pass; publishResults later replaces _listData but
	 * never this backup.
	 */
	private ArrayList<?> _listDataBak = null;// 备份数据，供过滤用
	/**
	 * Per-user flag for whether a 1202 row shows its delete control; lookups depend on UserInfo's
	 * equals and hashCode.
	 */
	private HashMap<UserInfo, Boolean> editDelSelected = null;
	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	public LayoutInflater inflater;
	/**
	 * Handed only to NiuComplexItem rows built in the default branch of getView.
	 */
	private String fromActivity;

	public NiuAdapter(int nService, ArrayList<?> listData, Context context) {
		_nService = nService;
		_listData = listData;
		_context = context;
		inflater = LayoutInflater.from(_context);

	}

	public NiuAdapter(int nService, ArrayList<?> listData, Context context, String fromActivity) {
		_nService = nService;
		_listData = listData;
		_context = context;
		this.fromActivity = fromActivity;
		inflater = LayoutInflater.from(_context);
	}

	/**
	 * Builds a fresh map with every user set to false; it does not replace _listData, and equal
	 * users collapse into one key.
	 */
	public void setItemList(ArrayList<?> listData) {
		editDelSelected = new HashMap<UserInfo, Boolean>();
		for (int i = 0; i < listData.size(); i++) {

			editDelSelected.put((UserInfo) listData.get(i), false);
		}
	}

	/**
	 * A null list yields zero rows rather than an exception.
	 */
	public int getCount() {
		return null != _listData ? _listData.size() : 0;
	}

	/**
	 * Returns null for every position; rows read _listData directly instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = null;
		// Each branch casts this item to the model type its service code expects, so a list of
		// another type throws ClassCastException.
		final Object item = _listData.get(position);
		if (_nService == 1202) {
			// Reused rows are cast without checks; this relies on a single view type, so the list
			// only hands back rows this branch built.
			if (null == convertView) {
				rowView = new NiuComplexItem(1202, _context, null);
			} else {
				rowView = (NiuComplexItem) convertView;
			}
			final UserInfo userInfo = (UserInfo) item;
			final NiuComplexItem detailInfoView = (NiuComplexItem) rowView;
			TextView userName = (TextView) detailInfoView.findViewById(R.id.Name);
			TextView userDesc = (TextView) detailInfoView.findViewById(R.id.UserDesc);
			LinearLayout del_layout = (LinearLayout) detailInfoView.findViewById(R.id.del_layout);
			ImageView Realname = (ImageView) detailInfoView.findViewById(R.id.realnameimg);
			ImageView photo = (ImageView) detailInfoView.findViewById(R.id.Photo);
			if (null != userInfo) {
				userName.setText(userInfo.getUserName());
				userDesc.setText("注册时间：" + userInfo.getCreateTime());
				// Requires a non-null CompanyInfo; status 1 shows the real-name badge and any
				// other value hides it.
				int status = userInfo.getCompanyInfo().getCertificationStatus();
				ViewUtils.displayRealname(Realname, status == 1 ? true : false);
				// An empty photo URL or a failed load both fall back to the header_none
				// placeholder.
				DisplayImageOptions options_icon = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.header_none)
						.showImageOnFail(R.drawable.header_none).build();
				_imageLoader.displayImage(userInfo.getPortraitPhotoUrl(), photo, options_icon);
				// Visibility is set only when the map has entries; with an empty map a recycled
				// row keeps whatever state it had before.
				if(editDelSelected.size()>0)
				{
				if (editDelSelected.get(userInfo)) {
					del_layout.setVisibility(View.VISIBLE);
				} else {
					del_layout.setVisibility(View.GONE);
				}
				}
				// Rebound on every getView, so a recycled row deletes the user at its current
				// position, not the one it first showed.
				final View finalConvertView = rowView;
				del_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						removeListItem(finalConvertView, position);
					}
				});
			}
		} else if (_nService == 1001) {
			if (null == convertView) {
				rowView = new NiuComplexItem(1001, _context, null);
			} else {
				rowView = (NiuComplexItem) convertView;
			}

			final MessageInfo messageInfo = (MessageInfo) item;

			final TextView tv_message_content = (TextView) ((NiuComplexItem) rowView).findViewById(R.id.tv_message_content);
			final LinearLayout ll_btn_container = (LinearLayout) ((NiuComplexItem) rowView).findViewById(R.id.ll_btn_container);

			final TextView tv_btn_agree = (TextView) ((NiuComplexItem) rowView).findViewById(R.id.tv_btn_agree);
			final TextView tv_btn_reject = (TextView) ((NiuComplexItem) rowView).findViewById(R.id.tv_btn_reject);
			final TextView tv_message_date = (TextView) ((NiuComplexItem) rowView).findViewById(R.id.tv_message_date);
			final View ll_right = ((NiuComplexItem) rowView).findViewById(R.id.ll_right);

			// Type 3 messages are requests needing an answer: the right side is hidden and
			// agree/reject buttons appear until status becomes 2 (handled).
			if (3 == messageInfo.getMessageType()) {
				ll_right.setVisibility(View.GONE);
				if (2 != messageInfo.getStatus()) {
					ll_btn_container.setVisibility(View.VISIBLE);
					tv_btn_agree.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The button's grandparent is the row container holding the content
							// text and button bar, so this depends on the layout's nesting.
							View parent = (View) v.getParent().getParent();
							TextView tv = (TextView) parent.findViewById(R.id.tv_message_content);
							tv.setTextColor(_context.getResources().getColor(R.color.g1));
							parent.findViewById(R.id.ll_btn_container).setVisibility(View.GONE);
							// Marks the message handled both in the local table and in memory, so
							// the next getView draws it grey with no buttons.
							NiuApplication.mDatabaseHelper.update("UPDATE niu_message SET message_status=2 WHERE message_id = " + messageInfo.getMessageID());
							messageInfo.setStatus(2);
							Gson gson = new Gson();
							// The params JSON gives an "id": for code 1032 it is sent as companyID
							// in request 1206, otherwise as applicantUserID in request 109, here
							// with isAgree true.
							HashMap hmParams = gson.fromJson(messageInfo.getParams(), HashMap.class);
							if (1032 == messageInfo.getCode()) {

								NiuDataParser niuDataParser = new NiuDataParser(1206);
								niuDataParser.setData("companyID", hmParams.get("id"));
								niuDataParser.setData("isAgree", true);

								NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1206, _context);
								niuAsyncHttp.doCommunicate(niuDataParser.getData());
							} else {
								NiuDataParser niuDataParser = new NiuDataParser(109);
								niuDataParser.setData("applicantUserID", hmParams.get("id"));
								niuDataParser.setData("isAgree", true);

								NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(109, _context);
								niuAsyncHttp.doCommunicate(niuDataParser.getData());

							}

						}
					});
					// Same steps as agree, but both requests carry isAgree false.
					tv_btn_reject.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							View parent = (View) v.getParent().getParent();
							TextView tv = (TextView) parent.findViewById(R.id.tv_message_content);
							tv.setTextColor(_context.getResources().getColor(R.color.g1));
							parent.findViewById(R.id.ll_btn_container).setVisibility(View.GONE);
							NiuApplication.mDatabaseHelper.update("UPDATE niu_message SET message_status=2 WHERE message_id = " + messageInfo.getMessageID());
							messageInfo.setStatus(2);
							Gson gson = new Gson();
							HashMap hmParams = gson.fromJson(messageInfo.getParams(), HashMap.class);
							if (1032 == messageInfo.getCode()) {

								NiuDataParser niuDataParser = new NiuDataParser(1206);
								niuDataParser.setData("companyID", hmParams.get("id"));
								niuDataParser.setData("isAgree", false);

								NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1206, _context);
								niuAsyncHttp.doCommunicate(niuDataParser.getData());
							} else {
								NiuDataParser niuDataParser = new NiuDataParser(109);
								niuDataParser.setData("applicantUserID", hmParams.get("id"));
								niuDataParser.setData("isAgree", false);

								NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(109, _context);
								niuAsyncHttp.doCommunicate(niuDataParser.getData());
							}

						}
					});
				} else {
					ll_btn_container.setVisibility(View.GONE);
				}
			} else {
				ll_btn_container.setVisibility(View.GONE);
				ll_right.setVisibility(View.VISIBLE);
			}

			// Applies to every message type: unhandled ones in flag_blue, handled (status 2) in
			// g1.
			if (2 != messageInfo.getStatus()) {
				tv_message_content.setTextColor(_context.getResources().getColor(R.color.flag_blue));
			} else {
				tv_message_content.setTextColor(_context.getResources().getColor(R.color.g1));
			}
			tv_message_content.setText(messageInfo.getContent());
			tv_message_date.setText(messageInfo.getCreateTime());
		}
		// 1001

		else if (_nService == 1700) {
			if (null == convertView) {
				// Rows for 1700 are created or reused but no item is bound here.
				rowView = new MultiChoiceComplexItem(_nService, _context, null);
			} else {
				rowView = (MultiChoiceComplexItem) convertView;
			}
		} else if (_nService == 602) {
			if (null == convertView) {
				rowView = new MultiChoiceComplexItem(_nService, _context, null);
				// Each 602 row owns one OnClick listener on its listItemRight button, created once
				// per new row.
				View btn = ((MultiChoiceComplexItem) rowView).findViewById(R.id.listItemRight);
				OnClick listener = new OnClick();
				btn.setOnClickListener(listener);
				DispatchCargoInfo dispatchCargoInfo = (DispatchCargoInfo) item;
				// The button is stored as the plain tag and the listener under the button's id, so
				// a recycled row can find its listener through getTag().getId().
				rowView.setTag(btn);
				rowView.setTag(btn.getId(), listener);
				listener.setPosition(position, item);
			} else {
				rowView = (MultiChoiceComplexItem) convertView;
				// Recovers the row's own listener and points it at the new position and item,
				// avoiding a new listener per bind.
				OnClick listener = ((OnClick) convertView.getTag(((View) convertView.getTag()).getId()));
				listener.setPosition(position, item);

			}
			((MultiChoiceComplexItem) rowView).getView(item);
		} else if (_nService == 2070 || _nService == 1100) {
			if (null == convertView) {
				rowView = new MultiChoiceComplexItem(_nService, _context, null);

			} else {
				rowView = (MultiChoiceComplexItem) convertView;
			}
			((MultiChoiceComplexItem) rowView).getView(item);
		} else {
			if (null == convertView) {
				rowView = new NiuComplexItem(_nService, _context, null, fromActivity);
			} else {
				rowView = (NiuComplexItem) convertView;
			}
			// Codes 906 and 507 also tell the row its position before binding.
			if (_nService == 906) {
				((NiuComplexItem) rowView).setPosition(position);
			} else if (_nService == 507) {
				((NiuComplexItem) rowView).setPosition(position);
			}

			((NiuComplexItem) rowView).getView(item);
		}

		return rowView;
	}

	private int defItem;

	/**
	 * Stores the position and asks the list to redraw every row.
	 */
	public void setDefSelect(int position) {
		defItem = position;
		notifyDataSetChanged();
	}

	/**
	 * Click handler for a 602 row's right button; it opens the amount screen only for rows that
	 * are checked in the list.
	 */
	class OnClick implements OnClickListener {
		int _position;
		DispatchCargoInfo _dispatchCargoInfo = null;

		public void setPosition(int position, Object item) {
			_position = position;
			_dispatchCargoInfo = (DispatchCargoInfo) item;

		}

		@Override
		public void onClick(View v) {

			// Assumes the context is DispatchAddActivity and reads checked positions from its
			// ListView.
			SparseBooleanArray spanry = ((DispatchAddActivity) _context).getListView().getCheckedItemPositions();

			// Unchecked rows ignore the click; if position 3 is checked, the intent carries that
			// cargo and POSITION 3 and starts with request code 1.
			if (spanry.get(_position)) {
				Intent intent = new Intent(_context, DispatchAmountActivity.class);
				intent.putExtra("DispatchMaxCargoInfo", _dispatchCargoInfo);
				intent.putExtra("POSITION", _position);
				((Activity) _context).startActivityForResult(intent, 1);
				((Activity) _context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}

		}

	}

	/**
	 * A new Filter is built per call, but all of them share the backup through the adapter's
	 * fields.
	 */
	public Filter getFilter() {
		Filter filter = new Filter() {

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// From here getCount and getView work on the filtered list.
				_listData = (ArrayList<?>) results.values; // has the filtered
				// values
				notifyDataSetChanged(); // notifies the data with new filtered
				// values
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) { // 该方法在子工作线程中执行

				FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
				ArrayList<Object> FilteredArrList = new ArrayList<Object>();

				// The first call captures whatever list is shown at that moment as the unfiltered
				// source.
				if (_listDataBak == null) {
					_listDataBak = _listData; // saves the original data in _listDataBak
				}

				/********
				 * 
				 * If constraint(CharSequence that is received) is null returns the _listDataBak(Original) values else does the Filtering and
				 * returns FilteredArrList(Filtered)
				 * 
				 ********/
				if (constraint == null || constraint.length() == 0) {

					// set the Original result to return
					results.count = _listDataBak.size();
					results.values = _listDataBak;
				} else {
					Log.e("constraint==", constraint.toString().toLowerCase());
					// The constraint is lowercased once and each case compares it by substring
					// against lowercased fields, so "ab" matches "CabX".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < _listDataBak.size(); i++) {

						Object item = _listDataBak.get(i);

						// Only codes 1001, 1202 and 2070 have rules; for any other code a
						// non-empty constraint yields an empty list.
						switch (_nService) {
							case 1001 : {
								String content = ((MessageInfo) item).getContent().toLowerCase(); // 转小写

								if (content.indexOf(constraint.toString()) >= 0) {
									FilteredArrList.add(item);
								}
								break;
							}
							case 1202 : {
								UserInfo userInfo = (UserInfo) _listDataBak.get(i);
								String sz = userInfo.getUserName();
								// A user matches on either name or mobile number.
								if (userInfo.getUserName().toLowerCase().indexOf(constraint.toString()) >= 0 || userInfo.getMobile().toLowerCase().indexOf(constraint.toString()) >= 0) {
									FilteredArrList.add(userInfo);
								}
								break;
							}
							case 2070: {

								// A company matches on its name, its linkman's name or its
								// linkman's mobile.
								if (((CompanyInfo) item).getCompanyName().toLowerCase().indexOf(constraint.toString()) >= 0
										|| ((CompanyInfo) item).getLinkmanInfo().getName().toLowerCase().indexOf(constraint.toString()) >= 0
										|| ((CompanyInfo) item).getLinkmanInfo().getMobile().toLowerCase().indexOf(constraint.toString()) >= 0) {
									FilteredArrList.add(item);
								}
								break;
							}
						}

					}
					// set the Filtered result to return
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}
				return results;
			}
		};
		return filter;
	}

	/**
	 * Plays item_anim on the row, then sends delete request 1203 for that user; the item is not
	 * removed from _listData here.
	 */
	protected void removeListItem(final View rowView, final int position) {
		// 启动动画
		Animation anim = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.item_anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				NiuDataParser _niuDataParser = new NiuDataParser(1203);
				// The user is looked up by position in the current _listData when the animation
				// ends, not when it starts.
				_niuDataParser.setData("userID", ((UserInfo) _listData.get(position)).getUserID());
				NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1203, _context);
				niuAsyncHttp.doCommunicate(_niuDataParser.getData());
				animation.cancel();
			}
		});
		rowView.startAnimation(anim);
	}

	/**
	 * Keeps the caller's map itself, so later changes by the caller show on the next redraw; no
	 * redraw is triggered here.
	 */
	public void setIsDelEdit(HashMap<UserInfo, Boolean> map_NumberSelected) {
		editDelSelected = map_NumberSelected;
	}
}
