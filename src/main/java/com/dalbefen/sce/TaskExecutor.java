/*
 * Process-wide task queue. The first getInstance call stores the application context, gets the
 * engine singleton and starts ScanPrefs.getScanMode() worker threads, which all take from one
 * priority queue. submit only enqueues, and Task.compareTo decides the order.
 */
package com.dalbefen.sce;

import android.content.Context;

import com.dalbefen.security.model.ScanPrefs;

import java.util.concurrent.PriorityBlockingQueue;

public class TaskExecutor {

    protected static Context context;
    static TaskExecutor instance;
    /**
     * Engine that every task class reaches through this static field.
     */
    static SceEngine engine;

    PriorityBlockingQueue<Task> queue = new PriorityBlockingQueue<Task>();

    private TaskExecutor(Context appContext) {
        context = appContext.getApplicationContext();
        engine = SceEngine.getInstance(context);
    }

    public static TaskExecutor getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor(context);
                    // Workers start only on first creation; a scan mode of 0 or less starts none,
                    // and then queued tasks never run.
                    for (int i = 0; i < ScanPrefs.getScanMode(); ++i) {
                        new WorkerThread().start();
                    }
                }
            }
        }

        return instance;
    }

    public final void submit(Task task) {
        queue.add(task);
    }
}
