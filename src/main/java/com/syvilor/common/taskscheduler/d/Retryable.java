/*
 * A Runnable that carries a status code and can be retried by hand.
 */
package com.syvilor.common.taskscheduler.d;

/**
 * 是否可以重试, 用于用户再次手动进行重试的场景
 */
interface Retryable extends Runnable {
	int STATUS_IDLE = 0;
	int STATUS_WAITING = 1;
	int STATUS_RUNNING = 2;
	int STATUS_EXECUTING = 3;
	int STATUS_FINISHED = 4;
	int STATUS_CANCELLED = 5;

	/**
	 * 手动进行重试的方法
	 */
	void retry();

	void setStatus(int status);

	int getStatus();
}
