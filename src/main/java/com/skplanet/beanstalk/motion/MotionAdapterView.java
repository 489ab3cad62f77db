/*
 * Displays a sectioned adapter's item views plus per-section header and footer views as an
 * abstract ViewGroup whose subclasses supply all geometry: measuring, placement, scroll bounds,
 * content size and when to stop filling. setAdapter or repopulate clears state through
 * resetForEvent, then populate caches section counts and heights, marks the view dirty and
 * requests layout. onLayout then runs fillViews, which extends the attached items outward from the
 * first and last index paths recorded in visibleViews. Touch handling turns vertical drags and
 * flings into subclass callbacks, with computeScroll driving the Scroller, and doScroll trims and
 * refills children. Delete and move edits run as motions on a MotionPlayer and finish by
 * repopulating.
 */
package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Item views sit in visibleViews keyed by index path and are recycled per view type through
 * RecycleBin; headers and footers are added and removed outright.
 */
public abstract class MotionAdapterView extends ViewGroup {

	/**
	 * Touch is handled in NORMAL_MODE; in EDIT_MODE both onInterceptTouchEvent and onTouchEvent
	 * release the velocity tracker and return false.
	 */
	public static final int NORMAL_MODE = 1;
	public static final int EDIT_MODE = 2;
	
	/**
	 * Scroll states go through setScrollState, which puts visible items on hardware layers for any
	 * non-idle state when the scrolling cache is enabled.
	 */
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
	public static final int SCROLL_STATE_FLING = 2;

	/**
	 * A view type of -1, like any negative type, fails RecycleBin.shouldRecycleViewType, so such
	 * views are never put in the recycle bin.
	 */
	public static final int ITEM_VIEW_TYPE_IGNORE = -1;
	
	/**
	 * Duration used by the delete and move overloads that take none; setDefaultMotionDuration
	 * replaces it per instance.
	 */
	public static final long DEFAULTMOTIONDURATION = 350;

	/**
	 * Event codes for resetForEvent: the first two also reset fill indices and scroll to the
	 * origin, while the third keeps both.
	 */
	protected static final int INTERNAL_EVENT_SETTING_ADAPTER = 0x1001;
	protected static final int EXTERNAL_EVENT_REPOPULATE = 0x2001;
	protected static final int EXTERNAL_EVENT_REPOPULATE_WITHOUT_RESETSCROLL = 0x2002;

	private static final boolean ENABLE_LAYOUT_CACHE = true;
	private static final boolean DEBUG = false;

	/**
	 * User switch for hardware layers during scrolling; scrollingCacheActive records whether
	 * setScrollState has currently applied them.
	 */
	private boolean scrollingCacheEnabled;
	private boolean scrollingCacheActive;
	private int mode;
	/**
	 * Most recent sampled pointer position; it is the previous point for each drag step in
	 * onTouchEvent.
	 */
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * Pointer position at ACTION_DOWN, the origin for the slop test and the horizontal-scroll
	 * check.
	 */
	private int downX;
	private int downY;
	private int scrollState;

	protected VelocityTracker velocityTracker = null;
	protected Scroller scroller = null;
	protected int touchSlop;
	protected int maxFlingVelocity;
	protected int minFlingVelocity;

	/**
	 * Set when a horizontally scrollable child or a consumed long press takes the gesture; both
	 * touch handlers then ignore every event until the next ACTION_DOWN.
	 */
	protected boolean touchDragging;
	/**
	 * True once this view owns the gesture as a vertical drag, or when a down caught a running
	 * scroll; onInterceptTouchEvent returns it.
	 */
	protected boolean scrollStarted;
	
	protected MotionPlayer motionPlayer;
	/**
	 * True while a delete or move motion plays; the three-argument scrollTo does nothing
	 * meanwhile.
	 */
	protected boolean editMotionRunning = false;
	private long defaultMotionDuration;

	/**
	 * Caches filled by populate; a fixed height of -1 means the per-section height arrays hold the
	 * values instead.
	 */
	protected int sectionCount;
	protected SparseIntArray sectionItemCountArray;
	protected SparseIntArray sectionItemHeightArray;
	protected int itemViewFixedHeight;
	protected SparseIntArray sectionHeaderViewHeightArray;
	protected int sectionHeaderViewFixedHeight;
	protected SparseIntArray sectionFooterViewHeightArray;
	protected int sectionFooterViewFixedHeight;
	/**
	 * Last item of the last non-empty section, or (-1, -1) after resetAdapterState; onLayout
	 * compares the last attached index against it.
	 */
	protected MotionAdapter.IndexPath anchorIndexPath;

	protected ArrayList headerViews;
	protected ArrayList footerViews;
	/**
	 * Ordered by IndexPathComparator, so firstKey and lastKey give the first and last attached
	 * items.
	 */
	protected TreeMap visibleViews;
	private RecycleBin recycleBin;

	/**
	 * Range of attached items; a position of -1 means nothing attached yet, and fillViews
	 * continues from firstPosition - 1 upward and lastPosition + 1 downward.
	 */
	private int firstPosition;
	private int lastPosition;
	private int firstSection;
	private int lastSection;

	/**
	 * layoutReady turns true on the first onLayout; until then fillViews only sets dirty, and the
	 * next onLayout performs the fill.
	 */
	protected boolean layoutReady;
	private boolean dirty;
	
	protected int contentWidth;
	protected int contentHeight;

	protected OnScrollListener onScrollListener;
	protected MotionAdapter adapter;
	/**
	 * Read by getChildDrawingOrder and the float findItemViewAt overload when children drawing
	 * order is enabled.
	 */
	private ArrayList orderedChildren;
	private OnItemLongClickListener onItemLongClickListener;
	private CheckForLongPress pendingLongPress;
	private OnItemClickListener onItemClickListener;
	
	public MotionAdapterView(Context context) {
		super(context);
		initialize(context);
	}
	
	/**
	 * Uses defaultMotionDuration; the direction flag is passed through.
	 */
	public boolean deleteItemViews(final ArrayList indexPaths, final boolean direction) {
		return this.deleteItemViews(indexPaths, direction, this.defaultMotionDuration);
	}
	
	public boolean moveItemViews(final MotionAdapter.IndexPath fromIndexPath, final MotionAdapter.IndexPath toIndexPath, final boolean direction) {
		return this.moveItemViews(fromIndexPath, toIndexPath, direction, this.defaultMotionDuration);
	}
	
	/**
	 * Passes true, which scrolls back to the origin and refills from the top.
	 */
	public void repopulate() {
		this.repopulate(true);
	}

	public MotionAdapterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MotionAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * Shared by every constructor. clearRecycledViews runs while viewTypeCount is still 0, so it
	 * takes the multi-type branch with zero iterations and never touches the not-yet-created type
	 * lists. onInit is called last so the subclass sees every field initialized.
	 */
	private void initialize(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		this.touchSlop = configuration.getScaledTouchSlop();
		this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		// The linear interpolator governs scrolls started through startScroll, such as the
		// animated scrollTo.
		this.scroller = new Scroller(context, new LinearInterpolator());

		this.lastTouchX = 0;
		this.lastTouchY = 0;
		this.downX = 0;
		this.downY = 0;
		this.touchDragging = false;
		this.scrollStarted = false;
		this.pendingLongPress = null;
		this.mode = NORMAL_MODE;

		this.motionPlayer = null;
		this.defaultMotionDuration = DEFAULTMOTIONDURATION;
		this.editMotionRunning = false;

		this.adapter = null;
		this.sectionCount = 0;
		this.sectionItemCountArray = new SparseIntArray();
		this.sectionItemHeightArray = new SparseIntArray();
		// -1 here means no fixed height has been reported by an adapter.
		this.itemViewFixedHeight = -1;
		this.sectionHeaderViewHeightArray = new SparseIntArray();
		this.sectionHeaderViewFixedHeight = -1;
		this.sectionFooterViewHeightArray = new SparseIntArray();
		this.sectionFooterViewFixedHeight = -1;
		this.anchorIndexPath = new MotionAdapter.IndexPath();
		this.dirty = false;

		if (this.recycleBin == null) {
			this.recycleBin = new RecycleBin();
		}
		this.recycleBin.clearRecycledViews();

		this.firstSection = 0;
		this.firstPosition = -1;
		this.lastSection = 0;
		this.lastPosition = -1;

		this.headerViews = new ArrayList();
		this.footerViews = new ArrayList();
		this.visibleViews = new TreeMap(MotionAdapter.IndexPathComparator.INSTANCE);

		this.scrollState = SCROLL_STATE_IDLE;
		this.scrollingCacheEnabled = true;
		this.scrollingCacheActive = false;
		this.scrollTo(0, 0);
		this.layoutReady = false;

		this.onInit(context);
	}

