/*
 * Lets the user position a photo in a TouchImageView behind a fixed 9:5 crop frame, then captures
 * the framed region, saves it as a PNG and uploads it with request 3023. onLayout sizes the frame
 * and the panels around it only after setOnLayoutFinished(true). cropAndSave draws the whole
 * widget into its drawing cache, cuts out the frame's on-screen rectangle, scales it with a 720 by
 * 400 target, flattens it onto white, saves it and uploads it, and the reply goes to the
 * WeakHandler given to setHandler. The confirm button hides itself, calls the listener and reveals
 * the panels, so setPhotoEditAreaListener must be called before it is tapped.
 */
package com.brarono.gifticon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarono.gifticon.R;
import com.brarono.gifticon.network.response.MycardImageRes;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.FileUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.WeakHandler;

import java.io.File;
import java.io.IOException;

/**
 * 사진 편집영역 위젯
 */
public class PhotoEditAreaWidget extends LinearLayout {
    private Context context;

    private ImageView previewImage;
    private TouchImageView photoView;
    /**
     * The widget's global origin, filled in cropAndSave and subtracted from the frame's global
     * rectangle to give bitmap coordinates.
     */
    private Point cropOffset = new Point();
    private View confirmButton;

    private PhotoEditAreaListener listener;

    /**
     * 프레임 패널모음
     */
    private LinearLayout topPanel;
    private LinearLayout bottomPanel;
    private LinearLayout leftPanel;
    private RelativeLayout rootPanel;
    private LinearLayout cropFrame;
    /**
     * Holds the height of the framed block first, then gets reused as the height of each top and
     * bottom panel.
     */
    private float frameWidth;
    private float frameHeight;
    private float density;
    /**
     * Null until setHandler; the upload sends its reply here.
     */
    private WeakHandler imageHandler;
    /**
     * False by default, so onLayout skips all frame sizing until setOnLayoutFinished(true).
     */
    private boolean layoutFinished;
    private int viewWidth;
    private int viewHeight;

    /**
     * this위젯의 리스너 콜백 클래스
     */
    public interface PhotoEditAreaListener {
        void onConfirm();
    }

    /**
     * 프리뷰 클리어 처리
     */
    private void clearPreview() {
        if (previewImage != null) {
            previewImage.setImageBitmap(null);
        }
    }

