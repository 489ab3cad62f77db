package com.skplanet.beanstalk.motion.graph;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import java.util.Random;

/**
 * 모션이 적용된 콤보(막대+라인) 그래프 View
 */
public class MotionComboGraphView extends MotionGraphView {
	
	/** 모션 없음 */
	public static final int MOTION_NONE = 0;
	
	/** 흔들기 */
	public static final int MOTION_SHAKE = 1;

	/**
	 * 흔들기 모션 클래스
	 */
	class ShakeMotion extends Motion {

		public ShakeMotion() {
			// The shake offsets are written to both chart shapes, so they redraw whenever this
			// motion invalidates the combo view.
			super(MotionComboGraphView.this, 200, 0, false, 2, 1);
			setViewToInvalidate(MotionComboGraphView.this);
		}

		@Override
		protected TimeInterpolator getInterpolator() {
			return new LinearInterpolator();
		}

		@Override
		public void onMakeAMotion(View target, float value) {

			// Each item moves by its own fixed direction scaled by the current motion value. For
			// example, a direction of -5 at value 0.4 gives an offset of -2.
			int length = offsets.length;

			for (int i = 0; i < length; i++) {
				offsets[i] = directions[i] * value;
				barChart.setOffsets(offsets);
				lineChart.setOffsets(offsets);
			}
		}

		@Override
		protected void onEnd() {

			if (shaking) {
				startShake();
			} else {
				shaking = false;
				barChart.onStopShake();
				lineChart.onStopShake();
			}
		}
	}

	private BarChartShape barChart;
	private LineChartShape lineChart;
	private Motion shakeMotion = new ShakeMotion();
	private float offsets[];
	private float directions[];
	private boolean shaking = false;
	private MotionPlayer motionPlayer;

	public MotionComboGraphView(Context context) {
		this(context, null);
	}

	public MotionComboGraphView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MotionComboGraphView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		barChart = new BarChartShape(this);
		addGraphShape(barChart);

