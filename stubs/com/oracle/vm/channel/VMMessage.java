// Stand-in for the inter-VM transport's message: a header and a body of bytes.
package com.oracle.vm.channel;

public interface VMMessage {
    VMMessageHeader getHeader();

    VMMessageBody getBody();
}
