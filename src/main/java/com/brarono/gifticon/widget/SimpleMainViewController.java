/*
 * Routes header and menu selections to the screen's content area. Id 1 is the home fragment, ids 2
 * to 4 carry page paths, and id 5 opens search in a separate WebContentActivity. setCurrentContent
 * swaps the fragment in the content view's container only when moving to or from home, and
 * otherwise loads the new url into the fragment for that id, keeping currentContentId and the
 * header selection in step. While home is shown, its scroll position drives the content view's top
 * button. The side menu fragment is added under the "sideMenu" tag and later found by that tag so
 * its profile can be reloaded.
 */
package com.brarono.gifticon.widget;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.widget.base.MainViewController;

import app.log.DebugLog;

public class SimpleMainViewController extends MainViewController
{
    public SimpleMainViewController(MainActivity activity) {
        super(activity);
    }

    @Override
    public void onMenuOpened() {
        refreshSideMenu();
    }

    @Override
    public void onMenuItemSelected(int menuId) {
        // Ids 2 to 5 map to fixed relative paths, and any other id, home (1) included, passes an
        // empty url.
        switch (menuId) {
            case 2:
                setCurrentContent(menuId, "shopping/theme/main.do");
                break;
            case 3:
                setCurrentContent(menuId, "shopping/brand/main.do");
                break;
            case 4:
                setCurrentContent(menuId, "mygifticon/main.do");
                break;
            case 5:
                setCurrentContent(menuId, "search/main.do");
                break;
            default:
                setCurrentContent(menuId, "");
                break;
        }
    }

