/*
 * Abstract task whose execute returns a result of type T or throws. A ProgressChangedListener can
 * be attached to receive integer progress values.
 */
package com.sz.china.typhoon.utils.threadhelper;

/**
 * ThreadHelper执行的任务
 */
public abstract class Executable2<T> {
	private ProgressChangedListener progressChangedListener;

	public abstract T execute() throws Exception;

	public void setOnProgressChangedListener(ProgressChangedListener listener) {
		this.progressChangedListener = listener;
	}

	public interface ProgressChangedListener {
		public void onProgressChanged(int progress);
	}
}
