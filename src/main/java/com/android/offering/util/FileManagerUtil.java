/*
 * Returns the app's external downloads folder, or the internal files folder when the external one
 * is null, creating it first.
 */
package com.android.offering.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileManagerUtil {

	/** 下载目录（应用的外部下载目录，不可用时用内部文件目录），保证存在 */
	public static File getDownloadPath(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir;
	}
}
