/*
 * Draws an animated weather scene: a FrameLayout holding a ParticleField and a star image, with a
 * background color and particle systems chosen from clamped cloud, rain, snow and thunder amounts
 * plus a day or night mode. Setters store a value in 0..100, refresh the background and, if motion
 * is waiting or running, reset it to waiting and post a redraw. The first dispatchDraw in the
 * waiting state switches to running and rebuilds the particle systems in updateParticles, which
 * keeps them in a SparseArray with one slot per effect. Visibility, focus and screen-state
 * callbacks pause motion by cancelling particles, and resume it by requesting a new rebuild.
 */
package com.skplanet.beanstalk.motionidentity.mi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.external.com.plattysoft.leonids.ParticleField;
import com.skplanet.beanstalk.external.com.plattysoft.leonids.ParticleSystem;
import com.skplanet.beanstalk.external.com.plattysoft.leonids.modifiers.AlphaModifier;

import java.util.ArrayList;

@SuppressLint("RtlHardcoded")
public class MIWeatherView extends FrameLayout {

    private static final String TAG = "MIWeatherView";

    /**
     * Modes for setDayAndNight; dayNightMode starts at 0, so a new view is in DAY mode.
     */
    public static final int DAY = 0;
    public static final int NIGHT = 1;

    private ParticleField particleField;

    private ImageView starImage;

    private int cloudAmount;
    private int cloudVelocity;
    private int rainAmount;
    private int snowAmount;
    private int thunderAmount;

    /**
     * Particle systems keyed by effect: 0 rain, 1 snow, 2 cloud, 3 lightning, 4 sunny light. A
     * slot may hold null after its effect is turned off or after cancelMotion runs.
     */
    private SparseArray particleSystems = new SparseArray();

    /**
     * Three image variants each, loaded once in initViews and passed as a whole list to the rain
     * and snow systems.
     */
    private ArrayList rainDrawables;
    private ArrayList snowDrawables;

    /**
     * Cached images. cloudDrawable is reset by setCloudAmount or when clouds turn off,
     * lightningDrawable when thunder turns off, and sunnyDrawable whenever the scene is not a
     * clear day, so the next rebuild reloads them.
     */
    private Drawable cloudDrawable;
    private Drawable sunnyDrawable;
    private Drawable lightningDrawable;

    private int dayNightMode;

