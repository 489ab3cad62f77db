/*
 * Hosts the popup menu's item views in a full-screen translucent window, optionally with a bitmap
 * copy of the trigger view, and runs the item motions on show and dismiss. show() adds the view to
 * the WindowManager, places the trigger copy at its screen position, sets needsShowAnimation and
 * invalidates. Over the next two draws, dispatchDraw builds and then posts a runnable that starts
 * one MotionPlayer per item and wires the item clicks. Back key-up, or a key-up touch that no
 * child handles, calls dismiss(). dismiss() runs per-item dismiss motions, or removes the window
 * at once when the menu supplies none.
 */
package com.skplanet.beanstalk.motion.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import java.util.ArrayList;

/**
 * 이 앱 전용 메뉴창이다. 
 * MotionPopupMenu에서 창에 직접 add하지 않고 이 뷰를 add해서 사용한다.
 */
class MotionMenuView extends SimpleLayout {

	private static final String logTag = MotionMenuView.class.getSimpleName();
	MotionPopupMenu menu;							// 이 뷰를 띄운 팝업 메뉴
	/**
	 * Set while dismiss motions run and cleared in motionListener.onStop; dismiss() returns early
	 * while it is true.
	 */
	private boolean dismissing = false;				// 사라지는 모션이 진행 중인지 여부
	
	private WindowManager windowManager;		// 최상위 윈도우에 붙이기 위한 윈도우매니저
	private boolean showing;					// 보여주는 상태
	private boolean canceledOnTouchOutside = true;	// 영역밖으로 touch했을때 취소되는지 여부
	/**
	 * Set by show() and read by dispatchDraw, which builds the show runnable once for each show.
	 */
	private boolean needsShowAnimation = false;		// 붙인후 작동시킬 액션이 있는지
	private View backgroundLayout;					// 배경을 깔기 위한 껍데기
	private SimpleLayout itemsLayout;				// 각 아이템들에 대한 자식뷰
	/**
	 * Built on one draw and posted on the next, so item motions start only after a frame with the
	 * items attached has been drawn.
	 */
	private Runnable pendingShowAction;				// 붙였을 때 보여주는 애니메이션

	// 체크스로 원하는 애니메이션이 끝났을 때 뷰를 작동시켜주는 역할을 한다.
	private MotionPlayer.MotionPlayerListener motionListener = new MotionPlayer.MotionPlayerListener() {
		
		@Override
		public void onStart(MotionPlayer player) { }
		
		@Override
		public void onResume(MotionPlayer player) { }
		
		@Override
		public void onPause(MotionPlayer player) { }
		
		// Attached only to the last item's player, so the window is removed once, when that player
		// stops; clearing the items lets the next show() re-add fresh item views.
		@Override
		public void onStop(MotionPlayer player) {
			dismissing = false;
			windowManager.removeView(MotionMenuView.this);
			clearItems();
		}
	};
	private ImageView triggerView;			// 대상 뷰 

	/** childs 모두 제거*/
	final void clearItems() {
		itemsLayout.removeAllViews();
	}

	final void addItemView(View view, int index, SimpleLayout.LayoutParams params) {
		itemsLayout.addView(view, index, params);
	}
	
