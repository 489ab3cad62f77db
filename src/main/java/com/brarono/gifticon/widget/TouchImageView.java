/*
 * Image view that keeps its own Matrix. Drags translate it; pinches scale it about the fingers,
 * within a range set when an image is fitted. A tap on an empty view asks the LoadImageListener
 * for an image. Loading decodes a bitmap at the view's size, recycles the old one, then fits the
 * new one to cover the view, centered. onTouchEvent passes events to the gesture detector only
 * while no pinch runs, so a pinch doesn't also drag.
 */
package com.brarono.gifticon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.brarono.gifticon.util.ImageUtils;

/**
 * 사진 편집영역의 이미지 뷰: 드래그로 이동하고 두 손가락으로 확대/축소한다.
 * 이미지가 없을 때 탭하면 리스너에게 이미지 로드를 요청한다.
 */
public class TouchImageView extends ImageView {

    public interface LoadImageListener {
        void onLoadImageRequested();
    }

    /**
     * The zoom cap relative to minScale: at most four times the fitted scale.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private LoadImageListener loadImageListener;
    private Bitmap bitmap;
    /**
     * The fitted scale set by fitImage. Pinching can't zoom out below it.
     */
    private float minScale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Clamps the factor so the new scale stays between minScale and 4×minScale. For
                // example, at scale 2 with minScale 1, a factor of 3 is cut to 2 (scale 4), and
                // 0.3 is raised to 0.5 (scale 1).
                float factor = Math.max(minScale / scale, Math.min(MAX_SCALE * minScale / scale, detector.getScaleFactor()));
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (bitmap == null && loadImageListener != null) {
                    loadImageListener.onLoadImageRequested();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the old position minus the new one, so they are negated to
                // move the image with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // Only the X scale is read. This class only ever scales both axes equally, so it stands
        // for both.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 뷰를 채우도록 이미지를 맞추고 가운데에 둔다.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the size is 0, so fitting waits for onSizeChanged.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) return;
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The larger ratio makes the image cover the view and crops the other axis. For example, a
        // 1000×500 image in a 500×500 view gives max(0.5, 1) = 1, and the x offset is (500 −
        // 1000)/2 = −250.
        minScale = Math.max(getWidth() / dw, getHeight() / dh);
        imageMatrix.setScale(minScale, minScale);
        imageMatrix.postTranslate((getWidth() - dw * minScale) / 2f, (getHeight() - dh * minScale) / 2f);
        setImageMatrix(imageMatrix);
    }

    private void showBitmap(Bitmap loaded) {
        // The previous bitmap is released before the new one replaces it.
        release();
        bitmap = loaded;
        setImageBitmap(bitmap);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes touches, so the detectors see whole gestures.
        return true;
    }

    /**
     * 갤러리에서 고른 이미지
     */
    public void loadUri(Uri uri) {
        // The target size is the view's current width and height, which are 0 before layout.
        showBitmap(ImageUtils.decodeUriScaled(getContext(), uri, getWidth(), getHeight()));
    }

    /**
     * 다른 앱이 FileProvider 로 넘겨준 이미지
     */
    public void loadProvidedUri(Uri uri) {
        loadUri(uri);
    }

    public void loadPath(String path) {
        showBitmap(ImageUtils.decodeFileScaled(path, getWidth(), getHeight()));
    }

    public void setLoadImageListener(LoadImageListener listener) {
        loadImageListener = listener;
    }

    public void release() {
        setImageDrawable(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            // The drawable was cleared just above, so the view no longer draws this bitmap when it
            // is recycled. A bitmap that is already recycled is skipped.
            bitmap.recycle();
        }
        bitmap = null;
    }
}
