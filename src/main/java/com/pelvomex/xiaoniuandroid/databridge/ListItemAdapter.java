/*
 * Binds ListItemInfo rows that mix fixed menu entries with user entries. The types item_paisan,
 * item_trade_purview and item_sacn_code each get a bundled drawable. Any other type loads its
 * avatar from a URL, and when isShowDetailImg is true it shows either an add button or an added
 * label. Which one depends on whether the item ID is already a key in the chat helper's contact
 * list. The add button opens AddContactVerifyActivity for that user, and rows are recycled through
 * a ViewHolder tag.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.AddContactVerifyActivity;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.ListItemInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;

import java.util.List;

public class ListItemAdapter extends ArrayAdapter<ListItemInfo> {
    /**
     * Layout id given to the constructor. Every row is inflated from it, so it must contain all
     * six ids looked up in getView.
     */
    private int res;
    private Context mContext;
    /**
     * The same list passed to ArrayAdapter. getView reads rows from it directly, while getCount
     * and getItem go through the superclass.
     */
    private List<ListItemInfo> litemItemList;
    private LayoutInflater layoutInflater;

    public ListItemAdapter(Context context, int resource,
	    List<ListItemInfo> objects) {
	super(context, resource, objects);
	res = resource;
	mContext = context;
 	litemItemList = objects;
	layoutInflater = LayoutInflater.from(context);
    }

    protected ImageLoader _imageLoader = ImageLoader.getInstance();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	final ViewHolder viewHolder;
	// Only new rows are inflated and looked up; recycled rows reuse the holder in their tag.
	if (convertView == null) {
	    viewHolder = new ViewHolder();
	    convertView = layoutInflater.inflate(res, null);
	    viewHolder.itemTv = (TextView) convertView.findViewById(R.id.itemTv);
	    viewHolder.itemDescTv = (TextView) convertView
		    .findViewById(R.id.itemDescTv);
	    viewHolder.avatar = (ImageView) convertView
		    .findViewById(R.id.avatar);
	    viewHolder.operationIcon = (ImageView) convertView
		    .findViewById(R.id.operationIcon);
	    viewHolder.agreeBtn = (Button) convertView.findViewById(R.id.agreeBtn);
	    viewHolder.added_tv = (TextView) convertView.findViewById(R.id.added_tv);
	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}

	// itemType is compared with equals below, so it must not be null.
	final ListItemInfo listItemInfo = litemItemList.get(position);
	String itemType = listItemInfo.getItemType();



	// With the detail flag off, the operation icon shows and both contact controls are hidden.
	// With it on, only the last branch sets their visibility.
	if (!listItemInfo.isShowDetailImg()) {
	    viewHolder.operationIcon.setVisibility(View.VISIBLE);
	    viewHolder.agreeBtn.setVisibility(View.GONE);
	    viewHolder.added_tv.setVisibility(View.GONE);
	}

	if (itemType.equals("item_paisan")) {
	    viewHolder.itemTv.setText(listItemInfo.getItemValue());
	    viewHolder.itemDescTv.setText(listItemInfo.getItemDesc());
	    viewHolder.avatar.setImageResource(R.drawable.paisan);
	} else if (itemType.equals("item_trade_purview")) {
	    viewHolder.itemTv.setText(listItemInfo.getItemValue());
	    viewHolder.itemDescTv.setText(listItemInfo.getItemDesc());
	    viewHolder.avatar.setImageResource(R.drawable.business);
	} else if (itemType.equals("item_sacn_code")) {
	    viewHolder.itemTv.setText(listItemInfo.getItemValue());
	    viewHolder.itemDescTv.setText(listItemInfo.getItemDesc());
	    viewHolder.avatar.setImageResource(R.drawable.scan);
	} else {
	    // An empty URI or a failed load shows header_none in the avatar slot.
	    DisplayImageOptions options = new DisplayImageOptions.Builder()
		    .showImageForEmptyUri(R.drawable.header_none) // resource或drawable
		    .showImageOnFail(R.drawable.header_none) // resource或drawable
		    .build();
	    _imageLoader.displayImage(listItemInfo.getItemImgUrl(),
		    viewHolder.avatar, options);
	    viewHolder.itemTv.setText(listItemInfo.getItemValue());
	    viewHolder.itemDescTv.setText(listItemInfo.getItemDesc());

		if(listItemInfo.isShowDetailImg()) {
			// The ID is lowercased before the lookup, so an ID of AbC is checked as abc and
			// matches only a lowercase key.
			boolean isOne = ((NiuHXSDKHelper)HXSDKHelper.getInstance()).getContactList().containsKey(listItemInfo.getItemID().toLowerCase());
			if (!isOne) {
				viewHolder.agreeBtn.setVisibility(View.VISIBLE);
				viewHolder.added_tv.setVisibility(View.GONE);
			} else {
				viewHolder.agreeBtn.setVisibility(View.GONE);
				viewHolder.added_tv.setVisibility(View.VISIBLE);
			}
		}

	    // A new listener capturing this row's listItemInfo is set on each bind of this branch. It
	    // replaces any listener left on the button by an earlier bind of the same view.
	    viewHolder.agreeBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtils.printLog(ListItemAdapter.class, "点击的用户ID:"+listItemInfo.getItemID()+";用户名："+listItemInfo.getItemValue());
			// The verify screen receives a UserInfo built from the row's value and ID under the
			// extra key UserInfo.
			Intent intent=new Intent(mContext,AddContactVerifyActivity.class);
			UserInfo contact=new UserInfo();
			contact.setUserName(listItemInfo.getItemValue());
			contact.setUserID(listItemInfo.getItemID());
			intent.putExtra("UserInfo", contact);
			mContext.startActivity(intent);
		}
	    });
	}
	return convertView;
    }

    private static class ViewHolder {
	TextView itemTv;
	TextView itemDescTv;
	ImageView avatar;
	ImageView operationIcon;
	Button agreeBtn;
	TextView added_tv;
    }

    /**
     * getItem and getCount both delegate to ArrayAdapter, which works on the list given to the
     * constructor.
     */
    @Override
    public ListItemInfo getItem(int position) {
	return super.getItem(position);
    }

    @Override
    public int getCount() {
	return super.getCount();
    }

}
