/*
 * Frame animation that reports the end of a run. When the last frame is selected while started, a
 * message is posted for one frame duration later, and the handler then calls the listener's
 * onProgressEnd. stop removes that pending message, so stopping early suppresses the notice.
 */
package com.skplanet.beanstalk.visualidentity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

class VIDrawable extends AnimationDrawable {
	private boolean running = false;
	int frameDuration;
	private AnimationDrawableListener listener = null;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so onProgressEnd runs
	 * there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(listener != null)
				listener.onProgressEnd();
		}
	};
	
	public VIDrawable() {
		super();
	}

	public interface AnimationDrawableListener {
		public void onProgressStart();
		public void onProgressEnd();
	}

	@Override
	public boolean selectDrawable(int index) {
		if(getNumberOfFrames() == 0)
			return false;
		boolean result = super.selectDrawable(index);
		// notify the end once the last frame has been shown for its duration
		if(running && index == getNumberOfFrames()-1)
			handler.sendEmptyMessageDelayed(0, frameDuration);
		return result;
	}
	
	public void setAnimationListener(AnimationDrawableListener l) {
		listener = l;
	}
	
	@Override
	public void start() {
		super.start();	
		running = true;
	}
	
	@Override
	public void stop() {
		super.stop();
		running = false;
		handler.removeMessages(0);
	}
}
