package com.skplanet.beanstalk.motion.menu;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.animation.Motion;

/** 메뉴의 전반적인 동작과 애니메이션을 담당하는 부분 */
public class MotionPopupMenu implements MotionPopupMenuBuilder.Callback {

	/** 메뉴 타입을 관장하는 인덱스*/
	public static class MenuLocation {
		public static final int LEFT = 0;			// triggerView의 왼쪽을 기준으로 발생
		public static final int TOP = 1;			// .. 위
		public static final int RIGHT = 2;			// ... 오른쪽
		public static final int BOTTOM = 3;			// ....아래
		public static final int LEFT_TOP = 4;		// ....왼쪽 위 ...
		public static final int RIGHT_TOP = 5;		// ....오른쪽 위 ...
		public static final int LEFT_BOTTOM = 6;	// ....왼쪽 아래
		public static final int RIGHT_BOTTOM = 7;	// ....오른쪽 아래
	}
	
	/** 메뉴의 애니메이션 중 Motion 완료된 여부를 통한 리스너 */
	public interface MotionPopupMenuListener {
		void onShowMotionCompleted();			// 메뉴가 보여지는 애니메이션이 완료되면 호출
		void onDismissMotionCompleted();		// 메뉴가 사라지는 ... 
	}
	/**
	 * Marks a position as unset until show() or a layout pass fills it in.
	 */
	protected static final int NOT_INITED_POSITION = -1;

	private static final String logTag = MotionPopupMenu.class.getSimpleName();
	
	private boolean copyAndAttach = true;	// 뷰를 복제해서 창에 붙일 것인지 여부
	private int completedMotionCount;					// 보여줌 역탬에 대한 완료된 모션 개수
	private int distanceFromTriggerPoint;				// 트리거 뷰로부터 메뉴가 시작될 위치
	final private MotionPopupMenuBuilder menuBuilder;
	private Context context;							// 메뉴를 호출한 엑티비티
	private MotionMenuView menuView;					// 메뉴에 대한 최상의 컨테이너
	private MenuItem.OnMenuItemClickListener menuItemClickListener;	// 실제 앱 단에서 등록될 메뉴 아이템 클릭 리스너만 드문다.
	
	private int itemLayoutId;							// 메뉴 아이템 뷰에 대한 것을 xml로 구현했을 때 root 뷰만 잡는다.
	private int itemStartX = NOT_INITED_POSITION;		// 메뉴 아이템이 붙여질 기준 x 이다.
	private int itemStartY = NOT_INITED_POSITION;		// 메뉴 아이템이 붙여질 기준 y 이다.
	private int motionDuration = 250;					// 메뉴아이템이 사라지거나 나타날 때 애니메이션 타임 
	
	private ImageView triggerView;										// 이 메뉴를 호출한 View의 복제 이미지
	private MotionPopupMenuListener motionPopupMenuListener;			// 메뉴의 중요 이벤트를 사용자에게 알리기 위함
	private int triggerViewStartX = NOT_INITED_POSITION;
	private int triggerViewStartY = NOT_INITED_POSITION;				
	private int triggerLocation;										// 트리거 뷰에 대한 방향

	/** 메뉴 빌더와 메뉴 뷰를 만든다. */
	public MotionPopupMenu(Context context){
		this.context = context;
		menuBuilder = new MotionPopupMenuBuilder(context);
		menuView = new MotionMenuView(context);
		menuBuilder.setCallback(this);
		// menuView already exists here, so the null check in setCanceledOnTouchOutside is not
		// needed at construction time.
		setCanceledOnTouchOutside(true);
	}
	
	
	final MenuItem.OnMenuItemClickListener getMenuItemClickListener() {
		return menuItemClickListener;
	}
	

	final Menu getMenu(){
		return menuBuilder;
	}
	

