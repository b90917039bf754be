/*
 * Pools char buffers for reuse: take polls a shared queue or allocates a new 4096-char array, and
 * recycle offers a buffer back. The queue is held only through a weak reference, so the garbage
 * collector may drop it with every pooled buffer, and getQueue then builds a fresh one.
 */
package org.glassfish.json;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.glassfish.json.api.BufferPool;

class BufferPoolImpl implements BufferPool {
    private volatile WeakReference<ConcurrentLinkedQueue<char[]>> queue;

    @Override
    public final char[] take() {
        char[] c = getQueue().poll();
        return c != null ? c : new char[4096];
    }

    private ConcurrentLinkedQueue<char[]> getQueue() {
        do {
            // The volatile field is read once into a local, so the null check and get act on the
            // same reference.
            final WeakReference<ConcurrentLinkedQueue<char[]>> r = queue;
            if (r != null) {
                final ConcurrentLinkedQueue<char[]> q = r.get();
                if (q != null) {
                    return q;
                }
            }

            // Reached when no queue exists yet or the old one was collected; the new queue is
            // returned directly, so the loop never repeats.
            final ConcurrentLinkedQueue<char[]> newQueue =
                    new ConcurrentLinkedQueue<char[]>();
            queue = new WeakReference<ConcurrentLinkedQueue<char[]>>(newQueue);

            return newQueue;
        } while (true);
    }

    @Override
    public final void recycle(char[] buffer) {
        getQueue().offer(buffer);
    }
}
