/*
 * Builds show and dismiss motions for popups: each factory appends one motion for the content view
 * and one for the background view to lists supplied by the caller. Two styles exist. One pops the
 * content by scaling it along a custom overshoot curve while the background darkens; the other
 * slides the content up from below the screen with a slight tilt. Two shared constants choose
 * between setting View properties and writing a SimpleLayout matrix; with the values here, view
 * alpha and view properties are used.
 */
package com.skplanet.beanstalk.visualidentity;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.animation.BasicMotions;
import com.skplanet.beanstalk.motion.animation.Motion;

import java.util.ArrayList;

public class VIMotions{
	public final static int TYPE_VI_POPUP = 1;
	public final static int TYPE_VI_CURVED_POPUP = 2;

	/**
	 * The content scales from 0.74 to full size over 466. The background fades to black at 0.6
	 * alpha over 300, with 70 passed as the fade's start delay.
	 */
	public static void createVIPopupShowMotions(View contentView, View bgView, ArrayList<Motion> motionList, ArrayList<Motion> bgMotionList){
		motionList.add(new VIPopupShowMotion(contentView, 466, 0.74f, 1.f, 0));
		bgMotionList.add(new VIPopupShowMotionAlpha(bgView, 300, Color.BLACK, 0.f, 0.6f, 70));
	}

	/**
	 * The content scale runs between 0 and 1 over 570 as a dismissing motion. The background fades
	 * from 0.6 to 0 over 200 after a 170 delay, and takes the content's alpha from 1 to 0 with it.
	 */
	public static void createVIPopupDismissMotions(View contentView, View bgView, ArrayList<Motion> motionList, ArrayList<Motion> bgMotionList){
		motionList.add(new VIPopupDismissMotion(contentView, 570, 0.f, 1.f, 0));
		bgMotionList.add(new VIPopupDismissMotionAlpha(bgView, contentView, 200, Color.BLACK, 0.6f, 0.f, 1.f, 0.f, 170));
	}
	
	/**
	 * The content slides in over 450, while the background fades to black at 0.6 over 300.
	 */
	public static void createVICurvedShowMotions(View contentView, View bgView, ArrayList<Motion> motionList, ArrayList<Motion> bgMotionList){
		motionList.add(new CurvedShowMotion(contentView, 450));
		bgMotionList.add(new BasicMotions.AlphaMotion(bgView, 300, Color.BLACK, 0.f, 0.6f));
	}
	
	/**
	 * Reuses the slide motion, with the dismissing flag set.
	 */
	public static void createVICurvedDismissMotions(View contentView, View bgView, ArrayList<Motion> motionList, ArrayList<Motion> bgMotionList){
		motionList.add(new CurvedShowMotion(contentView, 400, 0, true));
		bgMotionList.add(new BasicMotions.AlphaMotion(bgView, 300, Color.BLACK, 0.6f, 0.f, 200, false));
	}


	//--------------------------------------------------
	private static final boolean useViewAlpha = true;
	/**
	 * Matrix transforms are used only when view alpha is off; that path needs
	 * SimpleLayout.LayoutParams on the target.
	 */
	private static final boolean useMatrixTransform = false || !useViewAlpha;
	private static class CurvedShowMotion extends Motion {
		private TimeInterpolator interpolator = new OvershootInterpolator(1.4f);
		final int slideDistance;
		final boolean dismissing;

		public CurvedShowMotion(View v, long duration) {
			this(v, duration, 0, false);
		}

		public CurvedShowMotion(View v, long duration, long startOffset, boolean dismissing) {
			super(v, duration, startOffset, dismissing);
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(metrics);
			// Screen height plus the view's measured height, read at construction, so the view
			// part is 0 if the view is not yet measured. onMakeAMotion moves the view by half of
			// this: with an 1800-pixel screen and a 400-pixel view, progress 0 puts it 1100 pixels
			// below its place.
			slideDistance = metrics.heightPixels + v.getMeasuredHeight();
			this.dismissing = dismissing;
		}

		@Override
		protected TimeInterpolator getInterpolator() {
			return interpolator;
		}

		@Override
		protected void onEnd() {
			super.onEnd();
		}

