package com.pelvomex.xiaoniuandroid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 取图片加载器已缓存的图片（先内存后磁盘），没有缓存时返回 null，不发起下载
	 */
	public static Bitmap getBitmapFromCache(String strUrl, ImageLoader imageLoader) {
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(strUrl, imageLoader.getMemoryCache());
		if (bitmaps != null && !bitmaps.isEmpty()) {
			return bitmaps.get(0);
		}
		File file = imageLoader.getDiskCache().get(strUrl);
		if (file != null && file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return null;
	}
}
