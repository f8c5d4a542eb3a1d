/*
 * Runnable base with a volatile flag, so another thread can mark it expired.
 */
package com.synerel.base.taskcenter.task;

public abstract class BaseTask implements Runnable {

	/**
	 * 任务已过期，结果丢弃
	 */
	private volatile boolean pastFlag;

	public boolean getPastFlag() {
		return pastFlag;
	}

	public void setPastFlag(boolean pastFlag) {
		this.pastFlag = pastFlag;
	}

}
