package com.skplanet.beanstalk.motionidentity;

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
 * Base for timed motions: run() advances normalized time about every 16 ms, and draw() passes the
 * interpolated value to onMakeDrawableMotion.
 */
public abstract class MIDrawable extends Drawable implements Animatable, Runnable {

	static private final String TAG = "MIDrawable";
	
    /** 
     * Value to set on {@link #setRepeatCount} indicating that
     * the animation should repeat indefinitely. 
     */
    public static final int REPEAT_INFINITE = -1;
    
    protected Interpolator interpolator;

    private long startTime;
	private int duration;
	private int repeatCount;
    private int iteration;
    protected int currentDuration;
    private boolean pendingStart;
    private boolean cycleCounted;
    private float normalizedTime;
   	private boolean running = false;
   	
   	private boolean immediateMode;
   	private boolean firstDraw;
   	
   	private onMotionListener listener;
   	
    /**
     * Set the current normalized time (clamped to 1.0).
     * Ignored while the motion is running.
     *
     * @param nomalizedTime
     */
    public void setCurrentNormalizedTime(float nomalizedTime) {
        if (!isRunning()) {    	
            setNormalizedTime(Math.min(nomalizedTime, 1.0f));
            invalidateSelf();
        }
    }
    
    public void setCurrentTime(float time) {
    	// Clamps to [0, duration] and then normalizes. With duration 500, time 250 gives 0.5 and
    	// 700 gives 1.0.
    	float normalizedTime = Math.max(Math.min(time, getDuration()), 0)/getDuration();
    	setCurrentNormalizedTime(normalizedTime);
    }

   	/**
	 * Set Interface [MIDrawable.onMotionListener]
	 * @param listener
	 */
    public void setOnMotionListener(onMotionListener listener) {
    	this.listener = listener;
    }
 
    public void setImmediateMode(boolean enable) {
    	immediateMode = enable;
	}
	
	public MIDrawable() {
		this(500);
	}

	public MIDrawable(int duration) { this(duration, 0); }
	
    private synchronized float getNormalizedTime() {
    	return normalizedTime;
    }
    
    private synchronized void setNormalizedTime(float time) {
        this.normalizedTime = time;
    }

    private synchronized void setRunning(boolean running) {
        this.running = running;
    }

	public MIDrawable(int duration, int repeatCount) {
		this.duration = duration;
		setRunning(false);
		pendingStart = true;
		this.repeatCount = repeatCount;
		
		interpolator = new LinearInterpolator();
		
		// default mode
		immediateMode = true;
		firstDraw = true;
	}

	public final int getDuration() {
		return duration;
	}
	
	public Interpolator getInterpolator() {
		return interpolator;
	}

	public int getIntrinsicHeight() {
		int height = getBounds().height();
		// -1 reports no intrinsic size while the bounds are empty.
		return (height == 0) ? -1 : height;
	}

	public int getIntrinsicWidth() {
		int width = getBounds().width();
		return (width == 0) ? -1 : width;
	}

	public int getOpacity() { return PixelFormat.UNKNOWN; }

	public int getRepeatCount() { return this.repeatCount;	}
	
	public synchronized boolean isRunning() {
		return running;
	}

	protected abstract void onBoundsChange(Rect bounds);

	public void onDone() {
	}

	public abstract void onMakeDrawableMotion(Canvas canvas, float normalizedTime);

	public void onPreStart() {
		if (listener != null) 
			listener.onStart(this);
	}

	public void onPreStop() {
		if (listener != null) 
			listener.onCancel(this);
	}
	
