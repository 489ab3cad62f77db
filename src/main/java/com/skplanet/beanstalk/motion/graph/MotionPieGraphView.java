package com.skplanet.beanstalk.motion.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 모션이 적용된 원그래프 View
 * 
 */
public class MotionPieGraphView extends MotionGraphView {
	
	public static final int USE_BACKGROUND_DRAWABLE = 0;

	/** Fill 모션 없음 */
	public static final int FILL_NO_MOTION = 0;
	
	/** 따로 지정된 Fill Interval 없이 순서대로 모션 */
	public static final int FILL_DEFAULT = 1;
	
	/** 순서대로 모션. 그러나 value 비율에 따른 인터벌 설정 */
	public static final int FILL_IN_ORDER_WITH_INTERVAL = 2;
	
	/** 동시에 모션 */
	public static final int FILL_AT_THE_SAME_TIME = 3;	
	
	private final PieChartShape pieChart;
	private Scroller scroller;
	private Interpolator fillInterpolator;

	private Rect pieBounds;
	private int fillMode = FILL_NO_MOTION;
	private int fillState = PieChartShape.FILLED;
	private int fillingIndex = -1;
	private int fillInterval = 200;
	private int minFillSliceDuration = 300;
	
	private int selectedIndex = -1;
	private int fillDuration = 2000;
	private int pendingSelectedIndex = -1;
	
	private boolean startFillPending = false;
		
	private Runnable fillNextRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			// The slice time is the total duration minus all inter-slice gaps, shared out by the
			// slice's value and floored at minFillSliceDuration. For example, 2000 ms with 5 items
			// and a 200 ms interval leaves 1000 ms; a value of 0.3 gets 300 ms and 0.1 is raised
			// to 300. If the gaps exceed the total, the result is negative and every slice gets
			// the minimum.
			int index = fillingIndex;	
			GraphAdapter adapter = getGraphAdapter();
			
