/*
 * Builds the main screen, a side-menu layout that holds a content view with a header and a menu
 * view, and routes header taps, menu picks, menu motion and content scrolling through them. Header
 * tab taps are logged against the tab currently shown, then either open the menu or go to the
 * abstract setCurrentContent; subclasses supply that method and onMenuOpened. While the menu is
 * open, touches on the content are consumed and a finger lift closes the menu. Scroll reports hide
 * the header when moving down past it and show it otherwise, once the movement reaches the touch
 * slop.
 */
package com.brarono.gifticon.widget.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.util.SentinelShuttleHelper;
import com.brarono.gifticon.util.logger.LoggerUi;
import com.brarono.gifticon.widget.SimpleMainContentFragmentManager;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;
import com.skplanet.beanstalk.visualidentity.VISideMenuLayout;

public abstract class GifticonMainViewController {
	
	/**
	 * Compile-time true, so every guarded LoggerUi.d call below always runs.
	 */
	private static final boolean DEBUG = true;
	
	private static final String TAG = GifticonMainViewController.class.getSimpleName();

	/**
	 * Holds one of the HEADER_ITEM_* content ids; it is read here for logging and
	 * getCurrentContent but not assigned in this class.
	 */
	protected int mCurrentContentId;
	protected GifticonMainContentView mContentView;
	protected GifticonMainMenuView mMenuView;
	protected MainActivity mActivity;
	
	/**
	 * Declared as the base type; the constructor always fills it with a
	 * SimpleMainContentFragmentManager.
	 */
	private GifticonMainContentFragmentManager mFragmentManager;
	
	private ViewGroup mActivityContentView;
	private VISideMenuLayout mMainView;
		
	/**
	 * Handed to the content view while the menu is open and withdrawn in closeMenu, so it only
	 * applies while the menu is shown.
	 */
	private Runnable mCloseMenuRunnable = new Runnable() {
		
		@Override
		public void run() {
			closeMenu();
		}
	};

	
	/**
	 * Id 0 opens the side menu; ids 1 to 5 name content pages and share the value space of
	 * mCurrentContentId.
	 */
	public static final int HEADER_ITEM_MENU = 0;	
	public static final int HEADER_ITEM_GIFTICON = 1;
	public static final int HEADER_ITEM_THEMESHOP = 2;
	public static final int HEADER_ITEM_BRANDSHOP = 3;
	public static final int HEADER_ITEM_GIFTMALL = 4;
	public static final int HEADER_ITEM_SEARCH = 5;
	
