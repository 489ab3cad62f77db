/*
 * Lays out a content view and a menu view, parking the menu one menu width to the left by
 * translating the matrix in its SimpleLayout.LayoutParams. openMenu() and closeMenu() read the
 * current x translation from that matrix and animate both views from there with 350 ms
 * accelerate-decelerate motions. Only TYPE_PUSH builds motions, so with TYPE_COVER these calls
 * move nothing. setContentView() and setMenuView() must be called before the menu is opened,
 * closed or queried.
 */
package com.skplanet.beanstalk.visualidentity;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.skplanet.beanstalk.MotionSimpleLayout;
import com.skplanet.beanstalk.SimpleLayout;

public class VISideMenuLayout extends MotionSimpleLayout {

    public static final int TYPE_PUSH = 0;
    public static final int TYPE_COVER = 1;

    private View contentView, menuView;

    private int menuWidth, menuType = TYPE_PUSH;

    /**
     * Set at the first layout that knows a width, so the initial off-screen translation is applied
     * once and later layouts don't push an opened menu back.
     */
    private boolean menuLaidOut;

    /**
     * A reused buffer for Matrix.getValues, refilled on each readTranslationX call.
     */
    private final float[] matrixValues = new float[9];

    public VISideMenuLayout(Context context) {
        this(context, null);
    }

    public VISideMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VISideMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void closeMenu() {
        animateMenu(false);
    }

    public boolean isMenuOpened() {
        // Closed only when the translation, truncated to int, equals exactly minus the menu
        // width it closes to; any position in between counts as opened.
        return (int) readTranslationX(menuView) != -menuWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Without an explicit setMenuWidth, the measured width is taken at the first layout.
        if (menuWidth == 0 && menuView != null) {
            menuWidth = menuView.getMeasuredWidth();
        }

        if (menuView != null) {
            final int menusWidth = menuWidth == 0 ? menuView.getMeasuredWidth() : menuWidth;
            if (menusWidth != 0) {
                if (!menuLaidOut) {
                    menuLaidOut = true;

                    SimpleLayout.LayoutParams params = (SimpleLayout.LayoutParams) menuView.getLayoutParams();
                    params.matrix.setTranslate(-menusWidth, 0);
                }
            }
        }
    }

    public void openMenu() {
        animateMenu(true);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        addView(contentView);
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public void setMenuView(View menuView) {
        this.menuView = menuView;
        addView(menuView);
    }

    public void setMenuWidth(int width) {
        menuWidth = width;
    }

    private void animateMenu(boolean bool) {
        AccelerateDecelerateViewMotion menuMotion = null;
        AccelerateDecelerateViewMotion contentMotion = null;

        if (menuType == TYPE_PUSH) {
            int x = (int) readTranslationX(menuView);
            // Opening moves the menu to 0 and the content right by menuWidth, and closing reverses
            // both. With menuWidth 300, opening takes the menu from -300 to 0 and the content from
            // 0 to 300. Starting from the current translation lets a reversed call continue from
            // mid-animation.
            int toX = bool ? 0 : -menuWidth;
            Point start = new Point(x, 0);
            Point end = new Point(toX, 0);
            TranslateViewMotionParams params = new TranslateViewMotionParams(start, end);
            menuMotion = new AccelerateDecelerateViewMotion(menuView, 350, params);
        }

        if (menuType == TYPE_PUSH) {
            int x = (int) readTranslationX(contentView);
            int toX = bool ? menuWidth : 0;
            Point start = new Point(x, 0);
            Point end = new Point(toX, 0);
            TranslateViewMotionParams params = new TranslateViewMotionParams(start, end);
            contentMotion = new AccelerateDecelerateViewMotion(contentView, 350, params);
        }

        if (menuMotion != null) {
            setViewMotion(menuView, menuMotion);
            playMotion(menuView);
        }

        if (contentMotion != null) {
            setViewMotion(contentView, contentMotion);
            playMotion(contentView);
        }
    }
    private float readTranslationX(View view) {
        // The cast needs the view's params to be SimpleLayout.LayoutParams; the x translation is
        // read from their matrix.
        SimpleLayout.LayoutParams params = (SimpleLayout.LayoutParams) view.getLayoutParams();
        Matrix matrix = params.matrix;
        matrix.getValues(matrixValues);

        return matrixValues[Matrix.MTRANS_X];
    }

    private class AccelerateDecelerateViewMotion extends BaseViewMotion {

        public AccelerateDecelerateViewMotion(View view, long duration, TranslateViewMotionParams params) {
            super(view, duration, params);
        }

        @Override
        protected TimeInterpolator getInterpolator() {
            // Each motion gets its own interpolator instance.
            return new AccelerateDecelerateInterpolator();
        }

    }
}
