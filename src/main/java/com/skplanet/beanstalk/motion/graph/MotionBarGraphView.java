/*
 * A horizontal bar whose fill fraction barValue runs from 0 to 1. onDraw paints the background,
 * then the bar at that fraction of its bounds' width, then an optional thumb centered on the bar's
 * right end. The value changes by dragging, by setBarValue directly, or by an animation: a
 * Scroller that computeScroll polls each frame while mode is DISPLAYMODE_MOTION_TO_REACH. Scroller
 * positions are integers, so values are multiplied by valueScale going in and divided coming out.
 * Background and bar bounds that the caller has not set follow the view size on each layout.
 */
package com.skplanet.beanstalk.motion.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.skplanet.beanstalk.motion.animation.DecelerateInterpolator;

import java.security.InvalidParameterException;

public class MotionBarGraphView extends View {
    public static final int BARMOTION_FROM_CURRENT = 1;
    public static final int BARMOTION_FROM_ZERO = 0;
    public static final int DEFAULT_FULLBARMOTION_DURATION = 3000;
    public static final int DISPLAYMODE_EDIT = 3;
    public static final int DISPLAYMODE_MOTION_TO_REACH = 2;
    public static final int DISPLAYMODE_NORMAL = 1;
    public static final float MAX_VALUE = 1.0f;
    public static final int MIN_BARMOTION_DURATION = 350;
    public static final float MIN_VALUE = 0.0f;
    /**
     * barBounds is the full track; barDrawBounds shares its left, top and bottom but has its right
     * edge cut to barValue.
     */
    private Rect barBounds;
    private Rect barDrawBounds;
    private Drawable barDrawable;
    private Rect bgBounds;
    private Drawable bgDrawable;
    private float barValue;
    private Rect bounds;
    private OnGraphListener listener;
    private int mode;
    private Drawable thumbDrawable;

    private int fullBarMotionDuration;
    private Scroller scroller;
    private Rect thumbBounds;
    private int thumbWidth;
    private int thumbHeight;
    private int touchX;
    private int touchY;

    /**
     * A Set flag records that bounds exist; a FromLayout flag records that onLayout chose them.
     * onLayout keeps resizing bounds it chose itself and leaves caller-set bounds alone.
     */
    private boolean barBoundsSet;
    private boolean bgBoundsSet;
    private boolean barBoundsFromLayout;
    private boolean bgBoundsFromLayout;
    /**
     * The listener fires only while this is true. Any touch sets it, and only an animated
     * setBarValue changes it again, to its setListener argument.
     */
    private boolean interacting;

    /**
     * Lets integer Scroller positions carry fractions: a value of 0.5 becomes position 50000.
     */
    private int valueScale = 100000;

    public MotionBarGraphView(Context context) {
        super(context);
        initFields(context);
    }

    private void updateBarBounds() {
        Rect src = this.barBounds;
        Rect dst = this.barDrawBounds;
        // For example, a track 200 px wide at value 0.25 gives a bar 50 px wide ending at left +
        // 50.
        int barWidth = (int) (((float) src.width()) * this.barValue);
        dst.right = dst.left + barWidth;
        if (this.barDrawable != null) {
            this.barDrawable.setBounds(dst);
            if (this.thumbDrawable != null) {
                // The thumb is centered horizontally on the bar's end and vertically on the bar: a
                // 30 px thumb over a 10 px bar sits 10 px above the bar top. It is positioned only
                // when a bar drawable exists.
                this.thumbBounds.offsetTo(dst.right - (this.thumbWidth / 2), this.barDrawBounds.top - ((this.thumbBounds.height() - this.barDrawBounds.height()) / 2));
                this.thumbDrawable.setBounds(this.thumbBounds);
            }
        }
    }

    public MotionBarGraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initFields(Context context) {
        this.bounds = new Rect();
        this.bgBoundsSet = false;
        this.bgBounds = new Rect();
        this.bgDrawable = null;
        this.barBoundsSet = false;
        this.barBounds = new Rect();
        this.barDrawBounds = new Rect();
        this.barDrawable = null;
        this.thumbDrawable = null;
        this.thumbBounds = new Rect();
        this.thumbWidth = 0;
        this.thumbHeight = 0;
        this.barValue = 0.0f;
        this.listener = null;
        this.interacting = false;
        this.mode = DISPLAYMODE_NORMAL;
        this.fullBarMotionDuration = DEFAULT_FULLBARMOTION_DURATION;
        this.scroller = new Scroller(context, new DecelerateInterpolator());
        this.touchX = 0;
        this.touchY = 0;
    }

