package com.pelvomex.xiaoniuandroid.model;

/**
 * A picture in the local album grid (ImageGridAdapter); the adapter reads and toggles the public
 * fields directly.
 */
public class ImageItem {
	public String thumbnailPath;// 缩略图路径
	public String imagePath;// 原图路径
	public boolean isSelected = false;// 是否选中
}