			int intervalDuration = fillInterval * adapter.getCount();
			GraphAdapter.GraphData data = adapter.getData(fillingIndex);		
			int pieDuration = fillDuration - intervalDuration;				
			pieDuration = Math.max(minFillSliceDuration, (int)(data.getValue() * pieDuration));
			startFillAt(index, pieDuration);
		}
	}; 
	
	private Runnable startFillRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			startFillPending = true;
			postInvalidate();			
		}
	};
	
	public MotionPieGraphView(Context context) {
		this(context, null);
	}
	
	public MotionPieGraphView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
			
	public MotionPieGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		pieChart = new PieChartShape(this);
		addGraphShape(pieChart);
	}
	
	/**
	 * The Scroller serves only as a progress clock along x from 0 to 10000, which onDraw turns
	 * into a fraction. It and its interpolator are fixed on the first call, so a later
	 * setFillMotionInterpolator does not reach an existing Scroller.
	 */
	private void startScroller(int duration) {
				
		if(scroller == null) {
			
			if(fillInterpolator == null) {
				fillInterpolator = new DecelerateInterpolator();
			}
			
			scroller = new Scroller(getContext(), fillInterpolator);
		}

		// Any earlier run is abandoned, so restarting begins again from 0.
		scroller.forceFinished(true);
		
		int maxAngle = 10000;
		
		scroller.startScroll(0, 0, maxAngle, 0, duration);
		
		postInvalidate();
	}
	
	private void setFillingIndex(int index) {
		
		fillingIndex = index;
		pieChart.setCurrentFillingIndex(index);
	}
	
	private void setState(int state) {
		
		fillState = state;
		pieChart.setState(state);
	}
	
	@Override
	public void computeScroll() {

		// The scroller is advanced only while filling. In sequential mode each finished slice
		// moves to the next index after fillInterval; after the last slice the state becomes
		// FILLED.
		if(scroller != null && fillState == PieChartShape.FILLING) {
		 
			scroller.computeScrollOffset();
			
			if(!scroller.isFinished()) {
				invalidate();
			}
			
			if(scroller.isFinished()) {
								
				if(fillMode == FILL_IN_ORDER_WITH_INTERVAL) {
					
					GraphAdapter adapter = getGraphAdapter();
					
					if(fillingIndex < adapter.getCount() - 1) {
					
						setFillingIndex(fillingIndex + 1);						
						postDelayed(fillNextRunnable, fillInterval);
						
					} else {
					
						// if last index of element
						
						setState(PieChartShape.FILLED);
					}
				} else {
					
					setState(PieChartShape.FILLED);
				}				
				
				// A selection requested before the chart was prepared is applied when a scroll run
				// finishes.
				if(pendingSelectedIndex != -1) {
					
					Log.d("MotionPieGraphView", "mPendingSelectedIndex is " + pendingSelectedIndex);
					setSelectedIndex(pendingSelectedIndex);
					pendingSelectedIndex = -1;
				}
			}
		}
	}
			
	/**
	 * 현재 선택된 index 얻기
	 * 
	 * @return 선택된 index 
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onDraw(Canvas canvas) {
		
		// The first draw with a fill mode is skipped and the fill is started from a posted
		// runnable on the next draw. That next draw also returns early.
		if(firstDrawPending && fillMode != FILL_NO_MOTION) {
			firstDrawPending = false;
			
			post(startFillRunnable);
			
			return;
		}
		
		if(startFillPending) {
			startFillPending = false;
			
			startFill();
			
			return;
		}
		
		if(fillState == PieChartShape.FILLING ) {
			
			if(scroller != null) {
				
				// For example, currX 2500 of finalX 10000 gives 0.25. finalX is always 10000 after
				// startScroll, so the division is never by zero.
				float animatedValue = (float)scroller.getCurrX() / scroller.getFinalX();
				
				// Between sequential slices the scroller is finished and fillingIndex already
				// points to the next slice. Zero keeps that slice empty until its own run starts.
				if(scroller.isFinished()) {
					animatedValue = 0;
				}
				
				pieChart.setInterpolatedTime(animatedValue);
			}
		}
		
		super.onDraw(canvas);
		
		if(pendingSelectedIndex != -1 && fillState != PieChartShape.FILLING && pieChart.isPrepared()) {
			
			int index = pendingSelectedIndex;
			pendingSelectedIndex = -1;
			setSelectedIndex(index);
		}
	}

	/** {@inheritDoc} */	
	@Override
	protected void onItemClick(int position) {

	}

	private boolean firstDrawPending = true;
	
	/**
	 * (x, y)가 해당되는 index 리턴
	 * 
	 * @param x                 - 터치한 x좌표
	 * @param y                 - 터치한 y좌표
	 * @return position         - 위치 
	 */
	@Override
	public int pointToPosition(float x, float y) {
		
		return pieChart.pointToPosition(x, y);
	}
	
	/**
	 * 리소스들 정리
	 */
	public void purge() {
		
		pieChart.purge();
	}
		
	/**
	 * fill interval 설정 
	 * 
	 * @param interval - interval
	 */
	public void setFillInterval(int interval) {
		
		fillInterval = interval;
	}
	
	/**
	 * fill 모드 설정 
	 * 
	 * @param mode - fill 모드 
	 */
	public void setFillMode(int mode) {
		
		fillMode  = mode;
		pieChart.setFillMode(mode);
	}
	
	/**
	 * fill 모션 duration 설정 
	 * 
	 * @param duration - 진행 시간 
	 */
	public void setFillMotionDuration(int duration) {
		
		fillDuration = duration;
	}
	
	/**
	 * fill interpolator 설정  
	 * 
	 * @param interpolator - interpolator
	 */
	public void setFillMotionInterpolator(Interpolator interpolator) {

		this.fillInterpolator = interpolator;
	}
	
	/**
	 * 원형그래프 background 설정 
	 * 
	 * @param background - backgound drawable
	 */
	public void setGraphBackground(Drawable background) {
		
		pieChart.setBackground(background);
	}
	
	public void setMinFillSliceDuration(int duration) {
		
		minFillSliceDuration= duration;
	}
	
	/**
	 * 원형그래프 라인 색, 두께 설정 
	 * 
	 * @param thickness 라인 두께 
	 * @param color 라인 색 
	 */
	public void setOutlineParams(int thickness, int color) {
		
		pieChart.setOutlineParams(thickness, color);
	}
		
	/**
	 * 원형그래프 크기 설정 
	 * 
	 * @param rt - 원형그래프 rect
	 */
	public void setPieBounds(Rect rt) {
		
		// The rect is copied, so later changes by the caller do not move the pie.
		pieBounds = new Rect();
		pieBounds.set(rt);
		
		pieChart.setBounds(rt);
	}
	
	/**
	 * Element를 선택한다.
	 * 
	 * @param index - 선택할 element index 
	 */
	public void setSelectedIndex(int index) {
		
		// Before the first updateGraph the slices do not exist, so the index is kept and applied
		// from computeScroll or, when no fill is running, from onDraw.
		if(pieChart.isPrepared()) {
			
			selectedIndex = index;
			
			pieChart.setSelectedAt(index, getScaleOnSelect());
			
		} else {
			
			pendingSelectedIndex = index;	
		}
	}
	
	/**
	 * fill motion 시작 
	 */
	public void startFill() {
		
		startFill(fillDuration);
	}
	
	/**
	 * index 위치에서 fill motion 시작 
	 * 
	 * @param index         - 선택된 인덱스 
	 * @param duration      - 진행 시간  
	 */
	public void startFillAt(int index, int duration) {
		
		setFillingIndex(index);
		
		startScroller(duration);		
	}
	
	/**
	 * fill motion 시작 
	 * duration 간격(ms)로 index 위치에서 pie chart를 진행 
	 * 
	 * @param duration      - 진행 시간 
	 */
	public void startFill(int duration) {
		
		// The duration is stored, so a later startFill() with no argument reuses it.
		fillDuration = duration;
		
		setState(PieChartShape.FILLING);
		
		if(fillMode == FILL_IN_ORDER_WITH_INTERVAL) {
			
			// Sequential mode starts at slice 0. The posted runnable computes that slice's own
			// duration.
			setFillingIndex(0);
			post(fillNextRunnable);
			
		} else {

			startScroller(duration);
		}
	}
}