		@Override
		public void onMakeAMotion(View targetView, float progressValue) {
			if(useMatrixTransform){
				SimpleLayout.LayoutParams lp = (SimpleLayout.LayoutParams) targetView.getLayoutParams();
				float px, py;

				px = targetView.getWidth() >> 1;
				py = targetView.getHeight() >> 1;

				lp.matrix.setTranslate(-px, -py);
				lp.matrix.postRotate((progressValue-1.f)*8.f);
				lp.matrix.postTranslate(px, py);
				lp.matrix.postTranslate(0, slideDistance*0.5f*(1.f - progressValue));
			}else{
				targetView.setScaleX(1);
				targetView.setScaleY(1);
				targetView.setTranslationX(0);
				// The offset shrinks to 0 at progress 1, and rotation runs from -8 degrees at
				// progress 0 to 0. When the overshoot interpolator takes progress past 1, the view
				// briefly rises above its place and tilts the other way.
				targetView.setTranslationY(slideDistance * 0.5f * (1.f-progressValue));
				targetView.setRotationX(0);
				targetView.setRotationY(0);
				targetView.setRotation((progressValue-1.f)*8.f);
			}

			// When showing, alpha reaches 1 at progress one third. When dismissing, it stays at or
			// below 0 until progress 0.5 and reaches 1 at about 0.83.
			if(!dismissing){
				if(useViewAlpha){
					targetView.setAlpha(progressValue*3.f);
				}else{
					Animation anim = new AlphaAnimation(progressValue*3.f, progressValue*3.f);
					anim.setFillAfter(true);
					anim.setDuration(0);
					targetView.setAnimation(anim);
				}
			} else {
				if(useViewAlpha){
					targetView.setAlpha(progressValue * 3.f - 1.5f);
				}else{
					Animation anim = new AlphaAnimation(progressValue*3.f - 1.5f, progressValue*3.f - 1.5f);
					anim.setFillAfter(true);
					anim.setDuration(0);
					targetView.setAnimation(anim);
				}
			}
		}
	}

	/**
	 * An overshoot curve with the input first raised to exponent: a = input^exponent - 1, and the
	 * result is a²((tension+1)a + tension) + 1. This gives 0 at input 0 and 1 at input 1. With
	 * tension 4.8 and exponent 4, input 0.9 gives a ≈ -0.344 and a result of about 1.33, so
	 * motions using this curve overshoot late in their run.
	 */
	private static class VIOvershootInterpolator implements Interpolator {
		private final float tension;
		private final double exponent;

		public VIOvershootInterpolator(float tension, double exponent) {
			this.tension = tension;
			this.exponent = exponent;
		}

		@Override
		public float getInterpolation(float input) {
			double a = Math.pow(input, exponent) - 1;
			return (float)(a*a*((tension+1) * a + tension) + 1);
		}
	}

	//--------------------------------------------------
	private static class VIPopupShowMotion extends Motion {
		/**
		 * Exponent 4 keeps progress low early in the run, and tension 4.8 gives a strong overshoot
		 * near the end.
		 */
		private TimeInterpolator interpolator = new VIOvershootInterpolator(4.8f, 4);

		final float startScale, endScale;
		public VIPopupShowMotion(View v, long duration, float startScale, float endScale, long startOffset) {
			super(v, duration, startOffset, false);
			this.startScale = startScale;
			this.endScale = endScale;
		}

		@Override
		protected TimeInterpolator getInterpolator() {
			return interpolator;
		}

		@Override
		protected void onEnd() {
			super.onEnd();
		}

		@Override
		public void onMakeAMotion(View targetView, float progressValue) {
			// Scale is linear in progress, so an overshoot carries it past endScale: progress 1.33
			// gives 0.74 + 0.26 × 1.33 ≈ 1.09.
			float scale = startScale + (endScale - startScale)*progressValue;

			if(useMatrixTransform){
				SimpleLayout.LayoutParams lp = (SimpleLayout.LayoutParams) targetView.getLayoutParams();
				float px, py;

				px = targetView.getWidth() >> 1;
				py = targetView.getHeight() >> 1;

				lp.matrix.setTranslate(-px, -py);
				lp.matrix.postScale(scale, scale);
				lp.matrix.postTranslate(px, py);
			}else{
					targetView.setRotation(0);
					targetView.setRotationX(0);
					targetView.setRotationY(0);
					targetView.setTranslationX(0);
					targetView.setTranslationY(0);
					targetView.setScaleX(scale);
					targetView.setScaleY(scale);
			}

			if(targetView != null){
				if(useViewAlpha){
					// Alpha reaches 1 at progress of about 0.83 and goes beyond it while progress
					// overshoots.
					targetView.setAlpha(progressValue*1.2f);
				} else {
					Animation anim = new AlphaAnimation(progressValue*1.2f, progressValue*1.2f);
					anim.setFillAfter(true);
					anim.setDuration(0);
					targetView.setAnimation(anim);
				}
			}
		}
	}

	//--------------------------------------------------
	private static class VIPopupShowMotionAlpha extends Motion {
		/**
		 * Start and end alpha are kept on the 0–255 scale, so 0.6 becomes 153.
		 */
		float startAlpha, endAlpha;
		int color;

