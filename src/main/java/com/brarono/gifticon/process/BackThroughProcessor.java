package com.brarono.gifticon.process;

import com.brarono.gifticon.network.task.BaseTask;
import com.brarono.gifticon.util.logger.LoggerUi;

/**********************************************************************
 * Module name: BackThroughProcessor
 * Type : class 
 * Purpose : BackThread에서 작업을 수행하고 결과값을 보관한다.
 * 
 **********************************************************************/
public class BackThroughProcessor extends BaseProcess {
	private static final String TAG = BackThroughProcessor.class.getSimpleName();

	private BackThread back;

	public Object result;

	public BackThroughProcessor(BaseTask task) {
		super.process = task;
	}

	/**
	 * Background Thread에서 수행시킨다.
	 */
	@Override
	public void doit() {
		// Starts the thread only on the first call; later calls do nothing.
		if (back == null) {
			back = new BackThread();
			back.start();
			LoggerUi.d(TAG + " " + process.getClass().getName() + ".doit()");
		}
	}

	/**
	 * 시작된 BackThread를 반환한다. 시작 전이면 null.
	 */
	@Override
	public BackThread getBackThread() {
		return back;
	}

	/**
	 * Background 작업을 수행하고 쓰레드를 소멸시킨다.
	 */

	public final class BackThread extends Thread {

		@Override
		public void run() {
			// result is written before the volatile isDone, so a thread that sees isDone true also
			// sees result.
			result = process.task();
			isDone = true;
			LoggerUi.d(TAG + " " + process.getClass().getName() + ".stop()");
		}
	}
}
