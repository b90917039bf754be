/*
 * Sends requests and responses between a native AdfChannel and an EmbeddedAdfChannel over one
 * channel number of a named channel manager. nativeChannel opens the channel and builds the
 * sending side; each test then attaches an EmbeddedAdfChannel whose application handler is
 * embeddedSide. Replies come back through AdfResponseHandler objects, either on callbacks or by
 * polling in sendAndWait. The handler records each method it serves, and the thread it ran on, in
 * synchronized lists, because it runs on the channel's threads rather than the test's. After each
 * test the manager for HOME is released, so the next test opens its channels afresh.
 */
package oracle.adfmf.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oracle.vm.channel.VMChannelManagerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oracle.adfmf.framework.contract.adf.application.GenericInvokeRequest;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.message.ApplicationRequestHandler;
import oracle.adfmf.framework.message.adf.AdfApplicationRequest;
import oracle.adfmf.framework.message.adf.AdfResponse;
import oracle.adfmf.framework.message.adf.AdfResponseHandler;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.util.Utility;

import org.junit.After;
import org.junit.Test;

/** Requests and responses between a native and an embedded AdfChannel over one channel pair. */
public class AdfChannelTest {
    private static final String HOME = "adf-channel-test";
    private final List<String> served = Collections.synchronizedList(new ArrayList<String>());
    private final List<Thread> servingThreads = Collections.synchronizedList(new ArrayList<Thread>());

    /** Answers with the method name as result, or fails as the method name says. */
    private final ApplicationRequestHandler embeddedSide = new ApplicationRequestHandler() {
        // Three outcomes, chosen by method name: "fail" throws an AdfException with severity
        // WARNING, and "crash" throws an unchecked exception. Any other name gets a response whose
        // body holds the name as "result", marked ready.
        public AdfResponse handle(AdfApplicationRequest request) {
            String method = ((GenericInvokeRequest)request).getMethod();
            served.add(method);
            servingThreads.add(Thread.currentThread());
            if (method.equals("fail"))
                throw new AdfException("boom", "WARNING");
            if (method.equals("crash"))
                throw new IllegalStateException("crashed");
            AdfResponse response = request.createResponse();
            response.setBody(new JSONObject().put("result", method));
            // The response is marked ready; aResponseThatIsNotReadyIsRefused shows that sending a
            // response without this is refused.
            response.setResponseReady(true);
            return response;
        }
    };

    private AdfChannel nativeChannel() {
        VMChannelManagerFactory.getChannelManager(HOME).openChannel(7); // the embedded side opens it
        return new AdfChannel(HOME, 7, null, null);
    }

    /**
     * Every request names the same class and one parameter; only the method differs, and it steers
     * embeddedSide.
     */
    private GenericInvokeRequest request(String method) {
        GenericInvokeRequest r = new GenericInvokeRequest();
        r.setClassname("x.Y");
        r.setMethod(method);
        r.setParameters(new JSONArray().put(1));
        return r;
    }

    private AdfResponse sendAndWait(AdfChannel ch, GenericInvokeRequest r) throws InterruptedException {
        AdfResponseHandler h = new AdfResponseHandler();
        // wait needs the request's monitor, so the send happens inside the synchronized block. The
        // loop checks the handler every 500 ms for up to 30 s and returns null if no reply came.
        synchronized (r) {
            ch.send(2, r, h, true);
            long end = System.currentTimeMillis() + 30000;
            while (h.getResponse() == null && System.currentTimeMillis() < end)
                r.wait(500);
        }
        return h.getResponse();
    }

    @After
    public void closeChannels() {
        VMChannelManagerFactory.release(HOME);
    }

    @Test
    public void requestsAreServedInOrderOffTheSendersThreadAndAnswered() throws Exception {
        AdfChannel ch = nativeChannel();
        new EmbeddedAdfChannel(HOME, 7, null, embeddedSide, VMChannelManagerFactory.getChannelManager(HOME).openChannel(7));
        // Fifty requests go out without waiting, each with a handler that records the result and
        // counts down the latch.
        final CountDownLatch answered = new CountDownLatch(50);
        final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());
        List<String> sent = new ArrayList<String>();
        for (int i = 0; i < 50; i++) {
            sent.add("m" + i);
            ch.send(2, request("m" + i), new AdfResponseHandler() {
                public void process() {
                    results.add(response.getBody().get("result"));
                    answered.countDown();
                }
            }, false);
        }
        assertTrue(answered.await(30, TimeUnit.SECONDS));
        // The embedded side serves them in send order, the replies arrive in the same order, and
        // no request is served on the sending thread.
        assertEquals(sent, served);
        assertEquals(sent, results);
        assertTrue(servingThreads.stream().noneMatch(t -> t == Thread.currentThread()));
    }

    @Test
    public void failuresComeBackAsErrorResponses() throws Exception {
        AdfChannel ch = nativeChannel();
        new EmbeddedAdfChannel(HOME, 7, null, embeddedSide, VMChannelManagerFactory.getChannelManager(HOME).openChannel(7));

        AdfResponse ok = sendAndWait(ch, request("fine"));
        assertEquals("fine", ok.getBody().get("result"));
        assertFalse(ok.isError());

        // A thrown AdfException comes back in the body with its message and severity.
        AdfException e = Utility.getException(sendAndWait(ch, request("fail")).getBody());
        assertEquals("boom", e.getMessage());
        assertEquals("WARNING", e.getSeverity());

        // An unchecked exception also turns into an error response whose message includes the
        // original text.
        AdfResponse crashed = sendAndWait(ch, request("crash"));
        assertTrue(crashed.isError());
        assertTrue(Utility.getException(crashed.getBody()).getMessage().contains("crashed"));

        // a request nobody handles (no application handler on this end) is answered with an error too
        new EmbeddedAdfChannel(HOME, 8, null, null, VMChannelManagerFactory.getChannelManager(HOME).openChannel(8));
        assertTrue(sendAndWait(new AdfChannel(HOME, 8, null, null), request("any")).isError());

        // a request that cannot be sent (the channel is closed) is answered with an error at once
        VMChannelManagerFactory.release(HOME);
        // After the release, sending on the old channel fails at once and the handler gets an
        // error response, so the wait ends quickly.
        assertTrue(sendAndWait(ch, request("late")).isError());
    }

    @Test
    public void aResponseThatIsNotReadyIsRefused() {
        AdfChannel ch = nativeChannel();
        try {
            // Sending a response that was never marked ready throws an AdfException.
            ch.send(2, request("x").createResponse());
            fail();
        } catch (AdfException expected) {
        }
    }
}
