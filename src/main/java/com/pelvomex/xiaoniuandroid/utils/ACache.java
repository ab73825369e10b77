package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 小型磁盘缓存：对象序列化后按键存成文件（应用缓存目录下的 ACache），用于保存未提交的草稿
 */
public class ACache {

	private static final HashMap<String, ACache> _instances = new HashMap<String, ACache>();

	private final File _cacheDir;

	private ACache(File cacheDir) {
		_cacheDir = cacheDir;
		if (!_cacheDir.exists()) {
			_cacheDir.mkdirs();
		}
	}

	public static ACache get(Context context) {
		File cacheDir = new File(context.getCacheDir(), "ACache");
		synchronized (_instances) {
			ACache cache = _instances.get(cacheDir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(cacheDir);
				_instances.put(cacheDir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	private File getFile(String key) {
		if (!_cacheDir.exists()) {
			_cacheDir.mkdirs();
		}
		return new File(_cacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * 保存对象（覆盖同键的旧值）
	 */
	public void put(String key, Serializable value) {
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(getFile(key)));
			oos.writeObject(value);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) oos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 取出对象，没有或读不出时返回 null
	 */
	public Object getAsObject(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (ois != null) ois.close();
			} catch (Exception e) {
			}
		}
	}

	public boolean remove(String key) {
		return getFile(key).delete();
	}

	/**
	 * 清空全部缓存
	 */
	public void clear() {
		File[] files = _cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
