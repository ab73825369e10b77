/*
 * Shows or hides a fixed set of seven items in a header view, indexed 0 to 6 in the order they are
 * looked up. showSearchItem takes index flags and makes only those items visible, while
 * showAllItem and hideAllItem set all seven at once. containsAny is a plain substring test.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.view.View;

import com.pelvomex.xiaoniuandroid.R;

import java.util.ArrayList;
import java.util.List;

public class SearchShowHideUtil {
	//隐藏和显示的tag规则从左向右进行标识为01234567
	//判断是否包含搜索内容
	public static boolean containsAny(String hanzi, String text) {
		// indexOf returns 0 for an empty text, so an empty search matches any string, and a null
		// hanzi or text throws.
		int index = hanzi.indexOf(text);
		if (index != -1) {
			return true;
		}
		return false;
	}

	public static void showSearchItem(View headView, List<Integer> flag) {
		// The order of this list fixes each item's index, and the flags passed to showSearchItem
		// refer to these positions.
		List<View> list = new ArrayList<View>();
		list.add(headView.findViewById(R.id.item_add_mobile_layout));
		list.add(headView.findViewById(R.id.item_add_wechat_layout));
		list.add(headView.findViewById(R.id.item_new_friend_layout));
		list.add(headView.findViewById(R.id.item_colleague_layout));
		list.add(headView.findViewById(R.id.item_paisan_layout));
		list.add(headView.findViewById(R.id.item_trade_purview_layout));
		list.add(headView.findViewById(R.id.item_groups_layout));
		
		int z =list.size();
		int y = flag.size();
		String tip = "";
		// Flags are joined into one digit string, so [0, 3] becomes "03".
		for(int q=0;q<y;q++){
			tip+=String.valueOf(flag.get(q));
		}

		for(int i=0;i<z;i++){
			// Matching is by substring, so with "03" items 0 and 3 become VISIBLE and the rest
			// GONE. A flag of 12 makes items 1 and 2 visible, and an empty flag list hides every
			// item.
			if(tip.indexOf(i+"")!=-1){
				list.get(i).setVisibility(View.VISIBLE);
			}else{
				list.get(i).setVisibility(View.GONE);
			}
		}
	}
	
	public static void showAllItem(View headView) {
		List<View> list = new ArrayList<View>();
		list.add(headView.findViewById(R.id.item_add_mobile_layout));
		list.add(headView.findViewById(R.id.item_add_wechat_layout));
		list.add(headView.findViewById(R.id.item_new_friend_layout));
		list.add(headView.findViewById(R.id.item_colleague_layout));
		list.add(headView.findViewById(R.id.item_paisan_layout));
		list.add(headView.findViewById(R.id.item_trade_purview_layout));
		list.add(headView.findViewById(R.id.item_groups_layout));

		int z =list.size();
		for(int i=0;i<z;i++){
			list.get(i).setVisibility(View.VISIBLE);
		}
	}
	
	public static void hideAllItem(View headView) {
		List<View> list = new ArrayList<View>();
		list.add(headView.findViewById(R.id.item_add_mobile_layout));
		list.add(headView.findViewById(R.id.item_add_wechat_layout));
		list.add(headView.findViewById(R.id.item_new_friend_layout));
		list.add(headView.findViewById(R.id.item_colleague_layout));
		list.add(headView.findViewById(R.id.item_paisan_layout));
		list.add(headView.findViewById(R.id.item_trade_purview_layout));
		list.add(headView.findViewById(R.id.item_groups_layout));

		int z =list.size();
		for(int i=0;i<z;i++){
			list.get(i).setVisibility(View.GONE);
		}
	}
}
