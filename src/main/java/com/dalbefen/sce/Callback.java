/*
 * Receives the value a task's execute step returned, passed by Task.runTask.
 */
package com.dalbefen.sce;

public interface Callback {

    void onResult(Object result);
}
