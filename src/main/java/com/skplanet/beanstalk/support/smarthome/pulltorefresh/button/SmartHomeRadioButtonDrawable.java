/*
 * Draws one pull-to-refresh radio button: it picks a background image from the pull-to-refresh
 * state (inherited from MIPullToRefreshDrawable), the represented-checked flag and the enabled
 * flag, then draws the label text centred over it, and may add a preparing or updating image on
 * top. The setters only store values and raise mNeedsNewTextColor, and onMakeDrawableMotion
 * rebuilds the text layout and its bitmap cache when that flag is set. onBoundsChange sizes the
 * drawables held at that moment, so setDrawable should come before the bounds are set. setTextInfo
 * supplies the string the layout is built from. As a Drawable.Callback it reports child
 * invalidation and scheduling to its own callback as if they came from itself.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh.button;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshDrawable;

class SmartHomeRadioButtonDrawable extends MIPullToRefreshDrawable implements Drawable.Callback {

	private Paint mPaint;
	
	// Drawables selected by setChecked().
	private Drawable mCurrentNormalDrawable;
	private Drawable mCurrentPressedDrawable;
	private Drawable mCurrentAltDrawable;
	
	private Drawable mCheckedDisabledAltDrawable;
	private Drawable mCheckedPressedDrawable;
	private Drawable mDisabledCheckedDrawable;
	private Drawable mDisabledUncheckedDrawable;
	private Drawable mNormalCheckedDrawable;
	private Drawable mNormalUncheckedDrawable;
	private Drawable mPreparingDrawable;
	private Drawable mUncheckedAltDrawable;
	private Drawable mUncheckedPressedDrawable;
	private Drawable mUpdatingDrawable;

	/**
	 * Starts true and is changed by setCheckRoutine. It decides which image onMakeDrawableMotion
	 * picks, which text colour is used, and whether the preparing or updating image is drawn.
	 */
	private boolean mRepresentedCheckedState = true;
	/**
	 * When set, state 16 draws text instead of the preparing image, and onSetUpdatedState runs a
	 * 50 ms motion instead of a 500 ms one.
	 */
	private boolean mShortAdvancedState;
	/**
	 * Cached by onBoundsChange and used later to centre images, text and the scale pivot.
	 */
	private int mBoundWidth;
	private int mBoundHeight;
	
	/**
	 * Measured in setTextInfo. Rounded up, it becomes the StaticLayout width.
	 */
	private float mTextStrikeWidth;
	private String mNumberString;
	private boolean mChecked;
	
	private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Bitmap holding mLayout's rendered text. It is rebuilt whenever mLayout is rebuilt, so that
	 * later frames only blit it.
	 */
	private Bitmap mTextCache;
	private Layout mLayout;
	private boolean mUseResizableImage;
	
	/**
	 * Dirty flag: while true, the next text draw recomputes the colour, rebuilds the layout and
	 * drops the cached bitmap.
	 */
	private boolean mNeedsNewTextColor;
	private int mColorOfCheck;
	private int mColorOfCheckDisabled;
	private int mColorOfPress;
	private int mColorOfUncheck;
	
	private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

	/**
	 * Sets the bounds of the given drawable either to the whole bound size
	 * or to its intrinsic size.
	 * 
	 * @param d
	 * @param boundWidth
	 * @param boundHeight
	 * @param resize
	 */
	private static void adjustDrawableBounds(
			Drawable d, int boundWidth, int boundHeight, boolean resize) {
		// Any of the ten drawables may be null, so null ones are skipped.
		if (d == null) {
			return;
		}
		
		// A non-resized drawable stays at the origin with its intrinsic size, and
		// onMakeDrawableMotion centres it by translating the canvas.
		if (resize) {
			d.setBounds(0, 0, boundWidth, boundHeight);
		} else {
			d.setBounds(
					0, 0,
					d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
	}
	
	/**
	 * For Checked State
	 * 
	 * @param checkRoutine
	 */
	final void setCheckRoutine(boolean checkRoutine) {
		// Only a real change marks the text colour dirty and redraws.
		if (mRepresentedCheckedState != checkRoutine) {
			mRepresentedCheckedState = checkRoutine;
		
			// variable reset
			mNeedsNewTextColor = true;
			invalidateSelf();
		}
	}
	
	/**
	 * Selects the normal, pressed and alternative drawables for the checked
	 * or unchecked state.
	 * 
	 * @param checked
	 */
	final void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
		}
		
		// This only swaps references. It neither invalidates nor sets bounds, which were already
		// given to all the drawables in onBoundsChange.
		if (checked) {
			mCurrentNormalDrawable = mNormalCheckedDrawable;
			mCurrentPressedDrawable = mCheckedPressedDrawable;
			mCurrentAltDrawable = mCheckedDisabledAltDrawable;
		} else {
			mCurrentNormalDrawable = mNormalUncheckedDrawable;
			mCurrentPressedDrawable = mUncheckedPressedDrawable;
			mCurrentAltDrawable = mUncheckedAltDrawable;
		}
	}
	
	/**
	 * Set drawable to use it in this drawable
	 * 
	 * @param checked
	 * @param unchecked
	 * @param checkedPressed
	 * @param uncheckedPressed
	 * @param checkedAlt
	 * @param uncheckedAlt
	 * @param preparing
	 * @param updating
	 * @param disabledChecked
	 * @param disabledUnchecked
	 */
	public void setDrawable(
			Drawable checked, Drawable unchecked,
			Drawable checkedPressed, Drawable uncheckedPressed,
			Drawable checkedAlt, Drawable uncheckedAlt,
			Drawable preparing, Drawable updating,
			Drawable disabledChecked, Drawable disabledUnchecked) {
		
		mNormalCheckedDrawable = checked;
		mNormalUncheckedDrawable = unchecked;
		mCheckedPressedDrawable = checkedPressed;
		mUncheckedPressedDrawable = uncheckedPressed;
		mCheckedDisabledAltDrawable = checkedAlt;
		mUncheckedAltDrawable = uncheckedAlt;
		mPreparingDrawable = preparing;
		mUpdatingDrawable = updating;
		
		// Default state is unchecked
		setChecked(false);
		
		// Only an Animatable updating drawable gets this as its callback, so its frame
		// invalidations and schedules are forwarded through the Drawable.Callback methods below.
		if (mUpdatingDrawable instanceof Animatable) {
			mUpdatingDrawable.setCallback(this);
		}
		
		// Fall back to the current drawables when no disabled drawable is given
		mDisabledCheckedDrawable = disabledChecked == null ? mCurrentNormalDrawable : disabledChecked;
		// Because setChecked(false) has just run, a null disabledChecked falls back to the
		// unchecked normal drawable and a null disabledUnchecked falls back to the unchecked
		// pressed drawable. Later setChecked calls do not change these fallbacks.
		mDisabledUncheckedDrawable = disabledUnchecked == null ? mCurrentPressedDrawable : disabledUnchecked;
	}
	
	/**
	 * Sets the text, its size and typeface, and returns the measured text width.
	 * 
	 * @param text
	 * @param textSize
	 * @param typeface
	 */
	final float setTextInfo(String text, int textSize, Typeface typeface) {
		mNumberString = text;
		mTextPaint.setTextSize(textSize);
		// A null typeface leaves the paint's previous typeface in place.
		if (typeface != null) {
			mTextPaint.setTypeface(typeface);
		}
		
		mTextStrikeWidth = mTextPaint.measureText(text);
		mNeedsNewTextColor = true;
		return mTextStrikeWidth;
	}
	
	/**
	 * Recycles the cached text bitmap if it is still alive.
	 */
	final void recycleTextCacheIfNeeded() {
		// The field is nulled after recycling so the next text draw creates a new bitmap.
		if (mTextCache != null && !mTextCache.isRecycled()) {
			mTextCache.recycle();
			mTextCache = null;
		}
	}
	
	/**
	 * ShortAdvancedState enable flag
	 * 
	 * @param enabled
	 */
	final void setShortAdvancedState(boolean enabled) {
		mShortAdvancedState = enabled;
	}
	
	/**
	 * Sets the text colors for checked, checked and disabled, pressed and unchecked.
	 * 
	 * @param colorOfCheck
	 * @param colorOfCheckDisabled
	 * @param colorOfPress
	 * @param colorOfUncheck
	 */
	final void setTextColor(int colorOfCheck, int colorOfCheckDisabled, int colorOfPress, int colorOfUncheck) {
		mColorOfCheck = colorOfCheck;
		mColorOfCheckDisabled = colorOfCheckDisabled;
		mColorOfPress = colorOfPress;
		mColorOfUncheck = colorOfUncheck;
		mNeedsNewTextColor = true;
	}
	
	/**
	 * Whether the drawables are stretched to the bounds.
	 * 
	 * @param resizable
	 */
	final void setUseResizableImage(boolean resizable) {
		mUseResizableImage = resizable;
	}
	
	/**
	 * Stops this drawable's animation and the updating drawable's animation.
	 */
	private void stopUpdatingDrawableAnimationIfNeeded() {
		// stop() halts this drawable's own timed motion, which supplies normalizedTime. An
		// Animatable updating image is stopped separately.
		stop();
		Drawable d = mUpdatingDrawable;
		if (d instanceof Animatable) {
			((Animatable) d).stop();
		}
	}
	
	/**
	 * Default Constructor.
	 */
	public SmartHomeRadioButtonDrawable() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setAntiAlias(true);
		// Images are stretched to the bounds until setUseResizableImage(false) is called.
		mUseResizableImage = true;
	}

	/**
	 * Using Interpolator defined above.
	 */
	@Override
	public Interpolator getInterpolator() {
		return mInterpolator;
	}
	
	/**
	 * Forwards invalidation of a child drawable to this drawable's callback.
	 */
	@Override
	public void invalidateDrawable(Drawable d) {
		// Reports this drawable, not the child, so the host redraws the whole composite.
		final Callback callback = getCallback();
		if (callback != null) {
			callback.invalidateDrawable(this);
		}
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		// Only drawables already set get new bounds. Drawables passed to setDrawable later keep
		// their old bounds until the next bounds change.
		mBoundWidth = bounds.width();
		mBoundHeight = bounds.height();
		
		// Adjust Bounds.
		adjustDrawableBounds(mNormalCheckedDrawable, mBoundWidth, mBoundHeight, mUseResizableImage);
		adjustDrawableBounds(mNormalUncheckedDrawable, mBoundWidth, mBoundHeight, mUseResizableImage);
		adjustDrawableBounds(mDisabledCheckedDrawable, mBoundWidth, mBoundHeight, mUseResizableImage);
		adjustDrawableBounds(mCheckedPressedDrawable, mBoundWidth, mBoundHeight, mUseResizableImage);
		adjustDrawableBounds(mUncheckedPressedDrawable, mBoundWidth, mBoundHeight, mUseResizableImage);
		adjustDrawableBounds(mDisabledUncheckedDrawable, mBoundWidth, mBoundHeight, mUseResizableImage);
		adjustDrawableBounds(mCheckedDisabledAltDrawable, mBoundWidth, mBoundHeight, mUseResizableImage);
		adjustDrawableBounds(mUncheckedAltDrawable, mBoundWidth, mBoundHeight, mUseResizableImage);
		
		// Adjust Preparing Drawable.
		Drawable preparingDrawable = mPreparingDrawable;
		if (preparingDrawable != null) {
			int intrinsicWidth = preparingDrawable.getIntrinsicWidth();
			int intrinsicHeight = preparingDrawable.getIntrinsicHeight();

			// Centres the image. For example, bounds 100 wide with intrinsic width 40 give left =
			// 30. An image larger than the bounds gets a negative offset and overhangs both sides
			// equally.
			int left = (int) (0.5f * (mBoundWidth - intrinsicWidth));
			int top = (int) (0.5f * (mBoundHeight - intrinsicHeight));

			preparingDrawable.setBounds(
					left, top, left + intrinsicWidth, top + intrinsicHeight);
		}
		
		// Adjust Updating Drawable.
		Drawable updatingDrawable = mUpdatingDrawable;
		if (updatingDrawable != null) {
			final int intrinsicWidth = updatingDrawable.getIntrinsicWidth();
			final int intrinsicHeight = updatingDrawable.getIntrinsicHeight();
			
			final int left = (int) (0.5f
					* (mBoundWidth - intrinsicWidth));
			final int top = (int) (0.5f
					* (mBoundHeight - intrinsicHeight));
			
			updatingDrawable.setBounds(
					left, top, left + intrinsicWidth, top + intrinsicHeight);
		}
		
		// Forces the text layout to be rebuilt on the next frame.
		mNeedsNewTextColor = true;
	}

	/**
	 * The Core Part of Drawable!
	 */
	@Override
	public void onMakeDrawableMotion(Canvas canvas, float normalizedTime) {
		Drawable current = null;
			
		int pullToRefreshState = getPullToRefreshState();
		switch (pullToRefreshState) {
			// Only state 1 consults isEnabled(). Enabled, it uses the current normal image when
			// represented-checked and the current pressed image otherwise. Disabled, it uses the
			// matching disabled image.
			case 1:
				if (mRepresentedCheckedState) {
					if (isEnabled()) {
						current = mCurrentNormalDrawable;
					} else {
						current = mDisabledCheckedDrawable;
					}
				} else {
					if (isEnabled()) {
						current = mCurrentPressedDrawable;
					} else {
						current = mDisabledUncheckedDrawable;
					}
				}
				break;
					
			// States 4, 8 and 16 all pick the same way: the current alt image when
			// represented-checked, otherwise the disabled-unchecked image.
			case 4:
				if (!mRepresentedCheckedState) {
					current = mDisabledUncheckedDrawable;
				} else {
					current = mCurrentAltDrawable;
				}
				break;
					
			case 8:
				if (!mRepresentedCheckedState) {
					current = mDisabledUncheckedDrawable;
				} else {
					current = mCurrentAltDrawable;
				}
				break;
					
			case 16:
				if (!mRepresentedCheckedState) {
					current = mDisabledUncheckedDrawable;
				} else {
					current = mCurrentAltDrawable;
				}
		}
		
		if (current != null) {
			canvas.save();
			// Non-resized images have bounds at the origin, so the canvas is translated to centre
			// them, and save/restore undoes the translation.
			if (!mUseResizableImage) {
				final int boundWidth = mBoundWidth;
				final int boundHeight = mBoundHeight;

				final int intrinsicWidth = current.getIntrinsicWidth();
				final int intrinsicHeight = current.getIntrinsicHeight();
				
				final int left = (int) (0.5f * (boundWidth - intrinsicWidth));
				final int top = (int) (0.5f * (boundHeight - intrinsicHeight));
				
				canvas.translate(left, top);
			}
			
			current.draw(canvas);
			canvas.restore();
		}
		
		// Special case for preparing drawable.
		boolean drawText = false;
		Drawable updatingDrawable = null;
		// When represented-checked, state 16 shows the preparing image (or only text in short
		// advanced state), state 8 shows the updating image and the text, and other states show
		// text. When not represented-checked, only text is drawn.
		if (mRepresentedCheckedState) {
			switch (pullToRefreshState) {
				case 16:
					if (!mShortAdvancedState) {
						updatingDrawable = mPreparingDrawable;
					} else {
						drawText = true;
					}
					break;
						
				case 8:
					updatingDrawable = mUpdatingDrawable;
					drawText = true;
					break;
						
				default:
					drawText = true;
			}
		} else {
			drawText = true;
		}
		
		
		if (drawText) {
			// Colour rules: enabled and not represented-checked uses the press colour in state 1
			// and the uncheck colour otherwise; enabled and checked uses the check colour;
			// disabled uses the check-disabled colour when checked and the uncheck colour when
			// not.
			if (mNeedsNewTextColor || mLayout == null) {
				mNeedsNewTextColor = false;
				pullToRefreshState = getPullToRefreshState();
					
				int textColor = 0;
				if (isEnabled()) {
					if (!mRepresentedCheckedState) {
						if (pullToRefreshState == 1) {
							textColor = mColorOfPress;
						} else {
							textColor = mColorOfUncheck;
						}
					} else {
						textColor = mColorOfCheck;
					}
				} else {
					if (mRepresentedCheckedState) {
						textColor = mColorOfCheckDisabled;
					} else {
						textColor = mColorOfUncheck;
					}
				}
					
				mTextPaint.setColor(textColor);
				// The width is rounded up so it is never narrower than the measured text. For
				// example, 37.2 becomes 38, which keeps the text from wrapping.
				mLayout = new StaticLayout(
						mNumberString, mTextPaint, (int) Math.ceil(mTextStrikeWidth),
						Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
					
				// The old bitmap was drawn in the previous colour, so it is dropped and recreated
				// below.
				recycleTextCacheIfNeeded();
			}
			
			if (mTextCache == null) {
				Layout layout = mLayout;
				int width = layout.getWidth();
				int height = layout.getHeight();
				
				// The layout is rendered once into a bitmap the size of the layout.
				mTextCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				layout.draw(new Canvas(mTextCache));
			}
			
			final Layout layout = mLayout;
			final int width = layout.getWidth();
			final int height = layout.getHeight();
			
			// Centres the text. For example, bounds 120 wide with a layout 38 wide give left =
			// 41.0.
			final float left = 0.5f * (mBoundWidth - width);
			final float top = 0.5f * (mBoundHeight - height);
			
			canvas.save();
			canvas.translate(left, top);
			canvas.drawBitmap(mTextCache, 0.0f, 0.0f, mPaint);
			canvas.restore();
		}
		
		// Updating animation.
		if (updatingDrawable != null) {
			canvas.save();
			
			// A non-Animatable updating image pulses horizontally in state 8: the scale is 2t for
			// t below 0.5 and 2 - 2t after, so t = 0.25 gives 0.5, t = 0.5 gives 1.0 and t = 0.75
			// gives 0.5, scaled about the centre. An Animatable image animates itself.
			if (getPullToRefreshState() == 8) {
				if (!(updatingDrawable instanceof Animatable)) {
					final float range = normalizedTime * 2.0f;
					float scale = (normalizedTime < 0.5f ? range : (2.0f - range));
					
					final float pivotX = 0.5f * mBoundWidth;
					final float pivotY = 0.5f * mBoundHeight;
					canvas.scale(scale, 1.0f, pivotX, pivotY);

				}
			}
			
			updatingDrawable.draw(canvas);
			
			canvas.restore();
		}
	}
	
	@Override
	protected void onSetIdleState(int oldState) {
		// Stops any running motion and refreshes the text colour for the new state.
		stopUpdatingDrawableAnimationIfNeeded();
			
		mNeedsNewTextColor = true;
		invalidateSelf();
	}

	@Override
	protected void onSetPreparedState(int oldState) {
		stopUpdatingDrawableAnimationIfNeeded();
		
		mNeedsNewTextColor = true;
		invalidateSelf();
	}

	@Override
	protected void onSetPreparingState(int oldState) {
		// Unlike the other handlers, this one does not stop any running motion.
		invalidateSelf();
	}

	@Override
	protected void onSetUpdatedState(int oldState) {
		stopUpdatingDrawableAnimationIfNeeded();
		
		if (mRepresentedCheckedState) {
			// Runs its own motion once, for 50 ms in short advanced state or 500 ms otherwise.
			// When not represented-checked, it only redraws.
			setDuration(mShortAdvancedState ? (100 / 2) : 1000 / 2);
			setRepeatCount(0);
			start();
		} else {
			invalidateSelf();
		}
	}

	@Override
	protected void onSetUpdatingState(int oldState) {
		stopUpdatingDrawableAnimationIfNeeded();
		
		if (mRepresentedCheckedState) {
			Drawable d = mUpdatingDrawable;
			// An Animatable updating image drives itself. Otherwise this drawable's own motion
			// runs for 800 ms with repeat count -1, feeding the scale pulse.
			if (d instanceof Animatable) {
				((Animatable) d).start();
			} else {
				setDuration(1600 / 2);
				setRepeatCount(-1);
				start();
			}
		} else {
			invalidateSelf();
		}
	}

	/**
	 * Forwards scheduling of a child drawable to this drawable's callback.
	 */
	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		// Reports this drawable as the scheduler, so frame callbacks are posted under the
		// composite.
		final Callback callback = getCallback();
		if (callback != null) {
			callback.scheduleDrawable(this, what, when);
		}
	}

	/**
	 * Enables or disables this drawable and refreshes the text color.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The text colour depends on isEnabled(), so it is recomputed on the next draw.
		mNeedsNewTextColor = true;
	}
	
	/**
	 * Forwards unscheduling of a child drawable to this drawable's callback.
	 */
	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		// Unscheduled under this drawable, matching how scheduleDrawable registered it.
		final Callback callback = getCallback();
		if (callback != null) {
			callback.unscheduleDrawable(this, what);
		}
	}
}
