/*
 * Static image helpers for ARGB_8888 bitmaps. They decode a file or a picked image scaled to the
 * screen and a maximum side, save bitmaps as PNG, map EXIF orientation to a rotation and apply it,
 * and resolve content or file URIs to paths. Native routines from the ImageProcessing library do
 * the pixel work of trimming, flipping, cropping, alpha copying and blending. trim is also used
 * after every border effect in BorderEffector to cut away empty margins.
 */
package com.skplanet.beanstalk.graphics.ip.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 이미지 처리 관련 Util 클래스.
 */
public class ImgProcUtil {
	
	public static final int RETURN_ONLY_RESULT = 1;
	public static final int RETURN_WITH_HIGHLIGHT_RESULT = 2;
	public static final int RETURN_WITH_CONTOUR_RESULT = 3;
	public static final int RETURN_WITH_BACKGROUND = 4;
	public static final int RETURN_WITH_BLURRED_BACKGROUND = 5;
	
	/**
	 * ImageProcessing 라이브러리 로드.
	 */
	static {
	    System.loadLibrary("ImageProcessing");
	}	

	/**
	 * 파일 경로의 이미지를 ARGB_8888 Bitmap으로 decoding 한다.
	 * @param aFilePath 파일 경로(전체)가 String으로 넘어온다.
	 * @return decoding된 Image Bitmap, 실패시 null.
	 */
	public static Bitmap decodeAlphaBitmapFromFile(String aFilePath) {
		// Delegates with an alpha-map flag of 1, which the two-argument form ignores.
		return decodeAlphaBitmapFromFile(aFilePath,1);
	}
	
	/**
	 * 파일 경로의 이미지를 ARGB_8888 Bitmap으로 decoding 한다.
	 * @param aFilePath 파일 경로(전체)가 String으로 넘어온다.
	 * @param aHasAlphaMap 사용되지 않는다.
	 * @return decoding된 Image Bitmap, 실패시 null.
	 */
	public static Bitmap decodeAlphaBitmapFromFile(String aFilePath, int aHasAlphaMap) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;

		try {
			// BitmapFactory.decodeFile itself returns null for a missing or undecodable file, so
			// null reaches the caller either way.
			return BitmapFactory.decodeFile(aFilePath, option);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}	
	
