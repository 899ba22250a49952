/*
 * Base class for a background task whose lifecycle is reported to a TNotifyListener. A runner
 * calls onPreExecute, then execute, then onSucceed or onError. Each hook either calls the listener
 * directly on the current thread or, when the listener asks for the UI, posts a message to a
 * shared main-looper Handler that replays the callback there. cancel detaches the listener, and
 * isFinished records that a terminal hook has run.
 */
package com.sz.china.typhoon.utils.threadhelper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class Executable<T> {
	private static final int MSG_PRE = 1;
	private static final int MSG_PROGRESS = 2;
	private static final int MSG_SUCCESS = 3;
	private static final int MSG_ERROR = 4;
    /**
     * Key used by ThreadExecuteHelper to track and cancel tasks; with an empty name the task is
     * never tracked.
     */
    private String callbackName = "";
    private boolean isFinished = false;
    public Executable(TNotifyListener<T> listener) {
        this.tListener = listener;
    }
    
    public Executable(String name, TNotifyListener<T> listener) {
        this.callbackName  = name;
        this.tListener = listener;
    }

    private TNotifyListener<T> tListener;

    /**
     * Pairs a listener with its payload in Message.obj, so a message keeps the listener it was
     * sent for even if cancel later clears the field.
     */
    private static class CallbackHolder {
        public TNotifyListener listener;
        public Object data;

        public CallbackHolder(TNotifyListener listener, Object data) {
            this.listener = listener;
            this.data = data;
        }

    }

    /**
     * Static, so every Executable shares one queue; messages are handled in send order, which
     * keeps pre before progress before success or error.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CallbackHolder holder = (CallbackHolder) msg.obj;
            TNotifyListener listener = holder.listener;
            if (listener == null) return;
            switch (msg.what) {
                case MSG_PRE:
                    listener.onPreExecute();
                    break;
                case MSG_PROGRESS:
                    // Drops every other queued progress message on this shared handler, from any
                    // task, so a burst of updates collapses into the one being handled.
                    removeMessages(MSG_PROGRESS);
                    listener.onProgress((Integer) holder.data);
                    break;
                case MSG_SUCCESS:
                    listener.onSucceed(holder.data);
                    listener.onPostExecute();
                    break;
                case MSG_ERROR:
                    if (holder.data != null) {
                        // Concatenation turns the payload into a String; a null payload is passed
                        // as null rather than the text "null".
                        listener.onError("" + holder.data);
                    } else {
                        listener.onError(null);
                    }
                    listener.onPostExecute();
                    break;
            }
        }
    };

    public void setThreadListener(TNotifyListener<T> listener) {
        tListener = listener;
    }

    public TNotifyListener<T> getThreadListener() {
        return tListener;
    }

    /**
     * 具体任务内容
     */
    public abstract T execute() throws Exception;

    public String getCallbackName() {
        return callbackName;
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    protected void onPreExecute() {
        if (tListener != null) {
            if (tListener.isRunInUI()) {
                Message msg = new Message();
                msg.what = MSG_PRE;
                msg.obj = new CallbackHolder(tListener, null);
                handler.sendMessage(msg);
            } else {
                tListener.onPreExecute();
            }
        }
    }

    protected void updateProgress(int progress) {
        if (tListener != null) {
            if (tListener.isRunInUI()) {
                Message msg = new Message();
                msg.what = MSG_PROGRESS;
                msg.obj = new CallbackHolder(tListener, progress);
                handler.sendMessage(msg);
            } else {
                tListener.onProgress(progress);
            }
        }
    }

    protected void onSucceed(T t) {
        if (tListener != null) {
            if (tListener.isRunInUI()) {
                Message msg = new Message();
                msg.what = MSG_SUCCESS;
                msg.obj = new CallbackHolder(tListener, t);
                handler.sendMessage(msg);
            } else {
                tListener.onSucceed(t);
                tListener.onPostExecute();
            }
        }
        // Set even when no listener is attached, and before a UI-posted callback has actually run.
        isFinished = true;
    }

    protected void onError(String e) {
        if (tListener != null) {
            if (tListener.isRunInUI()) {
                Message msg = new Message();
                msg.what = MSG_ERROR;
                msg.obj = new CallbackHolder(tListener, e);
                handler.sendMessage(msg);
            } else {
                tListener.onError(e);
                tListener.onPostExecute();
            }
        }
        isFinished = true;
    }

    /**
     * Only detaches the listener; execute keeps running, and messages already queued still reach
     * the old listener through their holder.
     */
    public void cancel() {
        tListener = null;
    }

    public boolean isFinished() {
        return isFinished;
    }
}
