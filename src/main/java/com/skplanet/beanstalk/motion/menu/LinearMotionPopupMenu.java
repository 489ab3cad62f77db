/*
 * Lays menu items out in a row or a column beside the trigger view. layoutMenuPosition places the
 * shared start point so the finished strip sits a set distance from the trigger and is centered
 * along it. Each item's LinearTranslateMotion then slides it over 200 ms to its slot, index times
 * its own size away from that point. Location codes 0 and 2 build a column, and 1 and 3 build a
 * row.
 */
package com.skplanet.beanstalk.motion.menu;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.animation.Motion;

public class LinearMotionPopupMenu extends MotionPopupMenu {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private class LinearTranslateMotion extends MenuMotion {
		TimeInterpolator interpolator = new LinearInterpolator();
		int location;
		int index;

		public LinearTranslateMotion(View v, long duration, int index) {
			super(v, duration);
			location = getLocationFromTriggerPoint();
			this.index = index;
		}

		@Override
		public TimeInterpolator getInterpolator() {
			return interpolator;
		}

		@Override
		public void onMakeAMotion(View v, float factor) {
			// View is not measured yet. Do not animate.
			if (v.getMeasuredWidth() <= 0) {
				// Skipping the frame leaves the item's previous translation in place.
				return;
			}

			float x = 0;
			float y = 0;

			int width = v.getMeasuredWidth();
			int height = v.getMeasuredHeight();

			switch (location) {
			case 0:
				// Item 0 never moves; with 40 px items, item 2 ends 80 px below the start.
				y = factor * height * index;
				break;

			case 1:
				x = factor * width * index;
				break;

			case 2:
				y = factor * height * index;
				break;

			case 3:
				x = factor * width * index;
				break;
			}

			SimpleLayout.LayoutParams lp = (SimpleLayout.LayoutParams) v
					.getLayoutParams();
			lp.matrix.reset();
			lp.matrix.setTranslate(x, y);
		}
	}

	public LinearMotionPopupMenu(Context context) {
		super(context);
	}

	@Override
	final Motion createMotion(int menuIndex, int totalMenu) {
		MotionMenuItem item = (MotionMenuItem) getMenu().getItem(menuIndex);
		Motion motion = new LinearTranslateMotion(item.getItemView(), 200L,
				menuIndex);
		return motion;
	}

	@Override
	protected void layoutMenuPosition() {
		MotionPopupMenuBuilder menu = (MotionPopupMenuBuilder) getMenu();
		int totalMenu = menu.size();

		// FIXME: Each item can have different view size.(e.g. item view contains
		// title, text)
		// Check size of each view and calculate position.
		MotionMenuItem firstItem = (MotionMenuItem) menu.getItem(0);
		View view = firstItem.getItemView();

		int itemWidth = view.getMeasuredWidth();
		int itemHeight = view.getMeasuredHeight();

		int triggerWidth = getTriggerViewWidth();
		int triggerHeight = getTriggerViewHeight();

		int dir = getLocationFromTriggerPoint();
		int distance = getDistanceFromTriggerPoint();

		int dx = 0;
		int dy = 0;

		// Codes other than 0 to 3 leave dx and dy at 0, so the items start at the trigger's own
		// origin.
		switch (dir) {
		case 1: // above the trigger view
			// Example: a trigger 100 wide and three 40 px items give dx -10, so the 120 px row is
			// centered on the trigger.
			dx = (int) (triggerWidth / 2f - itemWidth * totalMenu / 2f);
			// Lifts the row by its own height plus the gap, so its bottom edge sits distance above
			// the trigger.
			dy = -(distance + itemHeight);
			break;

		case 3: // below the trigger view
			dx = (int) (triggerWidth / 2f - itemWidth * totalMenu / 2f);
			dy = distance;
			break;

		case 0: // left of the trigger view
			// The column is moved left by its width plus the gap, so its right edge ends distance
			// left of the trigger.
			dx = -(distance + itemWidth);
			dy = (int) (triggerHeight / 2f - itemHeight * totalMenu / 2f);
			break;

		case 2: // right of the trigger view
			dx = distance;
			dy = (int) (triggerHeight / 2f - itemHeight * totalMenu / 2f);
			break;
		}

		int startX = getTriggerViewStartX() + dx;
		int startY = getTriggerViewStartY() + dy;

		setMenuItemStartPosition(startX, startY);
	}
}
