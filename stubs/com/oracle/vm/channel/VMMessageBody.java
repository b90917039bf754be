// Stand-in for the inter-VM transport's message body.
package com.oracle.vm.channel;

public interface VMMessageBody {
    byte[] getData();
}