	/**
	 * Removes children without requesting layout; scrap views are detached rather than children,
	 * so resetForEvent empties the recycle bin separately before calling this.
	 */
	private void clearViews() {
		this.headerViews.clear();
		this.footerViews.clear();
		this.visibleViews.clear();
		this.removeAllViewsInLayout();
	}

	/**
	 * Hit rects are in the parent's scrolled coordinates, so the touch point is shifted by the
	 * scroll offset: a touch at y=100 with scrollY=400 is tested at 500. It returns the first
	 * visible item child in child order.
	 */
	private View findItemViewAt(int x, int y) {
		View foundView = null;
		Rect hitRect = new Rect();
		int childIndex = 0;
		int childCount = this.getChildCount();
		int scrollX = this.getScrollX();
		int scrollY = this.getScrollY();
		x += scrollX; y += scrollY;
		
		for (childIndex = 0; childIndex < childCount; childIndex++) {
			View child = this.getChildAt(childIndex);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (
				lp.category == LayoutParams.VIEWCATEGORY_ITEM && 
				child.getVisibility() == View.VISIBLE
			) {
				child.getHitRect(hitRect);
				if (hitRect.contains(x, y)) {
					foundView = child;
					break;
				}
			}
		}

		return foundView;
	}

	/**
	 * Grows the attached range in both directions until shouldFillMoreItem says the area is
	 * covered, then attaches any missing headers and footers. Each new view is measured,
	 * positioned by placeView through lp.x and lp.y, and laid out at that point.
	 */
	private void fillViews() {
		if (this.layoutReady == false) {
			this.dirty = true;
			return;
		}

		int sectionCount = this.sectionCount;

		// Fill item views upward, starting just before the first attached item
		int firstSection = this.firstSection;
		int firstPosition = this.firstPosition - 1;
		int currentSection = firstSection;
		int currentPosition = firstPosition;
		SparseIntArray sectionItemCountArray = this.sectionItemCountArray;
		 
		// After resetFillIndices firstSection is 0 and firstPosition - 1 is -2, so the search
		// below moves to section -1 and stops; the upward pass attaches nothing.
		if (firstSection >= 0 && firstSection < sectionCount) {
			// Stepping before position 0 moves to the last item of the nearest earlier non-empty
			// section: from (2, 0) with section 1 empty and section 0 holding 5 items, the pass
			// continues at (0, 4).
			if (firstPosition < 0) {
				currentSection = firstSection - 1;
				while (true) {
					// SparseIntArray.get returns 0 for absent keys, so a negative section reads as
					// empty and ends the search.
					int count = sectionItemCountArray.get(currentSection);
					if (count > 0) {
						currentPosition = count - 1;
						break;
					}
					else if (--currentSection < 0) {
						break;
					}
				}
			}

			while (currentSection >= 0) {
				View reusableView;
				if (this.shouldFillMoreItem(currentSection, currentPosition)) {
					// Passing false inserts the view at child index 0, keeping child order aligned
					// with content order.
					reusableView = this.obtainAndAttachItemView(currentSection, currentPosition, false);
				}
				else {
					break;
				}

				this.measureViewInFillingList(reusableView);
				this.placeView(reusableView);
				LayoutParams lp = (LayoutParams) reusableView.getLayoutParams();
				reusableView.layout(
					lp.x, lp.y, 
					lp.x + reusableView.getMeasuredWidth(), 
					lp.y + reusableView.getMeasuredHeight()
				);

				// Moves one item up; on leaving a section it skips empty sections the same way as
				// the initial search.
				--currentPosition;
				if (currentPosition < 0) {
					currentSection = currentSection - 1;
					while (true) {
						int count = sectionItemCountArray.get(currentSection);
						if (count > 0) {
							currentPosition = count - 1;
							break;
						}
						else if (--currentSection < 0) {
							break;
						}
					}
				}
			}
		}

		// Fill item views downward, starting just after the last attached item
		int lastSection = this.lastSection;
		// After a reset this starts at (0, 0), or at the first item of the first non-empty section
		// when section 0 is empty.
		int lastPosition = this.lastPosition + 1;
		currentSection = lastSection;
		currentPosition = lastPosition;

		if (lastSection >= 0 && lastSection < sectionCount) {
			// itemCount is kept for the current section so the increment below detects the end of
			// the section without a new lookup.
			int itemCount = sectionItemCountArray.get(lastSection);
			// Position past the end of the last section advances to position 0 of the next
			// non-empty section; if none exists currentSection reaches sectionCount and the loop
			// below never starts.
			if (lastPosition >= itemCount) {
				currentSection = lastSection + 1;
				while (true) {
					itemCount = sectionItemCountArray.get(currentSection);
					if (itemCount > 0) {
						currentPosition = 0;
						break;
					}
					else if (++currentSection >= sectionCount) {
						break;
					}
				}
			}

			while (currentSection < sectionCount) {
				View reusableView;
				if (this.shouldFillMoreItem(currentSection, currentPosition)) {
					// Passing true appends the view after the existing children.
					reusableView = this.obtainAndAttachItemView(currentSection, currentPosition, true);
				}
				else {
					break;
				}

				this.measureViewInFillingList(reusableView);
				this.placeView(reusableView);
				LayoutParams lp = (LayoutParams) reusableView.getLayoutParams();
				reusableView.layout(
					lp.x, lp.y, 
					lp.x + reusableView.getMeasuredWidth(), 
					lp.y + reusableView.getMeasuredHeight()
				);

				// Steps to the next item, moving to the next non-empty section at the end of the
				// current one.
				++currentPosition;
				if (currentPosition >= itemCount) {
					currentSection = currentSection + 1;
					while (true) {
						itemCount = sectionItemCountArray.get(currentSection);
						if (itemCount > 0) {
							currentPosition = 0;
							break;
						}
						else if (++currentSection >= sectionCount) {
							break;
						}
					}
				}
			}
		}

		// Runs over every section index; the iteration where currentSection equals sectionCount is
		// skipped by the range guards.
		for (currentSection = 0; currentSection <= sectionCount; currentSection++) {
			if (currentSection >= 0 && currentSection < sectionCount) {
				ArrayList headers = this.headerViews;
				int headerCount = headers.size();
				int headerIndex = 0;
	
				// Linear search of attached headers; a new header is obtained only when none for
				// this section is attached.
				for (; headerIndex < headerCount; headerIndex++) {
					View headerView = (View) headers.get(headerIndex);
					LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
					if (lp.section == currentSection) {
						break;
					}
				}
	
				if (headerIndex >= headerCount) {
					// Check needs for obtain new header view for given section
					if ( this.shouldDisplayHeaderView(currentSection) ) {
						View headerView = this.obtainAndAttachHeaderView(currentSection);
						// The adapter may supply no header; nothing is attached then.
						if (headerView == null) {
						}
						else {
							this.measureViewInFillingList(headerView);
							this.placeView(headerView);
							LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
							headerView.layout(
								lp.x, lp.y, 
								lp.x + headerView.getMeasuredWidth(), 
								lp.y + headerView.getMeasuredHeight()
							);
						}
					}
				}
			}

			if (currentSection >= 0 && currentSection < this.sectionCount) {
				ArrayList footers = this.footerViews;
				int footerCount = footers.size();
				int footerIndex = 0;
	
				for (; footerIndex < footerCount; footerIndex++) {
					View footerView = (View) footers.get(footerIndex);
					LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
					// The footer match also checks the category, so a view with a matching section
					// but another category does not count.
					if (lp.section == currentSection && lp.category == LayoutParams.VIEWCATEGORY_FOOTER) {
						break;
					}
				}
	
				if (footerIndex >= footerCount) {
					// Check needs for obtain new footer view for given section
					if ( this.shouldDisplayFooterView(currentSection) ) {
						View footerView = this.obtainAndAttachFooterView(currentSection);
						if (footerView == null) {
						}
						else {
							this.measureViewInFillingList(footerView);
							this.placeView(footerView);
							LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
							footerView.layout(
								lp.x, lp.y, 
								lp.x + footerView.getMeasuredWidth(), 
								lp.y + footerView.getMeasuredHeight()
							);
						}
					}
				}
			}
		}
	}

