package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MIBarChartItem extends MIXYChartItem {

	private int barWidth;

	public MIBarChartItem(MIBarChart chart, MIBarChartItemData item, int barWidth) {
		super(chart, item);
		this.barWidth = barWidth;
	}

	private void updateBounds() {
		MIBarChartItemData item = (MIBarChartItemData)getData();
		Drawable pointDrawable = item.getPointDrawable();
		Rect bounds = pointDrawable.getBounds();
		float px = getPointCenter().x;
		// The bar is centred on the point: centre x 100 with barWidth 20 gives left 90 and right
		// 110. It spans y from the centre y down to the bottom of the items area.
		px -= barWidth * 0.5f;
		Rect itemsBounds = new Rect();
		getChartDrawable().getItemsBounds(itemsBounds);
		bounds.left = (int)px;
		bounds.right = bounds.left + barWidth;
		bounds.top = getPointCenter().y;
		bounds.bottom = itemsBounds.height();
		pointDrawable.setBounds(bounds);
	}

	protected void onPointCenterChanged(int position) {
		// The chart sets the centres before each draw; barWidth is 0 only while super() runs.
		if (barWidth != 0) updateBounds();
	}

}
