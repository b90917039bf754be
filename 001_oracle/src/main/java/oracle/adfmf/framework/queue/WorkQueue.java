package oracle.adfmf.framework.queue;

import java.util.Vector;

public class WorkQueue {
    private Vector queue = new Vector();
    protected String name;

    public WorkQueue(String name) {
        this.name = name;
    }

    public synchronized void enqueue(Task task) {
        queue.add(task);
    }

    /**
     * Removes the earliest enqueued task (first in, first out), and returns null when the
     * queue is empty.
     */
    public synchronized Task dequeue() {
        return queue.size() > 0 ? (Task) queue.remove(0) : null;
    }

    public synchronized void clear() {
        queue.clear();
    }

    public synchronized int size() {
        return queue.size();
    }
}