		public VIPopupShowMotionAlpha(View v, int duration, int color, float startAlpha, float endAlpha, long startDelay) {
			super(v, duration, startDelay, false);
			this.startAlpha = startAlpha * 255.f;
			this.endAlpha = endAlpha * 255.f;
			this.color = color;
			if(v != null){
				// Applies the start colour at construction, before the first frame.
				v.setBackgroundColor(Color.argb((int) this.startAlpha, (color & 0xff0000) >> 16, (color & 0xff00) >> 8, (color & 0xff)));
			}
		}

		@Override
		public void onMakeAMotion(View targetView, float progressValue) {
			float value = startAlpha + (endAlpha - startAlpha) * progressValue;
			if(targetView != null){
				// Only the red, green and blue channels of color are kept; alpha comes from the
				// interpolation and is truncated to an int.
				targetView.setBackgroundColor(Color.argb((int) value, (color & 0xff0000) >> 16, (color & 0xff00) >> 8, (color & 0xff)));
			}
		}
	}

	//--------------------------------------------------
	private static class VIPopupDismissMotion extends Motion {
		/**
		 * A milder curve than the show motion's: tension 1.8, exponent 1.5.
		 */
		private TimeInterpolator interpolator = new VIOvershootInterpolator(1.8f, 1.5);

		final float startScale, endScale;
		public VIPopupDismissMotion(View v, long duration, float startScale, float endScale, long startOffset) {
			super(v, duration, startOffset, true);
			this.startScale = startScale;
			this.endScale = endScale;
		}

		@Override
		protected TimeInterpolator getInterpolator() {
			return interpolator;
		}

		@Override
		protected void onEnd() {
			super.onEnd();
		}

		@Override
		public void onMakeAMotion(View targetView, float progressValue) {
			// Same linear scale mapping as the show motion. This motion changes no alpha; the
			// content fade comes from the background motion's linked view.
			float scale = startScale+(endScale - startScale) * progressValue;

			if(useMatrixTransform){
				SimpleLayout.LayoutParams lp = (SimpleLayout.LayoutParams) targetView.getLayoutParams();
				float px, py;

				px = targetView.getWidth() >> 1;
				py = targetView.getHeight() >> 1;

				lp.matrix.setTranslate(-px, -py);
				lp.matrix.postScale(scale, scale);
				lp.matrix.postTranslate(px, py);
			}else{
				targetView.setRotation(0);
				targetView.setRotationX(0);
				targetView.setRotationY(0);
				targetView.setTranslationX(0);
				targetView.setTranslationY(0);
					targetView.setScaleX(scale);
					targetView.setScaleY(scale);
			}
		}
	}

	//--------------------------------------------------
	private static class VIPopupDismissMotionAlpha extends Motion {
		/**
		 * Fades the background colour and, in step, the alpha of a linked view, so a single motion
		 * fades both.
		 */
		float startAlpha, endAlpha;
		int color;
		View linkedView;
		float linkedStart, linkedEnd;

		public VIPopupDismissMotionAlpha(View v, View linked, int duration, int color, float startAlpha, float endAlpha, float linkedStart, float linkedEnd, long startDelay) {
			super(v, duration, startDelay, false);
			this.startAlpha = startAlpha * 255.f;
			this.endAlpha = endAlpha * 255.f;
			this.color = color;
			this.linkedView = linked;
			this.linkedStart = linkedStart;
			this.linkedEnd = linkedEnd;
			// Both views get their start values at construction, before the first frame.
			if(v != null){
				v.setBackgroundColor(Color.argb((int) this.startAlpha, (color & 0xff0000) >> 16, (color & 0xff00) >> 8, (color & 0xff)));
			}
			if(linked != null){
				if(useViewAlpha){
					linked.setAlpha(linkedStart);
				} else {
					Animation anim = new AlphaAnimation(linkedStart, linkedStart);
					anim.setFillAfter(true);
					anim.setDuration(0);
					linked.setAnimation(anim);
				}
			}
		}

		@Override
		public TimeInterpolator getInterpolator() {
			return null;
		}

		@Override
		public void onMakeAMotion(View targetView, float progressValue) {
			float value = startAlpha + (endAlpha - startAlpha) * progressValue;
			if(targetView != null){
				targetView.setBackgroundColor(Color.argb((int)value, (color & 0xff0000) >> 16, (color & 0xff00) >> 8, (color & 0xff)));
			}
			if(linkedView != null){
				// The linked alpha is interpolated over the same progress. In the popup dismiss,
				// progress 0.5 gives content alpha 0.5 and background alpha 76 of 255.
				value = linkedStart + (linkedEnd - linkedStart) * progressValue;
				if(useViewAlpha){
					linkedView.setAlpha(value);
				} else {
					Animation anim = new AlphaAnimation(value, value);
					anim.setFillAfter(true);
					anim.setDuration(0);
					linkedView.setAnimation(anim);
				}
			}
		}
	}
}
