/*
 * Supplies chart data by position and tells registered observers about changes, guarding the
 * observer list with a lock.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MIChartAdapter {
	
	private final ArrayList observers;
	
	public MIChartAdapter() {
		observers = new ArrayList();
	}
	
	/**
	 * Duplicates are kept, so an observer added twice is notified twice.
	 */
	public void addObserver(MIChartObserver observer) {
		synchronized (observers) {
			observers.add(observer);
		}
	}
	
	public abstract int getCount();
	
	public abstract MIChartItemData getData(int position);

	public abstract int getIndex(MIChartItemData item);

	/**
	 * Each observer's onChanged runs in registration order while the list's lock is held.
	 */
	public void nofityChanged() {
		synchronized (observers) {
			for (Iterator ii = observers.iterator(); ii.hasNext();) {
				((MIChartObserver)ii.next()).onChanged();
			}
		}
	}

	public void removeObserver(MIChartObserver observer) {
		synchronized (observers) {
			observers.remove(observer);
		}
	}

	public synchronized void removeObservers() {
		synchronized (observers) {
			observers.clear();
		}
	}
	
}
