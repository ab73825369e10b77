package com.pelvomex.xiaoniuandroid.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 把图片存成 JPEG 文件（目录不存在时创建）；成功返回 true
	 */
	public static boolean bitmapToFile(Bitmap bitmap, String strPath) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(strPath);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 删除文件，是目录时连同其中的文件一起删除
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 目录下的文件，每个文件一项：name 文件名，path 完整路径；目录不存在时为空列表
	 */
	public static ArrayList<HashMap<String, String>> getFiles(String strDir) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		File[] files = new File(strDir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", file.getName());
					map.put("path", file.getAbsolutePath());
					list.add(map);
				}
			}
		}
		return list;
	}

	/**
	 * 以当前时间命名的图片文件名，如 IMG_20200102_083000.jpg
	 */
	public static String getImageFileTempName(String strExt) {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "." + strExt;
	}

	/**
	 * 把文字写入文件（覆盖原内容，目录不存在时创建）
	 */
	public static void writeFileSdcard(String strPath, String strContent) {
		File file = new File(strPath);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(strContent.getBytes("UTF-8"));
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception e) {
			}
		}
	}
}
