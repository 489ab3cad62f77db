/*
 * Draws an on/off switch from three drawables: an off track and an on track stacked at
 * complementary alpha, and a square thumb inset by thumbMargin. onMeasure falls back to 39x24 dp
 * unless both dimensions are exact. onLayout sizes the track to the view and parks the thumb on
 * the side that matches switchOn, and onDraw paints whatever bounds and alphas are current. A
 * touch release flips switchOn and runs SwitchMotion through a lazily created MotionPlayer; each
 * frame moves thumbBounds and crossfades the tracks, and the final frame notifies the listener and
 * clears animating. setSwitchOn instead snaps straight to the new state without animating.
 */
package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

/**
 * VISwitchView is an animated on/off switch
 */
public class VISwitchView extends View {
    
    /**
     * Interface listener for a switch changed
     */
    public static interface OnSwitchChangeListener {
        /**
         * you can get a switch state after changed
         * @param isSwitchOn if isSwitchOn is true then the switch is ON, and vice versa.
         */
        public void onSwitchChanged(boolean isSwitchOn);
    }
    
    /**
     * Motion styles for SwitchMotion. TYPE_NORMAL slides the thumb and stretches it mid-way;
     * TYPE_CHEWINGGUM moves the leading edge first and lets the trailing edge catch up late.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_CHEWINGGUM = 4;
    
    private boolean debugLog = false;
    private OnSwitchChangeListener changeListener;
    
    private Drawable offBackground;
    private Drawable onBackground;
    private Drawable thumb;
    
    /**
     * Gap in pixels between the track edge and the thumb on every side. It also shrinks the thumb,
     * whose width is derived from the view height.
     */
    private int thumbMargin = 2;
    
    private MotionPlayer motionPlayer;
    private SwitchMotion switchMotion;
    private boolean switchOn;       // is on or off ?
    /**
     * Set on touch release and cleared by the last animation frame, so taps during a running
     * animation are ignored instead of flipping the state again.
     */
    private boolean animating = false;
    private int motionType;
    
    /**
     * Both rects are in view-local coordinates; onLayout always places the track at 0,0.
     */
    private Rect trackBounds = new Rect();
    private Rect thumbBounds = new Rect();
    
    
    public VISwitchView(Context context) {
        super(context);
        
        initDrawables();
    }
    
