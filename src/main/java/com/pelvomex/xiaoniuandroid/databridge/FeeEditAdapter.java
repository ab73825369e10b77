package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;

import java.util.ArrayList;

/**
 * 费用编辑列表的适配器类型。FreightActivity只声明这个字段并在添加费用行后刷新它，没有代码创建实例。
 */
public abstract class FeeEditAdapter extends CommonListAdapter {

	public FeeEditAdapter(Context cx, ArrayList<?> dataList) {
		super(cx, dataList);
	}
}
