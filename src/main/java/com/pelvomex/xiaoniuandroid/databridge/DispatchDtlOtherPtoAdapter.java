/*
 * Supplies photo rows for a dispatch detail view. Each row inflates a NiuImageItem once and keeps
 * it in a ViewHolder tag so it can be reused. The photo URL is loaded through the shared Universal
 * Image Loader instance, and the row then gets a caption. The caption depends on the dispatch
 * status given at construction: two specific status codes take it from ViewUtils.showPhotoType on
 * the photo's business type, and any other status numbers the photos. refresh swaps in a new list
 * and redraws.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.DispatchInfo2;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;

import java.util.ArrayList;
import java.util.List;

public class DispatchDtlOtherPtoAdapter extends BaseAdapter {
    private Context context;
    private List<DispatchInfo2.ArrOtherPhotoInfo> arrOtherPhotoInfo;
    /**
     * Trimmed and compared without case in every getView call, so it must not be null.
     */
    private String dispatchStatus;
    public ArrayList<String> IMAGES = new ArrayList<String>();
    protected ImageLoader _imageLoader = ImageLoader.getInstance();

    public DispatchDtlOtherPtoAdapter(Context context,
	    List<DispatchInfo2.ArrOtherPhotoInfo> arrOtherPhotoInfo, String dispatchStatus) {
	this.context = context;
	this.arrOtherPhotoInfo = arrOtherPhotoInfo;
	this.dispatchStatus = dispatchStatus;
    }

    @Override
    public int getCount() {
	return arrOtherPhotoInfo.size();
    }

    @Override
    public DispatchInfo2.ArrOtherPhotoInfo getItem(int position) {
	return arrOtherPhotoInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	// A recycled row already carries its holder in its tag, so inflation and findViewById run only
	// for new rows.
	if (convertView == null) {
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.item_dispatch_photo, parent, false);
	    holder = new ViewHolder();
	    holder.otherPhoto = (NiuImageItem) convertView
		    .findViewById(R.id.Photo);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}

	// The image is set on every bind, recycled rows included, so a reused view is pointed at this
	// item's URL; the loader fetches it asynchronously.
	_imageLoader.displayImage(arrOtherPhotoInfo.get(position)
		.getOtherPhotoUrl(), holder.otherPhoto.getImageView());

	// For any other status the caption is the arrOtherPhoto string plus a one-based number. The
	// parentheses force numeric addition before concatenation, so a FileSeqNo of 0 shows as 1
	// rather than 01.
	if (dispatchStatus.trim().equalsIgnoreCase("1141030")
		|| dispatchStatus.trim().equalsIgnoreCase("1141060"))
	    holder.otherPhoto.setDesc(ViewUtils.showPhotoType(context, arrOtherPhotoInfo.get(position)
		    .getBizType()));
	else
	    holder.otherPhoto.setDesc(context.getResources().getString(
		    R.string.arrOtherPhoto) + (arrOtherPhotoInfo.get(position).getFileSeqNo()+1));

	return convertView;
    }

    // 重绘数据源
    public void refresh(List<DispatchInfo2.ArrOtherPhotoInfo> arrOtherPhotoInfo) {
	// The new list replaces the old reference, and notifyDataSetChanged makes the attached view
	// call getCount and getView again against it.
	this.arrOtherPhotoInfo = arrOtherPhotoInfo;
	this.notifyDataSetChanged();
    }

    private static class ViewHolder {
	NiuImageItem otherPhoto;
    }

}
