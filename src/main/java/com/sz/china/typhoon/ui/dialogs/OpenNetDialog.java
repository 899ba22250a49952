/*
 * Yes/no prompt that offers to open the network settings through NetUtil. A static flag, set in
 * show and cleared in dismiss, makes showDialog skip creating a second prompt while one is on
 * screen.
 */
package com.sz.china.typhoon.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sz.china.typhoon.utils.NetUtil;

public class OpenNetDialog extends AlertDialog {
	/**
	 * Static, so it is shared across all instances.
	 */
	private static boolean isShowing;
	
	protected OpenNetDialog(Context context) {
		super(context);
		setTitle("没有检测到可用的网络连接，是否进入“设置”界面？");
		setButton(BUTTON_POSITIVE,"是",new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NetUtil.goToNetSetView(getContext());
			}
		});
		setButton(BUTTON_NEGATIVE, "否", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
	}
	
	@Override
	public void show() {
		super.show();
		isShowing=true;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		isShowing=false;
	}

	public static final void showDialog(Context context){
		if(!isShowing){
			new OpenNetDialog(context).show();
		}
	}
}
