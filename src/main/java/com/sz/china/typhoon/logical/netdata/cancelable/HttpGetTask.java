/*
 * Fetches a URL with a plain GET on a pool thread and returns the body as one string, or null.
 * cancelTask is called from another thread through the manager; it sets stopFlag and closes the
 * stream and connection, which ends the read loop early.
 */
package com.sz.china.typhoon.logical.netdata.cancelable;

import com.sz.china.typhoon.logical.interfaces.CancelableResultListener;
import com.sz.china.typhoon.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以get方式从网络获取内容 
 * 
 *
 */
public class HttpGetTask extends CancelableTask<String> {

	private InputStream urlStream = null;
	private HttpURLConnection conn = null;
	private boolean stopFlag = false;
	private String requestUrl;
	
	public HttpGetTask(String requestUrl, CancelableResultListener<String> resultListener) {
		super(resultListener);
		this.requestUrl = requestUrl;
	}

	@Override
	public void cancelTask() {
		stopFlag = true;
		releaseResources();
		LogUtil.e(getClass(), "cancelTask  " + requestUrl);
	}

	/**
	 * Closes the stream when one was opened, and disconnects whatever the response was.
	 */
	private void releaseResources(){
		if(urlStream != null){
			try {
				urlStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(conn != null){
			conn.disconnect();
		}
	}
	
	@Override
	public String getResult() {
		StringBuilder strBuilder = null;
		LogUtil.d(getClass(), "HttpGetTask  requestUrl = " + requestUrl);
		try {
			//创建http连接
			URL url = new URL(requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setRequestMethod("GET");
			// A connection attempt gives up after 8 seconds and each read after 10; a timeout
			// lands in the catch and yields null.
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(10000);

			// Any status other than 200 skips the read and returns null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				strBuilder = new StringBuilder();
				urlStream = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(urlStream));
				String line;
				// readLine drops line terminators, so a body with a line a and a line b comes back
				// as ab.
				while((line = br.readLine()) != null){
					// A cancel seen between lines discards everything read so far.
					if(stopFlag){
						strBuilder = null;
						break;
					}
					strBuilder.append(line);
				}
				br.close();
				//断开http连接,释放资源
				conn.disconnect();
				if(strBuilder != null){
					return strBuilder.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			releaseResources();
		}
		
		return null;
	}
	
}