	/**
	 * Positions of -1 mark an empty range, which makes the next fillViews start from the top as
	 * traced in fillViews.
	 */
	private void resetFillIndices() {
		this.firstSection = 0;
		this.firstPosition = -1;
		this.lastSection = 0;
		this.lastPosition = -1;
	}

	/**
	 * Sets dirty so the next onLayout refills, and (-1, -1) makes the anchor comparison in
	 * onLayout reset the fill indices.
	 */
	private void resetAdapterState() {
		this.sectionCount = 0;
		
		this.sectionItemCountArray.clear();
		this.sectionItemHeightArray.clear();
		this.itemViewFixedHeight = -1;
		
		this.sectionHeaderViewHeightArray.clear();
		this.sectionHeaderViewFixedHeight = -1;

		this.sectionFooterViewHeightArray.clear();
		this.sectionFooterViewFixedHeight = -1;
		
		MotionAdapter.IndexPath anchorIndexPath = this.anchorIndexPath;
		anchorIndexPath.section = -1;
		anchorIndexPath.position = -1;

		this.dirty = true;
	}

	/**
	 * Item views are detached but kept as children-in-waiting in the recycle bin; headers and
	 * footers are removed completely.
	 */
	protected void detachAndDiscardView(final View view) {
		LayoutParams lp = (LayoutParams) view.getLayoutParams();

		switch (lp.category) {
			case LayoutParams.VIEWCATEGORY_ITEM: {
				LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
				// A fresh IndexPath works as the key because the map compares by section and
				// position.
				MotionAdapter.IndexPath discardedIndexPath = new MotionAdapter.IndexPath(layoutParams.section, layoutParams.position);
				TreeMap visibleViews = this.visibleViews;
				visibleViews.remove(discardedIndexPath);
				// TreeMap.firstKey and lastKey throw on an empty map, so this path expects another
				// item view to remain attached.
				discardedIndexPath = (MotionAdapter.IndexPath) visibleViews.firstKey();
				this.firstSection = discardedIndexPath.section;
				this.firstPosition = discardedIndexPath.position;
				discardedIndexPath = (MotionAdapter.IndexPath) visibleViews.lastKey();
				this.lastSection = discardedIndexPath.section;
				this.lastPosition = discardedIndexPath.position;
				this.detachViewFromParent(view);
				this.recycleBin.addRecycledView(view);
				break;
			}

			case LayoutParams.VIEWCATEGORY_HEADER: {
				this.headerViews.remove(view);
				this.removeViewInLayout(view);
				break;
			}

			case LayoutParams.VIEWCATEGORY_FOOTER: {
				this.footerViews.remove(view);
				this.removeViewInLayout(view);
				break;
			}

		}
	} // detachAndDiscardView(final View view)
	
	/**
	 * Refuses, returning false, while scrolling or while another motion runs; otherwise it returns
	 * true whether or not a motion was created.
	 */
	public boolean deleteItemViews(final ArrayList indexPaths, final boolean direction, long duration) {
		int scrollState = this.scrollState;
		if (scrollState != SCROLL_STATE_IDLE) {
			return false;
		}

		MotionPlayer motionPlayer = this.motionPlayer;
		if (motionPlayer != null && motionPlayer.isRunning()) {
			return false;
		}
		
		// A sorted copy hands the subclass ascending index paths and leaves the caller's list
		// untouched.
		ArrayList indexPathList = new ArrayList(indexPaths);
		Collections.sort(indexPathList, MotionAdapter.IndexPathComparator.INSTANCE); 
		
		EditMotion motion = this.createDeleteMotion(indexPathList, duration);
		if (motion == null) {
			// With no motion the repopulate still happens, on the next animation frame.
			ViewCompat.postOnAnimation(this, new Runnable() {
				@Override
				public void run() {
					repopulate(true);
				}
			});
		} // if (motion == null)
		else {
			// repopulate(true) also scrolls back to the origin; the flag is cleared again after it
			// because onStop cleared it before the task was posted.
			motion.setPostTask(new Runnable() {
				@Override
				public void run() {
					repopulate(true);
					MotionAdapterView.this.editMotionRunning = false;
				}
			});
			
			this.editMotionRunning = true;
			this.motionPlayer = new MotionPlayer();
			this.motionPlayer.addMotion(motion);
			// The motion is its own listener, so EditMotion's callbacks keep editMotionRunning in
			// step with the player.
			this.motionPlayer.setMotionListener(motion);
			this.motionPlayer.start();
		} // else (motion == null)

		return true;
	}
	
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract DeleteMotion createDeleteMotion(ArrayList indexPaths, long duration);
	
	/**
	 * Moves are allowed within one section and between different positions; otherwise false is
	 * returned, as it is while scrolling or during another motion.
	 */
	public boolean moveItemViews(final MotionAdapter.IndexPath fromIndexPath, final MotionAdapter.IndexPath toIndexPath, final boolean direction, long duration) {
		int scrollState = this.scrollState;
		if (scrollState != SCROLL_STATE_IDLE) {
			return false;
		}

		if (fromIndexPath.section != toIndexPath.section) {
			return false;
		}
		
		MotionPlayer motionPlayer = this.motionPlayer;
		if (motionPlayer != null && motionPlayer.isRunning()) {
			return false;
		}
		
		if (fromIndexPath.position == toIndexPath.position) {
			return false;
		}
		
		// Copies are passed so the motion cannot alter the caller's index paths.
		MoveMotion motion = this.createMoveMotion(
			new MotionAdapter.IndexPath(fromIndexPath), 
			new MotionAdapter.IndexPath(toIndexPath), 
			duration
		);
		
		if (motion != null) {
			motion.setPostTask(new Runnable() {
				@Override
				public void run() {
					// false keeps the scroll position and refills from the first previously
					// visible item.
					repopulate(false);
					MotionAdapterView.this.editMotionRunning = false;
				}
			});
			
			this.editMotionRunning = true;
			this.motionPlayer = new MotionPlayer();
			this.motionPlayer.addMotion(motion);
			this.motionPlayer.setMotionListener(motion);
			this.motionPlayer.start();
		}
		
		return true;
	}

	protected abstract MoveMotion createMoveMotion(MotionAdapter.IndexPath fromIndexPath, MotionAdapter.IndexPath toIndexPath, long duration);
	
	/**
	 * The fling is unbounded; onComputeScroll and the bounce effect are left to keep the result
	 * within content limits.
	 */
	protected void doFling(int currentX, int currentY, int velocityX, int velocityY) {
		Scroller scroller = this.scroller;
		scroller.fling(
			currentX, currentY, 
			velocityX, velocityY,
			Integer.MIN_VALUE, Integer.MAX_VALUE,
			Integer.MIN_VALUE, Integer.MAX_VALUE
		);
	}

