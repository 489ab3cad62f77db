/*
 * Turns images from file paths or content URIs into bitmaps of a fixed box size. It reads the
 * image bounds first, picks a power-of-two sample size, and scales so the longer side matches the
 * box. It then rotates by EXIF or MediaStore orientation and centres the result on a transparent
 * canvas of exactly the box size. It also resolves URIs to readable file paths, copying content
 * streams into a caller-supplied temp file when needed. Network loads go through the ImageLoader
 * from VolleyManager, and CircleDrawable and ScaleToFitListener handle drawing and listener-side
 * resizing.
 */
package com.brarono.gifticon.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.log.DebugLog;

public abstract class ImageUtils {

    /**
     * getFilePathFromUri reads only index 0, the DATA column, from this projection.
     */
    private static final String[] queryColumns = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.ORIENTATION
    };

    /**
     * Returns the largest power of two that keeps the sampled image at or above the requested
     * size; options must already hold outWidth and outHeight from a bounds-only decode. Example: a
     * 4000x3000 source with a request of 1000x750 halves to 2000x1500; 1500/1 > 750 and 2000/1 >
     * 1000 give 2, then 1500/2 = 750 is not > 750, so 2 is returned. That decodes at 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * A null argument is ignored and an IOException from close is swallowed, so callers can use
     * this in finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    public static void closeInputStream(InputStream stream) {
        closeQuietly(stream);
    }

    /**
     * The int cast truncates: 10 dp at density 1.5 gives 15, and 10.5 dp at density 1 gives 10.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The stream is always copied in full; -1 only signals that the byte count overflowed an int.
     */
    private static int copyStream(InputStream input, OutputStream output)
            throws IOException {
        long count = copyAndCount(input, output);
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    /**
     * Copies in 4 KB chunks until read returns -1 and leaves both streams open; the caller owns
     * and closes them.
     */
    private static long copyAndCount(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[4 * 1024];
        long count = 0;
        int n;
        while ((n = input.read(buffer)) != -1) {    // no 'available()'
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Only shrinks, keeping the aspect ratio, and fits width first, then height. Example: 800x600
     * into 400x400 becomes 400x300, and the height check then leaves it unchanged. A bitmap
     * already inside the box keeps its size, and a null input returns null.
     */
    public static Bitmap scaleBitmapToFit(Bitmap in, float targetWidth, float targetHeight) {

        if (in == null) {
            return null;
        }

        float sourceWidth = in.getWidth();
        float sourceHeight = in.getHeight();

        if (sourceWidth > targetWidth) {
            sourceHeight *= targetWidth / sourceWidth;
            sourceWidth = targetWidth;
        }

        if (sourceHeight > targetHeight) {
            sourceWidth *= targetHeight / sourceHeight;
            sourceHeight = targetHeight;
        }

        return Bitmap.createScaledBitmap(in, (int) sourceWidth, (int) sourceHeight, true);
    }

    /**
     * The longer source side is set to the matching box side and the other side follows
     * proportionally. Example: 4000x3000 into 1000x1000 targets 1000x750, samples by 2, decodes at
     * 2000x1500, scales to 1000x750, rotates, then centres with 125-pixel transparent bands above
     * and below. The cross side is not checked against the box, so centerOnCanvas crops any
     * overflow.
     */
    public static Bitmap decodeFileScaled(String docPath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(docPath, options);

        float sourceWidth = options.outWidth;
        float sourceHeight = options.outHeight;
        float targetWidth = sourceWidth;
        float targetHeight = sourceHeight;
        // Non-positive bounds mean the bounds pass could not read the file as an image, so null is
        // returned.
        if ((sourceWidth <= 0) || (sourceHeight <= 0)) {
            return null;
        } else {
            // Square sources take the else branch and are sized by the box height.
            if (sourceWidth > sourceHeight) {
                targetWidth = width;
                targetHeight = (targetWidth / sourceWidth) * sourceHeight;
            } else {
                targetHeight = height;
                targetWidth = (targetHeight / sourceHeight) * sourceWidth;
            }
            // The sample size must be computed while options still holds the bounds from the first
            // pass, and inJustDecodeBounds must be cleared before the second decode returns
            // pixels.
            options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
            options.inJustDecodeBounds = false;
            Bitmap source = BitmapFactory.decodeFile(docPath, options);
            source = Bitmap.createScaledBitmap(source, (int) targetWidth, (int) targetHeight, true);
            // If the EXIF data cannot be read, the bitmap is kept unrotated.
            try {
                ExifInterface exif = new ExifInterface(docPath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                source = rotateBitmap(source, exifToDegrees(orientation));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Centring comes last, so the returned bitmap is exactly width x height whatever the
            // rotation did to its shape.
            source = centerOnCanvas(source, width, height);

            return source;
        }

    }

    /**
     * Runs the same pipeline as decodeFileScaled, but opens the URI twice, because the bounds pass
     * consumes the first stream. Orientation comes from readOrientation instead of EXIF on a path.
     */
    public static Bitmap decodeUriScaled(Context context, Uri uri, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            closeInputStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        float sourceWidth = options.outWidth;
        float sourceHeight = options.outHeight;
        float targetWidth = sourceWidth;
        float targetHeight = sourceHeight;
        if ((sourceWidth <= 0) || (sourceHeight <= 0)) {
            return null;
        } else {
            if (sourceWidth > sourceHeight) {
                targetWidth = width;
                targetHeight = (targetWidth / sourceWidth) * sourceHeight;
            } else {
                targetHeight = height;
                targetWidth = (targetHeight / sourceHeight) * sourceWidth;
            }

            options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
            options.inJustDecodeBounds = false;

            Bitmap source = null;
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                source = BitmapFactory.decodeStream(inputStream, null, options);
                closeInputStream(inputStream);
                source = Bitmap.createScaledBitmap(source, (int) targetWidth, (int) targetHeight, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // readOrientation returns 0 when no orientation is found, which leaves the bitmap as
            // decoded.
            source = rotateBitmap(source, readOrientation(context, uri));

            source = centerOnCanvas(source, width, height);
            return source;
        }
    }

    /**
     * Only the three pure rotation tags map to degrees; normal, flipped, transposed and unknown
     * values all give 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  return 180; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  return 270; }
        return 0;
    }

    /**
     * A file URI returns its path directly; other schemes look up the DATA column. When that
     * lookup is empty, the URI is a content URI, or the path starts with http, the bytes are
     * copied into tempImageFile, overwriting it, and that file's path is used. Query and copy
     * failures are only logged, then uri.getPath() is the fallback. FileNotFoundException is
     * thrown when the uri or context is null or no path can be found.
     */
    public static String getFilePathFromUri(Uri uri, Context ctx, File tempImageFile) throws FileNotFoundException {
        if (uri == null)
            throw new FileNotFoundException("uri is null");
        if (ctx == null)
            throw new FileNotFoundException("context is null.");

        String filePath = null;
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        else {
            Cursor cur = null;
            try {
                cur = ctx.getApplicationContext().getContentResolver().query(uri, queryColumns, null, null, null);
                if ((cur != null) && (cur.moveToFirst())) {
                    filePath = cur.getString(cur.getColumnIndex(queryColumns[0]));
                }
            } catch (Exception e) {
                Log.e("getImageFilePathFromUri", e.getLocalizedMessage());
            } finally {
                if (cur != null)
                    cur.close();
            }
        }

        // Because of the content check, every content URI is copied even when DATA gave a path.
        // The || short-circuit reaches startsWith only when filePath is non-empty.
        if (TextUtils.isEmpty(filePath) || ("content".equals(uri.getScheme())) || filePath.startsWith("http")) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = ctx.getApplicationContext().getContentResolver().openInputStream(uri);
                fos = new FileOutputStream(tempImageFile);
                ImageUtils.copyStream(is, fos);
                filePath = tempImageFile.getAbsolutePath();
            } catch (Exception e) {
                Log.e("cannot make a file", e.getLocalizedMessage());
            } finally {
                ImageUtils.closeInputStream(is);
                ImageUtils.closeQuietly(fos);
            }
        }


        // Reached with null when the DATA lookup found nothing and the copy failed.
        if (filePath == null) {
            filePath = uri.getPath();
        }

        if (filePath == null)
            throw new FileNotFoundException("filePath is null");

        Log.e("getImageFilePathFromUri", filePath);

        return filePath;
    }


    /**
     * A DATA path containing storage goes through decodeFileScaled with EXIF rotation. Any other
     * path, or none, decodes the whole stream without sampling, rotates first and then scales. The
     * landscape or portrait choice in that branch is therefore made on the rotated bitmap.
     */
    public static Bitmap loadScaledFromUri(Context context, Uri files, int width, int height){

        String [] PROJECTION = {MediaStore.Images.Media.DATA};
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(files, PROJECTION, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(PROJECTION[0]));
        cursor.close();

        if (path != null && path.contains("storage")) {
            return decodeFileScaled(path, width, height);
        } else {
            InputStream is = null;
            try {
                is = resolver.openInputStream(files);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // No inSampleSize is set here, so the full-resolution image is decoded before scaling.
            Bitmap source = BitmapFactory.decodeStream(is);
            closeInputStream(is);
            source = rotateBitmap(source, readOrientation(context, files));
            float sourceWidth = source.getWidth();
            float sourceHeight = source.getHeight();
            float targetWidth = sourceWidth;
            float targetHeight = sourceHeight;
            if (sourceWidth > sourceHeight) {
                targetWidth = width;
                targetHeight = (targetWidth / sourceWidth) * sourceHeight;
            } else {
                targetHeight = height;
                targetWidth = (targetHeight / sourceHeight) * sourceWidth;
            }
            source = Bitmap.createScaledBitmap(source, (int) targetWidth, (int) targetHeight, true);
            source = centerOnCanvas(source, width, height);
            return source;
        }
    }

    /**
     * Both callbacks are empty, so the fetched bitmap is not delivered anywhere from this method.
     */
    public static void loadImage(String url) {
        // Each request method calls getInstance before the static getImageLoader and discards its
        // return value.
        VolleyManager.getInstance();
        VolleyManager.getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Errors are ignored, so the view keeps whatever image it already had.
     */
    public static void loadInto(String url, final ImageView imageView) {
        VolleyManager.getInstance();
        VolleyManager.getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                // Volley's ImageLoader can call onResponse with a null bitmap while a request is
                // still in flight, and this check skips that call.
                if (container != null && container.getBitmap() != null && imageView != null) {
                    imageView.setImageBitmap(container.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    public static void requestImage(String url, ImageLoader.ImageListener listener) {
        VolleyManager.getInstance();
        VolleyManager.getImageLoader().get(url, listener);
    }

    /**
     * maxWidth and maxHeight are passed to Volley, which decodes the response down to fit within
     * them.
     */
    public static void requestImageResized(String url, int maxWidth, int maxHeight, ImageLoader.ImageListener listener) {
        VolleyManager.getInstance();
        VolleyManager.getImageLoader().get(url, listener, maxWidth, maxHeight);
    }

    /**
     * Makes the same call as requestImage.
     */
    public static void requestImageListener(String url, ImageLoader.ImageListener listener) {
        VolleyManager.getInstance();
        VolleyManager.getImageLoader().get(url, listener);
    }

    /**
     * The new ARGB_8888 bitmap starts fully transparent and is offset by half the size difference.
     * Example: a 1000x750 image in 1000x1000 gets deltaY 125. A larger image gets negative offsets
     * and is cropped evenly on both sides.
     */
    public static Bitmap centerOnCanvas(Bitmap bitmap, int width, int height) {
        Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int deltaX = (width - bitmap.getWidth()) / 2;
        int deltaY = (height - bitmap.getHeight()) / 2;
        Canvas canvas = new Canvas(ret);
        canvas.drawBitmap(bitmap, deltaX, deltaY, null);
        return ret;
    }

    /**
     * createBitmap sizes the result to the rotated bounds, so a 90 or 270 degree turn swaps width
     * and height; true enables filtering.
     */
    public static Bitmap rotateBitmap(Bitmap source, float rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * For content URIs this reads the MediaStore ORIENTATION column, already in degrees. Any other
     * or null scheme reads EXIF from uri.getPath(). A missing row, a null cursor or an IOException
     * gives 0.
     */
    private static float readOrientation(Context context, Uri sUri) {
        try {
            String scheme = sUri.getScheme();
            if (scheme != null && scheme.equals("content")) {
                String[] projections = {MediaStore.Images.Media.ORIENTATION};
                Cursor cursor = context.getContentResolver().query(sUri, projections, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst() && cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
                            return cursor.getInt(0);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            else {
                ExifInterface exif = new ExifInterface(sUri.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                return exifToDegrees(orientation);
            }
        } catch (IOException e) {
            DebugLog.logDebug(e.getLocalizedMessage());
        }
        return 0;
    }

    /**
     * Returns null for a null bitmap, so callers need not check first.
     */
    public static CircleDrawable toCircleDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        return new CircleDrawable(bitmap);
    }

    /**
     * Quality 100 applies to lossy formats and is ignored for PNG. The given file is returned even
     * when opening or writing failed, since those errors are only printed.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat type, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(type, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }
    //원형 이미지 설정

    public static class CircleDrawable extends Drawable {
        /**
         * diameter and squareSide both hold the shorter bitmap side, so a 300x200 bitmap reports a
         * 200x200 intrinsic size.
         */
        private final int diameter;
        private final Bitmap bitmap;
        private final RectF bounds;
        private final Paint paint;
        private final int squareSide;

        /**
         * The clamped BitmapShader maps the bitmap unscaled from the canvas origin, so the oval
         * shows bitmap pixels at their natural size. Any area past the bitmap edge repeats the
         * edge pixels.
         */
        public CircleDrawable(Bitmap bitmap) {
            this.bitmap = bitmap;
            bounds = new RectF();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
            squareSide = diameter;
        }

        /**
         * drawOval fills the ellipse inscribed in the current bounds, which is a circle only when
         * the bounds are square.
         */
        @Override
        public void draw(Canvas canvas) {
            canvas.drawOval(bounds, paint);
        }

        @Override
        public int getIntrinsicHeight() {
            return squareSide;
        }

        @Override
        public int getIntrinsicWidth() {
            return diameter;
        }

        /**
         * Keeps a RectF copy of the bounds because drawOval needs floating-point bounds.
         */
        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.bounds.set(bounds);
        }

        /**
         * Pixels outside the oval are transparent, so the drawable can never report itself as
         * opaque.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * Redraws only when the alpha actually changes.
         */
        @Override
        public void setAlpha(int alpha) {
            if (paint.getAlpha() != alpha) {
                paint.setAlpha(alpha);
                invalidateSelf();
            }
        }

        /**
         * Does not call invalidateSelf, so the filter takes effect on the next draw that happens
         * for other reasons.
         */
        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public void setDither(boolean dither) {
            paint.setDither(dither);
            invalidateSelf();
        }

        @Override
        public void setFilterBitmap(boolean filter) {
            paint.setFilterBitmap(filter);
            invalidateSelf();
        }
    }

    /**
     * Scales the received bitmap's dimensions by targetSize/originalSize and draws it unscaled and
     * centred on a white canvas of that size.
     */
    public static class ScaleToFitListener implements ImageLoader.ImageListener {
        private int originalSize;
        private int targetSize;

        public ScaleToFitListener(int originalSize, int targetSize) {
            this.originalSize = originalSize;
            this.targetSize = targetSize;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
            Bitmap original = imageContainer.getBitmap();
            if (original == null) {
                return;
            }

            // The float casts avoid integer division; 100/200 in ints would give a ratio of 0.
            float ratio = ((float) this.targetSize / (float) this.originalSize);
            int width = (int) (original.getWidth() * ratio);
            // Example: originalSize 200, targetSize 100 and a 400x300 bitmap give a 200x150
            // canvas.
            int height = (int) (original.getHeight() * ratio);
            Bitmap out = Bitmap.createBitmap(width, height, original.getConfig());
            Canvas canvas = new Canvas(out);
            canvas.drawRGB(255, 255, 255);

            Matrix translate = new Matrix();
            // In that example the offsets are (-100, -75), so the bitmap's centre lands on the
            // canvas centre and its outer parts are cropped; integer division rounds odd
            // differences toward zero.
            translate.postTranslate((width - original.getWidth()) / 2, (height - original.getHeight()) / 2);
            canvas.drawBitmap(original, translate, null);

            if (original != out) {
                out.recycle();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
