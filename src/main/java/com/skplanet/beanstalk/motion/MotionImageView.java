/*
 * An ImageView that owns its image matrix and lets the user drag, fling, pinch-zoom and double-tap
 * the image, with optional overscroll margins and an animated settle back into bounds. Each touch
 * event goes first to the scale and gesture detectors and then to a single-pointer drag path. Each
 * path edits imageMatrix and moves the integer status field between idle, drag, pinch, fling,
 * scale fling, scale animation and relocation. All animations share one Scroller: a gesture starts
 * it and posts an invalidate, then computeScroll reads it every frame, applies the step chosen by
 * status and re-posts until it is done. The scale limits and the initial matrix only exist after
 * onLayout has run with a drawable and non-zero sizes, and an attached effect player takes touch
 * handling away from all of this.
 */
package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

/**
 * As an InnerScrollable it tells an enclosing container whether to leave a gesture to this view,
 * and the answer is no only while it is idle at its initial matrix.
 */
public class MotionImageView extends ImageView implements InnerScrollable {
    /**
     * Used twice: as the pixel cap in the relocation duration formula and as the fixed duration in
     * milliseconds of a scale animation.
     */
    private static int scrollLimit = 500; // 스크롤 판단 최대시간 limit
    /**
     * Drag flings whose computed scroller duration is shorter than this many milliseconds are
     * dropped and the image settles at once.
     */
    private static int minFlingDuration = 150; // 스크롤 판단 최소시간 limit
    private final Matrix scaleMatrix = new Matrix();    // 확대/축소 Matrix: mul 연산으로 imageMatrix 에 연결
    private final Matrix translateMatrix = new Matrix();    // 이동 Matrix: mul 연산으로 imageMatrix 에 연결
    private final Matrix imageMatrix = new Matrix();    // 뷰 기준 image matrix
    /**
     * Scratch buffer shared by most methods; its contents are only meaningful right after the
     * getValues call that fills it.
     */
    private final float[] currentValues = new float[9];
    /**
     * The fit-center matrix captured in onLayout, used to detect the untouched state and by
     * resetMatrixValues.
     */
    private final float[] initialValues = new float[9];
    /**
     * Holds the matrix at the start of a pinch, of a scale animation, or of the current
     * scale-fling frame.
     */
    private final float[] startValues = new float[9];   // animation을 위한 시작 지점을
    /**
     * End matrix of an animation; scaleImage writes its result here, and snapToBounds writes its
     * corrected translation here.
     */
    private final float[] targetValues = new float[9];  // animation을 위한 target을 표현
    private final Scroller scroller;
    /**
     * Divides the relocation duration, so a given pixel distance animates faster on denser
     * screens.
     */
    private final float density; // 디바이스 density
    private final MotionGestureDetector gestureDetector;
    private final MotionScaleGestureDetector scaleDetector;
    private MotionImageEffectPlayer effectPlayer;   // 애니메이션 효과 플레이어
    private ScaleCompletedListener completionListener;  // 확대/축소 완료 리스너

    /**
     * Stored by every scaleImage call and reused by snapToBounds and the scale fling as their
     * pivot.
     */
    private float pivotX = 0, pivotY = 0;   // 확대/축소 기준점
    private float imageWidth, imageHeight;  // 이미지 width, height
    private float viewWidth, viewHeight;    // 이미지 뷰 width, height
    /**
     * The larger and smaller of the view-to-image size ratios. Example: a 1000x500 image in a
     * 500x500 view gives ratios 0.5 and 1.0, so minFitScale 0.5 shows the whole image and
     * maxFitScale 1.0 fills the height.
     */
    private float maxFitScale, minFitScale; // 이미지 을 transform 했을때의 max/min scale
    /**
     * Both are derived in onLayout as the factor times the initial fit scale, and snapToBounds
     * pulls the scale back inside them.
     */
    private float minScale, maxScale;       // 확대/축소를 위한 VIEW와 Scale의 min/max
    private float minScaleLimit, maxScaleLimit; // 불가피하게 실 구간을 넘어서 이벤트를 발생 될 경우 예외처리를 위한 VIEW min/max scale limit
    private float maxScaleFactor, minScaleFactor;   // min/max VIEW scale
    /**
     * Margins in pixels by which an image edge may sit inside the view; drag bounds, flings and
     * snapping all account for them.
     */
    private float overScrollX, overScrollY; // overscroll 이 가능 하도록 설정
    /**
     * Distance at which a fling stops following the scroller and starts easing toward the
     * overscroll margin.
     */
    private float overScrollThresholdX, overScrollThresholdY;   // overscroll 허용 threshold 설정
    /**
     * Set from the direction of the last onScale step, and decides whether a scale fling grows or
     * shrinks the image.
     */
    private boolean scalingUp;  // 확대/축소를 위한 flag
    private float lastScaleFactor;  // scale 변화시 이전 상태로의 추적을 위한 변수
    /**
     * Per-axis easing state of a fling entering the overscroll zone: the translation where easing
     * began, the distance left to the margin, and the progress at which it began. A remaining
     * distance of 0 means easing has not started on that axis.
     */
    private float flingStartX, flingStartY;
    private float flingRemainX, flingRemainY;
    private float flingStartTimeX, flingStartTimeY;
    private float minFlingVelocity; // 스크롤 판단 최소 limit
    /**
     * Last scroller position already applied, so each frame translates only by the new delta.
     */
    private float scrollStartX, scrollStartY;

    /**
     * When true, drags are locked on axes where the image fits, and snapToBounds centers or
     * clamps; when false, neither correction happens.
     */
    private boolean restrictByBounds = true;    // 스크롤 스키핑 지정 여부

