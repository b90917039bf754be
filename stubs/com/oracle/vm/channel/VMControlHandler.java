// Stand-in for the inter-VM transport: told when the other VM opens or closes a data channel.
package com.oracle.vm.channel;

public interface VMControlHandler {
    void channelCreated(VMChannel channel);

    void channelDeleted(VMChannel channel);
}
