/*
 * Single-method unit of background work; BackThroughProcessor keeps whatever task returns.
 */
package com.brarono.gifticon.network.task;

public interface BaseTask {
	public Object task();
}
