package com.skplanet.beanstalk.motion;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.skplanet.beanstalk.motion.animation.Motion;

import java.util.Random;

/**
 * Animates the host image's matrix from a start placement to a larger end scale and offset, with
 * optional fades, rotation and pivot callbacks.
 */
public class KenBurnsPlayer extends MotionImageEffectPlayer {
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_RANDOM_PIVOT = 1;
	public static final int MODE_FIXED_PIVOT = 2;
	public static final int MODE_PIVOT_TO_CENTER = 3;
	
	private KenBurnsMotion kenBurnsMotion;

	/** duration */
	private long duration = 4000;
	private boolean repeat = true;
	private boolean autoStart = false;
	
	/** view size */
	private float viewWidth;
	private float viewHeight;
	/** image size */
	private float imageWidth;
	private float imageHeight;
	/** scale to scale up */
	private float scale = 0.3f;
	/** pivot */
	private float pivotX;
	private float pivotY;
	/** image matrix values */
	private float[] startMatrixValues = new float[9];
	private float[] endMatrixValues = new float[9];
	/** image move */
	private PointF startOffset = new PointF();
	private PointF endOffset = new PointF();
	private float rotation;
	
	private boolean fadeIn = true;
	private boolean fadeOut = false;
	
	private int mode = MODE_DEFAULT;
	
	private KenBurnsListener kenBurnsListener;
	
	private class KenBurnsMotion extends Motion {
		private float alpha;
		private float[] matrixValues = new float[9];
		private Matrix imageMatrix;
		private Matrix valuesMatrix;

		private Matrix rotateMatrix;
		
		protected KenBurnsMotion(View view, long duration) {
			// repeat is read here, so setRepeat only affects motions built later by
			// getEffectMotion; -1 is passed when repeating.
			super(view, duration, 0, false, 2, repeat ? -1 : 0);
			this.imageMatrix = ((MotionImageView)view).getMotionImageMatrix();
			this.valuesMatrix = new Matrix();
			this.rotateMatrix = new Matrix();
		}

		@Override
		protected void onEnd() {
            if (kenBurnsListener != null) {
            	kenBurnsListener.onMotionCompleted(getHostImageView());
            }
		}

		@Override
		public void onMakeAMotion(View view, float remain) {
			imageMatrix.reset();

			MotionImageView imageView = (MotionImageView)view;
			
			// Linear blend of all nine matrix values: remain 0 gives the start matrix and 1 the
			// end. With start scale 0.75 and end 1.05, remain 0.5 gives 0.9.
			for (int i = 0; i < 9; i++) {
	        	matrixValues[i] =
	        		startMatrixValues[i] +
        				(endMatrixValues[i] - startMatrixValues[i]) * remain;
	        }
	        
	        // Fades span the first and last eighth of progress: with fadeIn, remain 0.0625 gives
	        // alpha 0.5; with fadeOut, remain 0.9375 gives 0.5.
	        if (remain < 0.125f) {
	        	alpha = fadeIn ? remain * 8f : 1f;
	        } else if (remain >= 0.875f) {
	        	alpha = fadeOut ? (1f - remain) * 8f : 1f;
	        } else {
	        	alpha = 1f;
	        }
	        
	        // The rotation pivot is in image coordinates, and it is concatenated before the
	        // blended matrix, so it turns the image before scaling and moving it.
	        if (rotation != 0f) {
		        rotateMatrix.setRotate(
		        		rotation * remain,
		        		imageWidth * pivotX,
		        		imageHeight * pivotY);
		        imageMatrix.postConcat(rotateMatrix);
	        }
	        
	        // Reports the pivot's travel so far as whole pixels, only in MODE_PIVOT_TO_CENTER.
	        if (kenBurnsListener != null && mode == MODE_PIVOT_TO_CENTER) {
	        	kenBurnsListener.onPivotMoved(
	        			Math.round((endOffset.x - startOffset.x) * remain),
	        			Math.round((endOffset.y - startOffset.y) * remain));
	        }
	        
	        imageView.setAlpha(alpha);
	        valuesMatrix.setValues(matrixValues);
	        imageMatrix.postConcat(valuesMatrix);

	        imageView.setImageMatrix(imageMatrix);
		}

		/**
		 * @see Motion#onRepeat()
		 */
		@Override
		protected void onRepeat() {
			if (mode == MODE_RANDOM_PIVOT) {
				// set the next pivot location.
				randomizePivot();
				// set the next motion direction.
				Random random = new Random();
				// Each repeat picks a new random direction as well as a new pivot.
				KenBurnsPlayer.this.setPlayingBackward(random.nextBoolean());
				// force redraw.
				applyInitialMatrix();
			}
		}
	}
	
