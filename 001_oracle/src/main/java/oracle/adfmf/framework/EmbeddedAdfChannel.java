package oracle.adfmf.framework;

import com.oracle.vm.channel.VMChannel;

import oracle.adfmf.framework.message.ApplicationRequestHandler;
import oracle.adfmf.framework.message.SystemRequestHandler;

/**
 * The embedded side's AdfChannel: it runs over the embedded end of a channel, which the embedded
 * side opens itself, instead of fetching the native end from the channel manager.
 */
class EmbeddedAdfChannel extends AdfChannel {
    private VMChannel end;

    EmbeddedAdfChannel(String javaHome, int index, SystemRequestHandler sysHandler, ApplicationRequestHandler appHandler,
                       VMChannel end) {
        super(javaHome, index, sysHandler, appHandler);
        this.end = end;
        end.startListening(this);
    }

    @Override
    VMChannel getVMChannel() {
        return end;
    }
}
