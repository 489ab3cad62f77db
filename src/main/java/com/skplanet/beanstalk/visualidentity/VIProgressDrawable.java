/*
 * Draws a loading spinner by rotating and scaling a background bitmap and a dot bitmap around
 * their shared center, in an intro, a looping and an outro phase. start() and finishProgress()
 * only set the pair currentState/previousState, and draw(canvas, value) renders whichever phase is
 * current for the animated value. When onDone() runs, it moves to the phase held in previousState
 * and restarts the base animation with that phase's duration and repeat count. A normal run goes
 * INTRO (900 ms, once), then LOOP (1200 ms, repeating), then after finishProgress() OUTRO (300
 * ms), then NONE with notifyCompletion().
 */
package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.LinearInterpolator;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.motionidentity.mi.MIProgressDrawable;

public class VIProgressDrawable extends MIProgressDrawable {

    private final static String TAG = VIProgressDrawable.class.getSimpleName();

    private static final int PHASE_NONE = 0;
    private static final int PHASE_INTRO = 1;
    private static final int PHASE_LOOP = 2;
    private static final int PHASE_OUTRO = 3;

    private BitmapDrawable backgroundDrawable;
    private BitmapDrawable dotDrawable;
    private int dotWidth;
    private int dotHeight;

    /**
     * previousState holds the phase to enter at the next onDone(), not the one just left;
     * currentState is the phase being drawn.
     */
    private int currentState = PHASE_NONE;
    private int previousState = PHASE_NONE;
    private boolean useIntro;
    private boolean useOutro;