	private GifticonMainContentHeaderView.OnHeaderItemSelectedListener mOnHeaderItemSelectedListener = 
			new GifticonMainContentHeaderView.OnHeaderItemSelectedListener() {
		
		@Override
		public void onHeaderItemSelected(int id) {
			
			// Logging runs before setCurrentContent, so mCurrentContentId still holds the page the
			// user came from, and each event is named by that origin tab.
			switch(id) {
			case HEADER_ITEM_MENU:
				logHeaderTabTap(HEADER_ITEM_MENU);
				openMenu();
				break;
			case HEADER_ITEM_GIFTICON:
			case HEADER_ITEM_THEMESHOP:
			case HEADER_ITEM_BRANDSHOP:
			case HEADER_ITEM_GIFTMALL:
			case HEADER_ITEM_SEARCH:
				logHeaderTabTap(id);
				setCurrentContent(id);
			
			}
		}

		// Dispatches on the target tab; each helper below then picks the event by the tab
		// currently shown.
		private void logHeaderTabTap(int newPageId) {
			switch(newPageId) {
			case HEADER_ITEM_MENU:
				SentinelShuttleHelper.getInstance(mActivity).track_tabTap_menubtn(mCurrentContentId);
				break;
			case HEADER_ITEM_GIFTICON:
				logGifticonTabTapped();
				break;
			case HEADER_ITEM_THEMESHOP:
				logThemeShopTabTapped();
				break;
			case HEADER_ITEM_BRANDSHOP:
				logBrandShopTabTapped();
				break;
			case HEADER_ITEM_GIFTMALL:
				logGiftmallTabTapped();
				break;
			case HEADER_ITEM_SEARCH:
				logSearchTabTapped();
				break;
			}
		}

		private void logGifticonTabTapped() {
			// There is no case for the tab that is already current, so tapping the gifticon tab
			// while on it (or on search) logs nothing; the other helpers follow the same pattern.
			switch(mCurrentContentId) {
			case HEADER_ITEM_THEMESHOP:
				SentinelShuttleHelper.getInstance(mActivity).trackThemeshop_tabTap_main();
				break;
			case HEADER_ITEM_BRANDSHOP:
				SentinelShuttleHelper.getInstance(mActivity).trackBrandshop_tabTap_main();
				break;		
			case HEADER_ITEM_GIFTMALL:
				SentinelShuttleHelper.getInstance(mActivity).trackGiftboxReceivedbox_tabTap_main();
				break;
			}
		}

		private void logThemeShopTabTapped() {
			switch(mCurrentContentId) {
			case HEADER_ITEM_GIFTICON:
				SentinelShuttleHelper.getInstance(mActivity).trackMain_tabTap_themeshop();
				break;
			case HEADER_ITEM_BRANDSHOP:
				SentinelShuttleHelper.getInstance(mActivity).trackBrandshop_tabTap_themeshop();
				break;		
			case HEADER_ITEM_GIFTMALL:
				SentinelShuttleHelper.getInstance(mActivity).trackGiftboxReceivedbox_tabTap_themeshop();
				break;
			}
		}

		private void logBrandShopTabTapped() {
			switch(mCurrentContentId) {
			case HEADER_ITEM_GIFTICON:
				SentinelShuttleHelper.getInstance(mActivity).trackMain_tabTap_brandshop();
				break;
			case HEADER_ITEM_THEMESHOP:
				SentinelShuttleHelper.getInstance(mActivity).trackThemeshop_tabTap_brandshop();
				break;		
			case HEADER_ITEM_GIFTMALL:
				SentinelShuttleHelper.getInstance(mActivity).trackGiftboxReceivedbox_tabTap_brandshop();
				break;
			}
		}
		

		private void logGiftmallTabTapped() {
			switch(mCurrentContentId) {
			case HEADER_ITEM_GIFTICON:
				SentinelShuttleHelper.getInstance(mActivity).trackMain_tabTap_giftbox();
				break;
			case HEADER_ITEM_THEMESHOP:
				SentinelShuttleHelper.getInstance(mActivity).trackThemeshop_tabTap_giftbox();
				break;		
			case HEADER_ITEM_BRANDSHOP:
				SentinelShuttleHelper.getInstance(mActivity).trackBrandshop_tabTap_giftbox();
				break;
			}
		}
		
		// Unlike the tab helpers, this one covers all four content pages, because search is never
		// the origin of its own tap.
		private void logSearchTabTapped() {
			switch(mCurrentContentId) {
			case HEADER_ITEM_GIFTICON:
				SentinelShuttleHelper.getInstance(mActivity).trackMain_topTap_searchbtn();
				break;
			case HEADER_ITEM_THEMESHOP:
				SentinelShuttleHelper.getInstance(mActivity).trackThemeshop_topTap_searchbtn();
				break;		
			case HEADER_ITEM_BRANDSHOP:
				SentinelShuttleHelper.getInstance(mActivity).trackBrandshop_topTap_searchbtn();
				break;
			case HEADER_ITEM_GIFTMALL:
				SentinelShuttleHelper.getInstance(mActivity).trackGiftboxReceivedbox_topTap_searchbtn();
				break;
			}
		}
	};
	
	private GifticonMainMenuView.OnMenuItemSelectedListener mOnMenuItemSelectedListener = 
			new GifticonMainMenuView.OnMenuItemSelectedListener() {
		
		@Override
		public void onMenuItemSelected(int menuId) {
			if(DEBUG)LoggerUi.d(TAG + " onMenuItemSelected " + menuId);
			
			closeMenu();
		}
	};
	
	
	private MotionPlayer.MotionPlayerListener mMenuMotionListener = new MotionPlayer.MotionPlayerListener() {
		
		@Override
		public void onStop(MotionPlayer motionPlayer) {
			// The layout reports every motion it plays, so only motions whose view is the menu are
			// handled.
			if (motionPlayer.getMotion().getView() == mMenuView) {

				if(DEBUG)LoggerUi.d(TAG + " onStop menu motion stopped " + isMenuOpened());
				
				// onMenuOpened fires only after the menu motion stops with the menu open; a stop
				// after a close does nothing.
				if (isMenuOpened()) {
					onMenuOpened();
				} 
			}
		}
		
		@Override
		public void onStart(MotionPlayer motionPlayer) {
			if (motionPlayer.getMotion().getView() == mMenuView) {
				
				if(DEBUG)LoggerUi.d(TAG + " onStart menu motion started " + isMenuOpened());
			}
		}

		@Override
		public void onResume(MotionPlayer motionPlayer) {
			if (motionPlayer.getMotion().getView() == mMenuView) {
				
				if(DEBUG)LoggerUi.d(TAG + " onResume menu motion resumed " + isMenuOpened());
			}
		}

		@Override
		public void onPause(MotionPlayer motionPlayer) {
			if (motionPlayer.getMotion().getView() == mMenuView) {
				
				if(DEBUG)LoggerUi.d(TAG + " onPause menu motion paused " + isMenuOpened());
			}
			
		}
	};
	
	private int mInitScrollPosition;
	private int mTouchSlop;
	