    /**
     * 하위 뷰 바인딩과 확인 버튼 리스너 설정
     */
    private void bindViews() {
        photoView = (TouchImageView) this.findViewById(R.id.matrix_image_view);
        confirmButton = findViewById(R.id.tb_confirm_button);

        confirmButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The button hides first, then the listener runs, then the panels appear.
                confirmButton.setVisibility(View.GONE);
                listener.onConfirm();
                setPanelsVisible(true);
            }
        });

        bottomPanel = (LinearLayout) this.findViewById(R.id.bottom_panel);
        topPanel = (LinearLayout) this.findViewById(R.id.top_panel);
        leftPanel = (LinearLayout) this.findViewById(R.id.left_panel);
        rootPanel = (RelativeLayout) this.findViewById(R.id.preview_root_panel);
        cropFrame = (LinearLayout) this.findViewById(R.id.stamp_crop_area);
        previewImage = (ImageView) this.findViewById(R.id.preview_image_area);
    }

    /**
     * 생성자
     */
    public PhotoEditAreaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initLayout();
    }

    /**
     * 위젯과 레이아웃 이니셜라이즈
     */
    private void initLayout() {
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131492987, this);
        bindViews();
        // Panels start INVISIBLE, which keeps their space, so the frame does not shift when they
        // appear.
        setPanelsVisible(false);
    }

    /**
     * 이미지 업로드 리퀘스트 생성
     */
    private void requestMycardImage(String path) {
        SendRequestUtil.getInstance().uploadImage(context, 3023, imageHandler, path, null, MycardImageRes.class);
    }

    /**
     * 크롭한 이미지 저장
     */
    private boolean saveCroppedBitmap(Bitmap croppedImage) {
        BitmapDrawable photoDrawable = (BitmapDrawable) previewImage.getDrawable();
        Bitmap backGroundImage = Bitmap.createBitmap(croppedImage.getWidth(), croppedImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backGroundImage);
        // -1 is opaque white as an ARGB int, so transparent pixels come out white in the PNG.
        canvas.drawColor(-1);
        canvas.drawBitmap(croppedImage, 0.0F, 0.0F, null);

        File file = null;
        try {
            file = ImageUtils.saveBitmap(context, backGroundImage, Bitmap.CompressFormat.PNG, FileUtil.createPngFile(context, Bitmap.CompressFormat.PNG));
        } catch (IOException e) {
            e.printStackTrace();
            // A failed save returns false and nothing is uploaded.
            return false;
        }

        this.requestMycardImage(file.toString());
        return true;
    }

    /**
     * 뷰 사이즈 조절
     */
    private void resizeView(View view, float width, float height) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        // 같은 크기면 다시 레이아웃을 요청하지 않는다 (onLayout 에서 불리므로 매 프레임 레이아웃이 반복된다).
        if (p.width == (int) width && p.height == (int) height) return;
        // The cast truncates, e.g. 596.67 becomes 596.
        p.width = (int) width;
        p.height = (int) height;
        view.setLayoutParams(p);
    }

    /**
     * 프레임 패널 표시 처리
     */
    private void setPanelsVisible(boolean visible) {
        boolean enabled = visible;
        bottomPanel.setVisibility(enabled ? VISIBLE : INVISIBLE);
        leftPanel.setVisibility(enabled ? VISIBLE : INVISIBLE);
        topPanel.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    /**
     * 선택한 이미지 보여줌
     */
    public void showImage(int startIdx, String path) {
        previewImage.setBackgroundColor(getResources().getColor(2131099875));
        ImageUtils.loadInto(path, previewImage);
    }

    /**
     * Clears every panel and the widget's own children and releases photoView; after this
     * photoView is null, so the image setters must not be called.
     */
    public void reset() {
        this.clearChildren(rootPanel);
        this.clearChildren(leftPanel);
        this.clearChildren(topPanel);
        this.clearChildren(cropFrame);
        this.removeAllViewsInLayout();
        if (photoView != null) {
            photoView.release();
            photoView = null;
        }
    }

    /**
     * 컨테이너 클리어
     */
    public void clearChildren(ViewGroup container) {
        if (container != null) {
            container.removeAllViewsInLayout();
        }
    }

    /**
     * 이미지 크롭과 저장
     */
    public boolean cropAndSave() {
        Rect rect = new Rect();
        Point globalOffset = new Point();
        // The frame's visible rectangle in window coordinates.
        cropFrame.getGlobalVisibleRect(rect, globalOffset);

        // Subtracting the widget's origin gives the frame's position inside the widget bitmap: a
        // frame top at 300 and a widget top at 200 crop from y 100.
        getGlobalVisibleRect(new Rect(), cropOffset);
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        Bitmap viewBmp = getDrawingCache(true);
        float defaultWidth = 720;
        float defaultHeight = 400;
        Bitmap croppedImage = Bitmap.createBitmap(viewBmp, rect.left - cropOffset.x, rect.top - cropOffset.y, rect.right - rect.left, rect.bottom - rect.top);
        // The cut region is passed to ImageUtils.scaleBitmapToFit with a 720 by 400 target.
        croppedImage = ImageUtils.scaleBitmapToFit(croppedImage, defaultWidth, defaultHeight);

        setDrawingCacheEnabled(false);
        boolean saved = this.saveCroppedBitmap(croppedImage);

        // saveCroppedBitmap drew the crop onto its own white bitmap, so the crop can be recycled
        // once the save returns.
        if ((croppedImage != null) && (!croppedImage.isRecycled())) {
            croppedImage.recycle();
        }
        return saved;
    }

    /**
     * 프레임 레이아웃 처리
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutFinished) {
            // With width 1080 and density 3, the padding is 3 and the inner width 1074, so
            // newHeight is 5 * 1074 / 9 = 596.67 and frameHeight 602.67. The root becomes 1080 by
            // 602, and the crop frame and preview 1074 by 596.
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            density = outMetrics.density;
            float horizontalPadding = density * 1.0F;
            frameWidth = viewWidth;
            float frameWidthWithPadding = frameWidth - horizontalPadding * 2;
            float newHeight = 5 * frameWidthWithPadding / 9;
            frameHeight = (newHeight + horizontalPadding * 2);
            resizeView(rootPanel, frameWidth, frameHeight);
            resizeView(cropFrame, frameWidthWithPadding, newHeight);

            resizeView(previewImage, frameWidthWithPadding, newHeight);

            // The leftover height is split evenly: a view height of 1800 gives (1800 - 602.67) / 2
            // = 598.67, so each top and bottom panel is 1080 by 598.
            frameHeight = ((viewHeight - frameHeight) / 2.0F);
            resizeView(topPanel, viewWidth, frameHeight);
            resizeView(bottomPanel, viewWidth, frameHeight);
        }
    }

    public void setHandler(WeakHandler imageHandler) {
        this.imageHandler = imageHandler;
    }

    public void setImageData(Uri selectedImageUri) {
        // Clears the preview first so the old still image does not cover the new photo; photoView
        // must still exist, which is no longer true after reset.
        this.clearPreview();
        photoView.loadUri(selectedImageUri);
    }

    public void setImageProvideData(Uri selectedImageUri) {
        this.clearPreview();
        photoView.loadProvidedUri(selectedImageUri);
    }

    public void setLoadImageListener(TouchImageView.LoadImageListener listener) {
        photoView.setLoadImageListener(listener);
    }

    public void setOnLayoutFinished(boolean b) {
        // Once true, every later layout pass resizes the frame and panels to the current size.
        layoutFinished = b;
    }

    public void setPhotoEditAreaListener(PhotoEditAreaListener listener) {
        this.listener = listener;
    }

    public void setImageData(String path) {
        this.clearPreview();
        photoView.loadPath(path);
    }
}
