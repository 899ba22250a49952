/*
 * Base listener with empty callbacks for subclasses to override; the isRunInUI flag, fixed at
 * construction, tells Executable whether to deliver callbacks on the main thread or on the worker
 * thread.
 */
package com.sz.china.typhoon.utils.threadhelper;

public class TNotifyListener<T> {
    private boolean isRunInUI = false;
    public TNotifyListener(boolean isRunInUI) {
        this.isRunInUI = isRunInUI;
    }
    public boolean isRunInUI() {
        return isRunInUI;
    }
    public void onPreExecute() {
    }

    /**
     * 任务执行结束
     */
    public void onPostExecute() {
    }
    
    public void onProgress(int p) {
    	
    }

    /**
     * 任务执行成功
     * @param obj
     */
    public void onSucceed(T obj) {
    	
    }
    
    public void onError(String e) {
    	
    }
}