    /**
     * Adds a SideMenuFragment into the menu view's container only when no fragment tagged
     * "sideMenu" is found, and refreshSideMenu looks it up by the same tag.
     */
    public void ensureSideMenu() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment sideMenuFragment = fragmentManager.findFragmentByTag("sideMenu");
        if (sideMenuFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(menuView.getId(), new SideMenuFragment(), "sideMenu").commit();
        }
    }

    /**
     * Takes the longer side of the default display in pixels, so the threshold is the same in
     * portrait and landscape; on a 1080×1920 screen this is 1920.
     */
    private int getScreenMaxSide() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return Math.max(point.x, point.y);
    }

    /**
     * The top button appears once home has scrolled at least one long screen side: with 1920 as
     * the threshold, scrollY 1919 hides it and 1920 shows it.
     */
    private void updateTopButtonVisibility(int scrollY) {
        if (scrollY >= getScreenMaxSide()) {
            contentView.setTopButtonVisibility(View.VISIBLE);
        } else {
            contentView.setTopButtonVisibility(View.GONE);
        }
    }

    private void onFragmentScrolled(int scrollY) {
        updateTopButtonVisibility(scrollY);
    }

    /**
     * Static and handed the fragment explicitly, so the listener built in setCurrentContent keeps
     * the fragment it was wired to.
     */
    private static void onTopButtonClicked(SimpleGifticonFragment46 fragment, View btn) {
        fragment.scrollToTop();
    }

    /**
     * Checks only the stored id, while isMainContentVisible also needs the id-1 fragment to exist
     * and be visible.
     */
    public boolean isMainContentShown() {
        return currentContentId == 1;
    }

    public boolean isMainContentVisible() {
        Fragment fragment = getFragment(1);
        if (fragment == null) {
            return false;
        }

        return currentContentId == 1 && fragment.isVisible();
    }

    /**
     * Loads the url only when the current content's fragment is a WebContentFragment, so on home
     * it does nothing.
     */
    public void updateWebContent(String url) {
        Fragment fragment = this.getFragment(this.currentContentId);
        if (fragment instanceof WebContentFragment) {
            WebContentFragment f = (WebContentFragment) fragment;
            f.loadPage(url);
        }
    }

    public void refreshSideMenu() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        SideMenuFragment sideMenuFragment = (SideMenuFragment) fragmentManager.findFragmentByTag("sideMenu");
        if (sideMenuFragment != null) {
            sideMenuFragment.reloadProfile();
        }
    }

    public void setCurrentContent(int menuId, String url) {
        DebugLog.logVerbose("SimpleMainViewController" 
                + String.format(" setCurrentContent(%d, %s)", menuId, url));
        // Reselecting the current id is a no-op here, and selectContent is the path that refreshes
        // a reselected tab.
        if (currentContentId == menuId) {
            return;
        }
        DebugLog.logVerbose("SimpleMainViewController setCurrentContentId current:" + currentContentId + " new:" + menuId);
        // Search never becomes the current content: it sets the process-kill lock, starts
        // WebContentActivity with request code 2, and returns before currentContentId or the
        // header selection change.
        if (menuId == 5) {
            Intent intent = new Intent(activity, WebContentActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "search");
            activity.setProcessKillLock(true);
            activity.startActivityForResult(intent, 2);
            return;
        }

        // A fragment transaction happens only when crossing between home and another id, while
        // moves among non-home ids skip it and call loadPage further down.
        if ((currentContentId == 1 && menuId != 1)
            || (currentContentId != 1 && menuId == 1)) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

            Fragment fragment = getFragment(menuId);
            // The url goes in as the "url" argument before the transaction commits, so the new
            // fragment can read it.
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);

            transaction.replace(contentView.getFragmentContainerId(), fragment);
            transaction.commit();

            contentView.requestLayout();
            currentContentId = menuId;
            contentView.setSelectedHeaderItem(menuId);
            activity.refreshReceiversStatusToast();

            // Entering home requests the profile, removes the status toast and, for a
            // SimpleGifticonFragment46, routes its scroll to the top button, setting the button
            // from the current scroll so a home left scrolled shows it at once.
            if (menuId == 1) {
                activity.requestProfile();
                activity.removeReceiversStatusToast();

                if (fragment instanceof SimpleGifticonFragment46) {
                    SimpleGifticonFragment46 f = (SimpleGifticonFragment46) fragment;
                    f.setScrollListener(scrollY -> {
                        onFragmentScrolled(scrollY);
                    });
                    updateTopButtonVisibility(f.currentScrollY());
                    contentView.setTopButtonOnClickListener(btn -> {
                        onTopButtonClicked(f, btn);
                    });
                }
            } else {
                // Leaving home starts a prefetch if a manager exists and detaches home's scroll
                // listener, where any exception from the cast or call is only logged. The button
                // is then hidden, since 0 is under any threshold, and its click listener is
                // cleared.
                if (activity.getPrefetchManager() != null) {
                    activity.getPrefetchManager().startPrefetch(activity, true);
                }
                try {
                    SimpleGifticonFragment46 f = (SimpleGifticonFragment46) getFragment(1);
                    f.setScrollListener(null);
                } catch (Exception e) {
                    DebugLog.logDebug("SimpleMainViewController : " + e);
                }
                updateTopButtonVisibility(0);
                contentView.setTopButtonOnClickListener(null);
            }
        } else if (menuId != 1) {
            // Both the old and the new id are non-home here, so the fragment for the new id is
            // cast to WebContentFragment and loads the url without a transaction.
            WebContentFragment fragment = (WebContentFragment) getFragment(menuId);

            fragment.loadPage(url);
            currentContentId = menuId;
            contentView.setSelectedHeaderItem(currentContentId);
        }
    }

    public void selectContent(int menuId, String url, boolean refreshSelected) {
        DebugLog.logVerbose("SimpleMainViewController" + String.format(" setCurrentContent(%d, %s, %s)", menuId, url, refreshSelected));
        // With refreshSelected, reselecting home only re-requests the profile, and reselecting a
        // web tab reloads its url. Without it, reselection falls through to setCurrentContent,
        // which ignores the same id.
        if (refreshSelected && menuId == 1 && menuId == currentContentId) {
            activity.requestProfile();
        } else if (refreshSelected && menuId != 1 && menuId == currentContentId) {
            WebContentFragment fragment = (WebContentFragment) getFragment(menuId);
            fragment.loadPage(url);
        } else {
            setCurrentContent(menuId, url);
        }
    }
}
