/*
 * Shows the progress of the app download run by DownloadService and lets the user cancel it. When
 * the application reports a download in progress, the activity starts and binds the service; once
 * connected, it registers callback and calls start on the binder. The callback receives either
 * integer percentages, shown in the progress bar and in a text line updated through mHandler, or
 * the string "finish", which closes the screen. onDestroy unbinds, and stops the service only when
 * the binder reports the download cancelled.
 */
package com.sz.china.typhoon.ui.activtiys;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.service.DownloadService;

/**
 * @Description 通知栏的下载显示界面
 */
public class NotificationUpdateActivity extends Activity {

	/**
	 * Starts true and becomes false at the first onStop and is never set back. So onResume and
	 * onNewIntent bind to the service only until the activity has been stopped once.
	 */
	private boolean isDestroy = true;
	private Button btn_cancel;
	
	private TextView tv_progress;
	private ProgressBar mProgressBar;
	
	private LinearLayout content_down_app_rl;
	
	private TyphoonApplication app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		app = (TyphoonApplication) getApplication();
		content_down_app_rl = findViewById(R.id.content_down_app_rl);
		btn_cancel = findViewById(R.id.cancel);
		tv_progress = findViewById(R.id.currentPos);
		mProgressBar = findViewById(R.id.progressbar1);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancels both the download and its notification when the service is bound, then
				// closes. Before binding, the button only closes the screen.
				if(binder!=null){
					binder.cancel();
					binder.cancelNotification();
				}
				NotificationUpdateActivity.this.finish();
			}
		});
		
	}

	/**
	 * 绑定服务是是否成功的标示
	 */
	private boolean isBinded;
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isDestroy){
			if(app.isDownload()){
				Intent intent = new Intent(this,DownloadService.class);
				// The service is started as well as bound, so it keeps running after this activity
				// unbinds, unless onDestroy stops it.
				startService(intent);
				bindService(intent, conn, Context.BIND_AUTO_CREATE);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(isDestroy){
			if(app.isDownload()){
				Intent intent1 = new Intent(this,DownloadService.class);
				startService(intent1);
				bindService(intent1, conn, Context.BIND_AUTO_CREATE);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isDestroy = false;
	}
	
	@Override
	protected void onDestroy() {
		 
		super.onDestroy();
		// Unbinds only if a connection was made, because unbindService on a connection that was
		// never bound throws.
		if(isBinded){
			unbindService(conn);
		}
		// The service is stopped only after a cancel. An unfinished download keeps running after
		// the screen closes.
		if(binder!=null&&binder.isCanceled()){
			Intent intent = new Intent(this,DownloadService.class);
			stopService(intent);
		}
	}
	
	private DownloadService.DownloadBinder binder;
	
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder)service;
			System.out.println("服务启动!!!");
			isBinded = true;
			// The callback is added before start, so the first progress value already reaches this
			// screen.
			binder.addCallback(callback);
			binder.start();
			
		}
	};			
	
	private ICallbackResult callback = new ICallbackResult() {
		
		@Override
		public void OnBackResult(Object o) {
			// "finish" closes the screen. Any other value must be an Integer percentage, such as
			// 42, which sets the bar to 42 and shows "当前进度 ： 42%".
			if("finish".equals(o)){
				NotificationUpdateActivity.this.finish();
				return;
			}
			int progress = (Integer)o;
			mProgressBar.setProgress(progress);
			// The percentage travels as the message's what field. The text view is then updated by
			// mHandler, which was created on the UI thread together with the activity.
			mHandler.sendEmptyMessage(progress);
		}
	};
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			tv_progress.setText("当前进度 ： "+msg.what+"%");
		};
		
	};
	
	/**
	 * The contract between DownloadService and this screen: OnBackResult receives either an
	 * Integer percentage or the string "finish".
	 */
	public interface ICallbackResult
	{
	    void OnBackResult(Object result);
	}
	
		
}
