/*
 * Callback that an adapter invokes when its data changes.
 */
package com.skplanet.beanstalk.motionidentity.chart;

public interface MIChartObserver {

	void onChanged();

}
