/*
 * Bar chart that builds one bar item per data entry, each with the same fixed bar width.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.Rect;

public class MIBarChart extends MIXYChart {
	
	private static final String TAG = "MIBarChart";
	
	private int barWidth;
	
	private Rect pointBounds;
	
	public MIBarChart(MIChartAdapter adapter, int barWidth) {
		super(adapter);

		pointBounds = new Rect();
		this.barWidth = barWidth;
	}
	
	/**
	 * The adapter must supply MIBarChartItemData, or the cast throws.
	 */
	protected MIChartItem createChartItem(int index, MIChartItemData item) {
		MIChartItem chartItem = new MIBarChartItem(this, (MIBarChartItemData)item, barWidth);

		return chartItem;
	}
	
	/**
	 * Reuses one Rect that is barWidth wide and zero high.
	 */
	protected Rect getPointDrawableBounds() {
		pointBounds.left = 0;
		pointBounds.right = barWidth;
		pointBounds.top = 0;
		pointBounds.bottom = 0;
		
		return pointBounds;
	}
	
}
