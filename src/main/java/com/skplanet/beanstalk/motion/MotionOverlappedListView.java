package com.skplanet.beanstalk.motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.animation.DecelerateInterpolator;
import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 각 item View 들이 오버랩되게 배치되는 View Group 객체.
 *
 * MotionOverlappedListView 은 LayoutParams에서 각 자식 View 들의 Matrix 를 가지고 있고,
 * Matrix 값을 각 View 들이 canvas 에 draw() 될 때 반영해서 Motion 들을 구현합니다.
 *
 * 각 자식 View 들간의 간격은 ItemSpacing 을 view 의 position 에 곱한 정도로 설정되어 있고,
 * 상하 스크롤을 지원합니다.
 */
public class MotionOverlappedListView extends ViewGroup
{
  /**
   * Passed to prepareLayoutParams for the header view; any negative position makes the view
   * VIEWCATEGORY_HEADER, and ViewPositionComparator sorts it before every item.
   */
  public static final int HEADER_POSITION = -1;
  public static final int HIDDEN_MENU_POSITION = -2;
  public static final int ITEM_VIEW_TYPE_IGNORE = -1;
  public static final int INVALID_INDEX = -1;
  /**
   * Values for scrollState. setScrollState gives item views hardware layers when leaving IDLE and
   * removes them on return to IDLE.
   */
  public static final int SCROLL_STATE_FLING = 2;
  public static final int SCROLL_STATE_IDLE = 0;
  public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

  /**
   * Set once in the static initializer and never changed afterwards. When it is true, alpha fades
   * use View.setAlpha, overscroll is drawn by shifting child matrices, and attach motions and
   * enter motions are allowed.
   */
  private static final boolean hardwareLayers;
  private static final AccelerateInterpolator accelerateInterpolator;
  private static final DecelerateInterpolator decelerateInterpolator;

  /**
   * Layout resource id and in-layout offset of the delete button, stored by setDeleteButton;
   * obtainButtonView inflates the id and copies x and y into the button's
   * ItemsLayout.LayoutParams. The edit and confirm triples below work the same way.
   */
  private int deleteButtonId;
  private int deleteButtonX;
  private int deleteButtonY;
  private int editButtonId;
  private int editButtonX;
  private int editButtonY;
  private int deleteConfirmId;
  private int deleteConfirmX;
  private int deleteConfirmY;
  /**
   * Vertical distance between the tops of consecutive items; layoutItem puts position p at
   * headerVisibleHeight + p * itemSpacing, so spacing 120 with header height 60 puts position 3 at
   * y 420. It is also a divisor in repopulate, recycleItemView and updateDragPosition, so it must
   * be set positive before data is laid out.
   */
  private int itemSpacing = 0;
  /**
   * Height of the header slot above position 0. If it is still 0 when computeMaxScrollY runs with
   * a header shown, it becomes itemSpacing.
   */
  private int headerVisibleHeight = 0;
  /**
   * Measured in setFooterView; used in maxScrollY, in the footer's y and in isFooterShowing.
   */
  private int footerHeight = 0;
  /**
   * True from startDragAndDrop until endDragAndDrop. While true, scrolling moves the drag image
   * with the content, obtainItemView maps slots through positionMap, and attach motions are
   * suppressed.
   */
  private boolean dragging;
  private Rect touchRect = new Rect();
  private VelocityTracker velocityTracker = null;
  private Scroller scroller = null;
  /**
   * Viewport-relative top that select() moves the chosen item to.
   */
  private int selectedItemTop;
  /**
   * Set by playEnterMotion when the data is not laid out yet; dispatchDraw consumes it on the next
   * frame.
   */
  private boolean pendingEnterAnimation = false;
  /**
   * True while the staggered enter MoveMotions run; isTouchEnabled rejects every touch in that
   * time.
   */
  private boolean enterAnimating = false;
  /**
   * View that startDeleteMotion is sliding out. ArrangeItemMotion leaves it alone, and on end it
   * reports that view's position through onDeleteCompleted, then clears the field.
   */
  private View deletingView;
  private CheckForLongPress pendingLongPress;
  private OnScrollListener scrollListener;
  /**
   * Tracks whether setScrollState has put item views on hardware layers, so the switch happens
   * once per state change rather than per event.
   */
  private boolean layersEnabled;
  /**
   * Alternates in swapPositions between the short single-step move and the two-step move with a
   * position hand-off.
   */
  private boolean swapPending;
  /**
   * A base of -1 means the delete arrangement does not scroll; otherwise ArrangeItemMotion scrolls
   * from deleteScrollBase by fraction * deleteScrollDelta.
   */
  private int deleteScrollBase = -1;
  private int deleteScrollDelta = -1;
  /**
   * Extra pixels added to the list height in computeMaxScrollY, which lengthens the scroll range
   * at the bottom.
   */
  private int bottomOverScrollOffset;
  /**
   * Share of itemContentHeight allowed as overscroll, applied in onLayout; 0.25 with content
   * height 400 gives an overscroll distance of 100 px.
   */
  private float overScrollFactor = 0.25F;
  /**
   * Largest normal scroll offset, from computeMaxScrollY; offsets outside 0..maxScrollY count as
   * overscroll.
   */
  private int maxScrollY;
  private int overScrollDistance;
  /**
   * Clamp bounds for touch and fling scrolling: minOverScrollY is -overScrollDistance and
   * maxOverScrollY is maxScrollY + overScrollDistance, both set in setOverScrollDistance during
   * onLayout.
   */
  private int minOverScrollY;
  private int maxOverScrollY;

  private final Handler handler = new Handler();
  private Bitmap dragBitmap;
  private ImageView dragImageView;
  /**
   * Scratch buffer for Matrix.getValues, shared by the motions, drag code and overscroll code;
   * they all run on the UI thread, and each caller reads it right after filling it.
   */
  private float[] tmpMatrixValues = new float[9];
  /**
   * During a drag, maps each displayed slot to the adapter position whose data it shows.
   * startDragAndDrop fills it with identity pairs and swapPositions exchanges entries as the drag
   * image passes rows.
   */
  private SparseIntArray positionMap = new SparseIntArray();
  private OnDragEventListener dragListener;
  private MotionListener motionListener;
  private boolean editMode = false;
  /**
   * Highest slot a dragged item may reach; -1 means no limit. It also caps the drag image's travel
   * and gates downward auto-scroll.
   */
  private int maxDragPosition = -1;
  /**
   * Slot where the current drag began; reported to onDrop as the from-position.
   */
  private int dragStartPosition;
  /**
   * Slot the dragged item currently occupies; updated only after swapPositions moved at least one
   * view.
   */
  private int dropPosition;
  /**
   * Position whose delete-confirm button is showing, or -1 when no confirmation is pending; at
   * most one position holds it.
   */
  private int deletingPosition = -1;
  /**
   * Set on ACTION_DOWN when checkDeleteButtonTap handled the touch. onTouchEvent then consumes the
   * rest of that gesture without scrolling or clicking.
   */
  private boolean deleteRequestHandled = false;
  private View headerView;
  private View footerView;
  /**
   * Recomputed in onLayout from the adapter's shouldShow flags and whether a header or footer view
   * was set.
   */
  private boolean hasHeader = false;
  private boolean hasFooter = false;
  /**
   * When false, views appended during scrolling appear in place without the slide-up
   * AttachedMotion.
   */
  private boolean attachMotionEnabled = true;
  /**
   * Player for the select and delete arrangement motions; while it runs, isTouchEnabled rejects
   * touches, and starting a new arrangement cancels the old one.
   */
  private MotionPlayer selectMotionPlayer;
  private final ViewPositionComparator viewPositionComparator = new ViewPositionComparator();
  /**
   * Children ordered by adapter position; rebuilt by sortChildren and read by getChildDrawingOrder
   * and handleItemClick when custom drawing order is on.
   */
  private ArrayList<View> sortedChildren;
  /**
   * Drag auto-scroll step upward, clamped at 0. scrollToOffset calls updateDragPosition while
   * dragging, which reposts this runnable, so scrolling repeats every 10 ms until the drag image
   * leaves the trigger zone.
   */
  private final Runnable scrollUpRunnable = new Runnable() {
    @Override
    public void run() {
      int newOffset = Math.max(getScrollY() - scrollStep, 0);
      scrollToOffset(newOffset, true);
    }
  };
  /**
   * Downward twin of scrollUpRunnable, clamped at maxScrollY.
   */
  private final Runnable scrollDownRunnable = new Runnable() {
    @Override
    public void run() {
      int newOffset = Math.min(getScrollY() + scrollStep, maxScrollY);
      scrollToOffset(newOffset, true);
    }
  };

  private OnDeleteButtonClickListener deleteButtonClickListener;

  static {
    hardwareLayers = true;
    // Factor 2 makes the first half of a two-step swap speed up; the static decelerateInterpolator
    // slows the other motions into their end positions.
    accelerateInterpolator = new AccelerateInterpolator(2.0F);
    decelerateInterpolator = new DecelerateInterpolator(2.0F);
  }

  // item (수정, 삭제) buttons layout 구성.
  private static class ItemsLayout extends SimpleLayout {

    public ItemsLayout(Context context) {
      super(context);
    }

