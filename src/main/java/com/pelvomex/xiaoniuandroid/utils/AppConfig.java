package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用配置：存放路径，以及保存在属性文件中的当前用户功能权限码（1501）
 */
public class AppConfig {

	public static final boolean LOG = false;// 调试日志

	public static final int DECIMAL_COUNT = 2;// 金额、数量的小数位数

	public static final boolean isHaveCollection = true;// 运费代收

	public static final String NIU_DATA_BETWEEN_SERVICE = "niu_data_between_service";// 与后台服务共享的设置

	public static final String NIU_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "niu";

	public static final String NIU_IMG_PATH = NIU_ROOT_PATH + File.separator + "img";// 拍照图片

	public static final String NIU_CIRCLE_IMG_PATH = NIU_ROOT_PATH + File.separator + "circle";// 车商圈图片

	public static final String NIU_AD_PATH = NIU_ROOT_PATH + File.separator + "ad";// 广告图片

	public static final String NIU_LOG_PATH = NIU_ROOT_PATH + File.separator + "log";// 错误日志

	public static final String NIU_TOKEN_FILE_PATH = NIU_ROOT_PATH + File.separator + "token";// 令牌文件

	public static final String SHIJIAO = "https://www.shijiao.example/trace?dispatchID=";// 运输轨迹页面

	private static final String APP_CONFIG = "config";

	private static AppConfig _appConfig;

	private Context _context;

	public static AppConfig getAppConfig(Context context) {
		if (_appConfig == null) {
			_appConfig = new AppConfig();
			_appConfig._context = context.getApplicationContext();
		}
		return _appConfig;
	}

	private File getPropFile() {
		File dirConf = _context.getDir(APP_CONFIG, Context.MODE_PRIVATE);
		return new File(dirConf, APP_CONFIG);
	}

	private Properties getProps() {
		Properties props = new Properties();
		File file = getPropFile();
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				props.load(fis);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) fis.close();
				} catch (Exception e) {
				}
			}
		}
		return props;
	}

	private void setProps(Properties props) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(getPropFile());
			props.store(fos, null);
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

	// 没有时为 null
	public String get(String key) {
		return getProps().getProperty(key);
	}

	public void set(String key, String value) {
		Properties props = getProps();
		props.setProperty(key, value);
		setProps(props);
	}

	// 清除全部属性
	public void deletePropFile() {
		File file = getPropFile();
		if (file.exists()) {
			file.delete();
		}
	}
}
