package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MIBarChartItem extends MIXYChartItem {

	private int barWidth;

	public MIBarChartItem(MIBarChart chart, MIBarChartItemData item, int barWidth) {
		super(chart, item);
		this.barWidth = barWidth;
		
		updateBounds();
	}

	private void updateBounds() {
		MIBarChartItemData item = (MIBarChartItemData)getData();
		Drawable pointDrawable = item.getPointDrawable();
		Rect bounds = pointDrawable.getBounds();
		float px = getPointCenter().x;
		// The bar is centred on the point: centre x 100 with barWidth 20 gives left 90 and right
		// 110. It spans y from 0 to the centre y.
		px -= barWidth * 0.5f;
		bounds.left = (int)px;
		bounds.right = bounds.left + barWidth;
		bounds.top = 0;
		bounds.bottom = (int)getPointCenter().y;
		pointDrawable.setBounds(bounds);
	}

	protected void onPointCenterChanged(int position) {
		// barWidth is still 0 while super() runs, so calls made then are skipped, and the
		// constructor updates the bounds afterwards.
		if (barWidth != 0) updateBounds();
	}

}
