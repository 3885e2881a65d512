package com.galsario.remote.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import proguard.annotation.KeepName;

/** 
 * Lightweight logger that prints tagged messages through a native library.
 */
@KeepName
public class StLogger {

	private String mTag    = "ST-Main";
	private int    mLocalLogLevel = StLogger.LOG_LEVEL_DEBUG;
	
	/**
	 * Starts at ALL, so until setGlobalLogLevel is called only each instance's own level filters
	 * messages.
	 */
	private static int sGlobalLogLevel = StLogger.LOG_LEVEL_ALL;
	
	/** All log levels are disable. */
	public static final int LOG_LEVEL_NONE    = 7;
	
	/** Log levels equal or higher than LOG_LEVEL_ERROR. */
	public static final int LOG_LEVEL_ERROR   = 6;
	
	/** Log levels equal or higher than LOG_LEVEL_WARN. */
	public static final int LOG_LEVEL_WARN    = 5;
	
	/** Log levels equal or higher than LOG_LEVEL_INFO. */
	public static final int LOG_LEVEL_INFO    = 4;
	
	/** Log levels equal or higher than LOG_LEVEL_DEBUG. */
	public static final int LOG_LEVEL_DEBUG   = 3;
	
	/** Log levels equal or higher than LOG_LEVEL_VERBOSE. */
	public static final int LOG_LEVEL_VERBOSE = 2;
	
	/** All log levels are enable. */
	public static final int LOG_LEVEL_ALL     = 1;
	
	static {
		
		// A load failure is only logged and the class still initializes. Every native method then
		// throws UnsatisfiedLinkError when called.
		try {
			
			System.loadLibrary("stlog");
		} catch (UnsatisfiedLinkError ule) {
			Log.e("StLog", "StLogger load library failed.", ule);
		}
	}
	
	private static OnGlobalLogLevelChangedListener mOnGlobalChangedListener;

	/** Register a callback to be invoked when global log level changed. */
	public static void setOnGlobalLogLevelChangedListener(OnGlobalLogLevelChangedListener listener) {
		
		// Holds a single listener: a new one replaces the old, and null removes it.
		mOnGlobalChangedListener = listener;
	}
	
	private StLogger(String tag, int logLevel) {
		
		mTag = tag;
		mLocalLogLevel = logLevel;
	}
	
	/** Creates a new StLogger instance. */
	public static StLogger instance(String tag, int logLevel) {
		
		// Returns a new instance on every call; nothing is cached per tag.
		return new StLogger(tag, logLevel);
	}
	
	/**
	 * Set global log level, pass it to the native layer and notify the
	 * registered listener. A message is shown only when its level is equal
	 * or higher than both the global and the instance level.
	 */
	public static void setGlobalLogLevel(int logLevel) {
		
		// Stored before the native call. If that call throws, the Java level has already changed
		// and the listener is not called.
		sGlobalLogLevel = logLevel;
		
		nativeSetLogLevel(logLevel);
		
		if (mOnGlobalChangedListener != null)
			mOnGlobalChangedListener.onGlobalLogLevelChanged(logLevel);
	}
	
	public static int getGlobalLogLevel() {
		return sGlobalLogLevel;
	}
	
	/** Native call for printing a tagged message. */
	public static void printLog(int logLevel, String tag, String text) {
		
		// Bypasses the level checks; the message goes straight to the native layer.
		nativePrintLog(logLevel, tag, text);
	}
	
	private static String sExternalLogPath = "/mnt/sdcard";
	private static String sExternalLogFile = "app.log";
	