	public void run() {
		boolean done = false;
		
		// Drops any pending callback, so a direct call from start() leaves only one scheduled run.
		unscheduleSelf(this);
		
		if (pendingStart) {
			// Set the startTime on the first run of a cycle
			startTime = SystemClock.uptimeMillis();
			pendingStart = false;
			cycleCounted = false;
		}
		
		// For example, startTime 1000, now 1250 and currentDuration 500 give 0.5.
		float normalizedTime = (float)(SystemClock.uptimeMillis() - startTime) / currentDuration;
		
		if (normalizedTime >= 1.0f) done = true;
		
		setNormalizedTime(Math.min(normalizedTime, 1.0f));
		
		if (done) {
			pendingStart = true;
			invalidateSelf();
			// iteration is counted in draw() after this frame shows, once per cycle. With repeatCount 3,
			// scheduling stops once iteration is 2, and the default 0 runs one cycle.
			if (repeatCount != REPEAT_INFINITE && 
				(iteration + 1) >= repeatCount)
				return;
		} else {
			invalidateSelf();
		}

		// A finished cycle also reschedules, and pendingStart makes the next run reset startTime.
		scheduleSelf(this, SystemClock.uptimeMillis() + 16);
	}
	
	public void setAlpha(int alpha) { }

	public void setColorFilter(ColorFilter cf) { }

    /**
     * Set the duration of the animation.
     * @param duration The length of the animation, in milliseconds. 
     */
    public void setDuration(int duration) { this.duration = duration; }
    
	/**
	 * set the value of Repeat Count
	 * if set repeatCount with REPEAT_INFINITE then 
	 *         repeat to draw to canvas infinitely
	 * @param repeatCount
	 */
	public void setRepeatCount(int repeatCount) { this.repeatCount = repeatCount; }
	
	public boolean setVisible(boolean visible, boolean restart) {
		boolean changed = super.setVisible(visible, restart);
		
		// Before the first draw, becoming visible does not start the motion, since draw() starts
		// it. A running motion restarts only when restart is true.
		if (visible && immediateMode) {
			if (!isRunning()) {
				if (!firstDraw) {
					start();
				}
			} else {
				if (!restart) {
					return changed;
				}
				stop();
				if (!firstDraw) {
					start();
				}
			}
		} else if (!visible) {
			stop();
		}
		
		return changed;
	}
	
	public void start() {
		if (!isRunning()) {
			// Captured at start, so setDuration during a run takes effect on the next start.
			currentDuration = getDuration();
			onPreStart();
		
			setRunning(true);
	
			// Called directly so the first frame is computed at once instead of 16 ms later.
			run();
			
		}
	}

	public void stop() {
		if (isRunning()) {
			onPreStop();
			// The next start begins at time 0 with iteration 0.
			pendingStart = true;
			setRunning(false);
			iteration = 0;
			unscheduleSelf(this);
		}
	}
	
	public void unscheduleSelf(Runnable what) {
		super.unscheduleSelf(what);
	}
	
	public void draw(Canvas canvas) {
		// This code is at the first time of draw, it uses to 
		// start to draw to canvas
		if (firstDraw) {
			firstDraw = false;
			if (immediateMode) start();
		}
		
		float normalizedTime = getNormalizedTime();
		onMakeDrawableMotion(canvas, getInterpolator().getInterpolation(normalizedTime));

		if (isRunning() && !cycleCounted) {
			if (normalizedTime >= 1.0f) {
				cycleCounted = true;
				// With REPEAT_INFINITE every cycle reaches the count and resets iteration, so
				// onRepeat fires. Otherwise onEnd fires after repeatCount cycles, or after one
				// when the count is 0.
				boolean reachedCount = (++iteration) >= repeatCount;
				boolean done = reachedCount ? 
						repeatCount != REPEAT_INFINITE : false;
				
				if (reachedCount)
					iteration = 0;

				if (done) {
					setRunning(false);
					if (listener != null)
						listener.onEnd(this);
				} else {
					if (listener != null)
						listener.onRepeat(this);
				}
				onDone();
			}
		}
	}

	public interface onMotionListener { 
		void onStart(MIDrawable draw);
		void onCancel(MIDrawable draw);
		void onRepeat(MIDrawable draw);
		void onEnd(MIDrawable draw);
	}
	
}
