/*
 * Starts Android method tracing at most once at a time into a timestamped file and, on stop, asks
 * the media scanner to index that file so it shows up when browsing storage. Both public entry
 * points are synchronized on the class and share a static flag, so repeated start calls do nothing
 * until stop runs, and stop does nothing unless a start took effect. Start keeps the file name so
 * that stop can scan it.
 */
package com.draratro.csx.sagent.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import com.draratro.csx.sagent.common.util.common.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * メソッドレベルのTracing処理
 *
 */
public final class DebugTraces {

	/**
	 * Trace buffer size passed to Debug.startMethodTracing: 100 * 1024 * 1024 = 104,857,600 bytes.
	 */
	private static final int MAX_TRACE_LOG_SIZE_BYTE = 100 * 1024 * 1024;

	private static boolean sTracing = false;

	private static String sPerformanceFileName;

	private DebugTraces() {
		// dummy
	}

	/**
	 * トレースログをスキャン
	 *
	 * @param context　コンテキスト
	 * @param fileName　外部ストレージ直下のファイル名
	 */
	private static void scanTraceFile(Context context, String fileName) {
		// Nothing is scanned for a null, empty or whitespace-only name, or without a context.
		if (!StringUtil.isNotEmpty(fileName) || context == null) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		// The scanned path is the external storage root plus "/" plus the stored name.
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").append(fileName);
		MediaScannerConnection.scanFile(context, new String[]{sb.toString()}, new String[]{"text/plain"}, null);
	}

	public synchronized static void startMethodTracing(String filePrefix, boolean enable) {
		if (sTracing) {
			return;
		}
		if (enable) {
			Log.w("DebugTraces", "DebugTraces is enable! startMethodTracing");
			StringBuilder builder = new StringBuilder(filePrefix);
			// The stamp has second resolution, so two traces started in the same second with the
			// same prefix get the same name.
			builder.append(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
			String fileName = builder.toString();
			Debug.startMethodTracing(fileName, MAX_TRACE_LOG_SIZE_BYTE);
			// Debug appends ".trace" to the name it writes, so the stored name must carry it to
			// match the file on disk.
			sPerformanceFileName = fileName + ".trace";
			sTracing = true;
		}
	}

	public synchronized static void stopMethodTracing(Context context) {
		if (sTracing) {
			Log.w("DebugTraces", "DebugTraces is enable! stopMethodTracing");
			Debug.stopMethodTracing();
			// The flag is cleared before scanning so a later start can trace again.
			sTracing = false;
			scanTraceFile(context, sPerformanceFileName);
		}
	}
}
