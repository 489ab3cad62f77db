/*
 * Base for one drawn chart entry that ties its data to the owning chart; the chart calls draw with
 * the item's position and the shared motion time.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class MIChartItem {
	
	private MIChartItemData data;

	private MIChartDrawable chartDrawable;

	public MIChartItem(MIChartDrawable chartDrawable, MIChartItemData data) {
		this.chartDrawable = chartDrawable;
		this.data = data;
	}

	public abstract void draw(int position, Canvas canvas, float normalizedTime);
	
	protected MIChartDrawable getChartDrawable() {
		return chartDrawable;
	}
	
	public MIChartItemData getData() {
		return data;
	}
	
	public void onTouchEvent(MotionEvent event) {
	}

	public void purge() {
	}
	
}
