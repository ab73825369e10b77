/*
 * Shows contacts grouped by each user's header letter and supports name search through its own
 * filter. The adapter keeps the list it displays, userList, and a full snapshot, copyUserList.
 * Filtering rewrites userList in place, while any outside notifyDataSetChanged takes a new
 * snapshot and drops the cached filter, so the next search starts from current data. A search
 * matches the display name or its spelled form from the character parser and skips the fixed entry
 * rows. Result counts go back to the contacts fragment for its footer and empty view.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.util.EMLog;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.fragment.ContactsFragment;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.utils.CharacterParser;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;
import com.pelvomex.xiaoniuandroid.view.EmptyLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 实现联系人的Adapter，可用于搜索时数据刷新的显示。
 *
 */
public class ContactsAdapter extends ArrayAdapter<User> {
    private static final String TAG = "ContactsAdapter";

    /**
     * The same list is passed to the ArrayAdapter superclass, so the filter's in-place changes are
     * what getCount and getItem return.
     */
    private List<User> userList;
    /**
     * Full contents as of the last outside refresh; an empty search restores the displayed list
     * from this copy.
     */
    private List<User> copyUserList;
    private LayoutInflater layoutInflater;
    private Filter myFilter;
    private int res;
    private Context _context;
    private List<String> list;
    private ContactsFragment contactsFragment;
    private boolean hasHeadView;
    private CharacterParser characterParser;
    public Map<String, Boolean> checkedMap;
    private EmptyLayout mErrorLayout;

    @SuppressWarnings("unchecked")
    public ContactsAdapter(Context context, ContactsFragment contactsFragment, int resource,
                           List<User> objects,EmptyLayout mErrorLayout) {
        super(context, resource, objects);
        res = resource;
        this.userList = objects;
        this.mErrorLayout = mErrorLayout;
        this.hasHeadView = hasHeadView; // 是否有头布局
        _context = context;
        this.contactsFragment = contactsFragment;
        copyUserList = new ArrayList<User>();
        copyUserList.addAll(objects);
        layoutInflater = LayoutInflater.from(context);
        characterParser = CharacterParser.getInstance();
    }

