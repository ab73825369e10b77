package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;

/**
 * 写日志时已选图片的格子，最多3张。
 */
public class AddLogGridAdapter extends AddCircleGridAdapter {

	public AddLogGridAdapter(Context context) {
		super(context, 3);
	}
}
