/*
 * Callback class with empty hooks for start, end, progress, success and error, so a caller
 * overrides only the ones it needs.
 */
package com.sz.china.typhoon.utils.threadhelper;

/**
 * ThreadHelper的回调，按需覆盖
 */
public class NotifyListener<T> {

	public void onPreExecute() {
	}

	public void onPostExecute() {
	}

	public void onProgress(int progress) {
	}

	public void onSucceed(T result) {
	}

	public void onError(Object error) {
	}
}
