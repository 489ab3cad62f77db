/*
 * Draws a chart whose items are built from an adapter, rebuilding them lazily and playing a motion
 * over them. A change of data, bounds, orientation, adapter or display range goes through
 * invalidate, which stops the motion and flags a rebuild. The next draw rebuilds the items and
 * draws the display range inside the insets. Touches are mapped to positions through
 * pointToPosition.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.skplanet.beanstalk.motionidentity.mi.MIDrawable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds one MIChartItem per adapter position and draws those in the display range. Data, bounds
 * and orientation changes mark it for rebuild.
 */
public abstract class MIChartDrawable extends MIDrawable implements
		MIChartObserver {

	private static final String TAG = "MIChartDrawable";

	public static final int DEFAULT = 0;
	public static final int KEY_HORIZONTAL = 1;
	public static final int KEY_VERTICAL = 2;

	private int orientation;

	private MIChartAdapter adapter;

	private final ArrayList items;

	/**
	 * Both are -1 until an adapter or a refresh sets the range. displayIndexFixed keeps the values
	 * from setDisplayIndexRange through later refreshes.
	 */
	private int minDisplayIndex;
	private int maxDisplayIndex;
	private boolean displayIndexFixed;

	private Rect insets;

	private MIChartItemClickListener clickListener;
	/**
	 * Position under the last ACTION_DOWN, or INVALID_POINTER_ID (-1) when no press is pending.
	 */
	private int pressedPosition;

	private boolean needsRefresh;

	public MIChartDrawable() {
		this.items = new ArrayList();
		this.orientation = MIChartDrawable.DEFAULT;
		this.displayIndexFixed = false;
		this.insets = new Rect();
		this.minDisplayIndex = -1;
		this.maxDisplayIndex = -1;
		this.pressedPosition = MotionEvent.INVALID_POINTER_ID;
		this.needsRefresh = true;
		setImmediateMode(false);
	}

	public MIChartDrawable(MIChartAdapter adapter) {
		this();
		setAdapter(adapter);
	}

	protected void addItem(MIChartItem item) {
		items.add(item);
	}

	protected synchronized void clearItems() {
		purge();
		items.clear();
	}

	protected abstract MIChartItem createChartItem(int position,
			MIChartItemData item);

	public void draw(Canvas canvas, float normalizedTime) {
		if (needsRefresh)
			refresh();

		// While stopped, items get getInterpolatedTimeIfNotRunning, which is 1.0 by default, so a
		// stopped chart draws its final frame.
		if (!isRunning())
			normalizedTime = getInterpolatedTimeIfNotRunning();

		Rect bounds = getBounds();
		int sc = canvas.save();

		// Items draw in local coordinates: with bounds left 20 and inset left 10, item x 0 lands
		// at canvas x 30.
		canvas.translate(bounds.left + insets.left, bounds.top + insets.top);

		preDraw(canvas, normalizedTime);
		drawItems(canvas, normalizedTime);
		postDraw(canvas, normalizedTime);

		canvas.restoreToCount(sc);
	}

	protected void drawItems(Canvas canvas, float normalizedTime) {
		ArrayList itemList = items;
		// The loop stops at the lower of the max index and the last item, so a pinned range that
		// runs past the data draws only the items that exist.
		for (int i = this.minDisplayIndex; i <= this.maxDisplayIndex && i < itemList.size(); i++) {
			MIChartItem item = (MIChartItem) itemList.get(i);
			item.draw(i, canvas, normalizedTime);
		}
	}

	public MIChartAdapter getAdapter() {
		return adapter;
	}

	public MIChartItemClickListener getChartItemClickListener() {
		return clickListener;
	}

	public Rect getInsets() {
		return insets;
	}

	public float getInterpolatedTimeIfNotRunning() {
		return 1.0f;
	}

	protected MIChartItem getItem(int position) {
		return (MIChartItem) items.get(position);
	}

	public int getItemCount() {
		return items.size();
	}

	/**
	 * With bounds (0,0,200,100) and insets (10,5,10,5), the result is (10,5,190,95).
	 */
	public void getItemsBounds(Rect bounds) {
		bounds.set(getBounds());
		Rect itemPadding = getInsets();
		bounds.left += itemPadding.left;
		bounds.top += itemPadding.top;
		bounds.right -= itemPadding.right;
		bounds.bottom -= itemPadding.bottom;
	}

	public int getMaxDisplayIndex() {
		return maxDisplayIndex;
	}

	public int getMinDisplayIndex() {
		return minDisplayIndex;
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * The rebuild waits for the next draw; the motion is stopped first so that it does not keep
	 * running over items that are about to be replaced.
	 */
	public void invalidate() {
		this.needsRefresh = true;
		stop();
		invalidateSelf();
	}

	public boolean isNeedToRefresh() {
		return this.needsRefresh;
	}

	protected void motionDidStart() {
	}

	protected void motionDidStop() {
	}

	protected void motionWillStart() {
	}

	protected void motionWillStop() {
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		invalidate();
	}

	@Override
	public void onChanged() {
		invalidate();
	}

	public void onDone() {
		super.onDone();

		motionDidStop();
	}

	public void onPreStart() {
		super.onPreStart();

		motionWillStart();
	}

	public void onPreStop() {
		super.onPreStop();

		motionWillStop();
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (clickListener == null) return false;
		
		int action = event.getAction();
		// Reads the pointer for this action and makes its coordinates relative to the chart's
		// bounds.
		int ptrIndex = event.getActionIndex();
		Rect bounds = getBounds();
		float x = event.getX(ptrIndex) - bounds.left;
		float y = event.getY(ptrIndex) - bounds.top;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int position = pointToPosition(x, y);
			// A down that hits no item leaves any earlier pressed position as it was.
			if (position != MotionEvent.INVALID_POINTER_ID) 
				pressedPosition = position;
			break;
		case MotionEvent.ACTION_UP:
			int touchedPosition = pointToPosition(x, y);
			if (pressedPosition != MotionEvent.INVALID_POINTER_ID) {
				// A click fires only when the up lands on the pressed item: down on 2 and up on 2
				// reports 2, while up on 3 reports nothing.
				if (touchedPosition == pressedPosition)
					clickListener.onItemClick(pressedPosition);
			}
			pressedPosition = MotionEvent.INVALID_POINTER_ID; 
			break;
		case MotionEvent.ACTION_CANCEL:	
			pressedPosition = MotionEvent.INVALID_POINTER_ID; 
			break;
		default:
			break;
		}
	
		return true;
	}

	/**
	 * By default no point maps to an item, so no click fires until a subclass overrides this.
	 */
	public int pointToPosition(float x, float y) {
		return -1;
	}

	protected void postDraw(Canvas canvas, float normalizedTime) {
	}

	protected void preDraw(Canvas canvas, float normalizedTime) {
	}

	public void purge() {
		for (Iterator ii = items.iterator(); ii.hasNext();) {
			((MIChartItem) ii.next()).purge();
		}
	}

	protected void refresh() {
		// Unless setDisplayIndexRange pinned it, the range spans the whole adapter. An empty
		// adapter, or none, gives 0..-1 and no items.
		int count = adapter != null ? adapter.getCount() : 0;
		if (!displayIndexFixed) {
			minDisplayIndex = 0;
			maxDisplayIndex = count - 1;
		}
		clearItems();

		// One item per adapter position, so getItem takes the position also when the display
		// range does not start at 0.
		synchronized (items) {
			for (int i = 0; i < count; i++) {
				addItem(createChartItem(i, adapter.getData(i)));
			}
		}

		needsRefresh = false;
	}

	protected void removeItem(MIChartItem item) {
		item.purge();
		items.remove(item);
	}

	public void setAdapter(MIChartAdapter adapter) {
		// Detaches from the old adapter so that its changes no longer invalidate this chart.
		if (this.adapter != null)
			this.adapter.removeObserver(this);

		this.adapter = adapter;

		if (adapter != null) {
			adapter.addObserver(this);

			if (!displayIndexFixed) {
				minDisplayIndex = 0;
				maxDisplayIndex = adapter.getCount() - 1;
			}
		} else {
			// With no adapter the range is 0..-1, even when it was pinned.
			minDisplayIndex = 0;
			maxDisplayIndex = -1;
		}

		this.invalidate();
	}

	public void setChartItemClickListener(MIChartItemClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Pins the range for all later refreshes and adapter changes; no shown method unpins it.
	 */
	public void setDisplayIndexRange(int min, int max) {
		displayIndexFixed = true;
		minDisplayIndex = min;
		maxDisplayIndex = max;
		invalidate();
	}

	public void setItemInsets(Rect padding) {
		// Copies into the existing Rect and, unlike the other setters, does not invalidate; the
		// new insets take effect at the next draw.
		this.insets.set(padding);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		invalidate();
	}

	public void start() {
		super.start();

		motionDidStart();
	}

}
