/*
 * Offers an app update in a dialog and downloads the new APK over HTTP into a fixed file in the
 * download directory, with a progress dialog counting kilobytes. It launches the system installer
 * only when the downloaded archive has the same package name and signatures as the installed app.
 * The download, check and install run on a background thread started by update, and failures post
 * a toast through the context cast to Activity.
 */
package com.android.offering.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.android.offering.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateNewVersion {
	public Context mContext;
	private String  downloadFilePath;

	private static final String TAG = "UpdateNewVersion";

	public static final String APK_NAME = "offering.apk";

	public UpdateNewVersion(Context context) {
		mContext = context;
		// The path is fixed here, and downloadApk, installApk and deleteFile all use the file
		// APK_NAME inside it.
		downloadFilePath = FileManagerUtil.getDownloadPath(context).getAbsolutePath();
	}

	public static int getVersionCode(Context c) {
		// Stays 0 if the package lookup fails.
		int versioncode = 0;
		PackageManager packageManager = c.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					c.getPackageName(), 0);
			versioncode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versioncode;
	}

	public static String getVersionName(Context c) {
		String versioname = "";
		PackageManager packageManager = c.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					c.getPackageName(), 0);
			versioname = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versioname;
	}

	public void showUpdataDialog(final String newVersionUrl, String hintContent) {
		AlertDialog.Builder builer = new AlertDialog.Builder(mContext);
		builer.setTitle(R.string.version_update);
		// Turns literal backslash-r backslash-n sequences in the hint text into real line breaks.
		builer.setMessage(hintContent.replace("\\r\\n", "\r\n"));
		builer.setPositiveButton(R.string.update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						update(newVersionUrl);
					}
				});
		builer.setNegativeButton(R.string.not_update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	public void update(final String newVersionUrl) {
		final ProgressDialog progress = new ProgressDialog(mContext);
		progress.setMessage(mContext.getString(R.string.download_update));
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setProgressNumberFormat("%dKB/%dKB");
		progress.setCanceledOnTouchOutside(false);
		progress.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// Returns null when external storage is not mounted; then nothing is installed
					// and no toast is shown.
					File apk = downloadApk(newVersionUrl, progress);
					sleep(1000);
					// The installer runs only if the archive's package name matches this app and
					// its signatures match the installed ones.
					if (apk != null && hasSameSignature(apk)) {
						installApk();
					}
					progress.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					progress.dismiss();
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	private boolean hasSameSignature(File apk) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so a different signer set or
			// count fails the check.
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void installApk() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The file is found again by name, not taken from downloadApk, so it only matches when the
		// download wrote to the same path.
		intent.setDataAndType(Uri.fromFile(new File(downloadFilePath,
				APK_NAME)), "application/vnd.android.package-archive");
		((Activity) mContext).startActivityForResult(intent, 1001);
	}

	private File downloadApk(String url, ProgressDialog progeress)
			throws Exception {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL _url = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			LogUtil.d(TAG, "file length ====" + conn.getContentLength());
			// Maximum is set in whole kilobytes by integer division: 5,242,880 bytes gives 5120.
			// An unknown length of -1 gives 0.
			progeress.setMax(conn.getContentLength() / 1024);
			InputStream is = conn.getInputStream();
			String path = downloadFilePath;
			File pathFile = new File(path);
			// mkdir creates only the last directory level, not missing parents.
			if (!pathFile.exists()) {
				pathFile.mkdir();
			}
			File file = new File(path, APK_NAME);
			// Writing starts from empty, replacing any earlier download of the same name.
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			try {
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// Progress is in whole kilobytes: after 1,500 bytes it shows 1.
					progeress.setProgress(total / 1024);
				}
			} finally {
				// Closing here runs even when a read fails, and the exception still propagates to
				// the caller.
				fos.close();
				bis.close();
				is.close();
				conn.disconnect();
			}
			progeress.dismiss();
			return file;
		} else {
			return null;
		}
	}

	public boolean deleteFile() {
		boolean isDelete = false;
		File file = new File(downloadFilePath, APK_NAME);
		// Returns false when no file exists at the fixed path.
		if (file != null && file.isFile() && file.exists()) {
			isDelete = file.delete();
		}
		return isDelete;
	}
}
