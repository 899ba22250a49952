/*
 * Queues cancelable tasks and runs at most five at a time on a fixed pool of six threads. addTask
 * files a task as waiting and tries to start one. Each finished task calls removeTask, which frees
 * its running slot and starts another, so waiting work drains one task per completion. All list
 * changes happen inside synchronized methods of the single shared instance.
 */
package com.sz.china.typhoon.logical.netdata.cancelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CancelableTaskManager {

	private static volatile CancelableTaskManager instance;
	
	//最多同时5个请求同时进行
	private final int MAX_REQUEST_NUM = 5;
	
	//等待中的任务key堆栈
	private volatile LinkedList<Integer> waitKeyStack = new LinkedList<Integer>();
	//等待执行的任务列表
	private volatile HashMap<Integer, CancelableTask> waitTaskList = new HashMap<Integer, CancelableTask>();
	//正在执行的任务列表
	private volatile HashMap<Integer, CancelableTask> runningTaskList = new HashMap<Integer, CancelableTask>();
	
	/**
	 * Source of task keys; the first key handed out is 1.
	 */
	private int curTaskSequence;
	
	private ExecutorService executorService;
	
	
	private CancelableTaskManager(){
		curTaskSequence = 0;
		executorService = Executors.newFixedThreadPool(MAX_REQUEST_NUM + 1);
	}
	
	/**
	 * Double-checked locking; the volatile field keeps other threads from seeing a half-built
	 * instance.
	 */
	public static CancelableTaskManager getInstance(){
		if(instance == null){
			synchronized (CancelableTaskManager.class) {
				if(instance == null){
					instance = new CancelableTaskManager();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * 添加一个任务到任务管理器队列中，请按addTask(obj)的格式调用
	 * 
	 * @param task 待添加的任务
	 * @return 任务序号
	 */
	public synchronized <T> Integer addTask(CancelableTask<T> task){
		Integer taskKey = ++curTaskSequence;
		waitKeyStack.add(taskKey);
		waitTaskList.put(taskKey, task);
		executeNext();
		return taskKey;
	}
	
	/**
	 * 取消任务管理器中某个任务
	 * 
	 * @param key 任务序号
	 */
	public synchronized void cancelTask(Integer key){
		
		//从等待队列中移除
		if(waitKeyStack.remove(key)){
			// A task cancelled while still waiting is dropped before it runs, so its listener is
			// never called.
			waitTaskList.remove(key);
		}
		
		// The task leaves runningTaskList here, so its own later removeTask call finds nothing to
		// remove and only calls executeNext.
		if(runningTaskList.containsKey(key)){
			//从执行队列中移除
			CancelableTask task = runningTaskList.remove(key);
			//会在task线程中执行removeTask方法
			task.cancelTask();
		}
	}
	
	/**
	 * Matches tasks by identity, not by key, and a task found in neither map still triggers
	 * executeNext.
	 */
	public synchronized void removeTask(CancelableTask task){
		Iterator<Map.Entry<Integer, CancelableTask>> waitItr = waitTaskList.entrySet().iterator();
		while (waitItr.hasNext()) {
			Map.Entry<Integer, CancelableTask> entry = waitItr.next();
			if(entry.getValue() == task){
				waitItr.remove();
				waitKeyStack.remove(entry.getKey());
				break;
			}
		}
		Iterator<Map.Entry<Integer, CancelableTask>> runningItr = runningTaskList.entrySet().iterator();
		while (runningItr.hasNext()) {
			Map.Entry<Integer, CancelableTask> entry = runningItr.next();
			if(entry.getValue() == task){
				runningItr.remove();
				break;
			}
		}
		executeNext();
	}
	
	private synchronized void executeNext(){
		// Starts at most one task per call. removeLast takes the newest waiting key, so with five
		// tasks running and keys 6 and 7 waiting, the next free slot goes to 7.
		if(runningTaskList.size() < MAX_REQUEST_NUM && waitKeyStack.size() > 0){
			Integer waitTaskKey = waitKeyStack.removeLast();
			CancelableTask task = waitTaskList.remove(waitTaskKey);
			executorService.submit(task);
			runningTaskList.put(waitTaskKey, task);
		}
		
	}
	
	
}
