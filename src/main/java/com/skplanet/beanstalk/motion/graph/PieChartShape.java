package com.skplanet.beanstalk.motion.graph;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * 원형 그래프 chart 클래스
 * 
 */
class PieChartShape extends ChartShape {
	
	private ArrayList slices = new ArrayList();
	
	private Drawable background;
	private Rect bounds;
	private BitmapShader tileShader;
	private Bitmap tileBitmap;
	private int outlineWidth;
	/**
	 * Color.TRANSPARENT equals USE_BACKGROUND_DRAWABLE (0), so by default the outline paints with
	 * the background.
	 */
	private int outlineColor = android.graphics.Color.TRANSPARENT;
	
	private boolean prepared;
	
	private int state;
	private int fillingIndex;
	private int fillMode;
	private float interpolatedTime;
	
	private Paint paint;
	
	public static final int USE_BACKGROUND_DRAWABLE = 0;
	
	/**
	 * FILLED is 0, the default value of state, so a new shape draws fully filled. EDITING draws
	 * only the background.
	 */
	public static final int FILLED = 0;
	public static final int FILLING = 1;
	public static final int EDITING = 2;	
	
	public PieChartShape(MotionGraphView graphView) {
		super(graphView);
	}
	
	/**
	 * The drawable is bounded at the origin, and draw translates the canvas to bounds.left/top
	 * before drawing it.
	 */
	private void updateBackground() {
		
		final Drawable d = background;
		
		if(d != null && bounds != null) {
			
			d.setBounds(new Rect(0, 0, bounds.width(), bounds.height()));
			
			if(d instanceof BitmapDrawable) {
	    		((BitmapDrawable)d).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	    	}
		}		
	}	
	
