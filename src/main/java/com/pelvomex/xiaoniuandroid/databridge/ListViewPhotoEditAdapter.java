/*
 * Builds one row per photo slot on the dispatch-processing screen, reading each slot from a string
 * map with the keys "ismust", "image_name" and "image_path". Each call inflates a new layout and
 * creates a NiuImager tied to the host DispatchProcessActivity. Tapping the image or its operation
 * icon stores the row position on the activity and then opens the watermark image menu. A long
 * press shows the local file, and the delete icon drops the entry. The context must be a
 * DispatchProcessActivity, because the constructor of NiuImager and every handler cast it to that
 * type.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.DispatchProcessActivity;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewPhotoEditAdapter extends CommonListAdapter
{
	/**
	 * When true, the watermark menu flag depends on the "Q040130" authorization. The two-argument
	 * constructor leaves it false.
	 */
	private boolean _fromSign;
	public ListViewPhotoEditAdapter(Context cx, ArrayList<?> dataList, boolean fromSign)
	{
		super(cx, dataList);
		_fromSign = fromSign;
	}
	
	public ListViewPhotoEditAdapter(Context cx, ArrayList<?> dataList)
	{
		super(cx, dataList);
	}
	
	/**
	 * Removes the entry at position and redraws; position must be inside the list.
	 */
	public void notifyDataUpdate(int position)
	{
		dataList.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}
	
	// 绑定数据到组件
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// convertView is never reused, so every row is built fresh and its listeners capture only
		// its own position.
		View view = inflater.inflate(R.layout.item_dispatch_photo, null);
		
		// 绑定数据
		final HashMap<String,String> hashMap = (HashMap<String, String>) this.getItem(position); 
		final NiuImageItem niuItemImageValue = (NiuImageItem) view.findViewById(R.id.Photo);
		final NiuImager _niuImager = new NiuImager((DispatchProcessActivity) cx, 300);
		_niuImager.setCropType(10);
		niuItemImageValue.setDelAble(true);
		// Removing here shifts the later entries down one place, and the redraw renumbers their
		// labels.
		niuItemImageValue._icon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dataList.remove(position);
				notifyDataSetChanged();
			}
		});
		
		// 组件中加载图片时，增加点击事件
		niuItemImageValue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((DispatchProcessActivity)cx).setClickItemPosition(position);
				// With _fromSign set, the menu flag is true only when the user lacks the "Q040130"
				// authorization; without it the flag is always false.
				if(_fromSign)
				{
					_niuImager.popWaterImagerMenu(!Utils.isAuth("Q040130"));
				}
				else
				{
					_niuImager.popWaterImagerMenu(false);
				}
			}
		});
		// Behaves exactly like tapping the image itself.
		niuItemImageValue._operationIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((DispatchProcessActivity)cx).setClickItemPosition(position);
				if(_fromSign)
				{
					_niuImager.popWaterImagerMenu(!Utils.isAuth("Q040130"));
				}
				else
				{
					_niuImager.popWaterImagerMenu(false);
				}
			}
		});
		
		//关键程度
		if(hashMap.get("ismust").equals("0"))
		{
			// An "ismust" of "0" marks the slot as required, and any other value marks it
			// optional; a missing key throws a NullPointerException at the equals call.
			niuItemImageValue.setMust(true);
		}
		else
		{
			niuItemImageValue.setMust(false);
		}
		
		String image_desc = hashMap.get("image_name");
		// Both branches give the name plus position+1, so position 0 shows name+"1" and position 2
		// shows name+"3".
		if(position>0){
			niuItemImageValue.setDesc(image_desc+(position+1));
		}else{
			niuItemImageValue.setDesc(image_desc+"1");
		}
		
		String image_path = hashMap.get("image_path");
		// Rows without a path keep the layout's default picture; the others load the file through
		// getBitmapBySize at 200 by 200.
		if(!TextUtils.isEmpty(image_path))
		{
			Bitmap image = BitmapUtils.getBitmapBySize(image_path, 200, 200);
			niuItemImageValue.setImage(image);
		}
		// The long press passes this path on even when it is empty.
		final String finalImage_path = image_path;
		niuItemImageValue.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				((DispatchProcessActivity)cx).showLocalImage(finalImage_path);
				return true;
			}
		});	
		
		return view;
	}
}
