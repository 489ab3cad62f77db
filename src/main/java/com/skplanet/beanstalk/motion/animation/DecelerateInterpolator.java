package com.skplanet.beanstalk.motion.animation;

import android.view.animation.Interpolator;

/**
 * Ease-out curve 1 - (1 - t)^(2 * factor).
 */
public class DecelerateInterpolator implements Interpolator
{
	private float factor = 1f;
	
    public DecelerateInterpolator()
    {
    	factor = 1f;
    }
    
    /**
     * Constructor
     *
     * @param factor Degree to which the animation should be eased. Setting factor to 1.0f produces
     * a y=x^2 parabola. Increasing factor above 1.0f  exaggerates the
     * ease-out effect (i.e., it starts even faster and ends evens slower)
     */
    public DecelerateInterpolator(float factor)
    {
        this.factor = factor;
    }
	
	@Override
	public float getInterpolation(float input)
	{
		// Factor 1 uses a plain multiply instead of Math.pow; e.g. input 0.5 gives 0.75, and with
		// factor 2 it gives 1 - 0.0625 = 0.9375.
		return factor == 1.0f ?
                (1.0f - (1.0f - input)*(1.0f - input)) :
                (float)(1.0f - Math.pow((1.0f - input), 2 * factor));
	}
}
