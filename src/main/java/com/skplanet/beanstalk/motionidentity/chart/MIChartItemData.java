/*
 * Holds a key and float values stored by integer group, with group 0 used as the default value.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.util.SparseArray;

public class MIChartItemData {
	
	private int key;
	private SparseArray values;

	public MIChartItemData(int key) {
		values = new SparseArray();
		this.key = key;
	}

	public MIChartItemData(int key, float value) {
		values = new SparseArray();
		this.key = key;
		values.append(0, value);
	}

	/**
	 * The group must have a value, because a missing group yields null, which cannot be unboxed.
	 */
	public float getValue(int group) {
		return (Float)values.get(group);
	}
	
	public float getValue() {
		return getValue(0);
	}
	
	/**
	 * SparseArray.append replaces an existing group's value and keeps the groups sorted.
	 */
	public void setValue(int group, float value) {
		values.append(group, value);
	}
	
	public void setValue(float value) {
		setValue(0, value);
	}

	public int getGroup(int index) {
		return values.keyAt(index);
	}
	
	public int getGroupCount() {
		return values.size();
	}
	
	public int getKey() {
		return key;
	}
	
}
