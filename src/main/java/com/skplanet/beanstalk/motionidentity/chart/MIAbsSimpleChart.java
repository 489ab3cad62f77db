package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Chart backed by its own list. Every add, update or remove notifies the adapter, which makes the
 * chart rebuild its items.
 */
public abstract class MIAbsSimpleChart extends MIChartDrawable {
	private MISimpleChartAdapter adapter2 = new MISimpleChartAdapter();
	private ArrayList items2 = new ArrayList();

	public MIAbsSimpleChart(Rect bounds) {
		setAdapter(adapter2);
		setBounds(bounds);
	}

	public void addData(int key, float value) {
		items2.add(new MIChartItemData(key, value));
		adapter2.nofityChanged();
	}
	
	public void updateData(int key, float value) {
		MIChartItemData data = findItem(key);
		if (data == null) {
			return;
		}
		data.setValue(value);
		adapter2.nofityChanged();
	}
	
	public void removeData(int key) {
		MIChartItemData data = findItem(key);
		items2.remove(data);
		adapter2.nofityChanged();
	}
	
	/**
	 * Returns the first item with the key. addData allows duplicate keys, so update and remove
	 * touch only the first match.
	 */
	private MIChartItemData findItem(int key) {
		ArrayList list = new ArrayList(items2);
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
			return items2.size();
		}

		public MIChartItemData getData(int position) {
			return (MIChartItemData)items2.get(position);
		}

		public int getIndex(MIChartItemData item) {
			return items2.indexOf(item);
		}
	}
}