    public VISwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VISwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initDrawables();
    }
    
    private void initDrawables() {
        offBackground = getContext().getResources().getDrawable(R.drawable.switch_bg_off);
        onBackground = getContext().getResources().getDrawable(R.drawable.switch_bg_on);
        thumb = getContext().getResources().getDrawable(R.drawable.switch_ob);
        
        // These starting alphas show only the off track, matching the default switchOn of false.
        offBackground.setAlpha(255);
        onBackground.setAlpha(0);
        
        motionType = TYPE_NORMAL;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // The on track is drawn over the off track. Init, setSwitchOn and every animation frame
        // give them alphas that sum to 255, which produces the crossfade.
        offBackground.setBounds(trackBounds);
        offBackground.draw(canvas);
        
        onBackground.setBounds(trackBounds);
        onBackground.draw(canvas);
        
        thumb.setBounds(thumbBounds);
        thumb.draw(canvas);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        trackBounds.left = 0;
        trackBounds.top = 0;
        trackBounds.right = right - left;
        trackBounds.bottom = bottom - top;
        
        // Example: a 78x48 view with margin 2 gives a thumb width of 44. The thumb then spans
        // 32..76 horizontally when on and 2..46 when off, and 2..46 vertically.
        thumbBounds.left = (switchOn) ? (trackBounds.right - getThumbWidth() - thumbMargin) : thumbMargin;
        thumbBounds.right = thumbBounds.left + getThumbWidth();
        thumbBounds.top = trackBounds.top + thumbMargin;
        thumbBounds.bottom = trackBounds.bottom - thumbMargin;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        
        // Only two exact specs are honored. With wrap_content or AT_MOST on either axis, the view
        // takes a fixed 39x24 dp and ignores the spec sizes; at density 2 that is 78x48 px.
        if ((widthMode == MeasureSpec.EXACTLY) && (heightMode == MeasureSpec.EXACTLY)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            
        } else {
            final float scale = getResources().getDisplayMetrics().density;
            
            int widthSize = (int) (39 * scale);
            int heightSize = (int) (24 * scale);
            
            setMeasuredDimension(widthSize, heightSize);
        }
        
        if (debugLog) {
            Log.d("VISwitchView", "onMeasure() : " + offBackground.getIntrinsicWidth() + "x" + offBackground.getIntrinsicHeight() 
                + " / measured : " + getMeasuredWidth() + "x" + getMeasuredHeight());
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the gesture delivered here so that ACTION_UP
        // arrives. The state flips only on release, and only when no animation is running.
        if ((event.getAction() == MotionEvent.ACTION_UP) && (animating == false)) {
            animating = true;
            switchOn = !switchOn;
            
            // The player and its single motion are built once, on the first tap, using the
            // motionType current at that moment.
            if (motionPlayer == null) {
                motionPlayer = new MotionPlayer();
                switchMotion = new SwitchMotion(motionType);
                motionPlayer.addMotion(switchMotion);
            }
            
            // This must follow the flip of switchOn. The end positions come from the new state,
            // while the start positions come from where the thumb is now.
            switchMotion.setStandardPosition();
            motionPlayer.start();
        }
        
        return true;
    }
    /**
     * set switch motion
     * @param  type 1 or 4
     */
    public void setMotionType(int type){
    	// The type is stored both in the field and in the motion, so a motion built later by
    	// onTouchEvent also picks it up from motionType.
    	if(switchMotion == null){
    		switchMotion = new SwitchMotion(motionType);
    	}
    	
    	motionType = type;
    	switchMotion.setSwtichMotion(motionType);    	
    }
    
    private class SwitchMotion extends Motion {
        private int type; 
        private int startLeft;
        private int endLeft;
        
        private int startRight;
        private int endRight;
        
        
        public SwitchMotion(int type) {
            super(VISwitchView.this, 300);
            setViewToInvalidate(VISwitchView.this);
            
            this.type = type;
        }
        
        @Override
        public void onMakeAMotion(View view, float interpolatedValue) {
        	// The left edge moves linearly. The extra width is w*v/2 before the midpoint and
        	// w*(0.5-v/2) after it, so it peaks at a quarter of the thumb width at v=0.5 and
        	// returns to zero at v=1. With w=44, the thumb grows to 55 px mid-way.
        	if(type == TYPE_NORMAL){
        		thumbBounds.left = (int) (startLeft + ((endLeft - startLeft) * interpolatedValue));
        		
        		float revolvedValue = interpolatedValue / 2;
        		thumbBounds.right = (interpolatedValue < 0.5) ?
        				(int) (thumbBounds.left + getThumbWidth() + (getThumbWidth() * revolvedValue)) :
        					(int) (thumbBounds.left + getThumbWidth() + (getThumbWidth() * (0.5 - revolvedValue)));
        	}
        	else if(type == TYPE_CHEWINGGUM){
        		// Turning on, the right edge moves across the whole animation. The left edge waits
        		// until v passes 0.75, then moves at six times the rate using the factor 6v-4.5,
        		// and is clamped at endLeft from about v=0.917. For example, at v=0.8 the left
        		// edge has covered 30 percent of its distance.
        		if(switchOn){
        			thumbBounds.right = (int) (startRight + ((endRight - startRight) * interpolatedValue));
        			
        			if(interpolatedValue > 0.75){
        				thumbBounds.left = (int) (startLeft + ((endLeft - startLeft) * (interpolatedValue * 6 - 4.5)));
        				thumbBounds.left = (thumbBounds.left > endLeft) ? endLeft : thumbBounds.left;
        			}
        		}
        		else{
        			// Turning off mirrors this: the left edge leads and the right edge lags,
        			// clamped so it never ends left of endRight.
        			thumbBounds.left = (int) (startLeft + ((endLeft - startLeft) * interpolatedValue));
        						
        			if(interpolatedValue > 0.75){
        				thumbBounds.right = (int) (startRight + ((endRight - startRight) * (interpolatedValue * 6 - 4.5)));
        				thumbBounds.right = (thumbBounds.right < endRight) ? endRight : thumbBounds.right;
        			}    			
        		}
        	}
        
        	// Example: at v=0.4 alpha is 102, so when turning on the off track is drawn at 153 and
        	// the on track at 102.
        	int alpha = (int) (255 * interpolatedValue);
        	
            if (switchOn) {
                offBackground.setAlpha(255 - alpha);
                onBackground.setAlpha(alpha);
                
            } else {
                offBackground.setAlpha(alpha);
                onBackground.setAlpha(255 - alpha);
            }
            
            // Completion is detected only by the interpolated value being exactly 1. The listener
            // fires with the new state before animating is cleared.
            if (interpolatedValue == 1) {
                if (changeListener != null) {
                    changeListener.onSwitchChanged(switchOn);
                }
                animating = false;
            }
        }
        
        /**
         * Snapshots the animation's endpoints. endLeft and endRight equal the resting positions
         * computed in onLayout and setSwitchOn, so the thumb stops exactly where a layout pass
         * would place it.
         */
        public void setStandardPosition() {
            startLeft = thumbBounds.left;
            endLeft = (switchOn) ? (trackBounds.right - getThumbWidth() - thumbMargin) : (trackBounds.left + thumbMargin);
            	
            startRight = thumbBounds.right;
            endRight = (switchOn) ? (trackBounds.right - thumbMargin) : (trackBounds.left + getThumbWidth() + thumbMargin);
        }
        /**
         * set motion type ( 1 or 4 )
         * @param type
         */
        public void setSwtichMotion(int type){
        	this.type = type;
        }
        
    }
    /**
     * set a listener for a switch 
     * @param changeListener
     */
    public void setOnSwitchChangeListener(OnSwitchChangeListener changeListener) {
        this.changeListener = changeListener;
    }
    /**
     * set a switch onoff
     * @param isSwitchOn
     */
    public void setSwitchOn(boolean isSwitchOn) {
        // Setting the current value again does nothing, including no listener call. A real change
        // snaps the thumb and alphas without animating.
        if (switchOn != isSwitchOn) {
            switchOn = isSwitchOn;
            
            // Before the first layout, trackBounds is empty and the height is 0, so these bounds
            // are provisional; onLayout recomputes them from switchOn.
            thumbBounds.left = (switchOn) ? (trackBounds.right - getThumbWidth() - thumbMargin) : (trackBounds.left + thumbMargin);
            thumbBounds.right = thumbBounds.left + getThumbWidth();
            thumbBounds.top = trackBounds.top + thumbMargin;
            thumbBounds.bottom = trackBounds.bottom - thumbMargin;
            
            if (switchOn) {
                offBackground.setAlpha(0);
                onBackground.setAlpha(255);
                
            } else  {
                offBackground.setAlpha(255);
                onBackground.setAlpha(0);
            }
            
            // postInvalidate lets this be called off the UI thread.
            postInvalidate();
            
            if (changeListener != null) {
                changeListener.onSwitchChanged(switchOn);
            }
        }
    }
    
    private int getThumbWidth() {
        // The thumb height is also the view height minus both margins, so the thumb is square; a
        // height of 48 px gives 44.
        return (getHeight() - (thumbMargin * 2));
    }
}