	/** 메뉴 아이템 뷰를 만들고 트리거 뷰의 위치에 메뉴를 띄운다. */
	public void show(View v) {
		
		// Item views are inflated again on every show, so the old ones must go first or they would
		// be added twice.
		menuView.clearItems();
		
		int size = menuBuilder.size();
		for(int i = 0 ; i < size ; i++) {
			MotionMenuItem item = ((MotionMenuItem)menuBuilder.getItem(i));
			SimpleLayout.LayoutParams lp = new SimpleLayout.LayoutParams(SimpleLayout.LayoutParams.WRAP_CONTENT, SimpleLayout.LayoutParams.WRAP_CONTENT);

			item.setView(itemLayoutId);
			item.inflateItemView();
			menuView.addItemView(item.getItemView(), i, lp);
		}

		v.buildDrawingCache();
		// The trigger copy is a bitmap snapshot of v as it looks now. Later changes to v are not
		// mirrored.
		Bitmap b = v.getDrawingCache();
		if (b != null)
			b = b.copy(b.getConfig() != null ? b.getConfig() : Bitmap.Config.ARGB_8888, false);
		triggerView = new ImageView(v.getContext());
		triggerView.setImageBitmap(b);	
		if (!copyAndAttach) {
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			triggerView.measure(spec, spec);
		}
		int[] location = new int[2];
		// Screen coordinates, which match the full-screen menu window.
		v.getLocationOnScreen(location);
		triggerViewStartX = location[0];
		triggerViewStartY = location[1];

		// Even when the copy is not attached, triggerView is still created, because
		// layoutMenuPosition reads its measured height.
		menuView.show(this, copyAndAttach ? triggerView : null);
	}


	Motion createMotion(int index, int size) {
		MotionMenuItem item = ((MotionMenuItem)menuBuilder.getItem(index));
		// The size argument is ignored. The offset depends only on the index.
		return new DefaultMotion(item.getItemView(), index);
	}

	/** 사라질 때의 모션, 없으면 메뉴 창을 바로 제거한다. */
	Motion createDismissMotion(int index, int size) {
		// Always null, so dismiss removes the menu window at once and no dismiss motion runs.
		return null;
	}


	/** 사용자 정의 Motion을 완료한 사용자가 이 코드를 수행하여 MotionMenu에 알려준다. */
	void notifyDismissMotionCompleted() {
		// Show and dismiss share this counter. It resets when the count reaches the item count,
		// whether or not a listener is set.
		completedMotionCount++;
		if (menuBuilder.size() == completedMotionCount) {
			if (motionPopupMenuListener != null)
				motionPopupMenuListener.onDismissMotionCompleted();
			completedMotionCount = 0;
		}
	}
	/** 사용자 정의 Motion을 완료한 사용자가 이 코드를 수행하여 MotionMenu에 알려준다. */
	void notifyShowMotionCompleted() {
		completedMotionCount++;
		if (menuBuilder.size() == completedMotionCount) {
			if (motionPopupMenuListener != null)
				motionPopupMenuListener.onShowMotionCompleted();
			completedMotionCount = 0;
		}
	}


	public void show(View v, int location, int distanceFromTriggerPoint ) {
		triggerLocation = location;
		this.distanceFromTriggerPoint = distanceFromTriggerPoint;
		this.show(v);
	}

	/** 트리거 뷰를 복제해서 메뉴 창에 붙일 것인지 여부*/
	public void copyAndAttachTriggerView(boolean copyAndAttach) {
		this.copyAndAttach = copyAndAttach;
	}

	public void dismiss() {
		menuView.dismiss();
	}

	
	protected int getDistanceFromTriggerPoint() {
		return distanceFromTriggerPoint;
	}
	
	protected int getItemStartX() {
		return itemStartX;
	}

	protected int getItemStartY() {
		return itemStartY;
	}

	protected int getLocationFromTriggerPoint() {
		return triggerLocation;
	}

	protected MotionMenuView getMenuView() {
		return menuView;
	}

	protected int getMotionDuration() {
		return motionDuration;
	}

	protected int getTriggerViewHeight() {
		return triggerView.getMeasuredHeight();
	}
	
	protected int getTriggerViewStartX() {
		return triggerViewStartX;
	}
	
	protected int getTriggerViewStartY() {
		return triggerViewStartY;
	}


	protected int getTriggerViewWidth() {
		return triggerView.getMeasuredWidth();
	}

	/** 메뉴 리소스를 이 메뉴에 inflate하고 아이템 개수를 돌려준다. */
	public int inflate(int menuId) {
		MenuInflater menuInflater = new MenuInflater(context);
		menuInflater.inflate(menuId, menuBuilder);
		return menuBuilder.size();
	}

	public boolean isShow() {
		return menuView.isShow();
	}
	
