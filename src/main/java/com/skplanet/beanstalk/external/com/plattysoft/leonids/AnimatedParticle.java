/*
 * A particle whose bitmap follows an AnimationDrawable's frames, picked from the time elapsed
 * since the particle started; every frame must be a BitmapDrawable for the casts to succeed.
 */
package com.skplanet.beanstalk.external.com.plattysoft.leonids;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

public class AnimatedParticle extends Particle {

	private int totalDuration;
	private AnimationDrawable animation;
	
	public AnimatedParticle(AnimationDrawable drawable) {
		super();
        this.animation = drawable;
        this.setImage(((BitmapDrawable)drawable.getFrame(0)).getBitmap());
        totalDuration = 0;
        // Sum of all frame durations, used to detect the end of one pass through the animation.
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
        	totalDuration += animation.getDuration(i);
		}
	}
	
    @Override
    public boolean update(long miliseconds) {
    	boolean result = super.update(miliseconds);
    	if (result) {
    		long timeInAnimation = miliseconds - getStartingMilisecond();
    		if (timeInAnimation > totalDuration) {
    			// We have reached the end of the animation. Should we loop or return false?
    			if (animation.isOneShot()) {
    				return false;
    			} else {
    				timeInAnimation = timeInAnimation % totalDuration;
    			}
    		}
    		long acumulated = 0;
    		// Picks the first frame whose cumulative end passes the elapsed time: with frames of
    		// 100 ms each, 150 ms elapsed selects frame 1.
    		for (int i = 0; i < animation.getNumberOfFrames(); i++) {
    			acumulated += animation.getDuration(i);
				if (acumulated > timeInAnimation) {
					this.setImage(((BitmapDrawable)animation.getFrame(i)).getBitmap());
					break;
				}
			}
    	}
    	return result;
    }
}
