/*
 * Queued task at priority 3 that takes one reference on the shared engine and reports whether the
 * engine is usable.
 */
package com.dalbefen.sce;

public final class InitTask extends Task {

    public InitTask(Callback listener) {
        super(3, listener);
    }

    @Override
    public final boolean prepare() {
        return true;
    }

    @Override
    public final Object execute() {
        Integer rc;
            if (TaskExecutor.engine == null) {
                // Result 1 means there is no engine or the native init failed, and 0 means ready;
                // ResultCallback casts this Integer.
                rc = 1;
            } else {
                TaskExecutor.engine.acquire();
                 rc = TaskExecutor.engine.initFailed ? 1 : 0;
            }
        return rc;
    }
}