    public MIWeatherView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initViews();
    }

    public MIWeatherView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        initViews();
    }

    public MIWeatherView(Context ctx) {
        super(ctx);
        initViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    /**
     * Motion lifecycle: NONE until startMotion; WAIT means a rebuild is due on the next draw;
     * RUNNING once dispatchDraw has built the particles; PAUSED after a visibility, focus or
     * screen loss cancelled them. Only PAUSED is resumed automatically.
     */
    private static final int MOTION_NONE = 0;
    private static final int MOTION_WAIT = 1;
    private static final int MOTION_RUNNING = 2;
    private static final int MOTION_PAUSED = 3;
    private int motionState = MOTION_NONE;

    /**
     * Resumes only a paused motion, and only while the window has focus; a view that was never
     * started or was cancelled stays idle.
     */
    private void screenOnUiThread() {
        if (motionState == MOTION_PAUSED && windowFocused)
            startMotion();
    }

    private void screenOffUiThread() {
        if (motionState == MOTION_WAIT || motionState == MOTION_RUNNING)
            pauseMotion();
    }

    /**
     * Maps the screen off and screen on broadcasts to the pause and resume helpers above.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOffUiThread();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOnUiThread();
            }
        }
    }

    private BroadcastReceiver screenReceiver;

    /**
     * Starts true so a resume can happen before any focus callback arrives; it is updated in
     * onWindowFocusChanged.
     */
    private boolean windowFocused = true;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the particle systems but leaves motionState and the slot entries unchanged.
        cancelParticles();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility != View.VISIBLE) {
            if (motionState == MOTION_WAIT || motionState == MOTION_RUNNING)
                pauseMotion();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Same pause rule as for window visibility, plus a resume when the view becomes visible
        // again while paused and the window has focus.
        if (visibility != VISIBLE) {
            if (motionState == MOTION_WAIT || motionState == MOTION_RUNNING)
                pauseMotion();
        } else if (motionState == MOTION_PAUSED && windowFocused) {
            startMotion();
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    @TargetApi(16)
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);

        // Applies the screenOffUiThread and screenOnUiThread rules to the view's own screen-state
        // callback, which is available from API 16.
        if (screenState == SCREEN_STATE_OFF) {
            if (motionState == MOTION_WAIT || motionState == MOTION_RUNNING)
                pauseMotion();
        } else if (screenState == SCREEN_STATE_ON) {
            if (motionState == MOTION_PAUSED && windowFocused)
                startMotion();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Stored before the check so that later visibility and screen-on events see the current
        // focus.
        windowFocused = hasWindowFocus;
        if (hasWindowFocus && motionState == MOTION_PAUSED)
            startMotion();
    }

    /**
     * Builds no particles here: it marks WAIT and posts an invalidate, and dispatchDraw does the
     * rebuild when the view next draws, so updateParticles reads the sizes of a drawn view.
     */
    public void startMotion() {
        motionState = MOTION_WAIT;
        postInvalidate();
    }

    private void pauseMotion() {
        // Unlike cancelMotion, this keeps the systems in particleSystems, so a later startMotion
        // rebuilds from the same slots.
        motionState = MOTION_PAUSED;

        cancelParticles();
    }

    private void cancelParticles() {
        // Cancels every non-null slot without removing it; size is read once, which holds because
        // the loop adds no keys.
        for (int i = 0, size = particleSystems.size(); i < size; ++i) {
            final int key = particleSystems.keyAt(i);
            final ParticleSystem ps = (ParticleSystem) particleSystems.get(key);
            if (null != ps) {
                ps.cancel();
            }
        }
    }

    /**
     * Called from each constructor. The particle field is added first and the star image is
     * stacked above it; the star stays visible until updateBackground first runs, from
     * onFinishInflate or from a setter.
     */
    private void initViews() {
        Context ctx = getContext();
        Resources resources = ctx.getResources();

        {
            particleField = new ParticleField(ctx);
            addView(particleField, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        {
            starImage = new ImageView(ctx);
            starImage.setImageResource(R.drawable.star);
            addView(starImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        {
            rainDrawables = new ArrayList();
            rainDrawables.add(resources.getDrawable(R.drawable.rain01));
            rainDrawables.add(resources.getDrawable(R.drawable.rain02));
            rainDrawables.add(resources.getDrawable(R.drawable.rain03));
        }

        {
            snowDrawables = new ArrayList();
            snowDrawables.add(resources.getDrawable(R.drawable.snow01));
            snowDrawables.add(resources.getDrawable(R.drawable.snow02));
            snowDrawables.add(resources.getDrawable(R.drawable.snow03));
        }
    }

    public void cancelMotion() {
        // Sets NONE, so visibility, focus and screen events will not restart motion until
        // startMotion is called.
        motionState = MOTION_NONE;

        for (int i = 0, size = particleSystems.size(); i < size; ++i) {
            final int key = particleSystems.keyAt(i);
            final ParticleSystem ps = (ParticleSystem) particleSystems.get(key);
            if (null != ps) {
                ps.cancel();
                // Putting to an existing key replaces the value and keeps the array's size and key
                // order, so the loop indexes stay valid.
                particleSystems.put(key, null);
            }
        }
    }

    public int getCloudAmount() {
        return cloudAmount;
    }

    public int getCloudVelocity() {
        return cloudVelocity;
    }

    /**
     * Clamps to 0..100, so 130 becomes 100 and -5 becomes 0. Clearing cloudDrawable makes the next
     * rebuild pick the image bucket for the new amount.
     */
    public void setCloudAmount(int cloudAmount) {
        cloudAmount = Math.max(0, cloudAmount);
        cloudAmount = Math.min(100, cloudAmount);
        this.cloudAmount = cloudAmount;
        cloudDrawable = null;
        updateBackground();
        restartMotion();
    }

    /**
     * Velocity only affects the particles, so the background is not refreshed here.
     */
    public void setCloudVelocity(int cloudVelocity) {
        cloudVelocity = Math.max(0, cloudVelocity);
        cloudVelocity = Math.min(100, cloudVelocity);
        this.cloudVelocity = cloudVelocity;
        restartMotion();
    }

    public int getRainAmount() {
        return rainAmount;
    }

    /**
     * The rain, snow and thunder setters share the same clamp, background refresh and restart
     * steps; their cached drawables are not reset here.
     */
    public void setRainAmount(int rainAmount) {
        rainAmount = Math.max(0, rainAmount);
        rainAmount = Math.min(100, rainAmount);
        this.rainAmount = rainAmount;
        updateBackground();
        restartMotion();
    }

    public int getSnowAmount() {
        return snowAmount;
    }

    public void setSnowAmount(int snowAmount) {
        snowAmount = Math.max(0, snowAmount);
        snowAmount = Math.min(100, snowAmount);
        this.snowAmount = snowAmount;
        updateBackground();
        restartMotion();
    }

    public int getThunderAmount() {
        return thunderAmount;
    }

    public void setThunderAmount(int thunderAmount) {
        thunderAmount = Math.max(0, thunderAmount);
        thunderAmount = Math.min(100, thunderAmount);
        this.thunderAmount = thunderAmount;
        updateBackground();
        restartMotion();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first. The particle rebuild then happens at most once per WAIT,
        // because the state moves to RUNNING before updateParticles runs.
        super.dispatchDraw(canvas);

        switch (motionState) {
        case MOTION_NONE:
        case MOTION_RUNNING:
        case MOTION_PAUSED:
            break;
        case MOTION_WAIT:
            motionState = MOTION_RUNNING;
            updateParticles();
            break;
        }
    }

    private void updateParticles() {
        // A clear sky in DAY mode shows only the sunny light. At night a clear sky falls to the
        // else branch, where every amount is zero, so all effects are cancelled and only the star
        // image from updateBackground remains.
        if (dayNightMode == DAY && isClear()) {
            // 맑음!
            cancelParticles();

            // Sunny
            {
                ParticleSystem sunny = (ParticleSystem) particleSystems.get(4);
                if (null != sunny)
                    sunny.cancel();
                if (null == sunnyDrawable) {
                    Resources resources = getResources();
                    sunnyDrawable = resources.getDrawable(R.drawable.sunny_light);
                }
                // updateParticles runs only from dispatchDraw after the state becomes RUNNING, so
                // this builds a new system on each rebuild.
                if (null == sunny || motionState != MOTION_PAUSED) {
                    sunny = new ParticleSystem(this, 1, sunnyDrawable, 60 * 1000); 
                }

                // An offset of a tenth of the width, 108 for a 1080-pixel view, applied to all
                // four adjustment bounds.
                final int left = (int) (getWidth() * 0.1f);

                // Scales the image to about 2.2 times the view height, never below 1. A height of
                // 800 gives (int) 1760, and with an intrinsic height of 400 the scale is 4.4.
                final float minScale = Math.max(1f, (float) (int) (getHeight() * 2.2f) / sunnyDrawable.getIntrinsicHeight());
                sunny.setScaleRange(minScale, minScale);
                sunny.setInitialRotationRange(-30, -30);
                sunny.setRotationSpeedRange(-1 / 6.0f, -1 / 6.0f);
                sunny.setFadeOut(1 * 1000);
                sunny.setInitialPositionAdjustmentRange(left, left, left, left);

                // Stored in slot 4 so later rebuilds and pauses can cancel it.
                sunny.emitWithGravity(particleField, Gravity.TOP | Gravity.LEFT, 1 / 60.0f);
                particleSystems.put(4, sunny);
            }
        } else {
            // 맑음 lock 해제!
            {
                ParticleSystem sunny = (ParticleSystem) particleSystems.get(4);
                if (null != sunny)
                    sunny.cancel();
            }
            // Dropped so a later clear day reloads it.
            sunnyDrawable = null;

            // Rain
            {
                ParticleSystem rain = (ParticleSystem) particleSystems.get(0);
                if (rainAmount > 0) {
                    if (null != rain)
                        rain.cancel();
                    
                    // The rain amount itself is the emit rate, and the lifetime scales with
                    // height: an 800-pixel view gives ttl 400.
                    final float emitFrequency = rainAmount;
                    final long ttl = (long) (getHeight() / 2.0f);
                    if (null == rain || motionState != MOTION_PAUSED)
                    rain = new ParticleSystem(this, 100, rainDrawables, ttl);
                    rain.addModifier(new AlphaModifier(0, 255, 0L, 500L));
                    rain.setFadeOut(300);
                    // A small sideways spread and a mostly downward speed. Snow below uses a tenth
                    // of this vertical speed and gets ten times the ttl for the same height.
                    rain.setSpeedByComponentsRange(-0.02f, 0.02f, 2.0f, 2.5f);

                    rain.emitWithGravity(particleField, Gravity.TOP, emitFrequency);
                    particleSystems.put(0, rain);
                } else {
                    if (null != rain)
                        rain.cancel();
                    // A zero amount empties the slot, so cancelParticles and cancelMotion skip it.
                    particleSystems.put(0, null);
                }
            }

            // Snow
            {
                ParticleSystem snow = (ParticleSystem) particleSystems.get(1);
                if (snowAmount > 0) {
                    if (null != snow)
                        snow.cancel();
                    
                    // An amount of 40 gives rate 6.0, and a height of 800 gives ttl 4000.
                    final float emitFrequency = snowAmount * 0.15f;
                    final long ttl = (long) (getHeight() / 0.2f);
                    if (null == snow || motionState != MOTION_PAUSED)
                    snow = new ParticleSystem(this, 100, snowDrawables, ttl);
                    snow.setSpeedByComponentsRange(-0.02f, 0.02f, 0.2f, 0.25f);
                    snow.setFadeOut(1 * 1000);

                    snow.emitWithGravity(particleField, Gravity.TOP, emitFrequency);
                    particleSystems.put(1, snow);
                } else {
                    if (null != snow)
                        snow.cancel();
                    particleSystems.put(1, null);
                }
            }

            // Cloud
            {
                ParticleSystem cloud = (ParticleSystem) particleSystems.get(2);
                if (this.cloudAmount > 0) {
                    if (null != cloud)
                        cloud.cancel();
                    
                    // Velocity 0 becomes a tiny nonzero speed so the ttl and rate divisions below
                    // stay finite; otherwise 50 gives 0.05.
                    final float speed = cloudVelocity == 0 ? 0.0001f : cloudVelocity * 0.001f;
                    if (null == cloudDrawable) {
                        Resources resources = getResources();
                        int res;
                        // Ten buckets of ten: 1..10 uses cloud01, 35 uses cloud04, and 91..100
                        // uses cloud10.
                        if (cloudAmount < 11) {
                            res = R.drawable.cloud01;
                        } else if (cloudAmount < 21) {
                            res = R.drawable.cloud02;
                        } else if (cloudAmount < 31) {
                            res = R.drawable.cloud03;
                        } else if (cloudAmount < 41) {
                            res = R.drawable.cloud04;
                        } else if (cloudAmount < 51) {
                            res = R.drawable.cloud05;
                        } else if (cloudAmount < 61) {
                            res = R.drawable.cloud06;
                        } else if (cloudAmount < 71) {
                            res = R.drawable.cloud07;
                        } else if (cloudAmount < 81) {
                            res = R.drawable.cloud08;
                        } else if (cloudAmount < 91) {
                            res = R.drawable.cloud09;
                        } else {
                            res = R.drawable.cloud10;
                        }
                        cloudDrawable = resources.getDrawable(res);
                    }

                    final int width = getWidth();
                    final int drawableWidth = cloudDrawable.getIntrinsicWidth();
                    // clouds travel across a strip three times the view's width
                    final int spanWidth = (int) (3.0f * width);
                    // Scales the image to span at least the strip width, never below 1.
                    final float minScale = Math.max(1f, (float) spanWidth / drawableWidth);

                    // Worked example with width 1000 and velocity 50: span 3000, ttl 3000/0.05 =
                    // 60000, travel 2000, rate 1000/(2000/0.05) = 0.025, left -1000, numParticles
                    // 2.
                    final long ttl = (long) (spanWidth / speed);
                    final int travel = spanWidth - width;
                    final float creatorAlpha = 1000.0f / (travel / speed);
                    // At velocity 0 the clouds start unshifted and are emitted with TOP gravity
                    // only; otherwise they start half the travel distance to the left, with
                    // TOP|LEFT gravity.
                    final int left = (int) (cloudVelocity == 0 ? 0.0f : -travel * 0.5f);

                    // travel is about twice the width, so width/travel truncates to 0 and
                    // numParticles comes out as 2.
                    final int numParticles = (int) ((float) width / travel) + 2;
                    if (null == cloud || motionState != MOTION_PAUSED)
                        cloud = new ParticleSystem(this, numParticles, cloudDrawable, ttl);
                    cloud.setScaleRange(minScale, minScale);
                    cloud.addModifier(new AlphaModifier(0, 255, 0L, 1000L));
                    cloud.setSpeedByComponentsRange(speed, speed, 0, 0);
                    cloud.setImageGravity(Gravity.TOP | Gravity.LEFT);
                    cloud.setInitialPositionAdjustmentRange(left, left, 0, 0);

                    cloud.emitWithGravity(particleField, cloudVelocity == 0 ? Gravity.TOP : (Gravity.TOP | Gravity.LEFT), creatorAlpha);
                    particleSystems.put(2, cloud);
                } else {
                    if (null != cloud)
                        cloud.cancel();
                    particleSystems.put(2, null);
                    // Cleared so a later nonzero amount reloads the bucket image.
                    cloudDrawable = null;
                }
            }

            // Lightning
            {
                ParticleSystem lightning = (ParticleSystem) particleSystems.get(3);
                if (this.thunderAmount > 0) {
                    if (null != lightning)
                        lightning.cancel();

                    // Unlike the other effects, the lightning system is stored only when newly
                    // built; the settings below apply to whichever system is in the slot.
                    if (null == lightning || motionState != MOTION_PAUSED) {
                        if (null == lightningDrawable) {
                            Resources resources = getResources();
                            lightningDrawable = resources.getDrawable(R.drawable.lightning01);
                        }
                        lightning = new ParticleSystem(this, 1, lightningDrawable, 500);
                        particleSystems.put(3, lightning);
                    }

                    final int thunder = this.thunderAmount;
                    // Buckets of twenty: 1..20 gives 0.5, 21..40 gives 0.7, 41..60 gives 0.9,
                    // 61..80 gives 1.1, and 81..100 keeps 1.3. The value is passed as the emit
                    // call's third argument.
                    float minScale = 1.3f;
                    if (thunder < 21) {
                        minScale = 0.5f;
                    } else if (thunder < 41) {
                        minScale = 0.7f;
                    } else if (thunder < 61) {
                        minScale = 0.9f;
                    } else if (thunder < 81) {
                        minScale = 1.1f;
                    }
                    lightning.setAlphaRange(127, 255);
                    lightning.setFadeOut(300);
                    lightning.setImageGravity(Gravity.TOP);

                    lightning.emitWithGravity(particleField, Gravity.TOP, minScale);
                } else {
                    if (null != lightning)
                        lightning.cancel();
                    particleSystems.put(3, null);
                    // Cleared so it is reloaded when thunder returns.
                    lightningDrawable = null;
                }
            }
        }
    }

    /**
     * Only resets an active motion. NONE and PAUSED are left alone, so setters on an idle or
     * paused view just store values until startMotion or a resume.
     */
    private void restartMotion() {
        if (motionState == MOTION_WAIT || motionState == MOTION_RUNNING) {
            motionState = MOTION_WAIT;
            postInvalidate();
        }
    }

    private void updateBackground() {
        // Day colors follow a priority: any thunder, then any rain or snow, then cloud amounts
        // below 34, below 67, and the rest. Night uses one color and shows the star image only
        // when isClear holds.
        if (dayNightMode == DAY) {
            starImage.setVisibility(View.INVISIBLE);
            if (thunderAmount > 0) {
                setBackgroundColor(0xFF4A5D79);
            } else if (rainAmount > 0 || snowAmount > 0) {
                setBackgroundColor(0xFF67818E);
            } else if (cloudAmount < 34) {
                setBackgroundColor(0xFF47A7D7);
            } else if (cloudAmount < 67) {
                setBackgroundColor(0xFF6D9DB4);
            } else {
                setBackgroundColor(0xFF7293A4);
            }
        } else {
            setBackgroundColor(0xFF181D33);
            if (isClear()) {
                starImage.setVisibility(View.VISIBLE);
            } else {
                starImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * True only when all four amounts are zero; cloud velocity is not checked.
     */
    private boolean isClear() {
        return (cloudAmount == 0 && rainAmount == 0 && snowAmount == 0 && thunderAmount == 0);
    }

    /**
     * Any value other than DAY is treated as night. Particles are rebuilt on the next draw while
     * motion is requested or running.
     */
    public void setDayAndNight(int mode) {
        // The background is refreshed even when motion is idle, so the night color and star image
        // change without startMotion.
        dayNightMode = mode;
        restartMotion();
        updateBackground();
    }
}
