/*
 * Value data for one line-chart item; both constructors pass straight to MIXYChartItemData, with
 * or without a value.
 */
package com.skplanet.beanstalk.motionidentity.chart;

public class MILineChartItemData extends MIXYChartItemData {
    public MILineChartItemData(int group, float value) {
        super(group, value);
    }

    public MILineChartItemData(int group) {
        super(group);
    }
}
