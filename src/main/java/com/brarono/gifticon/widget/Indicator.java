package com.brarono.gifticon.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brarono.gifticon.R;

/**
 * Full-screen progress overlay. While it is shown, it consumes every touch so the views beneath
 * receive none.
 */
public class Indicator implements View.OnTouchListener {
	private Activity xActivity = null;
	private View xView = null;
	private boolean isFirst = true;
	private boolean isShow = false;

	private final int ACTIVITY = 1;

	private final int HIDE = 3;

	public Indicator(Activity xActivity) {
		xView = View.inflate(xActivity, R.layout.gifticon_indicator, null);
		xView.setOnTouchListener(this);
		this.xActivity = xActivity;

		ProgressBar progress = xView.findViewById(R.id.indicator);
		progress.setIndeterminate(true);
	}

	/**
	 * 인디케이터 화면에 삽입한다.
	 */
	public void show() {
		// isShow is set at once, so repeated calls before the handler runs post only one message.
		if (isShow == false) {
			isShow = true;
			xHandler.sendEmptyMessage(ACTIVITY);
		}
	}

	/**
	 * 인디케이터 화면에 감춘다.
	 */
	public void hide() {
		// isShow is cleared here, when HIDE is posted, so a show() right after posts again.
		if (isShow == true) {
			isShow = false;
			xHandler.sendEmptyMessage(HIDE);
		}
	}

	/**
	 * 인디케이터가 화면에 showing중인지 확인한다
	 */
	public boolean isShowing() {
		return isShow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 터치 이벤트 모두 사용 안함
		return true;
	}

	/**
	 * This Handler binds to the looper of the thread that constructed the Indicator.
	 */
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTIVITY:
				xView.setFocusable(true);
				// 처음모드 일시
				if (isFirst == true) {
					// The overlay is added to the activity only once. Adding a view that already
					// has a parent throws, so later shows just make it visible again.
					xActivity.addContentView(xView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					isFirst = false;
				}
				// 계속 재사용 했을시
				else {
					xView.setVisibility(View.VISIBLE);
				}
				break;

			case HIDE:
				// 계속 재사용 하기 위해 지우지 않고 감춘다
				xView.setVisibility(View.GONE);
				xView.setFocusable(false);

				break;
			default:
				break;
			}
		}
	};
}
