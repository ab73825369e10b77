/*
 * Shows the device's contacts that have a phone number as a letter-indexed, searchable list and,
 * outside invitation mode, returns the tapped contact to the caller. onCreate starts
 * LoadContactDataTask, which runs getContactData off the main thread, sorts the result with
 * PinyinComparator and hands it to setListAdapter, which builds MyAdapter over the shared
 * _listData field. Search text becomes the ListView filter text, which drives MyAdapter's Filter;
 * that filter replaces _listData with the matching subset. The side bar and the item click handler
 * both read _listData, so they always work on whichever list is currently shown.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.AddressInfo;
import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;
import com.pelvomex.xiaoniuandroid.utils.CharacterParser;
import com.pelvomex.xiaoniuandroid.utils.PinyinComparator;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.view.SingleChoiceItem;
import com.pelvomex.xiaoniuandroid.widgets.SideBar;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 通讯录列表
 */
@SuppressLint("NewApi")
public class LinkmanActivity extends NiuBaseActivity implements SearchView.OnQueryTextListener
{
    private ListView _listview = null;
    private SideBar sideBar = null;
    private TextView dialog = null;
    private SearchView _searchView = null;
    /**
     * The list currently shown: the full sorted contact list after loading, or the subset most
     * recently published by the filter.
     */
    private ArrayList<LinkmanInfo> _listData = null;
    /**
     * Snapshot of the full list, taken the first time the filter runs, so every later search scans
     * all contacts rather than the previous result.
     */
    private ArrayList<LinkmanInfo> _listDataBak = null;
    private LoadContactDataTask loadContactDataTask = null;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private MyAdapter myAdapter = null;
    /**
     * Read from the "INVITATION" intent extra; in that mode the OK button is shown and tapping a
     * row returns nothing.
     */
    private boolean isInvitation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkman);
        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText(getTitle());
        View btn_back_activity = findViewById(R.id.btn_back_activity);
        btn_back_activity.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leaving by the back button always reports RESULT_CANCELED, so the caller gets no
                // LINKMAN extra.
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        // A missing extra defaults to false, which gives the normal pick-one-contact mode.
        isInvitation = getIntent().getBooleanExtra("INVITATION", false);
        if (isInvitation)
        {
            findViewById(R.id.btn_ok_activity).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.btn_ok_activity).setVisibility(View.GONE);
        }

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // Loading starts before the list and side bar are looked up; the adapter is only attached
        // later, in onPostExecute on the main thread.
        doLoadContactDataTask();

        _listview = (ListView) findViewById(R.id.listView);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {

            @Override
            public void onTouchingLetterChanged(String s)
            {
                // 该字母首次出现的位置
                int position = myAdapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no contact has that letter; the selection
                // is then left where it was.
                if (position != -1)
                {
                    _listview.setSelection(position);
                }

            }
        });

        if (!isInvitation)
        {
            // Only registered outside invitation mode, so in invitation mode tapping a row does
            // nothing here.
            _listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The chosen contact goes into the intent that started this activity and comes
                    // back under "LINKMAN". Because the filter replaces _listData, the position
                    // refers to the filtered list the user is looking at.
                    Intent intent = getIntent();
                    intent.putExtra("LINKMAN", (Serializable) _listData.get(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            });
        }
        // Text filtering is enabled so that setFilterText in onQueryTextChange reaches the
        // Filterable adapter.
        _listview.setTextFilterEnabled(true);
        _searchView = (SearchView) findViewById(R.id.search_view);
        _searchView.setIconifiedByDefault(false);
        _searchView.setOnQueryTextListener(this);
        _searchView.setSubmitButtonEnabled(false);
    }

    /**
     * Builds one LinkmanInfo for each contact whose HAS_PHONE_NUMBER column is "1". For each
     * contact it runs three more queries, for phone, postal address and organization rows, and
     * reads the city code from the application database. Contacts without a number are skipped,
     * and a null contacts cursor yields an empty list.
     */
    private ArrayList<LinkmanInfo> getContactData()
    {
        ArrayList<LinkmanInfo> contactList = new ArrayList<LinkmanInfo>();

        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                String strHasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (strHasNumber.equalsIgnoreCase("1"))
                {
                    String strName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    long lContactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    Long lPhotoID = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));

                    // The decoded photo bitmap is not stored in the LinkmanInfo.
                    if (lPhotoID > 0)
                    {
                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, lContactId);
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
                        BitmapFactory.decodeStream(input);
                    }
                    else
                    {
                        BitmapFactory.decodeResource(getResources(), R.drawable.header_none);
                    }

                    String strMobile = null;
                    Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + Long.toString(lContactId), null, null);
                    // Numbers are read in cursor order until one passes Utils.isMobilePhoneNumber.
                    // If none passes, the last number read is kept; if the contact has no phone
                    // rows, strMobile stays null.
                    while (phoneCursor.moveToNext())
                    {
                        strMobile = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (Utils.isMobilePhoneNumber(strMobile))
                            break;
                    }
                    phoneCursor.close();

                    String strCity = null;
                    String strAddress = null;

                    Cursor postalCursor = getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + Long.toString(lContactId),
                            null, null);
                    // With several postal rows, the city and street of the last row win.
                    while (postalCursor.moveToNext())
                    {
                        postalCursor.getString(postalCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
                        strCity = postalCursor.getString(postalCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                        strAddress = postalCursor.getString(postalCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                    }
                    postalCursor.close();

                    String strCompanyName = null;
                    Cursor organizationCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = " + Long.toString(lContactId) + " AND "
                            + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'", null, null);
                    // The MIMETYPE clause restricts the generic Data table to organization rows;
                    // with several, the last company read is kept.
                    while (organizationCursor.moveToNext())
                    {
                        strCompanyName = organizationCursor.getString(organizationCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                    }
                    organizationCursor.close();

                    LinkmanInfo info = new LinkmanInfo();
                    AddressInfo addressInfo = new AddressInfo();

                    NiuApplication app = (NiuApplication) getApplication();
                    // City code, name and short name are set only when the database returns a
                    // non-empty id for the city. Otherwise those fields stay unset, but the street
                    // is still stored.
                    String cityId = app.mDatabaseHelper.getDictIDByCity(strCity);
                    if (cityId != null && cityId.length() > 0)
                    {
                        addressInfo.setCityCode(cityId);
                        addressInfo.setCityName(strCity);
                        addressInfo.setCityShortName(strCity);
                    }
                    addressInfo.setAddress(strAddress);

                    info.setName(strName);
                    info.setMobile(strMobile);
                    info.setCompanyName(strCompanyName);
                    info.setAddressInfo(addressInfo);

                    // A null or empty display name gives an empty spelling, which the next line
                    // sends to "#".
                    String pinyin = TextUtils.isEmpty(strName) ? "" : characterParser.getSelling(strName);
                    // The first pinyin character, upper-cased, becomes the section letter; names
                    // starting with anything but A to Z go under "#". An empty spelling goes
                    // under "#" as well.
                    String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]"))
                    {
                        info.setSortLetters(sortString.toUpperCase());
                    }
                    else
                    {
                        info.setSortLetters("#");
                    }

                    contactList.add(info);
                }
            }
            cursor.close();
        }

        return contactList;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // An empty query removes the filter, and the Filter then publishes the full snapshot
        // again.
        if (TextUtils.isEmpty(newText))
        {
            _listview.clearTextFilter();
        }
        else
        {
            _listview.setFilterText(newText);
        }
        // Returning false lets SearchView also apply its default handling of the text change.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        return false;
    }

    /**
     * Shows the progress bar while loading, builds the list in the background, then sorts it and
     * installs it on the main thread.
     */
    public class LoadContactDataTask extends android.os.AsyncTask<Void, Void, ArrayList<LinkmanInfo>>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.contacts_list_layout).setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<LinkmanInfo> doInBackground(Void... params)
        {
            // Runs on a worker thread, so all the content-provider and database queries stay off
            // the UI thread.
            return getContactData();
        }

        @Override
        protected void onPostExecute(ArrayList<LinkmanInfo> result)
        {
            super.onPostExecute(result);
            // On null, a timeout message is shown and the list layout stays hidden with the
            // progress bar visible.
            if (result == null)
            {
                Toast.makeText(LinkmanActivity.this, getResources().getString(R.string.desc_net_outtime), Toast.LENGTH_LONG).show();
                cancel(true);
            }
            else
            {
                // 根据a-z进行排序源数据
                Collections.sort(result, pinyinComparator);
                setListAdapter(result);
            }
        }
    }

    /**
     * Any running load is cancelled first, so at most one load task delivers results. Both
     * branches end by starting a new task.
     */
    public void doLoadContactDataTask()
    {
        if (loadContactDataTask != null)
        {
            loadContactDataTask.cancel(true);
            loadContactDataTask = new LoadContactDataTask();
            loadContactDataTask.execute();
        }
        else
        {
            loadContactDataTask = new LoadContactDataTask();
            loadContactDataTask.execute();
        }
    }

    public void setListAdapter(ArrayList<LinkmanInfo> result)
    {
        // Reverses the visibility set in onPreExecute, showing the list and hiding the progress
        // bar.
        findViewById(R.id.contacts_list_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.progress_bar).setVisibility(View.GONE);

        _listData = result;
        // A new adapter is created on each load; it reads _listData directly rather than keeping
        // its own copy.
        myAdapter = new MyAdapter(this);

        _listview.setAdapter(myAdapter);
    }

    class MyAdapter extends BaseAdapter implements Filterable
    {
        private Context context;

        public MyAdapter(Context ctx)
        {
            context = ctx;
        }

        @Override
        public int getCount()
        {
            return _listData.size();
        }

        @Override
        public Object getItem(int index)
        {
            // Returns the position itself, not the LinkmanInfo; callers read _listData directly to
            // get the contact.
            return index;
        }

        @Override
        public long getItemId(int index)
        {
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row view is built on every call, and convertView is never reused.
            SingleChoiceItem item = new SingleChoiceItem(context, null);
            LinkmanInfo li = _listData.get(position);
            item.setContents(li.getName());
            item.setExtContentPhoneNumber(li.getMobile());
            // Only the last row hides its line, for example row 9 of a 10-item list.
            if (position + 1 == _listData.size()) // 最后一个
            {
                item.setLineVisibility(View.GONE);
            }

            return item;
        }

        /**
         * 根据分类首字母的Char ascii值获取其第一次出现的位置
         */
        public int getPositionForSection(int section)
        {
            // Linear scan over the list currently shown, so after filtering the position refers to
            // the filtered rows.
            for (int i = 0; i < getCount(); i++)
            {
                String sortStr = _listData.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                // The section arrives as a char promoted to int, so touching "B" passes 66 and
                // matches the first row whose sort letter is 'B'.
                if (firstChar == section)
                {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public Filter getFilter()
        {
            // Filter runs performFiltering on a worker thread and publishResults on the UI thread,
            // so _listData is only replaced on the UI thread.
            Filter filter = new Filter()
            {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {

                    // Replacing the shared list changes what getCount, getView, the side bar and
                    // the click handler all see.
                    _listData = (ArrayList<LinkmanInfo>) results.values; // has
                    // the
                    // filtered
                    // values
                    notifyDataSetChanged(); // notifies the data with new
                    // filtered values

                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    FilterResults Filter_Results = new FilterResults(); // Holds
                    // the
                    // results
                    // of
                    // a
                    // filtering
                    // operation
                    // in
                    // values
                    ArrayList<LinkmanInfo> FilteredArrList = new ArrayList<LinkmanInfo>();

                    // Copied only once, from whatever _listData holds at the first search, which
                    // is the full loaded list.
                    if (_listDataBak == null)
                    {
                        _listDataBak = new ArrayList<LinkmanInfo>(_listData);
                    }

                    // An empty query restores the full snapshot itself, not a copy.
                    if (constraint == null || constraint.length() == 0)
                    {
                        Filter_Results.count = _listDataBak.size();
                        Filter_Results.values = _listDataBak;

                    }
                    else
                    {

                        // The query is lowercased once, so typed "ZH" and "zh" both match a
                        // spelling that starts with "zh".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < _listDataBak.size(); i++)
                        {
                            LinkmanInfo data = _listDataBak.get(i);
                            String name = data.getName();
                            // A contact matches if its name contains the query, or if its pinyin
                            // spelling starts with it. For example, "zh" finds a name whose
                            // spelling begins with "zh", and a Chinese character finds every name
                            // that contains it.
                            if (name.indexOf(constraint.toString()) != -1 || characterParser.getSelling(name).startsWith(constraint.toString()))
                            {
                                FilteredArrList.add(data);
                                // The result is sorted again after each add, so the published
                                // subset stays in pinyin order for the side bar.
                                Collections.sort(FilteredArrList, pinyinComparator);
                            }
                        }
                        // following two lines is very important
                        // as publish result can only take FilterResults
                        Filter_Results.count = FilteredArrList.size();
                        Filter_Results.values = FilteredArrList;
                    }

                    return Filter_Results;
                }

            };

            return filter;
        }

    }

}
