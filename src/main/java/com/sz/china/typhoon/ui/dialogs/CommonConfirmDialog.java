/*
 * AlertDialog titled with the given message, with two buttons that forward to a ConfirmListener:
 * positive calls ok and negative calls cancel. The static show builds the dialog and shows it in
 * one call.
 */
package com.sz.china.typhoon.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonConfirmDialog extends AlertDialog {

	private ConfirmListener btnListener;

	public CommonConfirmDialog(Context context, String msg, ConfirmListener listener) {
		super(context);
		this.btnListener=listener;
		setTitle(msg);
		setButton(BUTTON_POSITIVE, "是", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null listener is allowed; the buttons then only close the dialog.
				if(btnListener!=null){
					btnListener.ok();
				}
			}
		});
		setButton(BUTTON_NEGATIVE, "否", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(btnListener!=null){
					btnListener.cancel();
				}
			}
		});
	}
	
	public static void show(Context context,String msg,ConfirmListener listener){
		new CommonConfirmDialog(context, msg, listener).show();
	}

	/**
	 * Closing the dialog by back or by a tap outside calls neither method.
	 */
	public static interface ConfirmListener{
		public void ok();
		public void cancel();
	}
}
