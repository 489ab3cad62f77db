package com.brarono.gifticon;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Scales a view around its centre and fades it at once, and remembers the scale and alpha it last
 * applied so a following animation can start from there.
 */
public class FadeAnimation extends Animation {
	private final float scaleFrom;
	private final float scaleTo;
	private final float alphaFrom;
	private final float alphaTo;
	private float currentScale;
	private float currentAlpha;
	private float pivotX;
	private float pivotY;

	public FadeAnimation(float scaleFrom, float scaleTo, float alphaFrom, float alphaTo) {
		this.scaleFrom = scaleFrom;
		this.scaleTo = scaleTo;
		this.alphaFrom = alphaFrom;
		this.alphaTo = alphaTo;
		this.currentScale = scaleFrom;
		this.currentAlpha = alphaFrom;
	}

	public float getCurrentAlpha() {
		return currentAlpha;
	}

	public float getCurrentScale() {
		return currentScale;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		pivotX = width / 2.0f;
		pivotY = height / 2.0f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		currentScale = scaleFrom + (scaleTo - scaleFrom) * interpolatedTime;
		currentAlpha = alphaFrom + (alphaTo - alphaFrom) * interpolatedTime;
		t.getMatrix().setScale(currentScale, currentScale, pivotX, pivotY);
		t.setAlpha(currentAlpha);
	}
}
