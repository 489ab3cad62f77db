/*
 * Lazily created singleton registry of background processes keyed by name. Callers add a process,
 * then execute it by name or execute them all. For BackThroughProcessor, doit starts a worker
 * thread. Entries whose thread is missing or finished are then pruned. terminate stops and removes
 * one entry or every entry. Registry changes happen while synchronized on the map, and any failure
 * is logged and rethrown wrapped in BackProcessException.
 */
package com.brarono.gifticon.process;

import com.brarono.gifticon.exception.BackProcessException;
import com.brarono.gifticon.util.SystemUtil;
import com.brarono.gifticon.util.logger.LoggerUi;

import java.util.Enumeration;
import java.util.Hashtable;

/**********************************************************************
 * Module name: BackProcessSvc
 * Type : Singleton
 * Purpose : BackThread를 담당한다. BaseProcess를 상속받는 프로세스를 등록하고
 * 실행하면 작업이 Background에서 수행된다.
 * 작업이 완료된 프로세스는 목록에서 제거된다.
 **********************************************************************/
public class BackProcessSvc {

	private static final String TAG = BackProcessSvc.class.getSimpleName();

	/**
	 * Volatile makes an instance created inside the lock visible to threads that skip the lock in
	 * getInstance.
	 */
	private static volatile BackProcessSvc instance = null;
	
	public static final BackProcessSvc getInstance() {
		if (instance == null) {
			synchronized (BackProcessSvc.class) {
				if (instance == null) {
					instance = new BackProcessSvc();
				}
			}
		}
		return instance;
	}
	
	private Hashtable<String, BaseProcess> processMap =
			new Hashtable<String, BaseProcess>();

	/**
	 * Replaces any entry with the same name without stopping it. A null name or process makes
	 * Hashtable throw, and that surfaces as BackProcessException.
	 */
	public boolean add(String threadName, BaseProcess backProcess)
			throws BackProcessException {
		try {
			boolean result = false;
			if (!(processMap == null) && processMap.size() >= 0) {
				synchronized (processMap) {
					
					BaseProcess bp = processMap.get(threadName);
					if (bp != null) {
						processMap.remove(threadName);
					}
					processMap.put(threadName, backProcess);
					result = true;
				}
			}
			return result;
		} catch (Exception e) {
			LoggerUi.d(TAG + " " + getClass().getName() + ".add() : "
					+ SystemUtil.getStackTrace(e));
			throw new BackProcessException(e);
		}
	}

	public BaseProcess get(String threadName) throws BackProcessException {
		synchronized (processMap) {
			return processMap.get(threadName);
		}
	}

	/**
	 * Looks up and starts the named process, then sweeps the whole map. An unknown name yields
	 * null, so the doit call throws and is rethrown wrapped.
	 */
	public boolean execute(String threadName) throws BackProcessException {
		try {
			boolean result = false;
			if (!(processMap == null) && processMap.size() >= 0) {
				synchronized (processMap) {
					processMap.get(threadName).doit();

					Enumeration<String> elements = processMap.keys();
					// Removing entries during this walk works because Hashtable's keys()
					// enumeration is not fail-fast.
					while (elements.hasMoreElements()) {
						@SuppressWarnings("unchecked")
						Enumeration<String> key_enum = elements;
						String key = key_enum.nextElement();
						BaseProcess bp = processMap.get(key);
						// A just-started BackThroughProcessor has a thread and isDone false, so it
						// stays; a plain BaseProcess returns a null thread and is dropped.
						if (bp.getBackThread() == null || bp.isDone()) {
							processMap.remove(key);
						}
					}

					result = true;
				}
			}
			return result;
		} catch (Exception e) {
			LoggerUi.d(TAG + " " + getClass().getName() + ".execute() : "
					+ SystemUtil.getStackTrace(e));
			throw new BackProcessException(e);
		}
	}

	/**
	 * Starts every entry and prunes the finished ones in the same pass; if one doit throws, the
	 * entries after it are not started this call.
	 */
	public void execute() throws BackProcessException {
		try {
			synchronized (processMap) {
				Enumeration<String> p = processMap.keys();
				while (p.hasMoreElements()) {
					String key = p.nextElement();
					BaseProcess bp = processMap.get(key);
					bp.doit();
					if (bp.getBackThread() == null || bp.isDone()) {
						processMap.remove(key);
					}
				}
			}
		} catch (Exception e) {
			LoggerUi.d(TAG + " " + getClass().getName() + ".execute() : "
					+ SystemUtil.getStackTrace(e));
			throw new BackProcessException(e);
		}
	}

	/**
	 * Returns false on an empty map; otherwise it stops and removes the named entry.
	 */
	public boolean terminate(String threadName) throws BackProcessException {
		try {
			synchronized (processMap) {
				boolean result = false;
				if (!(processMap == null) && processMap.size() >= 1) {
					processMap.get(threadName).stop();
					processMap.remove(threadName);
					result = true;
				}
				return result;
			}
		} catch (Exception e) {
			LoggerUi.d(TAG + " " + getClass().getName() + ".terminate() : "
					+ SystemUtil.getStackTrace(e));
			throw new BackProcessException(e);
		}
	}

	/**
	 * If a stop throws, the loop ends and the remaining entries stay registered.
	 */
	public void terminate() throws BackProcessException {
		try {
			synchronized (processMap) {
				Enumeration<String> p = processMap.keys();
				while (p.hasMoreElements()) {
					String key = p.nextElement();
					processMap.get(key).stop();
					processMap.remove(key);
				}
			}
		} catch (Exception e) {
			LoggerUi.d(TAG + " " + getClass().getName() + ".terminate() : "
					+ SystemUtil.getStackTrace(e));
			throw new BackProcessException(e);
		}
	}
}