	/**
	 * Set the output path for logging file.
	 * If external storage is mounted, use its directory, else the external
	 * cache folder, else the fallback path "/mnt/sdcard".
	 * It will choose the cache folder if external storage is unmounted.
	 */
	public static void setContext(Context context) {

		// Call this before setExternalLogEnable, which reads the path at the moment it is called.
		if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
			File oFilePath = Environment.getExternalStorageDirectory();
			if ( oFilePath.exists() ) {
				sExternalLogPath = oFilePath.getPath();
			} else {
				oFilePath = context.getExternalCacheDir(); 
				if ( oFilePath.exists() ) {
					sExternalLogPath = oFilePath.getPath();
				} else {
					Log.e("StLog", "StLogger cannot find mounted storage path, force fallback to hardcoded /mnt/sdcard");
					sExternalLogPath = "/mnt/sdcard";
				}
			}
		} else {
			sExternalLogPath = context.getCacheDir().getPath();
		}
	}

	/**
	 * Set external logging enable/disable.
	 */
	public static void setExternalLogEnable(boolean logEnable) {
		
		// Passes the path current at this call, which is the fallback until setContext has run.
		nativeSetExternalLogEnable(logEnable, sExternalLogPath, sExternalLogFile);
	}
	
	/** Gets the path for log output. */
	public static String getExternalLogPath() {
		return sExternalLogPath;
	}
	
	/** Gets the detail logging filename at external storage. */
	public static String getExternalLogFile() {
		// Appends ".0" to the name given to the native layer, for example "app.log" becomes
		// "app.log.0".
		return sExternalLogFile + ".0";
	}
	
	private boolean isLoggerAble(int logLevel) {
		
		// A message passes only if its level is at least both thresholds. Example: global DEBUG
		// (3) and instance INFO (4) let warn (5) print but block debug (3). NONE (7) blocks
		// everything because no message level exceeds 6.
		return sGlobalLogLevel <= logLevel && mLocalLogLevel <= logLevel;
	}
	
	/** Gets the flag whether an verbose log will display. */
	public boolean vable() {
		return isLoggerAble(LOG_LEVEL_VERBOSE);
	}
	
	/** Gets the flag whether an debug log will display. */
	public boolean dable() {
		return isLoggerAble(LOG_LEVEL_DEBUG);
	}
	
	/** Gets the flag whether an information log will display. */
	public boolean iable() {
		return isLoggerAble(LOG_LEVEL_INFO);
	}
	
	/** Gets the flag whether an warning log will display. */
	public boolean wable() {
		return isLoggerAble(LOG_LEVEL_WARN);
	}
	
	/** Gets the flag whether an error log will display. */
	public boolean eable() {
		return isLoggerAble(LOG_LEVEL_ERROR);
	}
	
	/** Print a verbose message. */
	public void v(String text) {
		
		if (isLoggerAble(LOG_LEVEL_VERBOSE))
			printLog(LOG_LEVEL_VERBOSE, mTag, text);
	}
	
	/** Print a verbose message and exception message. */
	public void v(String text, Throwable ex) {
		
		// The stack trace is formatted before the level check, even when the message is dropped.
		v(text + "\n" + Log.getStackTraceString(ex));
	}
	
	/** Print a debug message. */
	public void d(String text) {
		
		if (isLoggerAble(LOG_LEVEL_DEBUG))
			printLog(LOG_LEVEL_DEBUG, mTag, text);
	}
	
	/** Print a debug message and exception message. */
	public void d(String text, Throwable ex) {
		
		d(text + "\n" + Log.getStackTraceString(ex));
	}
	
	/** Print a information message. */
	public void i(String text) {
		
		if (isLoggerAble(LOG_LEVEL_INFO))
			printLog(LOG_LEVEL_INFO, mTag, text);
	}
	
	/** Print a information message and exception message. */
	public void i(String text, Throwable ex) {
		
		i(text + "\n" + Log.getStackTraceString(ex));
	}
	
	/** Print a warning message. */
	public void w(String text) {
		
		if (isLoggerAble(LOG_LEVEL_WARN))
			printLog(LOG_LEVEL_WARN, mTag, text);
	}
	
	/** Print a warning message and exception message. */
	public void w(String text, Throwable ex) {
		
		w(text + "\n" + Log.getStackTraceString(ex));
	}
	
	/** Print a error message. */
	public void e(String text) {
		
		if (isLoggerAble(LOG_LEVEL_ERROR))
			printLog(LOG_LEVEL_ERROR, mTag, text);
	}
	
	/** Print a error message and exception message. */
	public void e(String text, Throwable ex) {
		
		e(text + "\n" + Log.getStackTraceString(ex));
	}
	
	private static native void nativePrintLog(int logLevel, String tag, String text);
	private static native void nativeSetLogLevel(int logLevel);
	private static native void nativeSetExternalLogEnable(boolean isEnable, String path, String filename);

	/** Told when the global log level changes. */
	public interface OnGlobalLogLevelChangedListener {
		void onGlobalLogLevelChanged(int logLevel);
	}
}
