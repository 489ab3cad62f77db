/*
 * Shows a VILoadingImageView as the content of a motion-driven popup dialog and dismisses the
 * dialog once that view reports its sequence has ended. setLoadingImageDrawables must be called
 * before showing, because the show, cancel and dismiss paths use the view it creates.
 * dismissVILoading only asks the view to wind down; the actual dismissal, animated or plain,
 * happens later in loadingEndListener.
 */
package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.MotionPopupDialog;
import com.skplanet.beanstalk.motion.animation.BasicMotions;

import java.util.ArrayList;

public class VILoadingPopupDialog extends MotionPopupDialog {

	private VILoadingImageView loadingImage;
	private int backgroundColor;
	private float backgroundAlpha;
	private boolean animateOnDismiss = false;

	public VILoadingPopupDialog(Context context) {
		this(context, false);
	}

	public VILoadingPopupDialog(Context context, boolean manageUsingWindowBackground) {
		super(context, manageUsingWindowBackground);
	}

	public void setLoadingImageDrawables(Context context, ArrayList<BitmapDrawable> intros, int resDrawable_static, ArrayList<BitmapDrawable> outros){
		setLoadingImageDrawables(context, intros, resDrawable_static, outros, 1881, 1200, 363);
	}

	public void setLoadingImageDrawables(Context context, ArrayList<BitmapDrawable> intros,
										 int resDrawable_static, ArrayList<BitmapDrawable> outros, int introDuration, int rotateDuration, int outroDuration){
		loadingImage = new VILoadingImageView(context);

		// SimpleLayout.LayoutParams are required because the image view's rotation motion writes
		// into their matrix.
		SimpleLayout.LayoutParams params = new SimpleLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingImage.setLayoutParams(params);
		loadingImage.setDrawables(intros, resDrawable_static, outros, introDuration, rotateDuration, outroDuration);

		super.setContentView(loadingImage);
	}

	public void showVILoading(){
		showVILoading(false);
	}

	/**
	 * With launchAnim, the colour overload shows the dialog and already calls startLoading(true).
	 * The second call below only re-sets the listener and animateOnDismiss, since startAnimating
	 * returns early once the phase has left idle.
	 */
	public void showVILoading(boolean launchAnim){
		if(!super.isShowing()){
			if(launchAnim){
				showVILoading(Color.BLACK, 0.65f);
			}else{
				super.show();
			}

		}
		startLoading(launchAnim);
	}

	/**
	 * The colour and alpha are kept so the dismiss fade can run from the same values back to zero;
	 * they are not updated when the dialog is already showing.
	 */
	public void showVILoading(int bgColor, float bgAlpha){
		if(!super.isShowing()){
			backgroundColor = bgColor;
			backgroundAlpha = bgAlpha;
			super.showWithMotion(null,
					BasicMotions.createFadeMotionList(getBackgroundView(), 800, bgColor, 0.f, bgAlpha));
		}

		startLoading(true);
	}

	/**
	 * Starts only when the superclass state equals 2 and the dialog is showing. Otherwise it only
	 * logs: the view does not animate, no end listener is attached, and nothing later dismisses
	 * the dialog.
	 */
	private void startLoading(boolean dismissLater){
		if(mState == 2 && super.isShowing()){
			loadingImage.setLoadingFinishListener(loadingEndListener);
			loadingImage.startAnimating();
			animateOnDismiss = dismissLater;
		} else {
			Log.e("VILoadingPopupDialog", "Failed to show mState("+mState+") isShowing():"+super.isShowing());
		}
	}

	/**
	 * The dialog stays up until the rotation reaches its next repeat and the outro finishes.
	 */
	public void dismissVILoading(){
		if(loadingImage != null) loadingImage.stopAnimating();
	}

	@Override
	protected boolean onCancelPopup() {
		// reset skips finishLoading, so a cancel does not pass through loadingEndListener.
		loadingImage.reset();
		return super.onCancelPopup();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(loadingImage != null) loadingImage.stopAnimating();
		super.onDismiss(dialog);
	}

	private VILoadingImageView.onLoadingEndListener loadingEndListener = new VILoadingImageView.onLoadingEndListener() {
		@Override
		public void onLoadingEnd(VILoadingImageView iv) {
			// animateOnDismiss comes from the show path. When true, the background fades from
			// backgroundAlpha to 0 over 200, and the content gets a null motion of the same
			// length.
			if(animateOnDismiss){
				VILoadingPopupDialog.super.dismissWithMotion(
						BasicMotions.createNullMotionList(getContentView(), 200),
						BasicMotions.createFadeMotionList(getBackgroundView(), 200, backgroundColor, backgroundAlpha, 0.f));
			}else{
				VILoadingPopupDialog.super.dismiss();
			}


		}
	};

	/**
	 * Does nothing if called before setLoadingImageDrawables.
	 */
	public void setOnClickListener(View.OnClickListener l){
		if(loadingImage != null) loadingImage.setOnClickListener(l);
	}
}
