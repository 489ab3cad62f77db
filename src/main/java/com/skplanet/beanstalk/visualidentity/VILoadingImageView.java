/*
 * Drives a three-phase loading animation in an ImageView: a frame-by-frame intro, then a static
 * drawable spun by a repeating motion, then a frame-by-frame outro, after which a listener is told
 * that loading ended. setDrawables must run first, and startAnimating starts a sequence only from
 * the idle phase. Phase boundaries arrive through onProgressEnd from the intro and outro drawables
 * and through onRepeat of the rotation motion. At each boundary the keepAnimating flag decides
 * whether to loop or wind down, so stopAnimating never cuts a phase short. Intro and outro starts
 * are posted to a Handler, and reset removes those posts.
 */
package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import java.util.ArrayList;

public class VILoadingImageView extends ImageView implements VIDrawable.AnimationDrawableListener {

	interface onLoadingEndListener{
		void onLoadingEnd(VILoadingImageView iv);
	}
	private onLoadingEndListener loadingEndListener;

	private VIIntroDrawable introDrawable;
	private Drawable staticDrawable;
	private VIOutroDrawable outroDrawable;
	private int introDuration, rotateDuration, outroDuration;
	private Motion rotateMotion;
	private MotionPlayer motionPlayer;
	private final Handler starterHandler = new Handler();

	/**
	 * Bit set of usable parts. The intro and outro bits need at least one frame, and the static
	 * bit needs a non-null drawable; startSequence and startOutro pick the next phase from it.
	 */
	private int drawableFlags;
	private final static int DRAWABLE_FLAG_INTRO = 0x01;
	private final static int DRAWABLE_FLAG_STATIC = 0x02;
	private final static int DRAWABLE_FLAG_OUTRO = 0x04;

	/**
	 * keepAnimating is the caller's wish: startAnimating sets it, while stopAnimating, reset and
	 * finishLoading clear it. animating reports whether a frame drawable or the rotation is
	 * currently playing.
	 */
	private boolean keepAnimating = false, animating = false;
	/**
	 * Current step of the sequence; startAnimating launches a new sequence only while this is
	 * PHASE_INIT.
	 */
	private int phase = 0;
	private final static int PHASE_INIT = 0;
	private final static int PHASE_INTRO = 1;
	private final static int PHASE_ROTATE = 2;
	private final static int PHASE_OUTRO = 4;

	public VILoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VILoadingImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VILoadingImageView(Context context) {
		super(context);
	}

	/**
	 * Uses default durations of 1881, 1200 and 363, passed on in that order as the intro, rotation
	 * and outro durations.
	 */
	public void setDrawables(ArrayList<BitmapDrawable> intros, int resDrawable_static, ArrayList<BitmapDrawable> outros){
		setDrawables(intros, resDrawable_static, outros, 1881, 1200, 363);
	}

	/**
	 * Builds both frame drawables with this view as their progress listener and shows the static
	 * drawable at once. rotateDuration is stored because the rotation motion is created lazily, on
	 * the first rotation. Ends in the idle phase with both flags false.
	 */
	public void setDrawables(ArrayList<BitmapDrawable> intros, int resStatic, ArrayList<BitmapDrawable> outros, int introDuration, int rotateDuration, int outroDuration){
		this.introDuration = introDuration;
		this.rotateDuration = rotateDuration;
		this.outroDuration = outroDuration;

		introDrawable = new VIIntroDrawable(getContext(), intros, this.introDuration);
		introDrawable.setAnimationListener(this);
		staticDrawable = getContext().getResources().getDrawable(resStatic);
		outroDrawable = new VIOutroDrawable(getContext(), outros, this.outroDuration);
		outroDrawable.setAnimationListener(this);

		if(introDrawable.getNumberOfFrames() > 0) drawableFlags |= DRAWABLE_FLAG_INTRO;
		if(staticDrawable != null) drawableFlags |= DRAWABLE_FLAG_STATIC;
		if(outroDrawable.getNumberOfFrames() > 0) drawableFlags |= DRAWABLE_FLAG_OUTRO;
		setImageDrawable(staticDrawable);

		phase = PHASE_INIT;
		animating = false;
		keepAnimating = false;
	}

	public boolean isAnimating(){
		return animating;
	}

	public void setLoadingFinishListener(onLoadingEndListener l){
		loadingEndListener = l;
	}

	/**
	 * If a sequence is already running, only the flag changes. A phase that was winding down, such
	 * as an outro, then loops back at its next boundary instead of finishing.
	 */
	public void startAnimating(){
		keepAnimating = true;
		if(phase != PHASE_INIT) return;
		startSequence();
	}

	/**
	 * Stops nothing at once: the rotation keeps turning until its next repeat, then the outro
	 * plays and finishLoading fires the listener.
	 */
	public void stopAnimating(){
		keepAnimating = false;
	}

	/**
	 * All state is cleared before the listener runs, so the listener may call startAnimating again
	 * from its callback.
	 */
	private void finishLoading(){
		phase = PHASE_INIT;
		animating = false;
		keepAnimating = false;
		setImageDrawable(null);
		if(loadingEndListener != null){
			loadingEndListener.onLoadingEnd(this);
		}
	}

