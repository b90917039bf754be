/*
 * Carries framework messages in both directions over one numbered VM channel and matches outgoing
 * requests to the responses that come back later. Inbound bytes reach handle, where they are
 * decoded as UTF-8 and parsed. Requests go to the system or application handler, and any response
 * that becomes ready is sent back. Responses are matched by correlation id against the _processing
 * table, which the request-sending send filled by reference id; threads waiting on the request
 * object are woken, or the handler's process is called. getVMChannel opens the underlying channel
 * lazily, clearVMChannel drops it after any send failure so the next send reopens it, and channel
 * 0 is never opened here and must be installed with setVMChannel.
 */
package oracle.adfmf.framework;

import com.oracle.vm.channel.VMChannel;
import com.oracle.vm.channel.VMChannelManager;
import com.oracle.vm.channel.VMChannelManagerFactory;
import com.oracle.vm.channel.VMMessage;
import com.oracle.vm.channel.VMMessageHandler;
import com.oracle.vm.channel.impl.VMMessageImpl;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.logging.Level;

import oracle.adfmf.framework.contract.adf.AdfMessageHandlerFactory;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.exception.InvalidResponseSentException;
import oracle.adfmf.framework.exception.UnhandledAdfMessageException;
import oracle.adfmf.framework.message.ApplicationRequestHandler;
import oracle.adfmf.framework.message.SystemRequestHandler;
import oracle.adfmf.framework.message.adf.AdfApplicationRequest;
import oracle.adfmf.framework.message.adf.AdfMessage;
import oracle.adfmf.framework.message.adf.AdfRequest;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.framework.message.adf.AdfResponseHandler;
import oracle.adfmf.framework.message.adf.AdfSystemRequest;
import oracle.adfmf.performance.Monitor;
import oracle.adfmf.performance.MonitorFactory;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/**
 * AdfChannel represents a "virtual" two-way channel for Java MF
 * Messages between clients and the server.
 *
 */
public class AdfChannel implements VMMessageHandler {
    /**
     * Caps getVMChannel at five attempts per call; it is private, so the constant of the same name
     * in AdfControlChannel is a separate value.
     */
    private static final int MAX_RETRIES = 5;        // used by getVMChannel()

    /**
     * Both constants go into every VMMessageImpl built by createNewVMMessage, so requests and
     * responses alike leave with these values.
     */
    private static final int NORMAL_MSG_PRIORITY = 2; // priority of outgoing messages
    private static final int NORMAL_MSG_TYPE = 0;     // default type of VMMessages

    /**
     * Zero marks the channel that getVMChannel never opens itself; any other value is passed to
     * the channel manager's getChannel.
     */
    private int _id = 0;                             // the id of the channel
    /**
     * Either handler may be null; handle then answers requests of that kind with an error response
     * instead of dispatching them.
     */
    private ApplicationRequestHandler _appHandler = null;
    private SystemRequestHandler _sysHandler = null;

    private VMChannel _channel = null;

    /**
     * Maps each outgoing request's reference id to its PendingRequest. send adds entries and
     * handle removes them, possibly on different threads, which Hashtable's synchronized methods
     * allow. A second request with the same reference id replaces the first entry.
     */
    private Hashtable<Integer /* refId */, PendingRequest> _processing = null; // list of pending requests

    /**
     * Read only by toString, where it tells apart instances that share an id.
     */
    private long _created = System.currentTimeMillis(); // creation time

    private String _javaHome;

    /**
     * _javaHome, the table and both handlers are set before getVMChannel runs, because it needs
     * _javaHome and, once it starts listening with this object, handle may run and use them. For
     * id 0 the channel is still null when the constructor ends.
     */
    AdfChannel(String javaHome, int index, SystemRequestHandler sysHandler, ApplicationRequestHandler appHandler) {
        _javaHome = javaHome;
        this._id = index;

        this._processing = new Hashtable();
        this._appHandler = appHandler;
        this._sysHandler = sysHandler;
        this._channel = getVMChannel();

        if (Utility.FrameworkLogger.isLoggable(Level.FINER))
            Trace.log(Utility.FrameworkLogger, Level.FINER, AdfChannel.class, "AdfChannel", "AdfChannel[{0}] initialization is now done -- {1}",
                      new Object[] { new Integer(index), this._channel });
    }

