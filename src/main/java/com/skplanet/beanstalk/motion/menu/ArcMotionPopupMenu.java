/*
 * Lays menu items out along an arc around a trigger view: every item starts at one shared point
 * and slides outward along its own angle with an overshoot. show(View, int, int) maps a location
 * code to a starting angle and centers the start point, while show(View, int, float, float) sets a
 * base angle and a per-item step instead. createMotion and createDismissMotion share one builder,
 * the dismiss version running each item's path backward, and layoutMenuPosition picks the shared
 * start point from the gravity field.
 */
package com.skplanet.beanstalk.motion.menu;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.animation.Motion;

public class ArcMotionPopupMenu extends MotionPopupMenu {

	private float startAngle = 270;

	/**
	 * Starts at 0, which matches none of LEFT, RIGHT, TOP or BOTTOM, so layoutMenuPosition centers
	 * the start point.
	 */
	private int gravity;

	private float anchorY = 0;
	private float anchorX = 0;

	private class CircularTranslateMotion extends MenuMotion {
		private final TimeInterpolator interpolator = new OvershootInterpolator();

		private final float radian;
		private final float distance;
		private final boolean expanding;

		public CircularTranslateMotion(View v, long duration, float radian,
				boolean expanding) {
			super(v, duration);
			this.radian = radian;
			// The distance is read once here, so it must be set before the menu builds its
			// motions.
			this.distance = getDistanceFromTriggerPoint();
			this.expanding = expanding;
		}

		@Override
		public TimeInterpolator getInterpolator() {
			return interpolator;
		}

		@Override
		public void onMakeAMotion(View v, float factor) {
			if (!expanding) {
				// Dismissal replays the same path from the far end back to the start point.
				factor = 1.0f - factor;
			}

			// Example: distance 100 at 90 degrees gives x 0 and y 100, straight down since screen
			// y grows downward; the overshoot interpolator briefly pushes r past 100.
			double r = distance * factor;
			float x = (float) (r * Math.cos(radian));
			float y = (float) (r * Math.sin(radian));

			SimpleLayout.LayoutParams lp = (SimpleLayout.LayoutParams) v
					.getLayoutParams();
			lp.matrix.reset();
			lp.matrix.setTranslate(x, y);
		}

		@Override
		public final String toString() {
			return this.getClass().getSimpleName() + " mRadian " + radian
					+ " mDistance " + distance;
		}
	}

	public ArcMotionPopupMenu(Context context) {
		super(context);
	}

	@Override
	final Motion createMotion(int menuIndex, int totalMenu) {
		return createMotion(menuIndex, totalMenu, true);
	}

	private Motion createMotion(int menuIndex, int totalMenu, boolean expanding) {
		MotionMenuItem item = (MotionMenuItem) getMenu()
				.getItem(menuIndex);

		// The items share a quarter turn: startAngle 135 with three items gives 135, 180 and 225,
		// and a single item uses startAngle alone.
		float angle = startAngle
				+ (totalMenu > 1 ? (90.0f / (totalMenu - 1)) * menuIndex : 0);

		// A non-zero step set by show(View, int, float, float) overrides the
		// gravity based angle.
		if (anchorY != 0) {
			// anchorY is a step in degrees per item. For example, rotateAngle 90 and step 30 give
			// 0, 30 and 60. The show(View, int, int) overload resets these two fields to 0.
			angle = anchorX - 90 + anchorY * menuIndex;
		}

		float radian = (float) Math.toRadians(angle);
		Motion motion = new CircularTranslateMotion(item.getItemView(),
				getMotionDuration(), radian, expanding);
		// Each item waits 30 ms longer than the one before, so they fan out in turn.
		motion.startDelay = 30L * menuIndex;
		return motion;
	}

	@Override
	final Motion createDismissMotion(int menuIndex, int totalMenu) {
		return createMotion(menuIndex, totalMenu, false);
	}

	@Override
	public void show(View triggerView, int locationFromTriggerPoint, int dx) {
		int angle = 0;

		// Codes outside 0 to 6 leave the angle at 0.
		switch (locationFromTriggerPoint) {
		case 0:
			angle = 135;
			break;

		case 1:
			angle = 225;
			break;

		case 2:
			angle = 315;
			break;

		case 3:
			angle = 45;
			break;

		case 4:
			angle = 180;
			break;

		case 5:
			angle = 270;
			break;

		case 6:
			angle = 90;
			break;
		}
		gravity = Gravity.CENTER;
		anchorX = 0;
		anchorY = 0;
		this.startAngle = angle;
		super.show(triggerView, locationFromTriggerPoint, dx);
	}

	public void show(View triggerView, int distance, float rotateAngle,
			float radian) {
		anchorX = rotateAngle;
		anchorY = radian;

		// Set before super.show so the motions built while showing read the new distance; this
		// overload keeps whatever gravity the last show left.
		setDistanceFromTriggerPoint(distance);

		super.show(triggerView);
	}

	@Override
	protected void layoutMenuPosition() {

		// Only exact LEFT, RIGHT, TOP or BOTTOM values move the start point off center. Example: a
		// trigger at x 100 that is 80 wide and an item 40 wide give a centered startX of 120.
		final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

		MotionPopupMenuBuilder menu = (MotionPopupMenuBuilder) getMenu();
		final int startX0 = getTriggerViewStartX();
		final int startY0 = getTriggerViewStartY();
		final int triggerWidth = getTriggerViewWidth();
		final int triggerHeight = getTriggerViewHeight();

		// Only the first item's measured size is used, so items of other sizes are placed as if
		// they matched it.
		MotionMenuItem firstItem = (MotionMenuItem) menu.getItem(0);
		View view = firstItem.getItemView();
		final int itemWidth = view.getMeasuredWidth();
		final int itemHeight = view.getMeasuredHeight();

		int startX = 0;
		int startY = 0;
		switch (horizontalGravity) {
		case Gravity.LEFT:
			startX = startX0;
			break;
		case Gravity.RIGHT:
			startX = startX0 + triggerWidth - itemWidth;
			break;
		default:
			startX = (int) (startX0 + triggerWidth / 2f - itemWidth / 2f);
			break;
		}

		switch (verticalGravity) {
		case Gravity.TOP:
			startY = startY0;
			break;
		case Gravity.BOTTOM:
			startY = startY0 + triggerHeight - itemHeight;
			break;
		default:
			startY = (int) (startY0 + triggerHeight / 2f - itemHeight / 2f);
			break;
		}

		setMenuItemStartPosition(startX, startY);
	}
}