    public MotionBarGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFields(context);
    }

    /**
     * The listener receives the old and new values even when they are equal.
     */
    private void setBarValueInternal(float value) {
        float oldValue = this.barValue;
        this.barValue = value;
        if (this.listener != null && this.interacting) {
            this.listener.onBarValueChanged(this, oldValue, value);
        }
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The framework calls this during drawing. While animating it takes the Scroller's current
     * position; once the Scroller ends it takes the final position and returns to normal mode.
     * invalidate keeps frames coming until then, and in any other mode nothing happens.
     */
    public void computeScroll() {
        if (this.mode == DISPLAYMODE_MOTION_TO_REACH) {
            if (this.scroller.computeScrollOffset()) {
                float newValue = ((float) this.scroller.getCurrX()) / ((float) this.valueScale);
                Log.d("MotionBarGraphView", "computeScroll set : " + this.barValue + " -> " + newValue);
                setBarValueInternal(newValue);
            } else {
                float finalValue = ((float) this.scroller.getFinalX()) / ((float) this.valueScale);
                Log.d("MotionBarGraphView", "computeScroll set final : " + this.barValue + " -> " + finalValue);
                setBarValueInternal(finalValue);
                this.scroller.abortAnimation();
                setMode(DISPLAYMODE_NORMAL);
            }
            updateBarBounds();
            invalidate();
        }
    }

    public float getBarValue() {
        return this.barValue;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        if (this.bgDrawable != null) {
            this.bgDrawable.draw(canvas);
        }
        if (this.barDrawable != null) {
            this.barDrawable.draw(canvas);
        }
        if (this.thumbDrawable != null) {
            this.thumbDrawable.draw(canvas);
        }
    }

    @Override // android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getWidth();
        int height = getHeight();
        Rect target = this.bounds;
        // setBgBounds clears bgBoundsFromLayout, so the flag is set back afterwards to keep layout
        // in charge of these bounds.
        if (!this.bgBoundsSet || this.bgBoundsFromLayout) {
            target.set(0, 0, width, height);
            setBgBounds(target);
            this.bgBoundsFromLayout = true;
        }
        // Same as the background: the bar track fills the whole view unless the caller set it
        // explicitly.
        if (!this.barBoundsSet || this.barBoundsFromLayout) {
            target.set(0, 0, width, height);
            setBarBounds(target);
            this.barBoundsFromLayout = true;
        }
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Mode 0 is UNSPECIFIED and yields 0.
        if (widthMode != 0) {
            width = widthSize;
        }
        int height = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != 0) {
            height = heightSize;
        }
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public boolean onTouchEvent(MotionEvent event) {
        this.interacting = true;
        int action = event.getActionMasked();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            // Returning false on down means the rest of the gesture is not delivered.
            case MotionEvent.ACTION_DOWN:
                // A touch starts only on the thumb, or on the bar when there is no thumb
                if (this.thumbDrawable == null) {
                    if (this.barDrawable == null || !this.barBounds.contains(x, y)) {
                        return false;
                    }
                } else if (!this.thumbDrawable.getBounds().contains(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - this.touchX;
                // dx is measured from the previous event, so each move adds only its own step as a
                // fraction of the track width, clamped to 0..1. For example, a 200 px track at 0.5
                // with a 20 px step to the right gives 0.6.
                float newValue = Math.min(Math.max(this.barValue + (((float) dx) / ((float) this.barBounds.width())), 0.0f), 1.0f);
                Log.d("MotionBarGraphView", "dragBar set : " + this.barValue + " -> " + newValue);
                setBarValueInternal(newValue);
                updateBarBounds();
                ViewCompat.postInvalidateOnAnimation(this);
                break;
            default:
                // Up, cancel and other actions are consumed but do not update touchX.
                return true;
        }
        // Stored so the next move can measure its step from this point.
        this.touchX = x;
        this.touchY = y;
        return true;
    }

    public void setBarBounds(Rect rect) {
        this.barBoundsFromLayout = false;
        this.barBounds.set(rect);
        this.barDrawBounds.set(rect);
        updateBarBounds();
        this.barBoundsSet = true;
    }

    /**
     * The thumb size is applied only if the thumb drawable is already set, so setThumbDrawable
     * must be called first.
     */
    public void setBarBoundsWithThumb(Rect rect, int thumbWidth, int thumbHeight) {
        this.barBoundsFromLayout = false;
        this.barBounds.set(rect);
        this.barDrawBounds.set(rect);
        if (this.thumbDrawable != null) {
            this.thumbWidth = thumbWidth;
            this.thumbHeight = thumbHeight;
            this.thumbBounds.set(0, 0, thumbWidth, thumbHeight);
            this.thumbDrawable.setBounds(this.thumbBounds);
        }
        updateBarBounds();
        this.barBoundsSet = true;
    }

    public void setBarDrawable(Drawable drawable) {
        this.barDrawable = drawable;
        // Without bar bounds yet, the drawable gets its bounds from the next setBarBounds or
        // layout.
        if (this.barBoundsSet && drawable != null) {
            drawable.setBounds(this.barDrawBounds);
        }
    }

    public void setBarValue(float value, boolean enableAnim, int motionType, boolean setListener) {
        // Stops any running animation, leaving barValue wherever the last computeScroll put it.
        this.scroller.forceFinished(true);
        Log.d("MotionBarGraphView", "setBarValue set : " + this.barValue + " -> " + value);

        if (!enableAnim || this.barValue == value) {
            setBarValueInternal(value);
            setMode(DISPLAYMODE_NORMAL);
        } else {
            this.interacting = setListener;

            float startX;
            float finalX;

            switch (motionType) {
                case BARMOTION_FROM_ZERO:
                    startX = 0f;
                    finalX = value;
                    // For example, value 0.5 with the default 3000 ms gives 1500 ms, and value
                    // 0.05 gives 150 ms, which is raised to 350.
                    int duration = Math.max((int) (value * ((float) this.fullBarMotionDuration)), MIN_BARMOTION_DURATION);
                    this.scroller.startScroll(0, 0, (int) (finalX * ((float) this.valueScale)), 0, duration);
                    break;
                case BARMOTION_FROM_CURRENT:
                    startX = this.barValue;
                    finalX = value - startX;
                    // Duration follows the distance travelled. Going from 0.2 to 0.8 starts at
                    // position 20000, scrolls 60000 and lasts 1800 ms.
                    int deltaDuration = Math.max((int) (Math.abs(finalX) * ((float) this.fullBarMotionDuration)), MIN_BARMOTION_DURATION);
                    this.scroller.startScroll((int) (startX * ((float) this.valueScale)), 0, (int) (finalX * ((float) this.valueScale)), 0, deltaDuration);
                    break;
                default:
                    // Thrown for any motionType other than 0 or 1, after the Scroller has been
                    // stopped and interacting has been changed.
                    throw new InvalidParameterException("Your BAR MOTION isn't available");
            }
            // The bar jumps to the start value at once (0 for FROM_ZERO) so the first animated
            // frame begins there.
            setBarValueInternal(startX);
            setMode(DISPLAYMODE_MOTION_TO_REACH);
        }

        updateBarBounds();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setBgBounds(Rect rect) {
        this.bgBoundsFromLayout = false;
        this.bgBounds.set(rect);
        if (this.bgDrawable != null) {
            this.bgDrawable.setBounds(this.bgBounds);
        }
        this.bgBoundsSet = true;
    }

    public void setFullBarMotionDuration(int duration) {
        this.fullBarMotionDuration = duration;
    }

    public void setGraphBackgroundDrawable(Drawable drawable) {
        this.bgDrawable = drawable;
        if (this.bgBoundsSet && drawable != null) {
            drawable.setBounds(this.bgBounds);
        }
    }

    public void setOnGraphListener(OnGraphListener listener) {
        this.listener = listener;
    }

    public void setThumbDrawable(Drawable drawable) {
        this.thumbDrawable = drawable;
        if (drawable != null) {
            // Sized to the drawable's intrinsic size, which Drawable reports as -1 when it has
            // none. setBarBoundsWithThumb can override this, and the position is applied by the
            // next updateBarBounds.
            this.thumbWidth = drawable.getIntrinsicWidth();
            this.thumbHeight = drawable.getIntrinsicHeight();
            this.thumbBounds.set(0, 0, this.thumbWidth, this.thumbHeight);
            drawable.setBounds(this.thumbBounds);
        }
    }

    public interface OnGraphListener {
        void onBarValueChanged(MotionBarGraphView view, float oldValue, float newValue);
    }
}