    /**
     * Both events are private copies made with MotionEvent.obtain and recycled before being
     * replaced.
     */
    private MotionEvent lastDownEvent;
    private MotionEvent previousEvent;

    // 1 idle, 2 drag, 3 pinch scale, 4 fling, 5 scale fling, 6 scale animation, 7 relocation
    private int status = 0;

    @Override
    public boolean canScroll(MotionEvent event, int deltaX, int deltaY, int x, int y) {
        if (status == 1) {
            imageMatrix.getValues(currentValues);

            if (valuesEqual(initialValues, currentValues)) {
                return false;
            }
        }

        return true;
    }

    /**
     * @see android.widget.ImageView#canScrollHorizontally(int direction)
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (status == 1) {
            imageMatrix.getValues(currentValues);

            if (valuesEqual(initialValues, currentValues)) { return false; }
        }

        return true;
    }

    /**
     * @see android.widget.ImageView#canScrollVertically(int direction)
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (status == 1) {
            imageMatrix.getValues(currentValues);

            if (valuesEqual(initialValues, currentValues)) { return false; }
        }

        return true;
    }

    /**
     * Handles double taps and flings; scroll callbacks are left to the simple base listener
     * because dragging is done in onTouchEvent.
     */
    private MotionGestureDetector.OnGestureListener gestureListener = new MotionGestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // 2 -- effect 가 있을때는 scaling 작업 수행하지 않음
            if (effectPlayer != null) {
                return true;
            }

            // Reads the current matrix to work out the rectangle where the image is drawn, so taps
            // outside it (letterbox bars) are ignored.
            imageMatrix.getValues(currentValues);

            float glView_width = imageWidth * currentValues[Matrix.MSCALE_X];
            float glView_height = imageHeight * currentValues[Matrix.MSCALE_Y];
            float glView_translateX = currentValues[Matrix.MTRANS_X];
            float glView_translateY = currentValues[Matrix.MTRANS_Y];
            float pivot_x = event.getX();
            float pivot_y = event.getY();

            // only react to taps on the image itself
            boolean touchedPixel =  (pivot_x <= (glView_translateX + glView_width) && pivot_x >= glView_translateX
                    && pivot_y <= (glView_translateY + glView_height) && pivot_y >= glView_translateY) ? true : false;

            if (!touchedPixel) {
                return true;
            }

            // Exact float comparison, so a scale even slightly off minFitScale after a pinch
            // counts as zoomed and the tap zooms out. The target must also lie within
            // minScale..maxScale, or scaleImage refuses and nothing happens.
            if (currentValues[Matrix.MSCALE_X] != minFitScale) {
                // not at min fit scale: scale to min fit scale
                scaleImage(minFitScale, event.getX(), event.getY(), true, true);
            } else {
                // at min fit scale: scale to max fit scale
                scaleImage(maxFitScale, event.getX(), event.getY(), true, true);
            }

