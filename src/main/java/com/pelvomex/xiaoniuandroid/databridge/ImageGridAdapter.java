/*
 * Drives a picker grid of local images in which tapping a thumbnail toggles its selection.
 * Selected paths are kept in the public map, the count is kept in selectTotal, and each change
 * goes to the optional TextCallback. The combined count of Bimp.drr and this adapter's selections
 * is capped at nine. At the cap, taps can only deselect, and tapping an unselected image sends
 * message what 0 to the handler given at construction.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.ImageItem;
import com.pelvomex.xiaoniuandroid.utils.Bimp;
import com.pelvomex.xiaoniuandroid.utils.LoadLocalImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这个是用于进行图片显示的适配器，
 * 
 */
public class ImageGridAdapter extends BaseAdapter {

    final String TAG = getClass().getSimpleName();

    Activity act;
    List<ImageItem> dataList;
    /**
     * Selected full image paths, stored as both key and value. Entries are added and removed in
     * step with selectTotal.
     */
    public Map<String, String> map = new HashMap<String, String>();
    private TextCallback textcallback = null;
    /**
     * Counts only selections made through this adapter; images already in Bimp.drr are added to it
     * when checking the cap.
     */
    private int selectTotal = 0;
    private LoadLocalImageUtil loadLocalImageUtil;

    private Handler mHandler;

    public ImageGridAdapter(Activity act, List<ImageItem> dataList,
	    Handler mHandler) {
	this.loadLocalImageUtil = LoadLocalImageUtil.getInstance();

	this.act = act;
	this.dataList = dataList;
	this.mHandler = mHandler;
    }

    public interface TextCallback {
	public void onListen(int count);
    }

    public void setTextCallback(TextCallback listener) {
	textcallback = listener;
    }

    @Override
    public int getCount() {
	return (null == dataList) ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
	return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder = new ViewHolder(act, parent,
		R.layout.item_image_grid, position);

	final ImageItem item = dataList.get(position);

	final ImageView iv = viewHolder.getView(R.id.image);
	final ImageView selected = viewHolder.getView(R.id.isselected);
	final TextView text = viewHolder.getView(R.id.item_image_grid_text);

	// Selection state lives on the ImageItem, so the marker and text background are redrawn from
	// it on every bind.
	if (item.isSelected) {
	    selected.setImageResource(R.drawable.icon_data_select);
	    text.setBackgroundResource(R.drawable.bgd_relatly_line);
	} else {
	    selected.setImageResource(-1);
	    text.setBackgroundColor(0x00000000);
	}

	loadLocalImageUtil.displayFromSDCard(item.thumbnailPath, iv);

	iv.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {

		// The thumbnail shows thumbnailPath, but the map records the full imagePath.
		String path = dataList.get(position).imagePath;

		// For example, with 7 images in Bimp.drr and 1 selected here, 8 is below 9 and one more
		// selection is allowed, which makes 9. After that only the branch below runs.
		if (Bimp.drr.size() + selectTotal < 9) {
		    item.isSelected = !item.isSelected;
		    if (item.isSelected) {
			selected.setImageResource(R.drawable.icon_data_select);
			text.setBackgroundResource(R.drawable.bgd_relatly_line);
			selectTotal++;
			if (textcallback != null)
			    textcallback.onListen(selectTotal);
			map.put(path, path);
		    } else if (!item.isSelected) {
			selected.setImageResource(-1);
			text.setBackgroundColor(0x00000000);
			selectTotal--;
			if (textcallback != null)
			    textcallback.onListen(selectTotal);
			map.remove(path);
		    }
		} else if ((Bimp.drr.size() + selectTotal) >= 9) {

		    // At the cap a selected image can still be deselected, which lowers the count and
		    // reopens selection. An unselected image stays unselected, and the handler is notified
		    // instead.
		    if (item.isSelected) {
			item.isSelected = !item.isSelected;
			selected.setImageResource(-1);
			text.setBackgroundColor(0x00000000);
			selectTotal--;
			if (textcallback != null)
			    textcallback.onListen(selectTotal);
			map.remove(path);
		    } else {
			Message message = Message.obtain(mHandler, 0);
			message.sendToTarget();
		    }

		}

	    }
	});

	return viewHolder.getConvertView();
    }

}
