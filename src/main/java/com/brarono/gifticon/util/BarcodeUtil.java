/*
 * Draws Code128 barcodes into ARGB bitmaps and writes them as PNG files in the app's private file
 * storage. It also rotates bitmaps and removes two fixed barcode files. createBarcodeFile both
 * saves and returns the drawn bitmap, so a caller can show it at once. deleteBarcodeFiles clears
 * the two names kept in the static fields.
 */
package com.brarono.gifticon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.onbarcode.barcode.android.Code128;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BarcodeUtil {
	private static String smallBarcodeFileName = "bardcode_small.png";
	private static String largeBarcodeFileName = "bardcode_large.png";
	private static int barcodeResolution = 240;

	/**
	 * Rotates about the bitmap's center. When a new bitmap is made the source is recycled, so
	 * callers must keep only the returned one. If allocation runs out of memory, the unrotated
	 * source comes back still usable.
	 */
	public synchronized static Bitmap rotateBitmap(Bitmap src, int degree) {
		if (degree == 0 || src == null)
			return src;

		Matrix matrix = new Matrix();
		matrix.setRotate(degree, src.getWidth() / 2f, src.getHeight() / 2f);

		try {
			Bitmap dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
			if (src != dest) {
				src.recycle();
				src = dest;
			}
		} catch (OutOfMemoryError e) {
			// Ignore OOM
		}

		return src;
	}

	public static Bitmap createBarcodeFile(Context context, String path, int width, int height, String barcodeNumber) {
		Bitmap bitmap = null;
		Paint paint = null;
		FileOutputStream fis = null;

		// Any old file is deleted first. If that delete fails the file still exists, nothing is
		// drawn and null is returned.
		File i = context.getFileStreamPath(path);
		if (i.exists()) {
			i.delete();
		}

		if (!i.exists()) {
			try {
				fis = context.openFileOutput(path, Context.MODE_PRIVATE);
				paint = new Paint();
				paint.setColor(Color.BLACK);
				paint.setAntiAlias(true);

				Code128 codeBar = new Code128();
				// All-digit numbers pass 3 and any other text passes 2; for example "12345" gives
				// 3.
				codeBar.l(TextUtils.isDigitsOnly(barcodeNumber) ? 3 : 2);
				codeBar.i(barcodeNumber);
				codeBar.f(true);

				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				Paint p = new Paint();
				p.setColor(Color.TRANSPARENT);
				canvas.drawRect(canvas.getClipBounds(), p);

				codeBar.h(width);
				codeBar.g(height);
				codeBar.k(false);
				codeBar.e(canvas, new RectF(0, 0, width, height));
				codeBar.j(barcodeResolution);

				if (fis != null) {
					// The return value of compress is not checked, so the bitmap is returned even
					// if writing fails; only a thrown exception turns the result into null.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fis);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				bitmap = null;
			} catch (IOException e) {
				e.printStackTrace();
				bitmap = null;
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception ignore) {
					}
				}
			}
		}
		return bitmap;
	}

	public static void deleteBarcodeFiles(Context context) {
		File i = context.getFileStreamPath(smallBarcodeFileName);
		if (i.exists()) {
			i.delete();
		}

		i = context.getFileStreamPath(largeBarcodeFileName);
		if (i.exists()) {
			i.delete();
		}
	}
}
