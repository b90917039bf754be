// Stand-in for the inter-VM transport's message header.
package com.oracle.vm.channel;

public interface VMMessageHeader {
    int getPriority();
}
