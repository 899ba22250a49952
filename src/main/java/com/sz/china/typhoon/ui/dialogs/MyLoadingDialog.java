/*
 * Loading dialog with a transparent window background that shows a message in the layout's text
 * view. It does not close on an outside tap, and updateMsg replaces the text while it is shown.
 */
package com.sz.china.typhoon.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sz.china.typhoon.R;

public class MyLoadingDialog extends Dialog {
	private FrameLayout mRootView;
	private TextView tvMsg;

	public MyLoadingDialog(Context context,String msg) {
		super(context, R.style.TRANS_DIALOG);
		mRootView = (FrameLayout) getLayoutInflater().inflate(
				R.layout.view_loading, null);
		setContentView(mRootView);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(false);
		tvMsg= mRootView.findViewById(R.id.tvLoading);
		// A null or empty message keeps the layout's default text.
		if(!TextUtils.isEmpty(msg)){
			tvMsg.setText(msg);
		}
	}
	
	/**
	 * Null or empty input is ignored, so the previous text stays.
	 */
	public void updateMsg(String msg){
		if(!TextUtils.isEmpty(msg)){
			tvMsg.setText(msg);
		}
	}
}
