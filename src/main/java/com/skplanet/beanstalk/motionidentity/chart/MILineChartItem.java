/*
 * Point item for a line chart that adds nothing to MIXYChartItem beyond its typed constructor.
 */
package com.skplanet.beanstalk.motionidentity.chart;

public class MILineChartItem extends MIXYChartItem {
    public MILineChartItem(MILineChart chart, MILineChartItemData data) {
        super(chart, data);
    }
}
