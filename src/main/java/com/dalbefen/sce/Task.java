/*
 * Base for work queued on TaskExecutor: runTask calls prepare, then execute, then hands the result
 * to the Callback. compareTo sets the order in the priority queue.
 */
package com.dalbefen.sce;

public abstract class Task implements Comparable {

    /**
     * Sequential id from a static counter that starts at 10000; it breaks ties between equal
     * priorities.
     */
    private int id = idCounter++;
    private int priority;
    protected Callback listener;

    private static int idCounter = 10000;

    public Task(int priority, Callback listener) {
        this.priority = priority;
        this.listener = listener;
    }

    public abstract boolean prepare();

    public abstract Object execute();

    public final void runTask() {
        // prepare's return value is ignored, so execute always runs.
        prepare();
        Object result = execute();
        if (listener != null) {
            listener.onResult(result);
        }
    }

    // Higher priority first; equal priority in order of creation.
    @Override
    public int compareTo(Object another) {
        Task task = (Task) another;
        if (this.priority == task.priority) {
            if (this.id > task.id)
                return 1;
            return this.id < task.id ? -1 : 0;
        }

        // Example: priority 3 against 2 returns -1, so an InitTask is taken before a ScanItemTask.
        return this.priority > task.priority ? -1 : 1;
    }
}
