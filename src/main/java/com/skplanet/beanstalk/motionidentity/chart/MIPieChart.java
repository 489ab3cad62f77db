/*
 * Pie chart whose items are slices laid end to end clockwise from the top, each sweeping its value
 * times 360 degrees, plus a hit test that maps a touch point to a slice index.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.Rect;

public class MIPieChart extends MIChartDrawable {
    public MIPieChart(MIChartAdapter adapter) {
        super(adapter);
    }

    @Override
    protected MIChartItem createChartItem(int index, MIChartItemData data) {
        // Each slice starts where the previous one ended, which relies on item index - 1 already
        // existing; the first starts at -90, the top in canvas angles.
        float startAngle;
        if (index > 0) {
            MIPieChartItem prevItem = (MIPieChartItem) getItem(index - 1);
            startAngle = prevItem.getStartAngle() + prevItem.getSweepAngle();
        } else {
            startAngle = -90.0f;
        }
        // Slices get a copy of the bounds moved to the origin, so their drawing is relative to the
        // chart's corner; onBoundsChange below is empty, so later bounds changes do not reach
        // existing slices.
        Rect bounds = new Rect(getBounds());
        bounds.offsetTo(0, 0);
        return new MIPieChartItem(this, data, bounds, startAngle);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
    }

    @Override
    public int pointToPosition(float x, float y) {
        // x and y are relative to the bounds corner, as are the slices.
        float centerX = getBounds().width() * 0.5f;
        float centerY = getBounds().height() * 0.5f;
        float deltaX = x - centerX;
        float deltaY = y - centerY;
        // atan alone gives -90 to 90, and adding 180 for points left of centre yields -90 to 270,
        // the range slices use; e.g. a point straight below centre has deltaX 0, deltaY / 0 is
        // infinity and atan gives 90.
        double deg = Math.toDegrees(Math.atan(deltaY / deltaX));
        if (deltaX < 0.0f) {
            deg += 180.0;
        }
        double h = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        int position = getMinDisplayIndex();
        int maxPosition = getMaxDisplayIndex();
        while (position <= maxPosition) {
            MIPieChartItem item = (MIPieChartItem) getItem(position);
            float startAngle = item.getStartAngle();
            float endAngle = item.getSweepAngle() + startAngle;
            if (!(startAngle <= deg) || !(endAngle >= deg)) {
                position++;
                continue;
            }
            // the point lies in this slice's angle; it only counts inside the pie radius
            if (h < centerX) {
                return position;
            }
            // Inside this slice's angle but beyond the radius, no later slice can match, so the
            // result is -1.
            break;
        }
        return -1;
    }

    public void startFillMotion() {
        // Runs the chart animation with a duration of 500.
        setDuration(500);
        start();
    }
}
