/*
 * Worker loop that takes the highest-priority task from the shared queue and runs it on this
 * thread, forever.
 */
package com.dalbefen.sce;

final class WorkerThread extends Thread {

    @Override
    public final void run() {
        while (true) {
            try {
                while (true) {
                    // take blocks while the queue is empty; an interrupt is printed, and the outer
                    // loop resumes taking tasks.
                    Task task = TaskExecutor.instance.queue.take();
                    task.runTask();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
