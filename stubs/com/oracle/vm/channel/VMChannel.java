// Stand-in for the inter-VM transport: one end of an in-process channel pair.
package com.oracle.vm.channel;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Messages sent on one end are queued at the other end and handed, in order, to that end's
 * handler on that end's own delivery thread, never on the sender's thread. Messages that arrive
 * before a handler is set wait in the queue.
 */
public class VMChannel {
    public enum State { OPEN, CLOSED }

    private final int id;
    private final String side;
    private VMChannel peer;
    private VMMessageHandler handler;
    private final LinkedList<VMMessage> queue = new LinkedList<VMMessage>();
    private State state = State.OPEN;

    VMChannel(int id, String side) {
        this.id = id;
        this.side = side;
        Thread t = new Thread(new Runnable() {
            public void run() {
                deliverLoop();
            }
        }, "VMChannel-" + side + "-" + id);
        t.setDaemon(true);
        t.start();
    }

    static VMChannel[] createPair(int id) {
        VMChannel nativeEnd = new VMChannel(id, "native");
        VMChannel embeddedEnd = new VMChannel(id, "embedded");
        nativeEnd.peer = embeddedEnd;
        embeddedEnd.peer = nativeEnd;
        return new VMChannel[] { nativeEnd, embeddedEnd };
    }

    public int getID() {
        return id;
    }

    public synchronized State getState() {
        return state;
    }

    /** Sets or replaces the handler that receives this end's messages. */
    public synchronized void startListening(VMMessageHandler handler) {
        this.handler = handler;
        notifyAll();
    }

    /** Queues the message at the other end and returns at once; throws when either end is closed. */
    public void sendMessage(VMMessage msg) {
        if (getState() == State.CLOSED)
            throw new IllegalStateException("channel " + id + " is closed");
        peer.enqueue(msg);
    }

    private synchronized void enqueue(VMMessage msg) {
        if (state == State.CLOSED)
            throw new IllegalStateException("channel " + id + " is closed");
        queue.addLast(msg);
        notifyAll();
    }

    /** Takes no more messages; those already queued are still delivered. */
    synchronized void close() {
        state = State.CLOSED;
        notifyAll();
    }

    private void deliverLoop() {
        while (true) {
            VMMessage msg;
            VMMessageHandler h;
            synchronized (this) {
                while (state == State.OPEN && (queue.isEmpty() || handler == null)) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (queue.isEmpty() || handler == null)
                    return;
                msg = queue.removeFirst();
                h = handler;
            }
            try {
                h.handle(msg);
            } catch (Throwable t) {
                Logger.getLogger("com.oracle.vm.channel").log(Level.SEVERE, "handler failed on " + this, t);
            }
        }
    }

    @Override
    public String toString() {
        return "VMChannel[" + side + " id=" + id + ", " + getState() + "]";
    }
}
