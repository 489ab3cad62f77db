/*
 * Default process whose hooks do nothing; its null getBackThread lets BackProcessSvc drop such
 * entries after running them.
 */
package com.brarono.gifticon.process;

import com.brarono.gifticon.network.task.BaseTask;

/**********************************************************************
 * Module name: BaseProcess
 * Type : class 
 * Purpose : BackThroughProcessor의 Superclass이며 BackProcessSvc에서 관리된다.
 * 
 **********************************************************************/
public class BaseProcess {

	protected BaseTask process;
	/**
	 * Volatile so that when a worker thread sets the flag, another thread calling isDone sees it.
	 */
	protected volatile boolean isDone = false;
	
	public BaseProcess() {
	}

	public Object getBackThread() {
		return null;
	}

	public void doit() {
	}

	public void stop() {
	}

	public boolean isDone() {
		return isDone;
	}
}
