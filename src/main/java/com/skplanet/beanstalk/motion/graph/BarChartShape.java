/*
 * Lays out a horizontal bar chart in a MotionGraphView. updateGraph splits the padded content
 * height into one equal row per adapter item and builds a BarDrawable for each, and draw paints a
 * vertical axis line and then every bar. Bar geometry and label settings are copied into each
 * BarDrawable when it is built, so the setters must run before updateGraph to take effect. Touch,
 * selection and shake calls fan out over the bar list by index, and purge releases the bars'
 * bitmaps before the list is rebuilt.
 */
package com.skplanet.beanstalk.motion.graph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Bar type chart shape.
 */
class BarChartShape extends ChartShape {
	/**
	 * Bars in adapter order, top row first; the list index is the position used by
	 * pointToPosition, setSelectIndex, onBarTouched and setOffsets.
	 */
	private ArrayList barDrawables = new ArrayList();

	private GraphAdapter adapter;

	private boolean prepared;
	private int selectIndex = -1;

	private Paint borderPaint;
	private float barStartX;
	private float barWidth;
	private float gapKeyLabelAndBar;
	private float gapBarAndValueLabel;
	private float maxValue;
	private int keyLabelWidth;
	private int valueLabelWidth;
	
	/**
	 * constructor to set graph view
	 */
	public BarChartShape( MotionGraphView v) {
		super( v );
	}
	
	/**
	 * function for set params of graph border
	 * 
	 * @param	borderWidth needs to set border width
	 * @param	borderColor needs to set border color
	 */
	public void setBarGraphBorderParam(int borderWidth, int borderColor) {
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
	}

	/**
	 * @see com.skplanet.beanstalk.motion.graph.ChartShape#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn until updateGraph supplies an adapter; borderPaint exists only after
		// setBarGraphBorderParam, which therefore has to be called before drawing.
		if(adapter == null) return;
		
		MotionGraphView graphView = getGraphView();

		int left = graphView.getPaddingLeft();
		int top = graphView.getPaddingTop();
		int bottom = graphView.getPaddingBottom();
		int viewHeight = graphView.getMeasuredHeight();
		
		// The axis sits where every bar starts, because BarDrawable puts barRect.left at its row's
		// left edge (the left padding) plus barStartX.
		float x = barStartX + left;
		float startY = top;
		float endY = viewHeight - bottom;
		canvas.drawLine( x, startY, x, endY, borderPaint );
		
		for (int i = 0, size = barDrawables.size(); i < size; i++) {
			BarDrawable b = (BarDrawable) barDrawables.get(i);
			b.draw( canvas );
		}
	}

	/**
	 * @see com.skplanet.beanstalk.motion.graph.ChartShape#updateGraph(com.skplanet.beanstalk.motion.graph.GraphAdapter)
	 */
	@Override
	public void updateGraph( GraphAdapter adapter ) {
		this.adapter = adapter;

		purge();
		final MotionGraphView graphView = getGraphView();

		int left = graphView.getPaddingLeft();
		int right = graphView.getPaddingRight();
		int top = graphView.getPaddingTop();
		int bottom = graphView.getPaddingBottom();

		int count = adapter.getCount();
		int width = graphView.getMeasuredWidth() - left - right;
		int height = graphView.getMeasuredHeight() - top - bottom;

		// Example: a measured height of 420 with 10 padding above and below leaves 400, so 4 items
		// give rows 100 tall, at y 10 to 110, 110 to 210 and so on; with a count of 0 the loop
		// builds no bars.
		float barHeight = (float) height / (float) count;

		float startX = left;
		float endX = startX + width;
		float startY = top;
		float endY = startY + barHeight;

		for ( int i = 0; i < count; i++) {
			GraphAdapter.GraphData data = adapter.getData(i);
			RectF bounds = new RectF( startX, startY, endX, endY );

			BarDrawable barDrawable = new BarDrawable( this, data, bounds, barStartX, barWidth, gapKeyLabelAndBar, gapBarAndValueLabel, maxValue, keyLabelWidth, valueLabelWidth );
			barDrawables.add(barDrawable);
			
			startY += barHeight;
			endY = startY + barHeight;
		}

		// Set even when no bars were built, and purge does not clear it.
		prepared = true;
	}

	/**
	 * Returns whether the bars have been built by updateGraph.
	 */
	public boolean isPrepared() {
		return prepared;
	}
	
	/**
	 * function for purge and initialize drawable
	 */
	public void purge() {
		for (int i = 0, size = barDrawables.size(); i < size; i++) {
			BarDrawable d = (BarDrawable) barDrawables.get(i);
			d.purge();
		}

		barDrawables.clear();
	}
	
	/**
	 * function to find tapped view index
	 * 
	 * @param	x needs to set taped x position
	 * @param	y needs to set taped y position
	 */
	public int pointToPosition( float x, float y ) {
		// Only the bar rectangle counts, at its current right edge including any offset and
		// without the zoom, not the labels or the rest of the row; the first hit wins, and -1
		// means none.
		RectF r = new RectF();
		
		for (int i = 0, size = barDrawables.size(); i < size; i++) {
			BarDrawable d = (BarDrawable) barDrawables.get(i);
			d.getHitRect( r );
			
			if ( r.contains(x, y) ) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * function for set select index
	 * 
	 * @param	index needs to select index
	 * @param	p whether to animate the selection change
	 */
	public void setSelectIndex(int index, boolean p) {
		selectIndex = index;
		
		for (int i = 0, size = barDrawables.size(); i < size; i++) {
			BarDrawable d = (BarDrawable) barDrawables.get(i);
			d.setSelected( i == index, p );
		}
	}
	
	/**
	 * function for get user tapped select index
	 */
	public int getSelectIndex() {
		return selectIndex;
	}
	
	/**
	 * Zooms the touched bar in and every other bar out; an index that matches no bar, such as -1,
	 * zooms all of them out.
	 */
	public void onBarTouched( int index ) {
		for ( int i = 0, size = barDrawables.size(); i < size; i++ ) {
			BarDrawable d = (BarDrawable) barDrawables.get(i);
			d.startZoomAnimation( i == index );
		}
	}

	public void onStopShake() {
		int size = barDrawables.size();
		for (int i = 0; i < size; i++) {
			BarDrawable d = (BarDrawable) barDrawables.get(i);
			d.initValue();
		}
	}
	
	public void setOffsets( float[] offsets ) {
		// Each offset is measured from the bar's original right edge, so repeated calls do not add
		// up; the array must not be longer than the bar list, or get throws
		// IndexOutOfBoundsException.
		int count = offsets.length;
		
		for ( int i = 0; i < count; i++ ) {
			BarDrawable d = (BarDrawable) barDrawables.get(i);
			d.offsetValue( offsets[i] );
		}
	}
	
	public void setBarStartX(float barStartX) {
		this.barStartX = barStartX;
	}

	public void setBarWidth(float barWidth) {
		this.barWidth = barWidth;
	}
	
	public void setMaxValue( float maxValue ) {
		this.maxValue = maxValue;
	}
	
	public void setGapKeyLabelAndBar( int gap ) {
		gapKeyLabelAndBar = gap;
	}
	
	public void setGapBarAndValueLabel( int gap ) {
		gapBarAndValueLabel = gap;
	}
	
	public void setKeyLabelWidth( int width ) {
		keyLabelWidth = width;
	}
	
	public void setValueLabelWidth( int width ) {
		valueLabelWidth = width;
	}
}
