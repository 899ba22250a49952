/*
 * Base for work run on the shared task pool: run computes getResult, hands the result to the
 * listener at most once, then removes itself from the manager so the next waiting task can start.
 */
package com.sz.china.typhoon.logical.netdata.cancelable;

import com.sz.china.typhoon.logical.interfaces.CancelableResultListener;

public abstract class CancelableTask<T> implements Runnable {

	protected CancelableResultListener<T> resultListener;
	
	public CancelableTask(CancelableResultListener<T> resultListener){
		this.resultListener = resultListener;
	}
	
	/**
	 * 任务在线程池中执行的代码
	 * 
	 * @return 执行的结果。
	 */
	public abstract T getResult();
	
	/**
	 * 任务取消以后，在getResult()方法中如有未清除的资源，应该在这个方法中清除(根据业需要)
	 */
	public abstract void cancelTask();
	
	@Override
	public void run() {
		T result = null;
		// An exception from getResult is printed and the listener then receives null.
		try{
			result = getResult();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(resultListener != null){
			resultListener.complete(result);
			resultListener = null;
		}
		CancelableTaskManager.getInstance().removeTask(this);
	}
	
	public void setResultListener(CancelableResultListener<T> cancelableResultListener){
		this.resultListener = cancelableResultListener;
	}
}