	public MotionMenuView(Context context) {
		super(context);

		// Added first, so it is drawn beneath itemsLayout; the setBackground overrides below paint
		// this layer, not this view.
		backgroundLayout = new SimpleLayout(getContext());
		addView(backgroundLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		backgroundLayout.setDrawingCacheEnabled(true);
		
		itemsLayout = new SimpleLayout(getContext());
		addView(itemsLayout, new SimpleLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void dismiss() {
		
		if (dismissing)	return;		// 이미 사라지는 중이면 무시
		if (!showing) return;		// 보여주는 중이 아니면 무시
		
		showing = false; 
		// One MotionPlayer is started per item. At the first null dismiss motion, the window is
		// removed at once and the loop stops, with dismissing left false.
		int size = menu.getMenu().size();
		for(int i = 0 ; i < size ; i++) {
			final MotionMenuItem item = ((MotionMenuItem)menu.getMenu().getItem(i));
			Motion motion = menu.createDismissMotion(i, size);
			if (motion == null){
				windowManager.removeView(this);
				break;
			}
			dismissing = true;
			ArrayList<Motion> al = new ArrayList<Motion>();
			al.add(motion);
			MotionPlayer player = new MotionPlayer();
			player.setMotionList(al);
			player.start();
			item.getItemView().setOnClickListener(new MenuItemClickListener(item));
			// Only the last item's player gets the listener, so window removal is tied to that
			// player stopping.
			if (i == size - 1)
				player.setMotionListener(motionListener);
		}
	}


	@Override
	protected void dispatchDraw(Canvas c) {
		// Second pass: the runnable built on the previous draw is posted, and both fields are
		// cleared so the show motions start only once per show().
		if (pendingShowAction != null){
			super.dispatchDraw(c);
			post(pendingShowAction);
			pendingShowAction = null;
			this.needsShowAnimation = false;
			return;
		}

		// First pass: the flag is read before drawing; when set, the runnable is built and
		// invalidate() forces the second pass that posts it.
		boolean shouldAnimate = this.needsShowAnimation;
		super.dispatchDraw(c);
		if (shouldAnimate){
			pendingShowAction = new Runnable() {

				@Override
				public void run() {
					int size = menu.getMenu().size();
					for(int i = 0 ; i < size ; i++) {
						final MotionMenuItem item = ((MotionMenuItem)menu.getMenu().getItem(i));
						ArrayList<Motion> al = new ArrayList<Motion>();
						al.add(menu.createMotion(i, size));
						MotionPlayer player = new MotionPlayer();
						player.setMotionList(al);
						player.start();
						item.getItemView().setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								MenuItem.OnMenuItemClickListener clickListener = menu.getMenuItemClickListener();
								if (clickListener != null)
									clickListener.onMenuItemClick(item);
							}
						});
					}
				}
			};
			invalidate();
		}
	}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keycode = event.getKeyCode();
		
		// The back key is consumed on both down and up, but dismiss runs only on up, so one press
		// dismisses once.
		if (keycode == KeyEvent.KEYCODE_BACK){
			if (event.getAction() == KeyEvent.ACTION_UP) 
				dismiss();
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A false result means no child handled the event; only then, and only on ACTION_UP, does
		// an outside touch dismiss.
		boolean result = super.dispatchTouchEvent(ev); 
		if (canceledOnTouchOutside && result == false)
			if (ev.getAction() == MotionEvent.ACTION_UP) 
				dismiss();
		return result;
	}

	public boolean isShow() {
		return showing;
	}

	/** 메뉴가 보여줄 위치로 결정한다. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The menu writes each item's layout params x and y (trigger start x; trigger start y plus
		// its measured height) before super lays them out, so this pass uses the new position.
		menu.layoutMenuPosition();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void setBackgroundColor(int color) {
		backgroundLayout.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		backgroundLayout.setBackgroundDrawable(background);
	}

	@Override
	public void setBackgroundResource(int id) {
		backgroundLayout.setBackgroundResource(id);
	}

	/** 영역 밖을 touch했을 때 취소 여부를 결정한다. */
	public void setCanceledOnTouchOutside(boolean cancel){
		canceledOnTouchOutside = cancel;
	}
	
	/** WindowManage에 붙이고 메뉴 아이템를 보여주는 애니메이션을 수행한다. */
	public void show(MotionPopupMenu menu, ImageView triggerView) {
		showing = true;
		this.menu = menu;
		// Any trigger copy from an earlier show is removed first, so at most one copy stays
		// attached.
		if (this.triggerView != null)
			removeView(this.triggerView);
		this.triggerView = triggerView;
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.format = PixelFormat.TRANSLUCENT;
		// MATCH_PARENT in both directions with a translucent format lets the app show through
		// wherever this view does not paint.
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		windowManager.addView(this, lp);
		
		if (triggerView != null){
			SimpleLayout.LayoutParams itemLP = new SimpleLayout.LayoutParams(SimpleLayout.LayoutParams.WRAP_CONTENT, SimpleLayout.LayoutParams.WRAP_CONTENT);
			// The trigger copy is placed at the trigger's screen coordinates, captured by the
			// menu, so it overlays the original view.
			itemLP.x = menu.getTriggerViewStartX();
			itemLP.y = menu.getTriggerViewStartY();
			addView(triggerView, itemLP);
		}

		needsShowAnimation = true;
		// Starts the two-pass draw sequence in dispatchDraw that launches the show motions.
		postInvalidate();
	}

	/** 서브 라이브러리 내에서만 공유되는 메뉴 아이템 클릭 리스너*/
	private class MenuItemClickListener implements OnClickListener {
		
		private MotionMenuItem item;
		
		private MenuItemClickListener(MotionMenuItem item) {
			this.item  = item;

		}

		@Override
		public void onClick(View v) {
			MenuItem.OnMenuItemClickListener clickListener = menu.getMenuItemClickListener();
			if (clickListener != null)
				clickListener.onMenuItemClick(item);
			
		}
		
		
	}

}
