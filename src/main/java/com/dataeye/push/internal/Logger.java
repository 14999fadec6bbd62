/*
 * Static logging switches for the plugin: log and dcLog print to logcat only when debug is set,
 * while selfLog and log also append to a file on external storage when fileLog is set. File writes
 * prepend a timestamp and tag, and give up without error when storage is unmounted or the write
 * fails.
 */
package com.dataeye.push.internal;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
	public static boolean debug = false;
	public static boolean verbose = false;
	private static boolean fileLog = false;
	public static boolean enabled = true;

	public static void selfLog(String info) {
		if (fileLog)
			Log.e("DESelf_Tag", info + "\n");
		if (fileLog)
			writeToFile("DESelf_Tag", info + "\n");
	}

	public static void log(String TAG, String info) {
		if (debug)
			Log.i(TAG, info);

		if (fileLog)
			writeToFile(TAG, info);
	}

	public static void dcLog(String info) {
		log("DCLOG", info);
	}

	/**
	 * Returns an empty string when external storage is not mounted, which writeToFile treats as
	 * the signal to skip writing.
	 */
	private static String getStorageDir() {
		File file = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = Environment.getExternalStorageDirectory();
		}
		if (file != null)
			return file.toString();
		else
			return "";
	}

	private static void writeToFile(String TAG, String info) {
		writeToFile(TAG, info, null);
	}

	private static void writeToFile(String TAG, String info, Throwable e) {
		String baseDir = getStorageDir();
		if (TextUtils.isEmpty(baseDir)) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm:ss:ms", Locale.CHINA).format(new Date());
		StringBuffer buffer = new StringBuffer();
		// Each entry is one line of time, tag and message separated by four spaces, followed by
		// the stack trace when one is passed.
		buffer.append(time).append("    ").append(TAG).append("    ").append(info).append("\n");
		if (e != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			buffer.append("StackTrace:").append(sw.getBuffer()).append("\n");
		}
		String filePath = baseDir + File.separator + "AbcDEfghijklmnopqrsTuvwxYz.tag";
		FileWriter fileWriter = null;
		try {
			// The true flag opens the file in append mode, so entries accumulate across calls.
			fileWriter = new FileWriter(filePath, true);
			fileWriter.write(buffer.toString());
		} catch (Exception e1) {

		} finally {
			try {
				fileWriter.close();
			} catch (Exception e1) {
			}
		}
	}
}
