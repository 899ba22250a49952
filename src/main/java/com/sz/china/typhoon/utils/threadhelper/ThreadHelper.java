/*
 * Runs Executable2 tasks on its own pool of eight threads and reports to a NotifyListener,
 * choosing where callbacks run. For a null listener or a UINotifyListener, the worker posts pre,
 * progress and result messages to a main-looper Handler; any other listener is called directly on
 * the worker thread. Both paths treat an Exception, thrown or returned by execute, as the error
 * result, and call onPostExecute after onSucceed or onError.
 */
package com.sz.china.typhoon.utils.threadhelper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Android线程调用管理类
 */
public class ThreadHelper {
    private static final int MSG_PRE_EXECUTE = 1;
    private static final int MSG_POST_EXECUTE = 2;
    private static final int MSG_UPDATE_PROGRESS = 3;

    static ExecutorService services = Executors.newFixedThreadPool(8);

    /**
     * Carries the listener and payload through Message.obj; data is the progress Integer for
     * progress messages and the result or exception for post messages.
     */
    private static class CallbackHolder {
        public NotifyListener listener;
        public Object data;
    }

    /**
     * Shared by every task; because messages from one worker are handled in send order, pre
     * arrives before any progress and the result arrives last.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CallbackHolder holder = (CallbackHolder) msg.obj;
            NotifyListener listener = holder.listener;
            switch (msg.what) {
                case MSG_PRE_EXECUTE:
                    if (listener != null) {
                        listener.onPreExecute();
                    }
                    break;
                case MSG_POST_EXECUTE:
                    if (listener != null) {
                        // Any Exception payload goes to onError; any other payload, null included,
                        // goes to onSucceed.
                        if (holder.data != null && holder.data instanceof Exception) {
                            listener.onError(holder.data);
                        } else {
                            listener.onSucceed(holder.data);
                        }
                        listener.onPostExecute();
                    }
                    break;
                case MSG_UPDATE_PROGRESS:
                    if (listener != null) {
                        listener.onProgress((Integer) holder.data);
                    }
                default:
                    break;
            }
        }
    };

    /**
     * 根据监听器类型选择回调线程，无监听器或UINotifyListener时回调在主线程
     *
     * @param executable 执行的任务
     * @param listener   回调接口
     */
    public static void executeWithCallback(Executable2 executable, NotifyListener listener) {
        if (executable == null) return;
        if (listener == null) {
            // A null listener still takes the UI path; its messages are posted with a null
            // listener and the handler skips them.
            executeWithCallbackUI(executable, listener);
        } else if (listener instanceof UINotifyListener) {
            executeWithCallbackUI(executable, listener);
        } else {
            executeWithCallbackInThread(executable, listener);
        }
    }

    /**
     * 回调在副线程
     */
    private static void executeWithCallbackInThread(final Executable2 execuable, final NotifyListener listener) {
        services.execute(new Runnable() {
            @Override
            public void run() {
                // The progress listener is set inside the pool thread, so progress reported by
                // execute calls listener.onProgress on that same worker thread.
                execuable.setOnProgressChangedListener(new Executable2.ProgressChangedListener() {
                    @Override
                    public void onProgressChanged(int percent) {
                        if (listener != null) {
                            listener.onProgress(percent);
                        }
                    }
                });
                Object result = null;
                if (listener != null) {
                    listener.onPreExecute();
                }
                try {
                    result = execuable.execute();
                } catch (Exception e) {
                    result = e;
                    e.printStackTrace();
                }
                if (listener != null) {
                    // A returned Exception is treated as an error just like a thrown one, so a
                    // task cannot succeed with an Exception as its value.
                    if (result != null && result instanceof Exception) {
                        listener.onError(result);
                    } else {
                        listener.onSucceed(result);
                    }
                    listener.onPostExecute();
                }
            }
        });
    }

    /**
     * 回调在UI线程
     */
    private static void executeWithCallbackUI(final Executable2 executable, final NotifyListener listener) {
        services.execute(new Runnable() {
            @Override
            public void run() {
                CallbackHolder preCH = new CallbackHolder();
                preCH.listener = listener;
                Message msg = new Message();
                msg.obj = preCH;
                msg.what = MSG_PRE_EXECUTE;
                handler.sendMessage(msg);
                CallbackHolder postCH = new CallbackHolder();
                postCH.listener = listener;
                // The post message is built before execute runs, but its what is set afterwards;
                // it is sent only after execute returns or throws, so it follows the pre message.
                Message msg2 = new Message();
                msg2.obj = postCH;
                try {
                    // Each progress report posts its own message; unlike Executable's handler
                    // nothing coalesces them here, so every value reaches onProgress.
                    executable.setOnProgressChangedListener(new Executable2.ProgressChangedListener() {
                        @Override
                        public void onProgressChanged(int progeress) {
                            CallbackHolder msg3CH = new CallbackHolder();
                            msg3CH.listener = listener;
                            msg3CH.data = progeress;
                            Message msg3 = new Message();
                            msg3.what = MSG_UPDATE_PROGRESS;
                            msg3.obj = msg3CH;
                            handler.sendMessage(msg3);
                        }
                    });
                    postCH.data = executable.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception from setting the progress listener or from execute lands here
                    // and is delivered as the error result.
                    postCH.data = e;
                }
                msg2.what = MSG_POST_EXECUTE;
                handler.sendMessage(msg2);
            }
        });
    }
}
