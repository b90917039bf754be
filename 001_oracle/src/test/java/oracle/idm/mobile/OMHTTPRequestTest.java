/*
 * Runs a local ErpServer and checks OMHTTPRequest against it. A POST is refused with
 * USER_NOT_YET_AUTHENTICATED before sign-in. After authenticate succeeds against the server's
 * login URL, the same request returns 200 with a body containing "VORow". Callback answers travel
 * through a blocking queue so the test thread can wait for each step.
 */
package oracle.idm.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import erp.ErpServer;

import oracle.idm.mobile.callback.OMMobileSecurityServiceCallback;

import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OMHTTPRequestTest {

    @Test
    public void requestIsRefusedBeforeSignInAndCarriesTheSessionAfter() throws Exception {
        ErpServer erp = new ErpServer(0);
        try {
            // Room for two answers: the setup answer, then the authentication answer; each is
            // polled before the next is expected.
            final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(2);
            Map<String, Object> config = new HashMap<String, Object>();
            config.put("LoginURL", erp.getURL() + "/OA_HTML/login");
            // Built on the application context, with no activity registered.
            OMMobileSecurityService mss = new OMMobileSecurityService(RuntimeEnvironment.getApplication(), config,
                                                                      new OMMobileSecurityServiceCallback() {
                public void processSetupResponse(OMMobileSecurityService s, OMMobileSecurityException e) {
                    answers.add("setup");
                }

                public void processAuthenticationResponse(OMMobileSecurityService s, OMAuthenticationContext c,
                                                          OMMobileSecurityException e) {
                    answers.add(e != null ? e.getErrorCode() : c.getUserName());
                }
            });
            mss.setup();
            // poll returns null after 30 seconds without an answer, which fails the equality
            // check.
            assertEquals("setup", answers.poll(30, TimeUnit.SECONDS));

            // The same request object, with its JSON body, is sent before and after sign-in.
            BasicHttpEntityEnclosingRequest post = new BasicHttpEntityEnclosingRequest("POST",
                erp.getURL() + "/OA_HTML/RF.jsp?function_id=PA_MOBILE_PROJECT_LIST");
            post.setEntity(new StringEntity("{\"rangeSize\":\"5\"}"));
            OMHTTPRequest request = new OMHTTPRequest(mss);
            try {
                // Expected to throw before any response, so fail() marks a request that went
                // through.
                request.executeHTTPRequest(post, null, false);
                fail();
            } catch (OMMobileSecurityException e) {
                assertEquals(OMErrorCode.USER_NOT_YET_AUTHENTICATED, e.getErrorCode());
            }

            // The callback adds the user name on success or the error code on failure, so the next
            // poll tells which happened.
            mss.authenticate("pm_user", "welcome1".toCharArray(), new OMAuthenticationRequest(), null);
            assertEquals("pm_user", answers.poll(30, TimeUnit.SECONDS));
            HttpResponse response = request.executeHTTPRequest(post, null, false);
            assertEquals(200, response.getStatusLine().getStatusCode());
            assertTrue(EntityUtils.toString(response.getEntity()).contains("VORow"));
        } finally {
            // Stopped in finally so the server goes away even when an assertion fails.
            erp.stop();
        }
    }
}
