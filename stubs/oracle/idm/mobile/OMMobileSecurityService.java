// Stand-in for the identity SDK: the sign-in service; checks credentials against the configured login URL with HTTP Basic.
package oracle.idm.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import oracle.idm.mobile.callback.OMCredentialCollectorCallback;
import oracle.idm.mobile.callback.OMMobileSecurityServiceCallback;
import oracle.idm.mobile.callback.SSLCertCallback;
import oracle.idm.mobile.util.OMConnectionHandler;

/**
 * Runs setup and credential checks on one daemon worker thread and reports each asynchronous
 * outcome to the callback. setup only raises the flag that validationForAuthorizationService
 * checks, so authenticate throws SETUP_NOT_INVOKED until that task has run. With a login-success
 * URL configured, authenticate opens the web login dialog on the registered activity. Otherwise it
 * sends an HTTP Basic header to the login URL and maps 401, 403 and any other status of 400 or
 * above to error codes. A successful context is stored in the service manager before the callback
 * hears of it. getKey makes one AES key, then reloads it from private preferences.
 */
public class OMMobileSecurityService {
    private static SecretKey key;

    private final Context applicationContext;
    private final OMMobileSecurityConfiguration mobileSecurityConfig;
    private final OMMobileSecurityServiceCallback callback;
    private final OMAuthenticationServiceManager asm;
    private final OMConnectionHandler connectionHandler;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "OMMobileSecurityService");
        thread.setDaemon(true);
        return thread;
    });
    private volatile WeakReference<Activity> activity = new WeakReference<Activity>(null);
    private volatile boolean setupComplete;

    /**
     * @param config LoginURL (required) and the optional keys of OMMobileSecurityConfiguration
     * @param callback told the outcome of setup and authentication
     */
    public OMMobileSecurityService(Context context, Map<String, Object> config, OMMobileSecurityServiceCallback callback)
        throws OMMobileSecurityException {
        this.applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        this.mobileSecurityConfig = OMMobileSecurityConfiguration.create(config, applicationContext);
        this.connectionHandler = new OMConnectionHandler(applicationContext,
                                                         mobileSecurityConfig.getStrings(OMMobileSecurityConfiguration.PROTOCOLS),
                                                         mobileSecurityConfig.getStrings(OMMobileSecurityConfiguration.CIPHER_SUITES));
        this.asm = new OMAuthenticationServiceManager(this);
    }

    /** The app's secret key, made once and kept in the app's private preferences; it protects the key stores. */
    public static synchronized SecretKey getKey(Context context) throws OMMobileSecurityException {
        if (key == null) {
            SharedPreferences prefs = context.getSharedPreferences("oamms_key", Context.MODE_PRIVATE);
            String stored = prefs.getString("key", null);
            if (stored != null) {
                key = new SecretKeySpec(Base64.getDecoder().decode(stored), "AES");
            } else {
                try {
                    KeyGenerator generator = KeyGenerator.getInstance("AES");
                    generator.init(256);
                    key = generator.generateKey();
                } catch (NoSuchAlgorithmException e) {
                    throw new OMMobileSecurityException(OMErrorCode.INITIALIZATION_FAILED, null, context);
                }
                prefs.edit().putString("key", Base64.getEncoder().encodeToString(key.getEncoded())).commit();
            }
        }
        return key;
    }

    public void registerActivity(Activity container) {
        activity = new WeakReference<Activity>(container);
    }

    Activity getActivity() {
        return activity.get();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public OMMobileSecurityConfiguration getMobileSecurityConfig() {
        return mobileSecurityConfig;
    }

    public OMMobileSecurityServiceCallback getCallback() {
        return callback;
    }

    public OMConnectionHandler getConnectionHandler() {
        return connectionHandler;
    }

    public OMAuthenticationServiceManager getAuthenticationServiceManager() {
        return asm;
    }

    /** Completes on the service's thread and reports to the callback. */
    public void setup() {
        worker.execute(new Runnable() {
            public void run() {
                setupComplete = true;
                callback.processSetupResponse(OMMobileSecurityService.this, null);
            }
        });
    }

    public void validationForAuthorizationService() throws OMMobileSecurityException {
        if (!setupComplete) {
            throw new OMMobileSecurityException(OMErrorCode.SETUP_NOT_INVOKED, null, applicationContext);
        }
    }

    /**
     * Checks the credentials against the login URL with HTTP Basic on the service's thread; the callback gets the
     * new authentication context, or the failure (401: UN_PWD_INVALID). A federated configuration shows the web
     * login page instead, where the user signs in.
     */
    public void authenticate(final String userName, final char[] password, OMAuthenticationRequest request,
                             Map<String, Object> additionalParams) throws OMMobileSecurityException {
        validationForAuthorizationService();
        if (mobileSecurityConfig.getLoginSuccessURL() != null) {
            showWebLogin();
            return;
        }
        if (userName == null || userName.isEmpty()) {
            throw new OMMobileSecurityException(OMErrorCode.USERNAME_REQUIRED, null, applicationContext);
        }
        if (password == null) {
            throw new OMMobileSecurityException(OMErrorCode.PASSWORD_IS_NULL, null, applicationContext);
        }
        final String credentials = "Basic " + Base64.getEncoder().encodeToString(
            (userName + ":" + new String(password)).getBytes(StandardCharsets.UTF_8));
        worker.execute(new Runnable() {
            public void run() {
                try {
                    OMAuthenticationContext context = checkCredentials(userName, credentials);
                    asm.setAuthenticationContext(context);
                    callback.processAuthenticationResponse(OMMobileSecurityService.this, context, null);
                } catch (OMMobileSecurityException e) {
                    callback.processAuthenticationResponse(OMMobileSecurityService.this, null, e);
                }
            }
        });
    }

    /** Shows the web login view in a full-screen dialog on the registered activity. */
    private void showWebLogin() throws OMMobileSecurityException {
        final Activity host = getActivity();
        if (host == null) {
            throw new OMMobileSecurityException(OMErrorCode.ACTIVITY_IS_NULL, null, applicationContext);
        }
        host.runOnUiThread(new Runnable() {
            public void run() {
                final Dialog dialog = new Dialog(host, android.R.style.Theme_DeviceDefault_NoActionBar);
                View view = new WebLoginView(asm, mobileSecurityConfig.getLoginSuccessURL()).processViewRequest(
                    new HashMap<String, Object>(), new OMCredentialCollectorCallback() {
                        public void processLoginResponse(Map<String, Object> outputParams) {
                            dialog.dismiss();
                            OMAuthenticationContext context = new OMAuthenticationContext((String) outputParams.get("username"));
                            Object cookies = outputParams.get("cookies");
                            if (cookies != null) {
                                context.getCookies().addAll(Arrays.asList(cookies.toString().split(";\\s*")));
                                context.getTokens().put("USERTOKEN", cookies.toString());
                            }
                            asm.setAuthenticationContext(context);
                            callback.processAuthenticationResponse(OMMobileSecurityService.this, context, null);
                        }

                        public void processCancelResponse() {
                            dialog.dismiss();
                            callback.processAuthenticationResponse(OMMobileSecurityService.this, null,
                                new OMMobileSecurityException(OMErrorCode.USER_CANCELED_AUTHENTICATION, null, applicationContext));
                        }
                    });
                dialog.setContentView(view);
                dialog.show();
            }
        });
    }

    private OMAuthenticationContext checkCredentials(String userName, String credentials) throws OMMobileSecurityException {
        try {
            HttpURLConnection connection = connectionHandler.openConnection(mobileSecurityConfig.getAuthenticationURL());
            try {
                connection.setRequestProperty("Authorization", credentials);
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw new OMMobileSecurityException(OMErrorCode.UN_PWD_INVALID, null, applicationContext);
                } else if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                    throw new OMMobileSecurityException(OMErrorCode.FORBIDDEN, null, applicationContext);
                } else if (status >= 400) {
                    throw new OMMobileSecurityException(OMErrorCode.SERVER_RETURNED_ERROR, "HTTP " + status,
                                                        applicationContext);
                }
                OMAuthenticationContext context = new OMAuthenticationContext(userName);
                context.getTokens().put("USERTOKEN", credentials);
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        for (String cookie : header.getValue()) {
                            context.getCookies().add(cookie.split(";", 2)[0]);
                        }
                    }
                }
                return context;
            } finally {
                connection.disconnect();
            }
        } catch (SocketTimeoutException e) {
            throw new OMMobileSecurityException(OMErrorCode.CONNECTION_TIMED_OUT, null, applicationContext);
        } catch (IOException e) {
            throw new OMMobileSecurityException(OMErrorCode.COULD_NOT_CONNECT_TO_SERVER, null, applicationContext);
        }
    }

    /**
     * Single sign-on answers come back to the app as a URL; the login stand-in server has no SSO partner, so
     * after the setup check there is nothing to take from the intent.
     */
    public void processSSORequest(Intent intent) throws OMMobileSecurityException {
        validationForAuthorizationService();
    }

    /** Asks the user on the registered activity whether to trust the certificate; the answer goes to callback. */
    public void showSSLWarning(final X509Certificate certificate, final SSLCertCallback sslCallback)
        throws OMMobileSecurityException {
        final Activity current = getActivity();
        if (current == null) {
            throw new OMMobileSecurityException(OMErrorCode.ACTIVITY_IS_NULL, null, applicationContext);
        }
        current.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(current).setCancelable(false)
                    .setTitle(certificate.getSubjectX500Principal().getName())
                    .setMessage(certificate.getIssuerX500Principal().getName() + "\n" + certificate.getNotBefore()
                                + " - " + certificate.getNotAfter())
                    .setPositiveButton(R.string.oamms_allow, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sslCallback.confirmSSLCertificate();
                        }
                    }).setNegativeButton(R.string.oamms_deny, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sslCallback.cancelSSLCertificate();
                        }
                    }).show();
            }
        });
    }
}
