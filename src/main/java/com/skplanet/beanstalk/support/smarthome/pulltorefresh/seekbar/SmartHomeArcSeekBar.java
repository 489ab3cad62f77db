/*
 * Draws the seek bar along a 40-degree arc at the top of a large circle and maps touches and
 * progress to angles on it. onInit sets the arc to 250–290 degrees with 5 degrees of padding at
 * each end, which leaves 30 degrees for the thumb. onLayoutSetting builds the circle from the view
 * size and hands it to the drawable. calculateScaleByTouch and updateThumbPos convert between an
 * angle and a 0–1 scale in opposite directions.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh.seekbar;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SmartHomeArcSeekBar extends SmartHomeSeekBar {
	private float centerX;
	private float centerY;
	private float radius;

	private int startAngle;
	private int sweepAngle;
	private int startPadding;
	private int endPadding;

	private RectF arcBounds = new RectF();

	public SmartHomeArcSeekBar(Context context) {
		super(context);
	}

	public SmartHomeArcSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartHomeArcSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Degrees the thumb can actually travel; with the defaults this is 40 - (5 + 5) = 30.
	 */
	private int getAvailableAngle() {
		return sweepAngle - (startPadding + endPadding);
	}

	/**
	 * 터치된 좌표를 이용해서 찾아낸 퍼센테이지 (0~1.f) 값을 리턴한다.
	 */
	@Override
	protected float calculateScaleByTouch(float x, float y) {
		// arctan(y/x)를 계산하는데 (x,y)는 원점을 기준으로 한다.
		float ox = x - (centerX + radius);
		// centerX/centerY are the top-left of the arc bounds, so adding radius gives the true
		// circle center that atan2 needs.
		float oy = y - (centerY + radius);

		// 내부적으로 자바는 각도를 라디안으로 처리하기 때문에 라디안에서 각도로 변환한다.
		double degree = Math.toDegrees(Math.atan2(oy, ox));

		// atan2에서 나오는 각도는 -180(180) 또는 0~180/-180~0의 처리 달라 보정이 필요하다.
		if (degree < 0.f) {
			// Brings the angle into 0–360 so it can be compared with startAngle; for example, -95
			// becomes 265.
			degree += 360.f;
		}

		// Not clamped here, because updateProgress clamps after scaling by max; a touch at 265
		// degrees gives (265 - 250 - 5) / 30 ≈ 0.33.
		return (float) (degree - startAngle - startPadding) / getAvailableAngle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Frees the drawable's bitmap before the view detaches.
		this.recycleBitmap();

		super.onDetachedFromWindow();
	}

	@Override
	public void onInit(Context context) {
		super.onInit(context);

		startAngle = 250;
		sweepAngle = 40;
		// Must follow sweepAngle, because the padding limit is half the sweep.
		setThumbRangePaddingAngle(5, 5);
	}

	@Override
	protected void onLayoutSetting(int width, int height) {
		// 모양상 위쪽에 두도록 한다.
		radius = width * 1.5f;
		// With radius = 1.5·width, centerX = -width, which puts the circle center at width/2, so
		// the arc is centered horizontally. The top of the circle lies at height/4.
		centerX = (width - radius * 2) * 0.5f;
		centerY = height * 0.25f;
		arcBounds.set(0, 0, radius * 2.f, radius * 2.f);

		// 모양 설정
		getSeekBarDrawable().setArcConfigure(startAngle, sweepAngle, arcBounds, centerX, centerY);
	}

	public void recycleBitmap() {
		SmartHomeSeekBarDrawable drawable = getSeekBarDrawable();
		if (drawable != null) {
			drawable.recycleBitmap();
		}
	}

	@Override
	public void setSeekBarDrawable(SmartHomeSeekBarDrawable d) {
		super.setSeekBarDrawable(d);

		// Runs after super stores the drawable, so the drawable is already attached before it
		// switches to arc drawing.
		d.useArcStyle(true);
	}

	public final void setThumbRangePaddingAngle(int startPaddingAngle, int endPaddingAngle) {
		int minimum = 0;
		// Each padding is clamped to 0..sweepAngle/2, which is 0..20 with the default sweep.
		int maximum = (int) (sweepAngle * 0.5f);
		this.startPadding = Math.max(minimum, Math.min(maximum, startPaddingAngle));
		this.endPadding = Math.max(minimum, Math.min(maximum, endPaddingAngle));

		// Repositions the thumb for the new usable range without changing progress.
		setProgress(getProgress(), false);
	}

	@Override
	protected void updateThumbPos(float scale) {
		// Inverse of calculateScaleByTouch: scale 0.5 gives 250 + 5 + 15 = 270 degrees. Because
		// screen y points down, that angle is the top of the circle.
		float angle = startAngle + startPadding + (getAvailableAngle() * scale);
		setPos(centerX + radius + (float) (radius * Math.cos(Math.toRadians(angle))), centerY + radius
				+ (float) (radius * Math.sin(Math.toRadians(angle))));
	}
}
