// Stand-in for the inter-VM transport: the registry of in-process channel pairs of one VM.
package com.oracle.vm.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Channel 0 is the control channel. The native side calls init() and getChannel(id); the
 * embedded side opens channels with openChannel(id), and the native control handler hears of
 * each data channel (also of those opened before init()).
 */
public class VMChannelManager {
    private final String javaHome;
    private final Map<Integer, VMChannel[]> pairs = new TreeMap<Integer, VMChannel[]>();
    private VMControlHandler control;

    VMChannelManager(String javaHome) {
        this.javaHome = javaHome;
    }

    private synchronized VMChannel[] pair(int id) {
        VMChannel[] p = pairs.get(id);
        if (p == null) {
            p = VMChannel.createPair(id);
            pairs.put(id, p);
        }
        return p;
    }

    /** Native side: returns the native end of the control channel. */
    public VMChannel init(VMControlHandler controlHandler, VMMessageHandler messageHandler) {
        VMChannel c0 = pair(0)[0];
        c0.startListening(messageHandler);
        List<VMChannel> opened = new ArrayList<VMChannel>();
        synchronized (this) {
            control = controlHandler;
            for (Map.Entry<Integer, VMChannel[]> e : pairs.entrySet())
                if (e.getKey() != 0)
                    opened.add(e.getValue()[0]);
        }
        for (VMChannel ch : opened)
            controlHandler.channelCreated(ch);
        return c0;
    }

    /** Native side: the native end of a channel the embedded side opened, or null. */
    public synchronized VMChannel getChannel(int id) {
        VMChannel[] p = pairs.get(id);
        return p == null ? null : p[0];
    }

    /** Embedded side: opens (or returns) the embedded end of a channel. */
    public VMChannel openChannel(int id) {
        VMControlHandler h;
        VMChannel[] p;
        synchronized (this) {
            boolean isNew = !pairs.containsKey(id);
            p = pair(id);
            h = isNew && id != 0 ? control : null;
        }
        if (h != null)
            h.channelCreated(p[0]);
        return p[1];
    }

    /** Closes both ends of a channel. */
    private void closeChannel(int id) {
        VMChannel[] p;
        VMControlHandler h;
        synchronized (this) {
            p = pairs.remove(id);
            h = control;
        }
        if (p != null) {
            p[0].close();
            p[1].close();
            if (h != null && id != 0)
                h.channelDeleted(p[0]);
        }
    }

    /** Closes every channel. */
    public void shutdown() {
        List<Integer> ids;
        synchronized (this) {
            ids = new ArrayList<Integer>(pairs.keySet());
        }
        for (Integer id : ids)
            closeChannel(id);
    }

    @Override
    public String toString() {
        return "VMChannelManager[" + javaHome + "]";
    }
}