    /**
     Implement the VMMessage message handler (called by the VM Channel implementation)
     */
    @Override
    public void handle(VMMessage msg) {
        try {
            AdfResponse response = null;
            Monitor m = null;

            // If decoding or parsing throws AdfException, the outer catch only logs it and no
            // reply is sent; other runtime exceptions propagate to the code that called handle.
            AdfMessage adfMessage = AdfMessageHandlerFactory.getAdfMessage(new String(msg.getBody().getData(), "UTF8"));

            // Requests and responses take separate branches; a message that is neither is ignored.
            if (adfMessage.isRequestMessage()) {
                // begin KPI tracking (Request In)
                if (Utility.PerformanceMonitorCaptured.isLoggable(Level.FINER)) {
                    m = MonitorFactory.getInstance().getMonitor("Request in", Level.FINER, "request.in");
                    m.start();
                }
                // Traffic log
                if (Utility.TrafficLogger.isLoggable(Level.FINEST)) {
                    Trace.log(Utility.TrafficLogger, Level.FINEST, AdfChannel.class, "inbound ", "TrafficLog:E:req  " + this.toString() + " " +
                              adfMessage.toString());
                }
                // The inner try turns every failure into an error response marked ready, and that
                // includes the thrown UnhandledAdfMessageException, which one catch or the other
                // takes whatever its type, so the finally block always has a reply to send.
                try {
                    try {
                        // A message flagged as a system request goes only to _sysHandler and any
                        // other only to _appHandler, so a null handler rejects its kind even when
                        // the other handler exists. A flag that disagrees with the message's class
                        // makes the cast fail, and the second catch turns that into an error
                        // response as well.
                        if (adfMessage.isSystemRequest() && _sysHandler != null) {
                            response = _sysHandler.handle((AdfSystemRequest)adfMessage);
                        } else {
                            if (!adfMessage.isSystemRequest() && _appHandler != null) {
                                response = _appHandler.handle((AdfApplicationRequest)adfMessage);
                            } else {
                                throw new UnhandledAdfMessageException(adfMessage.getHeader().getReferenceId(), adfMessage.getHeader().getType());
                            }
                        }
                    } catch (AdfException adfe) {
                        response = AdfMessageHandlerFactory.getErrorResponse((AdfRequest)adfMessage, adfe);
                        response.setResponseReady(true);
                    } catch (Exception e) {
                        AdfException adfe = new AdfException(e);
                        response = AdfMessageHandlerFactory.getErrorResponse((AdfRequest)adfMessage, adfe);
                        response.setResponseReady(true);
                    }
                } finally {
                    // A handler may return null or a response that is not yet ready; nothing is
                    // sent here in that case, and the reply must go out later through send. The
                    // priority of the incoming message is passed along.
                    if (response != null && response.isResponseReady()) {
                        if (Utility.FrameworkLogger.isLoggable(Level.FINER))
                            Trace.log(Utility.FrameworkLogger, Level.FINER, AdfChannel.class, "handle", "AdfChannel response = {0}",
                                      new Object[] { response.toString() });
                        // send catches its own transport failures, and the ready check above keeps
                        // it from throwing InvalidResponseSentException, so the monitor
                        // observation below still runs.
                        send(msg.getHeader().getPriority(), response);
                    }
                    if (m != null)
                        m.addObservation(); // end KPI tracking (Request In)
                }
            } else {
                if (adfMessage.isResponseMessage()) {
                    // Traffic log
                    if (Utility.TrafficLogger.isLoggable(Level.FINEST)) {
                        Trace.log(Utility.TrafficLogger, Level.FINEST, AdfChannel.class, "inbound ", "TrafficLog:E:resp " + this.toString() + " " +
                                  adfMessage.toString());
                    }
                    // A response's correlation id is the reference id under which send stored the
                    // request, so it is the key into _processing.
                    Integer requestId = new Integer(adfMessage.getHeader().getCorrelationId());

                    // Removing rather than reading completes each pending request once; a second
                    // response with the same id finds nothing and takes the unsolicited branch.
                    PendingRequest pr = this._processing.remove(requestId);
                    if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
                        Trace.log(Utility.FrameworkLogger, Level.FINEST, AdfChannel.class, "handle",
                                  "Channel " + _id + ": Pending requests hash size: " + this._processing.size());
                    if (pr != null) {
                        // the pending request has been returned

                        AdfResponseHandler handler = pr.getHandler();
                        AdfRequest request =  pr.getRequest();
                        assert request != null : "request cannot be null";

                        // notifyAll needs the request's monitor, and setResponse is done under the
                        // same lock, so a waiter that wakes and reacquires it sees the response.
                        synchronized (request) {
                            handler.setResponse((AdfResponse)adfMessage);
                            // Synchronous senders are woken to read the response themselves; for
                            // asynchronous ones, process runs here on the delivering thread while
                            // the request stays locked.
                            if (pr.isSynchronous()) {
                                request.notifyAll();
                            } else
                                handler.process();
                            return;
                        }

                    } else {
                        // A response with no pending entry, for example a late or repeated one, is
                        // logged and dropped.
                        if (Utility.FrameworkLogger.isLoggable(Level.WARNING)) {
                            Trace.logWarning(Utility.FrameworkLogger, AdfChannel.class, "handle", "oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40018");
                            Trace.log(Utility.FrameworkLogger, Level.FINE, AdfChannel.class, "handle", "Received an unsolicited response message: {0}",
                                      new Object[] { adfMessage });
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Reachable only if the platform lacked the UTF-8 charset; the message is logged and
            // dropped.
            if (Utility.FrameworkLogger.isLoggable(Level.SEVERE)) {
                Trace.logSevere(Utility.FrameworkLogger, AdfChannel.class, "handle", "oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11072");
                Trace.log(Utility.FrameworkLogger, Level.FINE, AdfChannel.class, "handle", "Error handling the VMChannel message: {0}",
                          new Object[] { msg });
            }
        } catch (AdfException e) {
            // Covers AdfException from parsing and from send in the finally block; it is logged
            // and not rethrown to the caller of handle.
            if (Utility.FrameworkLogger.isLoggable(Level.SEVERE)) {
                Trace.logSevere(Utility.FrameworkLogger, AdfChannel.class, "handle", "oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11072");
                Trace.log(Utility.FrameworkLogger, Level.FINE, AdfChannel.class, "handle", "Error handling the VMChannel message: {0}",
                          new Object[] { msg });
            }
        }
    }

    /**
     * Sends the response on this channel.
     * <p>
     * @param priority    priority of the message
     * @param response    AdfResponse object to send
     * @throws AdfException
     */
    public void send(int priority, AdfResponse response) throws AdfException {
        // A null response, or one not marked ready, is rejected with InvalidResponseSentException
        // below; only ready responses are sent.
        if (response != null && response.isResponseReady()) {
            // Traffic log
            if (Utility.TrafficLogger.isLoggable(Level.FINEST)) {
                Trace.log(Utility.TrafficLogger, Level.FINEST, AdfChannel.class, "outbound", "TrafficLog:E:resp " + this.toString() + " " +
                          response.toString());
            }
            // Starts true and is cleared only in the catch, so the finally reports the real
            // outcome to the response either way.
            boolean sendSuccess = true;
            try {
                if (Utility.FrameworkLogger.isLoggable(Level.FINER))
                    Trace.log(Utility.FrameworkLogger, Level.FINER, AdfChannel.class, "send",
                              "Calling getVMChannel().sendMessage [{0}]; Response = {1}", new Object[] { new Integer(_id), response.toString() });
                // If getVMChannel cannot open a channel it returns null, and the resulting
                // NullPointerException is caught below like any other send failure.
                getVMChannel().sendMessage(createNewVMMessage(response));
                if (Utility.FrameworkLogger.isLoggable(Level.FINER))
                    Trace.log(Utility.FrameworkLogger, Level.FINER, AdfChannel.class, "send", "Called getVMChannel().sendMessage [{0}]",
                              new Object[] { new Integer(_id) });
            } catch (Throwable t) {
                sendSuccess = false; // flag the problem
                if (Utility.FrameworkLogger.isLoggable(Level.SEVERE)) {
                    Trace.logSevere(Utility.FrameworkLogger, AdfChannel.class, "send", "oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11071",
                                    new Object[] { new Integer(_id), t.getClass().getName() });
                    Trace.log(Utility.FrameworkLogger, Level.FINE, AdfChannel.class, "send", t.getLocalizedMessage());
                }
                // Dropping the reference makes the next send's getVMChannel reopen the channel;
                // the failure is not rethrown, and the finally still runs after this return.
                clearVMChannel();
                return;
            } finally {
                response.responseSent(sendSuccess); // flag as possible error
            }
        } else {
            // Built with the null or unready response, so the exception carries it.
            InvalidResponseSentException irsex = new InvalidResponseSentException(response);
            if (Utility.FrameworkLogger.isLoggable(Level.SEVERE)) {
                Trace.logSevere(Utility.FrameworkLogger, AdfChannel.class, "send", irsex.getClass().getName());
            }
            throw irsex;
        }
    }

    /**
     * Records the request as pending and sends it. The response arrives later through handle,
     * which wakes threads waiting on the request object when isSynchronous is true and otherwise
     * calls handler.process. Send failures are not thrown to the caller but turned into an error
     * response for this same request.
     */
    public void send(int priority, AdfRequest request, AdfResponseHandler handler, boolean isSynchronous) {
        // Traffic log
        if (Utility.TrafficLogger.isLoggable(Level.FINEST)) {
            Trace.log(Utility.TrafficLogger, Level.FINEST, AdfChannel.class, "outbound", "TrafficLog:E:req  " + this.toString() + " " +
                      request.toString());
        }
        Integer requestId = new Integer(request.getHeader().getReferenceId());

        // Add the request and the response handler to the 'processing' list
        PendingRequest pr = new PendingRequest(request, handler, isSynchronous);

        // The entry is stored before sending, so a response that reaches the listening thread
        // before sendMessage returns still finds it.
        this._processing.put(requestId, pr);
        if (Utility.FrameworkLogger.isLoggable(Level.FINEST))
            Trace.log(Utility.FrameworkLogger, Level.FINEST, AdfChannel.class, "send", "Channel " + _id +
                      "Pending requests hash size: " + this._processing.size());
        try {
            if (Utility.FrameworkLogger.isLoggable(Level.FINER))
                Trace.log(Utility.FrameworkLogger, Level.FINER, AdfChannel.class, "send", "AdfChannel.send request on channel [{0}] START",
                          new Object[] { new Integer(_id) }); // to capture blocking
            // A null channel from getVMChannel also ends up in the catch, through the
            // NullPointerException.
            getVMChannel().sendMessage(createNewVMMessage(request));

            if (Utility.FrameworkLogger.isLoggable(Level.FINER))
                Trace.log(Utility.FrameworkLogger, Level.FINER, AdfChannel.class, "send", "AdfChannel.send request on channel [{0}] END",
                          new Object[] { new Integer(_id) }); // to capture blocking
        } catch (Throwable t) {
            if (Utility.FrameworkLogger.isLoggable(Level.SEVERE)) {
                Trace.logSevere(Utility.FrameworkLogger, AdfChannel.class, "send", "oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11071",
                                new Object[] { new Integer(_id), t.getClass().getName() });
                Trace.log(Utility.FrameworkLogger, Level.FINE, AdfChannel.class, "send", t.getLocalizedMessage());
            }
            // Clearing the reference makes the next send reconnect. The failure is handled as the
            // request's error response, as a remote failure would be, so no caller waits for it.
            clearVMChannel();
            // handle runs on the caller's thread here, so the error response has been processed
            // before this send returns.
            handle(createNewVMMessage(AdfMessageHandlerFactory.getErrorResponse(request, new AdfException(t))));
        }
    }

    /**
     * Create a new VMMessage that will be sent through a channel
     */
    public VMMessage createNewVMMessage(AdfMessage msg) {
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run; AdfException is unchecked, since this method declares no throws.
        try {
            return new VMMessageImpl(NORMAL_MSG_TYPE, NORMAL_MSG_PRIORITY, -1,
                                     3, msg.toString().getBytes("UTF8"));
        } catch (UnsupportedEncodingException e) {
            throw new AdfException(e);
        }
    }

    /*+
     * Set the local channel reference to null so that the next getVMChannel() call creates a new VMChannel.
     */
    void clearVMChannel() {
        this._channel = null;
    }

    /**
     * Plain replacement of the reference; AdfControlChannel uses it to install the channel
     * returned by the manager's init, which is how a channel with id 0 gets one.
     */
    public void setVMChannel(VMChannel channel) {
        this._channel = channel;
    }

    @Override
    public String toString() {
        // For example, id 7 gives "      7", whose last six characters are "     7"; id 1234567
        // keeps only "234567".
        String id6 = "      " + Integer.toString(this._id); // copy the id in to a string
        // padded with blanks so it is always at least six characters long; the last six are used

        return "[AdfChannel id=" + id6.substring(id6.length() - 6) + ", created=" + this._created + "]";
    }

    /**
     * getter for the current state of the message channel
     * @return the channel, or null if it could not be created
     */
    VMChannel getVMChannel() {
        // For a non-zero id a missing channel is opened here; a channel already held is returned
        // without any check.
        if (this._id != 0) {
            int attempt = 0;
            // Loops until a channel is open or five attempts are used up. A null result waits
            // 250ms and an exception waits 132ms before the next try, so each call makes at most
            // five manager calls.
            while (this._channel == null) {
                attempt++;
                try {
                    VMChannelManager cm = VMChannelManagerFactory.getChannelManager(_javaHome);
                    if (Utility.FrameworkLogger.isLoggable(Level.FINER))
                        Trace.log(Utility.FrameworkLogger, Level.FINER, AdfChannel.class, "getVMChannel",
                                  "Attempting to create the underlying channel {0}.", new Object[] { this.toString() });
                    this._channel = cm.getChannel(_id);
                    if (this._channel != null) { // not null is assumed to be OK
                        if (Utility.FrameworkLogger.isLoggable(Level.INFO))
                            Trace.logInfo(Utility.FrameworkLogger, AdfChannel.class, "getVMChannel", "oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40021",
                                          new Object[] { new Integer(this._id) });
                        // Registers this object as the message handler, so inbound messages reach
                        // handle; if this throws, the catch below drops the channel and the
                        // attempt counts as failed.
                        this._channel.startListening(this);
                        if (Utility.FrameworkLogger.isLoggable(Level.FINER))
                            Trace.log(Utility.FrameworkLogger, Level.FINER, AdfChannel.class, "getVMChannel",
                                      "Return from start listening on channel {0}", new Object[] { this.toString() });
                    } else {
                        if (Utility.FrameworkLogger.isLoggable(Level.FINER))
                            Trace.log(Utility.FrameworkLogger, Level.FINER, AdfChannel.class, "getVMChannel", "Waiting 250ms before retry. CH=" +
                                      this._id);
                        // An interrupt during this wait also lands in the catch below and counts
                        // as a failed attempt.
                        Thread.sleep(250); // wait before retrying to avoid racing
                    }
                } catch (Throwable t) {
                    // We had a problem trying to create or start ..
                    if (Utility.FrameworkLogger.isLoggable(Level.WARNING))
                        Trace.logWarning(Utility.FrameworkLogger, AdfChannel.class, "getVMChannel", "oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40019",
                                         new Object[] { new Integer(this._id), new Integer(attempt), new Integer(MAX_RETRIES), t });
                    this._channel = null; // make sure we do not try to use it
                    try {
                        Thread.sleep(132); // wait  before retrying to avoid racing
                    } catch (InterruptedException e) {
                        // ignore the interrupt
                    }
                }
                // Checked after each attempt, so the fifth attempt ends the loop whether or not it
                // worked; the while test alone ends it on success.
                if (attempt >= MAX_RETRIES)
                    break; // exit keep retrying
            }

            // After the last attempt the method still returns null, which both send methods turn
            // into a caught failure.
            if (this._channel == null) {
                if (Utility.FrameworkLogger.isLoggable(Level.WARNING))
                    Trace.logWarning(Utility.FrameworkLogger, AdfChannel.class, "getVMChannel", "oracle.adfmf.resource.SharedInfoBundle", "ADF-MF-40020",
                                     new Object[] { new Integer(this._id) });
            }
        } else {
            // channel 0 is not created here; the current reference is returned as is
            if (this._id == 0) {
                if (this._channel != null) {
                    if (Utility.FrameworkLogger.isLoggable(Level.FINER)) {
                        Trace.log(Utility.FrameworkLogger, Level.FINER, AdfChannel.class, "getVMChannel",
                                  "AdfChannel[" + this._id + "]: getChannel  returning. " + this._channel.toString());
                    }
                }
            } else {
                if (Utility.FrameworkLogger.isLoggable(Level.FINER)) {
                    Trace.log(Utility.FrameworkLogger, Level.FINER, AdfChannel.class, "getVMChannel",
                              "AdfChannel[" + this._id + "]: getChannel  returning. " + this._channel.toString());
                }
            }
        }

        // Null for id 0 until setVMChannel is called, and for other ids when all attempts failed.
        return this._channel;
    }
}
