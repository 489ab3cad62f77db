/*
 * Plays one effect motion supplied by a subclass, and keeps a host image view that subclasses can
 * read.
 */
package com.skplanet.beanstalk.motion;

import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

public abstract class MotionImageEffectPlayer extends MotionPlayer {
    private MotionImageView hostImageView;

    protected void initializeEffect() {
    }

    abstract protected Motion getEffectMotion();

    public MotionImageView getHostImageView() {
        return hostImageView;
    }

    public void setHostImageView(MotionImageView hostImageView) {
        this.hostImageView = hostImageView;
    }

    @Override
    public void start() {
        // Clearing first means repeated start calls replay only the newest effect motion instead
        // of stacking earlier ones.
        clearMotionList();
        addMotion(getEffectMotion());
        super.start();
    }
}
