// Stand-in for the inter-VM transport's message implementation.
package com.oracle.vm.channel.impl;

import com.oracle.vm.channel.VMMessage;
import com.oracle.vm.channel.VMMessageBody;
import com.oracle.vm.channel.VMMessageHeader;

public class VMMessageImpl implements VMMessage, VMMessageHeader, VMMessageBody {
    private final int type;
    private final int priority;
    private final byte[] data;

    /** The third and fourth values are the host's routing fields; nothing in-process reads them. */
    public VMMessageImpl(int type, int priority, int target, int flags, byte[] data) {
        this.type = type;
        this.priority = priority;
        this.data = data;
    }

    public VMMessageHeader getHeader() {
        return this;
    }

    public VMMessageBody getBody() {
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "VMMessage[type=" + type + ", priority=" + priority + ", " + (data == null ? 0 : data.length) + " bytes]";
    }
}
