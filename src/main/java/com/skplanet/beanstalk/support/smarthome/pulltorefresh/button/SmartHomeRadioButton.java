/*
 * Radio-style pull-to-refresh button drawn by a SmartHomeRadioButtonDrawable built from a set of
 * images. Pressing an unchecked button in IDLE checks it and starts the cycle, which jumps
 * straight to PREPARED; an ACTION_UP release moves on to UPDATING, and the drawable's motion end
 * takes UPDATED back to IDLE. Text, colours, head-button and resizable-image settings are stored
 * and reapplied when a new drawable is built, and the measured text sets the view's size. State
 * and checked changes go to package-private listeners, while the public state listener setter does
 * nothing.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh.button;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.skplanet.beanstalk.motionidentity.MIDrawable;
import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshButton;
import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshState;

public class SmartHomeRadioButton extends MIPullToRefreshButton
{
	/**
	 * Forwards state changes to the package-private listener, since the public setter ignores
	 * every listener.
	 */
	private class RadioButtonStateChangeListener implements OnPullToRefreshStateChangeListener
	{
		@Override
		public void onStateChange(View v, int state, int prev)
		{
			if (pullToRefreshStateListener != null)
			{
				pullToRefreshStateListener.onStateChange(v, state, prev);
			}
		}
	}
	
	private class OnUpdatedMotionListener implements MIDrawable.onMotionListener
	{
		@Override
		public void onCancel(MIDrawable drawable)
		{
			
		}

		@Override
		public void onEnd(MIDrawable drawable)
		{
			// Returns the button from UPDATED to IDLE once the drawable's motion ends.
			if (getPullToRefreshState() == MIPullToRefreshState.MI_STATE_UPDATED)
			{
				goIntoAdvancedState(true);
			}
		}

		@Override
		public void onRepeat(MIDrawable drawable)
		{
			
		}

		@Override
		public void onStart(MIDrawable drawable)
		{
			
		}
	}
	
	/**
	 * Called only when the checked flag actually changes.
	 */
	interface OnRadioButtonCheckedChangeListener
	{
		void onCheckedChange(SmartHomeRadioButton button, boolean checked);
	}
	
	private OnRadioButtonCheckedChangeListener checkedChangeListener;
	private OnPullToRefreshStateChangeListener pullToRefreshStateListener;
	private SmartHomeRadioButtonDrawable radioDrawable;
	private boolean headButton, resizableImage;
	private boolean checked = false;
	private int textColorNormal, textColorPressed;
	private int textColorChecked, textColorDisabled;
	private int textSize, textWidth;
	private String text;
	private Typeface typeface;
	
	/**
	 * Same as the full overload, with no disabled images.
	 */
	public void setRadioButtonDrawable(
			Drawable attachmentNormal,
			Drawable attachmentPressed,
			Drawable attachmentChecked,
			Drawable attachmentCheckedPressed,
			Drawable buttonNormal,
			Drawable buttonPressed,
			Drawable buttonChecked,
			Drawable buttonCheckedPressed)
	{
		setRadioButtonDrawable(
			attachmentNormal,
			attachmentPressed,
			attachmentChecked,
			attachmentCheckedPressed,
			buttonNormal,
			buttonPressed,
			buttonChecked,
			buttonCheckedPressed,
			null, null);
	}
	
	public SmartHomeRadioButton(Context context)
	{
		super(context);
	}

	public SmartHomeRadioButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public SmartHomeRadioButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setRadioButtonDrawable(
			Drawable attachmentNormal,
			Drawable attachmentPressed,
			Drawable attachmentChecked,
			Drawable attachmentCheckedPressed,
			Drawable buttonNormal,
			Drawable buttonPressed,
			Drawable buttonChecked,
			Drawable buttonCheckedPressed,
			Drawable disabledAttachment,
			Drawable disabledButton)
	{
		radioDrawable = new SmartHomeRadioButtonDrawable();
		radioDrawable.setOnMotionListener(new OnUpdatedMotionListener());
		
		// The drawable keeps two sets, the head button's (its "checked" set) and the others'
		// ("unchecked"): each draws its normal drawable when checked, its pressed one when not,
		// and its alternative one while a press runs. The pressed, unchecked images are never
		// shown, since a press checks the button first.
		radioDrawable.setDrawable(
			buttonChecked,
			attachmentChecked,
			buttonNormal,
			attachmentNormal,
			buttonCheckedPressed,
			attachmentCheckedPressed,
			null, null,
			disabledButton,
			disabledAttachment);
		
		// The check routine follows this button's checked flag, while the drawable's own checked
		// flag carries headButton; both come from stored fields.
		radioDrawable.setCheckRoutine(checked);
		radioDrawable.setChecked(headButton);
		setDrawableTextColors();
		setBackground(radioDrawable);

		// The new drawable receives the stored text, which also measures text set before any
		// drawable existed.
		measureText();

		// Reapplies the stored choice, true by default from onInit.
		useResizableImage(resizableImage);
	}
	
	@Override
	protected int getSuggestedMinimumHeight()
	{
		// Example: setText with size 16 at density 2 gives textSize 32 and a minimum height of 64.
		return (textSize > 0) ? (textSize * 2) : 0;
	}
	
	@Override
	protected int getSuggestedMinimumWidth()
	{
		// Zero until text has been measured against a drawable.
		return (textWidth > 0) ? textWidth : 0;
	}
	
	public boolean isChecked()
	{
		return checked;
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		if (radioDrawable != null)
		{
			// Releases the drawable's text cache before the view detaches.
			radioDrawable.recycleTextCacheIfNeeded();
		}
		
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onInit(Context context)
	{
		super.onInit(context);
		
		headButton = false;
		resizableImage = true;
		// ARGB colours over one grey that differ only in alpha: 0xFF for normal, 0x4C for pressed
		// and checked, 0x19 for disabled.
		textColorNormal = 0xFF333333;
		textColorPressed = 0x4C333333;
		textColorChecked = 0x4C333333;
		textColorDisabled = 0x19333333;
		// Goes through super because this class's own setter ignores every listener.
		super.setOnStateChangeListener(new RadioButtonStateChangeListener());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// AT_MOST and UNSPECIFIED both take the suggested minimum; only EXACTLY keeps the parent's
		// size.
		if (wMode == MeasureSpec.UNSPECIFIED || wMode == MeasureSpec.AT_MOST)
		{
			wSize = getSuggestedMinimumWidth();
		}
		
		if (hMode == MeasureSpec.UNSPECIFIED || hMode == MeasureSpec.AT_MOST)
		{
			hSize = getSuggestedMinimumHeight();
		}
		
		setMeasuredDimension(wSize, hSize);
	}
	
	@Override
	protected int onTransferState(int state, int textState, boolean advanced)
	{
		if (radioDrawable != null)
		{
			// Only with a drawable: IDLE always goes to PREPARED, even for a fall-back call, and
			// UPDATING always goes to UPDATED with the direction passed to the drawable; other
			// states keep the default successor.
			switch (state)
			{
			case MIPullToRefreshState.MI_STATE_IDLE:
				textState = MIPullToRefreshState.MI_STATE_PREPARED;
				break;
			case MIPullToRefreshState.MI_STATE_UPDATING:
				radioDrawable.setShortAdvancedState(advanced);
				textState = MIPullToRefreshState.MI_STATE_UPDATED;
				break;
			}
		}
		
		return textState;
	}
	
	public void setChecked(boolean enabled)
	{
		// Repeated values are ignored, so the drawable and the listener only see real changes.
		if (checked != enabled)
		{
			checked = enabled;
			
			if (radioDrawable != null)	radioDrawable.setCheckRoutine(checked);
			
			if (checkedChangeListener != null)
				checkedChangeListener.onCheckedChange(this, checked);
		}
	}
	
	void setHeadButton(boolean headButton)
	{
		this.headButton = headButton;
		// The drawable's checked flag marks the head button, not this button's checked state.
		if (radioDrawable != null) radioDrawable.setChecked(headButton);
	}
	
	void setOnCheckedChangeListener(OnRadioButtonCheckedChangeListener listener)
	{
		this.checkedChangeListener = listener;
	}
	
	void setOnPullToRefreshStateChangeListener(OnPullToRefreshStateChangeListener listener)
	{
		this.pullToRefreshStateListener = listener;
	}
	
	/**
	 * Ignores every listener; within the package, setOnPullToRefreshStateChangeListener is the way
	 * to receive state changes.
	 */
	@Override
	public void setOnStateChangeListener(OnPullToRefreshStateChangeListener listener)
	{
	}

	@Override
	public void setPressed(boolean pressed)
	{
		// Captured before any toggle; a press on an already checked button is ignored, and a
		// release only counts for a checked button.
		boolean checked = isChecked();
		
		if (pressed)
		{
			if (!checked && isPullToRefreshState(MIPullToRefreshState.MI_STATE_IDLE))
			{
				// Checks the button before the base press logic, so the release that follows
				// passes the checked test.
				toggle();
				super.setPressed(pressed);
			}
		}
		else
		{
			if (checked)
			{
				super.setPressed(pressed);
			}
		}
	}
	
	public void setText(String text, int size, Typeface typeface)
	{
		this.text = text;
		// The size is in dp, scaled to pixels and truncated; size 14 at density 1.5 gives 21.
		this.textSize = (int)(size * getResources().getDisplayMetrics().density);
		this.typeface = typeface;
		
		measureText();
	}
	
	private void measureText()
	{
		if (text != null && radioDrawable != null)
		{
			// The drawable returns the text width, which becomes the suggested minimum width.
			textWidth = (int)radioDrawable.setTextInfo(text, textSize, typeface);
		}
	}
	
	public void setTextColor(int normal, int pressed, int checked, int disabled)
	{
		textColorNormal = normal;
		textColorPressed = pressed;
		textColorChecked = checked;
		textColorDisabled = disabled;
		
		// Without a drawable the colours are only stored, and applied when setRadioButtonDrawable
		// builds one.
		if (radioDrawable != null)
			setDrawableTextColors();
	}
	
	private void setDrawableTextColors()
	{
		// The drawable takes (checked, checked and disabled, unchecked in IDLE, any other
		// unchecked); unchecked buttons leave IDLE while a pressed sibling runs.
		radioDrawable.setTextColor(textColorChecked, textColorDisabled, textColorNormal, textColorPressed);
	}
	
	public void toggle()
	{
		// Only ever checks; unchecking goes through setChecked(false).
		if (!isChecked())
		{
			setChecked(true);
		}
	}
	
	public void useResizableImage(boolean enabled)
	{
		resizableImage = enabled;
		// The stored value is also applied to a drawable built later.
		if (radioDrawable != null) radioDrawable.setUseResizableImage(enabled);
	}
}
