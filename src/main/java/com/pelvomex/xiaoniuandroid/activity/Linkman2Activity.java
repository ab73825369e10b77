/*
 * Lets the user pick phone contacts, either returning one contact to the caller or checking
 * several and sending them to a server as invitations. An AsyncQueryHandler reads the phone-number
 * rows of the contacts provider, keeps one entry per contact, tags each with a pinyin-based index
 * letter and sorts them; setListAdapter then shows that list through MyAdapter. A SearchView
 * drives the adapter's Filter, which swaps _listData for a filtered list, while a SideBar jumps to
 * the first row of a letter. Check states live in map_NumberSelected, keyed by LinkmanInfo, and
 * the OK button collects the checked rows and posts them with NiuAsyncHttp; setResultJsonData
 * reports the server's answer.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.InvitationInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.CharacterParser;
import com.pelvomex.xiaoniuandroid.utils.PinyinComparator;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.widgets.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "NewApi" })
public class Linkman2Activity extends NiuBaseActivity implements
		SearchView.OnQueryTextListener,SwipeRefreshLayout.OnRefreshListener {
	private ListView _listview = null;

	private SideBar sideBar = null;
	private TextView dialog = null;

	private SearchView _searchView = null;

	// Rows the list currently shows; the filter replaces this reference with its result list, so
	// it may hold only a filtered subset of the loaded contacts.
	private ArrayList<LinkmanInfo> _listData = new ArrayList<LinkmanInfo>();
	// Snapshot of the loaded contacts that filtering searches; null until the first filter run
	// after a load.
	private ArrayList<LinkmanInfo> _listDataBak = null;

	private MyAdapter myAdapter = null;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private NiuDataParser _niuDataParser;

	// Check state per contact object, rebuilt with all false by each new MyAdapter, so every
	// reload or pull-to-refresh clears the selection.
	private HashMap<LinkmanInfo, Boolean> map_NumberSelected = null;
	private SwipeRefreshLayout swipeRefreshLayout;
	// Empty or absent means single-pick mode; "MyColleagueActivity" or "InvitationActivity" means
	// invite mode with the OK button; any other non-empty value shows checkboxes but neither the
	// OK button nor a row click.
	private String fromActivity;
	// Rebuilt on each query result and used only to skip repeated rows of the same contact.
	private Map<Integer, LinkmanInfo> contactIdMap = null;
	private ArrayList<LinkmanInfo> list = null;
	private AsyncQueryHandler asyncQueryHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linkman);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		View btn_back_activity = findViewById(R.id.btn_back_activity);
		btn_back_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		fromActivity = getIntent().getStringExtra("FromActivity");

		View btn_ok_activity = findViewById(R.id.btn_ok_activity);
		// The comparison ignores case, so "invitationactivity" also turns on invite mode.
		if (!TextUtils.isEmpty(fromActivity)&&(fromActivity.equalsIgnoreCase("MyColleagueActivity") || fromActivity
						.equalsIgnoreCase("InvitationActivity"))) {
			btn_ok_activity.setVisibility(View.VISIBLE);
			activity_title.setText(getResources().getString(
					R.string.title_invitation));
		} else {
			btn_ok_activity.setVisibility(View.GONE);
			activity_title.setText(getTitle());

		}
		btn_ok_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only rows in the current _listData count, so contacts that were checked but are
				// hidden by an active search are not sent.
				ArrayList<LinkmanInfo> linkmanInfos = getLinkManInfos();
				if (linkmanInfos.size() > 0) {
					ArrayList<InvitationInfo> arrInvitationInfo = new ArrayList<InvitationInfo>();
					for (int i = 0; i < linkmanInfos.size(); i++) {
						InvitationInfo invitationInfo = new InvitationInfo();
						invitationInfo.setMobile(linkmanInfos.get(i)
								.getMobile().trim().toString());
						invitationInfo.setName(linkmanInfos.get(i).getName()
								.trim().toString());
						arrInvitationInfo.add(invitationInfo);
					}
					// Both branches build the same payload and differ only in the service number,
					// which is given to both the parser and the HTTP call.
					if (fromActivity.equalsIgnoreCase("MyColleagueActivity")) {
						_niuDataParser = new NiuDataParser(1201);
						_niuDataParser.setData("arrInvitationInfo",
								arrInvitationInfo);
						NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1201,
								Linkman2Activity.this);
						niuAsyncHttp.doCommunicate(_niuDataParser.getData());
					} else if (fromActivity
							.equalsIgnoreCase("InvitationActivity")) {
						_niuDataParser = new NiuDataParser(1200);
						_niuDataParser.setData("arrInvitationInfo",
								arrInvitationInfo);
						NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1200,
								Linkman2Activity.this);
						niuAsyncHttp.doCommunicate(_niuDataParser.getData());
					}
				} else {
					// Nothing is sent when no row is checked.
					ViewUtils.alertMessage(Linkman2Activity.this, "至少选择一个好友");
				}

			}
		});

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		// The handler's constructor shows the progress bar and hides the list through
		// findViewById, so it has to be created after setContentView; init() then starts the first
		// query, whose result arrives later on this thread, after the views below are assigned.
		asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver());
		init();
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(this);

		_listview = (ListView) findViewById(R.id.listView);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = myAdapter.getPositionForSection(s.charAt(0));
				// getPositionForSection returns -1 when no row has that letter, e.g. touching "Q"
				// with no Q contacts leaves the list where it is.
				if (position != -1) {
					_listview.setSelection(position);
				}
			}
		});

		// Row clicks return a contact only in single-pick mode; in invite mode rows are chosen
		// with checkboxes.
		if (TextUtils.isEmpty(fromActivity)) {
			_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = getIntent();
					// position indexes _listData, which after filtering is the filtered list, so
					// it matches the tapped row.
					intent.putExtra("LINKMAN", _listData.get(position));
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}
			});
		}

		// With text filtering on and a Filterable adapter, setFilterText in onQueryTextChange runs
		// MyAdapter's Filter.
		_listview.setTextFilterEnabled(true);
		_searchView = (SearchView) findViewById(R.id.search_view);
		_searchView.setIconifiedByDefault(false);
		_searchView.setOnQueryTextListener(this);
		_searchView.setSubmitButtonEnabled(false);

	}

	// Asks the contacts provider for every phone-number row, so a contact with two numbers yields
	// two rows; the projection order fixes the indexes read in onQueryComplete (1 name, 2 number,
	// 3 sort key, 4 contact ID and so on).
	private void init() {
		Uri uri = Phone.CONTENT_URI;
		String[] projection = { Phone._ID,

		Phone.DISPLAY_NAME,

		Phone.NUMBER,

		Phone.SORT_KEY_PRIMARY,

		Phone.CONTACT_ID,

		Phone.PHOTO_ID, Phone.LOOKUP_KEY };
		// 按照sort_key升序查詢
		asyncQueryHandler.startQuery(0, // 用来区别不同的查询
				null,// 一般为空
				uri,
				projection,
				null,
				null,
				"sort_key COLLATE LOCALIZED asc");
	}

	// Returns the checked contacts of the displayed list in display order; each lookup unboxes a
	// Boolean, relying on every displayed contact having an entry from initData.
	private ArrayList<LinkmanInfo> getLinkManInfos() {
		ArrayList<LinkmanInfo> linkmanInfos = new ArrayList<LinkmanInfo>();
		for (int i = 0; i < _listData.size(); i++) {
			if (myAdapter.getLinkmanInfoCheck().get(_listData.get(i))) {
				linkmanInfos.add(_listData.get(i));

			}
		}
		return linkmanInfos;
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the query; its result builds a new adapter and so resets all
		// checks.
		init();
	}
	
	// Called from setListAdapter once data arrives, to stop the spinner; the null check covers a
	// result that arrives before swipeRefreshLayout is assigned.
	private void setSwipeRefreshLoadedState() {
		if (null != swipeRefreshLayout) {
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setEnabled(true);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (TextUtils.isEmpty(newText)) {
			_listview.clearTextFilter();
		} else {
			_listview.setFilterText(newText);
		}
		// Returning false leaves the SearchView's default handling in place; submitting does
		// nothing extra.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	// Copies result into whatever list _listData currently refers to, drops the filter snapshot so
	// the next search sees the new data, and installs a fresh adapter.
	public void setListAdapter(ArrayList<LinkmanInfo> result) {
		findViewById(R.id.contacts_list_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.progress_bar).setVisibility(View.GONE);
		_listData.clear();
		_listData.addAll(result);
		_listDataBak = null;
		// A new adapter also resets map_NumberSelected to all unchecked.
		myAdapter = new MyAdapter(this);
		_listview.setAdapter(myAdapter);
		setSwipeRefreshLoadedState();
	}

	// Rows come from the outer _listData; getItem and getItemId both return the position itself
	// rather than the contact.
	class MyAdapter extends BaseAdapter implements Filterable {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
			map_NumberSelected = new HashMap<LinkmanInfo, Boolean>();
			initData();

		}

		private void initData() {
			for (int i = 0; i < _listData.size(); i++) {
				map_NumberSelected.put(_listData.get(i), false);
			}
		}

		@Override
		public int getCount() {
			return _listData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final LinkmanInfo linkmanInfo = (LinkmanInfo) _listData
					.get(position);
			ViewHolder viewHolder = null;
			// Recycled row views reuse their ViewHolder tag instead of repeating the findViewById
			// calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.com_complex_item_invitation, null);
				viewHolder.linkmanInfo_layout = (LinearLayout) convertView
						.findViewById(R.id.linkmanInfo_layout);
				viewHolder.tvLetter = (TextView) convertView
						.findViewById(R.id.catalog);
				viewHolder.tvUserName = (TextView) convertView
						.findViewById(R.id.userName);
				viewHolder.tvMobile = (TextView) convertView
						.findViewById(R.id.mobile);
				viewHolder.checked = (CheckBox) convertView
						.findViewById(R.id.checked);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 根据position获取汉字声母的ASCII码
			int section = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(linkmanInfo.getSortLetters());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
			viewHolder.tvUserName.setText(linkmanInfo.getName().trim()
					.toString());
			viewHolder.tvMobile.setText(linkmanInfo.getMobile().trim()
					.toString());
			// Checkboxes show whenever a caller name was given, including values other than the
			// two invite modes.
			if (!TextUtils.isEmpty(fromActivity)) {
				viewHolder.checked.setVisibility(View.VISIBLE);
			} else {
				viewHolder.checked.setVisibility(View.GONE);
			}
			// The listener is replaced before setChecked below, so restoring the stored state on a
			// recycled row writes to this row's contact and not to the one the view showed before.
			viewHolder.checked
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							map_NumberSelected.put(linkmanInfo, isChecked);
						}
					});
			// 这段代码的重要性就是在于它能够让滑动后的数据保持原样
			viewHolder.checked.setChecked(map_NumberSelected.get(linkmanInfo));
			return convertView;

		}

		/**
		 * 根据ListView的当前位置获取分类的首字母的Char ascii值
		 */
		public int getSectionForPosition(int position) {
			// Sort letters are one uppercase letter or "#", so for "B" this returns 66, the value
			// getPositionForSection compares against.
			return _listData.get(position).getSortLetters().charAt(0);
		}

		public HashMap<LinkmanInfo, Boolean> getLinkmanInfoCheck() {
			return map_NumberSelected;
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			// Linear scan from the top; because rows of one letter are sorted together, the first
			// match is the head of that letter's group, and with no match the result is -1.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = _listData.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public Filter getFilter() {
			// The Filter runs performFiltering off the main thread and publishResults on it.
			Filter filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// The reference is replaced, not copied; for an empty query this makes
					// _listData the snapshot list itself.
					_listData = (ArrayList<LinkmanInfo>) results.values;
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<LinkmanInfo> FilteredArrList = new ArrayList<LinkmanInfo>();

					// The snapshot is taken from whatever _listData held when filtering first ran
					// after the last load; setListAdapter clears _listDataBak, so after a refresh
					// filtering searches the current contact set.
					if (_listDataBak == null) {
						_listDataBak = new ArrayList<LinkmanInfo>(_listData);
					}

					// An empty query restores the whole snapshot.
					if (constraint == null || constraint.length() == 0) {
						results.count = _listDataBak.size();
						results.values = _listDataBak;
					} else {
						// The query is lowercased once; a contact matches if its name contains it,
						// its name's pinyin starts with it, or its number contains it. Example:
						// "zh" matches names whose pinyin starts with "zh", and "138" matches any
						// number containing 138.
						constraint = constraint.toString().toLowerCase();
						for (int i = 0; i < _listDataBak.size(); i++) {
							LinkmanInfo linkmanInfo = _listDataBak.get(i);
							String name = linkmanInfo.getName();
							String mobile = linkmanInfo.getMobile();
							if (name.indexOf(constraint.toString()) != -1
									|| characterParser.getSelling(name)
											.startsWith(constraint.toString())
									|| mobile.indexOf(constraint.toString()) != -1
									|| mobile.toLowerCase().indexOf(
											constraint.toString()) != -1) {
								FilteredArrList.add(linkmanInfo);
								// 根据a-z进行排序源数据
								Collections
										.sort(FilteredArrList, pinyinComparator);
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
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvUserName;
		TextView tvMobile;
		CheckBox checked;
		LinearLayout linkmanInfo_layout;
	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
			findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.contacts_list_layout).setVisibility(View.GONE);

		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor c) {

			contactIdMap = new HashMap<Integer, LinkmanInfo>();
			list = new ArrayList<LinkmanInfo>();

			// A null or empty cursor still reaches setListAdapter below with an empty list, which
			// hides the progress bar and stops the refresh spinner.
			if (c != null && (c.getCount() > 0)) {
				c.moveToFirst();
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					String name = c.getString(1);
					String phoneNumber = c.getString(2);
					String sortKey = c.getString(3);
					int contactId = c.getInt(4);
					Long photoId = c.getLong(5);
					String lookUpKey = c.getString(6);
					// Keeps only the first row per contact ID, so a contact with several numbers
					// appears once, with the number of its first row in sort-key order.
					if (!contactIdMap.containsKey(contactId)) {

						LinkmanInfo contactsInfo = new LinkmanInfo();
						contactsInfo.setName(name);

						contactsInfo.setMobile(Utils.trim(phoneNumber));

						// 汉字转换成拼音
						String pinyin = characterParser.getSelling(name);
						// An empty pinyin string, from a contact whose name converts to nothing,
						// goes under "#".
						String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1)
								.toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							// A pinyin such as "zhang" gives "Z"; one starting with a digit gives
							// e.g. "1", which fails the pattern and falls under "#".
							contactsInfo.setSortLetters(sortString.toUpperCase());
						} else {
							contactsInfo.setSortLetters("#");
						}
						list.add(contactsInfo);
						contactIdMap.put(contactId, contactsInfo);
					}
				}
				if (list.size() > 0) {
					// getPositionForSection and the headers in getView treat the first row of each
					// letter as the start of its group, so the list is put in pinyinComparator
					// order before display.
					Collections.sort(list, pinyinComparator);
				}
			}

			// 更新listView和Adapter
			setListAdapter(list);
			super.onQueryComplete(token, cookie, c);
			// The cursor is closed only after every row has been copied into LinkmanInfo objects.
			if (c != null) {
				c.close();
			}
		}

	}

	// Handles a server answer: a non-negative "code" inside "body" counts as success and shows a
	// toast; otherwise the body is passed to the alert.
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");

		}
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {

			if (!(jsonBody.get("content") instanceof JsonNull)) {

				JsonObject jsonContent = (JsonObject) jsonBody.get("content");

			}
			Toast.makeText(this, "邀请成功！", Toast.LENGTH_LONG).show();
		} else {
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

}
