package com.skplanet.beanstalk.support.smarthome.pulltorefresh.seekbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshDrawable;
import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshState;

/**
 * Seek bar drawable of SmartHomeSeekBar: the track, the gauge filled up to the committed position
 * (setPosition) and the thumb at the offset the bar gives on every draw. The line style fills the
 * gauge from the left edge; the arc style shows track and gauge only inside a band along the arc,
 * as thick as the thumb, and keeps the track band in a bitmap until recycleBitmap.
 * Entering PREPARING or UPDATED, or IDLE after a failed move, runs a motion that grows or shrinks
 * the thumb; the bar advances its state when that motion ends.
 */
public class SmartHomeSeekBarDrawable extends MIPullToRefreshDrawable
{
	private static final float PRESSED_THUMB_SCALE = 1.2f;
	
	private Drawable track;
	private Drawable gauge;
	private Drawable thumb;
	
	private float thumbX, thumbY;
	private float savedThumbX, savedThumbY;
	private boolean succeedToThumbMovement = true;
	private int position;
	
	private boolean arcStyle;
	private int startAngle, sweepAngle;
	private final RectF arcBounds = new RectF();
	private Bitmap arcTrackCache;
	
	private float thumbScale = 1.0f;
	
	public SmartHomeSeekBarDrawable(Drawable track, Drawable gauge, Drawable thumb)
	{
		super();
		
		this.track = track;
		this.gauge = gauge;
		this.thumb = thumb;
		setDuration(200);
	}
	
	/**
	 * Returns whether (x, y) lies inside the thumb drawn at the current offset.
	 */
	public boolean isTouchDownedInThumb(float x, float y)
	{
		return getThumbBounds(1.0f).contains((int)x, (int)y);
	}
	
	public boolean isSucceedToThumbMovement()
	{
		return succeedToThumbMovement;
	}
	
	public void setSucceedToThumbMovement(boolean succeed)
	{
		succeedToThumbMovement = succeed;
	}
	
	public void setThumbOffset(float x, float y)
	{
		thumbX = x;
		thumbY = y;
	}
	
	public void saveThumbOffset()
	{
		savedThumbX = thumbX;
		savedThumbY = thumbY;
	}
	
	public void restoreThumbOffset()
	{
		thumbX = savedThumbX;
		thumbY = savedThumbY;
		invalidateSelf();
	}
	
	/**
	 * The committed x the gauge is filled to.
	 */
	public void setPosition(int x)
	{
		position = x;
		invalidateSelf();
	}
	
	public void useArcStyle(boolean arcStyle)
	{
		this.arcStyle = arcStyle;
		recycleBitmap();
	}
	
	/**
	 * The arc runs from startAngle over sweepAngle degrees on the oval arcBounds moved to
	 * (left, top).
	 */
	public void setArcConfigure(int startAngle, int sweepAngle, RectF arcBounds, float left, float top)
	{
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
		this.arcBounds.set(arcBounds);
		this.arcBounds.offset(left, top);
		recycleBitmap();
	}
	
	public void recycleBitmap()
	{
		if (arcTrackCache != null && !arcTrackCache.isRecycled())
		{
			arcTrackCache.recycle();
		}
		arcTrackCache = null;
	}
	
	private Rect getThumbBounds(float scale)
	{
		int w = (int)(thumb.getIntrinsicWidth() * scale);
		int h = (int)(thumb.getIntrinsicHeight() * scale);
		// The line bar keeps the thumb on the middle of its height.
		int cx = (int)thumbX;
		int cy = arcStyle ? (int)thumbY : getBounds().centerY();
		return new Rect(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
	}
	
	/**
	 * The band along the arc from start over sweep degrees, as thick as the thumb.
	 */
	private Path getArcBand(float start, float sweep)
	{
		float half = thumb.getIntrinsicHeight() * 0.5f;
		RectF outer = new RectF(arcBounds);
		outer.inset(-half, -half);
		RectF inner = new RectF(arcBounds);
		inner.inset(half, half);
		Path path = new Path();
		path.arcTo(outer, start, sweep);
		path.arcTo(inner, start + sweep, -sweep);
		path.close();
		return path;
	}
	
	@Override
	protected void onBoundsChange(Rect bounds)
	{
		if (track != null) track.setBounds(0, 0, bounds.width(), bounds.height());
		if (gauge != null) gauge.setBounds(0, 0, bounds.width(), bounds.height());
		recycleBitmap();
	}
	
	@Override
	public void onMakeDrawableMotion(Canvas canvas, float normalizedTime)
	{
		int state = getPullToRefreshState();
		if (isRunning())
		{
			thumbScale = (state == MIPullToRefreshState.MI_STATE_PREPARING)
					? 1.0f + (PRESSED_THUMB_SCALE - 1.0f) * normalizedTime
					: PRESSED_THUMB_SCALE - (PRESSED_THUMB_SCALE - 1.0f) * normalizedTime;
		}
		
		if (!arcStyle)
		{
			if (track != null) track.draw(canvas);
			if (gauge != null)
			{
				canvas.save();
				canvas.clipRect(0, 0, position, getBounds().height());
				gauge.draw(canvas);
				canvas.restore();
			}
		}
		else
		{
			if (arcTrackCache == null && track != null && getBounds().width() > 0 && getBounds().height() > 0)
			{
				arcTrackCache = Bitmap.createBitmap(getBounds().width(), getBounds().height(), Bitmap.Config.ARGB_8888);
				Canvas cacheCanvas = new Canvas(arcTrackCache);
				cacheCanvas.clipPath(getArcBand(startAngle, sweepAngle));
				track.draw(cacheCanvas);
			}
			if (arcTrackCache != null) canvas.drawBitmap(arcTrackCache, 0, 0, null);
			
			if (gauge != null)
			{
				// The angle of x on the upper half of the arc's circle.
				float radius = arcBounds.width() * 0.5f;
				float cos = Math.max(-1.0f, Math.min(1.0f, (position - arcBounds.centerX()) / radius));
				float angle = 360.0f - (float)Math.toDegrees(Math.acos(cos));
				canvas.save();
				canvas.clipPath(getArcBand(startAngle, Math.max(0.0f, angle - startAngle)));
				gauge.draw(canvas);
				canvas.restore();
			}
		}
		
		thumb.setBounds(getThumbBounds(thumbScale));
		thumb.draw(canvas);
	}
	
	@Override
	protected void onSetIdleState(int prev)
	{
		thumbScale = 1.0f;
		// A failed move is rolled back when this motion ends.
		if (!succeedToThumbMovement) start();
		else invalidateSelf();
	}
	
	@Override
	protected void onSetPreparingState(int prev)
	{
		start();
	}
	
	@Override
	protected void onSetPreparedState(int prev)
	{
		thumbScale = PRESSED_THUMB_SCALE;
		invalidateSelf();
	}
	
	@Override
	protected void onSetUpdatingState(int prev)
	{
		invalidateSelf();
	}
	
	@Override
	protected void onSetUpdatedState(int prev)
	{
		start();
	}
}
