package com.skplanet.beanstalk.support.smarthome.pulltorefresh.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SmartHomeRadioGroup extends ViewGroup {
	 
	/**
	 * Index of the checked child, or -1 when none is checked.
	 */
	private int checkedIndex = -1;

	/**
	 * This variable is to restore the index before an event occurs.
	 */
	private int previousCheckedIndex = -1;
	
	/**
	 * This variable means the id of radio button which is checked specifically.
	 */
	private int checkedId = -1;

	/**
	 * This variable defines certain state to intercept a touch action.
	 */
	private boolean interceptTouches = false;

	/**
	 * Guards against re-entrant handling while the group changes
	 * the children's states itself.
	 */
	private boolean suppressCallbacks = false;

	/**
	 * This variable means an object to manage pull to refresh functionality in this View(Group).
	 */
	private ChildPullToRefreshStateTracker pullStateTracker;
	
	/**
	 * This variable means an object to manage checked status in this View(Group).
	 */
	private ChildCheckedStateTracker checkedStateTracker;

	/**
	 * This variable defines whether advanced state is activated.
	 */
	private boolean advancedStateActive;

	/**
	 * This variable means an object for user to detect checked status changes in this View(Group).
	 */
	private OnCheckedChangeListener checkedChangeListener;
	
	/**
	 * This variable means an object for user to detect pull to refresh status changes in this View(Group).
	 */
	private OnRadioGroupStateChangeListener stateChangeListener;
	
	/**
	 * Lines of children, sorted by line number.
	 */
	private ArrayList lineInfos;
	
	/**
	 * Whether the width is divided among the children of a line.
	 */
	private boolean divideWidthEvenly = true;
	
	/**
	 * Orders lines by line number.
	 */
	private Comparator<LineInfo> lineComparator = new Comparator<LineInfo>() {
		@Override
		public int compare(LineInfo lhs, LineInfo rhs) {
			return lhs.lineNumber - rhs.lineNumber;
		}
	};
	
	private static LineInfo findLine(ArrayList lineInfos, int line) {
		for (int i = 0, size = lineInfos.size(); i < size; i++) {
			LineInfo lineInfo = (LineInfo) lineInfos.get(i);
			if (lineInfo.lineNumber == line) {
				return lineInfo;
			}
		}
		
		return null;
	}
	
	public SmartHomeRadioGroup(Context context) {
		super(context);
		initTrackers();
	}

	public SmartHomeRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTrackers();
	}

	public SmartHomeRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTrackers();
	}

	private void initTrackers() {
		lineInfos = new ArrayList();
		// Initialize pull to refresh and check state trackers.
		pullStateTracker = new ChildPullToRefreshStateTracker();
		checkedStateTracker = new ChildCheckedStateTracker();
	}

	/**
	 * Sets the checked state of the child at the given index.
	 */
	private void setChildChecked(int index, boolean checked) {
		if (index != -1) {
			View view = getChildAt(index);
			if (view instanceof SmartHomeRadioButton) {
				SmartHomeRadioButton button = (SmartHomeRadioButton) view;
				button.setChecked(checked);

				// Only checking notifies the listener; unchecking leaves checkedId as it is.
				if (checked) {
					setCheckedId(view.getId());
				}
			}
		}
	}

	/**
	 * Stores the checked id and notifies the checked change listener.
	 *
	 * @param id the id of the checked radio button, or -1
	 */
	private void setCheckedId(int id) {
		checkedId = id;

		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(this, id);
		}
	}

	/**
	 * Adds the child to the given line.
	 */
	public void addViewToLine(View child, int lineNumber, ViewGroup.LayoutParams layoutParams) {
		LayoutParams myParams =
				new LayoutParams(layoutParams);
		myParams.line = lineNumber;
		super.addView(child, myParams);
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		
		// super.addView runs first, so indexOfChild already returns the child's real position.
		int indexOfChild = indexOfChild(child);
		
		if (child instanceof SmartHomeRadioButton) {
			SmartHomeRadioButton button = (SmartHomeRadioButton) child;

			boolean checked = button.isChecked();
			if (checked) {
				// The new checked button replaces any earlier one, and the flag keeps the tracker
				// from reacting to that uncheck.
				suppressCallbacks = true;
				setChildChecked(checkedIndex, false);
				checkedIndex = indexOfChild;
				setCheckedId(button.getId());
				suppressCallbacks = false;
			}

			button.useResizableImage(divideWidthEvenly);
			button.setHeadButton(indexOfChild == 0);
			button.setOnPullToRefreshStateChangeListener(pullStateTracker);
			button.setOnCheckedChangeListener(checkedStateTracker);
		}
			
		int lineNumber = 0;
		if (params instanceof LayoutParams) {
			lineNumber = ((LayoutParams) params).line;
		}
			
		// Line records are created for every line that receives a child, and are kept
		// sorted so onLayout stacks lines in line-number order.
		if (findLine(lineInfos, lineNumber) == null) {
			LineInfo lineInfo = new LineInfo();
			lineInfo.lineNumber = lineNumber;
			lineInfos.add(lineInfo);
			Collections.sort(lineInfos, lineComparator);
		}
	}

	/**
	 * <p>Clears the selection. When the selection is cleared, no radio button
	 * in this group is selected and {@link #getCheckedRadioButtonId()} returns
	 * -1.</p>
	 *
	 * @see #check(int)
	 * @see #getCheckedRadioButtonId()
	 */
	public void clearCheck() {
		check(-1);
	}

	/**
	 * <p>Sets the selection to the radio button whose identifier is passed in
	 * parameter. Using -1 as the selection identifier clears the selection;
	 * such an operation is equivalent to invoking {@link #clearCheck()}.</p>
	 *
	 * @param id the unique id of the radio button to select in this group
	 *
	 * @see #getCheckedRadioButtonId()
	 * @see #clearCheck()
	 */
	public void check(int id) {
		// Don't even bother.
		if (id != -1 && id == checkedId) {
			return;
		}

		suppressCallbacks = true;
		setChildChecked(checkedIndex, false);

		if (id != -1) {
			View view = findViewById(id);
			if (view instanceof SmartHomeRadioButton) {
				((SmartHomeRadioButton) view).setChecked(true);
				// A view found below a nested child is not a direct child, so indexOfChild returns
				// -1 for it.
				checkedIndex = indexOfChild(view);
			} else {
				id = -1;
				checkedIndex = -1;
			}
		} else {
			checkedIndex = -1;
		}

		suppressCallbacks = false;
		setCheckedId(id);
	}

	/**
	 * <p>Returns the identifier of the selected radio button in this group.
	 * Upon empty selection, the returned value is -1.</p>
	 *
	 * @return the unique id of the selected radio button in this group
	 *
	 * @see #check(int)
	 * @see #clearCheck()
	 */
	public int getCheckedRadioButtonId() {
		return checkedId;
	}
	
	/**
	 * @param advancedState
	 */
	public void goIntoAdvancedState(boolean advancedState) {
		if (checkedIndex != -1) {
			SmartHomeRadioButton button = (SmartHomeRadioButton) getChildAt(checkedIndex);
			// Advanced state changes only while the checked button is in state 8.
			if (button.getPullToRefreshState() == 8) {
				advancedStateActive = advancedState;
				button.goIntoAdvancedState(advancedState);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return interceptTouches;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int size = lineInfos.size();
		int top = 0;
		for (int i = 0; i < size; i++) {
			LineInfo lineInfo = (LineInfo) lineInfos.get(i);
			// Without division, each line is centred horizontally: width 600 and widthSum 400
			// start the line at 100.
			lineInfo.currentLeft = (divideWidthEvenly
					? 0 : (int) (0.5f * (width - lineInfo.widthSum)));
			lineInfo.currentTop = top;
			top += lineInfo.maxHeight;
		}
		
		int childCount = getChildCount();
		// Children fill their line from left to right in child order, and currentLeft advances by
		// each measured width.
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			int lineNumber = 0;
			if (layoutParams instanceof LayoutParams) {
				lineNumber = ((LayoutParams) layoutParams).line;
			}
			
			LineInfo lineInfo = findLine(lineInfos, lineNumber);
			int currentLeft = lineInfo.currentLeft;
			int currentTop = lineInfo.currentTop;
			
			int nextLeft = currentLeft + childWidth;
			
			int childL = currentLeft;
			int childT = currentTop;
			int childR = nextLeft;
			int childB = currentTop + childHeight;
			
			child.layout(childL, childT, childR, childB);
			lineInfo.currentLeft = nextLeft;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wneed = MeasureSpec.getSize(widthMeasureSpec);
		int hneed = MeasureSpec.getSize(heightMeasureSpec);
		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int hmode = MeasureSpec.getMode(heightMeasureSpec);
		
		// we'll only try to match parent width or height.
		boolean wiasd = (wmode == MeasureSpec.EXACTLY);
		boolean hiasd = (hmode == MeasureSpec.EXACTLY);
		
		boolean doDivide = (wiasd && divideWidthEvenly);
		
		ArrayList lineInfos = this.lineInfos;
		for (int i = 0, size = lineInfos.size(); i < size; i++) {
			LineInfo lineInfo = (LineInfo) lineInfos.get(i);
			// The sums accumulate across children, so they are reset on every measure pass.
			lineInfo.widthSum = 0;
			lineInfo.maxHeight = 0;
		}
		
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			
			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			
			int lineNumber = 0;
			if (layoutParams instanceof LayoutParams) {
				lineNumber = ((LayoutParams) layoutParams).line;
			}
			
			LineInfo lineInfo = findLine(lineInfos, lineNumber);
			lineInfo.widthSum += width;
			lineInfo.maxHeight = Math.max(lineInfo.maxHeight, height);
		}
		
		// Dividing needs an exact parent width; otherwise children keep their first-pass widths.
		if (doDivide) {
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				
				ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
				
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				
				int lineNumber = 0;
				if (layoutParams instanceof LayoutParams) {
					lineNumber = ((LayoutParams) layoutParams).line;
				}
				
				LineInfo lineInfo = findLine(lineInfos, lineNumber);
				// Each child gets its share of the exact width in proportion to its first-pass
				// width: widthSum 300, child 100 and wneed 600 give 200. The int cast truncates,
				// so three 100-wide children sharing 1000 get 333 each, which totals 999.
				float weight = ((float) width / (float) lineInfo.widthSum);
				int newWidth = (int) (wneed * weight);
				
				int widthMeasureSpecToUse = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
				// The height found in the first pass is fixed here, so only the width changes.
				int heightMeasureSpecToUse = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
				child.measure(widthMeasureSpecToUse, heightMeasureSpecToUse);
			}
		}
		
		int measuredWidth = wneed;
		int measuredHeight = hneed;
		
		// For each side that is not EXACTLY, width is the widest line and height is the sum of
		// each line's tallest child.
		if (!wiasd || !hiasd) {
			int maxWidth = 0;
			int heightSum = 0;
			
			for (int i = 0, size = lineInfos.size(); i < size; i++) {
				LineInfo lineInfo = (LineInfo) lineInfos.get(i);
				heightSum += lineInfo.maxHeight;
				maxWidth = Math.max(maxWidth, lineInfo.widthSum);
			}
			
			if (!wiasd) {
				measuredWidth = maxWidth;
			}

			if (!hiasd) {
				measuredHeight = heightSum;
			}
		}
		
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if (checkedIndex != -1) {
			advancedStateActive = false;

			SmartHomeRadioButton button = (SmartHomeRadioButton) getChildAt(checkedIndex);
			button.setEnabled(false);
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.setEnabled(enabled);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
	}

	public void setOnRadioGroupStateChangeListener(OnRadioGroupStateChangeListener listener) {
		stateChangeListener = listener;
	}
	
	/**
	 * Sets whether the width is divided among the children of a line.
	 */
	public void useDivisionWidth(boolean divisionWidth) {
		if (divideWidthEvenly == divisionWidth) {
			return;
		}
		
		divideWidthEvenly = divisionWidth;
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				// Every child is cast, so this requires all children to be SmartHomeRadioButton.
				SmartHomeRadioButton button = (SmartHomeRadioButton) getChildAt(i);
				button.useResizableImage(divisionWidth);
			}
			
			// Layout is requested only when there are children to resize.
			requestLayout();
		}
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SmartHomeRadioGroup group, int checkedId);
	}

	/**
	 * Listener for pull to refresh state changes of the group's radio buttons.
	 */
	public interface OnRadioGroupStateChangeListener {
		void onStateChange(SmartHomeRadioGroup radioGroup, SmartHomeRadioButton radioButton, int oldState, int newState);
	}

	private class ChildCheckedStateTracker implements SmartHomeRadioButton.OnRadioButtonCheckedChangeListener {
		@Override
		public void onCheckedChange(SmartHomeRadioButton button, boolean checked) {
			if (suppressCallbacks) {
				return;
			}

			// setChildChecked makes children fire their checked listeners again; the flag makes
			// those nested calls return early.
			suppressCallbacks = true;
			setChildChecked(checkedIndex, false);
			int index = indexOfChild(button);
			setChildChecked(index, checked);

			if (checked) {
				// The earlier index is kept so that the pull-state tracker can restore it when a
				// press is abandoned and the button returns to state 1.
				previousCheckedIndex = checkedIndex;
				checkedIndex = index;
			} else {
				previousCheckedIndex = -1;
				checkedIndex = -1;
				setCheckedId(-1);
			}

			suppressCallbacks = false;
		}
	}

	/**
	 * Tracks pull to refresh state changes of the children.
	 */
	private class ChildPullToRefreshStateTracker implements MIPullToRefreshView.OnPullToRefreshStateChangeListener {
		@Override
		public void onStateChange(View view, int newState, int oldState) {
			if (suppressCallbacks) {
				return;
			}

			suppressCallbacks = true;
			
			boolean advancedState = true;
			if (newState == 1) {
				// Returning to state 1 keeps the new check only while advanced state is active and
				// the state left is not 4; otherwise the check goes back to the index saved in
				// previousCheckedIndex.
				if (advancedStateActive && oldState != 4) {
					advancedState = true;
				} else {
					setChildChecked(checkedIndex, false);
					setChildChecked(previousCheckedIndex, true);
					checkedIndex = previousCheckedIndex;
					advancedState = false;
				}
			}
			
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);

				if (child instanceof SmartHomeRadioButton) {
					SmartHomeRadioButton button = (SmartHomeRadioButton) child;
					// The button whose state changed is skipped; only its siblings follow the
					// advanced state.
					if (button == view) {
						continue;
					}

					button.goIntoAdvancedState(advancedState);
				}
			}

			if (stateChangeListener != null) {
				stateChangeListener.onStateChange(SmartHomeRadioGroup.this, (SmartHomeRadioButton) view, oldState, newState);
			}
			
			// Touch interception turns on when entering state 8 and off when returning to state
			// 1; other transitions leave it unchanged.
			if (newState == 8) {
				interceptTouches = true;
			} else if (newState == 1) {
				interceptTouches = false;
			}

			suppressCallbacks = false;
		}
	}
	
	/**
	 * Layout parameters carrying the line a child belongs to.
	 */
	private static class LayoutParams extends ViewGroup.LayoutParams {
		
		public int line = 0;
		
		/**
		 * Creates a new set of layout parameters with the specified width
		 * and height.
		 *
		 * @param width the width, either {#MATCH_PARENT}, {#WRAP_CONTENT} or a fixed size in pixels
		 * @param height the height, either {#MATCH_PARENT}, {#WRAP_CONTENT} or a fixed size in pixels
		 */
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		/**
		 * Copy constructor. Clones the width and height values of the source.
		 *
		 * @param source The layout params to copy from.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof LayoutParams) {
				line = ((LayoutParams) source).line;
			}
		}
		
		public LayoutParams(LayoutParams source) {
			super(source);
			line = source.line;
		}
	}
	
	/**
	 * Size and position bookkeeping for one line of children.
	 */
	class LineInfo {
		public int lineNumber = 0;
		public int widthSum = 0;
		public int maxHeight = 0;
		
		// on layout.
		public int currentLeft = 0;
		public int currentTop = 0;
	}
}
