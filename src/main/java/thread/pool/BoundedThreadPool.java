package thread.pool;

import com.brarono.gifticon.util.thread.AlreadyClosedException;

/**
 * Thread group holding the pool's workers. The pool, active and idle counts are changed only while
 * holding the taskQueue monitor.
 */
public class BoundedThreadPool extends ThreadGroup {
	private static BoundedThreadPool instance = null;
	
	/* Instance variable members */
	private TaskQueue taskQueue = new TaskQueue();
	private int poolSize = 0;
	private int minSize;
	private int maxSize;
	
	private int activeCount = 0; 	/* number of active threads */
	private int idleCount = 0;	/* number of idle threads */
	private int maxIdle = 0;		/* maximum number of idle threads */
	
	private boolean shutdown = false;

	/* Serial number generation variables for ThreadGroup names */
	private static int poolCount = 0;

	/* Serial number generation variables for Thread names */
	private static int threadCount = 0;
	
	private class WorkerThread extends Thread {
		public WorkerThread() {
			super(BoundedThreadPool.this, "PooledThread #" + (threadCount++));
		}	
		
		@Override
		public void run() {
			Runnable r = null;
			
			try {
				for ( ; ; ) {
					// Check EXIT condition
					if ( BoundedThreadPool.this.shutdown == true ) {
						break;
					}
					
					// Wait for Runnable object
					r = BoundedThreadPool.this.taskQueue.take();
					
					// Invocation
					BoundedThreadPool.this.onTaskStarted();
					try {
						r.run();
					} catch ( RuntimeException re ) {
						BoundedThreadPool.this.uncaughtException(this, re);
					}
					
					// Should have exited?
					if ( BoundedThreadPool.this.shouldRetireWorker() ) {
						// Retire
						break;
					}
				} 
			} catch (AlreadyClosedException ace) {
				/* Intended to be empty just to let the worker thread exit */
			} catch ( InterruptedException ie ) {
				/* Intended to be empty just to let the worker thread exit */
			}
		}
	}
	
	/**
	 * Constructs an BoundedThreadPool instance with the specified minimum and maximum size
	 * @param initialSize the initial number of threads of this ThreadPool
	 * @param minSize the minimum number of existing threads of this ThreadPool
	 * @param maxSize the maximum number of existing threads of this ThreadPool
	 * @param maxIdle the maximum number of idle threads of this ThreadPool
	 */
	public BoundedThreadPool(int initialSize, int maxSize, int minSize, int maxIdle) {
		// The group name is the class name plus a static serial, so each pool gets a distinct
		// name.
		super(BoundedThreadPool.class.getName() + Integer.toString(BoundedThreadPool.poolCount++));
		
		// Move to class variables
		if ( minSize < 0 ) {
			minSize = 0;
		}
		
		// Sizes are repaired, not rejected. For example, (3, 10, 3) stays min 3, initial 3, max
		// 10.
		if ( initialSize < minSize ) {
			initialSize = minSize;
		}
		// A max below min or initial means the pool has no upper bound, not an error.
		if ( maxSize < minSize ) {
			maxSize = Integer.MAX_VALUE;
		}
		if ( maxSize < initialSize ) {
			maxSize = Integer.MAX_VALUE;
		}
		
		// A negative maxIdle falls back to 5 idle workers.
		if ( maxIdle < 0 )	maxIdle = 5;	// default value

		this.minSize = minSize;
		this.maxSize = maxSize;
		this.poolSize = initialSize;
		// Every initial worker starts out waiting in take(), so all of them count as idle.
		this.idleCount = initialSize;
		this.maxIdle = maxIdle;
		
		for (int i = 0; i < poolSize; i++) {
			new WorkerThread().start();
		}
	}
	
	/**
	 * Constructs an BoundedThreadPool instance with the specified minimum and maximum size
	 * @param initialSize the initial number of threads of this ThreadPool
	 * @param minSize the minimum number of existing threads of this ThreadPool
	 * @param maxSize the maximum number of existing threads of this ThreadPool
	 */
	public BoundedThreadPool(int initialSize, int maxSize, int minSize) {
		this(initialSize, maxSize, minSize, 5);
	}
	
	/**
	 * The arguments count only on the first call. Later calls return the same pool whatever sizes
	 * they pass.
	 */
	public static synchronized BoundedThreadPool getInstance(int initialSize, int maxSize, int minSize) {
		if ( instance == null ) {
			instance = new BoundedThreadPool(initialSize, maxSize, minSize);
		}
		return instance;
	}

	/**
	 * A thread is added only when no worker is idle and the pool is below maxSize. The new thread
	 * counts as idle at once, so a second execute before it reaches take() does not spawn another.
	 */
	private void spawnWorker() {
		synchronized ( taskQueue ) {
			if ( idleCount != 0 || poolSize >= maxSize ) {
				return;
			}
			new WorkerThread().start();
			poolSize++;
			idleCount++;
		}
	}

	/**
	 * Moves one worker from idle to active just before it runs a task.
	 */
	private void onTaskStarted() {
		synchronized ( taskQueue ) {
			activeCount++;		/* active becomes bigger one */
			idleCount--;		/* idle becomes smaller one */
		}
	}

	/**
	 * Returns the worker to idle after a task. It retires only when idle would exceed maxIdle and
	 * the pool is above minSize. Example: maxIdle 5 and idleCount 5 becomes 6, pool 7 > min 3, so
	 * the worker retires, idleCount goes back to 5 and the pool to 6.
	 */
	private boolean shouldRetireWorker() {
		synchronized ( taskQueue ) {
			activeCount--;
			// Keeps the count before the increment so a retiring worker can undo it.
			int idle = idleCount++;

			if ( idleCount <= maxIdle )	return false;
			if ( poolSize <= minSize )	return false;

			poolSize--;
			idleCount = idle;

			return true;	// Yes, should retire
		}
	}

	public synchronized void execute(Runnable r) throws AlreadyClosedException {
		if ( shutdown == true ) {
			throw new AlreadyClosedException();
		}
		// Spawning is checked before the task is queued, so the idle count still reflects workers
		// that can take it.
		this.spawnWorker();
		taskQueue.put(r);
	}
}
