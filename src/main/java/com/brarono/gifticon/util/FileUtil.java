/*
 * Makes uniquely named image files in a "gifticon" folder under the app's cache, removes that
 * folder, and registers new images in MediaStore. Each create method makes sure the folder exists
 * before calling File.createTempFile. That call adds random digits to the prefix, so calls in the
 * same second do not collide.
 */
package com.brarono.gifticon.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class FileUtil {
	/**
	 * Returns null for a null context; names look like gifticon_<yyyyMMdd_HHmmss>_<digits>.jpg.
	 */
	public static File createImageFile(Context context) throws IOException {
		if (context == null) {
			return null;
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date());
		String imageFileName = "gifticon_" + timeStamp + "_";
		File storageDir = getCacheDirectory(context);
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);

		return imageFile;
	}

	public static File createPngFile(Context context, Bitmap.CompressFormat compressFormat) throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date());
		String imageFileName = "gifticon_" + timeStamp + "_";
		File storageDir = getCacheDirectory(context);
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		// PNG gets ".png"; any other format gets no extension at all.
		File imageFile = File.createTempFile(imageFileName, Bitmap.CompressFormat.PNG == compressFormat ? ".png" : "", storageDir);

		return imageFile;
	}

	/**
	 * name is the temp-file prefix and must be at least three characters, or createTempFile throws
	 * IllegalArgumentException.
	 */
	public static File createJpgFile(Context context, String name) throws IOException {
		File storageDir = getCacheDirectory(context);
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		File imageFile = File.createTempFile(name, ".jpg", storageDir);

		return imageFile;
	}

	public static void deleteCacheDir(Context context) {
		File storageDir = getCacheDirectory(context);
		if (storageDir.exists()) {
			String deleteCmd = "rm -r " + storageDir.getPath();
			Runtime runtime = Runtime.getRuntime();
			try {
				// exec starts rm and returns without waiting, so the folder may still exist when
				// this method returns. Failures to start the process are ignored.
				runtime.exec(deleteCmd);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The RELATIVE_PATH column exists from API 29, so this needs that level. It returns the URI
	 * the resolver gives for the new row.
	 */
	public static Uri insertImage(ContentResolver resolver, String fileSavePath, String fileName, String mimeType) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.RELATIVE_PATH, fileSavePath);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
		return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private static File getCacheDirectory(Context context) {
		File storageDir = null;

		// API 24 and up use the internal cache; older levels use the external cache directory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// API 24
			storageDir = new File(context.getCacheDir(), "gifticon");
		} else {
			storageDir = new File(context.getExternalCacheDir(), "gifticon");
		}

		return storageDir;
	}
}
