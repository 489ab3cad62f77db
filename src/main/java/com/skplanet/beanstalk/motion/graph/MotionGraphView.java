package com.skplanet.beanstalk.motion.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Graph base
 * 
 * Chart 값은 {@link GraphAdapter}에 의해 제공된다.
 * element의 크기는 GraphAdapter에서 설정된 value에 의해 결정되며, 실제 element draw는 {@link ChartShape} 클래스들에 의해 처리된다.
 */
public abstract class MotionGraphView extends View {
	
	/**
	 * Only MotionComboGraphView reads the mode. MODE_NORMAL keeps the base click handling, and any
	 * other mode switches to drag highlighting.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_EDIT = 1;
	public static final int MODE_PLAY = 2;

	/**
	 * Click to listen to the listener
	 */
	public interface GraphListener {
		void onItemClick(int position);
	}
		
	/**
	 * Shapes are updated and drawn in insertion order, so shapes added later are painted on top.
	 */
	private ArrayList shapes = new ArrayList();

	private GraphAdapter adapter;
	private GraphListener listener;

	private int chartMode = MODE_NORMAL;
	private boolean scaleOnSelect = true;
		
	private int pressedIndex = -1;
		
	/**
	 * postInvalidate lets adapter change notifications come from any thread.
	 */
	private GraphAdapter.GraphObserver adapterObserver = new GraphAdapter.GraphObserver() {
		
		@Override
		public void onChanged() {
			
			// call onDraw() to update chart
			postInvalidate();
		}
	};
	
	public MotionGraphView(Context context) {
		super(context);
	}
	
	public MotionGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MotionGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Add a chart shape to be drawn
	 * 
	 * @param shape 추가할 shape
	 */
	protected void addGraphShape(ChartShape shape) {
		
		// A shape added before an adapter is set is initialised later, in setGraphAdapter.
		shapes.add(shape);
		
		if(adapter != null) {
			shape.initShape(adapter);
		}
	}
	
	/** 
	 * 모드를 리턴한다.
	 * 
	 * @return 모드
	 */
	public int getChartMode() {
		return chartMode;
	}

	/** 
	 * 그래프 adapter를 리턴한다. 
	 * 
	 * @return 그래프 adapter 
	 */
	public GraphAdapter getGraphAdapter() {
		return adapter;
	}
	
	/** 
	 * 그래프 리스너를 리턴한다. 
	 * 
	 * @return 그래프 리스너 
	 */
	protected GraphListener getGraphListener() {
		return listener;
	}
	
	/**
	 * 그래프 shape를 리턴
	 * 
	 * @param index shape 인덱스
	 * @return 그래프 shape
	 */
	protected ChartShape getGraphShapeAt(int index) {	
		return (ChartShape) shapes.get(index);
	}
	
	/**
	 * 그래프 shape 크기 리턴
	 * 
	 * @return int 그래프 shape 크기
	 */
	protected int getGraphShapeCount() {
		return shapes.size();
	}
	
	public boolean getScaleOnSelect() {
		return scaleOnSelect;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if(adapter != null) {
			adapter.removeObserver(adapterObserver);
			adapter.addObserver(adapterObserver);
			postInvalidate();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onDetachedFromWindow() {
		
		if(adapter != null) {
			adapter.removeObserver(adapterObserver);
		}
		
		super.onDetachedFromWindow();
	}

	/** {@inheritDoc} */
	@Override
	protected boolean verifyDrawable(Drawable who) {
		for(ChartShape shape : (ArrayList<ChartShape>)shapes) {
			if (shape.verifyDrawable(who)) {
				return true;
			}
		}
		return super.verifyDrawable(who);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Every shape is updated from the same adapter reference before any shape draws. The
		// adapter may be null here, and the shapes must accept that.
		GraphAdapter adpt = adapter;
				
		for(ChartShape shape : (ArrayList<ChartShape>)shapes) {
			shape.updateGraph(adpt);
		}
		
		for(ChartShape shape : (ArrayList<ChartShape>)shapes) {
			shape.draw(canvas);
		}
	}	
	
	/**
	 * 그래프 클릭 콜백
	 * 
	 * @param position 클릭된 위치
	 */
	protected abstract void onItemClick(int position);	
	
	/** {@inheritDoc} */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		int pointerIndex = event.getActionIndex();
		float x = event.getX(pointerIndex);
		float y = event.getY(pointerIndex);
		
		// A click is a DOWN and an UP on the same item. The listener and onItemClick receive that
		// index. An UP with no pressed item reports -1 to onItemClick so the subclass can clear its
		// selection.
		switch (action) {
	
		case MotionEvent.ACTION_DOWN: {

			int position = pointToPosition(x, y);
			
			if (position != -1) {
				pressedIndex = position;
			}

		}
			break;
		
		case MotionEvent.ACTION_MOVE:

			break;
			
		case MotionEvent.ACTION_UP: {
			
			int position = pointToPosition(x, y);
			
			if ((pressedIndex != -1) && (position == pressedIndex)) {
				
				GraphListener l = getGraphListener();
				if (null != l) {
					l.onItemClick(pressedIndex);
				}
				onItemClick(pressedIndex);
			}
			
			if (pressedIndex == -1) {
				
				// touched outside of any chart item
				onItemClick(-1);
			}
			
			pressedIndex = -1;
		}
			break;
			
		case MotionEvent.ACTION_CANCEL: {
			
			pressedIndex = -1;
		}
			break;

		default:

		}
		
		// Returning true for every event keeps the whole gesture on this view.
		return true;
	}
	
	public void onUpdateGraph() {
		
	}
	
	/**
	 * x, y 터치 이벤트가 일어난 Element 위치 리턴
	 * 
	 * @param x - x좌표
	 * @param y - y좌표
	 * @return - 터치된 Element 위치 
	 */
	public abstract int pointToPosition(float x, float y);	
	
	/**
	 * chart mode 설정 
	 * 
	 * @param mode - mode
	 */
	public void setChartMode(int mode) {
		this.chartMode = mode;		
	}
	
	/** 
	 * 내부에서 사용되던 adapter가 변경되었을 때, 자체적으로 새로운 adapter로 변경해 다시 draw 한다. 
	 * 
	 * @param adapter - adapter
	 */
	public void setGraphAdapter(GraphAdapter adapter) {
				
		// The observer is removed from the old adapter before the swap, so the old adapter no
		// longer triggers redraws. A null argument throws at addObserver.
		if(this.adapter != null) {
			this.adapter.removeObserver(adapterObserver);
		}
		
		this.adapter = adapter;
		adapter.addObserver(adapterObserver);
		
		for(ChartShape shape : (ArrayList<ChartShape>)shapes) {
			shape.initShape(adapter);
		}
		
		postInvalidate();
	}
	
	public void setGraphListener(GraphListener listener) {
		this.listener = listener;
	}	
	
	/**
	 * set whether shape will be magnified or not if item is selected.
	 * 
	 * @param scale
	 */
	public void setScaleOnSelect(boolean scale) {		
		scaleOnSelect = scale;
	}
}
