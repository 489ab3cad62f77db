/*
 * Draws one row of the bar chart: a right-aligned key label, a bar whose length is scaled to its
 * value, and a value label after the bar's full-length end. The constructor fixes the bar
 * rectangle and the label positions. draw rasterises each label layout into a bitmap on first use
 * and paints the bar grown vertically by scale. startZoomAnimation moves scale between 1 and 1.2
 * with a per-bar MotionPlayer, and zoomState records the running direction until the player
 * listener clears it on stop.
 */
package com.skplanet.beanstalk.motion.graph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;

import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

class BarDrawable extends ChartDrawable {
	private RectF barRect = new RectF();
	private float originalRight;

	private MotionPlayer motionPlayer;
	private RectF zoomRect = new RectF();
	private Paint bitmapPaint = new Paint( Paint.ANTI_ALIAS_FLAG );

	private Bitmap valueBitmap;
	private Bitmap keyBitmap;

	private Layout keyLayout;
	private Layout valueLayout;

	float labelX;
	float labelY;
	float valueLabelX;
	float valueLabelY;

	private float scale = 1.0f;
	// bar select animation state
	// none: 0, zoom-in: 1, zoom-out: 2
	private int zoomState = 0;

	private float keyLabelGap;
	private float valueLabelGap;
	private float maxValue;

	private boolean selected;

	private static final float TARGET_SCALE = 1.2f;

	private MotionPlayer.MotionPlayerListener playerListener = new MotionPlayer.MotionPlayerListener() {
		@Override
		public void onStart( MotionPlayer player ) {
		}

		@Override
		public void onPause( MotionPlayer player ) {
		}

		@Override
		public void onResume( MotionPlayer player ) {
		}

		@Override
		public void onStop( MotionPlayer player ) {
			zoomState = 0;
		}
	};

	class FocusMotion extends Motion {
		private float fromScale;
		private float toScale;
		private final float scaleDelta;

		public FocusMotion( View view, long duration, float fromScale, float toScale ) {
			super( view, duration );

			this.fromScale = fromScale;
			this.toScale = toScale;
			this.scaleDelta = toScale - fromScale;
		}

		@Override
		public void onMakeAMotion( View v, float position ) {
			// Writes the enclosing bar's scale on every frame, with position already mirrored by
			// MotionPlayer when playing backward; from 1 to 1.2 at position 0.5 gives 1.1.
			scale = fromScale + scaleDelta * position;
		}
	}

	public BarDrawable( BarChartShape shape, GraphAdapter.GraphData data, RectF bounds, float barStartX, float barWidth, float keyLabelGap, float valueLabelGap, float maxValue, int keyLabelWidth,
			int valueLabelWidth ) {
		super( shape, data, bounds );

		this.maxValue = maxValue;
		this.keyLabelGap = keyLabelGap;
		this.valueLabelGap = valueLabelGap;

		// Example: a row 500 wide with barStartX 100 leaves 400, and value 30 against maxValue 120
		// puts the right edge 100 past the left; a row 100 tall with barWidth 40 puts the bar 30
		// below the row top, centred.
		float availableRectWidth = this.bounds.width() - barStartX;

		// to fit bar box
		barRect.left = this.bounds.left + barStartX;
		barRect.right = barRect.left + availableRectWidth * this.data.getValue() / this.maxValue;
		barRect.top = this.bounds.top + ( this.bounds.height() - barWidth ) / 2f;
		barRect.bottom = barRect.top + barWidth;

		originalRight = barRect.right;

		// Must run after originalRight is set, because the value label's x is taken from it.
		makeLabelsLayout( data.getKeyLabel(), data.getValueLabel(), keyLabelWidth, valueLabelWidth );
	}

	public void draw( Canvas canvas ) {
		if ( keyBitmap == null ) {
			keyBitmap = Bitmap.createBitmap( keyLayout.getWidth(), keyLayout.getHeight(), Bitmap.Config.ARGB_8888 );
			Canvas textCanvas = new Canvas( keyBitmap );
			keyLayout.draw( textCanvas );
			textCanvas.drawBitmap( keyBitmap, 0, 0, null );
		}

		canvas.drawBitmap( keyBitmap, labelX, labelY, bitmapPaint );

		// The bar grows by deltaHeight at both top and bottom with its width unchanged: a bar 40
		// high at scale 1.2 gains 8 on each side and is drawn 56 high.
		float deltaHeight = barRect.height() * ( scale - 1f );

		zoomRect.set( barRect );

		zoomRect.top = barRect.top - deltaHeight;
		zoomRect.bottom = barRect.bottom + deltaHeight;

		canvas.drawRect( zoomRect, paint );

		if ( valueBitmap == null ) {
			valueBitmap = Bitmap.createBitmap( valueLayout.getWidth(), valueLayout.getHeight(), Bitmap.Config.ARGB_8888 );
			Canvas textCanvas = new Canvas( valueBitmap );
			valueLayout.draw( textCanvas );
			textCanvas.drawBitmap( valueBitmap, 0, 0, null );
		}

		canvas.drawBitmap( valueBitmap, valueLabelX, valueLabelY, bitmapPaint );
	}

