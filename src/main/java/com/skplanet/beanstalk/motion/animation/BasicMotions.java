/*
 * Holds concrete Motion subclasses that map the player's fraction to view properties: translation
 * with rotation, scale with alpha, alpha only, background alpha, and a no-op. Two factories wrap a
 * single motion in a list for MotionPlayer.setMotionList. The useViewAlpha constant chooses
 * between View.setAlpha and a zero-duration, filled AlphaAnimation for alpha changes.
 */
package com.skplanet.beanstalk.motion.animation;

import android.animation.TimeInterpolator;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;

public class BasicMotions
{
	public static class TranslateMotion extends Motion
	{
		private TimeInterpolator	interpolator;
		/**
		 * Offset in pixels at fraction 0; the sign sets which side the view comes from.
		 */
		int 						distance;
		
		public TranslateMotion(View view, int duration)
		{
			// Defaults: distance -1000, no start delay, not reversed, overshoot tension 1.2.
			this(view, duration, -1000, 0, false, 1.2f);
		}

		public TranslateMotion(View view, int duration, int distance, long startDelay, boolean reverse)
		{
			this(view, duration, distance, startDelay, reverse, 1.2f);
		}
		
		public TranslateMotion(View view, int duration, int distance, long startDelay, boolean reverse, float tension)
		{
			super(view, duration, startDelay, reverse);
			
			this.distance = distance;
			// Overshoot pushes the fraction slightly past 1 before it settles at 1; a larger
			// tension overshoots further.
			interpolator = new OvershootInterpolator(tension);
		}
		
		@Override
		public TimeInterpolator getInterpolator()
		{
			return interpolator;
		}

		
		@Override
		public void onMakeAMotion(View view, float interpolatedTime)
		{
			// At fraction 0 the rotation is 50° and, with distance -1000, the offset is +1000px;
			// at 1 both are 0. At fraction 1.05 the rotation is -2.5° and the offset is -50px,
			// which is the overshoot past rest.
			view.setRotation(50 - 50*interpolatedTime);
			view.setTranslationY(-(1f - interpolatedTime)*distance);
		}
	}
	
	public static class ScaleWithAlphaMotion extends Motion
	{
		float 						startScale, endScale;
		private TimeInterpolator	interpolator;
		
		public ScaleWithAlphaMotion(View view, int duration)
		{
			// Defaults grow the view from 0.75 to full size with no delay and tension 1.2.
			this(view, duration, 0.75f, 1f, 0, false, 1.2f);
		}

		public ScaleWithAlphaMotion(View view, int duration, float startScale, float endScale)
		{
			this(view, duration, startScale, endScale, 0, false, 1.2f);
		}
		
		public ScaleWithAlphaMotion(View view, int duration, float startScale, float endScale, long startDelay, boolean reverse)
		{
			this(view, duration, startScale, endScale, startDelay, reverse, 1.2f);
		}
		
		public ScaleWithAlphaMotion(View view, int duration, float startScale, float endScale, long startDelay, boolean reverse, float tension)
		{
			super(view, duration, startDelay, reverse);
			
			this.startScale = startScale;
			this.endScale = endScale;
			this.interpolator = new OvershootInterpolator(tension);
		}
		
		@Override
		public TimeInterpolator getInterpolator()
		{
			return interpolator;
		}

		
		@Override
		public void onMakeAMotion(View view, float interpolatedTime)
		{
			// Clears other transforms so that values left on the view by an earlier motion do not
			// show during this one.
			view.setTranslationX(0);
			view.setTranslationY(0);
			view.setRotationX(0);
			view.setRotationY(0);
			view.setRotation(0);
			// Linear between the two scales; 0.75 to 1 at fraction 0.5 gives 0.875.
			float scaleRate = startScale + (endScale - startScale) * interpolatedTime;
			view.setScaleX(scaleRate);
			view.setScaleY(scaleRate);
			
			if (view == null)
				return;
			// Alpha follows the raw fraction, not startScale or endScale, so the view fades from 0
			// to 1.
			if (useViewAlpha)
				view.setAlpha(interpolatedTime);
			else
			{
				// A zero-duration AlphaAnimation that fills after holds the view at a fixed alpha
				// of this value.
				Animation anim = new AlphaAnimation(interpolatedTime, interpolatedTime);
				anim.setFillAfter(true);
				anim.setDuration(0);
				view.setAnimation(anim);
			}
		}
	}
	
	public static class NullMotion extends Motion
	{
		/**
		 * Draws nothing, but it still has a view and a duration, so it uses up time as a step in a
		 * chain.
		 */
		public NullMotion(View view, int duration)
		{
			super(view, duration);
		}
		