	/**
	 * sets up the initial image matrix when the image or view size has changed.
	 * 
	 * @see com.skplanet.beanstalk.motion.MotionImageEffectPlayer#initializeEffect()
	 */
	@Override
	public void initializeEffect() {
		MotionImageView hostImageView = getHostImageView();
		Drawable d = hostImageView.getDrawable();

		if (d == null) {
			return;
		}
		
		// if image or view size is changed, we must restart a Ken Burns.
		if (d.getIntrinsicWidth() != imageWidth || d.getIntrinsicHeight() != imageHeight ||
				hostImageView.getWidth() != viewWidth || hostImageView.getHeight() != viewHeight) {
			end();
			
			// update the view size.
			viewWidth = hostImageView.getWidth();
			viewHeight = hostImageView.getHeight();
			
			// width or height can be 0 at the first time.
			if (viewWidth != 0 && viewHeight != 0) {
				// update image dimension.
				imageWidth = d.getIntrinsicWidth();
				imageHeight = d.getIntrinsicHeight();

				// determine a pivot point randomly.
				randomizePivot();
				// apply the initial matrix.
				applyInitialMatrix();
			}
		}
	}

	/**
	 * apply the initial image matrix according to the given pivot point.
	 * this method is called whether a Ken Burns motion is running or not. 
	 */
	private void applyInitialMatrix() {
		float minScale;
		
		// MODE_PIVOT_TO_CENTER fits the width only. Other modes take the larger ratio so the image
		// covers the view: view 400x300, image 800x400 gives 0.5 and 0.75, so 0.75 and a 600x300
		// image.
		if (mode == MODE_PIVOT_TO_CENTER) {
			// in this mode the image is stretched to the view width.
	    	minScale = viewWidth / imageWidth;
		} else {
	    	// calculate the larger scale ratio between image and view.
			float scaleX = viewWidth / imageWidth;
			float scaleY = viewHeight / imageHeight;
			minScale = Math.max(scaleX, scaleY);
		}
		
		MotionImageView hostImageView = getHostImageView();
		hostImageView.resetMatrixValues();
		hostImageView.setAlpha(1f);
		hostImageView.scaleImage(
				minScale,
				viewWidth * pivotX, viewHeight * pivotY,
				true, false, completedListener);
	}
	
	private Runnable restarter = new Runnable() { 
		public void run() {
			start();
		}
	};
	
	/**
	 * Runs once scaleImage has applied the initial matrix; the start values are read from it and
	 * the end values derived.
	 */
	private MotionImageView.ScaleCompletedListener completedListener = new MotionImageView.ScaleCompletedListener() {
		public void onCompleted() {
			MotionImageView imageView = getHostImageView();

			imageView.getMotionImageMatrix().getValues(startMatrixValues);
			// copy start values to end values.
			MotionImageView.copyMatrixValues(startMatrixValues, endMatrixValues);

			float scaleX = startMatrixValues[0];
			float scaleY = startMatrixValues[4];
			// scale is added, not multiplied: start 0.75 with scale 0.3 ends at 1.05.
			float toScale = scaleX + scale;

			// expectation of image size.
			float toWidth = imageWidth * scaleX;
			float toHeight = imageHeight * scaleY;
			
			float toWidth2 = imageWidth * toScale;
			float toHeight2 = imageHeight * toScale;
			
			float pivotX1 = pivotX;
			float pivotY1 = pivotY;
			
			// In these modes the end offset centres the enlarged image; the pivot only shapes the
			// initial placement.
			if (mode == MODE_DEFAULT ||
					mode == MODE_RANDOM_PIVOT) {
				pivotX1 = 0.5f;
				pivotY1 = 0.5f;
			}

			float moveX = 0f;
			float moveY = 0f;
			
			endMatrixValues[0] = toScale;
			endMatrixValues[4] = toScale;

            if (mode == MODE_PIVOT_TO_CENTER &&
            		startMatrixValues[0] < toScale) {
	            moveX = (pivotX1 - 0.5f) * toWidth;
	            moveY = (pivotY1 - 0.5f) * toHeight;
	            
	            float startPivotX = toWidth * pivotX;
	            float startPivotY = toHeight * pivotY;

	            float endPivotX = toWidth2 * pivotX + moveX;
	            float endPivotY = toHeight2 * pivotY + moveY;
	            
	            startOffset.x = startPivotX;
	            startOffset.y = startPivotY;
	            
	            endOffset.x = viewWidth / 2f;
	            endOffset.y = viewHeight / 2f;
	            
	            if (endPivotX < startPivotX) {
		            endOffset.x = toWidth2 * pivotX;
	            }
	            if (endPivotY < startPivotY) {
		            endOffset.y = toHeight2 * pivotY;
	            }
            }

            // Hides the pivot's share of the overflow. View width 400, image 800 at scale 1.05
            // gives 840; pivot 0.5 gives -(440 x 0.5) = -220.
            endMatrixValues[2] = -((toWidth2 - viewWidth) * pivotX1 + moveX);
            endMatrixValues[5] = -((toHeight2 - viewHeight) * pivotY1 + moveY);
			
    		// A narrower image is centred; a wider one is clamped so neither edge moves inside the
    		// view.
    		if (toWidth2 <= viewWidth) {
    			endMatrixValues[2] = (viewWidth - toWidth2) / 2f;
    		} else {
    			// scaled image dimension is larger than view dimension.
    			if (endMatrixValues[2] >= 0f) {
	    			// keep the image edge at the view edge.
    				endMatrixValues[2] = 0f;
    			} else if (endMatrixValues[2] + toWidth2 <= viewWidth) {
	    			// at end position. reset matrix value.
    				endMatrixValues[2] = viewWidth - toWidth2;
    			}
    		}
    		
    		if (toHeight2 <= viewHeight) {
    			endMatrixValues[5] = (viewHeight - toHeight2) / 2f;
    		} else {
    			// scaled image dimension is larger than view dimension.
    			if (endMatrixValues[5] >= 0f) {
	    			// keep the image edge at the view edge.
    				endMatrixValues[5] = 0f;
    			} else if (endMatrixValues[5] + toHeight2 <= viewHeight) {
	    			// at end position. reset matrix value.
    				endMatrixValues[5] = viewHeight - toHeight2;
    			}
    			
    		}

    		int status = getStatus();

    		// start() is posted, so it runs in a later message after this callback returns.
    		if (autoStart || status == STATUS_START_REQUESTED) {
        		setStatus(STATUS_PREPARED);
    			getHostImageView().post(restarter);
    		} else if (status != STATUS_PLAYING) {
	    		setStatus(STATUS_PREPARED);
    		}
		}
	};