	public GifticonMainViewController(MainActivity activity) {
		super();
		
		mActivity = activity;
		
		LayoutInflater inflater = LayoutInflater.from(activity);

		// The root is inflated without a parent because getActivityContentView hands it out for
		// the activity to attach.
		mActivityContentView = (ViewGroup) inflater.inflate(R.layout.gifticon_main, null);
		mMainView = (VISideMenuLayout) mActivityContentView.findViewById(R.id.menuContainLayout);
		// The side-menu layout is passed as parent only so layout params are built; attachToRoot
		// is false because setContentView and setMenuView below place the views.
		mContentView = (GifticonMainContentView) inflater.inflate(R.layout.gifticon_main_content, mMainView, false);
		mMenuView = (GifticonMainMenuView) inflater.inflate(R.layout.gifticon_main_menu, mMainView, false);
		
		mMainView.setContentView(mContentView);
		mMainView.setMenuView(mMenuView);
		mMainView.setMotionListener(mMenuMotionListener);
		
		mFragmentManager = new SimpleMainContentFragmentManager();
		
		ViewConfiguration viewConfig = ViewConfiguration.get(activity);
		// Touch slop in pixels for this display; onContentScroll ignores scroll moves shorter than
		// this.
		mTouchSlop = viewConfig.getScaledTouchSlop();
		
		initThis();
	}
	
	private void initThis() {

		if(DEBUG)LoggerUi.d(TAG + " initThis");
		
		mContentView.setOnHeaderItemSelectedListener(mOnHeaderItemSelectedListener);
		mMenuView.setOnMenuItemSelectedListener(mOnMenuItemSelectedListener);
		
		mContentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				boolean result = false;
				// With the menu open, every event on the content is consumed (true), so nothing
				// beneath reacts; the menu closes on ACTION_UP, not on the press.
				if(isMenuOpened()) {
					
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if(isMenuOpened()) {
							closeMenu();
						}
					}
					result = true;
				}

				return result;
			}
		});
		
	}
	
	public View getActivityContentView() {
		return mActivityContentView;
	}
	
	public void release() {
		mActivity = null;
		
		if(mContentView != null) {
			mContentView.release();
			mContentView = null;
		}
		
		if(mMenuView != null) {
			mMenuView.release();
			mMenuView = null;
		}
		
		if(mFragmentManager != null) {
			mFragmentManager.release();
			mFragmentManager = null;
		}
		
		
		// Called after the child views are released, so their own cleanup runs before they are
		// detached from the hierarchy.
		releaseView(mActivityContentView);
		releaseView(mMainView);
	}
	
	private void releaseView(ViewGroup view) {
		if(view != null) {
			view.removeAllViews();
		}
	}
	
	public boolean isMenuOpened() {
		return mMainView.isMenuOpened();
	}
	
	public void openMenu() {
		mMainView.openMenu();
		
		// Installed after the layout starts opening, pairing with the null set in closeMenu.
		mContentView.setRunnableOnTouch(mCloseMenuRunnable);
	}
	
	public void closeMenu() {
		mMainView.closeMenu();
		
		mContentView.setRunnableOnTouch(null);
	}
	
	/**
	 * Called from the motion listener once the opening animation has stopped.
	 */
	public abstract void onMenuOpened();
	
	public void showHeader() {
		mContentView.showHeader();
	}
	
	public void hideHeader() {
		mContentView.hideHeader();
	}
	
	public int getHeaderHeight() {
		return mContentView.getHeaderHeight();
	}
	
	public void setHeaderVisibility(int visibility) {
		LoggerUi.i(TAG + " setHeaderVisibility:" + visibility);
		mContentView.setHeaderVisibility(visibility);
	}
	
	/**
	 * Receives ids 1 to 5 from header taps.
	 */
	public abstract void setCurrentContent(int contentId);
	
	public void setInitScrollPosition(int initScrollPosition){
		mInitScrollPosition = initScrollPosition;
	}
	
	/**
	 * Example with header 100 and slop 16: baseline 0, scrollY 150, old 140 hides the header and
	 * sets the baseline to 150; a later scrollY 130 is 20 away, so the header is shown and the
	 * baseline becomes 130.
	 */
	public void onContentScroll(int scrollY, int oldScrollY) {
		
		int headerHeight = mContentView.getHeaderHeight();
		if (Math.abs(scrollY - mInitScrollPosition) >= mTouchSlop) {
			
			// Hiding needs both a position past the header and a non-upward move; any other case
			// that passes the slop check shows the header.
			if (scrollY > headerHeight && scrollY >= oldScrollY) {
				if (scrollY > headerHeight) {
					hideHeader();
					mInitScrollPosition = scrollY;
				}
			} else {
				showHeader();
				mInitScrollPosition = scrollY;
			}
		}
		
	}
	
	protected Fragment getFragmentById(int id) {
		return mFragmentManager.getFragmentById(id);
	}
	
	public void setHeaderViewVisibility(int visibility) {
		mContentView.setHeaderVisibility(visibility);
	}
	
	public int getCurrentContent() {
		return mCurrentContentId;
	}
}
