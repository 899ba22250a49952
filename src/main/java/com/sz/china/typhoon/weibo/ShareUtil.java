/*
 * Opens the system share chooser with a text and, when a bitmap is given, that bitmap written as
 * PNG to the cache directory and shared through FileProvider. FILE_PROVIDER is also the authority
 * DownloadService uses for the installer URI.
 */
package com.sz.china.typhoon.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {
	public static final String FILE_PROVIDER = "com.sz.china.typhoon.fileprovider";

	/**
	 * 通过系统分享发送文字和图片
	 */
	public static void share(Activity activity, String text, Bitmap bitmap) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (bitmap != null) {
			try {
				File dir = new File(activity.getCacheDir(), "share");
				dir.mkdirs();
				// The file name is fixed, so each share overwrites the previous image.
				File file = new File(dir, "share.png");
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, file);
				// The type becomes image/png only after the file is written and its URI obtained.
				// If writing throws IOException, the chooser still opens with the text alone.
				intent.setType("image/png");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				// Lets the app chosen in the chooser read the file behind the content URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
