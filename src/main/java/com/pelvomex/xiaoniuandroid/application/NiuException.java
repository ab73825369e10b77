/*
 * Serves two roles. As an Exception it carries a type byte and an int code, which makeToast turns
 * into a short user message. As the process-wide uncaught-exception handler it builds a crash
 * report, shows it and appends it to a log file. The static factories sort a caught exception into
 * a type by its class, and every factory shown passes code 0. The handler role uses only the
 * singleton from getAppExceptionHandler, which keeps the previous default handler and falls back
 * to it when it cannot handle a crash.
 */
package com.pelvomex.xiaoniuandroid.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.HttpException;

public class NiuException extends Exception implements
		Thread.UncaughtExceptionHandler {

	/**
	 * Set only by the no-arg constructor used for the singleton; instances made by the factories
	 * leave it null.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private static final boolean Debug = false;
	public static final byte TYPE_NETWORK = 0x01;// 网络
	public static final byte TYPE_SOCKET = 0x02;// Socket異常
	public static final byte TYPE_HTTP_CODE = 0x03;// 返回码
	public static final byte TYPE_HTTP_ERROR = 0x04;// HTTP异常
	public static final byte TYPE_RUN = 0x05;// 应用异常
	public static final byte TYPE_JSON = 0x06;// 解析失败
	public static final byte TYPE_IO = 0x07;// IO操作异常

	private int code;
	private byte type;

	private NiuException() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	private NiuException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * 通知异常 *
	 */
	public void makeToast(Context ctx) {
		// Each type maps to one string resource, and a type with no case shows nothing. Only the
		// HTTP status-code message formats the code into its text.
		switch (this.getType()) {
		case TYPE_HTTP_CODE:
			String err = ctx.getString(R.string.msg_http_status_code_error,
					this.getCode());
			Toast.makeText(ctx, err, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_HTTP_ERROR:
			Toast.makeText(ctx, R.string.msg_http_exception_error,
					Toast.LENGTH_SHORT).show();
			break;
		case TYPE_SOCKET:
			Toast.makeText(ctx, R.string.msg_socket_exception_error,
					Toast.LENGTH_SHORT).show();
			break;
		case TYPE_NETWORK:
			Toast.makeText(ctx, R.string.msg_network_not_connected,
					Toast.LENGTH_SHORT).show();
			break;
		case TYPE_JSON:
			Toast.makeText(ctx, R.string.msg_xml_parser_failed,
					Toast.LENGTH_SHORT).show();
			break;
		case TYPE_IO:
			Toast.makeText(ctx, R.string.msg_io_exception_error,
					Toast.LENGTH_SHORT).show();
			break;
		case TYPE_RUN:
			Toast.makeText(ctx, R.string.msg_app_run_code_error,
					Toast.LENGTH_SHORT).show();
			break;

		}
	}

	public static NiuException io(Exception excp) {
		// Order matters: both classes are IOExceptions, so they must be tested before the general
		// IOException branch to be reported as network errors. Anything that is not an IOException
		// becomes a TYPE_RUN error.
		if (excp instanceof UnknownHostException || excp instanceof ConnectException) {
			return new NiuException(TYPE_NETWORK, 0, excp);
		} else if (excp instanceof IOException) {
			return new NiuException(TYPE_IO, 0, excp);
		}
		return run(excp);
	}

	public static NiuException json(Exception excp) {
		return new NiuException(TYPE_JSON, 0, excp);
	}

	public static NiuException http(Exception excp) {
		return new NiuException(TYPE_HTTP_ERROR, 0, excp);
	}

	public static NiuException socket(Exception excp) {
		return new NiuException(TYPE_SOCKET, 0, excp);
	}

	public static NiuException network(Exception excp) {
		// ConnectException is a SocketException, so testing it first makes a refused connection
		// TYPE_NETWORK rather than TYPE_SOCKET. Any exception matching none of the checks is
		// reported as an HTTP error.
		if (excp instanceof UnknownHostException
				|| excp instanceof ConnectException) {
			return new NiuException(TYPE_NETWORK, 0, excp);
		} else if (excp instanceof HttpException) {
			return http(excp);
		} else if (excp instanceof SocketException) {
			return socket(excp);
		}
		return http(excp);
	}

	public static NiuException run(Exception excp) {
		return new NiuException(TYPE_RUN, 0, excp);

	}

	/**
	 * 保存异常日志
	 * 
	 * @param excp
	 */
	public void saveErrorLog(final Throwable excp) {
		// Stays empty unless external storage is mounted; if it is still empty, the method returns
		// without writing anything.
		String logFilePath = "";
		FileWriter fw = null;
		PrintWriter pw = null;

		String errorlog = "errorlog.txt";
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
				String saveFilePath = AppConfig.NIU_LOG_PATH + File.separator;

				File file = new File(saveFilePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				logFilePath = saveFilePath + errorlog;
			}
			if (logFilePath == "") {
				return;
			}
			File logFile = new File(logFilePath);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			// Opens in append mode, so each crash adds an entry after earlier ones: a dashed
			// header with the local time, then version info, then the stack trace.
			fw = new FileWriter(logFile, true);
			pw = new PrintWriter(fw);
			pw.println("--------------------"
					+ (new Date()).toLocaleString()
					+ "---------------------");
			pw.println(getSoftInfo());
			excp.printStackTrace(pw);
			pw.close();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private String getSoftInfo() {
		StringBuffer exceptionStr = new StringBuffer();
		// Reads version data through the activity currently tracked by NiuApplication, then adds
		// the Android release and device model.
		Context context = NiuApplication.getInstance().getActivityManager()
				.getActivity();
		PackageInfo pinfo = ((NiuApplication) context.getApplicationContext())
				.getPackageInfo();
		exceptionStr.append("Version: " + pinfo.versionName + "("
				+ pinfo.versionCode + ")" + "\n");
		exceptionStr.append("Android: " + Build.VERSION.RELEASE
				+ "(" + Build.MODEL + ")" + "\n");
		return exceptionStr.toString();
	}

	/**
	 * 单例：由静态内部类持有唯一实例
	 */
	private static class NiuExceptionHolder {
		/**
		 * Holder idiom: the JVM initializes this class on the first call to
		 * getAppExceptionHandler, which creates exactly one instance lazily and thread-safely.
		 */
		private static final NiuException INSTANCE = new NiuException();
	}

	public static NiuException getAppExceptionHandler() {
		return NiuExceptionHolder.INSTANCE;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The previous default handler runs only when handleException declines, that is, when the
		// throwable is null or no activity is available.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 自定义异常处理 *
	 */
	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			Log.e("handleException---", "ex == null");
			return false;
		}
		final Context context = NiuApplication.getInstance()
				.getActivityManager().getActivity();
		if (context == null) {
			Log.e("handleException---", "context == null");
			return false;
		}
		Log.e("handleException---", NiuApplication.getInstance()
				.getActivityManager().getActivity()
				+ "%%");
		final String crashReport = getCrashReport(context, ex);
		// The report is shown on a new thread that prepares its own Looper and then loops. Code in
		// AppExtAlertMessage that needs a Looper therefore has one, while this thread goes on to
		// save the log.
		new Thread() {
			public void run() {
				Looper.prepare();
				Log.e("handleException---", crashReport);
				ViewUtils.AppExtAlertMessage(context, crashReport);
				Looper.loop();
			}
		}.start();
		saveErrorLog(ex);
		return true;
	}

	/**
	 * 获取APP崩溃异常报告 *
	 */
	private String getCrashReport(Context context, Throwable ex) {
		@SuppressWarnings("unused")
		PackageInfo pinfo = ((NiuApplication) context.getApplicationContext())
				.getPackageInfo();
		StringBuffer exceptionStr = new StringBuffer();
		exceptionStr.append(getSoftInfo() + "\n");
		exceptionStr.append("Exception: " + ex.getMessage() + "\n");
		StackTraceElement[] elements = ex.getStackTrace();
		// Each stack frame goes on its own line after the version info and the exception message.
		for (int i = 0; i < elements.length; i++) {
			exceptionStr.append(elements[i].toString() + "\n");
		}
		return exceptionStr.toString();
	}

}