    /**
     * Inflating a button or an adapter view with this layout as parent yields
     * ItemsLayout.LayoutParams, which the category and alpha casts throughout the outer class rely
     * on.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
      return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
      return new LayoutParams(p);
    }

    private static class LayoutParams extends SimpleLayout.LayoutParams {
      public LayoutParams(int width, int height) {
        super(width, height);
      }

      public LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
      }

      public LayoutParams(ViewGroup.LayoutParams p) {
        super(p);
      }

      public LayoutParams(ItemsLayout.LayoutParams source) {
        super(source);
      }

      /**
       * Player for this child's current fade; fadeView cancels it before starting a new one.
       */
      private MotionPlayer motionPlayer;
      // 0: item content, 1: delete button, 2: edit button, 3: delete confirm button
      private int category;
      /**
       * Last alpha that AlphaMotion wrote. It starts at 0, so a button's first fade-in lasts the
       * full 150 ms even when the view is already opaque.
       */
      private float alpha;
    }

  }

  //Interfaces
  public static interface OnDragEventListener {
    /**
     * Called on ACTION_UP after a drag, with the slot the drag started from and the slot it ended
     * in.
     */
    void onDrop(int fromPosition, int dropPosition);
  }

  // click event listeners
  public static interface OnItemClickListener {
    void onItemClick(MotionOverlappedListView parentList, View itemView, int position);
  }

  public static interface OnItemLongClickListener {
    boolean onItemLongClick(MotionOverlappedListView parentList, View itemView, int position);
  }

  public static interface OnScrollListener {
    void onScrollChanged(MotionOverlappedListView view, int l, int t, int oldl, int oldt);
  }

  public static interface OnDeleteButtonClickListener {
    void onDeleteButtonClick(int position);
  }

  public static interface MotionListener {
    void onDeleteCompleted(int position);
    void onSelectCompleted(int position);
    void onEnterMotionCompleted();
  }

  /**
   * Receives the adapter's content view, found by findContentView, rather than the ItemsLayout
   * wrapper that is actually scrapped.
   */
  public static interface RecyclerListener {
    public void onMovedToScrapHeap(View view);
  }

  // public data structures
  public static abstract class CheckEditableAdapter extends BaseAdapter {
    public abstract boolean canMove(int position);
    public abstract boolean canDelete(int position);
    public abstract boolean shouldPlaySelectMotion(int position);
    public abstract boolean shouldShowHeaderView();
    public abstract boolean shouldShowFooterView();
  }

  // inner data structure
  private class CheckForLongPress implements Runnable {
    private WeakReference viewRef = null;
    private int windowAttachCount;

    @Override
    public void run() {
      View currentChild = null;
      if (viewRef != null) {
        currentChild = (View) viewRef.get();
      }
      // Cleared before the listener runs, so a later cancelLongPress does not try to remove a
      // callback that already ran.
      pendingLongPress = null;
      if ((currentChild != null) && sameWindow()) {
        int position = ((LayoutParams) currentChild.getLayoutParams()).position;
        boolean handled = false;
        if (itemLongClickListener != null) {
          handled = itemLongClickListener.onItemLongClick(MotionOverlappedListView.this, currentChild, position);
        }
        if (handled) {
          performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
          // A handled long press sets longPressed, which makes onInterceptTouchEvent and
          // onTouchEvent ignore the rest of the gesture unless a drag has started.
          longPressed = true;
        }
      }
    }

    /**
     * The attach count snapshot lets sameWindow detect that the view was detached and reattached
     * between posting and running.
     */
    public void rememberViewToCheckAndWindowAttachCount(View currentChild) {
      if (currentChild != null) {
        viewRef = new WeakReference(currentChild);
      }
      windowAttachCount = getWindowAttachCount();
    }

    public boolean sameWindow() {
      return ((hasWindowFocus()) && (getWindowAttachCount() == windowAttachCount));
    }

    private CheckForLongPress() {}
  }

  /**
   * Scrap storage for detached item wrappers, one list per adapter view type. setViewTypeCount
   * must run first; onAdapterChanged calls it. With one type, everything goes through scrapViews,
   * which is the same list as typedViews[0].
   */
  class RecycleBin {

    public void setRecyclerListener(RecyclerListener listener)
    {
      this.listener = listener;
    }

    /**
     * Adapter getView() 호출시에 넘겨줄 scrapView 를 꺼냄.
     *
     * @param position
     *    Adapter getView() 호출시의 position 위치.
     */
    final View getScrapView(int position) {
      ArrayList scrapViews;
      View scrap;

      final int length = this.viewTypeCount;
      if (length == 1) {
        scrapViews = this.scrapViews;
        int size = scrapViews.size();
        if (size > 0) {
          scrap = (View) scrapViews.remove(size - 1);
          return scrap;
        }
        return null;
      }

      int viewType = MotionOverlappedListView.this.adapter.getItemViewType(position);
      if (viewType < 0) {
        return null;
      }
      if (viewType < this.typedViews.length) {
        scrapViews = this.typedViews[viewType];
        int size = scrapViews.size();
        if (size > 0) {
          scrap = (View) scrapViews.remove(size - 1);
          return scrap;
        }
        return null;
      }
      return null;
    }

    /**
     * 보관된 scrapView 들을 모두 비우고 detach 된 View 들을 제거.
     */
    final void clearScrap() {
      final int viewTypeCount = this.viewTypeCount;
      int size;
      if (viewTypeCount == 1) {
        final ArrayList scrapViews = this.scrapViews;
        size = scrapViews.size();
        for (int i = 0; i < size; i++) {
            // With size fixed before the loop, size - 1 - i is always the current last index, so
            // each removal pops the tail without shifting the rest of the list.
            View view = (View) scrapViews.remove(size - 1 - i);
            MotionOverlappedListView.this.removeDetachedView(view, false);
        }
      } else {
        for (int i = 0; i < viewTypeCount; i++) {
          final ArrayList scrapViews = this.typedViews[i];
          size = scrapViews.size();
          for (int j = 0; j < size; j++) {
            View view = (View) scrapViews.remove(size - 1 - j);
            MotionOverlappedListView.this.removeDetachedView(view, false);
          }
        }
      }
    }

    /**
     * 재사용할 View 를 scrap 목록에 보관.
     *
     * @param view
     *    recycle 할 View 객체.
     */
    final void addScrapView(View view) {
      LayoutParams lp = (LayoutParams) view.getLayoutParams();
      if (lp == null) {
        return;
      }

      int viewType = lp.viewType;
      if (!shouldRecycleViewType(viewType)) {
        return;
      }

      // Marking the view as recycled makes obtainItemView reattach it with attachViewToParent
      // instead of adding it as a new child.
      lp.recycled = true;
      if (this.viewTypeCount == 1) {
        this.scrapViews.add(view);
      } else {
        this.typedViews[viewType].add(view);
      }

      if (this.listener != null)
        this.listener.onMovedToScrapHeap(findContentView((ItemsLayout)view));
    }

    public boolean shouldRecycleViewType(int viewType) {
      return viewType >= 0;
    }

    /**
     * Replaces all lists with new empty ones; a count below 1 is rejected.
     */
    public void setViewTypeCount(int typeCount) {
      if (typeCount < 1) {
        throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
      }
      ArrayList[] scrapViews = new ArrayList[typeCount];
      for (int i = 0; i < typeCount; i++) {
        scrapViews[i] = new ArrayList();
      }
      this.viewTypeCount = typeCount;
      this.typedViews = scrapViews;
      this.scrapViews = scrapViews[0];
    }

    private int viewTypeCount;
    private ArrayList[] typedViews;
    private ArrayList scrapViews;
    private RecyclerListener listener;
  }

  /**
   * Per-child state. x and y are the layout origin that drawChild pivots the matrix around;
   * startMatrix and endMatrix are the endpoints that MoveMotion and ArrangeItemMotion interpolate
   * between; position is the adapter slot, or -1 for the header and the adapter count for the
   * footer.
   */
  public static class LayoutParams extends ViewGroup.LayoutParams
  {
    public int x;
    public int y;
    public Paint paint;
    public int position;
    /**
     * Bottom overscroll shift last written by applyOverScroll; AttachedMotion adds it back so an
     * attaching view stays in line with its neighbours.
     */
    public float overScrollY;
    /**
     * Remaining slide-up offset of an AttachedMotion; applyOverScroll adds it on top of the bottom
     * overscroll shift, and it returns to 0 when the motion ends.
     */
    public float attachedMotionDy;

    public int viewType;
    /**
     * Index in the child list at the last sortChildren; getChildDrawingOrder returns it so
     * children are drawn by position.
     */
    protected int childIndex;
    public Matrix matrix;
    protected Matrix startMatrix;
    protected Matrix endMatrix;
    protected int viewCategory;

    /**
     * 0 is also the ItemsLayout category of an adapter content view, which is why findContentView
     * and startDragAndDrop search for VIEWCATEGORY_UNDEFINED.
     */
    protected static final int VIEWCATEGORY_UNDEFINED = 0;
    protected static final int VIEWCATEGORY_ITEM = 1;
    protected static final int VIEWCATEGORY_HEADER = 3;
    protected static final int VIEWCATEGORY_FOOTER = 4;
    protected static final int VIEWCATEGORY_PULLTOREFRESH = 5;
    protected static final int VIEWCATEGORY_DRAGVIEW = 6;

    public MotionPlayer motionPlayer;
    protected boolean animated;
    /**
     * True while the view is detached in a scrap list. AttachedMotion stops writing to it then,
     * and obtainItemView decides between reattach and add.
     */
    private boolean recycled;

    public LayoutParams(int width, int height)
    {
      super(width, height);
      initDefaults();
    }

    public LayoutParams(Context c, AttributeSet attrs)
    {
      super(c, attrs);
      initDefaults();
    }


    public LayoutParams(ViewGroup.LayoutParams source)
    {
      super(source);
      initDefaults();
    }

    private void initDefaults()
    {
      // position starts at -1, which is the header slot, until prepareLayoutParams assigns the
      // real one.
      this.viewCategory = 0;
      this.childIndex = 0;
      this.paint = new Paint();
      this.recycled = false;
      this.viewType = 0;
      this.position = -1;
      this.matrix = new Matrix();
      this.x = 0;
      this.y = 0;
      this.animated = false;
      this.startMatrix = new Matrix();
      this.endMatrix = new Matrix();
    }

    // recycled, viewType 은 유지.
    protected void reset()
    {
      // Called by prepareLayoutParams when a view is bound to a new slot; the Paint and Matrix
      // objects are reset in place rather than reallocated.
      this.viewCategory = 0;
      this.childIndex = 0;
      this.position = -1;
      this.paint.reset();
      this.matrix.reset();
      this.x = 0;
      this.y = 0;
      this.animated = false;
      this.startMatrix.reset();
      this.endMatrix.reset();
    }
  }

  /**
   * Slides a view between the translations of its startMatrix and endMatrix. Both are copied at
   * construction, so later edits to those matrices do not change a running motion. Only the
   * translation is interpolated; the result replaces the whole matrix.
   */
  private static class MoveMotion extends Motion {

    final float startMatrix[] = new float[9];
    final float endMatrix[] = new float[9];

    /**
     * startDelay staggers motions; startEnterMotion passes index * 150 ms.
     */
    public MoveMotion(View view, long duration, int startDelay) {
      super(view, duration, startDelay, false);
      LayoutParams lp = (LayoutParams) view.getLayoutParams();
      lp.startMatrix.getValues(startMatrix);
      lp.endMatrix.getValues(endMatrix);
    }

    @Override
    protected TimeInterpolator getInterpolator() {
      return decelerateInterpolator;
    }

    @Override
    public void onMakeAMotion(View view, float fraction) {
      LayoutParams lp = (LayoutParams) view.getLayoutParams();

      // Linear blend of the snapshots: start y 800, end y 0 and fraction 0.25 give a y translation
      // of 600.
      float xTransition = startMatrix[Matrix.MTRANS_X] +
          fraction * (endMatrix[Matrix.MTRANS_X] - startMatrix[Matrix.MTRANS_X]);
      float yTransition = startMatrix[Matrix.MTRANS_Y] +
          fraction * (endMatrix[Matrix.MTRANS_Y] - startMatrix[Matrix.MTRANS_Y]);

      lp.matrix.reset();
      lp.matrix.setTranslate(xTransition, yTransition);
    }
  }

  /**
   * Moves a view vertically between two absolute translations with a chosen interpolator. The x
   * translation is reset to 0, and an optional endAction runs after the base class finishes.
   */
  private static class VerticalMoveMotion extends Motion {
    final float startY;
    final float endY;
    final Interpolator interpolator;
    private Runnable endAction;

    public VerticalMoveMotion(View view, long duration, float start, float end, Interpolator interpolator) {
      this(view, duration, start, end, interpolator, null);
    }

    public VerticalMoveMotion(View view, long duration, float start, float end,
                              Interpolator interpolator, Runnable endAction) {
      super(view, duration);
      this.startY = start;
      this.endY = end;
      this.interpolator = interpolator;
      this.endAction = endAction;
    }

    @Override
    protected TimeInterpolator getInterpolator() {
      return interpolator;
    }

    @Override
    protected void onEnd() {
      super.onEnd();
      if (endAction != null) {
        endAction.run();
      }
    }

    @Override
    public void onMakeAMotion(View view, float fraction) {
      LayoutParams lp = (LayoutParams) view.getLayoutParams();
      lp.matrix.reset();
      // start 100, end 0 and fraction 0.5 give a translation of 50.
      lp.matrix.setTranslate(0, startY + fraction * (endY - startY));
    }
  }

  /**
   * A single motion driving every child at once: each child except deletingView moves from its
   * startMatrix translation to its endMatrix translation, and during a delete the list also
   * scrolls. select() and startDeleteMotion create it with this list as the motion's view.
   */
  private class ArrangeItemMotion extends Motion {

    public ArrangeItemMotion(View view, long duration) {
      super(view, duration);
    }

    @Override
    protected TimeInterpolator getInterpolator() {
      return decelerateInterpolator;
    }

    @Override
    protected void onEnd() {
      // After select() deletingView is null, so only the delete path produces onDeleteCompleted.
      // deleteScrollDelta returns to 0 here, while its field starts at -1.
      super.onEnd();
      if (deletingView != null && motionListener != null) {
        motionListener.onDeleteCompleted(((LayoutParams) deletingView.getLayoutParams()).position);
      }
      deletingView = null;
      deleteScrollBase = -1;
      deleteScrollDelta = 0;
    }

    /**
     * Reused for every child on every frame to avoid allocation.
     */
    final float startMatrices[] = new float[9];
    final float endMatrices[] = new float[9];

    @Override
    public void onMakeAMotion(View view, float fraction) {
      // move all items to the desired positions
      for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
        View child = getChildAt(i);
        // The deleting view is skipped because its own MoveMotion is sliding it sideways.
        if (child == null || child == deletingView) {
          continue;
        }
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.startMatrix.getValues(startMatrices);
        lp.endMatrix.getValues(endMatrices);
        float xTransition = startMatrices[Matrix.MTRANS_X] +
                fraction * (endMatrices[Matrix.MTRANS_X] - startMatrices[Matrix.MTRANS_X]);
        float yTransition = startMatrices[Matrix.MTRANS_Y] +
                fraction * (endMatrices[Matrix.MTRANS_Y] - startMatrices[Matrix.MTRANS_Y]);

        lp.matrix.reset();
        lp.matrix.setTranslate(xTransition, yTransition);
      }

      // scroll up (if necessary)
      if (deleteScrollBase != -1) {
        // Base 1000, delta -200 and fraction 0.5 scroll to 900. checkRange is false, so no
        // children are recycled halfway through the motion.
        int movement = (int) (deleteScrollDelta * fraction);
        scrollToOffset(deleteScrollBase + movement, false);
      }
    }
  }

  /**
   * Slides a newly attached view up into its slot over 500 ms, starting one view height below it.
   * The height is read when the motion is built.
   */
  private class AttachedMotion extends Motion {
    private final View attachedView;
    private final int startHeight;

    public AttachedMotion(View view) {
      super(view, 500);
      startHeight = view.getHeight();
      this.attachedView = view;
    }

    @Override
    protected TimeInterpolator getInterpolator() {
      return decelerateInterpolator;
    }

    @Override
    protected void onEnd() {
      super.onEnd();
      ((LayoutParams) attachedView.getLayoutParams()).attachedMotionDy = 0;
    }

    @Override
    public void onMakeAMotion(View view, float fraction) {
      LayoutParams lp = (LayoutParams) view.getLayoutParams();
      // Once the view is in scrap, it may be rebound to another slot, so the motion stops touching
      // it.
      if (!lp.recycled) {
        // Height 300 and fraction 0.4 give an offset of 180. The current x translation is kept and
        // the bottom overscroll shift is added.
        lp.attachedMotionDy = (int) (startHeight - startHeight * fraction);
        lp.matrix.getValues(tmpMatrixValues);
        lp.matrix.setTranslate(tmpMatrixValues[Matrix.MTRANS_X], lp.attachedMotionDy + lp.overScrollY);
      }
    }
  }

  /**
   * Fades one button view. The alpha reached is stored in the button's ItemsLayout.LayoutParams so
   * the next fade continues from it.
   */
  private static class AlphaMotion extends Motion {
    private final ItemsLayout.LayoutParams itemParams;
    private final float startAlpha;
    private final float endAlpha;
    private final Runnable endAction;

    public AlphaMotion(View view, ItemsLayout.LayoutParams itemParams, long duration,
                       float startAlpha, float endAlpha, Runnable endAction) {
      super(view, duration);
      this.endAction = endAction;
      this.startAlpha = startAlpha;
      this.endAlpha = endAlpha;
      this.itemParams = itemParams;
    }

    @Override
    protected void onEnd() {
      super.onEnd();
      // The end action runs only if the fade reached alpha 0, so a removal callback fires only
      // after a completed fade-out.
      if (itemParams != null && itemParams.alpha == 0 && endAction != null) {
        endAction.run();
      }
    }

    @Override
    public void onMakeAMotion(View view, float fraction) {
      float alpha = startAlpha + fraction * (endAlpha - startAlpha);
      // hardwareLayers is true, so this writes View alpha; the AlphaAnimation branch applies a
      // zero-length animation that holds the value.
      if (hardwareLayers) {
        view.setAlpha(alpha);
      } else {
        AlphaAnimation alphaAnim = new AlphaAnimation(alpha, alpha);
        alphaAnim.setFillAfter(true);
        alphaAnim.setDuration(0);
        view.setAnimation(alphaAnim);
      }
      if (itemParams != null) {
        itemParams.alpha = alpha;
      }
    }
  }

  /**
   * No-op listener, so callers override only the callbacks they need.
   */
  private static class SimpleMotionPlayerListener implements MotionPlayer.MotionPlayerListener
  {
    @Override
    public void onStart(MotionPlayer player) {
    }

    @Override
    public void onPause(MotionPlayer player) {
    }

    @Override
    public void onResume(MotionPlayer player) {
    }

    @Override
    public void onStop(MotionPlayer player) {
    }
  }

  /**
   * Orders views by adapter position ascending, so the header (-1) comes first, the footer
   * (adapter count) last and the drag image at its own position. Positions are small, so
   * subtracting them cannot overflow.
   */
  private static class ViewPositionComparator implements Serializable, Comparator<View>
  {
    @Override
    public int compare(View o1, View o2) {
      LayoutParams lp1 = (LayoutParams) o1.getLayoutParams();
      LayoutParams lp2 = (LayoutParams) o2.getLayoutParams();
      return lp1.position - lp2.position;
    }

    private ViewPositionComparator() {}
  }

  public MotionOverlappedListView(Context context) {
    this(context, null);
  }

  public MotionOverlappedListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MotionOverlappedListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Touch slop and fling limits are scaled for the display density.
    ViewConfiguration viewConfig = ViewConfiguration.get(context);
    this.touchSlop = viewConfig.getScaledTouchSlop();
    this.maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
    this.minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();

    // A linear Scroller serves flings, spring-backs and timed scrollTo calls; computeScroll reads
    // it every frame.
    this.scroller = new Scroller(context, new LinearInterpolator());
    this.currentX = 0;
    this.currentY = 0;
    this.touchDownX = 0;
    this.touchDownY = 0;
    this.longPressed = false;
    this.scrolling = false;
    this.pendingLongPress = null;
    this.adapter = null;
    this.dataChanged = false;

    //list for reuse
    if (this.recycleBin == null) {
      this.recycleBin = new RecycleBin();
    }
    this.recycleBin.clearScrap();

    if (this.scrapBin == null) {
      this.scrapBin = new RecycleBin();
    }
    this.scrapBin.clearScrap();

    this.layoutInflater = LayoutInflater.from(getContext());
    this.firstVisiblePosition = -1;
    this.lastVisiblePosition = -1;
    this.viewsByPosition = new TreeMap();
    this.scrollState = SCROLL_STATE_IDLE;
    this.scrollingCacheEnabled = true;
    this.layersEnabled = false;
    // Drag auto-scroll moves 1 px per 10 ms tick.
    this.scrollStep = 1;

    scrollTo(0, 0);
  }

  /**
   * Returns the adapter's view inside the wrapper, the child whose category is 0, or null for a
   * fresh wrapper, in which case getView receives a null convertView.
   */
  private static View findContentView(ItemsLayout layout) {
    for (int i = 0, childCount = layout.getChildCount(); i < childCount; i++) {
      View child = layout.getChildAt(i);
      ItemsLayout.LayoutParams lp = (ItemsLayout.LayoutParams) child.getLayoutParams();
      if (lp.category == MotionOverlappedListView.LayoutParams.VIEWCATEGORY_UNDEFINED) {
        return child;
      }
    }
    return null;
  }

  /**
   * Returns the first child of the wrapper whose category matches: 1 delete button, 2 edit button,
   * 3 delete confirm, as noted on the category field.
   */
  private static View findItemViewByCategory(ItemsLayout layout, int viewCategory) {
    for (int i = 0, childCount = layout.getChildCount(); i < childCount; i++) {
      View child = layout.getChildAt(i);
      ItemsLayout.LayoutParams lp = (ItemsLayout.LayoutParams) child.getLayoutParams();
      if (lp.category == viewCategory) {
        return child;
      }
    }
    return null;
  }

  ////////////////////////////////////////////////////////////////////
  /// ViewGroup interfaces
  ////////////////////////////////////////////////////////////////////
  @Override
  protected LayoutParams generateDefaultLayoutParams()
  {
    // Items default to full width and their own height.
    return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs)
  {
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
  {
    return new LayoutParams(p);
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
  {
    if (p == null) {
      return false;
    }
    // A null value or plain ViewGroup params fail the check, so prepareLayoutParams converts them
    // to this class's LayoutParams.
    return ((p instanceof LayoutParams));
  }

  /**
   * enter motion 이 요청된 경우, 모든 Child 를 화면 아래에 둔 상태로 한번 그린 후 motion 을 시작.
   */
  @Override
  protected void dispatchDraw(Canvas canvas)
  {
    // Third frame: the children have been drawn once at their off-screen start, so the motion
    // runnable is posted to run after this draw.
    if (pendingEnterMotion != null) {
      super.dispatchDraw(canvas);
      post(pendingEnterMotion);
      pendingEnterMotion = null;
      pendingEnterAnimation = false;
    } else if (pendingEnterAnimation) {
      // Second frame: each child is pushed down by height - y, which puts its top at the bottom
      // edge; a 1000 px view and a child at y 240 get a translation of 760.
      int height = getHeight();
      for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
        View child = getChildAt(i);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.matrix.setTranslate(0, height - lp.y);
        lp.startMatrix.set(lp.matrix);
        lp.endMatrix.setTranslate(0, 0);
      }

      super.dispatchDraw(canvas);

      pendingEnterMotion = new Runnable() {
        @Override
        public void run() {
          startEnterMotion();
        }
      };
      // Forces one more frame so the posting branch above runs.
      invalidate();
    } else {
      super.dispatchDraw(canvas);
    }
  }

  /**
   * 각 Child 를 LayoutParams 의 matrix 를 적용해서 draw.
   */
  @Override
  protected boolean drawChild(Canvas canvas, View child, long drawingTime)
  {
    LayoutParams lp = (LayoutParams) child.getLayoutParams();
    Matrix matrix = lp.matrix;

    int savedCount = canvas.save(1); // matrix save flag

    // Translating to the child's origin, applying the matrix and translating back makes the matrix
    // act with the child's top-left as pivot; for pure translations the result equals a plain
    // offset.
    canvas.translate(lp.x, lp.y);
    canvas.concat(matrix);
    canvas.translate(-lp.x, -lp.y);
    boolean more = super.drawChild(canvas, child, drawingTime);
    canvas.restoreToCount(savedCount);
    return more;
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // Registration is repeated here because onDetachedFromWindow unregisters the observer, and
    // setAdapter may have run while the view was detached.
    if (adapter != null && !observerRegistered) {
      adapter.registerDataSetObserver(dataSetObserver);
      observerRegistered = true;
    }
  }

  @Override
  protected void onDetachedFromWindow()
  {
    unregisterAdapterObserver();
    super.onDetachedFromWindow();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // While a select, enter or selection motion runs, or the view is disabled, touches are left
    // for the children and the tracker is dropped.
    if (!isTouchEnabled()) {
      releaseVelocityTracker();
      return false;
    }

    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }

    // After a handled long press, the remaining events of the gesture go to the children unless a
    // drag has begun.
    if (event.getActionMasked() != MotionEvent.ACTION_DOWN && longPressed && !dragging) {
      return false;
    }

    final int x = (int) event.getX();
    final int y = (int) event.getY();

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_MOVE:
        if (!scrolling && !dragging) {
          currentX = x;
          currentY = y;
          int dx = Math.abs(x - touchDownX);
          // A nonzero horizontal move that isTapOnItem reports as a horizontal gesture on an item
          // does not start vertical scrolling; otherwise the vertical slop is checked.
          if (dx == 0 || !isTapOnItem(dx, x, y)) {
            checkDragSlop();
          }
        }
        break;

      case MotionEvent.ACTION_DOWN:
        longPressed = false;
        scrolling = false;

        if (velocityTracker != null) {
          velocityTracker.clear();
        }

        this.currentX = x;
        this.currentY = y;

        this.touchDownX = y;
        // A down outside an open delete-confirm button cancels the confirmation and returns true,
        // so the list takes the whole gesture and nothing under the finger is clicked.
        this.deleteRequestHandled = checkDeleteButtonTap(false);
        if (!this.deleteRequestHandled) {
          handleTouchDown();
        }
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        cancelLongPress();
        break;
    }
    // The gesture is taken from the children once vertical scrolling begins or a delete request
    // was handled on down.
    return scrolling || deleteRequestHandled;
  }

  private int scrollStep;

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (!isTouchEnabled()) {
      return false;
    }

    // Once a delete request was handled on down, the rest of the gesture is swallowed without
    // scrolling or clicking.
    if (deleteRequestHandled) {
      return true;
    }

    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);

    if (event.getActionMasked() != MotionEvent.ACTION_DOWN && longPressed && !dragging) {
      cancelLongPress();
      releaseVelocityTracker();
      return false;
    }

    final int x = (int) event.getX();
    final int y = (int) event.getY();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_MOVE:
        if (!scrolling && !dragging && deletingPosition == -1) {
          currentX = x;
          currentY = y;
          int dx = Math.abs(x - touchDownX);
          if (dx == 0 || !isTapOnItem(dx, x, y)) {
            checkDragSlop();
          }
          // Moving sideways past the slop cancels the pending long press.
          if (dx > touchSlop) {
            cancelLongPress();
          }
        }

        if (scrolling) {
          // The finger moving up by 30 px gives delta +30, raising the scroll offset by 30; the
          // new offset is clamped to the overscroll bounds before scrolling.
          int delta = currentY - y;
          final int oldOverScrollY = Math.max(minOverScrollY, Math.min(getScrollY() + delta, maxOverScrollY));
          if (getScrollY() != oldOverScrollY) {
            scrollToOffset(oldOverScrollY, true);
            ViewCompat.postInvalidateOnAnimation(this);
          }
        } else {
          if (!dragging) {
            return true;
          }
          int diffX = x - currentX;
          int diffY = y - currentY;

          // The drag image's matrix holds its offset from its layout y, and updateDragPosition
          // expects that offset, so the finger's y change is added to it.
          LayoutParams lp = (LayoutParams) dragImageView.getLayoutParams();
          lp.matrix.getValues(tmpMatrixValues);
          int prevTop = (int) tmpMatrixValues[Matrix.MTRANS_Y];

          if (diffX != 0 || diffY != 0) {
            updateDragPosition(prevTop + diffY);
            ViewCompat.postInvalidateOnAnimation(this);
          }
        }

        currentX = x;
        currentY = y;
        break;

      case MotionEvent.ACTION_DOWN:
        if (!scrolling && !dragging) {
          handleTouchDown();
        }
        break;

      case MotionEvent.ACTION_UP:
        cancelLongPress();
        if (enterAnimating) {
          if (Math.abs(x - touchDownX) > touchSlop) {
            return true;
          }
          handleItemClick(x, y);
          return true;
        }
        // A confirm tap counts only if both the down point and the up point fall inside the
        // confirm strip.
        if (deletingPosition != -1) {
          this.currentX = x;
          this.currentY = y;
          checkDeleteButtonTap(true);
        }

        if (dragging) {
          if (dragListener != null &&
              (dropPosition < adapter.getCount() || dropPosition >= 0)) {
            dragListener.onDrop(dragStartPosition, dropPosition);
          }
        } else {
          // Velocity in px/s, capped at the system maximum. The fling is given the negated
          // velocity because the scroll offset moves opposite to the finger; its bounds are open,
          // and computeScroll clamps to the overscroll range.
          velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
          final int initialVelocity = (int) velocityTracker.getYVelocity();
          if (Math.abs(initialVelocity) > minFlingVelocity) {
            if (initialVelocity != 0) {
              final int initialY = getScrollY();
              scroller.fling(0, initialY, 0, -initialVelocity,
                             Integer.MIN_VALUE, Integer.MAX_VALUE,
                             Integer.MIN_VALUE, Integer.MAX_VALUE);
              setScrollState(SCROLL_STATE_FLING);
              ViewCompat.postInvalidateOnAnimation(this);
            }
            // This return skips releaseVelocityTracker, so scrollState stays FLING for
            // computeScroll instead of being reset to IDLE.
            return true;
          }
          // An up without scrolling while the list is idle is a tap, handled as an item click.
          if (!scrolling) {
            if  (scrollState != SCROLL_STATE_IDLE) {
              return true;
            } else {
              handleItemClick(x, y);
              return true;
            }
          }
          int oldOverScrollY = getScrollY();
          // A release while past either end springs the list back into range.
          if ((oldOverScrollY > maxScrollY) || (oldOverScrollY < 0)) {
            springBackIfNeeded();
            return true;
          }
        }
        break;

      case MotionEvent.ACTION_CANCEL:
        cancelLongPress();
        break;
    }

    if ((event.getActionMasked() == MotionEvent.ACTION_UP) || (event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
      releaseVelocityTracker();
    }

    return true;
  }

  private void releaseVelocityTracker()
  {
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
    // Returning to IDLE also removes the hardware layers that scrolling added.
    setScrollState(SCROLL_STATE_IDLE);
  }

  /**
   * Animates back from overscroll in proportion to how far out it is: |delta| / overScrollDistance
   * * 200 ms with a 100 ms floor. With distance 100, scrollY -60 takes 120 ms and scrollY -30
   * takes the 100 ms floor. It returns whether a spring-back started.
   */
  private boolean springBackIfNeeded()
  {
    boolean result = false;
    final int oldOverScrollY = getScrollY();
    int deltaY;
    if (oldOverScrollY < 0) {
      deltaY = -oldOverScrollY;
      startScroll(0, oldOverScrollY, 0, deltaY, Math.max((int) (((float) Math.abs(deltaY) / (float) overScrollDistance) * 200), 100));
      result = true;
    } else if (oldOverScrollY > maxScrollY) {
      deltaY = -(oldOverScrollY - maxScrollY);
      startScroll(0, oldOverScrollY, 0, deltaY, Math.max((int) (((float) Math.abs(deltaY) / (float) overScrollDistance) * 200), 100));
      result = true;
    }
    if (result) {
      setScrollState(SCROLL_STATE_FLING);
      ViewCompat.postInvalidateOnAnimation(this);
    }
    return result;
  }

  private boolean isTouchEnabled()
  {
    return (
        !selectAnimating &&
            !enterAnimating &&
            (selectMotionPlayer == null || !selectMotionPlayer.isRunning()) &&
            isEnabled());
  }

  private int currentX;
  private int currentY;
  private int touchDownX;
  private boolean longPressed;
  private boolean scrolling;
  private int touchDownY;

  /**
   * Hit-tests the topmost visible child at the touch point; for the header or footer, or when
   * nothing is hit, it returns false. Otherwise, a movement past the slop counts as a horizontal
   * gesture, and a smaller one counts only if the child can scroll horizontally in that direction.
   */
  private boolean isTapOnItem(int deltaX, int x, int y) {
    boolean result = false;

    View targetView = null;
    final int childCount = getChildCount();
    int referenceX = x + getScrollX();
    int referenceY = y + getScrollY();
    for (int i = childCount - 1; i >= 0; i--) {
      targetView = getChildAt(i);
      if (targetView.getVisibility() == View.VISIBLE) {
        targetView.getHitRect(touchRect);
        if(touchRect.contains(referenceX, referenceY)){
          break;
        }
      }
      targetView = null;
    }

    if (targetView != null) {
      final LayoutParams layoutParams =
          (LayoutParams) targetView.getLayoutParams();
      final int viewCategory = layoutParams.viewCategory;
      if (viewCategory == LayoutParams.VIEWCATEGORY_FOOTER ||
          viewCategory == LayoutParams.VIEWCATEGORY_HEADER) {
        return false;
      }

      if (touchSlop < deltaX) {
        result = true;
      } else {
        result = ViewCompat.canScrollHorizontally(targetView, deltaX);
      }
    }

    return result;
  }

  /**
   * Only vertical travel from the down point is measured; once it exceeds the slop, the gesture
   * becomes a touch scroll and the long press is cancelled.
   */
  private void checkDragSlop()
  {
    if (Math.abs(currentY - touchDownY) > touchSlop) {
      cancelLongPress();
      scrolling = true;
      setScrollState(SCROLL_STATE_TOUCH_SCROLL);
    }
  }

  /**
   * Looks only at the topmost child under the down point. If it is an item whose edit button
   * contains that point, its position is returned, otherwise -1. The button's hit rect is offset
   * by the item's hit rect to reach list coordinates.
   */
  private int getTouchedEditButtonPosition() {
    final int scrollYPosition = getScrollY();
    final int childCount = getChildCount();

    int referenceX = touchDownX;
    int referenceY = touchDownY + scrollYPosition;

    for (int i = childCount - 1; i >= 0; i--) {
      View targetView = getChildAt(i);
      final LayoutParams lp = (LayoutParams) targetView.getLayoutParams();
      targetView.getHitRect(this.touchRect);
      if (!touchRect.contains(referenceX, referenceY)) {
        continue;
      }
      if (lp.viewCategory == LayoutParams.VIEWCATEGORY_ITEM) {
        ItemsLayout itemsLayout = (ItemsLayout)targetView;
        View editButton = findItemViewByCategory(itemsLayout, 2);
        if(editButton != null){

          Rect targetRect = new Rect();
          editButton.getHitRect(targetRect);
          targetRect.left += touchRect.left;
          targetRect.top += touchRect.top;
          targetRect.right += touchRect.left;
          targetRect.bottom += touchRect.top;

          if (targetRect.contains(referenceX, referenceY)) {
            return lp.position;
          }
        }
      }
      break;
    }
    return -1;
  }

  @Override
  public void cancelLongPress()
  {
    super.cancelLongPress();
    if (pendingLongPress != null) {
      // Removing the posted callback keeps CheckForLongPress from firing after the gesture ended.
      getHandler().removeCallbacks(pendingLongPress);
    }
    pendingLongPress = null;
  }

  /**
   * Hit-tests the open delete-confirm button. On up, a tap inside it confirms through the
   * listener, or starts the delete motion directly when no listener is set; on down, a touch
   * outside it cancels the confirmation. It returns whether the touch was used.
   */
  private boolean checkDeleteButtonTap(boolean isUp) {

    boolean tapped = false;

    if (deletingPosition != -1) {
      ItemsLayout layout =
          (ItemsLayout) viewsByPosition.get(deletingPosition);
      if (layout != null) {
        View deleteConfirm = findItemViewByCategory(layout, 3);
        if (deleteConfirm != null) {
          deleteConfirm.getHitRect(touchRect);
          touchRect.left += layout.getLeft();
          touchRect.right += layout.getLeft();
          touchRect.top += layout.getTop();
          // The strip ends itemSpacing below the item's top, since the rest of the item lies under
          // the next overlapping item and would otherwise catch taps meant for it.
          touchRect.bottom = touchRect.top + itemSpacing;

          if (isUp) {
            if (touchRect.contains(touchDownX, touchDownY + getScrollY()) &&
                touchRect.contains(currentX, currentY + getScrollY())) {

              if (deleteButtonClickListener != null) {
                deleteButtonClickListener.onDeleteButtonClick(deletingPosition);
              } else {
                startDeleteMotion(deletingPosition);
              }
              deletingPosition = -1;
              tapped = true;
            }
          } else {
            if (!touchRect.contains(currentX, currentY + getScrollY())) {
              cancelDeleteRequest(deletingPosition);
              tapped = true;
            }
          }
        }
      }
    }

    return tapped;
  }

  private void handleItemClick(int x, int y) {

    // While dragging, drawing order follows position, so hit testing walks sortedChildren from the
    // highest position down to match what is drawn on top.
    boolean useChildDrawingOrderAsZ = isChildrenDrawingOrderEnabled();
    View targetView = null;
    final int childCount = getChildCount();
    int referenceX = x + getScrollX();
    int referenceY = y + getScrollY();
    for (int i = childCount - 1; i >= 0; i--) {
      if (useChildDrawingOrderAsZ) {
        targetView = sortedChildren.get(i);
      } else {
        targetView = getChildAt(i);
      }

      targetView.getHitRect(touchRect);
      if(touchRect.contains(referenceX, referenceY)){
        break;
      }
      targetView = null;
    }

    if (targetView != null) {
      LayoutParams layoutParams =
          (LayoutParams) targetView.getLayoutParams();

      int position = layoutParams.position;

      // A tap inside an item's delete button is passed to the button's click listener, which opens
      // the confirmation; content taps fire item clicks only outside edit mode and when the item
      // has no delete button.
      if (layoutParams.viewCategory == LayoutParams.VIEWCATEGORY_ITEM) {
        ItemsLayout layout = (ItemsLayout) targetView;
        View deleteButton = findItemViewByCategory(layout, 1);
        if (deleteButton != null) {
          Rect hitRect = new Rect();
          deleteButton.getHitRect(hitRect);
          hitRect.left += touchRect.left;
          hitRect.top += touchRect.top;
          hitRect.right += touchRect.left;
          hitRect.bottom += touchRect.top;

          if (hitRect.contains(referenceX, referenceY)) {
            deleteButton.performClick();
          }
        } else if (!editMode) {
          performItemClick(targetView, position);
        }
      } else {
        // Header and footer taps go to the item click listener with positions -1 and the adapter
        // count.
        performItemClick(targetView, position);
      }
    }
  }

  private void handleTouchDown()
  {
    final Scroller scroller = this.scroller;
    boolean stopped = scroller.isFinished();

    longPressed = false;
    scrolling = false;

    this.touchDownX = currentX;
    this.touchDownY = currentY;

    if (!stopped) {
      // A touch during a fling stops it and turns straight into a touch scroll, so the list can be
      // caught and dragged.
      if (scrollState == SCROLL_STATE_FLING) {
        scrolling = true;
        scroller.forceFinished(true);
        setScrollState(SCROLL_STATE_TOUCH_SCROLL);
        return;
      }
    } else {
      View currentChild;
      // Long presses are only scheduled outside edit mode and only for a touch on an item.
      if (!editMode) {
        if (pendingLongPress == null) {
          currentChild = itemViewToPoint(touchDownX, touchDownY);
          if (currentChild != null) {
            pendingLongPress = new CheckForLongPress();
            pendingLongPress.rememberViewToCheckAndWindowAttachCount(currentChild);
            postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
          }
        }
      }
      setScrollState(SCROLL_STATE_IDLE);

      // A press on an edit button starts a drag at once, unless a delete confirmation is open.
      if (deletingPosition == -1) {
        int position = getTouchedEditButtonPosition();
        if (position >= 0) {
          startDragAndDrop(position);
        }
      }
    }
  }

  /**
   * Returns the topmost visible item under a viewport point; the header, footer and drag image are
   * skipped.
   */
  public View itemViewToPoint(int x, int y)
  {
    Rect hitRect = new Rect();
    View targetView = null;
    int referenceX = x + getScrollX();
    int referenceY = y + getScrollY();

    for (int i = getChildCount() - 1; i >= 0; i--) {
      targetView = getChildAt(i);
      final LayoutParams layoutParams =
          (LayoutParams) targetView.getLayoutParams();
      if (layoutParams.viewCategory != LayoutParams.VIEWCATEGORY_ITEM) {
        continue;
      }
      if (targetView.getVisibility() == View.VISIBLE) {
        targetView.getHitRect(hitRect);
        if (hitRect.contains(referenceX, referenceY)) {
          return targetView;
        }
      }
      targetView = null;
    }
    return null;
  }

  /**
   * Plays the click sound and sends the accessibility click only when a listener is set; it
   * returns whether the listener was called.
   */
  public boolean performItemClick(View view, int position)
  {
    boolean result = false;
    if (itemClickListener != null) {
      playSoundEffect(SoundEffectConstants.CLICK);
      if (view != null) {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
      }
      itemClickListener.onItemClick(this, view, position);
      result = true;
    }
    return result;
  }

  public Adapter getAdapter()
  {
    return adapter;
  }

  public void setAdapter(CheckEditableAdapter adapter)
  {
    // Passing the adapter already set does nothing, so no layout is redone.
    if (this.adapter != adapter) {
      unregisterAdapterObserver();

      this.adapter = adapter;

      // Change code 4097 empties the list and scrolls back to the top before the new adapter's
      // data is laid out.
      handleAdapterChange(4097);

      if (this.adapter != null) {
        this.adapter.registerDataSetObserver(dataSetObserver);
        observerRegistered = true;
      }
    } else {
      return;
    }
    if (this.adapter == null) {
      requestLayout();
    } else {
      onAdapterChanged();
    }
  }

  private void unregisterAdapterObserver()
  {
    if (adapter != null && observerRegistered) {
      adapter.unregisterDataSetObserver(dataSetObserver);
      observerRegistered = false;
    }
  }

  /**
   * Requires a non-null adapter. The view type count must reach the recycle bin before
   * obtainItemView asks it for scrap, and dataChanged makes the next onLayout rebuild the
   * children.
   */
  private void onAdapterChanged() {
    BaseAdapter adapter = this.adapter;
    recycleBin.setViewTypeCount(adapter.getViewTypeCount());
    dataChanged = true;
    invalidate();
    requestLayout();
  }

  /**
   * Animates every child whose start or end matrix is not identity, each with its own 500 ms
   * MoveMotion delayed by index * 150 ms; with 4 children the delays are 0, 150, 300 and 450 ms.
   * The completion listener goes on the player created last, which has the longest delay, and with
   * no player the completion is reported at once.
   */
  private void startEnterMotion() {
    enterAnimating = true;
    int itemCount = getChildCount();
    MotionPlayer mp = null;
    for (int i = 0; i < itemCount; i++) {
      View child = getChildAt(i);
      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      if (!lp.startMatrix.isIdentity() || !lp.endMatrix.isIdentity()) {
        mp = new MotionPlayer();
        mp.addMotion(new MoveMotion(child, 500, i * 150));
        mp.start();
      }
    }
    if (mp != null) {
      mp.setMotionListener(new SimpleMotionPlayerListener() {
        @Override
        public void onPause(MotionPlayer player) {
          enterAnimating = false;
          if (motionListener != null) {
            motionListener.onEnterMotionCompleted();
          }
        }

        @Override
        public void onStop(MotionPlayer player) {
          enterAnimating = false;
          if (motionListener != null) {
            motionListener.onEnterMotionCompleted();
          }
        }
      });
    } else {
      enterAnimating = false;
      if (motionListener != null) {
        motionListener.onEnterMotionCompleted();
      }
    }
  }

  public void setOnItemClickListener(OnItemClickListener listener)
  {
    this.itemClickListener = listener;
  }

  public void setOnItemLongClickListener(OnItemLongClickListener listener)
  {
    // Long-clickability is switched on so the system long-press path is available to the listener.
    if (!isLongClickable()) {
      setLongClickable(true);
    }
    this.itemLongClickListener = listener;
  }

  public void setRecyclerListener(RecyclerListener listener)
  {
    if (recycleBin != null) {
      recycleBin.setRecyclerListener(listener);
    }
  }

  private void clearRecycleBins()
  {
    recycleBin.clearScrap();
    scrapBin.clearScrap();
  }

  /**
   * Motion players are cancelled and matrices reset before removal, so no running motion keeps
   * writing to views that are leaving. The header, footer and drag image are removed with the
   * items.
   */
  private void removeAllItems()
  {
    viewsByPosition.clear();

    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      if (lp.motionPlayer != null) {
        lp.motionPlayer.cancel();
      }
      lp.matrix.reset();
      lp.startMatrix.reset();
      lp.endMatrix.reset();
    }

    removeAllViewsInLayout();
  }

  /**
   * True while the top of the scroll offset is still within the header's height.
   */
  private boolean isHeaderShowing() {
    return (hasHeader && (headerView != null)) &&
            (headerView.getHeight() >= getScrollY());
  }

  /**
   * True once the scroll offset is within footerHeight of maxScrollY.
   */
  private boolean isFooterShowing() {
    return (hasFooter && (footerView != null)) &&
        ((maxScrollY - footerHeight) <= getScrollY());
  }

  private boolean attachHeader() {
    boolean result = false;
    // The header is inserted at child index 0, behind every item, and only if it is not already
    // there.
    if (!isHeaderAtTop()) {
      if (headerView != null) {
        prepareLayoutParams(this.headerView, HEADER_POSITION);
        addViewInLayout(this.headerView, 0, headerView.getLayoutParams());
        measureChild(this.headerView);
        layoutItem(headerView);
        result = true;
      }
    }
    return result;
  }

  private boolean attachFooter() {
    boolean result = false;
    // The footer belongs at the last child index, so only the last child is checked for it.
    final View isFooterAtOnScreen = getChildAt(getChildCount() - 1);
    if (isFooterAtOnScreen == null || ((LayoutParams) isFooterAtOnScreen.getLayoutParams()).viewCategory != LayoutParams.VIEWCATEGORY_FOOTER) {
      if (footerView != null) {
        // Position equal to the adapter count makes prepareLayoutParams give the view the footer
        // category.
        int position = adapter.getCount();
        prepareLayoutParams(this.footerView, position);
        addViewInLayout(this.footerView, getChildCount(), footerView.getLayoutParams());
        measureChild(this.footerView);
        layoutItem(footerView);
        if (attachMotionEnabled && hardwareLayers &&
            (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL)) {
          attachMotion(footerView);
        }
        result = true;
      }
    }
    return result;
  }

  private boolean isHeaderAtTop() {
    final View isHeaderAtTop = getChildAt(0);
    return ((isHeaderAtTop != null)) &&
        (((LayoutParams) isHeaderAtTop.getLayoutParams()).viewCategory ==
            LayoutParams.VIEWCATEGORY_HEADER);
  }

  //child view measure.
  private void measureChild(View child)
  {
    LayoutParams layoutParams =
        (LayoutParams) child.getLayoutParams();
    if (layoutParams == null) {
      return;
    }

    int childWidth = layoutParams.width;
    int childHeight = layoutParams.height;

    switch (childWidth) {
      case LayoutParams.WRAP_CONTENT:
        childWidth = 0x3FFFFFFF;
        childWidth = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
        break;
      case LayoutParams.MATCH_PARENT:
        childWidth = getWidth();
        childWidth = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        break;
      default:
        childWidth = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        break;
    }

    switch (childHeight) {
      case LayoutParams.WRAP_CONTENT:
        childHeight = 0x3FFFFFFF;
        childHeight = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST);
        break;
      case LayoutParams.MATCH_PARENT:
        childHeight = getHeight();
        childHeight = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        break;
      default:
        childHeight = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        break;
    }

    child.measure(childWidth, childHeight);
  }

  private void relayoutChildren()
  {
    layoutChildren(false);
  }

  @Override
  public void computeScroll() {
    Scroller scroller = this.scroller;

    // The local copy holds the same value as the field.
    int scrollState = getScrollState();
    if (scroller.isFinished() || scroller.computeScrollOffset() == false) {
      if (this.scrollState == SCROLL_STATE_FLING) {
        // When a fling or spring-back finishes, one more spring-back starts if the list rests out
        // of range; otherwise the list goes idle.
        if (!springBackIfNeeded()) {
          setScrollState(SCROLL_STATE_IDLE);
        }
      }
      return;
    }

    if (dragging) {
      // While dragging, a running scroller only re-clamps the drag image at its layout position,
      // and it is stopped once its x leaves ±width.
      int currentX = scroller.getCurrX();
      updateDragPosition(0);
      if (currentX > getWidth() || currentX < -getWidth()) {
        scroller.forceFinished(true);
      }
    } else if (scrollState == SCROLL_STATE_FLING) {
      // The new offset is clamped to the overscroll bounds and applied in a posted runnable, after
      // the current frame.
      int y = Math.max(minOverScrollY, Math.min(scroller.getCurrY(), maxOverScrollY));
      final int maxOverScrollY2 = maxOverScrollY;
      final int minOverScrollY2 = minOverScrollY;
      final Scroller scroller2 = scroller;
      post(new Runnable() {
        @Override
        public void run() {
          if (y > maxOverScrollY2 || y < minOverScrollY2) {
            scroller2.forceFinished(true);
          } else {
            scrollToOffset(y, true);
          }
        }
      });
    }
    invalidate();
  }

  /**
   * Records each child's current index, then sorts by position, so getChildDrawingOrder draws
   * lower positions first and the highest position on top.
   */
  private void sortChildren()
  {
    if (this.sortedChildren == null) {
      this.sortedChildren = new ArrayList<>();
    } else {
      this.sortedChildren.clear();
    }

    int count = getChildCount();
    int j = 0;
    while (j < count) {
      View child = getChildAt(j);
      this.sortedChildren.add(child);
      ((LayoutParams) child.getLayoutParams()).childIndex = j++;
    }
    Collections.sort(this.sortedChildren, this.viewPositionComparator);
  }

  @Override
  protected int getChildDrawingOrder(int childCount, int i)
  {
    // The i-th child drawn is the one with the i-th smallest position.
    if (isChildrenDrawingOrderEnabled()) {
      LayoutParams lp = (LayoutParams) sortedChildren.get(i).getLayoutParams();
      return lp.childIndex;
    }
    return i;
  }

  ////////////////////////////////////////////////////////////////////
  /// item views를 list에서 recycle 하는 methods.
  ////////////////////////////////////////////////////////////////////
  private View obtainItemView(int aPosition, boolean inFront)
  {
    // aPosition is the display slot used for layout and viewsByPosition; position may be remapped
    // to the adapter index during a drag.
    int position = aPosition;
    ItemsLayout anItemView = null;
    CheckEditableAdapter adapter = this.adapter;
    RecycleBin recycleBin = this.recycleBin;
    // inFront 이면 맨 뒤에 추가, 아니면 header 다음 또는 맨 앞에 추가.
    int internalPosition = inFront ? -1 :
        isHeaderShowing() ? 1 : 0;

    if (adapter == null) {
      return anItemView;
    }

    // A slot past the data returns null; layoutChildren stops earlier because isPositionVisible
    // rejects it.
    if (position >= adapter.getCount()) {
      return anItemView;
    }

    if (dragging && dragImageView != null) {
      // During a drag, the slot shows the adapter data that positionMap assigns to it.
      position = positionMap.get(position);
      if (position < 0 || position >= adapter.getCount()) {
        return anItemView;
      }
    }

    View child = null;
    anItemView = (ItemsLayout) recycleBin.getScrapView(position);

    if (anItemView == null) {
      anItemView = new ItemsLayout(getContext());
    }

    child = findContentView(anItemView);
    // The previous content view is offered as convertView. If the adapter returns a different
    // view, the old one is removed and the new one added with category 0.
    View itemView = adapter.getView(position, child, anItemView);

    if (child != itemView) {
      if (child != null) {
        anItemView.removeViewInLayout(child);
      }
      addItemView(anItemView, itemView, LayoutParams.VIEWCATEGORY_UNDEFINED);
      anItemView.targetWidth = itemView.getWidth();
      anItemView.targetHeight = itemView.getHeight();

      // The measured height of the latest new content view becomes the height used for every item
      // in visibility checks, max scroll and overscroll distance.
      itemContentHeight = itemView.getMeasuredHeight();
    }

    if (itemView != null) {
      LayoutParams lp =
          prepareLayoutParams((View) anItemView, aPosition);
      ItemsLayout.LayoutParams layoutParams =
          (ItemsLayout.LayoutParams) itemView.getLayoutParams();

      lp.width = layoutParams.width;
      lp.height = layoutParams.height;
      // The view type comes from the adapter position so the wrapper goes back to the matching
      // scrap list.
      lp.viewType = adapter.getItemViewType(position);

      // A scrapped wrapper is still detached from this group, so it is reattached; a new one is
      // added. Either way the slot is indexed and the visible range refreshed from the map's ends.
      if (anItemView.getParent() != this) {
        if (lp.recycled) {
          attachViewToParent(anItemView, internalPosition, lp);
          lp.recycled = false;
        } else {
          addViewInLayout(anItemView, internalPosition, lp);
        }
        viewsByPosition.put(lp.position, anItemView);
        firstVisiblePosition = (Integer) viewsByPosition.firstKey();
        lastVisiblePosition = (Integer) viewsByPosition.lastKey();
      }
    }

    if (anItemView != null) {
      measureChild(anItemView);
      layoutItem(anItemView);
      // In edit mode the item gets its delete and edit buttons without fading; the confirm button
      // is kept only for the slot awaiting confirmation. Outside edit mode every button is
      // removed.
      if (editMode) {
        updateItemButtons(anItemView, false);
        if (deletingPosition != -1 && deletingPosition == aPosition) {
          startDeleteConfirm(anItemView, aPosition, false);
        } else {
          removeItemView(anItemView, findItemViewByCategory(
              anItemView, 3), false);
        }
      } else {
        resetItemViews(anItemView, false);
      }
      // The slide-up attach motion is used only for items appended below while the list scrolls or
      // flings, and not during a drag.
      if (attachMotionEnabled && hardwareLayers && inFront &&
          (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) && !dragging) {
        attachMotion(anItemView);
      }
    }

    return anItemView;
  }

  private void attachMotion(View itemView) {
    MotionPlayer attachedMotion = new MotionPlayer();
    attachedMotion.addMotion(new AttachedMotion(itemView));
    attachedMotion.start();
    ((LayoutParams) itemView.getLayoutParams()).motionPlayer = attachedMotion;
  }

  private void updateItemButtons(ItemsLayout layout, boolean animate) {
    final LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
    // During a drag the adapter is asked about the data shown in the slot, not about the slot
    // number.
    int targetPosition = dragging ?
        positionMap.get(layoutParams.position) : layoutParams.position;
    if (adapter.canDelete(targetPosition)) {
      showDeleteButton(layout, animate);
    } else {
      removeItemView(layout, findItemViewByCategory(
          layout, 1), false);
    }
    if (adapter.canMove(targetPosition)) {
      obtainButtonView(layout, 2,
                       editButtonId, editButtonX, editButtonY, animate);
    } else {
      removeItemView(layout, findItemViewByCategory(
          layout, 2), false);
    }
  }

  /**
   * Starts dragging the item at a slot: draws the wrapper into a bitmap the size of its content
   * view, adds an ImageView of it as the last child at the item's layout position, and recycles
   * the original so its slot is empty. Drawing order then follows position, and positionMap starts
   * as identity.
   */
  public void startDragAndDrop(int position) {
    View child = (View) viewsByPosition.get(position);
    if (child != null) {
      dragging = true;
      setChildrenDrawingOrderEnabled(true);

      ItemsLayout itemsLayout = (ItemsLayout) child;
      View contentView = findItemViewByCategory(itemsLayout, LayoutParams.VIEWCATEGORY_UNDEFINED);
      // The bitmap has the content view's size, so anything drawn outside that area is cut off.
      dragBitmap = Bitmap.createBitmap(contentView.getWidth(),
          contentView.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(dragBitmap);
      child.draw(canvas);

      if (dragImageView == null) {
        dragImageView = new ImageView(getContext());
      }

      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      dropPosition = lp.position;

      dragStartPosition = lp.position;

      dragImageView.setImageBitmap(dragBitmap);

      LayoutParams imageParams = generateDefaultLayoutParams();
      imageParams.x = lp.x;
      imageParams.y = lp.y;
      imageParams.position = lp.position;
      imageParams.viewCategory = LayoutParams.VIEWCATEGORY_DRAGVIEW;
      addViewInLayout(dragImageView, getChildCount(), imageParams);
      measureChild(dragImageView);
      layoutItem(dragImageView);

      recycleItemView(child);

      sortChildren();

      positionMap.clear();
      for (int i = 0, count = adapter.getCount(); i < count; i++) {
        positionMap.append(i, i);
      }
    }
  }

  // delete, edit, delete confirm 버튼을 모두 제거.
  private void resetItemViews(ItemsLayout layout, boolean animate) {
    if (layout != null) {
      removeItemView(layout, findItemViewByCategory(layout,
          1), animate);
      removeItemView(layout, findItemViewByCategory(layout,
          2), animate);
      removeItemView(layout, findItemViewByCategory(layout,
          3), animate);
      // Any pending confirmation is cleared as well.
      deletingPosition = -1;
    }
  }

  private void removeItemView(final ItemsLayout layout, final View targetView,
                              boolean animate) {
    if (targetView != null) {
      // With animation, the button leaves the layout only after its fade-out reaches alpha 0.
      if (animate) {
        fadeView(targetView, new Runnable() {
          @Override
          public void run() {
            layout.removeViewInLayout(targetView);
            layout.postInvalidate();
          }
        }, false);
      } else {
        layout.removeViewInLayout(targetView);
        layout.postInvalidate();
      }
    }
  }

  private void showDeleteButton(final ItemsLayout layout, boolean animate) {
    View deleteButton =
            obtainButtonView(layout, 1,
                deleteButtonId, deleteButtonX, deleteButtonY, animate);
    if (deleteButton != null) {
      // The listener is set again on each call; it opens a confirmation only when none is open,
      // using the wrapper's position at click time.
      deleteButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (deletingPosition == -1) {
            int position = ((LayoutParams) layout.getLayoutParams()).position;
            startDeleteConfirm(layout, position, true);
          }
        }
      });
    }
  }

  /**
   * Returns the button of a category, inflating it at (x, y) inside the wrapper if missing. Only
   * with animate is it faded in from its stored alpha; an unanimated new button keeps the view's
   * own alpha while its stored alpha stays 0.
   */
  private View obtainButtonView(ItemsLayout layout, int objCategory, int layoutId,
                                int x, int y, boolean animate) {
    LayoutInflater inflater = layoutInflater;
    View buttonView = findItemViewByCategory(layout, objCategory);
    if (buttonView == null) {
      buttonView = inflater.inflate(layoutId, layout, false);
      ItemsLayout.LayoutParams lp =
          (ItemsLayout.LayoutParams) buttonView.getLayoutParams();
      lp.x = x;
      lp.y = y;
      addItemView(layout, buttonView, objCategory);
      if (!animate) {
        return buttonView;
      }
    } else {
      if (!animate) {
        return buttonView;
      }
    }
    fadeView(buttonView, null, true);

    return buttonView;
  }

  /**
   * The delete button fades out and the confirm button appears, faded only when animate is true.
   */
  private void startDeleteConfirm(ItemsLayout anItemLayout, int position, boolean animate) {
    deletingPosition = position;
    removeItemView(anItemLayout, findItemViewByCategory(
        anItemLayout, 1), true);
    obtainButtonView(anItemLayout, 3,
        deleteConfirmId, deleteConfirmX, deleteConfirmY, animate);
  }

  /**
   * Fades a button toward fully shown or hidden, first cancelling any fade in progress. The
   * duration matches the remaining distance: alpha 0.4 fading in takes 0.6 * 150 = 90 ms. Views
   * without ItemsLayout.LayoutParams are left unchanged.
   */
  private static void fadeView(View view, Runnable endAction, boolean fadeIn) {
    final ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp instanceof ItemsLayout.LayoutParams) {
      ItemsLayout.LayoutParams itemParams = (ItemsLayout.LayoutParams) lp;
      if (itemParams.motionPlayer != null && itemParams.motionPlayer.isRunning()) {
        itemParams.motionPlayer.cancel();
      }
      float curAlpha = itemParams.alpha;
      float targetAlpha = fadeIn ? 1.0f : 0.0f;
      long duration = (long) (Math.abs(curAlpha - targetAlpha) * 150);
      itemParams.motionPlayer = new MotionPlayer();
      itemParams.motionPlayer.addMotion(new AlphaMotion(
          view, itemParams, duration, curAlpha, targetAlpha, endAction));
      itemParams.motionPlayer.start();
    }
  }

  /**
   * Works from the spacing formula, not from real children: with spacing 100 and header height 50,
   * position 5 spans 550 to 550 + itemContentHeight, and it counts as visible if its top or bottom
   * falls in [scrollY, scrollY + height). Positions outside the data return false, which ends the
   * fill loops.
   */
  private boolean isPositionVisible(int position)
  {
    boolean result = false;
    if (position >= 0 && position < adapter.getCount()) {
      final int scrollY = getScrollY();
      final int parentHeight = getHeight();
      int itemTop = position * itemSpacing;
      if (headerView != null) {
        itemTop += headerVisibleHeight;
      }
      int itemBottom = itemTop + this.itemContentHeight;
      result = (itemTop >= scrollY && itemTop < scrollY + parentHeight) ||
          (itemBottom >= scrollY && itemBottom < scrollY + parentHeight);
    }
    return result;
  }

  private void layoutItem(View view)
  {
    LayoutParams lp = (LayoutParams) view.getLayoutParams();

    // Items and the header go to fixed slots, and the footer goes to the bottom of the scrollable
    // content, maxScrollY + height - footerHeight. The drag image and other categories keep the y
    // already in their params.
    lp.x = 0;
    if (lp.viewCategory == LayoutParams.VIEWCATEGORY_ITEM) {
      lp.y = headerVisibleHeight + (lp.position * itemSpacing);
    } else if (lp.viewCategory == LayoutParams.VIEWCATEGORY_HEADER) {
      lp.y = 0;
    } else if (lp.viewCategory == LayoutParams.VIEWCATEGORY_FOOTER) {
      lp.y = maxScrollY + getHeight() - footerHeight;
    }

    final int absMaxWidth = view.getMeasuredWidth();
    final int absMaxHeight = view.getMeasuredHeight();

    final int left = lp.x;
    final int top = lp.y;
    view.layout(left, top, left + absMaxWidth, top + absMaxHeight);
  }

  // position 이 음수이면 header, adapter count 이상이면 footer, 그 외에는 item.
  private LayoutParams prepareLayoutParams(View view, int position) {
    LayoutParams lp;
    ViewGroup.LayoutParams baseLp = view.getLayoutParams();

    if (baseLp == null) {
      lp = generateDefaultLayoutParams();
      lp.position = position;
    } else {
      if (!checkLayoutParams(baseLp)) {
        lp = generateLayoutParams(baseLp);
      } else {
        lp = (LayoutParams) baseLp;
      }
      lp.reset();
      lp.position = position;
      lp.overScrollY = 0;
    }

    // Position 0 to count - 1 is an item, a negative position is the header, and count or more is
    // the footer.
    lp.viewCategory = (position < 0) ? LayoutParams.VIEWCATEGORY_HEADER :
        (position >= adapter.getCount()) ? LayoutParams.VIEWCATEGORY_FOOTER : LayoutParams.VIEWCATEGORY_ITEM;

    view.setLayoutParams(lp);

    return lp;
  }

  private boolean dataChanged;
  private boolean observerRegistered;

  private CheckEditableAdapter adapter;
  private RecycleBin recycleBin;
  private RecycleBin scrapBin;
  private LayoutInflater layoutInflater;
  private int firstVisiblePosition;
  private int lastVisiblePosition;
  private TreeMap viewsByPosition;
  private boolean selectAnimating = false;
  private int itemContentHeight;
  private int scrollState;
  private int minFlingVelocity;
  private int maxFlingVelocity;
  private int touchSlop;
  private boolean scrollingCacheEnabled;
  private OnItemClickListener itemClickListener;
  private OnItemLongClickListener itemLongClickListener;
  private DataSetObserver dataSetObserver = new DataSetObserver() {
    @Override
    public void onChanged() {
      super.onChanged();
      // The observer keeps the scroll offset, so the content under the viewport stays in place
      // when the data changes.
      repopulate(false);
    }
  };

  /**
   * Fills the viewport around the current children: first the header, then items above
   * firstVisiblePosition inserted behind, then items below lastVisiblePosition appended, each loop
   * stopping at the first slot not visible. With both at -1, the upward loop starts at -2 and
   * stops at once, so filling begins at 0.
   */
  private void layoutChildren(boolean adapterChanged) {
    if (isHeaderShowing()) {
      attachHeader();
    }

    for (int i = this.firstVisiblePosition - 1; isPositionVisible(i); i--) { //위로 잡기.
      obtainItemView(i, false);
    }
    for (int i = this.lastVisiblePosition + 1; isPositionVisible(i); i++) {  //아래로 잡기.
      obtainItemView(i, true);
    }

    // maxScrollY depends on itemContentHeight, which the first obtainItemView calls set, so it is
    // computed after the fill and before the footer check.
    if (adapterChanged) {
      computeMaxScrollY();
    }

    if (isFooterShowing()) {
      attachFooter();
    }

    sortChildren();
  }

  private void computeMaxScrollY() {
    // Ten items, spacing 100, content height 400, no offset and no footer give 1300; an 800 px
    // view then gives maxScrollY 500, plus the header's visible height if a header view is set.
    int listHeight =
        ((adapter.getCount() - 1) * itemSpacing) +
        (itemContentHeight + bottomOverScrollOffset) +
        (hasFooter ? footerHeight : 0);

    if (headerVisibleHeight == 0) {
      headerVisibleHeight = hasHeader ? itemSpacing : 0;
    }

    maxScrollY = listHeight - getHeight();
    if (headerView != null) {
      maxScrollY += headerVisibleHeight;
    }
    if (maxScrollY < 0) {
      maxScrollY = 0;
    }

    // Shrunken data pulls the current offset back inside the new range.
    if (getScrollY() > maxScrollY) {
      scrollTo(getScrollX(), maxScrollY);
    }
  }

  public void repopulate()
  {
    repopulate(true);
  }

  /**
   * With scrollTop, everything is reset to offset 0. Otherwise the offset is kept and the first
   * slot is derived from it: scrollY 650, header 50 and spacing 100 give first 6 and last 5, so
   * layoutChildren fills downward from slot 6.
   */
  public void repopulate(boolean scrollTop)
  {
    computeMaxScrollY();

    if (scrollTop) {
      handleAdapterChange(8193);
    } else {
      handleAdapterChange(8194);
      this.firstVisiblePosition = Math.max(0,
          getScrollY() - headerVisibleHeight) / itemSpacing;
      this.lastVisiblePosition = this.firstVisiblePosition - 1;
    }

    onAdapterChanged();
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Children are rebuilt only after a data change; the bounds are ignored, and other layout
    // passes leave children where they are.
    if (this.dataChanged && adapter != null) {
      this.hasHeader =
          (adapter.shouldShowHeaderView() && headerView != null);
      this.hasFooter =
          (adapter.shouldShowFooterView() && footerView != null);
      layoutChildren(true);
      this.dataChanged = false;
      // Runs after layoutChildren because itemContentHeight is known only then: content height 400
      // and factor 0.25 give a distance of 100, so the bounds become -100 and maxScrollY + 100.
      setOverScrollDistance((int) (itemContentHeight * overScrollFactor));
    }
  }

  @Override
  protected void onSizeChanged(int width, int height, int prevWidth, int prevHeight) {
    // A resize with data already laid out rebuilds the visible children for the new size at the
    // same offset.
    if (!dataChanged && adapter != null) {
      repopulate(false);
    }

    super.onSizeChanged(width, height, prevWidth, prevHeight);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) {
      scrollListener.onScrollChanged(this, l, t, oldl, oldt);
    }
  }

  /**
   * 8194 keeps the scroll offset; 4097 and 8193 also reset the visible range and scroll to the
   * top. In every case selectAnimating is cleared, which ends the touch block set by select().
   */
  private void handleAdapterChange(int changeType)
  {
    switch (changeType) {
      case 8194:  // scroll 위치 유지
        dataChanged = true;
        clearRecycleBins();
        removeAllItems();
        break;

      case 4097:
      case 8193:  // 처음 위치로 초기화
        dataChanged = true;

        clearRecycleBins();
        removeAllItems();

        firstVisiblePosition = -1;
        lastVisiblePosition = -1;
        scrollTo(0, 0);
        setScrollState(SCROLL_STATE_IDLE);
        break;
    }
    selectAnimating = false;
  }

  /**
   * Must follow startDragAndDrop, since the bitmap and image view it created are released here.
   * Any pending auto-scroll is removed so it cannot move the list after the drag.
   */
  public void endDragAndDrop() {
    setChildrenDrawingOrderEnabled(false);
    dragging = false;
    dragBitmap.recycle();
    dragBitmap = null;
    removeViewInLayout(dragImageView);
    removeCallbacks(scrollUpRunnable);
    removeCallbacks(scrollDownRunnable);
  }

  private void setScrollState(int newState) {
    if (newState == scrollState) {
      return;
    }
    scrollState = newState;
    if (scrollState == SCROLL_STATE_IDLE) {
      if (hardwareLayers && layersEnabled) {
        // Layers are switched only on views tracked in viewsByPosition, the items; the header,
        // footer and drag image are not touched.
        for (Object i : viewsByPosition.entrySet()) {
          final Map.Entry mapEntry = (Map.Entry) i;
          View view = (View) mapEntry.getValue();
          if (view.getLayerType() != View.LAYER_TYPE_NONE) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
          }
        }
        layersEnabled = false;
      }
    } else {
      if (hardwareLayers && scrollingCacheEnabled && !layersEnabled) {
        for (Object i : viewsByPosition.entrySet()) {
          final Map.Entry mapEntry = (Map.Entry) i;
          View view = (View) mapEntry.getValue();
          if (view.getLayerType() != View.LAYER_TYPE_HARDWARE) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
          }
        }
        // The flag is set only if there were views to promote, so an empty list tries again on the
        // next state change.
        if (viewsByPosition.size() > 0) {
          layersEnabled = true;
        }
      }
    }
  }

  public int getScrollState() {
    return scrollState;
  }

  public final OnItemClickListener getOnItemClickListener()
  {
    return itemClickListener;
  }

  public final OnItemLongClickListener getOnItemLongClickListener()
  {
    return itemLongClickListener;
  }

  /**
   * A positive duration animates through the Scroller in FLING state, driven by computeScroll;
   * zero or less jumps there with range checking.
   */
  public void scrollTo(final int newX, final int newY, final int speedInMillis) {
    if (speedInMillis > 0) {
      final int oldX = getScrollX();
      final int oldY = getScrollY();
      setScrollState(SCROLL_STATE_FLING);
      startScroll(oldX, oldY, newX - oldX, newY - oldY, speedInMillis);
      postInvalidate();
    } else {
      scrollToOffset(newY, true);
    }
  }

  private void startScroll(int startX, int startY, int dx, int dy, int duration) {
    scroller.startScroll(startX, startY, dx, dy, duration);
  }

  /**
   * Scrolls to an offset clamped to the overscroll bounds. With checkRange and no overscroll,
   * children that no longer intersect the viewport are recycled first; then gaps are filled, a
   * drag image follows the scroll, and overscroll is spread over the rows. Offset 1060 with
   * maxScrollY 1000 and distance 100 counts as overscroll.
   */
  private void scrollToOffset(int newOffset, boolean checkRange) {
    int oldOverScrollY = getScrollY();
    final int newOverScrollY = Math.max(minOverScrollY, Math.min(newOffset, maxOverScrollY));
    boolean overscrolled = false;
    if (newOverScrollY > maxScrollY || newOverScrollY < 0) {
      overscrolled = true;
    }
    if (hardwareLayers || (!overscrolled)) {
      scrollTo(0, newOverScrollY);

      if (checkRange && !overscrolled) {
        int childCount = getChildCount();
        if (childCount != 0) {
          // The viewport is measured at the offset clamped to the normal range, so overscroll
          // never recycles rows that will spring back into view.
          int scrollY = Math.max(0, Math.min(maxScrollY, getScrollY()));
          Rect parentRect = new Rect(0, scrollY, getWidth(), scrollY + getHeight());
          for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.getHitRect(touchRect);
            if (!Rect.intersects(parentRect, touchRect) &&
                lp.viewCategory != LayoutParams.VIEWCATEGORY_DRAGVIEW) {
              recycleItemView(child);
            }
          }
        }
      }

      relayoutChildren();

      if (dragging && !overscrolled) {
        LayoutParams lp = (LayoutParams) dragImageView.getLayoutParams();
        lp.matrix.getValues(tmpMatrixValues);
        int prevTop = (int) tmpMatrixValues[Matrix.MTRANS_Y];
        // The drag image's translation grows by the scroll delta, so it stays under the finger
        // while the content moves.
        int top = prevTop + newOverScrollY - oldOverScrollY;
        updateDragPosition(top);
      }

      // This also runs at exactly 0 or maxScrollY, which resets the row shifts left from an
      // earlier overscroll.
      if (hardwareLayers && (overscrolled || newOverScrollY == 0 || newOverScrollY == maxScrollY)) {
        if (!dragging) {
          applyOverScroll(newOverScrollY);
        }
      }
    } else {
      if (newOverScrollY >= maxScrollY) {
        scrollTo(0, maxScrollY);
      } else if (newOverScrollY <= 0) {
        scrollTo(0, 0);
      }
      relayoutChildren();
    }
  }

  /**
   * Non-items are removed outright. Items are dropped from the index, have their motion cancelled,
   * and are detached and scrapped for reuse. When none remain, the visible range is derived from
   * the scroll offset with last = first - 1, so the next fill starts at the right slot.
   */
  private void recycleItemView(View aView)
  {
    if (aView == null) {
      return;
    }
    LayoutParams layoutParams = (LayoutParams) aView.getLayoutParams();
    if (layoutParams.viewCategory != LayoutParams.VIEWCATEGORY_ITEM) {
      removeViewInLayout(aView);
    } else {
      viewsByPosition.remove(layoutParams.position);
      if (viewsByPosition.size() > 0) {
        firstVisiblePosition = (Integer) viewsByPosition.firstKey();
        lastVisiblePosition = (Integer) viewsByPosition.lastKey();
      } else {
        firstVisiblePosition = Math.max(0, getScrollY() - headerVisibleHeight) / itemSpacing;
        lastVisiblePosition = firstVisiblePosition - 1;
      }
      if (layoutParams.motionPlayer != null) {
        layoutParams.motionPlayer.cancel();
      }
      detachViewFromParent(aView);
      recycleBin.addScrapView(aView);
    }
  }

  /**
   * The argument is the drag image's wanted y offset from its layout y. The offset is clamped, the
   * slot under the image is worked out, neighbours are swapped into the gap, and auto-scroll
   * starts or stops depending on how near an edge the image is.
   */
  private void updateDragPosition(int dragPoistion) {
    if (!dragging) {
      return;
    }

    if (dragImageView != null) {
      LayoutParams lp = (LayoutParams) dragImageView.getLayoutParams();

      int newY = lp.y + dragPoistion;
      int maxY = getScrollY() + getHeight();

      // drag view 가 이동할 수 있는 영역 지정.
      int minY = getScrollY() + (int) (0.5F * itemSpacing);
      maxY -= (int) (0.5F * itemSpacing);
      if (maxDragPosition >= 0) {
        maxY = Math.min(maxY, headerVisibleHeight + (maxDragPosition * itemSpacing) +
            (int) (0.5F * itemSpacing));
      }

      if (newY < minY) {
        lp.matrix.setTranslate(0, minY - lp.y);
      } else if (newY <= maxY) {
        lp.matrix.setTranslate(0, dragPoistion);
      } else {
        lp.matrix.setTranslate(0, maxY - lp.y);
      }

      lp = (LayoutParams) dragImageView.getLayoutParams();
      lp.matrix.getValues(tmpMatrixValues);
      // The slot is the image top rounded to the nearest spacing step: with spacing 100 and no
      // header, a top at 260 gives (260 + 50) / 100 = 3.
      final float dragTop = (int) (lp.y + tmpMatrixValues[Matrix.MTRANS_Y]) - headerVisibleHeight;
      final int targetPosition =
          (int) ((dragTop + itemSpacing * 0.5F) / itemSpacing);

      if (targetPosition < adapter.getCount() &&
          targetPosition >= 0 &&
          (targetPosition <= maxDragPosition || maxDragPosition == -1)) {
        int oldPosition = dropPosition;
        boolean moved = false;
        // Moving up from slot 5 to 3 shifts the views at 4 then 3 down one slot each; moving down
        // shifts each passed view up one slot.
        if (oldPosition > targetPosition) {
          for (int i = oldPosition - 1; i >= targetPosition; i--) {
            moved = swapPositions(i, i + 1);
          }
        } else if (oldPosition < targetPosition) {
          for (int i = oldPosition + 1; i <= targetPosition; i++) {
            moved = swapPositions(i, i - 1);
          }
        }

        if (moved) {
          dropPosition = targetPosition;
        }
      }

      final int scrollY = getScrollY();
      lp = (LayoutParams) dragImageView.getLayoutParams();
      lp.matrix.getValues(tmpMatrixValues);
      final int dragTopY = (int) (lp.y + tmpMatrixValues[Matrix.MTRANS_Y]);
      final int minViewY = scrollY + itemSpacing;
      int maxViewY = scrollY + getHeight();

      int lastItemY = maxViewY - itemSpacing;
      int footerY = headerVisibleHeight + (itemSpacing * (maxDragPosition + 1)) +
              (int)(0.5F * itemSpacing);
      // 아래로 auto scroll 은 maxDragPosition 이 없거나 그 경계가 화면 밖에 있을 때만 허용.
      boolean footerOutOfBounds = maxDragPosition < 0 || footerY <= getScrollY() ||
          footerY >= getScrollY() + getHeight();
      Runnable action = null;
      // Auto-scroll up when the image top is within one spacing of the viewport top, while the
      // content can still scroll up.
      if (dragTopY < minViewY && (dragTopY > 0) && (scrollY > 0)) {
        action = scrollUpRunnable;
      } else if (footerOutOfBounds && dragTopY > lastItemY &&
          dragTopY < maxScrollY + getHeight() && scrollY < maxScrollY) {
        action = scrollDownRunnable;
      }

      if (action != null) {
        // Reposting replaces any pending tick; each tick scrolls and calls back here, which keeps
        // the loop going until neither condition holds.
        removeCallbacks(action);
        postDelayed(action, 10);
      } else {
        removeCallbacks(scrollUpRunnable);
        removeCallbacks(scrollDownRunnable);
      }
    }
  }

  ////////////////////////////////////////////////////////////////////
  /// begin of core functions
  ////////////////////////////////////////////////////////////////////
  public void select(final int position, int speedInMillis) {
    CheckEditableAdapter adapter = this.adapter;
    if (adapter == null) {
      return;
    }
    if (position < 0 || position >= adapter.getCount()) {
      return;
    }

    int itemCount = getChildCount();
    int scrollY = getScrollY();

    // Children are ordered by position, so the child index is the position minus the first visible
    // slot, plus one when the header holds index 0.
    int itemIndex = position - this.firstVisiblePosition;
    if (isHeaderAtTop()) {
      itemIndex++;
    }

    // 선택된 item 위쪽은 화면 위로, 아래쪽은 화면 아래로 이동. An item off the screen has no
    // child, so only the children on the screen move.
    for (int i = 0; i < Math.min(itemIndex, itemCount); i++) {
      View child = getChildAt(i);
      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      lp.startMatrix.set(lp.matrix);
      // A child at y 300 and 400 px tall with scrollY 200 gets -500, which brings its bottom to
      // the viewport top.
      lp.endMatrix.setTranslate(0, -(lp.y - scrollY + child.getHeight()));
    }
    int parentHeight = getHeight();
    for (int i = Math.max(itemIndex + 1, 0); i < itemCount; i++) {
      View child = getChildAt(i);
      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      lp.startMatrix.set(lp.matrix);
      // With an 800 px view, a child at y 900 and scrollY 200 gets 100, which puts its top at the
      // viewport bottom.
      lp.endMatrix.setTranslate(0, parentHeight - (lp.y - scrollY));
    }
    View child = getChildAt(itemIndex);
    if (child != null) {
      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      lp.startMatrix.set(lp.matrix);
      lp.endMatrix.setTranslate(0, selectedItemTop - (lp.y - scrollY));
    }

    if (speedInMillis > 0 && adapter.shouldPlaySelectMotion(position)) {
      if (selectMotionPlayer != null && selectMotionPlayer.isRunning()) {
        selectMotionPlayer.cancel();
      }
      selectMotionPlayer = new MotionPlayer();
      ArrangeItemMotion arrangeMotion =
          new ArrangeItemMotion(this, speedInMillis);
      arrangeMotion.setViewToInvalidate(this);
      selectMotionPlayer.addMotion(arrangeMotion);
      selectMotionPlayer.start();
      selectMotionPlayer.setMotionListener(
          new SimpleMotionPlayerListener() {
            @Override
            public void onStop(MotionPlayer player)
            {
              if (motionListener != null) {
                motionListener.onSelectCompleted(position);
              }
            }
          });
    } else if (motionListener != null) {
      motionListener.onSelectCompleted(position);
    }
    // Set even when nothing animates, so touches stay disabled after a select until
    // handleAdapterChange runs.
    selectAnimating = true;
  }

  public void setHeaderViewVisibleHeight(int headerVisibleHeight)
  {
    this.headerVisibleHeight = headerVisibleHeight;
  }

  /**
   * Takes effect for positions laid out afterwards.
   */
  public void setItemsVisibleHeight(int itemVisibleHeight)
  {
    this.itemSpacing = itemVisibleHeight;
  }

  public void setDeleteButton(int viewI, int x, int y)
  {
    deleteButtonId = viewI;
    deleteButtonX = x;
    deleteButtonY = y;
  }

  public void setEditButton(int viewI, int x, int y)
  {
    editButtonId = viewI;
    editButtonX = x;
    editButtonY = y;
  }

  public void setDeleteConfirmButton(int viewI, int x, int y)
  {
    deleteConfirmId = viewI;
    deleteConfirmX = x;
    deleteConfirmY = y;
  }

  public void setSelectedItemTop(final int itemTop)
  {
    this.selectedItemTop = itemTop;
  }

  /**
   * Moves the view shown at slot source into slot target. Its params, the slot index and
   * positionMap are updated, it is laid out at the new slot, and it animates from where it was
   * drawn. It returns false when no view occupies source, for example when it is off screen.
   */
  private boolean swapPositions(int source, int target) {
    boolean swapped = false;

    View targetView = (View) viewsByPosition.get(source);
    if (targetView != null) {
      LayoutParams lp = (LayoutParams) targetView.getLayoutParams();

      MotionPlayer currentPlayer = lp.motionPlayer;
      int index = -1;

      // index records which step of a running swap animation was active; 0 means the view was
      // still in its first step.
      if (currentPlayer != null && currentPlayer.isRunning()) {
        index = currentPlayer.getCurrentMotionIndex();
        currentPlayer.cancel();
      }

      MotionPlayer mp = new MotionPlayer();
      lp.motionPlayer = mp;
      lp.matrix.getValues(tmpMatrixValues);
      lp.position = target;
      viewsByPosition.remove(target);
      viewsByPosition.put(lp.position, targetView);

      // Exchanging the adapter indexes keeps positionMap pointing at the data each slot now shows:
      // {2:2, 3:3} after swapPositions(3, 2) becomes {2:3, 3:2}.
      int sourceId = positionMap.get(source);
      int targetId = positionMap.get(target);
      positionMap.put(source, targetId);
      positionMap.put(target, sourceId);

      layoutItem(targetView);

      // After relayout at target, a start of ±itemSpacing plus the previous translation keeps the
      // view where it was drawn: + when moving up a slot, - when moving down.
      float translatingStart = itemSpacing;
      float translatingEnd = itemSpacing;
      if (source > target) {
        translatingStart += tmpMatrixValues[Matrix.MTRANS_Y];
        translatingEnd *= 2;
      } else {
        translatingStart = -translatingStart +
            tmpMatrixValues[Matrix.MTRANS_Y];
      }

      // An interrupted first step, with no swap pending, restarts as one 200 ms slide into the new
      // slot.
      if (index == 0 && !swapPending) {
        mp.addMotion(new VerticalMoveMotion(
            targetView, 200, translatingStart, 0, decelerateInterpolator));
        swapPending = true;
      } else {
        // Otherwise the view keeps its old position during the accelerating first step; its end
        // action hands positions to the drag image and this view and re-sorts drawing order before
        // the decelerating settle.
        swapPending = false;
        lp.position = source;
        final int from = source;
        final int to = target;
        final LayoutParams layoutParams = lp;
        mp.addMotion(new VerticalMoveMotion(
            targetView, 200, translatingStart, translatingEnd,
            accelerateInterpolator, new Runnable() {
          @Override
          public void run() {
            LayoutParams lp =
                (LayoutParams) dragImageView.getLayoutParams();
            lp.position = from;
            layoutParams.position = to;
            sortChildren();
          }
        }
        )
        );
        mp.addMotion(new VerticalMoveMotion(
            targetView, 200, translatingEnd, 0, decelerateInterpolator));
      }
      mp.start();
      swapped = true;
    }

    return swapped;
  }

  /**
   * Spreads an overscroll offset across the rows so they fan out instead of moving as one block; j
   * counts the rows on screen, plus the header and footer when shown. At the top, rows further
   * down shift less; at the bottom, rows further up shift less. The bottom shift is stored in
   * overScrollY and added to any attach-motion offset.
   */
  private void applyOverScroll(int amount) {
    int count = getChildCount();
    int visibleItemCount = lastVisiblePosition - firstVisiblePosition;
    int j;
    if (isHeaderShowing()) {
      j = visibleItemCount + 1 + 1;
    } else {
      j = visibleItemCount + 1;
    }
    if (isFooterShowing()) {
      j++;
    }

    if (amount <= 0) {
      // amount -60 with j 6 gives d -10; the first visible item (diff 1) gets -60 + 20 = -40, and
      // the header (diff 0) gets -50.
      final float d = (float) amount / j;
      for (int i3 = 0; i3 < count; i3++) {
        View child = getChildAt(i3);
        if (child != null) {
          LayoutParams lp = (LayoutParams) child.getLayoutParams();
          if (lp != null) {
            int diff = lp.position - (firstVisiblePosition - 1);
            float dy = amount - (diff + 1) * d;
            lp.matrix.getValues(tmpMatrixValues);
            lp.matrix.setTranslate(tmpMatrixValues[Matrix.MTRANS_X], dy);
          }
        }
      }
    } else {
      // maxScrollY 500 and amount 560 give 60 over; with j 6 the step is 10, so the first visible
      // row gets 60 - 60 = 0 and the row five below gets 60 - 10 = 50.
      final float overAmount = amount - maxScrollY;
      final float d = overAmount / j;
      for (int i3 = 0; i3 < count; i3++) {
        View child = getChildAt(i3);
        if (child != null) {
          LayoutParams lp = (LayoutParams) child.getLayoutParams();
          if (lp != null) {
            float dy;
            dy = overAmount - ((j - (lp.position - firstVisiblePosition)) * d);
            lp.overScrollY = dy;
            dy += lp.attachedMotionDy;
            lp.matrix.getValues(tmpMatrixValues);
            lp.matrix.setTranslate(tmpMatrixValues[Matrix.MTRANS_X], dy);
          }
        }
      }
    }
  }

  ////////////////////////////////////////////////////////////////////
  /// Some Setter methods
  ////////////////////////////////////////////////////////////////////
  public void setHeaderView(View headerView)
  {
    // Stored only; it appears at the next layout that follows a data change and where the adapter
    // asks for it.
    this.headerView = headerView;
  }

  public void setFooterView(View footerView)
  {
    this.footerView = footerView;
    if (footerView != null) {
        // The footer is measured at once at the list's current size, so footerHeight is ready for
        // computeMaxScrollY and layoutItem.
        measureChild(this.footerView);
        this.footerHeight = this.footerView.getMeasuredHeight();
    }
  }

  public void enableAttachMotion(boolean b) {
    attachMotionEnabled = b;
  }

  /**
   * Pass -1 to remove the limit.
   */
  public void setMaxDragPosition(int position) {
    maxDragPosition = position;
  }

  /**
   * Used at the next onLayout after a data change.
   */
  public void setOverScrollFactor(float overScrollFactor) {
    this.overScrollFactor = overScrollFactor;
  }

  /**
   * Called from onLayout after maxScrollY is known, so the lower bound is relative to it.
   */
  private void setOverScrollDistance(int overScrollDistance) {
    this.overScrollDistance = overScrollDistance;
    this.minOverScrollY = -overScrollDistance;
    this.maxOverScrollY = maxScrollY + overScrollDistance;
  }

  public void setBottomOverScrollOffset(int bottomOverScrollOffset) {
    this.bottomOverScrollOffset = bottomOverScrollOffset;
  }

  public void setOnDragEventListener(OnDragEventListener dragListener) {
    this.dragListener = dragListener;
  }

  public void setMotionListener(MotionListener motionListener) {
    this.motionListener = motionListener;
  }

  public void setScrollingCacheEnable(boolean isCacheEnable) {
    scrollingCacheEnabled = isCacheEnable;
  }

  public void setEditMode(boolean editMode) {
    // Ignored during a drag so the dragged item's buttons stay consistent.
    if (dragging) {
      return;
    }
    this.editMode = editMode;
    // Only attached items are updated here, with fades; items attached later get their buttons in
    // obtainItemView.
    int itemCount = getChildCount();
    if (editMode) {
      for (int i = itemCount - 1; i >= 0; i--) {
        View child = getChildAt(i);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp.viewCategory == LayoutParams.VIEWCATEGORY_ITEM) {
          updateItemButtons((ItemsLayout) child, true);
        }
      }
    } else {
      for (int i = itemCount - 1; i >= 0; i--) {
        View child = getChildAt(i);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp.viewCategory == LayoutParams.VIEWCATEGORY_ITEM) {
          resetItemViews((ItemsLayout) child, true);
        }
      }
      deletingPosition = -1;
    }
  }

  public void setOnScrollListener(OnScrollListener scrollListener) {
    if (scrollListener != this.scrollListener) {
      this.scrollListener = scrollListener;
    }
  }

  public void setSelection(int position) {
    // Scrolls so the item's top meets the viewport top, as far as maxScrollY allows, then rebuilds
    // the children there; spacing 100 with header height 50 scrolls position 4 to 450.
    if (adapter != null && position <= adapter.getCount() - 1) {
      int offset = 0;
      if (hasHeader && headerView != null) {
        offset += headerVisibleHeight;
      }
      offset += position * itemSpacing;
      offset = Math.min(maxScrollY, offset);
      scrollTo(getScrollX(), offset);
      repopulate(false);
    }
  }

  /**
   * Slides the item at a slot left by its own width over 300 ms while an arrangement motion moves
   * the later children up one spacing. If the offset would end up past the shortened range, the
   * list also scrolls back by the difference, and one more view is attached above or below to fill
   * the space that opens.
   */
  public void startDeleteMotion(int position) {
    View selectedView = (View) viewsByPosition.get(position);
    if (selectedView == null) {
      return;
    }
    deletingView = selectedView;
    LayoutParams deleteParams = (LayoutParams) selectedView.getLayoutParams();
    MotionPlayer currentPlayer = deleteParams.motionPlayer;
    if (currentPlayer != null && currentPlayer.isRunning()) {
      currentPlayer.cancel();
    }
    final MotionPlayer deletePlayer = new MotionPlayer();
    deleteParams.motionPlayer = deletePlayer;
    deleteParams.startMatrix.set(deleteParams.matrix);
    deleteParams.endMatrix.setTranslate(
        -deletingView.getMeasuredWidth(), 0);
    deletePlayer.addMotion(new MoveMotion(selectedView, 300, 0));
    deletePlayer.start();

    final int count = adapter.getCount();
    final int parentHeight = getHeight();
    final int scrollYPosition = getScrollY();
    // Spacing 100, ten items, no header or footer and an 800 px view give max 100; scrollY 250
    // then gives base 250 and delta -150.
    int max = itemSpacing * (count - 1) + footerHeight + headerVisibleHeight - parentHeight;
    boolean firstVisibleItem = true;
    if ((scrollYPosition > max) && (max >= 0)) { // 삭제 후 scroll 범위를 넘는 경우 위로 scroll
      deleteScrollBase = scrollYPosition;
      deleteScrollDelta = -(scrollYPosition - max);

      final int nextScrollYPosition = scrollYPosition + deleteScrollDelta;
      View firstVisibleView = getChildAt(0);
      int firstVisibleItemTop = -1;
      if (firstVisibleView != null) {
        firstVisibleItemTop =
            ((LayoutParams) firstVisibleView.getLayoutParams()).y;
      }
      // If the first child's top will drop into view once scrolled, the row above it (the header
      // when at slot 0) is attached now.
      if (firstVisibleItemTop != -1 && firstVisibleItemTop > nextScrollYPosition) {
        if (firstVisiblePosition == 0) {
          attachHeader();
        } else {
          obtainItemView(firstVisiblePosition - 1, false);
        }
      }
    } else {
      deleteScrollBase = -1;
      deleteScrollDelta = 0;

      // Otherwise the row below, or the footer after the last item, is attached to move up into
      // the gap.
      if (lastVisiblePosition + 1 == count) {
        attachFooter();
      } else {
        obtainItemView(lastVisiblePosition + 1, true);
      }
    }

    // 삭제되는 item 아래쪽의 item 들만 한 칸 위로 이동.
    for (int i = getChildCount() - 1; i >= 0; i--) {
      // Walking from the last child, the flag stays true until deletingView is met, so only
      // children after it get a one-spacing shift; it and the earlier children get identity
      // endpoints and do not move.
      View child = getChildAt(i);
      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      if (child == deletingView) {
        firstVisibleItem = false;
      }
      if (firstVisibleItem) {
        lp.startMatrix.set(lp.matrix);
        lp.endMatrix.setTranslate(0, -itemSpacing);
      } else {
        lp.startMatrix.reset();
        lp.endMatrix.reset();
      }
    }

    // When this motion ends, ArrangeItemMotion reports onDeleteCompleted and clears the delete
    // scroll state.
    if (selectMotionPlayer != null && selectMotionPlayer.isRunning()) {
      selectMotionPlayer.cancel();
    }
    selectMotionPlayer = new MotionPlayer();
    ArrangeItemMotion arrangeMotion =
        new ArrangeItemMotion(this, 300);
    arrangeMotion.setViewToInvalidate(this);
    selectMotionPlayer.addMotion(arrangeMotion);
    selectMotionPlayer.start();
  }

  /**
   * Has effect only for the slot whose confirmation is open; the confirm button fades out and the
   * delete button fades back in.
   */
  public void cancelDeleteRequest(int position) {
    if ((deletingPosition != -1) &&
        (deletingPosition == position)) {
      ItemsLayout layout =
          (ItemsLayout) viewsByPosition.get(deletingPosition);
      if (layout != null) {
        removeItemView(layout, findItemViewByCategory(
            layout, 3), true);
        showDeleteButton(layout, true);
      }
      deletingPosition = -1;
    }
  }

  public void setOnDeleteButtonClickListener(OnDeleteButtonClickListener deleteButtonClickListener) {
    this.deleteButtonClickListener = deleteButtonClickListener;
  }

  // enter animation
  private Runnable pendingEnterMotion;

  public void playEnterMotion() {
    if (hardwareLayers) {
      // With data already laid out, startEnterMotion runs right away and animates only children
      // whose matrices are not identity; otherwise dispatchDraw sets the off-screen start on the
      // next frame.
      if (adapter != null && !dataChanged) {
        startEnterMotion();
        return;
      }
      pendingEnterAnimation = true;
    }
  }

  /**
   * Adds a view to a wrapper with the given category and measures and places it there immediately.
   * MATCH_PARENT uses this list's size, WRAP_CONTENT is unbounded, any other value is exact, and
   * the view goes at the x and y in its params.
   */
  private void addItemView(ItemsLayout aItemLayout, View aView, int aViewCategory) {
      ItemsLayout.LayoutParams layoutParams = (ItemsLayout.LayoutParams) aView.getLayoutParams();
      // A view without params gets full width and its own height.
      if (layoutParams == null) {
          layoutParams = new ItemsLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      layoutParams.category = aViewCategory;
      // 항상 맨 뒤에 추가
      aItemLayout.addViewInLayout(aView, -1, layoutParams);

      int width = View.MeasureSpec.UNSPECIFIED;
      int widthSize = 0;
      int height = View.MeasureSpec.UNSPECIFIED;
      int heightSize = 0;

      widthSize = layoutParams.width;
      if (widthSize == LayoutParams.MATCH_PARENT) {
          widthSize = getWidth();
          width = View.MeasureSpec.EXACTLY;
      } else if (widthSize == LayoutParams.WRAP_CONTENT) {
          widthSize = 0;
          width = View.MeasureSpec.UNSPECIFIED;
      } else {
          width = View.MeasureSpec.EXACTLY;
      }

      heightSize = layoutParams.height;
      if (heightSize == LayoutParams.MATCH_PARENT) {
          heightSize = getHeight();
          height = View.MeasureSpec.EXACTLY;
      } else if (heightSize == LayoutParams.WRAP_CONTENT) {
          heightSize = 0;
          height = View.MeasureSpec.UNSPECIFIED;
      } else {
          height = View.MeasureSpec.EXACTLY;
      }

      aView.measure(View.MeasureSpec.makeMeasureSpec(widthSize, width),
          View.MeasureSpec.makeMeasureSpec(heightSize, height));

      // set layout for child view
      int left = layoutParams.x;
      int top = layoutParams.y;
      aView.layout(left, top, left + aView.getMeasuredWidth(), top + aView.getMeasuredHeight());
  }
}