		lineChart = new LineChartShape(this);
		addGraphShape(lineChart);
	}

	/**
	 * Any running player is cancelled before a new one is built around the same ShakeMotion
	 * instance. The offset and direction arrays are sized from the adapter count and are reused on
	 * later calls until that count changes.
	 */
	private void startShake() {

		shaking = true;
		cancelPlayer();

		int countItems = getGraphAdapter().getCount();

		Random rnd = new Random();

		if (offsets == null || offsets.length != countItems) {
			offsets = new float[countItems];
		}

		if (directions == null || directions.length != countItems) {
			directions = new float[countItems];
		}

		for (int i = 0; i < countItems; i++) {

			// Each item shakes 5 px up or down, chosen at random, and starts from zero offset.
			if (rnd.nextBoolean()) {
				directions[i] = 5.0f;
			} else {
				directions[i] = -5.0f;
			}
			offsets[i] = 0;
		}

		motionPlayer = new MotionPlayer();

		motionPlayer.addMotion(shakeMotion);
		motionPlayer.start();
	}

	private void cancelPlayer() {

		if (motionPlayer != null && motionPlayer.isRunning()) {
			motionPlayer.cancel();
		}
	}

	public int getSelectIndex() {
		return barChart.getSelectIndex();
	}

	/**
	 * 재생 중 여부 리턴
	 * 
	 * @return boolean - 재생 중 여부
	 */
	public boolean isPlaying() {
		return shaking;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onDetachedFromWindow() {
		// The flag is cleared before cancelling, so if onEnd runs it takes the stop branch instead
		// of restarting the shake.
		shaking = false;
		cancelPlayer();

		super.onDetachedFromWindow();
	}

	private boolean motionRequested = false;
	private boolean firstDrawPending = true;
	private int motionType = MOTION_NONE;
	
	private Runnable motionRunnable = new Runnable() {

		@Override
		public void run() {
			motionRequested = true;
			postInvalidate();
		}
	};

	/** {@inheritDoc} */
	@Override
	protected void onDraw(Canvas canvas) {
		
		// firstDrawPending is cleared only when a motion type is set, so the deferral happens on
		// the first draw after playMotion records one. That draw is skipped, and the posted
		// runnable triggers another draw.
		if(firstDrawPending && motionType != MOTION_NONE) {
			firstDrawPending = false;
			
			post(motionRunnable);
			return;
		}
		
		// This draw starts the motion instead of drawing the chart.
		if(motionRequested) {
			motionRequested = false;
			
			playMotion(motionType);
			return;
		}
				
		super.onDraw(canvas);
	}

	/** {@inheritDoc} */
	@Override
	protected void onItemClick(int position) {

		// Clicking the bar that is already selected clears the selection.
		if (position == barChart.getSelectIndex()) {
			position = -1;
		}

		barChart.setSelectIndex(position, getScaleOnSelect());
	}

	/** {@inheritDoc} */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// In MODE_NORMAL the base class handles the tap-to-click logic. In the other modes the bar
		// under the finger is highlighted while it is down or moving, and the highlight is cleared
		// on up or cancel.
		if (getChartMode() == MODE_NORMAL) {
			return super.onTouchEvent(event);
		}

		boolean handled = false;
		// The action is not masked, so multi-touch pointer actions fall to the default branch.
		// Every event is consumed.
		int action = event.getAction();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE: {

			int position = pointToPosition(event.getX(), event.getY());

			selectBarAt(position);
			handled = true;
		}

			break;

		case MotionEvent.ACTION_CANCEL: {

			selectBarAt(-1);
			handled = true;
		}

			break;
		case MotionEvent.ACTION_UP: {

			selectBarAt(-1);
			handled = true;
		}

			break;
		default:
			handled = true;
			break;
		}

		return handled;
	}

	private void selectBarAt(int position) {
		barChart.onBarTouched(position);
	}
	
	/**
	 * (x, y)가 해당되는 index 리턴
	 * 
	 * @param x
	 *            - 터치한 x좌표
	 * @param y
	 *            - 터치한 y좌표
	 * @return position - 위치 
	 */
	@Override
	public int pointToPosition(float x, float y) {
		return barChart.pointToPosition(x, y);
	}
	
	/** 
	 * 모션 재생. type을 지정해 모션 상태 변환  
	 * 
	 * @param type - 모션 종류
	 */
	public void playMotion(int type) {

		// The type is stored even when the shapes are not prepared, so the onDraw deferral can
		// replay it. The shake starts only when both shapes are prepared.
		motionType = type;
		
		boolean isReady = barChart.isPrepared() && lineChart.isPrepared();
		
		if (isReady && type == MOTION_SHAKE) {
			
			startShake();
			return;
		}
	}
	
	/**
	 * 리소스들 정리
	 */
	public void purge() {
		
		// Only the bar chart's resources are released here.
		shaking = false;
		cancelPlayer();
		barChart.purge();
	}
	
	/**
	 * 막대그래프 테두리 설정  
	 * 
	 * @param colorBackDiv 그래프 테두리 색
	 * @param barGraphBPadding 그래프 테두리 종류 
	 */
	public void setBarGraphBorderParam(int colorBackDiv, int barGraphBPadding) {
		barChart.setBarGraphBorderParam(colorBackDiv, barGraphBPadding);
	}
	
	/**
	 * 막대그래프 바 두께 설정 
	 * 
	 * @param dpWidth 막대그래프 바 두께 
	 */
	public void setBarWidth(float dpWidth) {
		barChart.setBarWidth(dpWidth);
	}

	/**
	 * 막대그래프 그래프와 값 사이의 여백 설정 
	 * 
	 * @param padding 그래프와 값 사이의 여백
	 */
	public void setGapBarAndValueLabel(int padding) {
		barChart.setGapBarAndValueLabel(padding);
	}

	/**
	 * 막대그래프 key 패딩 사이즈 설정 
	 * 
	 * @param padding key 패딩 사이즈
	 */
	public void setGapKeyLabelAndBar(int padding) {
		barChart.setGapKeyLabelAndBar(padding);
	}
	
	/**
	 * 그래프 시작 high Y value를 셋팅한다. 
	 * 
	 * @param value 그래프 시작 high Y value
	 */
	public void setMaxValue(float value) {
		// Both shapes receive the same maximum, so bars and line are scaled against one value.
		barChart.setMaxValue(value);
		lineChart.setMaxValue(value);
	}

	/**
	 * 그래프 시작 x 좌표 설정 
	 * 
	 * @param dp 그래프 시작 왼쪽 x좌표
	 */
	public void setGraphStartX(float dp) {
		barChart.setBarStartX(dp);
		lineChart.setStartX(dp);
	}
	
	/**
	 * 막대 그래프 key 폭 설정
	 * 
	 * @param dpWidth key 폭
	 */
	public void setKeyLabelWidth(int dpWidth) {
		barChart.setKeyLabelWidth(dpWidth);
	}
	
	/**
	 * element를 선택한다. 
	 * 
	 * @param index element index
	 */
	public void setSelectIndex(int index) {

		barChart.setSelectIndex(index, getScaleOnSelect());

	}

	/**
	 * 막대 그래프 value label 폭 설정
	 * 
	 * @param dpWidth 막대 그래프 value label 폭
	 */
	public void setValueLabelWidth(int dpWidth) {
		barChart.setValueLabelWidth(dpWidth);
	}

	public void stopMotion() {
		// This only clears the flag. The current shake cycle runs to its end, and onEnd then stops
		// the shapes.
		shaking = false;
	}

	/**
	 * 라인 그래프 색, 두께 설정 
	 * 
	 * @param colorLine 색
	 * @param dpLineWidth 라인 그래프 두께
	 * @param drawable 라인 그래프 속 막대 필 drawable
	 */
	public void setLineParams(int colorLine, int dpLineWidth, Drawable drawable) {
		lineChart.setLineParams(colorLine, dpLineWidth, drawable);
	}
}