		@Override
		public void onMakeAMotion(View view, float interpolatedTime)
		{
			// none
		}
	}
	
	public static class OnlyAlphaMotion extends Motion
	{
		float startAlpha, endAlpha;
		
		public OnlyAlphaMotion(View view, int duration)
		{
			this(view, duration, 0f, 1f, 0, false);
		}

		public OnlyAlphaMotion(View view, int duration, float startAlpha, float endAlpha)
		{
			this(view, duration, startAlpha, endAlpha, 0, false);
		}
		
		public OnlyAlphaMotion(View view, int duration, float startAlpha, float endAlpha, long startDelay, boolean reverse)
		{
			super(view, duration, startDelay, reverse);
			
			this.startAlpha = startAlpha;
			this.endAlpha = endAlpha;
			// The start alpha is applied at construction, so the view shows its initial state
			// before playback.
			if (view == null)
				return;
			
			if (useViewAlpha)
				view.setAlpha(startAlpha);
			else
			{
				Animation anim = new AlphaAnimation(startAlpha, startAlpha);
				anim.setFillAfter(true);
				anim.setDuration(0);
				view.setAnimation(anim);
			}
		}

		@Override
		public TimeInterpolator getInterpolator()
		{
			// A null interpolator makes the animator run linearly.
			return null;
		}
		
		@Override
		public void onMakeAMotion(View view, float interpolatedTime)
		{
			// Linear blend; 0 to 1 at fraction 0.25 gives 0.25.
			float alpha = startAlpha + (interpolatedTime * (endAlpha - startAlpha));
			
			if (view == null)
				return;
			
			if (useViewAlpha)
				view.setAlpha(alpha);
			else
			{
				Animation anim = new AlphaAnimation(alpha, alpha);
				anim.setFillAfter(true);
				anim.setDuration(0);
				view.setAnimation(anim);
			}
		}
	}	
	
	public static class AlphaMotion extends Motion
	{
		float	startAlpha, endAlpha;
		int color;
		
		public AlphaMotion(View view, int duration)
		{
			this(view, duration, Color.BLACK, 0f, 1f, 0, false);
		}

		public AlphaMotion(View view, int duration, int color)
		{
			this(view, duration, color, 0f, 1f, 0, false);
		}
		
		public AlphaMotion(View view, int duration, int color, float startAlpha, float endAlpha)
		{
			this(view, duration, color, startAlpha, endAlpha, 0, false);
		}
		
		public AlphaMotion(View view, int duration, int color, 
				float startAlpha, float endAlpha, long startDelay, boolean reverse)
		{
			super(view, duration, startDelay, reverse);
			
			// Stored on a 0–255 scale as floats; 0.5 becomes 127.5 and is truncated to 127 when
			// used.
			this.startAlpha = startAlpha*255;
			this.endAlpha = endAlpha*255;
			this.color = color;
			
			if (view == null)
				return;
			
			// Rebuilds the colour from its red, green and blue bytes with the new alpha, so the
			// colour's own alpha byte is ignored.
			view.setBackgroundColor(Color.argb((int)this.startAlpha, (color & 0xff0000) >> 16, (color & 0x00ff00) >> 8, color & 0x0000ff));
		}

		@Override
		public TimeInterpolator getInterpolator()
		{
			return null;
		}
		
		@Override
		public void onMakeAMotion(View view, float interpolatedTime)
		{
			// From 0 to 255, fraction 0.5 gives 127.5, cast down to 127.
			int alpha = (int) (startAlpha + (interpolatedTime * (endAlpha - startAlpha)));
			if (view == null)
				return;
			
			view.setBackgroundColor(Color.argb(alpha, (color & 0xff0000) >> 16, (color & 0x00ff00) >> 8, color & 0x0000ff));
		}
	}
	
	/**
	 * Fixed to true, so alpha is set through View.setAlpha.
	 */
	private static final boolean useViewAlpha = true;
	
	/**
	 * Returns a raw list holding one motion, ready for MotionPlayer.setMotionList.
	 */
	public static ArrayList createNullMotionList(View view, int duration)
	{
		ArrayList arr = new ArrayList();
		arr.add(new NullMotion(view, duration));
		
		return arr;
	}
	
	public static ArrayList createFadeMotionList(View view, int duration, int color, float startAlpha, float endAlpha)
	{
		ArrayList arr = new ArrayList();
		// Fade of the view's background colour from startAlpha to endAlpha, both given on a 0–1
		// scale.
		arr.add(new AlphaMotion(view, duration, color, startAlpha, endAlpha));
		
		return arr;
	}
}
