/*
 * Runs Executable tasks on a fixed pool of eight threads and keeps a list of named tasks so they
 * can be cancelled by name. execute drives each task through its hooks; executeCancelable
 * registers a named task before running it, and cancelTasks detaches listeners and prunes the
 * list.
 */
package com.sz.china.typhoon.utils.threadhelper;

import android.text.TextUtils;

import com.sz.china.typhoon.utils.MyUncaughtExceptionHandler;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecuteHelper {
    static ExecutorService services = Executors.newFixedThreadPool(8);
    private static List<Executable> cancelableTasks = new LinkedList<Executable>();

    public static  <T> void execute(final Executable<T> executable) {
        if (executable == null) return;
        services.execute(new Runnable() {
            @Override
            public void run() {
                // Installs the process-wide default uncaught-exception handler each time a task
                // starts on a pool thread.
                Thread.setDefaultUncaughtExceptionHandler(MyUncaughtExceptionHandler.getInstace());
                executable.onPreExecute();
                try {
                    T t = executable.execute();
                    if (t != null) {
                        executable.onSucceed(t);
                    } else {
                        // A null result counts as failure and is reported with an empty message; a
                        // thrown exception is reported as its toString.
                        executable.onError("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    executable.onError(e.toString());
                }
            }
        });
    }

    public static  <T> void executeCancelable(final Executable<T> executable) {
        if (executable != null) {
            if (!TextUtils.isEmpty(executable.getCallbackName())) {
                cancelableTasks.add(executable);
            }
        }
        execute(executable);
    }

    public static void cancelTasks(String name) {
        if (TextUtils.isEmpty(name)) return;
        if (cancelableTasks.size() > 0) {
            // Walks backwards so removing index i does not shift entries still to be visited;
            // finished tasks are pruned too, whatever their name.
            for (int i = cancelableTasks.size() - 1; i >= 0; i--) {
                Executable executable = cancelableTasks.get(i);
                if (executable.getCallbackName().equals(name) || executable.isFinished()) {
                    executable.cancel();
                    cancelableTasks.remove(i);
                }
            }
        }
    }
}