	/** menuView에서 layout에 대한 재배열이 수행될 때 수행된다. */
	void layoutMenuPosition() {
		// Items start just below the trigger. For example, a trigger at (100, 300) with a measured
		// height of 48 puts every item at (100, 348).
		setMenuItemStartPosition(triggerViewStartX , triggerViewStartY + triggerView.getMeasuredHeight());
	}

	/** 원래는 라이브러리 내에서만 쓴다. */
	@Override
	public boolean onMenuItemSelected(MotionPopupMenuBuilder menuBuilder, MotionMenuItem menuItem) {
		if (menuItemClickListener != null) 
			return menuItemClickListener.onMenuItemClick(menuItem);
		else
			return false;
	}


	public void setBackgroundColor(int color){
		menuView.setBackgroundColor(color);
	}
	
	public void setBackgroundDrawable(Drawable background) {
		menuView.setBackgroundDrawable(background);
	}
	
	public void setBackgroundResource(int id){
		menuView.setBackgroundResource(id);
	}
	
	/** 영역 밖을 touch했을 때 취소 여부를 결정한다. */
	public void setCanceledOnTouchOutside(boolean cancel){
		if (menuView != null)
			menuView.setCanceledOnTouchOutside(cancel);
	}

	
	protected void setDistanceFromTriggerPoint(int distance) {
		this.distanceFromTriggerPoint = distance;
	}
	
	/** XML로부터 로드된 매뉴 아이템들에 대한 레이아웃*/
	public void setItemsLayout(final int menuResId) {
		this.itemLayoutId = menuResId;
	}
	
	/** 메뉴 아이템이 붙여질 기준 위치 */
	protected void setMenuItemStartPosition(int x,int y) {
		itemStartX = x;
		itemStartY = y;
		int size = menuBuilder.size();
		for(int i = 0 ; i < size ; i++) {
			View view = ((MotionMenuItem)menuBuilder.getItem(i)).getItemView();
			SimpleLayout.LayoutParams lp = (SimpleLayout.LayoutParams) view.getLayoutParams();
			lp.x = itemStartX;
			lp.y = itemStartY;
		}		
	}


	/** 메뉴 뷰들에 대한 애니메이션 시간 */
	public void setMotionDuration(int motionDuration){
		this.motionDuration = motionDuration;
	}
	
	/** 메뉴들이 나타나거나 사라질 때의 관한 애니메이션에 대한 콜백*/
	public void setMotionPopupMenuListener(MotionPopupMenuListener listener) {
		this.motionPopupMenuListener = listener;
	}

	/** 실제 MenuItem이 클릭되었을 때 대한 리스너 */
	public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}


	public void setTriggerView(View v) {
	}

	
	/** 사용자 정의 모션을 만드는 곳*/
	public abstract class MenuMotion extends Motion {

		public MenuMotion(View view, long duration) {
			super(view, duration);
		}

		@Override
		protected void onEnd() {
			super.onEnd();
			// This relies on MotionMenuView.dismiss clearing showing before its players start, so
			// a motion ending after dismiss is counted as a dismiss.
			if (isShow()) 
				notifyShowMotionCompleted();
			else
				notifyDismissMotionCompleted();
		}
	}
	
	/** 기본구종 : 뷰에대한 너비만큼 x 좌표 translate 시키는 모션 */
	private class DefaultMotion extends MenuMotion {
		
		int index;

		public DefaultMotion(View view, int index) {
			// The duration is 0, so motionDuration does not apply to this default motion.
			super(view, 0);
			this.index = index;
		}
		
		@Override
		public TimeInterpolator getInterpolator() {
			return null;
		}
		
		@Override
		public void onMakeAMotion(View view, float animationPercent) {
			// Before measurement the width is 0 and every item would stack at the same spot, so
			// the frame is skipped.
			if (view.getMeasuredWidth() <= 0)
				return;
			// Items are laid out in a row to the right. With 120 px wide items, index 2 is shifted
			// 240 px from the start position.
			int distanceX = view.getMeasuredWidth()*index ;
			SimpleLayout.LayoutParams lp = (SimpleLayout.LayoutParams) view.getLayoutParams();
			lp.matrix.reset();
			lp.matrix.setTranslate(distanceX, 0);
		}
	}

}
