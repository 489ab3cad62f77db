/*
 * Callback that receives the adapter position of a clicked chart item.
 */
package com.skplanet.beanstalk.motionidentity.chart;

public interface MIChartItemClickListener {
	
	void onItemClick(int position);
	
}
