package com.skplanet.beanstalk.motion.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 라인그래프 View
 * 
 */
public class MotionLineGraphView extends MotionGraphView {
	
	/**
	 * lineShape stays null until initLineShape runs, which must happen before any setter,
	 * playMotion or detachment.
	 */
	private LineHChartShape lineShape;	
	private boolean pendingPlay = false;

	public MotionLineGraphView(Context context) {
		this(context, null);
	}

	public MotionLineGraphView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MotionLineGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
		
	@Override
	protected void onItemClick(int position) {

	}
	
	/**
	 * 라인 그래프 초기화 
	 * 
	 * @param shape 라인 그래프
	 * @param isNeedCleanAdapter 데이터 사용 유무
	 */
	public void initLineShape(LineHChartShape shape, boolean isNeedCleanAdapter) {
		
		lineShape = shape;
		addGraphShape(shape);
		lineShape.setInitDataValue(isNeedCleanAdapter);
	}
	
	/**
	 * 라인 그래프 pos 설정 
	 * 
	 * @param pos 라인 그래프 pos
	 */
	public void setGraphStartPos(float pos) {
		lineShape.setStartPos(pos);		
	}
	
	/**
	 * 라인 그래프 선 Color, Width 설정 
	 * 
	 * @param color 라인 그래프 선 색
	 * @param width 라인 그래프 두께 
	 */
	public void setLineParams(int color, int width) {
		lineShape.setLineParams(width, color);
	}
	
	/**
	 * 라인 그래프 최대값 높이 설정 
	 * 
	 * @param max 라인 그래프 최대 값 높이
	 */
	public void setMaxValue(float max) {
		lineShape.setMaxValueAxis(max);
	}
	
	/**
	 * 라인 그래프 최소값 높이 설정 
	 * 
	 * @param min 라인 그래프 최소 값 높이
	 */
	public void setMinValue(float min) {
		lineShape.setMinValueAxis(min);
	}
	
	/**
	 * x, y 터치 이벤트가 일어난 Element 위치 리턴
	 * 
	 * @param x - x좌표
	 * @param y - y좌표
	 */
	@Override
	public int pointToPosition(float x, float y) {
		// Every touch maps to item 0, so with the base touch handling any tap reports position 0
		// to the listener.
		return 0;		
	}

	/**
	 * view가 window에서 분리되면 motion 중지
	 */
	@Override
	protected void onDetachedFromWindow() {
		
		lineShape.stopPlayingMotion();
		
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// The base draw runs updateGraph on the shape first. The deferred play is posted so it
		// runs after this draw, and if the shape is still not prepared the request is deferred
		// again.
		super.onDraw(canvas);
		
		if(pendingPlay) {
			
			pendingPlay = false;
			
			// defer the pending playMotion() to the next message
			
			post(new Runnable() {
				
				@Override
				public void run() {
					
					playMotion();
				}
			});
		}
	}
	
	/**
	 * motion 재생. 그래프가 준비되지 않았으면 다음 draw 후에 재생한다.
	 * 
	 * @return boolean 즉시 재생 여부 
	 */
	public boolean playMotion() {
		
		// Returns false when playback waits for the next draw.
		if(lineShape.isPrepared()) {
			
			lineShape.startPlayingMotion();
			
			return true;
			
		} else {
			
			pendingPlay = true;
			
			return false;
		}
	}
	
	/** 
	 * motion 중지
	 */
	public void stopAppearMotion() {
		
		lineShape.stopPlayingMotion();
	}
}
