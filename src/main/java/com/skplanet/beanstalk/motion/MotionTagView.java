/*
 * Places clickable tag views over a MotionImageView, and when a tag is chosen it zooms and rotates
 * the image toward that tag with a KenBurnsPlayer while a MotionPlayer fades out the other tags. A
 * second click reverses both. addTag stores each tag in tagInfos and wires its click handler,
 * playFocusAnimation starts both players together, and the MotionPlayer callbacks report start and
 * stop to the tag's listener. tagFocused is flipped in onStop when a run ends and in reverse when
 * a run is cut short, so it follows the direction of the last animation.
 */
package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import java.util.ArrayList;

public class MotionTagView extends SimpleLayout
	implements InnerScrollable, MotionPlayer.MotionPlayerListener
{

	/**
	 * onTagFocusAnimationStop receives the value tagFocused has just been flipped to, so true
	 * means the tag is now focused.
	 */
	public static interface OnTagFocusAnimationListener
	{
		public abstract void onTagFocusAnimationStart(int viewId);
		public abstract void onTagFocusAnimationStop(int viewId, boolean isFocused);
	}

	/**
	 * addTag fills only the id, view, scale, rotation and listener, and tagId is the tag's index
	 * in tagInfos.
	 */
	public static class TagInfo
	{
		private OnTagFocusAnimationListener actionListener;		
		private int tagId;
		private int viewPositionX;
		private int viewPositionY;
		private int viewWidth;
		private int viewHeight;
		private View view;
		private float targetScale;
		private float targetRotateDegrees;
		public OnTagFocusAnimationListener getActionListener() {
			return actionListener;
		}
		public int getId()
		{
			return tagId;
		}
		public float getTargetRotateDegrees() {
			return targetRotateDegrees;
		}
		public float getTargetScale() {
			return targetScale;
		}
		public View getView() {
			return view;
		}
		public int getViewHeight() {
			return viewHeight;
		}
		public int getViewPositionX() {
			return viewPositionX;
		}
		public int getViewPositionY() {
			return viewPositionY;
		}
		public int getViewWidth() {
			return viewWidth;
		}
		public void setActionListener(OnTagFocusAnimationListener actionListener) {
			this.actionListener = actionListener;
		}
		public void setId(int id)
		{
			this.tagId = id;
		}
		public void setTargetRotateDegrees(float targetRotateDegrees) {
			this.targetRotateDegrees = targetRotateDegrees;
		}
		public void setTargetScale(float targetScale) {
			this.targetScale = targetScale;
		}
		public void setView(View view) {
			this.view = view;
		}
		public void setViewHeight(int viewHeight) {
			this.viewHeight = viewHeight;
		}
		
		public void setViewPositionX(int viewPositionX) {
			this.viewPositionX = viewPositionX;
		}
		public void setViewPositionY(int viewPositionY) {
			this.viewPositionY = viewPositionY;
		}
		public void setViewWidth(int viewWidth) {
			this.viewWidth = viewWidth;
		}
		
	}

	/**
	 * Alpha falls linearly over the first fifth of progress, so 0.1 gives 1 - 0.5 = 0.5, and from
	 * 0.2 onward every unfocused tag is fully transparent.
	 */
	class TagInOutMotion extends Motion
	{

		public TagInOutMotion(View target, long duration) {
			super(target, duration);
		}

		@Override
		public void onMakeAMotion(View target, float progressNormal)
		{
			float alpha = 1.0f;
			if (progressNormal < .2f) {
				alpha = 1.0f - progressNormal * 5.0f;
			}
			else {
				alpha = 0.0f;
			}
			
			// fade out every tag except the focused one
			for (TagInfo info : tagInfos) {
				if (info.view == focusedView) {	continue; }				
				info.view.setAlpha(alpha);
			}
		}
	}

	private MotionImageView imageView;
	private KenBurnsPlayer kenBurnsPlayer;
	private MotionPlayer motionPlayer;
	private Motion tagMotion;
	/**
	 * These hold the focused tag's translation from just before its animation starts, and
	 * onPivotMoved adds the pivot offset to them.
	 */
	private float baseTranslationX;
	private float baseTranslationY;

	private boolean tagFocused = false;
	private ArrayList<TagInfo> tagInfos = new ArrayList<TagInfo>();
	private View focusedView = null;
	
	private KenBurnsPlayer.KenBurnsListener kenBurnsListener = new KenBurnsPlayer.KenBurnsListener()
	{
		@Override
		public void onMotionCompleted(MotionImageView view)
		{}
		
		@Override
		public void onPivotMoved(int x, int y)
		{
			// With no focused tag there is nothing to move with the pivot.
			if (focusedView == null)
				return;
			focusedView.setTranslationX(baseTranslationX + x);
			focusedView.setTranslationY(baseTranslationY + y);
		}
	};
	
	public MotionTagView(Context context)
	{
		this(context, null);
	}
	
	/**
	 * Matches by equals, and returns null when the view was never added through addTag.
	 */
	private TagInfo findTagInfo(View view)
	{
		for (TagInfo info : tagInfos) {
			if (info.view.equals(view)) {
				return info;
			}
		}
		return null;
	}	

	public MotionTagView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	/**
	 * The pivot is the tag's layout position as a fraction of the measured image size, so x=300px
	 * on a 600px-wide image gives 0.5.
	 */
	private void playFocusAnimation(TagInfo info)
	{
		LayoutParams param = (LayoutParams) info.view.getLayoutParams();
		
		float imageWidth = imageView.getMeasuredWidth();
		float imageHeight = imageView.getMeasuredHeight();
		
		float pivotX = (float) param.x / imageWidth;
		float pivotY = (float) param.y / imageHeight;
		
		kenBurnsPlayer.setKenBurnsScale(info.targetScale);
		kenBurnsPlayer.setKenBurnsRotate(info.targetRotateDegrees);
		kenBurnsPlayer.setKenBurnsPivot(pivotX, pivotY);
		kenBurnsPlayer.start();
		// Both players are started one after the other, and each lasts 500 ms, so the fade runs
		// alongside the zoom.
		motionPlayer.start();
	}

	public MotionTagView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		LayoutParams param = new SimpleLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		imageView = new MotionImageView(getContext());
		addView(imageView, param);
		
		kenBurnsPlayer = new KenBurnsPlayer();
		kenBurnsPlayer.setAutoStart(false);
		kenBurnsPlayer.setRepeat(false);
		kenBurnsPlayer.setKenBurnsMode(3);
		
		kenBurnsPlayer.setKenBurnsListener(kenBurnsListener);
		// This matches the 500 ms given to TagInOutMotion, so zoom and fade finish together.
		kenBurnsPlayer.setDuration(500L);
		imageView.setEffectPlayer(kenBurnsPlayer);
		
		motionPlayer = new MotionPlayer();
		tagMotion = new TagInOutMotion(this, 500L);
		motionPlayer.addMotion(tagMotion);
		motionPlayer.setMotionListener(this);
		
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// This reduces to tagFocused || isRunning(), so a background click undoes a focus
				// or an animation that is still running and does nothing when idle.
				if (tagFocused || (!tagFocused && kenBurnsPlayer.isRunning())) {
					reverse();
				}
			}
		});
	}
	
	public void addTag(View view, int width, int height, int x, 
		int y, float scaleFactor, float targetRotateDegrees,
		OnTagFocusAnimationListener listener)
	{
		float density = getContext().getResources().getDisplayMetrics().density;
		
		// Only the position is scaled by density (x=100 at density 2 becomes 200px), while width
		// and height are used as given.
		LayoutParams param = new SimpleLayout.LayoutParams(width, height);
		param.x = (int) (x * density);
		param.y = (int) (y * density);		
		addView(view, param);
		
		TagInfo info = new TagInfo();
		info.tagId = tagInfos.size();
		info.view = view;
		info.targetScale = scaleFactor;
		info.targetRotateDegrees = targetRotateDegrees;
		info.actionListener = listener;
		tagInfos.add(info);
		
		view.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Clicking a different tag while one is focused only unfocuses and does not switch
				// tags.
				if (tagFocused && view != focusedView) {					
					reverse();
					return;
				}
				
				// A click during an animation turns it around instead of starting a new one.
				if (kenBurnsPlayer.isRunning()) {					
					reverse();
					return;
				}
				
				if (kenBurnsPlayer.isRunning() == false) {
					focusedView = view;
					
					if (tagFocused) {
						reverse();
					}
					else {
						
						// The base must be read before playFocusAnimation, because pivot updates
						// add their offsets to it.
						baseTranslationX = view.getTranslationX();
						baseTranslationY = focusedView.getTranslationY();
						
						TagInfo info = findTagInfo(view);
						if (info != null) {
							playFocusAnimation(info);
						}
					}
				}
			}
		});
	}

	@Override
	public boolean canScroll(MotionEvent event, int direction,
		int x, int y, int deltaX)
	{
		// Reports exactly the tagFocused flag, with no check on whether an animation is running.
		return tagFocused;
	}

	public boolean isTagFocused()
	{
		// True only once the focus zoom has finished, unlike tagFocused, which is already set
		// while a reverse is running.
		if (tagFocused == true) {
			if (kenBurnsPlayer.isRunning() == false) {
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	@Override
	public void onPause(MotionPlayer motionPlayer)
	{}

	@Override
	public void onResume(MotionPlayer motionPlayer)
	{}

	@Override
	public void onStart(MotionPlayer motionPlayer)
	{	
		// Looks up the listener through focusedView, which every click and start path sets before
		// the players run.
		TagInfo info = findTagInfo(focusedView);
		OnTagFocusAnimationListener actionListener = info.getActionListener();
		
		if (actionListener != null)
			actionListener.onTagFocusAnimationStart(info.tagId);
	}

	@Override
	public void onStop(MotionPlayer motionPlayer)
	{
		// Each completed run flips the state, so a finished focus run sets it to true and a
		// finished unfocus run sets it to false.
		tagFocused = !tagFocused;
		
		TagInfo info = findTagInfo(focusedView);
		OnTagFocusAnimationListener actionListener = info.getActionListener();
		
		if (actionListener != null)
			actionListener.onTagFocusAnimationStop(info.tagId, tagFocused);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Losing window focus ends both players.
		if (hasFocus == false) {
			kenBurnsPlayer.end();
			if (motionPlayer.isRunning()) {
				motionPlayer.end();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void reverse()
	{
		// This is a mid-run reversal: flipping here and again in onStop leaves a focus run
		// reversed halfway with tagFocused back at false.
		if (kenBurnsPlayer.isRunning()) {
			tagFocused = !tagFocused;
		}
		kenBurnsPlayer.reverse();
		motionPlayer.reverse();
	}

	public void setImageBitmap(Bitmap bitmap)
	{
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * viewId is the index given by addTag. Unlike the click handler, this does not check whether a
	 * tag is already focused or an animation is running.
	 */
	public void start(int viewId)
	{
		TagInfo info = null;
		
		for (TagInfo i : tagInfos) {
			if (i.tagId == viewId) {
				info = i; break;
			}
		}
		
		if (info != null) {
			focusedView = info.view;
			baseTranslationX = focusedView.getTranslationX();
			baseTranslationY = focusedView.getTranslationY();
			playFocusAnimation(info);
		}
	}
}
