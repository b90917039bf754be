/*
 * Robolectric tests that drive the login UI through its callbacks. They cover a step-up challenge
 * view, the web-login dialog's WebViewClient (HTTP auth, page starts, SSL errors, client
 * certificate requests) and its stop button. Each outcome is recorded in the shared events list,
 * in order, by the service callback or by local callbacks. service() builds the configuration and
 * blocks until setup answers. webLogin() builds on it and returns the WebView of the dialog that
 * authenticate opens. Certificates come from PKCS12 files that keytool generates on first use.
 */
package oracle.idm.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oracle.idm.mobile.callback.OMCredentialCollectorCallback;
import oracle.idm.mobile.callback.OMMobileSecurityServiceCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginUiTest {
    /**
     * Holds, in arrival order, what reached the callbacks: an error code or user name from
     * authentication, or a challenge answer or "cancel" from the challenge test.
     */
    private final List<Object> events = new ArrayList<Object>();
    /**
     * Counted down once by processSetupResponse, even when setup fails, so a wait on it only
     * proves that setup answered.
     */
    private final CountDownLatch setupDone = new CountDownLatch(1);
    private Activity activity;
    private OMMobileSecurityService mss;

    private final OMMobileSecurityServiceCallback app = new OMMobileSecurityServiceCallback() {
        public void processSetupResponse(OMMobileSecurityService mss, OMMobileSecurityException e) {
            setupDone.countDown();
        }

        public void processAuthenticationResponse(OMMobileSecurityService mss, OMAuthenticationContext c,
                                                  OMMobileSecurityException e) {
            // On failure the OMErrorCode is stored, on success the user name, so assertions
            // compare against either a constant or a plain string.
            events.add(e != null ? e.getErrorCode() : c.getUserName());
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs can be shown
        // over it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * extra is read as key/value pairs, e.g. ("ClientCertificateEnabled", "true") adds one entry;
     * an odd count makes extra[i + 1] run past the end.
     */
    private OMMobileSecurityService service(String... extra) throws Exception {
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("LoginURL", "https://login.example.test/sso");
        for (int i = 0; i < extra.length; i += 2) {
            config.put(extra[i], extra[i + 1]);
        }
        mss = new OMMobileSecurityService(activity, config, app);
        // The activity is registered before setup; a later test replaces it with null to exercise
        // the case with no activity.
        mss.registerActivity(activity);
        mss.setup();
        // setup answers asynchronously; the test fails if no answer arrives within 30 seconds.
        assertTrue(setupDone.await(30, TimeUnit.SECONDS));
        return mss;
    }

    private WebView webLogin(String... extra) throws Exception {
        // Federated type and success URL come first, and the caller's pairs are appended, so
        // service() receives all of them in order.
        List<String> config = new ArrayList<String>(Arrays.asList("AuthServerType", "Federated", "LoginSuccessURL",
                                                                  "https://login.example.test/done"));
        config.addAll(Arrays.asList(extra));
        // The latest dialog is taken to be the login dialog, and its WebView must have loaded the
        // configured LoginURL.
        service(config.toArray(new String[0])).authenticate("ignored", new char[0], new OMAuthenticationRequest(), null);
        WebView webView = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.loginWebView);
        assertEquals("https://login.example.test/sso", shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    /**
     * Returns the client the code under test installed, so tests can call its callbacks directly
     * as if the WebView raised them.
     */
    private static WebViewClient client(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * Idling the main looper runs the work posted by the click, so its effects are visible to the
     * next assertion.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void challengeAnswerAndCancelReachTheCallback() throws Exception {
        OMCredentialCollectorCallback callback = new OMCredentialCollectorCallback() {
            public void processLoginResponse(Map<String, Object> out) {
                events.add(out.get("answerStr"));
            }

            public void processCancelResponse() {
                events.add("cancel");
            }
        };
        // Uses a service set up without extra configuration.
        ChallengeView challenge = new ChallengeView(service().getAuthenticationServiceManager());
        Map<String, Object> in = new HashMap<String, Object>();
        // The first request carries only the challenge list, so the question shown comes from
        // StepUpChallenge.
        in.put("stepUpChallengeParams", Arrays.asList(new StepUpChallenge("First pet?")));
        View view = challenge.processViewRequest(in, callback);
        assertEquals("First pet?", ((TextView) view.findViewById(R.id.cques)).getText().toString());
        ((EditText) view.findViewById(R.id.cans)).setText("Rex");
        // Submitting passes the typed answer to processLoginResponse under answerStr and shows the
        // progress layout.
        view.findViewById(R.id.casubmit).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.progressLyt).getVisibility());

        // With both keys present, the view shows "City?", so questionStr wins over the challenge
        // list.
        in.put("questionStr", "City?");
        view = challenge.processViewRequest(in, callback);
        assertEquals("City?", ((TextView) view.findViewById(R.id.cques)).getText().toString());
        view.findViewById(R.id.cacancel).performClick();
        // The cancel button reaches processCancelResponse after the earlier answer, giving this
        // order.
        assertEquals(Arrays.asList("Rex", "cancel"), events);
    }

    @Test
    public void webLoginPassesDialogCredentialsAndEndsAtTheSuccessUrl() throws Exception {
        WebView webView = webLogin();
        final List<String> proceeded = new ArrayList<String>();
        // Only proceed is overridden, so the list shows exactly what the dialog's positive button
        // passed on.
        client(webView).onReceivedHttpAuthRequest(webView, new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                proceeded.add(user + ":" + password);
            }
        }, "login.example.test", "Staff");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.username_value)).setText("alice");
        ((EditText) dialog.findViewById(R.id.password_value)).setText("s3cret");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("alice:s3cret"), proceeded);

        // A page outside the success URL does not end the login, so nothing is reported yet.
        client(webView).onPageStarted(webView, "https://login.example.test/other", null);
        assertTrue(events.isEmpty());
        // A URL that starts with the success URL ("/done/?x=1") completes the login, and the
        // reported user is the one typed into the auth dialog.
        client(webView).onPageStarted(webView, "https://login.example.test/done/?x=1", null);
        assertEquals(Arrays.asList((Object) "alice"), events);
    }

    @Test
    public void stopButtonCancelsTheWebLogin() throws Exception {
        webLogin();
        // The stop view reports USER_CANCELED_AUTHENTICATION through
        // processAuthenticationResponse.
        ShadowDialog.getLatestDialog().findViewById(R.id.stopView).performClick();
        assertEquals(Arrays.asList((Object) OMErrorCode.USER_CANCELED_AUTHENTICATION), events);
    }

    @Test
    public void acceptedServerCertificateIsTrustedFromThenOn() throws Exception {
        WebView webView = webLogin();
        final List<String> answers = new ArrayList<String>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }
        };
        // The self-signed "client" certificate from the generated key store stands in as the
        // server's certificate.
        X509Certificate cert = (X509Certificate) keyStore().getCertificate("client");
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate(cert), "https://login.example.test/sso");
        client(webView).onReceivedSslError(webView, handler, error);
        // Nothing proceeds until the user accepts in the dialog.
        assertTrue(answers.isEmpty());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("proceed"), answers);

        // Clearing the recorded dialogs lets the next assertion prove that no new prompt appeared.
        ShadowAlertDialog.reset();
        client(webView).onReceivedSslError(webView, handler, error);
        // The same error is now accepted without asking, so proceed is called a second time.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("proceed", "proceed"), answers);
    }

    @Test
    public void importedClientCertificateAnswersTheServersRequest() throws Exception {
        WebView webView = webLogin("ClientCertificateEnabled", "true");
        final List<Object> imported = new ArrayList<Object>();
        // The callback reports the common name, which keytool set to the alias.
        importCertificate("client", imported);
        assertEquals(Arrays.asList((Object) "client"), imported);
        final List<Object> proceeded = new ArrayList<Object>();
        ClientCertRequest request = certRequest(proceeded);
        client(webView).onReceivedClientCertRequest(webView, request);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The first certificate in the chain passed to proceed must equal the one stored under
        // "client".
        assertEquals(Arrays.asList(keyStore().getCertificate("client")), proceeded);

        // a certificate installed later: the list made at the first request still shows its own rows
        importCertificate("second", imported);
        client(webView).onReceivedClientCertRequest(webView, request);
        // Running posted work first makes sure the chooser dialog exists before its button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, proceeded.size());
    }

    @Test
    public void systemKeyChainRequestWithNoActivityIsCancelled() throws Exception {
        WebView webView = webLogin("ClientCertificateEnabled", "true", "CredentialStorage", "SYSTEM_ONLY");
        // Clears the activity, so no system chooser can be shown.
        mss.registerActivity(null);
        List<Object> answers = new ArrayList<Object>();
        client(webView).onReceivedClientCertRequest(webView, certRequest(answers));
        assertEquals(Arrays.asList((Object) "cancel"), answers);
    }

    /**
     * Records each answer: the first certificate of the chain on proceed, or the strings "ignore"
     * or "cancel".
     */
    private static ClientCertRequest certRequest(final List<Object> answers) {
        return new ClientCertRequest() {
            public String[] getKeyTypes() { return new String[] { "RSA" }; }
            public Principal[] getPrincipals() { return null; }
            public String getHost() { return "login.example.test"; }
            public int getPort() { return 443; }
            public void proceed(PrivateKey key, X509Certificate[] chain) { answers.add(chain[0]); }
            public void ignore() { answers.add("ignore"); }
            public void cancel() { answers.add("cancel"); }
        };
    }

    private void importCertificate(String alias, List<Object> imported) throws Exception {
        new oracle.idm.mobile.util.OMCertService(activity).importClientCertificate(activity, keyStoreFile(alias),
            (info, e) -> imported.add(e != null ? e.getErrorCode() : info.getCommonName()));
        AlertDialog passwordDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(passwordDialog).getView()).setText("changeit");
        click(passwordDialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The store is created once per alias in the temp folder and reused while the file exists;
     * keytool must exit with 0.
     */
    private static File keyStoreFile(String alias) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "login-ui-test-" + alias + ".p12");
        if (!file.exists()) {
            // inheritIO sends keytool's output to the test log.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", alias, "-keyalg", "RSA", "-dname", "CN=" + alias, "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
            assertEquals(0, keytool.waitFor());
        }
        return file;
    }

    /**
     * Loads the "client" store, generating it if needed, so certificates can be compared with what
     * the UI passed on.
     */
    private static KeyStore keyStore() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStoreFile("client"))) {
            store.load(in, "changeit".toCharArray());
        }
        return store;
    }
}