            return true;
        }

        // A fling ending a drag becomes a translation fling (status 4), and a fling ending a pinch
        // becomes a scale fling (status 5). Either kind starts the scroller and leaves the
        // per-frame work to computeScroll, while a fling that is not used falls back to
        // snapToBounds.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 2 -- effect 가 있을때는 scaling 작업 수행하지 않음
            if (effectPlayer != null) {
                return true;
            }

            if (status == 2 || status == 3) {
                imageMatrix.getValues(currentValues);

                float adjustedVelocityX = velocityX;

                if (status == 3) {
                    // Scale flings only start while the scale is within minScale..maxScale;
                    // otherwise the view goes idle and snaps back.
                    if (isScaleInRange(currentValues[Matrix.MSCALE_X], false)) {
                        // set overall status
                        setStatus(5);

                        // clamp velocities to [150, 3000] in magnitude; zero counts as negative
                        velocityX = velocityX > 0 ?
                                (velocityX < 150.0f ? 150.0f : velocityX > 3000.0f ? 3000.0f : velocityX) :
                                (velocityX > -150.0f ? -150.0f : velocityX < -3000.0f ? -3000.0f : velocityX);
                        velocityY = velocityY > 0 ?
                                (velocityY < 150.0f ? 150.0f : velocityY > 3000.0f ? 3000.0f : velocityY) :
                                (velocityY > -150.0f ? -150.0f : velocityY < -3000.0f ? -3000.0f : velocityY);
                        // Keeps the larger axis as the single driving speed. Example: X=200 and
                        // Y=-900 give -900. computeScroll uses only the absolute X travel, so the
                        // sign is irrelevant and scalingUp picks the direction.
                        adjustedVelocityX = Math.abs(velocityX) < Math.abs(velocityY) ? velocityY : velocityX;

                        if (adjustedVelocityX == 0) {
                            setStatus(1);
                        } else {
                            setStatus(5);
                        }

                        // Zeroing Y makes the scroller move along X only, which is the axis
                        // computeScroll reads for the scale fling.
                        velocityY = 0;
                    } else {
                        setStatus(1);
                    }
                } else if (status == 2) {

                    int glView_width = Math.round(imageWidth * currentValues[Matrix.MSCALE_X]);
                    int glView_height = Math.round(imageHeight * currentValues[Matrix.MSCALE_Y]);
                    int glView_x = Math.round(currentValues[Matrix.MTRANS_X]);
                    int glView_y = Math.round(currentValues[Matrix.MTRANS_Y]);

                    // An axis whose left or top edge already sits at or beyond its margin, or
                    // whose right or bottom edge is already at or inside the opposite margin, gets
                    // no fling on that axis in either direction. Example: with overScrollX 0 and
                    // the left edge at x=0, velocityX becomes 0.
                    if (glView_x >= overScrollX || glView_x + glView_width <= viewWidth - overScrollX) {
                        velocityX = 0.0f;
                    }

                    if (glView_y >= overScrollY || glView_y + glView_height <= viewHeight - overScrollY) {
                        velocityY = 0.0f;
                    }

                    velocityX = Math.abs(velocityX) < minFlingVelocity ? 0.0f : velocityX;
                    velocityY = Math.abs(velocityY) < minFlingVelocity ? 0.0f : velocityY;
                    // Drops speeds below the system minimum fling velocity, then caps them at
                    // ±4000 pixels per second.
                    adjustedVelocityX = velocityX > 0.0f ? Math.min(velocityX, 4000.0f) : Math.max(velocityX, -4000.0f);
                    velocityY = velocityY > 0.0f ? Math.min(velocityY, 4000.0f) : Math.max(velocityY, -4000.0f);

                    // Clears the overscroll easing state so the new fling starts by following the
                    // scroller.
                    flingStartTimeX = flingStartTimeY = flingStartX = flingStartY = flingRemainX = flingRemainY = 0;

                    if (adjustedVelocityX != 0 || velocityY != 0) {
                        setStatus(4);
                    } else {
                        setStatus(1);
                    }
                }

                // A status other than idle here means a fling was chosen, and the scroller must be
                // started.
                if (status != 1) {
                    // 2 -- reset scroll start position
                    scrollStartX = scrollStartY = 0;

                    // 2 -- retrieve initial image matrix values
                    copyMatrixValues(currentValues, startValues);

                    // 2 -- trigger fling
                    scroller.forceFinished(true);
                    // Flings from the origin with unbounded limits; the scroller's positions are
                    // only relative offsets, applied frame by frame against scrollStartX/Y, which
                    // were reset to 0 above.
                    scroller.fling(0, 0,
                            Math.round(adjustedVelocityX), Math.round(velocityY),
                            Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);

                    // Scale flings always run; a translation fling is cancelled if the Scroller
                    // predicts less than minFlingDuration.
                    if (status == 5 || scroller.getDuration() >= minFlingDuration) {
                        ViewCompat.postInvalidateOnAnimation(MotionImageView.this);
                    } else {
                        scroller.forceFinished(true);
                        setStatus(1);
                    }
                }

                // No fling will run, so the image settles immediately.
                if (status == 1) {
                    snapToBounds();
                }
            }
            return true;
        }
    };

    /**
     * Each pinch step scales relative to the scale captured in onScaleBegin, using the detector's
     * focus as pivot. With restrict false, scaleImage accepts scales between minScaleLimit and
     * maxScaleLimit, so a pinch can briefly go past minScale/maxScale. Example: with an initial
     * scale of 0.5 and default factors, the range is 0.35..3.9 and a step to 0.3 is ignored.
     */
    private MotionScaleGestureDetector.OnScaleGestureListener scaleListener = new MotionScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(MotionScaleGestureDetector detector) {
            // 2 -- 이전 스케일 팩터보다 클 경우 up 아니면 down
            float scaleFactor = detector.getScaleFactor();

            float pivotX = detector.getFocusX();
            float pivotY = detector.getFocusY();

            if (lastScaleFactor < scaleFactor) {
                scalingUp = true;
            } else {
                scalingUp = false;
            }

            lastScaleFactor = scaleFactor;

            scaleImage(startValues[Matrix.MSCALE_X] * scaleFactor, pivotX, pivotY, false, false);

            return super.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(MotionScaleGestureDetector detector) {
            // 2 -- update status to SCALE
            setStatus(3);

            // 2 -- retrieve initial image matrix values
            imageMatrix.getValues(startValues);

            return super.onScaleBegin(detector);
        }
    };

    /**
     * The detectors see every event first and may change status themselves: a pinch sets 3, a
     * fling sets 4, 5 or 1, and a double tap can start status 6. The drag logic below then reads
     * that updated status.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (effectPlayer != null) {
            return super.onTouchEvent(event);
        }

        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // When a pinch ends without a fling taking over, the scale and position are animated back
        // into bounds.
        if (status == 3 && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            snapToBounds();
        }

        // 2 -- single touch only
        if (status == 3 || event.getPointerCount() != 1) {
            return true;
        }

        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch during a fling or relocation stops the animation and turns into a
                // drag, so the finger catches the image.
                if (status == 4 || status == 7) {
                    scroller.forceFinished(true);
                    setStatus(2);
                }

                // The previous event is only stored when a drag can follow; during other
                // animations moves are ignored below.
                if (status == 1 || status == 2) {
                    setPreviousMotionEvent(event);
                }

                if (lastDownEvent != null) {
                    lastDownEvent.recycle();
                    lastDownEvent = null;
                }

                lastDownEvent = MotionEvent.obtain(event);

                break;
            }

            case MotionEvent.ACTION_MOVE:
                // Moves during fling, scale or relocation animations are consumed without moving
                // the image.
                if (status != 1 && status != 2) {
                    return true;
                }

                // 2 -- no scroll(drag) in effect mode or with insufficient event data
                if (effectPlayer == null && previousEvent != null) {
                    // 2 -- read matrix values into float array
                    imageMatrix.getValues(currentValues);

                    // Each move applies only the change since the previous event, so translations
                    // accumulate incrementally.
                    float deltaX = event.getX() - previousEvent.getX();
                    float deltaY = event.getY() - previousEvent.getY();

                    float glView_width = imageWidth * currentValues[Matrix.MSCALE_X];
                    float glView_height = imageHeight * currentValues[Matrix.MSCALE_Y];

                    if (restrictByBounds) {
                        // Locks an axis when the image plus both margins fits inside the view
                        // after rounding. Example: view 1080, drawn width 1000, overScrollX 40
                        // gives 1080 <= 1080, so there is no horizontal drag.
                        if (Math.round(glView_width + 2 * overScrollX) <= Math.round(viewWidth)) {
                            deltaX = 0.0f;
                        }

                        if (Math.round(glView_height + 2 * overScrollY) <= Math.round(viewHeight)) {
                            deltaY = 0.0f;
                        }
                    }

                    if (deltaX != 0.0f || deltaY != 0.0f) {
                        translateMatrix.setTranslate(deltaX, deltaY);
                        imageMatrix.postConcat(translateMatrix);
                        setImageMatrix(imageMatrix);
                        // Status becomes drag only after real movement, so a plain tap does not
                        // trigger a snap on release.
                        setStatus(2);
                    }
                }

                setPreviousMotionEvent(event);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If a fling started, status is already 4 and the fling handles settling instead.
                if (status == 2) {
                    snapToBounds();
                }

                // Clearing the stored event keeps the next gesture from computing a delta against
                // an old position.
                setPreviousMotionEvent(null);

                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Exact comparison of all nine entries; any float drift makes the matrices count as different.
     */
    private static boolean valuesEqual(float[] values1, float[] values2) {
        for (int i = 0; i < 9; i++) {
            if (values1[i] != values2[i]) { return false; }
        }

        return true;
    }

    /**
     * A scale outside minScale..maxScale is animated to the nearer limit around the last pivot via
     * scaleImage, which also sets the new targets. Otherwise each axis is centered when it fits
     * with its margins, or its edge is pulled back to the margin. A non-zero correction starts a
     * relocation animation (status 7); none leaves the view idle.
     */
    private void snapToBounds() {
        imageMatrix.getValues(currentValues);
        copyMatrixValues(currentValues, targetValues);

        // 2 -- extract relevant values
        float scale = currentValues[Matrix.MSCALE_X];
        float glView_width = imageWidth * scale;
        float glView_height = imageHeight * currentValues[Matrix.MSCALE_Y];
        float glView_translateX = currentValues[Matrix.MTRANS_X];
        float glView_translateY = currentValues[Matrix.MTRANS_Y];
        float glView_x = glView_translateX + glView_width;
        float glView_y = glView_translateY + glView_height;

        if (scale < minScale) {
            // set imageMatrix to minScale
            scaleImage(minScale, pivotX, pivotY, restrictByBounds, true);

            return;
        } else if (scale > maxScale) {
            // set imageMatrix to maxScale
            scaleImage(maxScale, pivotX, pivotY, restrictByBounds, true);

            return;
        } else { // imageMatrix scale bounds ok
            float diffX = 0.0f;
            float diffY = 0.0f;

            if (restrictByBounds) {
                // Example of centering: view 1080, drawn width 600 at tx 100, margin 0 gives diffX
                // = (1080-600)/2 - 100 = 140, so the final tx is 240.
                if (viewWidth >= glView_width + 2 * overScrollX) {
                    // 1 -- center horizontally if Image Matrix width is smaller than view width
                    diffX = (viewWidth - glView_width) / 2 - glView_translateX;
                } else if (glView_translateX > overScrollX) {
                    // 2 -- set to left bound if Matrix left is outside view
                    diffX = -glView_translateX + overScrollX;
                } else if (glView_x + overScrollX < viewWidth) {
                    // 3 -- set to right bound if Matrix right is outside view
                    diffX = viewWidth - glView_x - overScrollX;
                }

                if (viewHeight >= glView_height + 2 * overScrollY) {
                    // 1 -- center vertically if Matrix height is smaller than view height
                    diffY = (viewHeight - glView_height) / 2 - glView_translateY;
                } else if (glView_translateY > overScrollY) {
                    // 2 -- set to top bound if Matrix top is outside view
                    diffY = -glView_translateY + overScrollY;
                } else if (glView_y + overScrollY < viewHeight) {
                    // 3 -- set to bottom bound if Matrix bottom is outside view
                    diffY = viewHeight - glView_y - overScrollY;
                }
            }

            if (diffX == 0 && diffY == 0) {
                setStatus(1);
            } else {
                scroller.forceFinished(true);
                setStatus(7);

                targetValues[Matrix.MTRANS_X] += diffX;
                targetValues[Matrix.MTRANS_Y] += diffY;

                // The larger axis distance is capped at scrollLimit, then multiplied by 3 and
                // divided by density. Example: 140 px at density 3 gives 140 ms, and 800 px at
                // density 2 gives 500*3/2 = 750 ms.
                int duration = Math.round(Math.min(Math.max(Math.abs(diffX), Math.abs(diffY)), scrollLimit) * 3.0f / density);
                // The scroller starts at the rounded current translation; frames apply deltas from
                // the unrounded scrollStartX/Y, and the final frame writes targetValues exactly,
                // so rounding does not build up.
                scroller.startScroll(
                         Math.round(glView_translateX), Math.round(glView_translateY)
                        , Math.round(diffX), Math.round(diffY), duration);

                // 2 -- reset scroller position
                scrollStartX = glView_translateX;
                scrollStartY = glView_translateY;

                // The invalidate leads to a draw, which calls computeScroll, which runs the
                // relocation frames.
                postInvalidate();
            }
        }
    }

    /**
     * Copies all nine matrix entries; both arrays must have at least nine elements.
     */
    public static void copyMatrixValues(float[] source, float[] target) {
        for (int i = 0; i < 9; i++) {
            target[i] = source[i];
        }
    }

    /**
     * Returns the fraction of scroller distance covered along the axis with the larger total, with
     * Y winning ties. This serves as the animation progress from 0 to 1 and follows the scroller's
     * decelerate easing. Example: totals of X 300 and Y 100 with currX at 150 give 0.5. If both
     * totals are zero, the division is 0f/0f, which is NaN.
     */
    private float getInterpolatedTime() {
        float distanceTotal = Math.abs(scroller.getFinalX() - scroller.getStartX());
        float distanceCurr = Math.abs(scroller.getCurrX() - scroller.getStartX());

        if (Math.abs(scroller.getFinalY() - scroller.getStartY()) >= distanceTotal) {
            distanceTotal = Math.abs(scroller.getFinalY() - scroller.getStartY());
            distanceCurr = Math.abs(scroller.getCurrY() - scroller.getStartY());
        }

        return distanceCurr / distanceTotal;
    }

    public ImageView getImageView() {
        return this;
    }

    public MotionImageEffectPlayer getMotionController() { return this.effectPlayer; }

    public boolean isSetEffect() { return effectPlayer != null; }

    /**
     * Returns the live field itself rather than a copy, so edits by the caller change the matrix
     * this view reads.
     */
    public Matrix getMotionImageMatrix() {
        return imageMatrix;
    }

    /**
     * Any current player is paused and detached first. Passing null restores full alpha and
     * animates back to minFitScale around the view center, which only happens if that scale lies
     * within minScale..maxScale. A new player is linked to this view and initialized.
     */
    public void setEffectPlayer(MotionImageEffectPlayer effectPlayer) {
        if (this.effectPlayer != null) {
            this.effectPlayer.pause();
            this.effectPlayer = null;
        }

        if (effectPlayer == null) {
            // 3 -- set alpha back to 1.0
            setAlpha(1f);

            // 3 --  center on view and scale down to minimum scale
            this.scaleImage(minFitScale, viewWidth / 2, viewHeight / 2, true, true);
        } else {
            this.effectPlayer = effectPlayer;
            this.effectPlayer.setHostImageView(this);
            this.effectPlayer.initializeEffect();
        }
    }

    public MotionImageView(Context context) {
        this(context, null);
    }

    public MotionImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers run before this body, so the listener fields are already set when the
     * detectors are built. The decelerating interpolator gives every scroller-driven animation an
     * ease-out. The default factors allow zoom from 1x to 6x the initial fit scale. Matrix scale
     * type is required for setImageMatrix to take effect.
     */
    public MotionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gestureDetector = new MotionGestureDetector(context, gestureListener);

        scaleDetector = new MotionScaleGestureDetector(context, scaleListener);

        scroller = new Scroller(context, new DecelerateInterpolator(2.0f));

        // 2 -- set default min-max threshold on View
        maxScaleFactor = 6f;
        minScaleFactor = 1f;

        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        density = context.getResources().getDisplayMetrics().density;

        super.setScaleType(ScaleType.MATRIX);
    }

    public boolean scaleImage(float scale, float pivotX, float pivotY, boolean restrict, boolean animate) {
        return scaleImage(scale, pivotX, pivotY, restrict, animate, null);
    }

    /**
     * pivotX, pivotY 를 기준으로 임의의 scale에 따라 확대/축소 작업를 수행한다. 해당 작업은 일정 레벨의 scale 변화만 수행한다.
     */
    public boolean scaleImage(float scale, float pivotX, float pivotY, boolean restrict, boolean animate, ScaleCompletedListener listener) {
        if (effectPlayer == null && !isScaleInRange(scale, !restrict)) {
            return false;
        }

        this.pivotX = pivotX;
        this.pivotY = pivotY;

        float diffX, diffY;
        float tx, ty;
        float glView_cx, glView_cy, glView_scale;
        float preferredWidth, preferredHeight;
        float widthRatio, heightRatio;

        float[] resultValues = targetValues;
        Matrix resultMatrix = new Matrix(imageMatrix);

        resultMatrix.getValues(currentValues);

        // With bounds restricted, returning exactly to the initial scale restores the initial
        // matrix, so canScroll can report the untouched state again.
        if ((scale == initialValues[Matrix.MSCALE_X]) && restrictByBounds) {
            // target is the initial scale level
            copyMatrixValues(initialValues, resultValues);
        } else {
            // The ratio of target to current scale is applied about the pivot, which keeps the
            // pivot point fixed on screen. Example: current 0.5 and target 1.0 give a 2x
            // post-scale.
            glView_scale = scale / currentValues[Matrix.MSCALE_X];
            scaleMatrix.setScale(glView_scale, glView_scale, pivotX, pivotY);
            resultMatrix.postConcat(scaleMatrix);
            resultMatrix.getValues(resultValues);

            if (restrict) {
                glView_scale = currentValues[Matrix.MSCALE_X];
                glView_cx = imageWidth * glView_scale;
                glView_cy = imageHeight * currentValues[Matrix.MSCALE_Y];
                preferredWidth = imageWidth * scale;
                preferredHeight = imageHeight * scale;

                // Where the pivot lies across the drawn image, with 0 at the left or top edge and
                // 1 at the right or bottom edge.
                widthRatio = (pivotX - currentValues[Matrix.MTRANS_X]) / glView_cx;
                heightRatio = (pivotY - currentValues[Matrix.MTRANS_Y]) / glView_cy;

                if (effectPlayer == null) {
                    if (glView_scale < scale) {
                        // When zooming in, this shifts the result so the tapped region moves
                        // toward the center. Example: drawn width 500 at tx 0 with the pivot at x
                        // 400 gives ratio 0.8 and a shift of -500*0.3 = -150.
                        resultValues[Matrix.MTRANS_X] -= glView_cx * (widthRatio - 0.5f);
                        resultValues[Matrix.MTRANS_Y] -= glView_cy * (heightRatio - 0.5f);
                    }
                }

                // Centers an axis the target size fits in; otherwise closes any gap at either
                // edge, ignoring overscroll margins. Example: view 1080 and width 2000 turn tx 100
                // into 0, and turn tx -1000 (right edge 1000) into -920.
                if (preferredWidth <= viewWidth) {
                    resultValues[Matrix.MTRANS_X] = (viewWidth - preferredWidth) / 2;
                } else {
                    tx = resultValues[Matrix.MTRANS_X];
                    if (tx >= 0) {
                        resultValues[Matrix.MTRANS_X] = 0;
                    } else if (tx + preferredWidth <= viewWidth) {
                        resultValues[Matrix.MTRANS_X] = viewWidth - preferredWidth;
                    }
                }

                if (preferredHeight <= viewHeight) {
                    resultValues[Matrix.MTRANS_Y] = (viewHeight - preferredHeight) / 2;
                } else {
                    ty = resultValues[Matrix.MTRANS_Y];
                    if (ty >= 0) {
                        resultValues[Matrix.MTRANS_Y] = 0;
                    } else if (ty + preferredHeight <= viewHeight) {
                        resultValues[Matrix.MTRANS_Y] = viewHeight - preferredHeight;
                    }
                }
            }
        }

        if (animate) {
            // Captures the current matrix as the animation start, replacing any values left from a
            // pinch.
            imageMatrix.getValues(startValues);
            float[] resultFloats = startValues;
            // The scroller only serves as a progress clock, so its distance is the change in drawn
            // size; its sign does not matter because getInterpolatedTime uses absolute values.
            // Example: a 1000 px wide image going from 0.5 to 1.0 gives diffX = -500.
            diffX = imageWidth * resultFloats[Matrix.MSCALE_X] - imageWidth * scale;
            diffY = imageHeight * resultFloats[Matrix.MSCALE_Y] - imageHeight * scale;

            // Only a size change decides this; with an unchanged scale the listener fires and the
            // view goes idle without applying the target translation.
            if (diffX == 0 && diffY == 0) {
                if (listener != null) {
                    listener.onCompleted();
                }

                setStatus(1);
            } else {
                scroller.forceFinished(true);

                // Replaces any pending listener without calling it; computeScroll invokes this one
                // when the animation ends.
                completionListener = listener;

                setStatus(6);
                // Every scale animation lasts scrollLimit milliseconds, whatever the size of the
                // change.
                scroller.startScroll(0, 0, Math.round(diffX), Math.round(diffY), scrollLimit);

                postInvalidate();
            }
        } else {
            // The immediate path, used by pinch steps and scale-fling frames.
            imageMatrix.setValues(resultValues);

            setImageMatrix(imageMatrix);

            if (listener != null) {
                listener.onCompleted();
            }
        }

        // True means the range check passed, whether or not anything animated.
        return true;
    }

    /**
     * Applies the initial matrix directly without changing status or stopping the scroller.
     */
    public void resetMatrixValues() {
        imageMatrix.setValues(initialValues);
        setImageMatrix(imageMatrix);
    }

    /**
     * Both bounds are inclusive. Example: an initial scale of 0.5 with default factors gives
     * minScale 0.5 and maxScale 3.0, with limits 0.35 and 3.9.
     */
    private boolean isScaleInRange(float scale, boolean checkBounds) {
        float max = checkBounds ? maxScaleLimit : maxScale;
        float min = checkBounds ? minScaleLimit : minScale;

        return scale <= max && scale >= min;
    }

    /**
     * Image Matrix 계산시 scroller 의 바운더리 지정 여부
     * @param restrict
     */
    public void restrictByBounds(boolean restrict) {
        restrictByBounds = restrict;
    }

    /**
     * Advances the scroller once per frame, then runs the step for the current status; each step
     * re-posts until its animation ends. Idle, drag and pinch do nothing here.
     */
    @Override
    public void computeScroll() {
        scroller.computeScrollOffset();

        imageMatrix.getValues(currentValues);

        switch(status) {
            case 4:
                // Only the scroller movement since the last frame is applied.
                float diffX = scroller.getCurrX() - scrollStartX;
                float diffY = scroller.getCurrY() - scrollStartY;

                float glView_width = imageWidth * currentValues[Matrix.MSCALE_X];
                float glView_height = imageHeight * currentValues[Matrix.MSCALE_Y];
                float glView_x = currentValues[Matrix.MTRANS_X];
                float glView_y = currentValues[Matrix.MTRANS_Y];
                float glView_x1 = glView_x + glView_width;
                float glView_y1 = glView_y + glView_height;

                float interpolatedTime = getInterpolatedTime();

                // Once the left edge passes the threshold (or passes the margin when the scroller
                // has no X distance), X stops following the scroller and eases to the margin over
                // the remaining progress. Example: margin 40 and tx 210 give a remaining distance
                // of -170, and tx reaches 40 when progress reaches 1.
                if (flingRemainX == 0f) {
                    // fling X
                    if (glView_width + 2 * overScrollX <= viewWidth) {
                        // cannot overscroll at left/right
                        diffX = 0f;
                    } else if ((glView_x >= overScrollThresholdX) || (glView_x >= overScrollX && scroller.getFinalX() == scroller.getStartX())) {
                        flingStartX = glView_x;
                        flingRemainX = overScrollX - glView_x;
                        flingStartTimeX = interpolatedTime;
                    } else if ((glView_x1 <= viewWidth - overScrollThresholdX) || (glView_x1 <= viewWidth - overScrollX && scroller.getFinalX() == scroller.getStartX())) {
                        flingStartX = glView_x;
                        flingRemainX = viewWidth - (glView_x1 + overScrollX);
                        flingStartTimeX = interpolatedTime;
                    }
                } else {
                    // already started overscroller at X
                    currentValues[Matrix.MTRANS_X] = flingStartX + (interpolatedTime - flingStartTimeX) / (1f - flingStartTimeX) * flingRemainX;
                    imageMatrix.setValues(currentValues);
                    diffX = 0f;
                }

                if (flingRemainY == 0f) {
                    // fling Y
                    if (glView_height + 2 * overScrollY <= viewHeight) {
                        // cannot overscroll at up/down
                        diffY = 0f;
                    } else if ((glView_y >= overScrollThresholdY) || (glView_y >= overScrollY && scroller.getFinalY() == scroller.getStartY())) {
                        flingStartY = glView_y;
                        flingRemainY = overScrollY - glView_y;
                        flingStartTimeY = interpolatedTime;
                    } else if ((glView_y1 <= viewHeight - overScrollThresholdY) || (glView_y1 <= viewHeight - overScrollY && scroller.getFinalY() == scroller.getStartY())) {
                        flingStartY = glView_y;
                        flingRemainY = viewHeight - (glView_y1 + overScrollY);
                        flingStartTimeY = interpolatedTime;
                    }
                } else {
                    // already started overscroller at Y
                    currentValues[Matrix.MTRANS_Y] = flingStartY + (interpolatedTime - flingStartTimeY) / (1f - flingStartTimeY) * flingRemainY;
                    imageMatrix.setValues(currentValues);
                    diffY = 0f;
                }

                if (diffX != 0 || diffY != 0) {
                    translateMatrix.setTranslate(diffX, diffY);
                    imageMatrix.postConcat(translateMatrix);
                }

                setImageMatrix(imageMatrix);

                // Records the consumed scroller position for the next frame's delta.
                scrollStartX = scroller.getCurrX();
                scrollStartY = scroller.getCurrY();

                // A finished fling hands off to snapToBounds to remove any remaining offset.
                if (scroller.isFinished()) {
                    snapToBounds();
                } else {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;

            case 5:
                // Each pixel of X travel changes the scale by 0.2% of the frame's starting scale,
                // and startValues is refreshed each frame, so the change compounds. Example: a
                // start scale of 1.0 with 50 px travel while scaling up gives 1.1. A step outside
                // the limit range fails, which ends the fling and snaps back.
                float scaled = Math.abs(scroller.getCurrX() - scrollStartX);
                float startScale = startValues[Matrix.MSCALE_X];
                float newScale = scalingUp ? (startScale + scaled * 0.002f * startScale) : startScale - scaled * 0.002f * startScale;
                boolean success = scaleImage(newScale, pivotX, pivotY, false, false);
                scrollStartX = scroller.getCurrX();
                scrollStartY = scroller.getCurrY();
                imageMatrix.getValues(startValues);

                if (success && !scroller.isFinished()) {
                    ViewCompat.postInvalidateOnAnimation(this);
                } else {
                    scroller.forceFinished(true);
                    snapToBounds();
                }
                break;

            case 6:
                float progress = getInterpolatedTime();
                float startValue = startValues[Matrix.MSCALE_X];
                float endValue = targetValues[Matrix.MSCALE_X];
                float startTX = startValues[Matrix.MTRANS_X];
                float endTX = targetValues[Matrix.MTRANS_X];
                float startTY = startValues[Matrix.MTRANS_Y];
                float endTY = targetValues[Matrix.MTRANS_Y];

                // Scale and translation are interpolated linearly by the scroller's eased
                // progress; Y scale is forced equal to X so the zoom stays uniform.
                currentValues[Matrix.MSCALE_X] = currentValues[Matrix.MSCALE_Y] = startValue + (endValue - startValue) * progress;
                currentValues[Matrix.MTRANS_X] = startTX + (endTX - startTX) * progress;
                currentValues[Matrix.MTRANS_Y] = startTY + (endTY - startTY) * progress;

                // Ends the scroller once progress reaches 1, so the exact target values below are
                // applied on this frame.
                if (progress >=1f) {
                    scroller.forceFinished(true);
                }

                // Writes the exact targets so interpolation rounding is not left in the final
                // matrix.
                if(scroller.isFinished()) {
                    // set final values
                    currentValues[Matrix.MSCALE_X] = currentValues[Matrix.MSCALE_Y] = targetValues[Matrix.MSCALE_X];
                    currentValues[Matrix.MTRANS_X] = targetValues[Matrix.MTRANS_X];
                    currentValues[Matrix.MTRANS_Y] = targetValues[Matrix.MTRANS_Y];
                }

                imageMatrix.setValues(currentValues);
                setImageMatrix(imageMatrix);
                // The completion listener runs once, then it is cleared.
                if (scroller.isFinished()) {
                    setStatus(1);

                    // call the completion listener method
                    if (completionListener != null) {
                        completionListener.onCompleted();
                        completionListener = null;
                    }
                } else {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;

            case 7:
                // The relocation scroller began at the current translation, so its movement since
                // the last frame is the translation to add.
                diffX = scroller.getCurrX() - scrollStartX;
                diffY = scroller.getCurrY() - scrollStartY;

                if(diffX != 0 || diffY != 0) {
                    translateMatrix.setTranslate(diffX, diffY);
                    imageMatrix.postConcat(translateMatrix);
                }

                // On the last frame the translation is set exactly to the target; currentValues
                // still holds this frame's scale from the read at the top.
                if(scroller.isFinished()) {
                    // snap to the final translation
                    currentValues[Matrix.MTRANS_X] = targetValues[Matrix.MTRANS_X];
                    currentValues[Matrix.MTRANS_Y] = targetValues[Matrix.MTRANS_Y];
                    imageMatrix.setValues(currentValues);
                }

                setImageMatrix(imageMatrix);
                if(scroller.isFinished()) {
                    setStatus(1);
                } else {
                    scrollStartX = scroller.getCurrX();
                    scrollStartY = scroller.getCurrY();
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
        }
    }

    /**
     * Recycles the held copy before storing a fresh obtained copy; null just clears it.
     */
    private void setPreviousMotionEvent(MotionEvent previousEvent) {
        if (this.previousEvent != null) {
            this.previousEvent.recycle();
            this.previousEvent = null;
        }

        if (previousEvent != null) {
            this.previousEvent = MotionEvent.obtain(previousEvent);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(effectPlayer != null) {
            if(!hasFocus && effectPlayer.getStatus() == 3) {
                effectPlayer.pause();
            } else if(hasFocus && effectPlayer.getStatus() == 4) {
                effectPlayer.resume();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        if (drawable.getIntrinsicWidth() != imageWidth || drawable.getIntrinsicHeight() != imageHeight ||
                getWidth() != viewWidth || getHeight() != viewHeight) {
            Drawable image = getDrawable();
            if (image != null) {
                float imageWidth = image.getIntrinsicWidth();
                float imageHeight = image.getIntrinsicHeight();
                float viewWidth = getWidth();
                float viewHeight = getHeight();
                if (imageWidth == 0 || imageHeight == 0 || viewWidth == 0 || viewHeight == 0) {
                    return;
                }
                this.imageWidth = imageWidth;
                this.imageHeight = imageHeight;
                this.viewWidth = viewWidth;
                this.viewHeight = viewHeight;

                float widthRatio = viewWidth / imageWidth;
                float heightRatio = viewHeight / imageHeight;
                maxFitScale = Math.max(widthRatio, heightRatio);
                minFitScale = Math.min(widthRatio, heightRatio);

                // Fills in the default 200 px fling threshold when setOverScrollable has not set
                // one.
                if (overScrollX == 0f) {
                    overScrollThresholdX = 200.0f;
                }
                if (overScrollThresholdY == 0f) {
                    overScrollThresholdY = 200.0f;
                }

                scaleMatrix.reset();
                translateMatrix.reset();
                imageMatrix.reset();

                RectF rfGLView = new RectF();
                RectF rfView = new RectF();
                rfGLView.set(0, 0, imageWidth, imageHeight);
                rfView.set(0, 0, viewWidth, viewHeight);

                // Centered fit: a uniform scale of the smaller ratio (minFitScale) and a centered
                // offset. Example: a 1000x500 image in a 500x500 view gets scale 0.5 and ty 125.
                imageMatrix.setRectToRect(rfGLView, rfView, Matrix.ScaleToFit.CENTER);

                setImageMatrix(imageMatrix);

                imageMatrix.getValues(initialValues);

                // Example: with an initial scale of 0.5, factors 6 and 1 give maxScale 3.0 and
                // minScale 0.5, and limits of 3.9 and 0.35.
                maxScale = maxScaleFactor * initialValues[Matrix.MSCALE_X];
                minScale = minScaleFactor * initialValues[Matrix.MSCALE_X];
                maxScaleLimit = maxScale * 1.3f;
                minScaleLimit = minScale * 0.7f;

                setStatus(1);

                if (effectPlayer != null) {
                    effectPlayer.initializeEffect();
                }
            }
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if(scaleType != ScaleType.MATRIX) {
            throw new IllegalArgumentException("Support ScaleType.MATRIX only");
        }
        super.setScaleType(ScaleType.MATRIX);
    }

    /**
     * Uses initialValues as they are at call time; before the first layout they are zero, but
     * onLayout recomputes the limits from the stored factor.
     */
    public void setMinScaleFactor(float minScale) {
        this.minScaleFactor = minScale;
        this.minScale = minScale * initialValues[Matrix.MSCALE_X];
        minScaleLimit = this.minScale * 0.7f;
    }

    /**
     * Same as setMinScaleFactor: the stored factor is reapplied on the next size change in
     * onLayout.
     */
    public void setMaxScaleFactor(float maxScale) {
        this.maxScaleFactor = maxScale;
        this.maxScale = maxScale * initialValues[Matrix.MSCALE_X];
        maxScaleLimit = this.maxScale * 1.3f;
    }

    /**
     * Each threshold is at least 200 px, or 1.5 times the margin if that is larger. Example: x=200
     * gives a threshold of 300. The new values apply from the next drag, fling or snap.
     */
    public void setOverScrollable(int x, int y) {
        overScrollX = x;
        overScrollY = y;

        overScrollThresholdX = Math.max(200.0f, 1.5f * x);
        overScrollThresholdY = Math.max(200.0f, 1.5f * y);
    }

    /**
     * A plain assignment with no side effects on transition.
     */
    private void setStatus(int status) {
        if (this.status != status) {
            this.status = status;
        }
    }

    /**
     * Called when a scaleImage call completes: immediately when nothing animates, or from
     * computeScroll at the end of the scale animation.
     */
    public interface ScaleCompletedListener{
        void onCompleted();
    }
}
