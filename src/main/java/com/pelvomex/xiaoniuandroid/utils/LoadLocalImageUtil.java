package com.pelvomex.xiaoniuandroid.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示手机里的图片（相册网格的缩略图）
 */
public class LoadLocalImageUtil {

	private static LoadLocalImageUtil _instance = null;

	private final DisplayImageOptions _options;

	private LoadLocalImageUtil() {
		_options = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static synchronized LoadLocalImageUtil getInstance() {
		if (_instance == null) {
			_instance = new LoadLocalImageUtil();
		}
		return _instance;
	}

	/**
	 * 按文件路径显示图片
	 */
	public void displayFromSDCard(String strPath, ImageView imageView) {
		ImageLoader.getInstance().displayImage("file://" + strPath, imageView, _options);
	}
}
