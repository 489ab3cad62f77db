/*
 * Owns the main screen's view tree. It inflates activity_gifticon, finds the drawer, the main
 * content view and the side menu view, and keeps a TabFragmentAdapter that hands out fragments by
 * content id. Header taps reach headerItemListener, which opens the drawer for index 0 and
 * otherwise calls the subclass's onMenuItemSelected. currentContentId is state that subclasses
 * update when content changes and that the listener reads when dispatching. Opening the drawer
 * also arms a touch runnable on the content view that closes it again.
 */
package com.brarono.gifticon.widget.base;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;

import app.log.DebugLog;
import fragment.FragmentPagerBase;
import gifticon.ui.TabFragmentAdapter;

public abstract class MainViewController 
{
    private static final String TAG = "a";

    protected MainActivity activity;
    private DrawerLayout drawerLayout;
    protected GifticonMainContentView contentView;
    protected GifticonMainMenuView menuView;
    /**
     * Starts at 0, which matches none of the content ids 1 to 5 until a subclass sets it.
     */
    protected int currentContentId;

    private DrawerLayout.DrawerListener drawerListener;
    private FragmentPagerBase fragmentFactory;
    private ViewGroup rootView;
    private int touchSlop;

    /**
     * Handed to the content view while the menu is open, so the next touch-down on the content
     * closes the drawer.
     */
    private Runnable closeMenuAction = new Runnable()
    {
        public void run()
        {
            closeMenu();
        }
    };

    private GifticonMainContentHeaderView.ItemSelectedListener headerItemListener = new GifticonMainContentHeaderView.ItemSelectedListener() {

        private void onBrandSelected(int itemNo) {
            onMenuItemSelected(itemNo);
        }

        private void onHomeSelected(int itemNo) {
            onMenuItemSelected(itemNo);
        }

        private void onMyGifticonSelected(int itemNo) {
            onMenuItemSelected(itemNo);
        }

        private void onSearchSelected(int itemNo) {
        }

        private void onThemeSelected(int itemNo) {
            onMenuItemSelected(itemNo);
        }

        // The case is chosen by currentContentId, not by the tapped index, and cases 1 to 4
        // forward the tapped index to onMenuItemSelected; with current id 5 or any other value the
        // tap goes nowhere.
        private void dispatchMenuItem(int resId) {
            switch (currentContentId) {
                case 1:
                    onHomeSelected(resId);
                    return;
                case 2:
                    onThemeSelected(resId);
                    return;
                case 3:
                    onBrandSelected(resId);
                    return;
                case 4:
                    onMyGifticonSelected(resId);
                    return;
                case 5:
                    onSearchSelected(resId);
                    return;
                default:
                    return;
            }
        }

        // Index 0 opens the drawer, 1 to 5 go through dispatchMenuItem, and other indexes are
        // ignored.
        public void onItemSelected(int itemNo) {
            switch (itemNo) {
                case 0:
                    openMenu();
                    return;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    dispatchMenuItem(itemNo);
                    return;
                default:
                    return;
            }
        }
    };

    private GifticonMainMenuView.MenuListener menuItemListener = new GifticonMainMenuView.MenuListener()
    {
    };

    public MainViewController(MainActivity activity)
    {
        this.activity = activity;
        // Inflated with no parent, so the activity must attach getRootView itself.
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.activity_gifticon, null);
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawerLayout);
        contentView = (GifticonMainContentView) rootView.findViewById(R.id.mainContent);
        menuView = (GifticonMainMenuView) rootView.findViewById(R.id.sideMenu);
        fragmentFactory = new TabFragmentAdapter();
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        initThis();
    }

    /**
     * configure
     */
    private void initThis()
    {
        DebugLog.logVerbose(TAG+ " initThis");
        drawerLayout.setScrimColor(Color.parseColor("#80000000"));

        //parameter interface binding
        contentView.setOnHeaderItemSelectedListener(headerItemListener);

        // While the drawer is open, every touch on the content view is consumed and finger-up
        // closes it; when it is closed this returns false and normal handling goes on.
        contentView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent ev)
            {
                if (isMenuOpen())
                {
                    switch (ev.getAction())
                    {
                        case MotionEvent.ACTION_UP:
                            if (isMenuOpen())
                            {
                                closeMenu();
                            }
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        drawerListener = new DrawerLayout.DrawerListener()
        {
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
            }

            // The subclass hook runs only if the drawer still reports open when the callback
            // fires.
            public void onDrawerOpened(View drawerView)
            {
                if (isMenuOpen()) {
                    onMenuOpened();
                }
            }

            public void onDrawerClosed(View drawerView)
            {
            }

            public void onDrawerStateChanged(int newState)
            {
            }
        };
        drawerLayout.addDrawerListener(drawerListener);
    }

    public View getRootView() {
        return rootView;
    }

    protected Fragment getFragment(int menuId)
    {
        return fragmentFactory.getFragment(menuId);
    }

    private void clearViews(ViewGroup rootView) {
        if (rootView != null) {
            rootView.removeAllViews();
        }
    }

    public void closeMenu() {
        // Closing also clears the touch runnable, so the content view stops intercepting
        // touch-downs.
        drawerLayout.closeDrawer(8388611);
        contentView.setRunnableOnTouch(null);
    }

    /**
     * Rebuilding leaves every button unselected, so the current id is reselected afterwards.
     */
    public void refreshContent()
    {
        contentView.refreshHeader();
        contentView.setSelectedHeaderItem(currentContentId);
    }

    public boolean isMenuOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Pairs with closeMenu: opening arms closeMenuAction on the content view.
     */
    public void openMenu()
    {
        drawerLayout.openDrawer(GravityCompat.START);
        contentView.setRunnableOnTouch(closeMenuAction);
    }

    /**
     * Children are released before the root and drawer views are emptied and the drawer listener
     * removed; afterwards the activity and view fields are null and the controller cannot be
     * reused.
     */
    public void release() {
        this.activity = null;
        if (contentView != null) {
            contentView.release();
            contentView = null;
        }
        if (menuView != null) {
            menuView.release();
            menuView = null;
        }
        if (fragmentFactory != null) {
            fragmentFactory.release();
            fragmentFactory = null;
        }
        clearViews(rootView);
        clearViews(drawerLayout);
        drawerLayout.removeDrawerListener(drawerListener);
    }

    public abstract void onMenuItemSelected(int i);

    public abstract void onMenuOpened();
}
