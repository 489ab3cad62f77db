/*
 * Draws a bitmap centred on a point and combines sliding, spinning and an overshooting pop-in,
 * chosen by a state bit mask. MusicMateLineShape sets the mask, positions, duration and rotate
 * count before each start. Every frame records the drawn centre in lastPosition. onDone keeps that
 * centre as the next start and calls the owner's onSmileEnd, which chains the next hop.
 */
package com.skplanet.beanstalk.support.musicmate;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.skplanet.beanstalk.motionidentity.MIBitmapDrawable;

public class SmileDrawable extends MIBitmapDrawable {
    private static final String TAG = "SmileDrawable";

    public static final int SMILE_STATE_POPUP = 0x01;     // 팝업 등장 효과
    public static final int SMILE_STATE_ROTATE = 0x01<<1; // 자전
    public static final int SMILE_STATE_TRANSLATE = 0x01<<2;
    /**
     * ROLLING holds both the TRANSLATE and ROTATE bits, so checkState(ROLLING) is true when either
     * bit is set.
     */
    public static final int SMILE_STATE_ROLLING = 0x01<<2 | SMILE_STATE_ROTATE;

    /**
     * The mask starts empty, so a run before any addMask just draws the bitmap at startPosition.
     */
    private int stateMask = 0x00;

    private MusicMateLineShape owner;

    private final float decelerateFactor;
    private final float overshootTension;

    private PointF startPosition = new PointF();
    private PointF endPosition = new PointF();
    private PointF lastPosition = new PointF();

    public boolean useDecelerate = false;
    public int mRotateCount = 0;
    public int mWidth;
    public int mHeight;

    public SmileDrawable(BitmapDrawable drawable) {
        super(drawable);
        interpolator = new LinearInterpolator();
        decelerateFactor = 1.0f;
        overshootTension = 2.0f;

        mWidth = getBitmapDrawable().getIntrinsicWidth();
        mHeight = getBitmapDrawable().getIntrinsicHeight();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The bitmap is drawn at its intrinsic size from the origin; motion comes from moving the
        // canvas, not from the bounds.
        getBitmapDrawable().setBounds(0, 0, mWidth, mHeight);
    }

    @Override
    public Interpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public void onMakeDrawableMotion(Canvas canvas, float time) {
        final BitmapDrawable draw = getBitmapDrawable();
        final int hw = mWidth >> 1;
        final int hh = mHeight >> 1;

        int saveCount = canvas.save();
        final float x1 = startPosition.x;
        final float y1 = startPosition.y;

        // lastPosition starts at startPosition and, while translating, takes the interpolated
        // point, so it holds where the smile was last drawn.
        lastPosition.x = x1;
        lastPosition.y = y1;

        canvas.translate(x1 - hw, y1 - hh);

        // if SMILE_STATE_TRANSLATE is on, 이동한다.
        if (checkState(SmileDrawable.SMILE_STATE_TRANSLATE)) {
            float progress = time;
            if (useDecelerate) {
                if (decelerateFactor == 1.0f) {
                    // Ease-out: progress is 1-(1-t)², so t 0.5 gives 0.75.
                    progress = 1.0f - ((1.0f - time) * (1.0f - time));
                } else {
                    progress = (float)(1.0f - Math.pow(1.0f - time, 2.0f * decelerateFactor));
                }
            }

            float x = (endPosition.x - startPosition.x) * (progress);
            float y = (endPosition.y - startPosition.y) * (progress);

            lastPosition.x = x1 + x;
            lastPosition.y = y1 + y;

            canvas.translate(x, y);
        }


        // if SMILE_STATE_ROTATE is on, 회전한다.
        if (checkState(SmileDrawable.SMILE_STATE_ROTATE)) {
            // Spins mRotateCount full turns over the run around the bitmap centre,
            // counter-clockwise only for DIRECTION_LEFT.
            int sign = owner.getDirection() != MusicMateLineShape.DIRECTION_LEFT ? 1 : (-1);
            int degree = (360 * sign * mRotateCount);
            canvas.rotate(degree * time, hw, hh);
        }

        // if (SMILE_STATE_POPUP is on, 팝업등장한다.)
        if (checkState(SmileDrawable.SMILE_STATE_POPUP)) {
            // Uses the same overshoot curve with tension 2: the scale is 0 at t 0, 1.125 at t 0.5
            // and 1 at t 1.
            float x = time - 1.0f;
            float c = overshootTension;
            float s = x * x * ((c + 1.0f) * x + c) + 1.0f;
            canvas.scale(s, s, hw, hh);
        }

        draw.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void setReference(MusicMateLineShape owner) {
        this.owner = owner;
    }

    public void setStartPosition(PointF start) {
        this.startPosition.set(start);
    }

    public void setEndPosition(PointF end) {
        this.endPosition.set(end);
    }

    public PointF getLastPosition() {
        return lastPosition;
    }

    public void addMask(int mask) {
        this.stateMask |= mask;
    }

    public void removeMask(int mask) {
        this.stateMask &= (~mask);
    }

    public boolean checkState(int state) {
        if ((state & stateMask) != 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDone() {
        super.onDone();
        // After a moving run, the end point becomes the next start so the smile stays where it
        // stopped.
        if (checkState(SmileDrawable.SMILE_STATE_TRANSLATE)) {
            // 위치 복원
            startPosition.set(lastPosition);
        }
        // This runs after every finished run, including the popup, and the owner decides what
        // comes next.
        owner.onSmileEnd();
    }
}
