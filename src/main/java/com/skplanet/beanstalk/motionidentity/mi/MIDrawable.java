package com.skplanet.beanstalk.motionidentity.mi;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Motion Identity Drawable.
 * Base drawable that animate to border at the specified time when setVisibility(true)
 * or start() method called.
 * 
 */
public abstract class MIDrawable extends Drawable implements Animatable, Runnable {
    private static final String TAG = MIDrawable.class.getSimpleName();
    public static final int REPEAT_INFINITE = -1;

    protected int currentDuration;
    private int duration;
    private int repeatCount;
    private int repeatIndex;
    private boolean immediateMode;
    private onMotionListener motionListener;
    private boolean pendingStart;
    private long startTime;
    private boolean startPending;
    private float normalizedTime; // Normalized time between 0.0f and 1.0f
    private boolean running = false;
    protected Interpolator interpolator;

    public static interface onMotionListener {
        void onCancel(MIDrawable drawable);
        void onEnd(MIDrawable drawable);
        void onRepeat(MIDrawable drawable);
        void onStart(MIDrawable drawable);
    }

    public MIDrawable() {
        this(500);
    }

    public MIDrawable(int duration) {
        this(duration, 0);
    }

    /**
     * Both start flags begin true. pendingStart defers the first start to the first draw, and
     * startPending makes the first run() record the start time. A repeatCount of 0 or 1 plays
     * once, and N plays N passes.
     */
    public MIDrawable(int duration, int repeatCount) {
        this.duration = duration;
        this.running = false;
        this.startPending = true;
        this.repeatCount = repeatCount;
        this.interpolator = new LinearInterpolator();
        this.immediateMode = true;
        this.pendingStart = true;
    }

    @Override
    public void draw(Canvas canvas) {
        // Deferred start on first draw.
        if (pendingStart) {
            pendingStart = false;
            if (immediateMode) {
                start();
            }
        }

        float time = getNormalizedTime();
        draw(canvas, getInterpolator().getInterpolation(time));

        // Completion is handled here rather than in run(), so listeners fire after a frame at time
        // 1.0 is drawn. With repeatCount 2, onRepeat follows the first pass and onEnd the second.
        if (isRunning() && time >= 1.0f) {
            boolean finished = false;
            repeatIndex++;
            if (repeatIndex >= repeatCount) {
                // REPEAT_INFINITE never finishes, and the index wraps to 0 so it cannot grow.
                finished = repeatCount != REPEAT_INFINITE;
                repeatIndex = 0;
            }

            if (finished) {
                setRunning(false);
                // Notify end.
                if (motionListener != null) {
                    motionListener.onEnd(this);
                }
            } else {
                // Notify repeat.
                if (motionListener != null) {
                    motionListener.onRepeat(this);
                }
            }
            onDone();
        }
    }

    /**
     * Do draw routine.
     * @param canvas
     * @param normalizedTime
     */
    public abstract void draw(Canvas canvas, float normalizedTime);

    public final int getDuration() {
        return this.duration;
    }

    /**
     * Animation interpolator that used for animation.
     * @return Interpolator of animation.
     */
    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Returns intrinsic height of drawable.
     * The height of drawable is equals to its bounds' height.
     */
    @Override
    public int getIntrinsicHeight() {
        // Zero-sized bounds report -1, meaning no intrinsic height.
        int height = getBounds().height();

        // If not measured yet
        if (height == 0) {
            height = -1;
        }

        return height;
    }