	/**
	 * Clamps to the subclass bounds before scrolling, e.g. y=-30 with minY 0 becomes 0, then drops
	 * children outside the viewport in content coordinates and fills the gaps.
	 */
	protected void doScroll(int x, int y) {
		int minX = this.getMinScrollX();
		int maxX = this.getMaxScrollX();
		int minY = this.getMinScrollY();
		int maxY = this.getMaxScrollY();
		x = Math.max(minX, Math.min(x, maxX));
		y = Math.max(minY, Math.min(y, maxY));

		this.scrollTo(x, y);

		// Trimming is skipped before the first layout or with no children; fillViews itself defers
		// when layout is not ready.
		if (this.layoutReady && this.getChildCount() != 0) {
			int left = this.getScrollX();
			int top = this.getScrollY();
			this.removeInvisibleViews(left, top, left + this.getWidth(), top + this.getHeight());
		}

		this.fillViews();
	}

	protected void doSmoothScroll(int currentX, int currentY, int deltaX, int deltaY, int duration) {
		this.scroller.startScroll(currentX, currentY, deltaX, deltaY, duration);
	}
	
	/**
	 * Applies each child's layout matrix with its origin at the child's position (lp.x, lp.y), so
	 * scaling or rotation pivots on the child's top-left corner instead of the canvas origin.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
		Matrix matrix = layoutParams.matrix;
		// 1 saves the matrix only
		int result = canvas.save(1);
		
		canvas.translate(layoutParams.x, layoutParams.y);
		canvas.concat(matrix);
		canvas.translate(-layoutParams.x, -layoutParams.y);
		boolean r = super.drawChild(canvas, child, drawingTime);
		
		// Restoring to the saved count undoes the translate and concat before the next child is
		// drawn.
		canvas.restoreToCount(result);
		return r;
	}
	
	/**
	 * Searches from the last child backward, so the view drawn on top wins when items overlap;
	 * touch coordinates are truncated and shifted by the scroll offset. Visibility is not checked
	 * here, unlike the int overload.
	 */
	private View findItemViewAt(float xPos, float yPos) {
		boolean drawingOrderEnabled = this.isChildrenDrawingOrderEnabled();
		int childCount = this.getChildCount();
		Rect hitRect = new Rect();
		View foundView = null;
		int i = 0;

		int finalX = (int)xPos + this.getScrollX();
		int finalY = (int)yPos + this.getScrollY();

		if (drawingOrderEnabled) {
			for (i = childCount - 1; i >= 0; i--) {
				View child = (View)this.orderedChildren.get(i);
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.category == LayoutParams.VIEWCATEGORY_ITEM) {
					child.getHitRect(hitRect);
					if (hitRect.contains(finalX, finalY)) {
						foundView = child;
						break;
					}
				}
			}
		}
		else {
			for (i = childCount - 1; i >= 0; i--) {
				View child = this.getChildAt(i);
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.category == LayoutParams.VIEWCATEGORY_ITEM) {
					child.getHitRect(hitRect);
					if (hitRect.contains(finalX, finalY)) {
						foundView = child;
						break;
					}
				}
			}
		}
		
		return foundView;
	}

	public int getScrollState() {
		return scrollState;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public final OnItemLongClickListener getOnItemLongClickListener() {
		return onItemLongClickListener;
	}
	
	/**
	 * With custom drawing order enabled, the child at this index is drawn at the drawOrder stored
	 * in its layout params.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int index) {
		if (this.isChildrenDrawingOrderEnabled()) {
			index = 
				((LayoutParams)((View)this.orderedChildren.get(index)).getLayoutParams()).drawOrder;
		}

		return index;
	}

	public MotionAdapter getAdapter() {
		return this.adapter;
	}

	/**
	 * Returns the attached item view for this index path, or null when it is not attached.
	 */
	public View itemViewForIndexPath(MotionAdapter.IndexPath indexPath) {
		return (View)this.visibleViews.get(indexPath);
	}
	
	/**
	 * Uses the child-order search that skips invisible views.
	 */
	public View itemViewToPoint(int x, int y) {
		return this.findItemViewAt(x, y);
	}

	protected abstract void measureViewInFillingList(final View view);

	protected abstract int getMinScrollX();
	protected abstract int getMaxScrollX();
	protected abstract int getMinScrollY();
	protected abstract int getMaxScrollY();

	/**
	 * The footer is tagged with position equal to the section's item count, which
	 * prepareLayoutParams classifies as a footer. The adapter may return an already attached view,
	 * which is then not added twice.
	 */
	protected View obtainAndAttachFooterView(int sectionIndex) {
		View footerView = null;
		MotionAdapter adapter = this.adapter;

		if (adapter == null) {
			return footerView;
		}
		else if (sectionIndex >= adapter.getSectionCount()) {
			return footerView;
		}

		footerView = adapter.getSectionFooterView(sectionIndex);
		if (footerView == null) {
			return footerView;
		}

		LayoutParams layoutParams = 
			this.prepareLayoutParams(footerView, sectionIndex, this.sectionItemCountArray.get(sectionIndex));
		if (footerView.getParent() != this) {
			this.addViewInLayout(footerView, -1, layoutParams);
			this.footerViews.add(footerView);
		}

		return footerView;
	}

	/**
	 * Position -1 makes prepareLayoutParams classify the view as a header.
	 */
	protected View obtainAndAttachHeaderView(int sectionIndex) {
		View headerView = null;
		MotionAdapter adapter = this.adapter;

		if (adapter == null) {
			return headerView;
		}
		else if (sectionIndex >= adapter.getSectionCount()) {
			return headerView;
		}

		headerView = adapter.getSectionHeaderView(sectionIndex);
		if (headerView == null) {
			return headerView;
		}

		LayoutParams layoutParams = 
			this.prepareLayoutParams(headerView, sectionIndex, -1);
		if (headerView.getParent() != this) {
			this.addViewInLayout(headerView, -1, layoutParams);
			this.headerViews.add(headerView);
		}

		return headerView;
	}

	/**
	 * Returns null for an out-of-range index path or a missing adapter; otherwise it binds a
	 * recycled view of the matching type through the adapter and attaches it when it is not
	 * already a child.
	 */
	protected View obtainAndAttachItemView(int sectionIndex, int itemIndex, boolean inBottom) {
		View itemView = null;
		MotionAdapter adapter = this.adapter;

		if (adapter == null) {
			return itemView;
		}
		
		RecycleBin recycleBin = this.recycleBin;
		if (sectionIndex >= adapter.getSectionCount() || itemIndex >= adapter.getItemCountInSection(sectionIndex)) {
			return itemView;
		}

		MotionAdapter.IndexPath indexPath = new MotionAdapter.IndexPath(sectionIndex, itemIndex);
		View reusableView = recycleBin.obtainRecycledView(indexPath);
		itemView = adapter.getView(indexPath, reusableView, this);

		// When the adapter ignores the scrap view and builds a new one, the scrap goes back into
		// the bin instead of being lost.
		if (itemView != reusableView && reusableView != null) {
			recycleBin.addRecycledView(reusableView);
		}

		if (itemView != null) {
			LayoutParams layoutParams = this.prepareLayoutParams(itemView, sectionIndex, itemIndex);
			// Set after prepareLayoutParams because reset leaves viewType alone; RecycleBin uses
			// it as the list index later.
			layoutParams.viewType = adapter.getItemViewType(indexPath);

			if (itemView.getParent() != this) {
				// reset does not clear detachedForReuse, so a view detached by
				// detachAndDiscardView is reattached with attachViewToParent. A view whose params
				// were replaced starts with the flag false and is added normally.
				if (((LayoutParams) itemView.getLayoutParams()).detachedForReuse) {
					this.attachViewToParent(itemView, inBottom ? -1 : 0, layoutParams);
				}
				else {
					this.addViewInLayout(itemView, inBottom ? -1 : 0, layoutParams);
				}

				TreeMap visibleViews = this.visibleViews;
				visibleViews.put(indexPath, itemView);
				// The first and last indices are read back from the ordered map, so inserting in
				// either direction keeps them correct.
				indexPath = (MotionAdapter.IndexPath) visibleViews.firstKey();
				this.firstSection = indexPath.section;
				this.firstPosition = indexPath.position;
				indexPath = (MotionAdapter.IndexPath)visibleViews.lastKey();
				this.lastSection = indexPath.section;
				this.lastPosition = indexPath.position;
			}
		}

		return itemView;
	}

	/**
	 * Keeps invalidating while the subclass reports scroller progress; once a fling settles, a
	 * bounce is tried before returning to idle.
	 */
	@Override
	public void computeScroll() {
		Scroller scroller = this.scroller;
		if (this.onComputeScroll(scroller)) {
			this.invalidate();
		}
		else if (this.scrollState == SCROLL_STATE_FLING) {
			if (this.startBounceEffect() == false) {
				this.setScrollState(SCROLL_STATE_IDLE);
			}
		}
	}
	
	protected abstract boolean onComputeScroll(Scroller scroller);
	
	protected abstract void onInit(Context context);

	protected abstract boolean onPerformBounceEffect();
	protected abstract boolean onPerformDrag(int prevDragX, int prevDragY, int currentDragX, int currentDragY);
	protected abstract boolean onPerformFling(int velocityX, int velocityY);
	protected abstract void onReset(int resetType);

	@Override
	protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
		super.onScrollChanged(newX, newY, oldX, oldY);
		OnScrollListener ol = this.onScrollListener;
		if (ol != null) {
			ol.onScrollChanged(this, newX, newY, oldX, oldY);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		this.prepareLayout(changed, l, t, r, b);

		this.contentWidth = this.calcContentWidth();
		this.contentHeight = this.calcContentHeight();
		
		this.layoutReady = true;
		if (this.dirty) {
			// Resets the fill range when the last attached index lies past the anchor, as after
			// the data shrank: with anchor (3, 9) and lastSection 4 the fill restarts from the
			// top. Equal sections compare positions instead.
			if (
				(this.lastSection != this.anchorIndexPath.section) ? 
				this.lastSection > this.anchorIndexPath.section :
				this.lastPosition > this.anchorIndexPath.position
			) {
				this.resetFillIndices();
			}
			
			this.fillViews();
			// Entering the fling state lets computeScroll, whose scroller is finished, start a
			// bounce back into bounds.
			if (this.shouldPerformBounceEffect(this.getScrollX(), this.getScrollY())) {
				this.setScrollState(SCROLL_STATE_FLING);
			}
			
			this.dirty = false;
		}
	}
	
	protected abstract boolean shouldPerformBounceEffect(int scrollX, int scrollY);
	protected abstract boolean shouldFillMoreItem(int lastSection, int lastPosition);
	protected abstract boolean shouldDisplayHeaderView(int section);
	protected abstract boolean shouldDisplayFooterView(int section);

	/**
	 * A down during a running scroll or fling stops it and makes the gesture a drag at once;
	 * otherwise a long-press check is scheduled for the item under the finger.
	 */
	private void onTouchDown() {
		Scroller scroller = this.scroller;
		this.touchDragging = false;
		this.scrollStarted = false;
		this.downX = this.lastTouchX;
		this.downY = this.lastTouchY;
		
		if (scroller.isFinished() == false || this.scrollState == SCROLL_STATE_FLING) {
			this.scrollStarted = true;
			scroller.forceFinished(true);
			this.setScrollState(SCROLL_STATE_TOUCH_SCROLL);
		}
		else {
			// A check that is already pending is kept instead of being replaced.
			if (this.pendingLongPress == null) {
				View v = this.findItemViewAt(this.downX, this.downY);
				if (v != null) {
					this.pendingLongPress = new CheckForLongPress();
					this.pendingLongPress.rememberViewToCheckAndWindowAttachCount(v);
					this.postDelayed(this.pendingLongPress, ViewConfiguration.getLongPressTimeout());
				}
			}

			this.setScrollState(SCROLL_STATE_IDLE);
		}
	}

	/**
	 * Only vertical travel from the down point counts: with a slop of 16, down at y=200 and now at
	 * 220, the distance 20 starts a drag and cancels the long press.
	 */
	private void checkDragStart() {
		if (Math.abs(this.lastTouchY - this.downY) > this.touchSlop) {
			this.cancelLongPress();
			this.scrollStarted = true;
			this.setScrollState(SCROLL_STATE_TOUCH_SCROLL);
		}
	}

	/**
	 * Also forces the idle state, which is why the fling path in onTouchEvent skips this call.
	 */
	private void releaseVelocityTracker() {
		VelocityTracker velocityTracker = this.velocityTracker;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			this.velocityTracker = null;
		}
		this.setScrollState(SCROLL_STATE_IDLE);
	}

	protected abstract void removeInvisibleViews(int left, int top, int right, int bottom);

	/**
	 * A successful bounce enters the fling state so computeScroll keeps animating it.
	 */
	private boolean startBounceEffect() {
		boolean r = this.onPerformBounceEffect();
		if (r) {
			this.setScrollState(SCROLL_STATE_FLING);
			ViewCompat.postInvalidateOnAnimation(this);
		}

		return r;
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		if (this.pendingLongPress != null) {
			this.getHandler().removeCallbacks(this.pendingLongPress);
		}
		this.pendingLongPress = null;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.isEnabled() == false || this.mode != NORMAL_MODE) {
			this.releaseVelocityTracker();
			return false;
		}
		
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}

		int action = event.getActionMasked();
		// A child or a long press has taken over the rest of this gesture
		if (action != MotionEvent.ACTION_DOWN && this.touchDragging) {
			return false;
		}
		
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				this.touchDragging = false;
				this.scrollStarted = false;
				this.velocityTracker.clear();
				
				this.lastTouchX = (int)event.getX();
				this.lastTouchY = (int)event.getY();
				this.onTouchDown();
				break;
			} // MotionEvent.ACTION_DOWN

			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			
			case MotionEvent.ACTION_POINTER_UP:
				break;

			case MotionEvent.ACTION_MOVE: {
				if (this.scrollStarted) {
					;
				}
				else {
					int lastTouchX = this.lastTouchX = (int)event.getX();
					int lastTouchY = this.lastTouchY = (int)event.getY();
					// Positive when the finger moved left: down at x=300 and now at 280 gives 20,
					// which asks whether the child under the finger can scroll right.
					int actionTickOffset = this.downX - lastTouchX;
					if (actionTickOffset == 0 || this.dispatchActionAt(actionTickOffset, lastTouchX, lastTouchY) == false) {
						this.checkDragStart();
					}
					else {
						// A child that can scroll horizontally in that direction keeps the
						// gesture, and the velocity samples are discarded.
						this.touchDragging = true;
						if (this.velocityTracker != null) this.velocityTracker.clear();
					}
				}
				break;
			} // MotionEvent.ACTION_MOVE

			case MotionEvent.ACTION_UP:
				this.cancelLongPress();
				break;
				
			case MotionEvent.ACTION_CANCEL: {
				this.cancelLongPress();
				break;
			} // MotionEvent.ACTION_CANCEL
		}

		return this.scrollStarted;
	}

	/**
	 * Tests the first visible child of any category under the point, in child order, and reports
	 * whether it can scroll horizontally toward the offset's sign.
	 */
	private boolean dispatchActionAt(int actionTickOffset, int x, int y) {
		View dispatchedView = null;
		Rect hitRect = new Rect();
		int childCount = this.getChildCount();
		int scrollX = this.getScrollX();
		int scrollY = this.getScrollY();
		x += scrollX; y += scrollY;
		boolean r = false;

		for (int childIndex = 0; childIndex < childCount; childIndex++) {
			View view = this.getChildAt(childIndex);
			if (view.getVisibility() == View.VISIBLE) {
				view.getHitRect(hitRect);
				if (hitRect.contains(x, y)) {
					dispatchedView = view;
					break;
				}
			}
		}

		if (dispatchedView != null) {
			r = ViewCompat.canScrollHorizontally(dispatchedView, actionTickOffset);
		}
		
		return r;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isEnabled() == false || this.mode != NORMAL_MODE) {
			this.releaseVelocityTracker();
			return false;
		}
		
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}

		this.velocityTracker.addMovement(event);

		int action = event.getActionMasked();
		// A child or a long press has taken over the rest of this gesture
		if (action != MotionEvent.ACTION_DOWN && this.touchDragging) {
			this.cancelLongPress();
			this.releaseVelocityTracker();
			return false;
		}

		boolean r = true;
		
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// Skipped when onInterceptTouchEvent already started the scroll on this down.
				if (!this.scrollStarted) {
					this.onTouchDown();
				}
				
				break;
			} // MotionEvent.ACTION_DOWN

			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			
			case MotionEvent.ACTION_POINTER_UP:
				break;

			case MotionEvent.ACTION_MOVE: {
				if (this.scrollStarted) {
					;
				}
				else {
					int lastTouchX = this.lastTouchX = (int)event.getX();
					int lastTouchY = this.lastTouchY = (int)event.getY();
					int actionTickOffset = this.downX - lastTouchX;
					if (actionTickOffset == 0 || this.dispatchActionAt(actionTickOffset, lastTouchX, lastTouchY) == false) {
						this.checkDragStart();
					}
					else {
						this.touchDragging = true;
						if (this.velocityTracker != null) this.velocityTracker.clear();
					}
				}

				if (this.scrollStarted) {
					// On the move that first crosses the slop, lastTouch was just updated above,
					// so the previous and current points match and the first drag step is zero.
					int prevDragX = this.lastTouchX;
					int prevDragY = this.lastTouchY;
					int currentDragX = (int)event.getX();
					int currentDragY = (int)event.getY();
					// The subclass returns whether content moved, in which case a redraw is
					// posted.
					if (this.onPerformDrag(prevDragX, prevDragY, currentDragX, currentDragY)) {
						ViewCompat.postInvalidateOnAnimation(this);
					}
					this.lastTouchX = currentDragX;
					this.lastTouchY = currentDragY;
				}
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				this.cancelLongPress();
				this.releaseVelocityTracker();
				break;
			} // MotionEvent.ACTION_CANCEL
			
			case MotionEvent.ACTION_UP: {
				this.cancelLongPress();

				// A release without a drag is a tap: when idle, the topmost item under the finger
				// receives the click.
				if (this.scrollStarted == false) {
					int scrollState = this.scrollState;
					if (scrollState == SCROLL_STATE_IDLE) {
						View target = this.findItemViewAt((float)(int)event.getX(), (float)(int)event.getY());
						if (target != null) {
							LayoutParams lp = (LayoutParams) target.getLayoutParams();
							this.performItemClick(target, lp.section, lp.position);
						}
					}

					break;
				}

				// An overscrolled release bounces back instead of flinging.
				if (this.startBounceEffect() == false) {
					VelocityTracker velocityTracker = this.velocityTracker;
					// Velocity in pixels per second, capped at maxFlingVelocity; it is negated
					// because content scrolls against the finger, so a finger moving up at 1200
					// px/s gives a fling of +1200.
					velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
					int velocity = (int)(-velocityTracker.getYVelocity());

					if (Math.abs(velocity) > this.minFlingVelocity) {
						if (this.onPerformFling(0, velocity)) {
							this.setScrollState(SCROLL_STATE_FLING);
							ViewCompat.postInvalidateOnAnimation(this);
						}
						// Leaves the tracker in place, since releasing it would reset the fling
						// state to idle.
						break;
					}

					this.releaseVelocityTracker();
				}

				break;
			} // MotionEvent.ACTION_UP

		}

		return r;
	}

	/**
	 * The click sound, the accessibility event and the true result happen when a listener is set.
	 */
	public boolean performItemClick(View v, int section, int position) {
		OnItemClickListener ol = this.onItemClickListener;
		boolean r = false;

		if (ol != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
	        if (v != null)
	            v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
			
			ol.onItemClick(this, v, section, position);
			r = true;
		}

		return r;
	}

	protected abstract void placeView(View view);

	/**
	 * Requires a non-null adapter. setViewTypeCount replaces the scrap lists and throws for a
	 * count below 1; the bin has been emptied by resetForEvent before this on the setAdapter and
	 * repopulate paths.
	 */
	protected void populate() {
		Adapter baseAdapter = this.adapter;
		int currentSection = 0;
		int viewTypeCount = baseAdapter.getViewTypeCount();
		this.recycleBin.setViewTypeCount(viewTypeCount);

		this.sectionCount = 0;
		this.sectionItemCountArray.clear();

		MotionAdapter adapter = this.adapter;
		MotionAdapter.IndexPath anchorIndexPath = this.anchorIndexPath;
		int sectionCount = adapter.getSectionCount();

		for (currentSection = 0; currentSection < sectionCount; currentSection++) {
			int itemCount = adapter.getItemCountInSection(currentSection);
			this.sectionItemCountArray.put(currentSection, itemCount);

			// The anchor ends at the last item of the last non-empty section: counts of 3, 0, 5, 0
			// give (2, 4).
			if (itemCount > 0) {
				anchorIndexPath.section = currentSection;
				anchorIndexPath.position = itemCount - 1;
			}
		}

		this.sectionCount = sectionCount;

		adapter = this.adapter;
		SparseIntArray sectionItemHeightArray = this.sectionItemHeightArray;
		sectionItemHeightArray.clear();
		this.itemViewFixedHeight = -1;
		
		this.sectionHeaderViewHeightArray.clear();
		this.sectionHeaderViewFixedHeight = -1;

		this.sectionFooterViewHeightArray.clear();
		this.sectionFooterViewFixedHeight = -1;
		
		// A negative fixed height means heights vary by section and are queried one by one;
		// otherwise the per-section array stays empty.
		if ((this.itemViewFixedHeight = adapter.getItemViewFixedHeight()) < 0) {
			for (currentSection = 0; currentSection < sectionCount; currentSection++) {
				sectionItemHeightArray.put(currentSection, adapter.getItemViewHeightInSection(currentSection));
			}
		}
		else {
			sectionItemHeightArray.clear();
		}
		
		if ((this.sectionHeaderViewFixedHeight = adapter.getSectionHeaderViewFixedHeight()) < 0) {
			for (currentSection = 0; currentSection < sectionCount; currentSection++) {
				this.sectionHeaderViewHeightArray.put(currentSection, adapter.getSectionHeaderViewHeight(currentSection));
			}
		}

		if ((this.sectionFooterViewFixedHeight = adapter.getSectionFooterViewFixedHeight()) < 0) {
			for (currentSection = 0; currentSection < sectionCount; currentSection++) {
				this.sectionFooterViewHeightArray.put(currentSection, adapter.getSectionFooterViewHeight(currentSection));
			}
		}

		// Filling is left to the next onLayout, which sees dirty and calls fillViews.
		this.dirty = true;
		this.requestLayout();
	}
	
	protected abstract void prepareLayout(boolean changed, int l, int t, int r, int b);

	/**
	 * Reuses params of this class, converts foreign ones and creates defaults when absent. reset
	 * clears geometry and transforms but keeps viewType and detachedForReuse.
	 */
	private LayoutParams prepareLayoutParams(View view, int section, int position) {
		LayoutParams layoutParams = null;
		ViewGroup.LayoutParams vgLayoutParams = view.getLayoutParams();

		if (vgLayoutParams == null) {
			layoutParams = this.generateDefaultLayoutParams();
		}
		else {
			if (this.checkLayoutParams(vgLayoutParams) == false) {
				layoutParams = this.generateLayoutParams(vgLayoutParams);
			}
			else {
				layoutParams = (LayoutParams) vgLayoutParams;
			}

			layoutParams.reset();
		}

		layoutParams.section = section;
		layoutParams.position = position;
		// Position -1 means header and a position at or past the item count means footer: in a
		// section of 4 items, position 4 is a footer.
		layoutParams.category = 
			position < 0 ? LayoutParams.VIEWCATEGORY_HEADER : 
			position >= this.sectionItemCountArray.get(section) ? LayoutParams.VIEWCATEGORY_FOOTER : LayoutParams.VIEWCATEGORY_ITEM;

		view.setLayoutParams(layoutParams);
		return layoutParams;
	}

	/**
	 * Repeated calls with the same state do nothing. Entering any moving state puts every attached
	 * item on a hardware layer; returning to idle drops them back to none.
	 */
	private void setScrollState(int scrollState) {
		if (scrollState != this.scrollState) {
			this.scrollState = scrollState;
			if (scrollState != SCROLL_STATE_IDLE) {
				if (this.scrollingCacheEnabled && this.scrollingCacheActive == false) {
					TreeMap visibleViews = this.visibleViews;
					Iterator itr = visibleViews.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry entry = (Map.Entry) itr.next();
						View child = (View) entry.getValue();
						if (child.getLayerType() != View.LAYER_TYPE_HARDWARE) {
							child.setLayerType(View.LAYER_TYPE_HARDWARE, null);
						}
					}

					// With no items attached the cache is not marked active, so the next non-idle
					// transition tries again.
					if (visibleViews.size() > 0) {
						this.scrollingCacheActive = true;
					}
				}
			}
			else {
				if (this.scrollingCacheActive) {
					TreeMap visibleViews = this.visibleViews;
					Iterator itr = visibleViews.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry entry = (Map.Entry) itr.next();
						View child = (View) entry.getValue();
						if (child.getLayerType() != View.LAYER_TYPE_NONE) {
							child.setLayerType(View.LAYER_TYPE_NONE, null);
						}
					}

					this.scrollingCacheActive = false;
				}
			}
		}
	}
	
	protected abstract int calcContentWidth();
	protected abstract int calcContentHeight();

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
		return layoutParams == null ? false :
			layoutParams instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams vgLayoutParams) {
		return new LayoutParams(vgLayoutParams);
	}

	/**
	 * Clears adapter caches, then the recycle bin, then the children; the repopulate variant that
	 * keeps scrolling leaves the fill indices and scroll offset as they were. onReset lets the
	 * subclass clear its own state last.
	 */
	private void resetForEvent(int eventType) {
		switch (eventType) {
			case INTERNAL_EVENT_SETTING_ADAPTER:
			case EXTERNAL_EVENT_REPOPULATE: {
				this.resetAdapterState();
				this.recycleBin.clearRecycledViews();
				this.clearViews();
				this.resetFillIndices();
				this.scrollTo(0, 0);
				this.setScrollState(SCROLL_STATE_IDLE);
				break;
			}
			case EXTERNAL_EVENT_REPOPULATE_WITHOUT_RESETSCROLL: {
				this.resetAdapterState();
				this.recycleBin.clearRecycledViews();
				this.clearViews();
				break;
			}
		}

		this.onReset(eventType);
	}

	/**
	 * Ignored while an edit motion runs. An animated request runs on the Scroller in the fling
	 * state so computeScroll advances it, e.g. from y=100 to 600 with a delta of 500 over 350;
	 * otherwise it jumps through doScroll.
	 */
	public void scrollTo(int x, int y, boolean direction) {
	    if (this.editMotionRunning) {
	    	return;
	    }
	    
	    if (direction) {
	        int currentX = this.getScrollX();
	        int currentY = this.getScrollY();
	        int distanceX = x - currentX;
	        int distanceY = y - currentY;

	        this.setScrollState(SCROLL_STATE_FLING);
	        this.doSmoothScroll(currentX, currentY, distanceX, distanceY, 350);
	        this.postInvalidate();
	    } // if (direction)
	    else {
	    	this.doScroll(x, y);
	    }
	}
	
	public void setAdapter(MotionAdapter adapter) {
		// Setting the same adapter again does nothing; null clears everything and relayouts empty.
		if (this.adapter != adapter) {
			this.adapter = adapter;
			this.resetForEvent(MotionAdapterView.INTERNAL_EVENT_SETTING_ADAPTER);

			if (this.adapter == null) {
				this.requestLayout();
			} // if (this.adapter == null)
			else {
				this.populate();
			} // else (this.adapter == null)
		}
	}

	public void setDefaultMotionDuration(long duration) {
		this.defaultMotionDuration = duration;
	}
	
	/**
	 * Values other than the two modes are ignored, and relayout only triggers a redraw.
	 */
	public void setMode(int mode, boolean relayout) {
		if (this.mode != mode && (mode == NORMAL_MODE || mode == EDIT_MODE)) {
			this.mode = mode;
			if (relayout) {
				this.postInvalidate();
			}
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}
	
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		// Makes the view long-clickable when a long-click listener is set.
		if (this.isLongClickable() == false) {
			this.setLongClickable(true);
		}
		this.onItemLongClickListener = listener;
	}
	
	public void setOnScrollListener(OnScrollListener listener) {
		if (listener != this.onScrollListener) {
			this.onScrollListener = listener;
		}
	}
	
	public void setScrollingCacheEnable(boolean enabled) {
		this.scrollingCacheEnabled = enabled;
	}
	
	public void repopulate(boolean recoverContentPosition) {
		if (recoverContentPosition) {
			this.resetForEvent(MotionAdapterView.EXTERNAL_EVENT_REPOPULATE);
		}
		else {
			this.resetForEvent(MotionAdapterView.EXTERNAL_EVENT_REPOPULATE_WITHOUT_RESETSCROLL);
			// The downward pass of fillViews then restarts at the first previously visible item:
			// first (1, 5) becomes last (1, 4), so filling resumes at (1, 5). onLayout still
			// resets the range when (1, 4) lies past the new anchor.
			this.lastSection = this.firstSection;
			this.lastPosition = this.firstPosition - 1;
		}

		this.populate();
	}
	
	public static interface OnItemLongClickListener {
		boolean onItemLongClick(MotionAdapterView parent, View itemView, int section, int position);
	}

	public static interface OnItemClickListener {
		void onItemClick(MotionAdapterView parent, View itemView, int section, int position);
	}

	/**
	 * Edit motions have no single target view, so null is passed as the target.
	 */
	protected abstract class MoveMotion extends EditMotion {
		protected MotionAdapter.IndexPath movePath;
		protected ArrayList moveItems;
		
		public MoveMotion(MotionAdapter.IndexPath movePath, ArrayList moveItems, long duration) {
			super(null, duration);
			
			this.movePath = movePath;
			this.moveItems = moveItems;
		}
	}
	
	protected abstract class DeleteMotion extends EditMotion {
		protected ArrayList deletePaths;
		protected ArrayList deleteViews;
		
		public DeleteMotion(ArrayList deletePaths, ArrayList deleteViews, long duration) {
			super(null, duration);
			
			this.deletePaths = deletePaths;
			this.deleteViews = deleteViews;
		}
	}
	
	/**
	 * Serves as its own player listener, so pause and resume toggle editMotionRunning, and stop
	 * posts the post task on the next animation frame.
	 */
	protected abstract class EditMotion extends Motion implements MotionPlayer.MotionPlayerListener {
		private Runnable postTask;

		public EditMotion(View targetView, long duration) {
			super(targetView, duration);
		}

		@Override
		public void onPause(MotionPlayer player) {
			MotionAdapterView.this.editMotionRunning = false;
		}

		@Override
		public void onResume(MotionPlayer player) {
			MotionAdapterView.this.editMotionRunning = true;
		}

		@Override
		public void onStart(MotionPlayer player) {
			MotionAdapterView.this.editMotionRunning = true;
		}

		@Override
		public void onStop(MotionPlayer player) {
			MotionAdapterView.this.editMotionRunning = false;
			ViewCompat.postOnAnimation(MotionAdapterView.this, this.postTask);
		}
		
		public void setPostTask(Runnable task) {
			this.postTask = task;
		}
	}
	
	/**
	 * Holds the pressed view weakly and records the window attach count so a detach and reattach,
	 * or lost focus, cancels the long press.
	 */
	private class CheckForLongPress implements Runnable {
		private WeakReference viewRef = null;
		private int windowAttachCount;

		public void rememberViewToCheckAndWindowAttachCount(View v) {
			if (v != null) {
				this.viewRef = new WeakReference(v);
			}

			this.windowAttachCount = MotionAdapterView.this.getWindowAttachCount();
		}
		
		@Override
		public void run() {
			// Cleared first so onTouchDown can schedule a new check on the next down.
			MotionAdapterView.this.pendingLongPress = null;
			View longPressedView = this.viewRef == null ? null : (View) this.viewRef.get();
			boolean dispatched = false;
			
			if (longPressedView != null && this.sameWindow()) {
				LayoutParams layoutParams = (LayoutParams) longPressedView.getLayoutParams();
				int section = layoutParams.section;
				int position = layoutParams.position;
				OnItemLongClickListener ol = MotionAdapterView.this.onItemLongClickListener;

				dispatched = ol != null ? ol.onItemLongClick(MotionAdapterView.this, longPressedView, section, position) : false;
				if (dispatched) {
					MotionAdapterView.this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
					// A consumed long press sets touchDragging, so the rest of the gesture is
					// ignored and its release produces no click.
					MotionAdapterView.this.touchDragging = true;
				}
			}
		} // void run()
		
		public boolean sameWindow() {
			return 
				MotionAdapterView.this.hasWindowFocus() && 
				MotionAdapterView.this.getWindowAttachCount() == this.windowAttachCount;
		}
	} // private class CheckForLongPress implements Runnable
	
	/**
	 * Keeps detached item views in one list per view type; the list at index 0 doubles as the
	 * single list when there is one type.
	 */
	class RecycleBin {

		private ArrayList unTypedViews;
		private ArrayList[] viewTypeLists;
		private int viewTypeCount;
		private RecyclerListener recyclerListener;

		public RecycleBin() {
		}

		public void setViewTypeCount(int v) {
			if (v < 1) {
				throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
			}

			ArrayList[] typeLists = new ArrayList[v];

			for (int i = 0; i < v; i++) {
				typeLists[i] = new ArrayList();
			}

			this.viewTypeCount = v;
			this.unTypedViews = typeLists[0];
			this.viewTypeLists = typeLists; 
		}

		public boolean shouldRecycleViewType(int viewType) {
			return viewType >= 0;
		}
		
		/**
		 * Takes the most recently added view of the adapter's type for this index path;
		 * out-of-range types, or an empty list, yield null.
		 */
		final View obtainRecycledView(MotionAdapter.IndexPath indexPath) {
			View v = null;
			ArrayList alv = null;
			int typeCount = this.viewTypeCount;
			int alvSize = 0;

			if (typeCount == 1) {
				alv = this.unTypedViews;
				alvSize = alv.size();
				if (alvSize > 0) {
					v = (View)alv.remove(alvSize - 1);
				}
			}
			else {
				int viewType = MotionAdapterView.this.adapter.getItemViewType(indexPath);
				if (viewType >= 0 && viewType < this.viewTypeLists.length) {
					alv = this.viewTypeLists[viewType];
					alvSize = alv.size();
					if (alvSize > 0) {
						v = (View)alv.remove(alvSize - 1);
					}
				}
			}

			return v;
		}

		/**
		 * Views are removed from the end: with 3 views the indices are 2, 1, 0. Each goes through
		 * removeDetachedView since scrap views are detached rather than child views.
		 */
		final void clearRecycledViews() {
			int i = 0;
			int typeCount = this.viewTypeCount;

			if (typeCount == 1) {
				ArrayList alv = this.unTypedViews;
				int alvSize = alv.size();
				while (i < alvSize) {
					MotionAdapterView.this.removeDetachedView((View)alv.remove((alvSize - 1) - i), false);
					++i;
				}
			}
			else {
				for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
					ArrayList alv = this.viewTypeLists[typeIndex];
					int alvSize = alv.size();
					for (i = 0; i < alvSize; i++) {
						MotionAdapterView.this.removeDetachedView((View)alv.remove((alvSize - 1) - i), false);
					}
				}
			}
		}

		/**
		 * Views without layout params or with a negative type are not kept. With several types
		 * lp.viewType indexes the lists directly, so it must be below the type count.
		 */
		final void addRecycledView(View view) {
			LayoutParams lp = (LayoutParams) view.getLayoutParams();
			if (lp == null) {
				return;
			}
			
			int viewType = lp.viewType;
			if (this.shouldRecycleViewType(viewType) == false) {
				return;
			}
			else {
				// Marks the view for attachViewToParent when obtainAndAttachItemView reuses it.
				lp.detachedForReuse = true;
				ArrayList alvs = (this.viewTypeCount == 1) ? unTypedViews : this.viewTypeLists[viewType];
				alvs.add(view);

				RecyclerListener listener = this.recyclerListener;
				if (listener != null) {
					listener.onMovedToScrapHeap(view);
				}
				return;
			}
		}

		public void setRecyclerListener(RecyclerListener listener) {
			this.recyclerListener = listener;
		}

	} // class RecycleBin

	interface RecyclerListener {
		void onMovedToScrapHeap(android.view.View view);
	}
	
	public interface OnScrollListener {
		void onScrollChanged(MotionAdapterView source, int newX, int newY, int oldX, int oldY);
	}
	
	static abstract class EditAction implements Runnable {
		protected int actionIndex = 0;
		
	    EditAction() {
	    	
	    }
	}
	
	/**
	 * Per-child state shared by the container and subclasses: category, index path, recycle type,
	 * draw order, and the matrix drawChild applies around (x, y).
	 */
	public static class LayoutParams extends 
	ViewGroup.LayoutParams {

		protected final static int VIEWCATEGORY_UNDEFINED = 0;
		protected final static int VIEWCATEGORY_ITEM = 1;
		protected final static int VIEWCATEGORY_SECTION = 2;
		protected final static int VIEWCATEGORY_HEADER = 3;
		protected final static int VIEWCATEGORY_FOOTER = 4;
		protected final static int VIEWCATEGORY_PULLTOREFRESH = 5;

		protected int category;
		protected int drawOrder;

		public int viewType;
		public int section;
		public int position;
		private boolean detachedForReuse;
		
		public Matrix matrix;
		public int x;
		public int y;

		protected boolean layoutDirty;
		protected Matrix transformMatrix;
		protected Matrix inverseMatrix;
		public Paint paint;
		
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			
			this.initDefaults();
		} // LayoutParams(Context context, AttributeSet attrs)

		public LayoutParams(int width, int height) {
			super(width, height);
			this.initDefaults();
		} // LayoutParams(int width, int height)

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			this.initDefaults();
		} // LayoutParams(ViewGroup.LayoutParams source)

		private void initDefaults() {
			this.category = VIEWCATEGORY_UNDEFINED;
			this.drawOrder = 0;
			
			this.paint = new Paint();
			this.detachedForReuse = false;
			this.viewType = 0;
			this.section = -1;
			this.position = -1;

			this.matrix = new Matrix();
			this.x = 0; this.y = 0;
			this.layoutDirty = false;
			this.transformMatrix = new Matrix();
			this.inverseMatrix = new Matrix();
		}
		
		/**
		 * viewType and detachedForReuse survive a reset, which obtainAndAttachItemView relies on
		 * when reattaching recycled views.
		 */
		protected void reset() {
			this.category = VIEWCATEGORY_UNDEFINED;
			this.drawOrder = 0;
			
			this.section = -1;
			this.position = -1;
			this.paint.reset();
			
			this.matrix.reset();
			this.x = 0; this.y = 0;
			this.layoutDirty = false;
			
			this.transformMatrix.reset();
			this.inverseMatrix.reset();
		}
	} // public static class LayoutParams extends ViewGroup.LayoutParams

	/**
	 * Orders views by section and then position: (1, 7) before (2, 0) because 1 - 2 is negative.
	 */
	static class ViewComparator implements Comparator {
		public static final ViewComparator INSTANCE = new ViewComparator();

		public int compare(View source, View target) {
			int result = 0;

			LayoutParams lpSource = (LayoutParams) source.getLayoutParams();
			LayoutParams lpTarget = (LayoutParams) target.getLayoutParams();
			result = lpSource.section - lpTarget.section;
			if (result == 0) {
				result = lpSource.position - lpTarget.position;
			}
			
			return result;
		}
		
		@Override
		public int compare(Object source, Object target) {
			return this.compare((View) source, (View) target);
		}
	}
	
} // public abstract class MotionAdapterView
