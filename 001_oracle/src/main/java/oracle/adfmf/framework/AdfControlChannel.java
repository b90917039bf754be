/*
 * Opens the control channel through the channel manager's init call instead of getChannel, then
 * starts listening on it with this object as the inherited message handler. The constructor
 * retries and throws IllegalStateException when no channel results, so a finished instance holds a
 * non-null channel. channelCreated and channelDeleted are the control call-backs: a created
 * channel's id is registered with the FeatureContextManager, and the enabled flag follows the two
 * call-backs.
 */
package oracle.adfmf.framework;

import com.oracle.vm.channel.VMChannel;
import com.oracle.vm.channel.VMChannelManager;
import com.oracle.vm.channel.VMChannelManagerFactory;
import com.oracle.vm.channel.VMControlHandler;

import java.util.logging.Level;

import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/**
 * The Control channel sends and receives control messages between the Controller and Model to regulate ADFmf run time services.
 */
public class AdfControlChannel extends AdfChannel implements VMControlHandler {
    /**
     * Separate from the private constant in AdfChannel. The do-while test attempt++ < 3 passes for
     * attempt 0, 1 and 2, so the body runs up to four times.
     */
    protected static final int MAX_RETRIES = 3;

    private boolean _enabled = false;
    private FeatureContextManager _fcm;

    AdfControlChannel(String javaHome, int index, FeatureContextManager fcm, FeatureContext fc) {
        // The FeatureContextManager and FeatureContext act as the system and application request
        // handlers. With a non-zero index the base constructor has already tried getChannel up to
        // five times, and the loop below replaces that channel either way.
        super(javaHome, index, fcm, fc);
        int attempt = 0;

        do {
            try {
                if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
                    Trace.log(Utility.FrameworkLogger, Level.FINEST, AdfControlChannel.class, "AdfControlChannel",
                              "AdfControlChannel.init .... starting ... {0} CH= {1}",
                              new Object[] { new Integer(attempt), new Integer(index) });
                // try to create  a new connection
                VMChannelManager cm = VMChannelManagerFactory.getChannelManager(javaHome);
                if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
                    Trace.log(Utility.FrameworkLogger, Level.FINEST, AdfControlChannel.class, "AdfControlChannel",
                              "AdfControlChannel.init .... starting ... cm= {0} CH= {1}", new Object[] { cm.toString(), new Integer(index) });

                // kept for the channelCreated call-back
                this._fcm = fcm;
                // this is passed for both arguments, since it is both a VMMessageHandler by
                // inheritance and a VMControlHandler. The result, even null, replaces the current
                // reference.
                setVMChannel(cm.init(this, this));
                // For index 0 this returns the reference just set; for other indexes a null here
                // makes the base getVMChannel retry getChannel itself.
                if (getVMChannel() != null) { // assume if the connection is returned it is ready to use.
                    if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
                        Trace.log(Utility.FrameworkLogger, Level.FINEST, AdfControlChannel.class, "AdfControlChannel",
                                  "Attempting to start listening on channel CH= {0}", new Object[] { new Integer(index) });

                    getVMChannel().startListening(this);
                    if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
                        Trace.log(Utility.FrameworkLogger, Level.FINEST, AdfControlChannel.class, "AdfControlChannel",
                                  "Return from start Listening on channel CH= {0}", new Object[] { new Integer(index) });
                } else {
                    if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
                        Trace.log(Utility.FrameworkLogger, Level.FINEST, AdfControlChannel.class, "AdfControlChannel", "Waiting 250ms before retry. CH=" +
                                  index);
                    // An interrupt during this wait is caught below and counts as a failed
                    // attempt.
                    Thread.sleep(250); // wait before retrying to avoid racing
                }
            } catch (Exception t) {
                // We had a problem trying to create or start ..
                if (Utility.FrameworkLogger.isLoggable(Level.WARNING))
                    Trace.logWarning(Utility.FrameworkLogger, AdfControlChannel.class, "constructor", "oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40011",
                                     new Object[] { new Integer(index), new Integer(attempt), t });
                // Drops a channel whose startListening failed, so the loop condition sees null and
                // retries.
                setVMChannel(null);
            }
        } while ((attempt++ < MAX_RETRIES) && (getVMChannel() == null));
        // The constructor fails instead of leaving an object without a control channel.
        if (getVMChannel() == null) {
            if (Utility.FrameworkLogger.isLoggable(Level.SEVERE))
                Trace.logSevere(Utility.FrameworkLogger, AdfControlChannel.class, "constructor", "oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-10049",
                                new Object[] { new Integer(index) });
            throw new IllegalStateException("unable to establish a control channel");
        }
        if (Utility.FrameworkLogger.isLoggable(Level.INFO))
            Trace.logInfo(Utility.FrameworkLogger, AdfControlChannel.class, "constructor", "oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40010",
                          new Object[] { new Integer(index) });

    }

    /**
     * Call-back from Delegate when our channel has been created and is on-line
     * @param channel
     */
    @Override
    public void channelCreated(VMChannel channel) {
        if (Utility.FrameworkLogger.isLoggable(Level.FINE))
            Trace.log(Utility.FrameworkLogger, Level.FINE, AdfControlChannel.class, "channelCreated",
                      "Created channel              " + channel.getID() + "  STATE = " + channel.getState().toString());

        // Uses the _fcm set in the constructor, and registers the id of the channel just created.
        this._fcm.registerFeatureContext(channel.getID());
        this._enabled = true;

    }

    /**
     * Call-back from Delegate when channel has been removed from communications.
     * @param channel
     */
    @Override
    public void channelDeleted(VMChannel channel) {
        // Only the flag changes; nothing here touches the channel reference or the registration
        // made in channelCreated.
        this._enabled = false;
    }
}
