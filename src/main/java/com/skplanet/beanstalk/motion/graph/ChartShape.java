package com.skplanet.beanstalk.motion.graph;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Base class for chart shapes drawn in a MotionGraphView.
 */
abstract class ChartShape {
	/**
	 * Holds the host view and the value-axis limits shared by chart shapes.
	 */
	private MotionGraphView graphView;
	private float maxValueAxis;
	private float minValueAxis;
	/**
	 * These flags record an explicit setter call so initShape leaves that limit alone. Nothing
	 * clears them.
	 */
	private boolean maxValueAxisSet = false;
	private boolean minValueAxisSet = false;
	
	/**
	 * Constructor for set Graph View
	 * 
	 * @param view : needs to set MotionGraphView
	 */
	public ChartShape( MotionGraphView view ) {
		graphView = view;
	}
	
	/**
	 * function for get graph view
	 */
	protected MotionGraphView getGraphView() {
		return graphView;
	}
	
	/**
	 * function for get color when in ColorDrawable case
	 * 
	 * @return  color of the drawable
	 * @param	colorDrawable drawable to read the color from
	 */
	public static int getColor( ColorDrawable colorDrawable ) {
		return colorDrawable.getColor();
	}
	
	/**
	 * function for get max chart value
	 * 
	 * @return  Maximum axis value which was set as a value of maxValueAxis
	 */
	public float getMaxValueAxis() {
		return maxValueAxis;
	}
	
	/**
	 * function for get min chart value
	 * 
	 * @return  Minimum axis value which was set as a value of minValueAxis
	 */
	public float getMinValueAxis() {
		return minValueAxis;
	}
	
	/**
	 * function for set max chart value
	 * 
	 * @param  value maximum axis value will be set to maxValueAxis
	 */
	public void setMaxValueAxis( float value ) {
		maxValueAxis = value;
		maxValueAxisSet = true;
	}
	
	/**
	 * function for set min chart value
	 * 
	 * @param  value minimum axis value will be set to minValueAxis
	 */
	public void setMinValueAxis( float value ) {
		minValueAxis = value;
		minValueAxisSet = true;
	}
	
	/**
	 * Empty by default. Subclasses override preDraw and postDraw as needed.
	 */
	protected void preDraw( Canvas canvas ) {
		
	}
	
	/**
	 * abstract function which should have draw method
	 * 
	 * @param  canvas which usable for drawing
	 */
	public abstract void draw( Canvas canvas );
	
	protected void postDraw( Canvas canvas ) {
		
	}
	
	/**
	 * abstract function which should have updateGraph method
	 * 
	 * @param	adapter GraphAdapter instance for have data
	 */
	public abstract void updateGraph( GraphAdapter adapter );
	
	/**
	 * Takes the axis limits from the adapter unless they were set explicitly.
	 * 
	 * @param	adapter GraphAdapter instance for have data
	 */
	public void initShape( GraphAdapter adapter ) {
		// Adapter limits apply only to limits never set explicitly, so an explicit value survives
		// later adapters.
		if (!maxValueAxisSet) {
			maxValueAxis = adapter.getMaxValue();
		}
		
		if (!minValueAxisSet) {
			minValueAxis = adapter.getMinValue();
		}
	}

	/**
	 * True when drawable is one this shape draws and animates itself (the graph view then lets
	 * it schedule its frames).
	 */
	public boolean verifyDrawable(Drawable drawable) {
		return false;
	}
}
