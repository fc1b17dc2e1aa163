/*
 * Task at priority 1 that drops one reference on the shared engine; it is taken from the queue
 * after any queued init and scan tasks.
 */
package com.dalbefen.sce;

public final class ReleaseTask extends Task {

    public ReleaseTask(Callback listener) {
        super(1, listener);
    }

    @Override
    public final boolean prepare() {
        return true;
    }

    @Override
    public final Object execute() {
        if (TaskExecutor.engine != null)
            TaskExecutor.engine.release();
        // The value is constant, and the NoopCallback that receives it ignores it.
        return true;
    }
}
