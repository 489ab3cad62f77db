/*
 * Builds value animators whose animated value is one kind of view property, chosen by a static
 * factory: a boxed Float for alpha and scale, a PointF for translation, or a private
 * three-component point for rotation. Each factory sets one bit of typeMask and, for object
 * values, installs an evaluator that interpolates every component linearly. On each frame callers
 * read the value through the getter for that kind; a getter whose bit is not set throws a
 * RuntimeException.
 */
package com.skplanet.beanstalk.animation;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

/**
 * ValueAnimator that animates the translation, rotation, scale or alpha of a view.
 */
public class ViewValueAnimator extends ValueAnimator {
    public static final String TAG = "ViewAnimator";

    /**
     * Bit flags for typeMask; distinct powers of two so each can be tested with a bitwise AND.
     */
    public static final int TRANSLATION = 1 << 0;
    public static final int ROTATION = 1 << 1;
    public static final int SCALE = 1 << 2;
    public static final int ALPHA = 1 << 3;
    /**
     * Starts at 0, so an instance made with the implicit public constructor has no kind set and
     * every getAnimated getter throws.
     */
    private int typeMask = 0;
    /**
     * Not read by this class itself; only ofRotation and ofScale set them, to 0.5f each, so alpha
     * and translation animators leave them at 0.
     */
    public float pivotX;
    public float pivotY;

    public static ViewValueAnimator ofAlpha(final float start, final float end){
        ViewValueAnimator animator = new ViewValueAnimator();
        animator.setFloatValues(start, end);
        animator.typeMask |= ALPHA;
        return animator;
    }
    public static ViewValueAnimator ofRotation(final float startx, final float starty, final float startz,
                                               final float endx, final float endy, final float endz){
        ViewValueAnimator animator = new ViewValueAnimator();
        // Object values need an explicit evaluator, because ValueAnimator cannot interpolate a
        // Point3F on its own.
        animator.setObjectValues(new Point3F(startx, starty, startz), new Point3F(endx, endy, endz));
        animator.setEvaluator(new Point3FEvaluator());
        animator.pivotX = 0.5f;
        animator.pivotY = 0.5f;
        animator.typeMask |= ROTATION;
        return animator;
    }
    public static ViewValueAnimator ofScale(final float start, final float end){
        ViewValueAnimator animator = new ViewValueAnimator();
        animator.setFloatValues(start, end);
        animator.pivotX = 0.5f;
        animator.pivotY = 0.5f;
        animator.typeMask |= SCALE;
        return animator;
    }
    public static ViewValueAnimator ofTranslation(final float startx, final float starty, final float endx, final float endy){
        ViewValueAnimator animator = new ViewValueAnimator();
        animator.setObjectValues(new PointF(startx, starty), new PointF(endx, endy));
        animator.setEvaluator(new PointFEvaluator());
        animator.typeMask |= TRANSLATION;
        return animator;
    }

    public float getAnimatedX(){
        if( ( typeMask & TRANSLATION) != TRANSLATION ){
            throw new RuntimeException("NO TRANSLATION. ViewAnimator Type is "+typeMask+".");
        }
        // The cast holds because ofTranslation stored PointF values and PointFEvaluator always
        // returns a PointF.
        return ((PointF)getAnimatedValue()).x;
    }
    public float getAnimatedY(){
        if( ( typeMask & TRANSLATION) != TRANSLATION ){
            throw new RuntimeException("NO TRANSLATION. ViewAnimator Type is "+typeMask+".");
        }
        return ((PointF)getAnimatedValue()).y;
    }

    public float getAnimatedRotationX(){
        if( ( typeMask & ROTATION) != ROTATION ){
            throw new RuntimeException("NO ROTATION. ViewAnimator Type is "+typeMask+".");
        }
        return ((Point3F)getAnimatedValue()).x;
    }
    public float getAnimatedRotationY(){
        if( ( typeMask & ROTATION) != ROTATION ){
            throw new RuntimeException("NO ROTATION. ViewAnimator Type is "+typeMask+".");
        }
        return ((Point3F)getAnimatedValue()).y;
    }
    public float getAnimatedRotationZ(){
        if( typeMask != ROTATION ) {
            throw new RuntimeException("ViewAnimator Type is " + typeMask + ".");
        }
        return ((Point3F)getAnimatedValue()).z;
    }
    public float getAnimatedAlpha(){
        if( ( typeMask & ALPHA) != ALPHA){
            throw new RuntimeException("NO ALPHA. ViewAnimator Type is " + typeMask + ".");
        }
        // setFloatValues makes the animated value a boxed Float, which is unboxed on return.
        return (Float)getAnimatedValue();
    }
    public float getAnimatedScale(){
        if( ( typeMask & SCALE) != SCALE){
            throw new RuntimeException("NO SCALE. ViewAnimator Type is "+typeMask+".");
        }
        return (Float)getAnimatedValue();
    }

    public int getType(){ return typeMask;}

    private static class Point3F{
        public float x;
        public float y;
        public float z;
        public Point3F(float x, float y, float z){
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
    private static class PointFEvaluator implements TypeEvaluator<PointF>{
        @Override
        public PointF evaluate(final float fraction, final PointF startValue, final PointF endValue) {
            // Linear interpolation per component: start 10, end 30 and fraction 0.25 give 10 + 20
            // * 0.25 = 15. A new PointF is returned on every call, so a value a caller keeps does
            // not change on the next frame.
            float x = startValue.x + ( (endValue.x-startValue.x)*fraction );
            float y = startValue.y + ( (endValue.y-startValue.y)*fraction );
            return new PointF(x,y);
        }
    }
    private static class Point3FEvaluator implements TypeEvaluator<Point3F>{
        @Override
        public Point3F evaluate(final float fraction, final Point3F startValue, final Point3F endValue){
            float x = startValue.x + ( (endValue.x-startValue.x)*fraction );
            float y = startValue.y + ( (endValue.y-startValue.y)*fraction );
            float z = startValue.z + ( (endValue.z-startValue.z)*fraction );
            return new Point3F(x,y,z);
        }
    }
}
