/*
 * Draws a two-layer banner that slides into view as the visible height given to setVisibleHeight
 * changes. The bottom layer holds the brand image in a fixed 187dp-tall box and eases toward a
 * target scroll offset on each computeScroll. The top layer holds a full-size banner image and is
 * set at once to half of that offset, so it moves more slowly than the bottom layer. On the first
 * layout both layers are scrolled out of view by their own heights. Each time the banner is
 * hidden, the top image advances to the next drawable in the list set by setBackgroundList.
 */
package com.brarono.gifticon.widget.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.skplanet.beanstalk.SimpleLayout;

public class GifticonOverScrollBanner extends SimpleLayout {

  private Context context;

  private ImageView bannerImage;
  private ImageView gifticonImage;
  private Drawable[] backgrounds;
  private int backgroundIndex;

  /**
   * currentScrollY is the bottom layer's eased position; targetScrollY is where setVisibleHeight
   * wants it to end up.
   */
  private int currentScrollY;
  private int targetScrollY;

  private int offsetPx;
  private int maxDistance;

  private boolean topScrollEnabled = true;
  private boolean bottomScrollEnabled = true;

  private View topLayout;
  private View bottomLayout;

  private boolean firstLayoutDone;
  private boolean visibleState = false;

  private boolean hidden = false;


  public GifticonOverScrollBanner(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context ;
    initViews();
  }

  /**
   * Moves a quarter of the remaining distance, or by one pixel once the gap is under 4. For
   * example, current -100 and target 0 step to -75, then -57, and so on. It returns whether the
   * values differed before this step.
   */
  private boolean stepScroll() {
    boolean cont = currentScrollY != targetScrollY;
    if (currentScrollY != targetScrollY && Math.abs(targetScrollY - currentScrollY) < 4) {
      currentScrollY += (currentScrollY > targetScrollY ? -1 : 1);
    }
    else {
      currentScrollY += (targetScrollY - currentScrollY) / 4;
    }

    return cont;
  }

  private void initViews() {
    float density = getResources().getDisplayMetrics().density;


    topLayout = new SimpleLayout(context);
    topLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


    bannerImage = new ImageView(context);
    bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
    bannerImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    ((SimpleLayout)topLayout).addView(bannerImage);


    bottomLayout = new SimpleLayout(context);
    bottomLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(187 * density)));


    gifticonImage = new ImageView(context);
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    gifticonImage.setLayoutParams(lp);
    ((SimpleLayout)bottomLayout).addView(gifticonImage);


    addView(topLayout);
    addView(bottomLayout);

    // offsetPx shifts the target by 24dp, and maxDistance caps how far behind the target the eased
    // position may start.
    offsetPx = (int) (24 * density);
    maxDistance = (int)(48 * density);
  }

  @Override
  public void computeScroll() {
    super.computeScroll();

    // The bottom layer is only scrolled while it is still catching up with its target.
    if(bottomScrollEnabled && stepScroll()) {
      bottomLayout.scrollTo(0, currentScrollY);
    }

    if(topScrollEnabled) {
      // Shifting right by one halves the offset target, so the top layer moves at half the bottom
      // layer's rate.
      topLayout.scrollTo(0, (targetScrollY - offsetPx) >> 1);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    // Negative scrolls push each layer's content down by its full height, so the banner starts
    // hidden.
    if(firstLayoutDone == false) {
      topLayout.scrollTo(0, -topLayout.getHeight());
      bottomLayout.scrollTo(0, -bottomLayout.getHeight());

      postInvalidate();
    }

    firstLayoutDone = true;
  }

  public void setBackgroundList(Drawable[] backgrounds) {
    Drawable[] tempBackgrounds = new Drawable[backgrounds.length];

    this.backgrounds = backgrounds;
  }

  public void setGifticonBI(int resourceId) {
    gifticonImage.setImageResource(resourceId);
  }

  /*
  *	퀵배너 이미지 띄우기
  */
  public void setVisibleHeight(int visibleHeight) {

    if (visibleHeight > 0) {
      // With a 561px bottom layer, 200px visible and a 72px offset, the target is -(361)+72 =
      // -289.
      targetScrollY = -(bottomLayout.getHeight() - visibleHeight) + offsetPx;
      if (bottomScrollEnabled) {
        currentScrollY = bottomLayout.getScrollY();
        // If the layer sits at -561, the gap 272 exceeds a 144px maxDistance, so easing restarts
        // from -433 instead.
        if (targetScrollY - currentScrollY > maxDistance) currentScrollY = targetScrollY - maxDistance;
      }

      hidden = false;
      visibleState = true;
      postInvalidate();
    }

    /*
    *	퀵배너 이미지 감추기
    */
    if (visibleHeight <= 0 && hidden == false) {
      // setBackgroundList must be given a non-empty array before the first hide. With 3 drawables
      // and index 2, drawable 2 is shown and the index wraps to 0. The hidden flag makes this
      // happen once per hide, until a positive height is set again.
      bannerImage.setImageDrawable(backgrounds[backgroundIndex++]);
      backgroundIndex = (backgroundIndex >= backgrounds.length) ? 0 : backgroundIndex;
      hidden = true;
      visibleState = false;
    }
  }
}
