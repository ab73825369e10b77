package com.pelvomex.xiaoniuandroid.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 图片解码
 */
public class BitmapUtils {

	/**
	 * 按所需尺寸缩小解码本地图片（缩小倍数取 2 的幂，解出的图片不小于所需尺寸）；文件不存在或无法解码时返回 null
	 */
	public static Bitmap getBitmapBySize(String strPath, int nWidth, int nHeight) {
		if (TextUtils.isEmpty(strPath)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= nWidth && options.outHeight / (inSampleSize * 2) >= nHeight) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(strPath, options);
	}
}
