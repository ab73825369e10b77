package com.pelvomex.xiaoniuandroid.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态、业务日志时已选的图片：drr 为图片路径，bmp 为对应的缩略图，max 为已生成缩略图的张数
 */
public class Bimp {

	public static int max = 0;

	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	public static List<String> drr = new ArrayList<String>();

	/**
	 * 清空已选图片
	 */
	public static void clearList() {
		for (Bitmap bitmap : bmp) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bmp.clear();
		drr.clear();
		max = 0;
	}
}
