/*
 * Runs Runnables on one shared pool, created on first use with initial, maximum and minimum sizes
 * of 3, 10 and 3; PairTask is a Runnable base that carries two objects for subclasses.
 */
package thread.pool;

import com.brarono.gifticon.util.thread.AlreadyClosedException;

public abstract class TaskRunner {
	public abstract static class PairTask implements Runnable {
		protected Object first;
		protected Object second;

		public PairTask(Object first, Object second) {
			this.first = first;
			this.second = second;
		}
	}
	
	public static void execute(Runnable r) {
		try {
			BoundedThreadPool.getInstance(3, 10, 3).execute(r);
		} catch (AlreadyClosedException ace) {
			// ignore, impossible case to be an executed exception.
		}
	}
}