	/**
	 * Writes the bitmap as PNG to the given path. Errors are printed rather than thrown, and the
	 * stream is flushed and closed only if it was opened.
	 */
	public static void saveBitmapToFileCache(Bitmap aBitmap, String filePath) {
		FileOutputStream fileOS = null;
		String tmpPath = filePath;

		File tmpFile = new File(tmpPath);
		try {
			fileOS = new FileOutputStream(tmpFile);
			aBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOS);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOS != null) {
				try {
					fileOS.flush();
					fileOS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}	

	public static void saveAlphaBitmapToFile(Bitmap aBitmap, Bitmap aAlphaBitmap, String aFilePath) {
		// Inserts "_alpha" before the last four characters, so "dir/img.png" gives
		// "dir/img_alpha.png"; a path shorter than four characters makes substring throw.
		String alphaPath = aFilePath.substring(0, aFilePath.length()-4) + "_alpha" + aFilePath.substring(aFilePath.length()-4);

		saveBitmapToFileCache(aBitmap, aFilePath);
		saveBitmapToFileCache(aAlphaBitmap, alphaPath);
	}

	public static void saveAlphaBitmapToFile(Bitmap aAlphaBitmap, String aFilePath) {
		saveBitmapToFileCache(aAlphaBitmap, aFilePath);
	}
	
	
	public static int exifOrientationToDegrees(int exifOrientation) {
		// Any other value, including the flip orientations and undefined, maps to 0.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		}
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		}
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}	
	
	
	public static Bitmap rotate(Bitmap aSrc, int aDegree) {
		Bitmap retBitmap = aSrc;

		// Returns the input unchanged for a zero angle or a null bitmap; otherwise it rotates
		// about the centre with filtering.
		if (aDegree != 0 && retBitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(aDegree, (float) retBitmap.getWidth() / 2,
					(float) retBitmap.getHeight() / 2);
			try {
				Bitmap rotatedBitmap = Bitmap.createBitmap(retBitmap, 0, 0,
						retBitmap.getWidth(), retBitmap.getHeight(), m, true);
				// If creating the rotated bitmap fails with OutOfMemoryError or any exception, the
				// original bitmap is returned instead.
				if (retBitmap != rotatedBitmap) {
					retBitmap = rotatedBitmap;
				}
			} catch (OutOfMemoryError ex) {
			} catch (Exception ex) {
			}
		}
		return retBitmap;
	}	
	
	
	public static Bitmap loadImageFromIntent(Activity activity, Intent data, int maxlen) {
		Bitmap bitmap = null;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		try {
			Uri originalUri = data.getData();
			String filePath = getFilePathByUri(activity, originalUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

			bitmap = BitmapFactory.decodeFile(filePath, options);

            // Largest power of two not above the image-to-screen ratio: a 4000x3000 image on a
            // 1080x1920 screen gives ratios 3.70 and 1.56, log2 of 3.70 truncates to 1, so 2. A
            // ratio below 1 gives 0 or 1, which BitmapFactory treats as no subsampling.
            int scale = (int) Math.pow(2, (int) (Math.log(Math.max(((float)options.outWidth)/width, ((float)options.outHeight)/height)) / Math.log(2)));
			
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			bitmap = BitmapFactory.decodeFile(filePath, options);

			int bwidth = bitmap.getWidth();
			int bheight = bitmap.getHeight();
			float scaleW, scaleH;

			// Fits the decoded image so its longer side equals maxlen while keeping its aspect,
			// enlarging small images as well; 2000x1500 with maxlen 1000 gives scale 0.5 and
			// 1000x750.
			scaleW = (float) maxlen / (float) bwidth;
			scaleH = (float) maxlen / (float) bheight;
			float resultScale = Math.min(scaleW, scaleH);
			int resultwidth = (int) ((float) bwidth * resultScale);
			int resultheight = (int) ((float) bheight * resultScale);

			return android.graphics.Bitmap.createScaledBitmap(bitmap, resultwidth, resultheight, true);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	
	/**
	 * Native code fills bounds, used as left, top, right and bottom of the visible area. The
	 * bitmap is cropped only when both spans are positive; otherwise the input bitmap itself is
	 * returned.
	 */
	public static Bitmap trim(Bitmap sbitmap){
		
		Bitmap bitmap = sbitmap;

		int[] bounds = new int[4];

		trimalphabitmap(bitmap, bounds);

		if ((bounds[2]-bounds[0]) > 0 && (bounds[3]-bounds[1]) > 0) {
			bitmap = Bitmap.createBitmap(bitmap, bounds[0], bounds[1], bounds[2]-bounds[0], bounds[3]-bounds[1]);
		}	
		return bitmap;
	}
	
	
	public static String getFilePathByUri(Activity activity,Uri uri) {
		String scheme = uri.getScheme();

		try {
			// Content URIs are resolved through the media DATA column. Any exception, including a
			// missing column or a null cursor, falls back to the URI string.
			if(scheme!=null && scheme.compareTo("content")==0) {
				Cursor cursor = activity.getContentResolver().query(uri, null,  null, null, null);

				try {
				if (cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					return Uri.parse(cursor.getString(column_index)).toString();
				} else {

					// A query with no rows yields the literal "unknown".
					return "unknown";
				}
				} finally {
					cursor.close();
				}
			} else {
				// File URIs return only the path; a null or other scheme returns the whole URI
				// string.
				if(scheme!=null && scheme.compareTo("file")==0) {
					return uri.getPath();
				} else {
					return uri.toString();
				}
			}
		} catch (Exception e) {
			return uri.toString();
		}
	}
	
	
	/**
	 * Unlike the Activity overload, nothing is caught here, so a failing query or a URI without a
	 * scheme raises to the caller.
	 */
	public static String getFilePathByUri(ContentResolver resolver,Uri uri) {
		String res;
		String scheme = uri.getScheme().toString();

		if (scheme.compareTo("content") == 0) {
			Cursor cursor = resolver.query(uri, null,
					null, null, null);
			
			try {
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				res = Uri.parse(cursor.getString(column_index)).toString();
			} else {
				res = "unknown";
			}
			} finally {
				cursor.close();
			}
		} else {
			// File URIs keep their full "file:" form, and other schemes get an "unknown_" prefix.
			if (uri.getScheme().compareTo("file") == 0) {
				res = uri.toString();
			} else {
				res = "unknown_"+ uri.toString();
			}
		}
		return res;		
	}
	
	
	public static native void convertGrayImg(Bitmap src, Bitmap dst);	
		
	public static void copyAlpha(Bitmap src, Bitmap dst) {
		// Calls the native routine with an alpha-map flag of 0.
		copyAlpha(src, dst, 0);
	}

	public static native void copyAlpha(Bitmap src, Bitmap dst, int hasAlphaMap);	
	
	public static native Bitmap cropbitmap(Bitmap src, Bitmap dst, int left, int top);
	
	public static native void hflip(Bitmap src, Bitmap dst);
	/**
	 * Allocates a same-size ARGB_8888 destination that the native flip fills; vflip below follows
	 * the same pattern.
	 */
	public static Bitmap hflip(Bitmap src) {

		Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		hflip(src, bm);
		
		return bm;
	}	
	
	public static native Bitmap regression(Bitmap background, Bitmap target);
			
	public static native void trimalphabitmap(Bitmap bitmap, int[] retarray);	

	public static Bitmap cropAlphaBitmap(Bitmap aBm, int left, int top, int width, int height) {
		Bitmap bm = aBm;

		
		// A region equal to the whole bitmap returns the input without copying.
		if (left != 0 || top != 0 || width != aBm.getWidth() || height != aBm.getHeight()) {

			int cropWidth = width;
			int cropHeight = height;
			// Width and height are clipped to what remains past left and top; width 40 at left 80
			// on a 100-wide bitmap becomes 20.
			if (left + width > bm.getWidth()) {
				cropWidth = (bm.getWidth() - left);
			}
			if (top + height > bm.getHeight()) {
				cropHeight = (bm.getHeight() - top);
			}
			
			Bitmap dst = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);

			bm = cropbitmap(bm, dst, left, top);
		}
		return bm;
	}	
	
	
	public static native void vflip(Bitmap src, Bitmap dst);	
	public static Bitmap vflip(Bitmap src) {

		Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		vflip(src, bm);
		return bm;
	}
	
	
	public static native Bitmap alphaBlending(Bitmap backgroundBitmap, Bitmap movedBitmap);	
	
	public static native Bitmap chgDepthAlphaColor(Bitmap srcBitmap, int eff_color, int alpha_color);	
	
	
	
}
