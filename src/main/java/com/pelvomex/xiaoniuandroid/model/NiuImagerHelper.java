/*
 * Serializable settings for one image capture: a watermark flag, a photo count, a source type, a
 * file path and a crop type. Source types use 1 to 3 and crop types 10 to 12, and the setters
 * store any int without checking either range.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class NiuImagerHelper implements Serializable {
	
	/**
	 * Off by default.
	 */
	private boolean                   mWatermark                 		= false;
	 /**
	  * Starts at 0; only changed through setTakePhotoCount.
	  */
	 private int					  takePhotoCount					= 0;
	 
	 /**
	  * Defaults to taking a photo rather than picking from an album.
	  */
	 private int  					  nTakeType                 = TAKE_PHOTO;
	 
	 /**
	  * Null until setFilePath is called.
	  */
	 private String                    strFilePath               = null;
	 
	 public static final int           TAKE_PHOTO                = 1;         //拍照
	 
	 public static final int           ALBUM                     = 2;          //相册
	 
	 public static final int           CUSTOM_ALBUM              = 3;
	  
	 /**
	  * Defaults to no cropping.
	  */
	 private int  					   nCropType                 = CROP_NONE;
	 
	 public int getTakePhotoCount() {
		return takePhotoCount;
	}
	public void setTakePhotoCount(int takePhotoCount) {
		this.takePhotoCount = takePhotoCount;
	}
	 /**
	  * Crop values start at 10, so they never equal a source-type value.
	  */
	 public static final int           CROP_NONE                = 10;
	 
	 public static final int           CROP_SQUARE              = 11;
	 
	 public static final int           CROP_RECTANGLE              = 12;
	 public NiuImagerHelper() {
	}
	 
	 public void setTakeType(int nTakeType) {
		this.nTakeType = nTakeType;
	}
	
	public void setWatermark(boolean bWatermark) {
			this.mWatermark = bWatermark;
	}
	
	public boolean getWatermark() {
		return this.mWatermark;
	}
	
	public void setFilePath(String strFilePath) {
		this.strFilePath = strFilePath;
	}
	 
	public void setCropType(int nCropType) {
		this.nCropType = nCropType;
	}
	
	public int getTakeType () {
		return this.nTakeType;
	}
	
	public String getFilePath () {
		return this.strFilePath;
	}
	
	public int getCropType () {
		return this.nCropType;
	}

}
