/*
 * Keyed single-value data for a bar item, with no state of its own.
 */
package com.skplanet.beanstalk.motionidentity.chart;

public class MIBarChartItemData extends MIXYChartItemData {
	
	public MIBarChartItemData(int key, float value) {
		super(key, value);
	}
	
}