	@Override
	protected Motion getEffectMotion() {
    	MotionImageView hostImageView = getHostImageView();
    	
        kenBurnsMotion = new KenBurnsMotion(hostImageView, duration);
        kenBurnsMotion.setViewToInvalidate(hostImageView);
		
        return kenBurnsMotion;
	}

	private void randomizePivot() {
		Random random = new Random();

		switch (mode) {
	    	case MODE_DEFAULT:
	    		// Horizontal pivot is one of 0, 0.5 or 1, vertical is always centred;
	    		// MODE_FIXED_PIVOT keeps the values from setKenBurnsPivot.
	    		pivotX = random.nextInt(3) * 0.5f;
	    		pivotY = 0.5f;
	    		break;
	    	case MODE_FIXED_PIVOT:
	    		break;
	    	default:
	    		pivotX = random.nextFloat();
	    		pivotY = random.nextFloat();
	    		break;
		}
	}
	
	/**
	 * indicate that Ken Burns motion will be executed.
	 * if it is true, a Ken Burns motion is executed immediately.
	 * @param autoStart
	 */
	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}
	
	/**
	 * long duration of the scale-transform animation in milliseconds.
	 * @param duration
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	/**
	 * set a Ken Burns listener to get an event when motion is completed. 
	 * @param listener
	 */
	public void setKenBurnsListener(KenBurnsListener listener) {
		this.kenBurnsListener = listener;
	}
	
	/**
	 * set a Ken Burns mode.
	 * @param mode
	 */
	public void setKenBurnsMode(int mode) {
		// Only two modes change the fade flags; MODE_DEFAULT and MODE_FIXED_PIVOT keep the
		// previous ones.
		this.mode = mode;
		if (mode == MODE_RANDOM_PIVOT) {
			fadeIn = true;
			fadeOut = true;
		} else if (mode == MODE_PIVOT_TO_CENTER) {
			fadeIn = false;
			fadeOut = false;
		}
	}
	
	/**
	 * Ken Burns Effect is basically performed by scaling up little by little like zoom in.
	 * at that time, if scaling is focused on this pivot point, Ken Burns effect is made. 
	 * @param pivotX
	 * @param pivotY
	 */
	public void setKenBurnsPivot(float pivotX, float pivotY) {
		// The initial matrix is applied at once, dividing by the stored image size, so
		// initializeEffect should have recorded sizes first.
		this.pivotX = pivotX;
		this.pivotY = pivotY;

        // initialize with the starting image.
        applyInitialMatrix();
	}
	
	/**
	 * if it is not 0.0,
	 * you can observe that whole image is rotated while being scaled up.
	 * @param rotation
	 */
	public void setKenBurnsRotate(float rotation) {
		this.rotation = rotation;
	}
	
	/**
	 * amount added to the starting scale of the image.
	 * @param scale
	 */
	public void setKenBurnsScale(float scale) {
		this.scale = scale;
	}
	
	/**
	 * indicate that Ken Burns motion will be repeated infinitely.
	 * @param repeat
	 */
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	
    /**
     * interface definition for a callback to be invoked when a Ken Burns motion is completed.
     */
	public interface KenBurnsListener {
		public abstract void onMotionCompleted(MotionImageView motionView);
		public abstract void onPivotMoved(int dx, int dy);
	}
}
