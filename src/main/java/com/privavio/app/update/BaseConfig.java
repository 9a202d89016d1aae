/*
 * Holds the debug flag and the storage paths used by the update code; every folder sits under one
 * base directory on external storage and ends in a separator, so a file name can be appended
 * directly.
 */
package com.privavio.app.update;

import android.os.Environment;

import java.io.File;

public class BaseConfig {
	public final static boolean ISDEBUG = true;
	private final static String BASE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "zytx" + File.separator;
	public final static String BASE_IMG_CACHE = BASE_FOLDER + "cache" + File.separator + "imageCache" + File.separator;
	public final static String BASE_DOWNLOAD_FOLDER = BASE_FOLDER + "download" + File.separator;
	// 下载APK存储路径
	public final static String BASE_UPDATE_APK_FOLDER = BASE_FOLDER + "update" + File.separator;
}
