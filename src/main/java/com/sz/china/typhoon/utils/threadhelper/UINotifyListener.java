/*
 * NotifyListener subclass whose type ThreadHelper.executeWithCallback checks to route callbacks to
 * the main thread; onError runs the inherited handling first via super.
 */
package com.sz.china.typhoon.utils.threadhelper;

import com.sz.china.typhoon.utils.ErrorType;

public class UINotifyListener<T> extends NotifyListener<T>{

	@Override
	public void onError(Object error) {
		super.onError(error);
		if (error != null) {
			if (error instanceof Integer) {
				int errorCode = (Integer) error;
				ErrorType.getErrorMean(errorCode);
			}else if (error instanceof String) {
				error.toString();
			}else if (error instanceof Throwable) {
				((Throwable) error).getMessage();
			}
		}
	}
	
}
