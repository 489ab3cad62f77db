/*
 * Builds a 720x800 JPEG from three downloaded images and the product name, then either returns its
 * path or uploads it. getRequestImage starts one DownloadImageTask per image, and each result is
 * posted to the handler, which stores the bitmap, marks that image done and calls drawBitmap.
 * drawBitmap composites only once the default, product and brand images have all reported back. It
 * then saves the file and, depending on requestType, sends message 9004 with the path to
 * retHandler or uploads the file with id 9003. A failed download still counts as done, with a null
 * bitmap that is left out of the drawing.
 */
package com.brarono.gifticon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.RequestImageDto;
import com.brarono.gifticon.network.response.DemandProductImageRes;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.logger.LoggerUi;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class RequestImageMaker {
	private Context context;
	private Handler retHandler;
	private File imageFile;

	public static final int REQUEST_TYPE_DEMAND = 0;
	public static final int REQUEST_TYPE_SHARE = 1;
	private int requestType;
	private static final String FREETICON = "무료티콘";

	public static final String IMAGE_DEFAULT = "dfltImg";
	public static final String IMAGE_BRAND = "brandLogoImagePath";
	public static final String IMAGE_PRODUCT = "productImagePath";
	public static final String IMAGE_LOGO = "gifticonLogoImagePath";

	public static final String IMAGE_TYPE = "imageType";

	/**
	 * The default image is stretched to this 720x400 banner across the top half of the canvas.
	 */
	public static final int DEFAULT_IMAGE_WIDTH = 720;
	public static final int DEFAULT_IMAGE_HEIGHT = 400;

	public static final int IMAGE_WIDTH = 720;
	public static final int IMAGE_HEIGHT = 800;

	public final static int PRODUCT_IMAGE_WIDTH_HEIGHT = 290;

	/**
	 * Baseline of the product name; the share-type fallback text is drawn one TEXT_HEIGHT higher,
	 * at 730.
	 */
	public final static int TEXT_Y = 760;

	/**
	 * Top-left corner of the product image, which is scaled into a 290x290 box, so it spans at
	 * most to x 484 and y 710.
	 */
	public final static int PRODUCT_X = 194;
	public final static int PRODUCT_Y = 420;

	public final static int PRODUCT_PADDING = 20;

	public final static int TEXT_HEIGHT = 30;

	private Bitmap defaultBitmap;
	private Bitmap brandBitmap;
	private Bitmap productBitmap;
	private Bitmap logoBitmap;

	/**
	 * One flag per image that has reported back, whether or not it decoded; drawBitmap checks the
	 * first three.
	 */
	private boolean dImageDone;
	private boolean bImageDone;
	private boolean pImageDone;
	private boolean logoImageDone;
	private String itemName;

	/**
	 * Built without an explicit Looper, so it binds to the thread that creates this object, and
	 * that thread must have one; onPostExecute posts here. Returning false lets Handler's own
	 * handleMessage run afterwards, which does nothing by default.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;

			String imageId = msg.getData().getString(IMAGE_TYPE);

			// Any other type only triggers drawBitmap and fills no slot.
			if (imageId.equals(IMAGE_DEFAULT)) {
				defaultBitmap = bitmap;
				dImageDone = true;
			} else if (imageId.equals(IMAGE_BRAND)) {
				brandBitmap = bitmap;
				bImageDone = true;
			} else if (imageId.equals(IMAGE_PRODUCT)) {
				productBitmap = bitmap;
				pImageDone = true;
			}

			drawBitmap();

			if (bitmap != null)
				LoggerUi.i("RequestImageMaker bitmap width:" + bitmap.getWidth() + "    bitmap height:"
						+ bitmap.getHeight());
			return false;
		}
	});

	public RequestImageMaker(Context context, Handler retHandler, int requestType) {
		this.context = context;
		this.retHandler = retHandler;
		this.requestType = requestType;

	}

	/**
	 * The downloads start in this order but may finish in any order, and the handler copes with
	 * every order. imageFile is the target handed to saveBitmap, and it is replaced by what
	 * saveBitmap returns.
	 */
	public void getRequestImage(RequestImageDto imageLinkDto, File imageFile) {
		this.imageFile = imageFile;
		itemName = imageLinkDto.getProductName();
		getImageFromWeb(UrlUtil.addGifticonUrlPrefix(imageLinkDto.getdImg()), IMAGE_DEFAULT);
		getImageFromWeb(UrlUtil.addGifticonUrlPrefix(imageLinkDto.getpImg()), IMAGE_PRODUCT);
		getImageFromWeb(UrlUtil.addGifticonUrlPrefix(imageLinkDto.getbImg()), IMAGE_BRAND);

	}

	private class DownloadImageTask extends AsyncTask<String, Integer, Bitmap> {
		private String imageId;

		public DownloadImageTask(String imageId) {
			this.imageId = imageId;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String imageURL = urls[0];
			Bitmap img = null;
			InputStream is = null;

			// Any network or decode failure is caught and yields null, and BitmapFactory also
			// returns null for data it cannot decode; the finally block closes the stream either
			// way.
			try {
				is = new URL(imageURL).openStream();
				img = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return img;
		}

		@Override
		protected void onPostExecute(Bitmap img) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.obj = img;
			bundle.putString(IMAGE_TYPE, imageId);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	private void getImageFromWeb(String url, String imageType) {
		DownloadImageTask task = new DownloadImageTask(imageType);

		task.execute(url);
	}

	private void drawBitmap() {

		// All three flags must be set, so the first two callbacks return without drawing.
		if (dImageDone && bImageDone && pImageDone == true) {
			Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);

			canvas.drawColor(Color.WHITE);

			if (defaultBitmap != null) {

				Bitmap scaledDefaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, DEFAULT_IMAGE_WIDTH,
						DEFAULT_IMAGE_HEIGHT, true);
				canvas.drawBitmap(scaledDefaultBitmap, 0, 0, null);

			}
			if (brandBitmap != null) {
				// Right-aligned with a 20px margin, level with the product image's top: a
				// 200px-wide logo starts at x 720-200-20=500.
				canvas.drawBitmap(brandBitmap, IMAGE_WIDTH - brandBitmap.getWidth() - PRODUCT_PADDING, PRODUCT_Y, null);

			} else if (requestType == REQUEST_TYPE_SHARE) {
				// With no brand logo, share images get the FREETICON label one text line above the
				// product name instead.
				drawText(canvas, FREETICON, TEXT_Y - TEXT_HEIGHT);
			}

			if (productBitmap != null) {
				// ImageUtils.scaleBitmapToFit scales the product image with a 290x290 box before
				// it is drawn at PRODUCT_X, PRODUCT_Y.
				Bitmap scaledProductBitmap = ImageUtils.scaleBitmapToFit(productBitmap, PRODUCT_IMAGE_WIDTH_HEIGHT,
						PRODUCT_IMAGE_WIDTH_HEIGHT);
				canvas.drawBitmap(scaledProductBitmap, PRODUCT_X, PRODUCT_Y, null);
			}

			if (requestType == REQUEST_TYPE_SHARE) {

			}
			drawText(canvas, itemName, TEXT_Y);
			imageFile = ImageUtils.saveBitmap(context, bitmap, Bitmap.CompressFormat.JPEG, imageFile);

			// Share requests hand the saved path straight back with arg1 9004; demand requests
			// upload the file first, passing 9003 and retHandler to uploadImage.
			if (requestType == REQUEST_TYPE_SHARE) {
				Message msg = new Message();
				msg.arg1 = 9004;
				msg.obj = imageFile.toString();
				retHandler.sendMessage(msg);
			} else {
				requestDemandProductImageUpload(imageFile.toString());
			}
		}
	}

	private void drawText(Canvas canvas, String text, int y) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(R.color.produrct_title));
		paint.setTextSize(TEXT_HEIGHT);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Centers the text horizontally: a 300px-wide string starts at x (720-300)/2=210, and y is
		// the baseline, not the top.
		int x = (IMAGE_WIDTH - bounds.width()) / 2;
		canvas.drawText(text, x, y, paint);
	}

	private void requestDemandProductImageUpload(String imagePath) {
		SendRequestUtil.getInstance().uploadImage(context, 9003, retHandler, imagePath,
				null, DemandProductImageRes.class);
	}
}
