/*
 * Same loading popup as the dialog variant, but on a motion popup window shown against a parent
 * view. A VILoadingImageView is the content, showVILoading starts its sequence, and
 * loadingEndListener closes the window when the sequence ends. setLoadingImageDrawables must come
 * before any show or cancel call, because those paths use the view it creates.
 */
package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.MotionPopupWindow;
import com.skplanet.beanstalk.motion.animation.BasicMotions;

import java.util.ArrayList;

public class VILoadingPopupWindow extends MotionPopupWindow {

	private VILoadingImageView loadingImage;
	private int backgroundColor;
	private float backgroundAlpha;
	private boolean animateOnDismiss = false;

	public VILoadingPopupWindow(Context context) {
		super(context);
	}

	public void setLoadingImageDrawables(Context context, ArrayList<BitmapDrawable> intros, int resDrawable_static, ArrayList<BitmapDrawable> outros){
		setLoadingImageDrawables(context, intros, resDrawable_static, outros, 1881, 1200, 363);
	}

	public void setLoadingImageDrawables(Context context, ArrayList<BitmapDrawable> intros,
										 int resDrawable_static, ArrayList<BitmapDrawable> outros, int introDuration, int rotateDuration, int outroDuration){
		loadingImage = new VILoadingImageView(context);

		// The image view's rotation motion casts to SimpleLayout.LayoutParams and writes into
		// their matrix, so these are required.
		SimpleLayout.LayoutParams params = new SimpleLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingImage.setLayoutParams(params);
		loadingImage.setDrawables(intros, resDrawable_static, outros, introDuration, rotateDuration, outroDuration);

		super.setContentView(loadingImage);
	}

	public void showVILoading(View parent){
		showVILoading(parent, false);
	}

	/**
	 * parent is passed straight to the superclass show. With launchAnim, startLoading(true)
	 * already runs inside the colour overload; the second call finds the phase off idle, and
	 * startAnimating returns early.
	 */
	public void showVILoading(View parent, boolean launchAnim){
		if(!super.isShowing()){
			if(launchAnim){
				showVILoading(parent, Color.BLACK, 0.65f);
			}else{
				super.show(parent);
			}
		}

		startLoading(launchAnim);
	}

	/**
	 * The launchAnim default is black at 0.65 alpha, faded in over 800. The stored values feed the
	 * dismiss fade.
	 */
	public void showVILoading(View parent, int bgColor, float bgAlpha){
		if(!super.isShowing()){
			backgroundColor = bgColor;
			backgroundAlpha = bgAlpha;
			super.showWithMotion(parent, null,
					BasicMotions.createFadeMotionList(getBackgroundView(), 800, bgColor, 0.f, bgAlpha));
		}

		startLoading(true);
	}

	/**
	 * Requires superclass state 2 and a showing window; otherwise it only logs, and the listener
	 * will never close the window.
	 */
	private void startLoading(boolean dismissLater){
		if(mState == 2 && super.isShowing()){
			loadingImage.setLoadingFinishListener(loadingEndListener);
			loadingImage.startAnimating();
			animateOnDismiss = dismissLater;
		} else {
			Log.e("VILoadingPopupWindow", "Failed to show mState("+mState+") isShowing():"+super.isShowing());
		}
	}

	/**
	 * Only clears the view's keep-animating flag; the window closes after the outro, through
	 * loadingEndListener.
	 */
	public void dismissVILoading(){
		if(loadingImage != null) loadingImage.stopAnimating();
	}

	@Override
	protected boolean onCancelPopup() {
		// reset bypasses finishLoading, so the end listener does not fire on cancel.
		loadingImage.reset();
		return super.onCancelPopup();
	}

	private VILoadingImageView.onLoadingEndListener loadingEndListener = new VILoadingImageView.onLoadingEndListener() {
		@Override
		public void onLoadingEnd(VILoadingImageView iv) {
			// The animated dismissal fades the background from the alpha it was shown with down to
			// 0 over 200.
			if(animateOnDismiss){
				VILoadingPopupWindow.super.dismissWithMotion(
						BasicMotions.createNullMotionList(getContentView(), 200),
						BasicMotions.createFadeMotionList(getBackgroundView(), 200, backgroundColor, backgroundAlpha, 0.f));
			}else{
				VILoadingPopupWindow.super.dismiss();
			}


		}
	};

	public void setOnClickListener(View.OnClickListener l){
		if(loadingImage != null) loadingImage.setOnClickListener(l);
	}
}