	/** 선 세부 설정 */
	final Paint preparePaint() {
		
		// The paint is built once and cached until purge releases its tile, so outline and
		// background changes after the first call do not otherwise reach it.
		if(paint == null) {
		
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			int color = outlineColor;
			
			// With color 0 the outline copies the background. A ColorDrawable gives its color, a
			// BitmapDrawable is tiled as a shader, and any other drawable is rendered once at its
			// intrinsic size, or at the bounds' size when it has none. The background must be set
			// for this path.
			if(color == USE_BACKGROUND_DRAWABLE) {
				
				Drawable dr = background;
				
				if(dr instanceof ColorDrawable) {
											
					color = getColor((ColorDrawable)dr);
					paint.setColor(color);
					
				} else {
					
					Shader shader = null;
					
					if(dr instanceof BitmapDrawable) {
						
						shader = new BitmapShader(((BitmapDrawable)dr).getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						
					} else {
						
						Drawable d = dr;
						
						tileBitmap = Bitmap.createBitmap(d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.max(1, bounds.width()), d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(tileBitmap);
						d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
						d.draw(canvas);		
					
						shader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					}
					
					tileShader = (BitmapShader)shader;					
				}
				
			} else {
				
				paint.setColor(color);
			}	
			
			paint.setStyle(Paint.Style.STROKE);
	        paint.setStrokeWidth(outlineWidth);
	        	        
	        if(tileShader != null) {
	        	
	        	// The shader is shifted to the pie's origin so its tiles line up with the
	        	// background drawn there. bounds must be set.
	        	Matrix m = new Matrix();
	        	m.setTranslate(bounds.left, bounds.top);
	        	tileShader.setLocalMatrix(m);
	        	
	        	paint.setShader(tileShader);
	        }
		}
			
		return paint;
	}
	
	/** {@inheritDoc} */	
	@Override
	public void draw(Canvas canvas) {
		
		// State, mode and time are read once, so a single pass draws with consistent values.
		final int drawState = state;
		final int drawFillMode = fillMode;
		final float drawTime = interpolatedTime;
		
		if(background != null) {
			
			canvas.translate(bounds.left, bounds.top);
			background.draw(canvas);
			canvas.translate(-bounds.left, -bounds.top);
		}
		
		if(drawState == FILLED) {
			
			for(PieSlice slice : (ArrayList<PieSlice>)slices) {
				slice.draw(canvas);
			}
		} else if(drawState == FILLING) {
			
			// Sequential mode draws the earlier slices fully and only the current slice scaled by
			// time.
			if(drawFillMode == MotionPieGraphView.FILL_IN_ORDER_WITH_INTERVAL && fillingIndex >= 0 && fillingIndex < slices.size()) {
				
				int size = fillingIndex;
				
				// draw with full fill rate
				
				for(int i = 0; i < size; i++) {
					
					PieSlice slice = (PieSlice)slices.get(i);
					slice.draw(canvas, slice.getSweepAngle());
				}
				
				// draw last slice
								
				PieSlice lastSlice = (PieSlice)slices.get(fillingIndex);
				
				lastSlice.draw(canvas, lastSlice.getSweepAngle() * drawTime);
				
			} else {
				
				// apply time rate
				
				if(drawFillMode == MotionPieGraphView.FILL_AT_THE_SAME_TIME) {
				
					for(PieSlice slice : (ArrayList<PieSlice>)slices) {
						
						slice.draw(canvas, slice.getSweepAngle() * drawTime);
					}
				} else {
					
					// The default fill sweeps a hand clockwise from -90° (12 o'clock). Slices
					// behind the hand are drawn whole, the one under it is drawn partially, and
					// later ones are skipped. For example, time 0.25 gives endAngle 0, so a slice
					// from -90 with sweep 108 is drawn with 90.
					float endAngle = -90 + (360 * drawTime);
						
					for(PieSlice slice : (ArrayList<PieSlice>)slices) {

						float startAngle = slice.getStartAngle();
						float sweepAngle = 0;
						
						if((startAngle + slice.getSweepAngle()) <= endAngle) {
							
							sweepAngle = slice.getSweepAngle();
							
						} else if(startAngle <= endAngle && (startAngle + slice.getSweepAngle()) >= endAngle) {
							
							sweepAngle = endAngle - startAngle;
							
						} else {
							
							// pass
							continue;
						}						
						
						slice.draw(canvas, sweepAngle);
					}
				}
			}
		}
	}
		
	/**
	 * (x, y)가 해당되는 index 리턴
	 * 
	 * @param x                 - 터치한 x좌표
	 * @param y                 - 터치한 y좌표
	 * @return position         - 위치 
	 */
	public int pointToPosition(float x, float y) {
		
		// Screen y grows downward, so angles run clockwise like the canvas arcs.
		float nx = x - bounds.centerX();
		float ny = y - bounds.centerY();
		
		// tan(a) = y/x	
		
		double tangent = Math.atan(ny / nx);
		// atan covers -90..90. Adding 180 for the left half gives -90..270, which matches the
		// range the slices are laid over. With nx 0 the division gives ±Infinity and therefore
		// ±90. At the exact centre it gives NaN, which matches no slice.
		double angle = Math.toDegrees(tangent);
		
		if(nx < 0) {
			angle += 180d;
		}
		
		final int size = slices.size();
		
		for(int i = 0; i < size; i++) {
			
			PieSlice slice = (PieSlice)slices.get(i);
			
			float start = slice.getStartAngle();
			float end = start + slice.getSweepAngle();
			
			// The first angular match wins, so a point on a shared edge belongs to the earlier
			// slice. A hit outside the radius stops the search.
			if(start <= angle && end >= angle) {
				
				double distance = Math.sqrt(nx * nx + ny * ny);
				
				// The radius is taken from the bounds width only.
				float radius = bounds.width() / 2f;
				
				if(distance < radius) {
					
					return i;
				}
				
				break;
			}
		}
		
		return AdapterView.INVALID_POSITION;
	}	
	
	/**
	 * 리소스들 정리
	 */
	public void purge() {
		
		// The rasterised tile is recycled at most once. Each slice then releases its own
		// resources.
		if(tileBitmap != null) {
			if(!tileBitmap.isRecycled())	{			
				tileBitmap.recycle();
			}
			paint = null;
			tileShader = null;
		}		
		
		tileBitmap = null;
		
		for(PieSlice slice : (ArrayList<PieSlice>)slices) {
			slice.purge();
		}
		
		slices.clear();
	}
	
	/**
	 * 원형그래프 background 설정 
	 * 
	 * @param background - backgound drawable
	 */
	public void setBackground(Drawable background) {
		
		this.background = background;
		updateBackground();
	}
	
	/**
	 * 원형그래프 크기 설정 
	 * 
	 * @param bounds - 원형그래프 rect
	 */	
	public void setBounds(Rect bounds) {
		
		this.bounds = new Rect(bounds);
		updateBackground();
	}
	
	/**
	 * 현재 index 설정 
	 * 
	 * @param index - index
	 */
	public void setCurrentFillingIndex(int index) {
		
		fillingIndex = index;
	}
	
	/**
	 * fill 모드 설정 
	 * 
	 * @param mode - fill 모드 
	 */	
	public void setFillMode(int mode) {
		
		fillMode = mode;
	}
	
	/**
	 * 진행된 시간 설정 
	 * 
	 * @param time - 진행된 시간 
	 */
	public void setInterpolatedTime(float time) {
		
		interpolatedTime = time;
	}
	
	/**
	 * 원형그래프 라인 색, 두께 설정 
	 * 
	 * @param width 라인 두께 
	 * @param color 라인 색 
	 */
	public void setOutlineParams(int width, int color) {
		
		outlineWidth = width;
		outlineColor = color;
	}
		
	/**
	 * Element를 선택한다.
	 * 
	 * @param position - 선택할 element index 
	 * @param bScale - 선택 시 확대 여부
	 */	
	public synchronized void setSelectedAt(int position, boolean bScale) {
		
		final int size = slices.size();
		
		for(int i = 0; i < size; i++) {
			
			PieSlice slice = (PieSlice)slices.get(i);
			
			// Exactly one slice ends up selected, or none when position is out of range, such as
			// -1.
			boolean selected = (i == position);
			
			slice.setSelected(selected, bScale);
		}
	}
	
	/**
	 * 원형그래프 상태 설정 
	 * 
	 * @param state - 상태 
	 */
	public void setState(int state) {
		
		this.state = state;
	}
	
	/** 
	 * adapter의 데이터로 slice들을 다시 생성한다. 
	 * 
	 * @param adapter - adapter
	 */
	@Override
	public void updateGraph(GraphAdapter adapter) {
		
		if(adapter != null) {
			
			// MotionGraphView calls this on every draw, so the slices are rebuilt each time. Each
			// slice starts where the previous one ended, beginning at -90.
			purge();			
			slices.clear();
			
			final int count = adapter.getCount();
						
			float startAngle = -90f;
			float sweepAngle = 0f;
						
			for(int i = 0; i < count; i++) {
				
				GraphAdapter.GraphData data = adapter.getData(i);
				PieSlice slice = new PieSlice(this, data, startAngle, bounds);
				slices.add(slice);
				
				sweepAngle = slice.getSweepAngle();
								
				startAngle += sweepAngle;
			}
		}
		
		// prepared becomes true after the first call, even when the adapter is null and no slices
		// exist.
		prepared = true;
	}
	
	/**
	 * 원형그래프 그리기 준비
	 * 
	 * @return boolean 원형그래프 그리기 준비 성공 여부
	 */
	public boolean isPrepared() {
		
		return prepared;
	}
}