	/**
	 * The intro goes first when it has frames; otherwise the rotation starts directly. With
	 * neither, the sequence ends at once and the listener still fires.
	 */
	private void startSequence(){
		if((drawableFlags & DRAWABLE_FLAG_INTRO) != 0){
			phase = PHASE_INTRO;
			starterHandler.post(introStarter);
		} else if((drawableFlags & DRAWABLE_FLAG_STATIC) != 0){
			startRotation();
		} else {
			Log.e("VILoadingImageView", "error. you must set Loop-Drawable at least.");
			finishLoading();
		}
	}

	/**
	 * Cancels everything without calling the end listener: the pending starter posts, the rotation
	 * player and both frame drawables.
	 */
	final void reset(){
		starterHandler.removeCallbacks(introStarter);
		starterHandler.removeCallbacks(outroStarter);
		if(motionPlayer != null) {
			motionPlayer.cancel();
			motionPlayer = null;
		}
		stopIntro();
		stopOutro();
		setImageDrawable(null);
		phase = PHASE_INIT;
		animating = false;
		keepAnimating = false;
	}

	/**
	 * Without outro frames, the sequence ends here and the listener fires as soon as the rotation
	 * stops.
	 */
	private void startOutro(){
		if((drawableFlags & DRAWABLE_FLAG_OUTRO) != 0){
			phase = PHASE_OUTRO;
			starterHandler.post(outroStarter);
		} else {
			finishLoading();
		}
	}

	/**
	 * The rotation motion is made once and reused, but each rotation gets a fresh MotionPlayer;
	 * reset and onRepeat drop the old reference.
	 */
	private void startRotation(){
		phase = PHASE_ROTATE;

		setImageDrawable(staticDrawable);

		if(rotateMotion == null) rotateMotion = new LoadingRotateMotion(this, rotateDuration);
		motionPlayer = new MotionPlayer();
		motionPlayer.clearMotionList();
		motionPlayer.addMotion(rotateMotion);
		motionPlayer.start();
		animating = true;
	}

	/**
	 * Index -1 leaves no frame selected, and the null callback detaches the drawable from this
	 * view.
	 */
	private void stopIntro(){
		introDrawable.stop();
		introDrawable.selectDrawable(-1);
		introDrawable.setCallback(null);
		animating = false;
	}

	private void stopOutro(){
		outroDrawable.stop();
		outroDrawable.selectDrawable(-1);
		outroDrawable.setCallback(null);
		animating = false;
	}

	/**
	 * Called by the intro and outro drawables when their frames run out. After the intro,
	 * keepAnimating chooses rotation over outro; after the outro, it chooses a fresh sequence over
	 * ending. Other phases are ignored.
	 */
	@Override
	public void onProgressEnd() {
		animating = false;
		if(phase == PHASE_INTRO){
			stopIntro();
			setImageDrawable(null);
			if(keepAnimating){
				startRotation();
			} else {
				startOutro();
			}
		} else if(phase == PHASE_OUTRO){
			stopOutro();
			setImageDrawable(null);
			if(keepAnimating){
				startSequence();
			} else {
				finishLoading();
			}
		}
	}

	@Override
	public void onProgressStart() {
	}

	//--------------------------------------------------
	private Runnable introStarter = new Runnable() {
		@Override
		public void run() {
			// Checked again when the post runs, because stopAnimating may have been called in
			// between; in that case the sequence ends without showing the intro.
			if(keepAnimating){
				introDrawable.selectDrawable(0);
				setImageDrawable(introDrawable);
				// Stopping first makes start begin from frame 0, even if the animation was left
				// running.
				introDrawable.stop();
				introDrawable.start();
				animating = true;
			} else {
				finishLoading();
			}
		}
	};

	private Runnable outroStarter = new Runnable() {
		@Override
		public void run() {
			// If startAnimating was called again after the outro was posted, the outro is skipped
			// and the rotation resumes.
			if(keepAnimating){
				startRotation();
			} else {
				outroDrawable.selectDrawable(0);
				setImageDrawable(outroDrawable);
				outroDrawable.stop();
				outroDrawable.start();
				animating = true;
			}
		}
	};

	//--------------------------------------------------
	/** For loaing drawable Motion */
	private class LoadingRotateMotion extends Motion {
		public LoadingRotateMotion(View v, long duration) {
			super(v, duration, 0, false, 1, -1);
		}

		@Override
		public void onMakeAMotion(View targetView, float progressValue) {
			// The view must carry SimpleLayout.LayoutParams, as both popups set. The rotation is
			// written into that matrix, not into the view's own rotation.
			SimpleLayout.LayoutParams lp = (SimpleLayout.LayoutParams) targetView.getLayoutParams();
			float px, py;

			px = targetView.getWidth() >> 1;
			py = targetView.getHeight() >> 1;
			// Rotates about the view's centre: move the centre to the origin, rotate, then move
			// back. For a 200 by 100 view at progress 0.25, that is 90 degrees about (100, 50).
			lp.matrix.setTranslate(-px, -py);
			lp.matrix.postRotate(360.f * progressValue);
			lp.matrix.postTranslate(px, py);
		}
		@Override
		protected void onRepeat() {
			// Each completed turn is a chance to stop. While keepAnimating holds, the rotation
			// just repeats; otherwise the player is ended and the outro, or the end, follows.
			if(keepAnimating) return;

			if(motionPlayer != null){
				motionPlayer.end();
				motionPlayer = null;
			}
			animating = false;
			setImageDrawable(null);
			startOutro();
		}
	}
}
