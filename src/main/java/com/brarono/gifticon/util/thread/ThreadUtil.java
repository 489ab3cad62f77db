package com.brarono.gifticon.util.thread;

import android.os.AsyncTask;

import thread.pool.BoundedThreadPool;

public class ThreadUtil {
	/**
	 * Context and Handler are type parameters here, not the Android classes of those names.
	 */
	public static abstract class TypeRunnable<Context, Handler>
			implements Runnable {
		protected Context context;
		protected Handler handler;

		public TypeRunnable(Context context, Handler handler) {
			this.context = context;
			this.handler = handler;
		}
	}

	/**
	 * 
	 * Run THREAD
	 * 
	 * @param runnable
	 */
	public static void runThread(Runnable runnable) {
		// If the pool throws AlreadyClosedException, the runnable is dropped without notice and
		// never runs.
		try {
			BoundedThreadPool.getInstance(3, 10, 3).execute(runnable);
		} catch (AlreadyClosedException ace) {
		}
	}
	
	/**
	 * 비동기 처리 메소드 이다.
	 * 
	 * @param iTask
	 * @param params
	 * @return
	 */
	public static AsyncTask<Object, Object, Object> runAsyncTask(TaskInterface iTask,
			Object... params) {
		SimpleAsyncTask asyncTask = new SimpleAsyncTask(iTask);

		asyncTask.execute(params);
		return asyncTask;
	}

	/**
	 * 비동기 처리 인터페이스 이다.
	 * 
	 * 백그라운드, 백그라운드전,백그라운드 후처리 로직을 구현하면 된다.
	 * 
	 */
	public static interface TaskInterface {
		/**
		 * 백그라운드 처리전 작업 정의(it runs on the UI thread)
		 */
		void onPreExecute();
		/**
		 * 백그라운드 처리 후 작업 정의(it runs on the UI thread)
		 */
		void onPostExecute(Object result);
		/**
		 * 백그라운드 처리 작업 정의(it runs on a background thread)
		 */
		Object doInBackground(Object... params);
	}
	/**
	 * 스레드 작업을 AsyncTask를 사용하여 간단히 처리한다.
	 */
	static private  class SimpleAsyncTask extends
			AsyncTask<Object, Object, Object> {
		private TaskInterface xTaskInterface;

		/**
		 * Rejects null here, so every callback reaches the given TaskInterface.
		 */
		public SimpleAsyncTask(TaskInterface iTask) {
			if (iTask == null) {
				throw new NullPointerException();
			}
			xTaskInterface = iTask;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (xTaskInterface != null) {
				xTaskInterface.onPostExecute(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (xTaskInterface != null) {
				xTaskInterface.onPreExecute();
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			if (xTaskInterface != null) {
				return xTaskInterface.doInBackground(params);
			} else {
				return null;
			}
		}
	}
}
