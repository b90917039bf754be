// Stand-in for the inter-VM transport: receives the messages of one channel end.
package com.oracle.vm.channel;

public interface VMMessageHandler {
    void handle(VMMessage msg);
}
