package com.skplanet.beanstalk.motion.graph;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Base class for chart pieces. Builds the fill paint from the item's drawable.
 */
public class ChartDrawable {
	
	protected ChartShape shape;
	
	private Bitmap bitmap;
	
	protected RectF bounds = new RectF();
	protected GraphAdapter.GraphData data;
	
	protected Paint paint;
	
	public ChartDrawable( ChartShape shape, GraphAdapter.GraphData data, RectF bounds) {	
		paint = new Paint( Paint.ANTI_ALIAS_FLAG );
		this.shape = shape;		
		this.bounds.set( bounds );
		this.data = data;
		
		BitmapShader shader = null;
		Drawable drawable = data.getDrawable();
		
		// A ColorDrawable gives a plain colour with its own alpha. A BitmapDrawable tiles its
		// bitmap directly.
		if ( ( drawable instanceof ColorDrawable ) ) {
			ColorDrawable colorDrawable = (ColorDrawable)drawable;
			paint.setColor( ChartShape.getColor(colorDrawable) );
			paint.setAlpha( colorDrawable.getAlpha() );
		} else if ( drawable instanceof BitmapDrawable ) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			shader = new BitmapShader( bitmapDrawable.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT );
		} else if ( drawable != null ) {
			// Other drawables are rasterised at their intrinsic size, or at the bounds' size when
			// they have none.
			int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max( 1, (int)Math.ceil( this.bounds.width() ) );
			int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max( 1, (int)Math.ceil( this.bounds.height() ) );
			bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
			Canvas bitmapCanvas = new Canvas( bitmap );
			drawable.setBounds( 0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight() );
			drawable.draw( bitmapCanvas );
			shader = new BitmapShader( bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT );
		}

		if ( shader != null ) {
			Matrix matrix = new Matrix();
			// Anchors the tile origin at the bounds' top-left corner, so each piece's pattern
			// starts at its own corner.
			matrix.setTranslate( this.bounds.left, this.bounds.top );
			shader.setLocalMatrix( matrix );
			paint.setShader( shader );
		}
	}
	
	/**
	 * function for purge and logical handling of bitmap in the graph
	 */
	public void purge() {
		// Recycles only the bitmap created here, never a BitmapDrawable's own bitmap.
		recycleBitmap( bitmap );
		bitmap = null;
	}
	
	/**
	 * function for purge and logical handling of bitmap in the graph
	 * 
	 * @param	b bitmap to recycle, ignored when null or already recycled
	 */
	protected void recycleBitmap( Bitmap b ) {
		if ( b != null && !b.isRecycled() ) {
			b.recycle();
		}
	}
}
