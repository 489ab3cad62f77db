/*
 * Blocking FIFO of Runnables guarded by the object's own monitor: enqueue wakes one waiting
 * dequeue, and close wakes all of them so they can throw. Items still queued at close are handed
 * out before dequeue starts throwing.
 */
package com.brarono.gifticon.util.thread;

import java.util.LinkedList;

public class WorkQueue {
	private LinkedList xList = new LinkedList();

	private boolean isClosed = false;

	public WorkQueue() {

	}

	public synchronized void enqueue(Runnable work) throws AlreadyClosedException{
		if (isClosed == true) {
			throw new AlreadyClosedException();
		}
		xList.addLast(work);
	    // 쓰레드 대기열에서 기다리는 다른 쓰레드를 깨워준다
		// 기다리는 쓰레드가 없으면 아무 의미 없는 호출이 된다.
		this.notify();
	}

	public synchronized Runnable dequeue() throws AlreadyClosedException, InterruptedException {

		// A loop rather than an if, so a woken thread checks emptiness again before removing.
		while (xList.isEmpty() == true) {
			if (isClosed == true) {
				throw new AlreadyClosedException();
			}
			this.wait();
		}
		return (Runnable) xList.removeFirst();
	}

	public synchronized int size() {
		return xList.size();
	}
	
	public synchronized boolean isEmpty() {
		return this.xList.isEmpty();
	}

	public synchronized void close() {
		this.isClosed = true;
		this.notifyAll();
	}
}