    public List<User> getData() {
        return userList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(res, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.unreadMsgView = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.nameTextview = (TextView) convertView.findViewById(R.id.name);
            holder.tvHeader = (TextView) convertView.findViewById(R.id.header);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_cb);
            holder.tvBottom = (TextView) convertView.findViewById(R.id.contacts_count_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = getItem(position);

        if (user == null) {
            LogUtils.printLog(ContactsAdapter.class, "ContactAdapter",
                    position + "");
        }

        user.getUsername();

        // 获取分组首字母
        final String header = user.getHeader();
        String avater = user.getAvatar();
        // 仅在分组的第一项显示首字母
        if (position == 0 || header != null
                && !header.equals(getItem(position - 1).getHeader())) {
            // With headers A, A, B the letter shows on rows 0 and 2; an empty header, or a null
            // header past row 0, hides it.
            if (TextUtils.isEmpty(header)) {
                holder.tvHeader.setVisibility(View.GONE);
            } else {
                holder.tvHeader.setVisibility(View.VISIBLE);
                holder.tvHeader.setText(header);
            }
        } else {
            holder.tvHeader.setVisibility(View.GONE);
        }

        // 设置昵称
        holder.nameTextview.setText(user.getNiuName());
        UserUtils.setUserAvaterUrl(getContext(), avater, holder.avatar);
        // The unread badge may be absent from the layout; when present it is hidden for every
        // contact.
        if (holder.unreadMsgView != null) {
            holder.unreadMsgView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Returns the first index whose header starts with the given letter, compared in upper case,
     * so section 'B' matches a header "b"; returns -1 when nothing matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = userList.get(i).getHeader();
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public User getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView unreadMsgView;
        TextView nameTextview;
        TextView tvHeader;
        CheckBox checkBox;
        TextView tvBottom;

    }

    @Override
    public Filter getFilter() {
        // The filter is built on first use after each data refresh, so the source list it
        // searches follows the current list. The special entry rows listed below are left out
        // of searches.
        if (myFilter == null) {
            // The search source leaves out users whose username is one of these five fixed item
            // keys.
            List<User> contactsList = new ArrayList<User>();
            for (User user : userList) {
                if (!(user.getUsername().equals("item_new _friends"))
                        && !(user.getUsername().equals("item_colleague"))
                        && !(user.getUsername().equals("item_paisan"))
                        && !(user.getUsername().equals("item_trade_purview"))
                        && !(user.getUsername().equals("item_groups"))
                        ) {
                    contactsList.add(user);
                }
            }
            myFilter = new MyFilter(contactsList);
        }
        return myFilter;
    }

    /**
     * True only while publishResults notifies, so that notifyDataSetChanged does not take the
     * filtered list as the new snapshot.
     */
    private boolean notiyfyByFilter;

    private class MyFilter extends Filter {
        List<User> mOriginalList = null;

        public MyFilter(List<User> myList) {
            this.mOriginalList = myList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // A null source is treated as empty, so any non-empty query then finds nothing.
            if (mOriginalList == null) {
                mOriginalList = new ArrayList<User>();
            }
            EMLog.d(TAG, "contacts original size: " + mOriginalList.size());
            EMLog.d(TAG, "contacts copy size: " + copyUserList.size());

            // An empty or null query returns the full snapshot, which also holds the fixed entry
            // rows that searches leave out.
            if (prefix == null || prefix.length() == 0) {
                results.values = copyUserList;
                results.count = copyUserList.size();
            } else {
                // The query is lowercased; the display name must contain it anywhere, while the
                // spelled form must start with it.
                String prefixString = prefix.toString().toLowerCase();
                EMLog.d(TAG, "prefixString: " + prefixString);

                final int count = mOriginalList.size();
                final ArrayList<User> newValues = new ArrayList<User>();

                for (int i = 0; i < count; i++) {
                    final User user = mOriginalList.get(i);
                    String username = user.getNiuName();

                    // First match against the whole ,non-splitted value
                    if ((!TextUtils.isEmpty(username) && username.indexOf(prefixString.toString())
                            != -1) || characterParser.getSelling(username).startsWith(prefixString.toString())) {
                    	newValues.add(user);
                    	
                    	// After each added match the list is sorted by header: "@" goes before all
                    	// others, "#" after all others, the rest in string order; the sort is
                    	// stable, so equal headers keep their list order.
                    	Collections.sort(newValues, new Comparator<User>(){
                    		@Override
                    		public int compare(User l1, User l2) {
                    			if(l1.getHeader().equals(l2.getHeader())){
                    				return 0;
                    			}
                    			if(l1.getHeader().equals("@") || l2.getHeader().equals("#")){
                    				return -1;
                    			}else if(l1.getHeader().equals("#") || l2.getHeader().equals("@")){
                    				return 1;
                    			}else{
                    				return l1.getHeader().compareTo(l2.getHeader());
                    			}
                    		}
                    	});
                        
                    }

                }
                results.values = newValues;
                results.count = newValues.size();
            }

            EMLog.d(TAG, "contacts filter results size: " + results.count);
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list is cleared and refilled with the results, so the view reads them
            // directly.
            userList.clear();
            userList.addAll((List<User>) results.values);
            EMLog.d(TAG, "publish contacts filter results size: " + results.count + ">>>"
                    + userList.size());

            // With no matches, resultSize becomes 0, the fragment hides its empty layout and
            // footer, and the view is invalidated instead of refreshed.
            if (results.count == 0) {
                resultSize = 0;
                contactsFragment.hideEmptyLayout();
                contactsFragment.hideFooterData();
            }

            if (results.count > 0) {
                // The flag wraps the notify so that this filtered list is not copied back into the
                // snapshot.
                notiyfyByFilter = true;
                notifyDataSetChanged();
                notiyfyByFilter = false;
                contactsFragment.changeFooterData(results.count);
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    public int getUserListCount() {
        return userList.size();
    }

    /**
     * Starts at -1 and is set to 0 when a search finds no contacts.
     */
    private int resultSize = -1;

    public int getResultSize() {
        return resultSize;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // An outside refresh copies the current list into the snapshot and clears the filter, so
        // getFilter rebuilds its source from the new data.
        if (!notiyfyByFilter) {
            copyUserList.clear();
            copyUserList.addAll(userList);
            myFilter = null;
        }

    }


}