    public VIProgressDrawable(Context context) {
        super();
        Resources resources = context.getResources();
        backgroundDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.loading_background);
        dotDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.loading_dot);
        interpolator = new LinearInterpolator();

        dotWidth = dotDrawable.getIntrinsicWidth();
        dotHeight = dotDrawable.getIntrinsicHeight();

        useIntro = true;
        useOutro = true;

        setDuration(900);
        setRepeatCount(0);
    }

    @Override
    public void draw(Canvas canvas, float value) {

        // Nothing is drawn before start() or once the outro has completed.
        if (currentState == PHASE_NONE) {
            return;
        }

        BitmapDrawable bgDrawable = backgroundDrawable;
        BitmapDrawable dDrawable = dotDrawable;

        // The sums, halved below, give the center of the bounds, which is the pivot for rotation
        // and scale; both bitmaps share these bounds.
        int dx = bgDrawable.getBounds().left + bgDrawable.getBounds().right;
        int dy = bgDrawable.getBounds().top + bgDrawable.getBounds().bottom;

        float px = dx * 0.5f;
        float py = dy * 0.5f;

        switch (currentState) {
            case PHASE_INTRO: {

                canvas.save();

                // Scale is 1 - sin(x)/x with x = 3πv: it starts at 0, overshoots (v = 0.5 gives
                // about 1.21) and ends at exactly 1 at v = 1; x = 0 is handled apart to avoid
                // dividing by zero.
                double bounceValue = 3 * Math.PI * value;
                float bounceScale = bounceValue == 0 ? 0f
                        : (float) (1 - (Math.sin(bounceValue) / bounceValue));
                float scaleX = bounceScale;
                float scaleY = bounceScale;

                canvas.rotate(360 * value, px, py);
                canvas.scale(scaleX, scaleY, px, py);

                bgDrawable.setAlpha(255);
                bgDrawable.draw(canvas);
                dDrawable.setAlpha(255);
                dDrawable.draw(canvas);

                canvas.restore();
            }
                break;
            case PHASE_LOOP: {
                canvas.save();

                float scaleX = 1;
                float scaleY = 1;

                canvas.rotate(360 * value, px, py);
                canvas.scale(scaleX, scaleY, px, py);

                bgDrawable.setAlpha(255);
                bgDrawable.draw(canvas);
                dDrawable.setAlpha(255);
                dDrawable.draw(canvas);

                canvas.restore();
            }
                break;
            case PHASE_OUTRO: {
                canvas.save();

                // With t = (1-v)² - 1, scale is 1 + t²(2.2t + 1.2): v = 0 gives 1, v = 0.2 about
                // 1.05, v = 0.5 about 0.75 and v = 1 gives 0, so the spinner swells slightly, then
                // shrinks away during a half turn.
                float tempScaling = (float) Math.pow((1 - value), 2) - 1;
                float scaling = 1 + tempScaling * tempScaling * (2.2f * tempScaling + 1.2f);
                float scaleX = scaling;
                float scaleY = scaling;

                canvas.rotate(180 * value, px, py);
                canvas.scale(scaleX, scaleY, px, py);

                bgDrawable.setAlpha(255);
                bgDrawable.draw(canvas);
                dDrawable.setAlpha(255);
                dDrawable.draw(canvas);

                canvas.restore();
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void finishProgress() {
        // Keeps the current phase running and queues the outro for the next onDone(); called
        // before start(), it makes the next start() play the intro straight into the outro.
        setPhases(currentState, PHASE_OUTRO);
    }


    @Override
    public int getIntrinsicHeight() {
        return dotHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return dotWidth;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Identical bounds make both bitmaps rotate and scale about the same center.
        backgroundDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        dotDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void onDone() {

        // Equal states mean LOOP,LOOP (the loop repeating) or NONE,NONE (idle), and in both cases
        // there is nothing to advance.
        if (currentState == previousState) {
            return;
        }

        switch (previousState) {
            case PHASE_NONE:
                setPhases(previousState, PHASE_NONE);
                notifyCompletion();
                break;
            // Reached when start() was called during the outro, so the intro replays once the
            // outro ends.
            case PHASE_INTRO:
                setPhases(previousState, PHASE_LOOP);
                startIntro();
                break;
            case PHASE_LOOP:
                setPhases(previousState, PHASE_LOOP);

                stop();

                {
                    setDuration(1200);
                    setRepeatCount(-1);
                    super.start();
                }

                break;

            case PHASE_OUTRO:
                setPhases(previousState, PHASE_NONE);

                // Without an outro, the recursive call lands in the PHASE_NONE case and completes
                // at once.
                if (!useOutro) {
                    onDone();
                    return;
                }

                stop();

                setDuration(300);
                setRepeatCount(0);
                super.start();

                break;
        }
    }

    public void setBackgroundDotColor(int color) {
        if (backgroundDrawable != null) {
            backgroundDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setDotColor(int color) {
        if (dotDrawable != null) {
            dotDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setUseIntroOutro(boolean useIntro, boolean useOutro) {
        this.useIntro = useIntro;
        this.useOutro = useOutro;
    }

    @Override
    public void start() {

        // An outro is pending: when idle, play the intro then go to the outro; while a phase is
        // running, the call is ignored.
        if (previousState == PHASE_OUTRO) {

            if (currentState == PHASE_NONE) {
                setPhases(PHASE_INTRO, PHASE_OUTRO);
            } else
            {
                return;
            }
        } else {

            switch (currentState) {
                case PHASE_NONE:
                    setPhases(PHASE_INTRO, PHASE_LOOP);
                    break;
                // Already running, so only make sure the loop follows, without restarting
                // anything.
                case PHASE_INTRO:
                case PHASE_LOOP:
                    setPhases(currentState, PHASE_LOOP);
                    return;
                // During the outro, queue a fresh intro for when the outro ends.
                case PHASE_OUTRO:
                    setPhases(currentState, PHASE_INTRO);
                    return;

                default:
                    return;
            }
        }

        startIntro();
    }

    private void setPhases(int currentState, int previousState) {
        this.currentState = currentState;
        this.previousState = previousState;
    }

    private void startIntro() {

        if (useIntro) {
            stop();

            setDuration(900);
            setRepeatCount(0);

            super.start();
        } else {
            // With the intro disabled, onDone() starts the phase queued in previousState at once.
            onDone();
        }
    }
}
