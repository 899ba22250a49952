/*
 * Process-wide handler for uncaught throwables, obtained through a lazily created singleton. It
 * prints the stack trace, writes it to a file named by the formatted current time under the error
 * log path only when Configer.debug is set, then kills the current process.
 */
package com.sz.china.typhoon.utils;

import com.sz.china.typhoon.Configer;
import com.sz.china.typhoon.logical.constants.PathConstants;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{
	
	private MyUncaughtExceptionHandler(){
		
	}
	
	private static volatile MyUncaughtExceptionHandler instance = null;
	
	public static MyUncaughtExceptionHandler getInstace(){
		// Every call takes the class lock, not only the first one.
		synchronized (MyUncaughtExceptionHandler.class) {
			if(instance==null){
				instance = new MyUncaughtExceptionHandler();
			}
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		
		ex.printStackTrace();

		if(Configer.debug){
			FileUtil.errorToFile(PathConstants.ERROR_LOG_PATH+"/"+DateUtils.getFormatedDateYMDH(System.currentTimeMillis())+".txt", ex);
		}
		// 杀死进程并退出
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
