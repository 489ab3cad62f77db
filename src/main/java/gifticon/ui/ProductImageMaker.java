/*
 * Downloads three images named by a RequestImageDto and draws them, with the product name, onto
 * one 800 by 800 JPEG. requestImages starts one AsyncTask per image, and each task's result is
 * posted to callbackHandler. The handler stores the bitmap, marks that slot loaded and calls
 * composeImage, which draws only after all three slots are marked. The saved file then goes either
 * to resultHandler as a message or to an upload request, depending on requestType.
 */
package gifticon.ui;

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

import app.log.DebugLog;

import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.RequestImageDto;
import com.brarono.gifticon.network.response.DemandProductImageRes;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.UrlUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * 상품이미지 조회 응답 데이터를 이용하여 하나의 이미지로 만든다.
 *
 */
public class ProductImageMaker {
    private Context context;
    private Handler resultHandler;

    private int requestType;            // 상품이미지 조회 종류

    private Bitmap defaultImage;        // default image
    private Bitmap productImage;        // product image
    private Bitmap brandLogo;           // brand image

    private File outputFile;            // 결과 이미지를 저장할 파일

    /**
     * Each flag is set once the matching download finishes, even when it produced no bitmap;
     * composeImage waits for all three.
     */
    private boolean defaultLoaded;
    private boolean productLoaded;
    private boolean brandLoaded;

    private String productName;

    public ProductImageMaker(Context context, Handler resultHandler, int requestType) {
        this.context = context;
        this.resultHandler = resultHandler;
        this.requestType = requestType;
    }

    public void requestImages(RequestImageDto req, File outputFile) {
        this.outputFile = outputFile;
        this.productName = req.getProductName();

        // The type strings must match those tested in callbackHandler, or the result is stored
        // nowhere and composition never starts.
        downloadImage(UrlUtil.addGifticonUrlPrefix(req.getdImg()), "dfltImg");
        downloadImage(UrlUtil.addGifticonUrlPrefix(req.getpImg()), "productImagePath");
        downloadImage(UrlUtil.addGifticonUrlPrefix(req.getbImg()), "brandLogoImagePath");
    }

    private void downloadImage(String url, String imageType) {
        BitmapDownloadTask downloadTask = new BitmapDownloadTask(imageType);
        downloadTask.execute(url);
    }

    /**
     * Created with Handler(Callback) and no looper, so it runs on the looper of the thread that
     * constructs this object. The bitmap arrives in obj and the slot name in the imageType bundle
     * entry.
     */
    Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            String imageType = msg.getData().getString("imageType");

            if (imageType.equals("dfltImg")) {
                defaultImage = bitmap;
                defaultLoaded = true;

            } else if (imageType.equals("brandLogoImagePath")) {
                brandLogo = bitmap;
                brandLoaded = true;

            } else if (imageType.equals("productImagePath")) {
                productImage = bitmap;
                productLoaded = true;
            }

            // Called on every arrival, but it draws only once the last of the three flags is set,
            // whatever the arrival order.
            composeImage();

            if (bitmap != null) {
                String result = "RequestImageMaker bitmap width:";
                result += bitmap.getWidth();

                result += "    bitmap height:";
                result += bitmap.getHeight();

                DebugLog.logInfo(result);
            }

            return false;
        }
    });

    private class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {
        private String imageType;

        public BitmapDownloadTask(String imageType) {
            this.imageType = imageType;
        }

        /**
         * Any exception while opening or decoding yields null, which is still delivered and counts
         * as loaded; the stream is closed in every case.
         */
        protected Bitmap decodeBitmap(String... args) {
            String urlString = args[0];
            Bitmap bitmap = null;
            InputStream in = null;

            try {
                URL url = new URL(urlString);
                in = url.openStream();
                bitmap = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return bitmap;
        }

        protected void deliverBitmap(Bitmap result) {
            Message message = new Message();
            Bundle data = new Bundle();

            message.obj = result;
            data.putString("imageType", imageType);

            message.setData(data);

            // onPostExecute runs on the main thread, and this forwards the result to
            // callbackHandler.
            callbackHandler.sendMessage(message);
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            return decodeBitmap(args);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            deliverBitmap(result);
        }
    }

    private void composeImage() {
        if (defaultLoaded && brandLoaded && productLoaded) {
            // Drawing order matters. The white fill comes first, then the default image over the
            // top half, then the logo or fallback text, the product image and the name over the
            // lower half.
            Bitmap resultBitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);

            // 800px * 800px 영역에 배경을 설정한다.
            canvas.drawColor(Color.WHITE);

            // default image를 800px * 400px 크기로 좌측상단에 그린다.
            if (defaultImage != null) {
                canvas.drawBitmap(Bitmap.createScaledBitmap(defaultImage, 800, 400, true), 0, 0, null);
            }

            // brand logo를 우측(780px)에 맞춰 그린다.
            if (brandLogo != null) {
                // The logo's right edge sits at x 780, so a logo 200 pixels wide is drawn unscaled
                // from x 580, at y 420.
                canvas.drawBitmap(brandLogo, 780 - brandLogo.getWidth(), 420, null);
            } else {
                if (requestType == 1) {
                    // Only requestType 1 gets the fallback text when the logo is missing.
                    drawCenteredText(canvas, "무료티콘", 730);
                }
            }

            // product image를 290px * 290px 영역에 맞춰 그린다.
            if (productImage != null) {
                float reqWidth = 290;
                float reqHeight = 290;
                // 255 plus 290 plus 255 makes 800, so the 290 by 290 box is centered horizontally,
                // starting at y 420.
                canvas.drawBitmap(ImageUtils.scaleBitmapToFit(productImage, reqWidth, reqHeight), 255, 420, null);
            }

            // 상품명을 그린다.
            drawCenteredText(canvas, productName, 760);

            // The file returned by ImageUtils replaces outputFile before its path is sent.
            outputFile = ImageUtils.saveBitmap(context, resultBitmap, Bitmap.CompressFormat.JPEG, outputFile);
            // requestType 1 hands the path to resultHandler with arg1 9004. Any other type uploads
            // the file with request code 9003 and DemandProductImageRes as the response type.
            if (requestType == 1) {
                Message message = new Message();
                message.arg1 = 9004;
                message.obj = outputFile.toString();
                resultHandler.sendMessage(message);

            } else {
                sendResult(outputFile.toString());
            }
        }
    }

    /**
     * centerY is used as the text baseline passed to drawText. The x start is (800 - text width) /
     * 2 with integer division, so text 301 pixels wide starts at x 249.
     */
    private void drawCenteredText(Canvas canvas, String text, int centerY) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.common_text));
        textPaint.setTextSize(30);

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        canvas.drawText(text, (800 - bounds.width()) / 2, centerY, textPaint);
    }

    private void sendResult(String fileName) {
        SendRequestUtil.getInstance().uploadImage(context, 9003, resultHandler, fileName,
                null, DemandProductImageRes.class);
    }
}
