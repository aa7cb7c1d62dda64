/*
 * Thin wrappers over android.util.Log that print only while the static logEnabled flag is set;
 * debugEnabled is a separate flag that callers such as BitmapUtils check before logging directly.
 */
package app.util;

import android.util.Log;

public class LogUtils {
	public static boolean debugEnabled = false;

	public static boolean logEnabled;

	public static void d(String tag, String msg) {
		if (logEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (logEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (logEnabled) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Splits msg into 2048-character pieces, each sent through d and so still gated by logEnabled;
	 * a 5000-character message logs 0-2048, 2048-4096, then 4096-5000.
	 */
	public static void myLongLog(String tag, String msg) {

		int strLength = msg.length();
		int start = 0;
		int end = 2048;
		if (strLength > end) {
			for (int i = 0; i < strLength; i = start) {
				if (end < strLength) {
					d(tag, msg.substring(start, end));
				} else {
					d(tag, msg.substring(start));
				}
				start = end;
				end = end + 2048;
			}
		} else {
			d(tag, msg);
		}
	}

	public static void printStackTrace(Throwable ex) {
		if (logEnabled) {
			ex.printStackTrace();
		}
	}

	/**
	 * Logs at info level under the fixed tag "tag", despite the d name.
	 */
	public static void d(String msg) {
		if (LogUtils.logEnabled) {
			Log.i("tag", msg);
		}
	}

	public static void e(String tag, String msg, Throwable t) {
		if (LogUtils.logEnabled) {
			Log.e(tag, msg, t);
		}
	}

	public static void logDebug(String tag, String msg) {
		d(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		i(tag, msg);
	}

	public static void logInfoDefaultTag(String tag, String msg) {
		i(tag, msg);
	}

	public static void logError(String tag, String msg) {
		e(tag, msg);
	}

	public static void logError(String tag, String msg, Throwable t) {
		e(tag, msg, t);
	}

	public static void logErrorWithThrowable(String tag, String msg, Throwable t) {
		e(tag, msg, t);
	}
}