	public void getHitRect( RectF rect ) {
		rect.set( barRect );
	}

	/**
	 * Measured from the original end each time, not added to the last offset; initValue restores
	 * that end.
	 */
	public void offsetValue( float offset ) {
		barRect.right = originalRight + offset;
	}

	public void initValue() {
		barRect.right = originalRight;
	}

	public void startZoomAnimation( boolean in ) {
		// These checks skip a zoom the bar has already reached or is already running; the zoom-in
		// target is compared with a tolerance because scale is computed in float.
		if ( in && Math.abs( scale - TARGET_SCALE ) < 0.0000001 ) {
			return;
		}

		if ( !in && scale == 1f ) {
			return;
		}

		if ( in && zoomState == 1 ) {
			return;
		}

		if ( !in && zoomState == 2 ) {
			return;
		}

		MotionGraphView graphView = shape.getGraphView();
		if ( graphView == null ) {
			return;
		}

		// While a zoom runs, reverse mirrors the play time, so 50 ms into the 200 ms motion it
		// resumes at 150 ms backward and scale heads back toward its start value, which is why the
		// recorded direction swaps.
		if ( motionPlayer != null && motionPlayer.isRunning() ) {
			// reverse
			motionPlayer.reverse();

			if ( zoomState == 1 ) {
				zoomState = 2;
			} else if ( zoomState == 2 ) {
				zoomState = 1;
			}

			return;
		}

		float fromScale, toScale;

		if ( in ) {
			fromScale = 1f;
			toScale = TARGET_SCALE;
		} else {
			fromScale = TARGET_SCALE;
			toScale = 1f;
		}

		// A fresh zoom gets a new player; addMotion moves it to PREPARED, so start plays at once
		// instead of only recording a request, and graphView is invalidated in place of the view's
		// parent.
		motionPlayer = new MotionPlayer();
		Motion zoomMotion = new FocusMotion( graphView, 200, fromScale, toScale );
		zoomMotion.setViewToInvalidate( graphView );
		motionPlayer.addMotion( zoomMotion );
		motionPlayer.start();

		if ( fromScale == 1f ) {
			zoomState = 1;
		} else {
			zoomState = 2;
		}

		motionPlayer.setMotionListener( playerListener );
	}

	public void makeLabelsLayout( Editable keyLabel, Editable valueLabel, int keyLabelWidth, int valueLabelWidth ) {
		if ( keyLabel != null ) {
			keyLayout = new DynamicLayout( keyLabel, new TextPaint( Paint.ANTI_ALIAS_FLAG ), keyLabelWidth, Layout.Alignment.ALIGN_OPPOSITE, 1f, 0, true );

			// get height and width of layout
			float labelWidth = keyLayout.getWidth();
			float labelHeight = keyLayout.getHeight();

			// set position of text
			labelX = barRect.left - ( labelWidth + keyLabelGap );
			labelY = bounds.top + ( bounds.height() - labelHeight ) / 2f;
		}

		if ( valueLabel != null ) {
			valueLayout = new DynamicLayout( valueLabel, new TextPaint( Paint.ANTI_ALIAS_FLAG ), valueLabelWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0, true );

			float wholeRectWidth = originalRight - barRect.left;
			float labelHeight = valueLayout.getHeight();

			// This works out to originalRight plus the gap, so the value label stays put when
			// offsetValue moves the bar's end.
			valueLabelX = barRect.left + ( wholeRectWidth + valueLabelGap );
			valueLabelY = bounds.top + ( bounds.height() - labelHeight ) / 2f;
		}
	}

	public void purge() {
		super.purge();

		recycleBitmap( keyBitmap );
		recycleBitmap( valueBitmap );
		
		keyBitmap = null;
		// Clearing the references makes draw rebuild the label bitmaps from their layouts if this
		// bar is drawn again.
		valueBitmap = null;
	}

	public void setSelected( boolean new_selected, boolean animated ) {
		if ( selected != new_selected ) {
			selected = new_selected;

			if ( animated ) {
				startZoomAnimation( new_selected );
			}
		}
	}

	public boolean getSelected() {
		return selected;
	}
}
