/*
 * Builds the rows of a contact search list from ListItemInfo entries, caching each row's three
 * child views in a ViewHolder stored as the row's tag. Every row shows the item's value and
 * description; the item type only chooses the avatar drawable.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.ListItemInfo;

import java.util.List;

public class SearchContactAdapter extends ArrayAdapter<ListItemInfo> {
    private int res;
    /**
     * Same list object handed to ArrayAdapter; getView reads positions from it directly.
     */
    private List<ListItemInfo> litemItemList;
    private LayoutInflater layoutInflater;

    public SearchContactAdapter(Context context, int resource, List<ListItemInfo> objects) {
        super(context, resource, objects);
        res = resource;
        litemItemList = objects;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // from its tag, so lookups are not repeated on every scroll.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.com_add_friend_item,
                    null);
            viewHolder.itemTv = (TextView) convertView
                    .findViewById(R.id.itemTv);
            viewHolder.itemDescTv = (TextView) convertView
                    .findViewById(R.id.itemDescTv);
            viewHolder.avatar = (ImageView) convertView
                    .findViewById(R.id.avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position is expected to be below getCount(), which reads the same list through
        // ArrayAdapter.
        ListItemInfo listItemInfo = litemItemList.get(position);

        // Comparisons call equals on the item type, so a null type throws NullPointerException
        // here.
        String itemType = listItemInfo.getItemType();
        if (itemType.equals("item_paisan")) {
            viewHolder.itemTv.setText(listItemInfo.getItemValue());
            viewHolder.itemDescTv.setText(listItemInfo.getItemDesc());
            viewHolder.avatar
                    .setImageResource(R.drawable.colleague);
        } else if (itemType.equals("item_trade_purview")) {
            viewHolder.itemTv.setText(listItemInfo.getItemValue());
            viewHolder.itemDescTv.setText(listItemInfo.getItemDesc());
            viewHolder.avatar
                    .setImageResource(R.drawable.paisan);
        } else if (itemType.equals("item_sacn_code")) {
            viewHolder.itemTv.setText(listItemInfo.getItemValue());
            viewHolder.itemDescTv.setText(listItemInfo.getItemDesc());
            viewHolder.avatar
                    .setImageResource(R.drawable.business);
        } else {
            viewHolder.itemTv.setText(listItemInfo.getItemValue());
            viewHolder.itemDescTv.setText(listItemInfo.getItemDesc());
            viewHolder.avatar
                    .setImageResource(R.drawable.paisan);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView itemTv;
        TextView itemDescTv;
        ImageView avatar;
    }

    /**
     * Both overrides only delegate to ArrayAdapter, giving the same results as not overriding.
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
