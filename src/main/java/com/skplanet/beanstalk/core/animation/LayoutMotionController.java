/*
 * Builds a LayoutAnimationController whose per-child animation slides each child in from one edge
 * of the parent while fading it from transparent to opaque. The factory picks a translation for
 * the requested direction and gives it the caller's duration and interpolator. It pairs that
 * translation with an alpha fade of the same duration in one AnimationSet. Children then start in
 * index order, spaced by the given delay. An unrecognised direction produces no controller at all.
 */
package com.skplanet.beanstalk.core.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class LayoutMotionController extends LayoutAnimationController
{
	/**
	 * Direction codes accepted by the factory; any other value makes it return null.
	 */
	public static final int	LAYOUTMOTION_FROM_TOP_TO_BOTTOM		= 1;
	public static final int	LAYOUTMOTION_FROM_BOTTOM_TO_TOP		= 2;
	public static final int	LAYOUTMOTION_FROM_LEFT_TO_RIGHT		= 3;
	public static final int	LAYOUTMOTION_FROM_RIGHT_TO_LEFT		= 4;
    
    /**
     * Private so that instances come only from the factory methods, which always supply the
     * combined slide-and-fade set.
     */
    private LayoutMotionController(Animation anim, float delay)
    {
        super(anim, delay);
    }
	
	/**
	 * Uses an accelerate-decelerate curve for the slide only; the fade keeps its own decelerating
	 * curve.
	 */
	public static LayoutMotionController createLayoutMotionController(int fromDirection, long duration, float delay)
	{
		return createLayoutMotionController(fromDirection, duration, delay, new AccelerateDecelerateInterpolator());
	}
	
	public static LayoutMotionController createLayoutMotionController(int fromDirection, long duration, float delay, Interpolator interpolator)
	{
        Animation animation = null;
		
		switch (fromDirection)
		{
		case LAYOUTMOTION_FROM_TOP_TO_BOTTOM:
			// The start Y is -1.0 of the parent's height and the end is 0 relative to the child,
			// so in an 800px-tall parent each child starts 800px above its laid-out position and
			// ends on it.
			animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			break;
		case LAYOUTMOTION_FROM_BOTTOM_TO_TOP:
			animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			break;
		case LAYOUTMOTION_FROM_LEFT_TO_RIGHT:
			animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			break;
		case LAYOUTMOTION_FROM_RIGHT_TO_LEFT:
			animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			break;
		default:
			break;
		}
		
        // Callers must check for null, since an unknown direction leaves no animation to wrap.
        if (animation == null)
        	return null;
        
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);

        // Do we need it?
        AnimationSet set = new AnimationSet(false);
        // The set is built without a shared interpolator, so this fade keeps its own curve while
        // the slide keeps the caller's.
        Animation animation2 = new AlphaAnimation(0, 1);

        // This is the platform DecelerateInterpolator, named in full, with a mild easing factor of
        // 0.25.
        animation2.setInterpolator(new android.view.animation.DecelerateInterpolator(0.25f));
        animation2.setDuration(duration);

        set.addAnimation(animation);
        set.addAnimation(animation2);

        // The delay is a fraction of the animation duration between child start times: with 300 ms
        // and 0.5, children start 150 ms apart.
        LayoutMotionController controller = new LayoutMotionController(set, delay);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        
        return controller;
	}
}
