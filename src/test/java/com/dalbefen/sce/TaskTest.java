/*
 * Checks the order in which a PriorityBlockingQueue releases Task objects: higher priority first,
 * and equal priorities in creation order rather than insertion order.
 */
package com.dalbefen.sce;

import static org.junit.Assert.assertSame;

import com.dalbefen.test.AppTest;

import org.junit.Test;

import java.util.concurrent.PriorityBlockingQueue;

public class TaskTest extends AppTest {

    /**
     * An anonymous Task with a trivial prepare and execute and a null second argument; only the
     * priority affects ordering.
     */
    private static Task task(int priority) {
        return new Task(priority, null) {
            public boolean prepare() {
                return true;
            }

            public Object execute() {
                return null;
            }
        };
    }

    @Test
    public void higherPriorityRunsFirstThenCreationOrder() {
        Task low1 = task(1);
        Task high1 = task(5);
        Task low2 = task(1);
        Task high2 = task(5);
        PriorityBlockingQueue<Task> queue = new PriorityBlockingQueue<Task>();
        // The insertion order differs from the creation order, so the asserts fail if the queue
        // order followed insertion.
        queue.add(low2);
        queue.add(high2);
        queue.add(low1);
        queue.add(high1);
        // high1 comes out before high2 even though high2 was added first.
        assertSame(high1, queue.poll());
        assertSame(high2, queue.poll());
        assertSame(low1, queue.poll());
        assertSame(low2, queue.poll());
    }
}