    /**
     * Returns intrinsic width of drawable.
     * The width of drawable is equals to its bounds' width.
     */
    @Override
    public int getIntrinsicWidth() {
        int width = getBounds().width();

        // If not measured yet
        if (width == 0) {
            width = -1;
        }
        return width;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    @Override
    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    protected abstract void onBoundsChange(Rect bounds);

    public void onDone() {
    }

    public void onPreStart() {
        // Notify start.
        if (motionListener != null) {
            motionListener.onStart(this);
        }
    }

    public void onPreStop() {
        // Notify cancel.
        if (motionListener != null) {
            motionListener.onCancel(this);
        }
    }

    /**
     * Animation description method.
     * Called back repeatedly through scheduleSelf(this, SystemClock.uptimeMillis() + 16).
     */
    @Override
    public void run() {
        // remove frame update message
        unscheduleSelf(this);

        boolean done = false;
        float normalTime;

        // Runs on the first frame after start() or after a finished pass, so each pass restarts
        // from time 0.
        if (startPending) {
            startTime = SystemClock.uptimeMillis();
            startPending = false;
        }

        // Uses currentDuration captured in start(), so setDuration during a run applies from the
        // next start. Example: 250 ms into a 500 ms run gives 0.5.
        normalTime = ((float)(SystemClock.uptimeMillis() - startTime)) / currentDuration;
        done = normalTime >= 1.0f;
        setNormalizedTime(Math.min(normalTime, 1.0f));

        if (done) {
            startPending = true;
            //draw in onDraw
            invalidateSelf();

            // repeatIndex is not yet advanced by draw(). With repeatCount 2, this loops after the
            // first pass (0+1 < 2) and stops after the second (1+1 < 2 is false).
            if ( (repeatCount == REPEAT_INFINITE) || ( (repeatIndex + 1) < repeatCount) ) {
                // Loop mode
                scheduleSelf(this, SystemClock.uptimeMillis() + 16);
            }
        } else {
            invalidateSelf(); //invalidate
            // 16 ms is roughly one frame at 60 Hz.
            scheduleSelf(this, SystemClock.uptimeMillis() + 16);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    private synchronized float getNormalizedTime() {
        return normalizedTime;
    }

    private synchronized void setNormalizedTime(float value) {
        normalizedTime = value;
    }

    /**
     * Set normalized current time of time.<br>
     * The value is floting range of [0.0f, 1.0f] that time is interpolated automatically from this value.
     * @param time
     */
    public void setCurrentNormalizedTime(float time) {
        // Ignored while running, since run() overwrites the value on the next frame. Only the
        // upper bound is clamped.
        if (!isRunning()) {
            setNormalizedTime(Math.min(time, 1.0f));
            invalidateSelf();
        }
    }
    
    /**
     * Set internal current time of time.<br>
     * Aspecial case of setCurrentNormalizedTime(float time) that divides given time with duration.
     * @param time
     */
    public void setCurrentTime(float time) {
        // Clamped to [0, duration]. With a duration of 500, a time of 750 gives 1.0 and -20 gives
        // 0.
        time = Math.max(Math.min(time, getDuration()), 0);
        setCurrentNormalizedTime(time / getDuration());
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * If imeediate mode, start() method called automatically
     * when setVisibility(true) called
     * @param immediateMode
     */
    public void setImmediateMode(boolean immediateMode) {
        this.immediateMode = immediateMode;
    }

    public void setOnMotionListener(onMotionListener listener) {
        this.motionListener = listener;
    }

    public void setRepeatCount(int count) {
        this.repeatCount = count;
    }

    private synchronized void setRunning(boolean value) {
        running = value;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);

        // When becoming visible in immediate mode: before the first draw nothing happens, since
        // draw() will start it. A running animation continues unless restart is set. Otherwise it
        // is stopped and restarted. Hiding, or any call with immediate mode off, stops it.
        if (visible && immediateMode) {
            if (!isRunning() && pendingStart) {
            } else if (isRunning() && !restart) {
            } else {
                stop();
                if (pendingStart) {
                } else {
                    start();
                }
            }
        } else {
            stop();
        }

        return changed;
    }
    
    /**
     * Unschedule any events pending from a previous call to
     * {@link #scheduleSelf}.
     *
     * @param what The action being canceled.
     */
    @Override
    public void unscheduleSelf(Runnable what) {
        super.unscheduleSelf(what);
    }

    /**
     * Start / Stop animation.
     */
    @Override
    public void start() {
        if (!isRunning()) {
            // Duration is fixed here for the whole run. run() is called directly so the start time
            // is taken and the first frame is requested at once.
            currentDuration = getDuration();

            onPreStart();

            setRunning(true);

            run();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            onPreStop();

            // Resetting startPending and repeatIndex makes the next start() begin a full run from
            // time 0 of the first pass.
            startPending = true;
            setRunning(false);
            repeatIndex = 0;

            unscheduleSelf(this);
        }
    }
}
