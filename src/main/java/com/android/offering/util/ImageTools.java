/*
 * Writes a Bitmap to a file at full quality, choosing PNG or JPEG from the file name.
 */
package com.android.offering.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {
	private static final String TAG = "ImageTools";

	/**
	 * 把图片保存到 dir/name（名字以 .png 结尾存 PNG，否则存 JPEG），返回该文件；bitmap 为空或写入失败返回 null
	 */
	public static File savePhotoToSDCard(Bitmap bitmap, String dir, String name, Context context) {
		if (bitmap == null) {
			return null;
		}
		// Creates missing parent folders; if they still cannot be made, opening the stream throws
		// an IOException and null is returned.
		new File(dir).mkdirs();
		File file = new File(dir, name);
		// The check ignores case, so "a.PNG" is saved as PNG, while "a.jpg" or a name with no
		// extension is saved as JPEG.
		Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(file);
			// 100 is top quality; PNG is lossless and ignores it.
			bitmap.compress(format, 100, out);
			out.close();
			return file;
		} catch (IOException e) {
			LogUtil.e(TAG, "savePhotoToSDCard: " + e);
			return null;
		}
	}
}
