/*
 * Lays out sections as a vertical scroll of a header, a grid of equal-size items in fixed columns,
 * and a footer, and animates item deletes and moves. prepareLayout must run first. It resolves the
 * column count and item width and fills headerTops, itemTops and footerTops, which placement,
 * measuring, visibility checks, content height and both motion builders read. Scrolling is
 * vertical only and clamped to the content plus the overscroll distances, with a timed bounce back
 * from either edge. Motion builders store each moving view's start translation in transformMatrix
 * and its end in inverseMatrix, and the inner motion classes interpolate between them.
 */
package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class MotionVerticalGridView extends MotionAdapterView {
  /**
   * Passed to setColumnCount to ask for the default; prepareLayout turns it into
   * DEFAULT_COLUMN_COUNT.
   */
  public static final int AUTO_FIT = -1;
  public static final int DEFAULT_COLUMN_COUNT = 3;
  public static final int DEFAULT_OVERSCROLL_DISTANCE = 200;
  /**
   * Bounce durations in milliseconds. A bounce over the full overscroll distance takes the
   * maximum; shorter ones scale down but never drop below the minimum.
   */
  public static final int MAX_BOUNCEEFFECT_DURATION = 750;
  public static final int MIN_BOUNCEEFFECT_DURATION = 350;

  /**
   * Per-section y offsets in content coordinates, rebuilt by prepareLayout and cleared by onReset.
   * An itemTops entry is the header's bottom edge, so the first item row starts one lineSpacing
   * below it.
   */
  private SparseIntArray headerTops;
  private SparseIntArray itemTops;
  private SparseIntArray footerTops;

  /**
   * columnCount is the requested value and may be AUTO_FIT; columns is the resolved count that
   * every position-to-slot calculation uses.
   */
  private int columnCount;
  private int columns;
  private int itemWidth;
  private int interItemSpacing;
  private int leftSpacing;
  private int rightSpacing;
  private int lineSpacing;
  /**
   * When true, headers and footers span the full view width at x 0 instead of being inset by the
   * left and right spacing.
   */
  private boolean headerAndFooterIgnoreSpacing;

  /**
   * How far the scroll may pass the top and bottom edges; 0 disables the bounce at that edge.
   */
  private int overscrollTop;
  private int overscrollBottom;

  public MotionVerticalGridView(Context context) {
    super(context);
  }

  public MotionVerticalGridView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MotionVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new LayoutParams(p);
  }

  /**
   * Content ends at the last footer's bottom; the lineSpacing that prepareLayout adds after every
   * section is not counted for the last one.
   */
  @Override
  protected int calcContentHeight() {
    int sc = sectionCount;

    if (sc <= 0) return 0;

    SparseIntArray fht = sectionFooterViewHeightArray;
    int fhf = sectionFooterViewFixedHeight;
    SparseIntArray ft = footerTops;

    // A negative fixed footer height means the per-section height from sectionFooterViewHeightArray is
    // used.
    return contentHeight = (fhf < 0 ? fht.get(sc - 1) : fhf) + ft.get(sc - 1);
  }

  @Override
  protected int calcContentWidth() {
    // Content width equals the view width, so there is no horizontal scroll range.
    return contentWidth = getWidth();
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    if (p == null) return false;
    return p instanceof LayoutParams;
  }

  /**
   * Builds the delete animation. Only deletions with a visible view take part. Each visible
   * survivor after one slides back by shift slots, where shift counts the deleted items before it
   * in its section. With 3 columns, deleting positions 2 and 4 moves position 3 to slot 2 (row 0,
   * col 2) and position 5 to slot 3 (row 1, col 0).
   */
  @Override
  protected DeleteMotion createDeleteMotion(ArrayList items, long duration) {
    ArrayList moveItems = new ArrayList();
    TreeMap vv = visibleViews;
    SparseIntArray iht = sectionItemHeightArray;
    int ivfh = itemViewFixedHeight;
    int shift = 1;
    ArrayList deleteItems = new ArrayList();

    for (Object deleteItem : items) {
      MotionAdapter.IndexPath item = (MotionAdapter.IndexPath) deleteItem;

      if (vv.containsKey(item)) {
        deleteItems.add(item);
      }
    }

    // With no visible deletions there is nothing to animate, so null is returned.
    if (deleteItems.size() == 0) return null;

    // The walk starts after the first visible deletion because views before it keep their slots;
    // visibleViews is a TreeMap, so higherKey gives index-path order.
    MotionAdapter.IndexPath prev = (MotionAdapter.IndexPath) deleteItems.get(0);
    MotionAdapter.IndexPath cur = (MotionAdapter.IndexPath) vv.higherKey(prev);

    while (cur != null) {
      if (deleteItems.contains(cur)) {
        // Positions are section-relative, so a deletion in a later section restarts the count at
        // 1.
        shift = cur.section > prev.section ? 1 : shift + 1;
        prev = cur;
      } else {
        // Survivors in a section after the latest deletion seen keep their slots and are skipped.
        if (cur.section > prev.section) {
          cur = (MotionAdapter.IndexPath) vv.higherKey(cur);
          continue;
        }

        LayoutParams ip = (LayoutParams) ((View) vv.get(cur)).getLayoutParams();
        int st = itemTops.get(ip.section);
        int ih = ivfh < 0 ? iht.get(ip.section) : ivfh;

        // set source
        ip.transformMatrix.set(ip.matrix);

        // set target
        ip.inverseMatrix.reset();
        // The target slot uses the same formula as placeView, and the translation is taken
        // relative to the view's laid-out ip.x and ip.y.
        int position = ip.position - shift;
        int x = leftSpacing + (position % columns) * (itemWidth + interItemSpacing);
        int y = st + (position / columns) * ih + ((position / columns) + 1) * lineSpacing;

        ip.inverseMatrix.setTranslate(x - ip.x, y - ip.y);
        moveItems.add(cur);
      }

      cur = (MotionAdapter.IndexPath) vv.higherKey(cur);
    }

    // When the number of requested deletions equals the number of visible views, no motion is
    // built.
    if (items.size() == vv.size()) return null;

    GridViewDeleteMotion motion = new GridViewDeleteMotion(deleteItems, moveItems, duration);

    motion.setViewToInvalidate(this);

    return motion;
  }

  /**
   * Builds the animation for moving one item from one position to another. The moved view, if
   * visible, gets a translation to the destination slot. Visible items between the two positions
   * shift one slot to fill the gap: back one when moving down, forward one when moving up.
   */
  @Override
  protected MoveMotion createMoveMotion(MotionAdapter.IndexPath from, MotionAdapter.IndexPath to, long duration) {
    ArrayList motionItems = new ArrayList();
    TreeMap vv = visibleViews;
    SparseIntArray iht = sectionItemHeightArray;
    int ivfh = itemViewFixedHeight;
    boolean movingDown = to.position > from.position;
    View view = (View) vv.get(from);
    boolean hasView = view != null;

    // set from motion
    if (hasView) {
      LayoutParams ip = (LayoutParams) view.getLayoutParams();

      // The moved view's source is reset, and GridViewMoveMotion applies its target translation
      // directly.
      ip.transformMatrix.reset();
      ip.inverseMatrix.reset();

      // The destination slot is computed with from.section's item top, so the move is taken to
      // stay inside that section.
      int st = itemTops.get(from.section);
      int ih = ivfh < 0 ? iht.get(from.section) : ivfh;
      int x = leftSpacing + (to.position % columns) * (itemWidth + interItemSpacing);
      int y = st + (to.position / columns) * ih + ((to.position / columns) + 1) * lineSpacing;

      ip.inverseMatrix.setTranslate(x - ip.x, y - ip.y);
    }

    // create target view motions.
    MotionAdapter.IndexPath ip = (MotionAdapter.IndexPath) (hasView ?
      (movingDown ? vv.higherKey(from) : vv.lowerKey(from)) :
      (movingDown ? vv.firstKey() : vv.lastKey()));
    boolean from1to2 = movingDown;

    // If from has no visible view, the walk starts at the first visible key when moving down, or
    // at the last when moving up.
    if (from1to2) {
      while (ip != null && ip.section == from.section) {
        // The walk stops past the destination. Moving 1 to 4 shifts items 2, 3 and 4 into slots 1,
        // 2 and 3.
        if (ip.position > to.position) break;

        LayoutParams ivp = (LayoutParams) ((View) vv.get(ip)).getLayoutParams();
        int st = itemTops.get(ivp.section);
        int ih = ivfh < 0 ? iht.get(ivp.section) : ivfh;

        // set source
        ivp.transformMatrix.set(ivp.matrix);

        // set target
        ivp.inverseMatrix.reset();
        int x = leftSpacing + (((ivp.position - 1) % columns) * (itemWidth + interItemSpacing));
        int y = st + ((ivp.position - 1) / columns) * ih + (((ivp.position - 1) / columns) + 1) * lineSpacing;

        ivp.inverseMatrix.setTranslate(x - ivp.x, y - ivp.y);
        motionItems.add(ip);
        ip = (MotionAdapter.IndexPath) vv.higherKey(ip);
      }
    } else{
      while (ip != null && ip.section == from.section) {
        // Moving 5 to 2 shifts items 4, 3 and 2 into slots 5, 4 and 3.
        if (ip.position < to.position) break;

        LayoutParams ivp = (LayoutParams) ((View) vv.get(ip)).getLayoutParams();
        int st = itemTops.get(ivp.section);
        int ih = ivfh < 0 ? iht.get(ivp.section) : ivfh;

        // set source
        ivp.transformMatrix.set(ivp.matrix);

        // set target
        ivp.inverseMatrix.reset();
        int x = leftSpacing + (((ivp.position + 1) % columns) * (itemWidth + interItemSpacing));
        int y = st + ((ivp.position + 1) / columns) * ih + (((ivp.position + 1) / columns) + 1) * lineSpacing;

        ivp.inverseMatrix.setTranslate(x - ivp.x, y - ivp.y);
        motionItems.add(ip);
        ip = (MotionAdapter.IndexPath) vv.lowerKey(ip);
      }
    }

    // A null movePath tells the motion that only the neighbours animate.
    MoveMotion motion = new GridViewMoveMotion(hasView ? from : null, motionItems, duration);

    motion.setViewToInvalidate(this);

    return motion;
  }

  public int getHeaderViewTopInSection(int section) {
    return headerTops.get(section);
  }

  public int getItemViewTopInSection(int section) {
    return itemTops.get(section);
  }

  @Override
  protected int getMaxScrollX() {
    return 0;
  }

  @Override
  protected int getMaxScrollY() {
    // The same -1 appears in the bounce checks. Content 1500 tall in a 1000 view with
    // overscrollBottom 200 gives a maximum of 699.
    int yMax = contentHeight - getHeight() - 1;

    // When the content fits in the view, only the bottom overscroll distance can be scrolled.
    if (yMax < 0) return overscrollBottom;

    return yMax + overscrollBottom;
  }

  @Override
  protected int getMinScrollX() {
    return 0;
  }

  @Override
  protected int getMinScrollY() {
    return -overscrollTop;
  }

  /**
   * Items are measured at exactly itemWidth by the item height. Headers (category 3) and footers
   * (4) get their fixed height, or the per-section height when the fixed one is negative. Their
   * width is the full view or the inset width, used as an AT_MOST cap for WRAP_CONTENT. Other
   * categories are not measured.
   */
  @Override
  protected void measureViewInFillingList(View view) {
    LayoutParams vp = (LayoutParams) view.getLayoutParams();
    int type = vp.category;
    int w = getWidth();
    int h;
    int widthMeasureSpec;
    int heightMeasureSpec;

    if (type == 1) { // item view
      SparseIntArray iht = sectionItemHeightArray;

      w = itemWidth;
      h = itemViewFixedHeight;
      h = h < 0 ? iht.get(vp.section) : h;
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
    } else if (type == 3) { // section header view
      SparseIntArray sht = sectionHeaderViewHeightArray;
      int shf = sectionHeaderViewFixedHeight;
      int iw = headerAndFooterIgnoreSpacing ? getWidth() : w - leftSpacing - rightSpacing;

      h = shf < 0 ? sht.get(vp.section) : shf;
      widthMeasureSpec = vp.width == LayoutParams.WRAP_CONTENT ?
        MeasureSpec.makeMeasureSpec(iw, MeasureSpec.AT_MOST) :
        MeasureSpec.makeMeasureSpec(iw, MeasureSpec.EXACTLY);
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
    } else if (type == 4) { // section footer view
      SparseIntArray fht = sectionFooterViewHeightArray;
      int shf = sectionFooterViewFixedHeight;
      int iw = headerAndFooterIgnoreSpacing ? getWidth() : w - leftSpacing - rightSpacing;

      h = shf < 0 ? fht.get(vp.section) : shf;
      widthMeasureSpec = vp.width == LayoutParams.WRAP_CONTENT ?
        MeasureSpec.makeMeasureSpec(iw, MeasureSpec.AT_MOST) :
        MeasureSpec.makeMeasureSpec(iw, MeasureSpec.EXACTLY);
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
    } else {
      return;
    }

    view.measure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Advances the scroller and clamps its position to the scroll range; the position is applied
   * only while flinging. Reaching either bound force-finishes the scroller so a fling stops at the
   * overscroll limit. Returns true while the scroller produced a new offset.
   */
  @Override
  protected boolean onComputeScroll(Scroller scroller) {
    int state = getScrollState();

    if (!scroller.isFinished()) {
      int min = getMinScrollY();
      int max = getMaxScrollY();
      boolean result = scroller.computeScrollOffset();

      if (result) {
        int y = Math.max(min, Math.min(scroller.getCurrY(), max));

        // 2: flinging
        if (state == 2) {
          doScroll(0, y);
        }

        if (y >= max || y <= min) {
          scroller.forceFinished(true);
        }

        return true;
      }
    }

    return false;
  }

  @Override
  protected void onInit(Context context) {
    // AUTO_FIT resolves to three columns in prepareLayout.
    columnCount = AUTO_FIT;

    headerTops = new SparseIntArray();
    itemTops = new SparseIntArray();
    footerTops = new SparseIntArray();

    interItemSpacing = 0;
    leftSpacing = 0;
    rightSpacing = 0;
    lineSpacing = 0;

    headerAndFooterIgnoreSpacing = false;

    overscrollTop = DEFAULT_OVERSCROLL_DISTANCE;
    overscrollBottom = DEFAULT_OVERSCROLL_DISTANCE;
  }

  /**
   * yDest is the offset from y back to the nearest edge: -y above the top, or back to
   * max(contentHeight - height - 1, 0) below the bottom. Duration is distance over overscroll
   * distance times the maximum: y = -100 with overscrollTop 200 gives 375 ms, while y = -40 gives
   * 150, which is raised to 350.
   */
  @Override
  protected boolean onPerformBounceEffect() {
    int x = 0;
    int y = getScrollY();

    if (shouldPerformBounceEffect(x, y)) {
      int yDest;
      int yDuration;
      float yDistance;
      int yMax;
      int duration;
      int height;

      if (y < 0) {
        // A zero overscroll distance disables the bounce and would otherwise be a zero divisor in
        // the duration.
        if (overscrollTop <= 0) return false;

        yDest = 0 - y;
        yDistance = Math.abs(yDest);
        yMax = overscrollTop;
      } else {
        if (overscrollBottom <= 0) return false;

        height = getHeight();
        yDest = 0 - (y - Math.max(contentHeight - height - 1, 0));
        yDistance = Math.abs(yDest);
        yMax = overscrollBottom;
      }

      int xDest = 0;

      yDuration = (int) ((yDistance / yMax) * MAX_BOUNCEEFFECT_DURATION);
      duration = Math.max(yDuration, MIN_BOUNCEEFFECT_DURATION);
      doSmoothScroll(x, y, xDest, yDest, duration);

      return true;
    }

    return false;
  }

  @Override
  protected boolean onPerformDrag(int x, int y, int oldX, int oldY) {
    int min = getMinScrollY();
    int max = getMaxScrollY();
    int sy = getScrollY();
    // The drag delta is applied and clamped. Returning false when the clamped value equals the
    // current scroll tells the caller that nothing moved.
    int y2 = Math.max(min, Math.min(sy + (y - oldY), max));

    if (getScrollY() != y2) {
      doScroll(0, y2);
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected boolean onPerformFling(int vx, int vy) {
    // Horizontal velocity is ignored; only a vertical fling starts.
    if (vy != 0) {
      doFling(0, getScrollY(), 0, vy);
      return true;
    } else {
      return false;
    }
  }

  /**
   * The section argument is ignored and every section's offsets are cleared.
   */
  @Override
  protected void onReset(int section) {
    headerTops.clear();
    itemTops.clear();
    footerTops.clear();
  }

  /**
   * Stores the position in vp.x and vp.y. For items, column = position % columns and row =
   * position / columns, with one lineSpacing before each row. With leftSpacing 10, itemWidth 323,
   * interItemSpacing 5, item height 100 and lineSpacing 10, position 4 in 3 columns gives x = 10 +
   * 328 = 338 and y = item top + 100 + 20.
   */
  @Override
  protected void placeView(View view) {
    LayoutParams vp = (LayoutParams) view.getLayoutParams();
    int type = vp.category;
    int x;
    int y;

    if (type == 1) { // item view
      int st = itemTops.get(vp.section);
      SparseIntArray iht = sectionItemHeightArray;
      int ivfh = itemViewFixedHeight;
      int ih = ivfh < 0 ? iht.get(vp.section) : ivfh;

      x = leftSpacing + (vp.position % columns) * (itemWidth + interItemSpacing);
      y = st + (vp.position / columns) * ih + ((vp.position / columns) + 1) * lineSpacing;
    } else if (type == 3) { // section header view
      int st = headerTops.get(vp.section);

      x = leftSpacing;
      x = headerAndFooterIgnoreSpacing ? 0 : x;
      y = st;
    } else if (type == 4) { // section footer view
      int ft = footerTops.get(vp.section);

      x = leftSpacing;
      x = headerAndFooterIgnoreSpacing ? 0 : x;
      y = ft;
    } else {
      return;
    }

    vp.x = x;
    vp.y = y;
  }

  /**
   * itemWidth splits the width left after side spacing and gaps evenly and drops the remainder:
   * width 1000, spacing 10 + 10, gap 5 and 3 columns give 970 / 3 = 323. Each section stacks its
   * header, rows of item height plus lineSpacing, one extra lineSpacing and its footer, followed
   * by a lineSpacing gap before the next section.
   */
  @Override
  protected void prepareLayout(boolean changed, int l, int t, int r, int b) {
    int leftAndRightSpacing = leftSpacing + rightSpacing;

    columns = columnCount == AUTO_FIT ? DEFAULT_COLUMN_COUNT : columnCount;
    itemWidth = (getWidth() - leftAndRightSpacing - (interItemSpacing * (columns - 1))) / columns;

    int sc = sectionCount;
    SparseIntArray ic = sectionItemCountArray;
    SparseIntArray ht = headerTops;
    SparseIntArray it = itemTops;
    SparseIntArray ft = footerTops;
    SparseIntArray iht = sectionItemHeightArray;
    int ivfh = itemViewFixedHeight;
    SparseIntArray sht = sectionHeaderViewHeightArray;
    int shf = sectionHeaderViewFixedHeight;
    SparseIntArray fht = sectionFooterViewHeightArray;
    int sff = sectionFooterViewFixedHeight;
    int height = 0;
    int ls = lineSpacing;

    ht.clear();
    it.clear();
    ft.clear();

    for (int i = 0; i < sc; i++) {
      ht.put(i, height);

      int count = ic.get(i);

      if (count > 0) {
        // Ceiling division: 7 items in 3 columns make 3 rows.
        int rows = ((count - 1) / columns) + 1;
        int ih = ivfh < 0 ? iht.get(i) : ivfh;
        int hh = shf < 0 ? sht.get(i) : shf;
        int fh = sff < 0 ? fht.get(i) : sff;

        it.put(i, height + hh);
        // With a header of 50, items of 100, lineSpacing 10 and 3 rows, the item top is 50 and the
        // footer top is 50 + 330 + 10 = 390.
        ft.put(i, height + hh + rows * (ih + ls) + ls);
        height += hh + (rows * (ih + ls)) + ls + fh;
      } else {
        int hh = shf < 0 ? sht.get(i) : shf;
        int fh = sff < 0 ? fht.get(i) : sff;

        it.put(i, height + hh);
        ft.put(i, height + hh + ls);
        height += hh + ls + fh;
      }

      height += ls;
    }
  }

  @Override
  protected void removeInvisibleViews(int l, int t, int r, int b) {
    Rect parentRect = new Rect(l, t, r, b);
    Rect childRect = new Rect();

    // Iterates backward because detaching a child shifts the indices of later ones.
    for (int i = getChildCount() - 1; i >= 0; i--) {
      View child = getChildAt(i);

      child.getLayoutParams();
      child.getHitRect(childRect);

      // Children whose hit rect lies entirely outside the given bounds are discarded.
      if (!Rect.intersects(parentRect, childRect)) {
        detachAndDiscardView(child);
      }
    }
  }

  public void setColumnCount(int col) {
    columnCount = col;
  }

  public void setHeaderAndFooterIgnoreSpacing(boolean ignore) {
    headerAndFooterIgnoreSpacing = ignore;
  }

  public void setInterItemSpacing(int itemSpacing) {
    interItemSpacing = itemSpacing;
  }

  public void setLeftSpacing(int left) {
    leftSpacing = left;
  }

  public void setLineSpacing(int lineSpacing) {
    this.lineSpacing = lineSpacing;
  }

  public void setOverscrollDistance(int top, int bottom) {
    // Negative distances are clamped to 0, which disables the bounce at that edge.
    overscrollTop = Math.max(0, top);
    overscrollBottom = Math.max(0, bottom);
  }

  public void setRightSpacing(int right) {
    rightSpacing = right;
  }

  /**
   * A footer counts as visible when its top or bottom edge falls in [scrollY, scrollY + height); a
   * zero-height footer is never displayed.
   */
  @Override
  protected boolean shouldDisplayFooterView(int section) {
    if (section < 0) return false;

    int sy = getScrollY();
    int vh = getHeight();
    int visibleBounds = sy + vh;
    int ty = footerTops.get(section);
    int fh;

    if (sectionFooterViewFixedHeight < 0) {
      fh = sectionFooterViewHeightArray.get(section);
    } else {
      fh = sectionFooterViewFixedHeight;
    }

    if (fh > 0) {
      int ty2 = ty + fh;

      // case 1: view should lie inside screen partially or fully.
      if ((ty >= sy && ty < visibleBounds) || (ty2 >= sy && ty2 < visibleBounds)) {
        return true; // should display
      }
    }

    return false;
  }

  /**
   * Uses the same edge test as the footer check, against headerTops.
   */
  @Override
  protected boolean shouldDisplayHeaderView(int section) {
    if (section < 0) return false;

    int sy = getScrollY();
    int vh = getHeight();
    int visibleBounds = sy + vh;
    int ty;
    int th;

    ty = headerTops.get(section);

    if (sectionHeaderViewFixedHeight < 0) {
      th = sectionHeaderViewHeightArray.get(section);
    } else {
      th = sectionHeaderViewFixedHeight;
    }

    if (th > 0) {
      int ty2 = ty + th;

      // case 1: view should lie inside screen partially or fully.
      if ((ty >= sy && ty < visibleBounds) || (ty2 >= sy && ty2 < visibleBounds)) {
        return true; // should display
      }
    }

    return false;
  }

  @Override
  protected boolean shouldFillMoreItem(int section, int position) {
    // The row top uses the same formula as placeView, followed by the same edge test as the header
    // and footer checks.
    if (section < 0 || position < 0) return false;

    int sy = getScrollY();
    int vh = getHeight();
    int visibleBounds = sy + vh;
    int st = itemTops.get(section);
    SparseIntArray iht = sectionItemHeightArray;
    int ivfh = itemViewFixedHeight;
    int ls = lineSpacing;
    int ih = ivfh < 0 ? iht.get(section) : ivfh;
    int ty = st + (position / columns) * ih + ((position / columns + 1) * ls);
    int ty2 = ty + ih;

    // case 1: view should lie inside screen partially or fully.
    if ((ty >= sy && ty < visibleBounds) || (ty2 >= sy && ty2 < visibleBounds)) {
      return true; // should display
    }

    return false;
  }

  @Override
  protected boolean shouldPerformBounceEffect(int x, int y) {
    int height = getHeight();
    int yMax = contentHeight - height - 1;

    // When the content fits in the view, any offset other than 0 bounces back.
    if (yMax <= 0) {
      return y != 0;
    }

    if (y < 0) return true;
    if (y > yMax) return true;

    return false;
  }

  public static class LayoutParams extends MotionAdapterView.LayoutParams {
    public int column = AUTO_FIT;

    public LayoutParams(int width, int height) {
      super(width, height);
    }

    public LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);
    }

    public LayoutParams(ViewGroup.LayoutParams source) {
      super(source);
    }
  }

  /**
   * Deleted views shrink and fade while surviving views slide from their source translation to
   * their target.
   */
  private class GridViewDeleteMotion extends DeleteMotion {

    public GridViewDeleteMotion(ArrayList positions, ArrayList items, long duration) {
      super(positions, items, duration);
    }

    @Override
    public void onMakeAMotion(View view, float fraction) {
      ArrayList deletes = deletePaths;
      ArrayList moves = deleteViews;
      TreeMap vv = visibleViews;
      Iterator di = deletes.iterator();
      Iterator ui = moves.iterator();
      float[] src = new float[9];
      float[] dst = new float[9];

      // make delete motion
      while (di.hasNext()) {
        View deleteView = (View) vv.get((MotionAdapter.IndexPath) di.next());
        // Scale and alpha fall linearly together: fraction 0.25 gives 0.75.
        float alpha = 1 * (1 - fraction);

        deleteView.setScaleX(alpha);
        deleteView.setScaleY(alpha);
        deleteView.setAlpha(alpha);
      }

      // make move motion(translate only)
      while (ui.hasNext()) {
        MotionAdapter.IndexPath ip = (MotionAdapter.IndexPath) ui.next();
        LayoutParams up = (LayoutParams) ((View) vv.get(ip)).getLayoutParams();

        up.transformMatrix.getValues(src);
        up.inverseMatrix.getValues(dst);

        // Indices 2 and 5 of the 3x3 matrix values are the x and y translation.
        float sx = src[2];
        float sy = src[5];
        float dx = dst[2];
        float dy = dst[5];

        up.matrix.reset();
        // Linear interpolation: sx 0, dx -330 and fraction 0.5 give -165.
        up.matrix.setTranslate(sx + ((dx - sx) * fraction), sy + ((dy - sy) * fraction));
      }
    }
  }

  private class GridViewMoveMotion extends MoveMotion {
    public GridViewMoveMotion(MotionAdapter.IndexPath movePath, ArrayList moveItems, long duration) {
      super(movePath, moveItems, duration);
    }

    @Override
    public void onMakeAMotion(View view, float fraction) {
      MotionAdapter.IndexPath mp = movePath;
      ArrayList moves = moveItems;
      TreeMap vv = visibleViews;
      Iterator ui = moves.iterator();
      float[] src = new float[9];
      float[] dst = new float[9];

      // The moved view sits at its target translation at every fraction; only the neighbours
      // interpolate.
      if (mp != null) {
        LayoutParams ip = (LayoutParams) ((View) vv.get(mp)).getLayoutParams();

        ip.inverseMatrix.getValues(dst);

        float dx = dst[2];
        float dy = dst[5];

        ip.matrix.reset();
        ip.matrix.setTranslate(dx, dy);
      }

      while (ui.hasNext()) {
        MotionAdapter.IndexPath ip = (MotionAdapter.IndexPath) ui.next();
        LayoutParams up = (LayoutParams) ((View) vv.get(ip)).getLayoutParams();

        up.transformMatrix.getValues(src);
        up.inverseMatrix.getValues(dst);

        float sx = src[2];
        float sy = src[5];
        float dx = dst[2];
        float dy = dst[5];

        up.matrix.reset();
        up.matrix.setTranslate(sx + ((dx - sx) * fraction), sy + ((dy - sy) * fraction));
      }
    }
  }
}
