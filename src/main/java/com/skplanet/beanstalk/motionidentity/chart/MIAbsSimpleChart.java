/*
 * Chart base that keeps its own keyed list of single-value items and exposes it through a private
 * adapter. Each add, update or remove notifies the chart so that it rebuilds.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MIAbsSimpleChart extends MIChartDrawable {
	private MISimpleChartAdapter simpleAdapter = new MISimpleChartAdapter();
	private ArrayList itemDataList = new ArrayList();

	public MIAbsSimpleChart(Rect bounds) {
		setAdapter(simpleAdapter);
		setBounds(bounds);
	}

	public void addData(int key, float value) {
		itemDataList.add(new MIChartItemData(key, value));
		simpleAdapter.nofityChanged();
	}
	
	/**
	 * A key with no item is ignored, and no observer is notified.
	 */
	public void updateData(int key, float value) {
		MIChartItemData data = findItem(key);
		if (data == null) {
			return;
		}
		data.setValue(value);
		simpleAdapter.nofityChanged();
	}
	
	/**
	 * When no item has the key, remove(null) leaves the list unchanged, but observers are still
	 * notified.
	 */
	public void removeData(int key) {
		MIChartItemData data = findItem(key);
		itemDataList.remove(data);
		simpleAdapter.nofityChanged();
	}
	
	/**
	 * Returns the first item with the key. addData allows duplicate keys, so only the first such
	 * item is updated or removed.
	 */
	private MIChartItemData findItem(int key) {
		ArrayList list = new ArrayList(itemDataList);
		Iterator ii = list.iterator();
		while(ii.hasNext()) {
			MIChartItemData data = (MIChartItemData)ii.next();
			if (data.getKey() == key) {
				return data;
			}
		}
		return null;

	}
	
	private class MISimpleChartAdapter extends MIChartAdapter {
		public MISimpleChartAdapter() {
		}

		public int getCount() {
			return itemDataList.size();
		}

		public MIChartItemData getData(int position) {
			return (MIChartItemData)itemDataList.get(position);
		}

		public int getIndex(MIChartItemData item) {
			return itemDataList.indexOf(item);
		}
	}
}
