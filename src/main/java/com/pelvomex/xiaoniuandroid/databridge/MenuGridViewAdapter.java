/*
 * Fills one grid cell per MenuConfig: its icon resource becomes the background of menu_img and its
 * name becomes the menu_text caption. The itemLayoutId passed in must name a layout that contains
 * both ids.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;

import java.util.List;

/**
 * 
 *<description>菜单适配器</description>
 */
public class MenuGridViewAdapter extends NiuBaseAdapter<MenuConfig>{

	public MenuGridViewAdapter(Context context, List<MenuConfig> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, MenuConfig item) {
		helper.getView(R.id.menu_img).setBackgroundResource(item.getResIcon());
		((TextView)helper.getView(R.id.menu_text)).setText(item.getResName());
	}

}
