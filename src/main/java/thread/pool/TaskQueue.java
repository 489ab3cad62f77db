/*
 * A synchronized FIFO of Runnables: put appends a task and wakes one waiting taker, while take
 * blocks as long as the queue is empty.
 */
package thread.pool;

import com.brarono.gifticon.util.thread.AlreadyClosedException;

import java.util.LinkedList;

public class TaskQueue {
	private LinkedList tasks = new LinkedList();
	private boolean closed = false;
	
	public synchronized Runnable take() throws AlreadyClosedException, InterruptedException {
		// Wait if no task appended to the queue
		while(tasks.isEmpty()) {
			// A woken taker rechecks emptiness in the loop; closed is checked only after waiting,
			// so queued tasks are still handed out.
			this.wait();
			if ( closed ) {
				throw new AlreadyClosedException();
			}
		}
		
		return (Runnable)tasks.removeFirst();
	}
	
	public synchronized void put(Runnable runnable) throws AlreadyClosedException {
		if ( closed ) {
			throw new AlreadyClosedException();
		}
		
		tasks.addLast(runnable);
		this.notify();
	}
}
