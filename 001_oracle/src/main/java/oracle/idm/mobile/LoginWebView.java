/*
 * Builds the embedded browser screen for a login flow and answers the browser's security and
 * authentication challenges. processViewRequest inflates the layout, configures the WebView, hooks
 * the four navigation buttons to one shared listener, and sets a chrome client that switches the
 * progress indicators. LoginWebViewClient handles three kinds of challenge for any WebView it is
 * installed on. An untrusted server certificate is checked against the local store and then shown
 * to the user as a warning. A client certificate request goes to the certificate UI handler chosen
 * in the constructor, and HTTP auth is answered through a dialog. These handlers write to the
 * shared flags and to callback, and areUrlsEqual offers subclasses a loose URL comparison.
 */
package oracle.idm.mobile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.security.KeyChainException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import oracle.idm.mobile.callback.OMClientCertCallback;
import oracle.idm.mobile.callback.OMClientCertUIInputCallback;
import oracle.idm.mobile.callback.OMCredentialCollectorCallback;
import oracle.idm.mobile.callback.SSLCertCallback;
import oracle.idm.mobile.util.CredentialStorage;
import oracle.idm.mobile.util.OMCertService;
import oracle.idm.mobile.util.OMConnectionHandler;

/**
 * Subclasses supply processCancelResponse, which both the stop button and the HTTP auth cancel
 * button call just before the collector callback is told of the cancel.
 */
abstract class LoginWebView implements OMCredentialCollector {
    private static final String TAG = LoginWebView.class.getName();

    /*
     * Looked up via reflection, as it is not available on every API level
     */
    private static Method enablePlatformNotifications;

    static{
        try {
            // A missing method only logs an error and leaves the field null, and
            // processViewRequest checks for null before invoking it.
            enablePlatformNotifications = WebView.class
                    .getMethod("enablePlatformNotifications", new Class[]{});
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "enablePlatformNotifications isn't available in this device's api", e);
        }
    }

    /**
     * Stays null when client certificates are disabled or the handler constructor throws;
     * onReceivedClientCertRequest then falls back to the default WebViewClient behaviour.
     */
    protected OMClientCertCallback mCertUIHandler;

    /**
     * Replaced on every processViewRequest call; the stop button and the HTTP auth cancel button
     * dereference it, so they depend on processViewRequest having run first.
     */
    protected OMCredentialCollectorCallback callback;

    /**
     * Filled only when an activity exists at construction; showHttpAuthDialog falls back to it
     * when asm.getActivity() later returns null, and the weak reference does not keep the activity
     * alive.
     */
    private WeakReference<Activity> weakReferenceActivity;

    /*
     * We need this flag because of the multiple authentication challenges that
     * the redirect to external authentication service might issue.
     */
    protected boolean authenticationCancelled;

    /*
     * Set when the user rejects an SSL certificate warning from the server.
     */
    protected boolean sslWarningRejected;

    /*
     * Indicates SSL handshake is failed
     */
    protected boolean sslHandshakeFailed;

    /*
     * OMAuthenticationServiceManager Instance
     */
    protected OMAuthenticationServiceManager asm;


    /**
     * Invoked when the user cancels the login from the login view, e.g. by
     * the stop button or the cancel button of the HTTP auth dialog.
     */
    abstract void processCancelResponse();

    /**
     * Leaves asm, mCertUIHandler and weakReferenceActivity null, while processViewRequest and the
     * client handlers dereference asm, so a subclass using this constructor must set asm before
     * they run.
     */
    protected LoginWebView() {
        super();
    }

    public LoginWebView(OMAuthenticationServiceManager asm) {
        super();
        this.asm = asm;

        // asm must be non-null, since its configuration is read here straight away.
        OMMobileSecurityConfiguration mobileSecurityConfig = asm.getMobileSecurityService().getMobileSecurityConfig();

        if (mobileSecurityConfig.isClientCertificateEnabled()) {
            try {
                // SYSTEM_ONLY and APPLICATION_AND_SYSTEM get their own handler types, and every
                // other preference gets CertificateUIHandler, the only type whose installed
                // aliases are counted before prompting.
                switch (mobileSecurityConfig.getCredentialStoragePreference()) {

                case SYSTEM_ONLY:
                    mCertUIHandler = new CertificateUIHandlerSystemOnly(asm);
                    break;
                case APPLICATION_AND_SYSTEM:
                    mCertUIHandler = new CertificateUIHandlerAppAndSystem(asm);
                    break;
                default:
                    mCertUIHandler = new CertificateUIHandler(asm);
                    break;
                }
            } catch (OMMobileSecurityException exception) {
                // On failure mCertUIHandler keeps its null value and construction continues.
                Log.e(TAG, exception.getMessage(), exception);
            }
        }
        // Captured once here, as a fallback for the HTTP auth dialog.
        if(asm.getActivity() != null){
            weakReferenceActivity = new WeakReference<Activity>(asm.getActivity());
        }
    }

    /**
     * Returns the view containing the webview to be used as the login presentor.
     */
    @Override
    @SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
    public View processViewRequest(Map<String, Object> inputParams, OMCredentialCollectorCallback aCallback) {
        // Stored before the activity check so that the error path below can report through it.
        this.callback = aCallback;
        Activity activity = asm.getActivity();
        if (activity == null) {
            // Without an activity nothing can be inflated, so the message is put under
            // activityIsNull (inputParams must be mutable) and sent through processLoginResponse,
            // and the caller gets null instead of a view.
            inputParams.put("activityIsNull", asm.getApplicationContext()
                    .getString(R.string.oamms_activity_excep));
            callback.processLoginResponse(inputParams);
            return null;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the caller attaches the returned view wherever it needs it.
        View rootView = inflater.inflate(R.layout.oamms_login_webview, null);

        WebView webView = (WebView) rootView.findViewById(R.id.loginWebView);
        if (enablePlatformNotifications != null) {
            try {
                // Static method, so the receiver is null and there are no arguments; any
                // reflection failure is logged and building the view carries on.
                enablePlatformNotifications.invoke(null);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, " IllegalArgumentException", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, " IllegalAccessException", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, " InvocationTargetException", e);
            }
        }
        webView.requestFocus(View.FOCUS_DOWN);
        // Requests focus on touch down and up when the view lacks it, so page input fields can
        // take keyboard input; returning false leaves the event for the WebView to handle as
        // usual.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }
                return false;
            }
        });
        // Script runs in every page loaded here, and the matching lint warning is suppressed on
        // the method.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setBuiltInZoomControls(true);

        final ProgressBar progressBarHorizontal = (ProgressBar) rootView.findViewById(R.id.webViewProgressBar);
        final ImageView refreshView = (ImageView) rootView.findViewById(R.id.refreshView);
        final ProgressBar progressBarSpinner = (ProgressBar) rootView.findViewById(R.id.progressBarSpinner);
        // One listener serves back, forward, refresh and stop, and tells them apart by view id in
        // onClick.
        WebViewNavigationListener webViewNavigationListener = new WebViewNavigationListener(webView, refreshView,
                progressBarHorizontal, progressBarSpinner);
        refreshView.setOnClickListener(webViewNavigationListener);
        ImageView backView = (ImageView) rootView.findViewById(R.id.backView);
        backView.setOnClickListener(webViewNavigationListener);
        ImageView forwardView = (ImageView) rootView.findViewById(R.id.forwardView);
        forwardView.setOnClickListener(webViewNavigationListener);
        ImageView stopView = (ImageView) rootView.findViewById(R.id.stopView);
        stopView.setOnClickListener(webViewNavigationListener);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Below 100 a load is under way, so both progress bars show and refresh hides; at
                // 100 the horizontal bar turns INVISIBLE (keeping its layout space), the spinner
                // turns GONE and refresh returns. For example, progress 40 sets the bar to 40 and
                // hides refresh.
                if (progress < 100) {
                    progressBarHorizontal.setVisibility(View.VISIBLE);
                    progressBarHorizontal.setProgress(progress);
                    progressBarSpinner.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                } else {
                    progressBarHorizontal.setVisibility(View.INVISIBLE);
                    progressBarSpinner.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);
                }
            }
        });
        return rootView;
    }

    /**
     * WebView callbacks for SSL errors, client certificate requests and HTTP auth; the last two
     * record what the user entered (username, authenticationMechanism) for subclasses to read.
     */
    protected class LoginWebViewClient extends WebViewClient {

        protected String onPageStartedUrl;
        /**
         * Both fields are rebound every time getHttpAuthChallengeView builds a dialog, so the
         * login button reads the fields of the dialog shown most recently.
         */
        private EditText usernameEditText;
        private EditText passwordEditText;

        /**
         * Set from the dialog when the user logs in, or from outside through setUsername.
         */
        protected String username;

        /**
         * Becomes FEDERATED_HTTP_AUTH once the user submits the HTTP auth dialog with a non-empty
         * username.
         */
        protected AuthenticationMechanism authenticationMechanism;

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Log.d(TAG, "onReceivedSslError: " + error.toString());
            // Every SSL error, of any type, follows the same path of checking local trust and then
            // warning the user.
            onUntrustedServerCertificateReceived(asm, handler, error);
        }

        /**
         * Invoked when a new untrusted certificate is received from the server
         *
         * @param asm
         *         : OMAuthenticationServiceManager instance
         * @param sslError
         *         SslError that contains the server certificate
         */
        private void onUntrustedServerCertificateReceived(final OMAuthenticationServiceManager asm,
                                                          final SslErrorHandler handler,
                                                          final SslError sslError) {
            // Only the certificate attached to the error is used; it is turned into an
            // X509Certificate through its saved Bundle state and checked as a one-element chain.
            SslCertificate cert = sslError.getCertificate();
            Bundle bundle = SslCertificate.saveState(cert);
            final X509Certificate rootX509Certificate = OMCertService.convertToX509Certificate(bundle);
            Log.v(TAG, "Root certificate: " + rootX509Certificate.toString());
            X509Certificate[] chain = { rootX509Certificate };
            // The public key algorithm name is passed as the authType of the trust check.
            String authType = rootX509Certificate.getPublicKey().getAlgorithm();
            Log.v(TAG, "Public Key Algo Name: " + authType);

            boolean certUntrusted = true;
            final OMCertService certificateService = new OMCertService(asm.getApplicationContext(), asm
                    .getMobileSecurityService().getMobileSecurityConfig().getCredentialStoragePreference());
            try {
                // The check throws when the certificate is not in the local store, so reaching the
                // next line means it is trusted and the page proceeds without a prompt.
                certificateService.checkServerTrustedInLocalStore(chain, authType, new CertificateException());
                certUntrusted = false;
            } catch (CertificateException | KeyStoreException | NoSuchAlgorithmException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            if (!certUntrusted) {
                handler.proceed();
            } else {
                // try showing SSL warning
                try {
                    // The SslErrorHandler stays unanswered until one of the two callbacks below
                    // runs, so the page load waits on the user's choice.
                    asm.getMobileSecurityService().showSSLWarning(rootX509Certificate, new SSLCertCallback() {

                        @Override
                        public void confirmSSLCertificate() {
                            try {
                                // An import failure is logged and the flow still goes on to
                                // reinitialise and proceed.
                                certificateService.importServerCertificate(rootX509Certificate);
                            } catch (CertificateException certificateException) {
                                Log.e(TAG, certificateException.getMessage(), certificateException);
                            }
                            // Rebuilds the connection handler's HTTP client so that later
                            // connections see the trust store as it is after the import.
                            asm.getMobileSecurityService().getConnectionHandler().reinitializeHttpClient();
                            // let the webview proceed with the new instance of ssl socket factory
                            handler.proceed();
                            return;
                        }

                        @Override
                        public void cancelSSLCertificate() {
                            // Setting both flags lets readers tell a certificate the user rejected
                            // apart from other handshake failures; the load is cancelled and a
                            // failure message goes out through the service callback.
                            LoginWebView.this.sslWarningRejected = true;
                            LoginWebView.this.sslHandshakeFailed = true;
                            handler.cancel();
                            OMMobileSecurityService mss = asm.getMobileSecurityService();
                            asm.sendFailure(mss.getCallback(), null, mss.getApplicationContext().getString(
                                    R.string.oamms_certificate_not_accepted));
                        }
                    });
                } catch (OMMobileSecurityException ex) {
                    // When the warning cannot be shown, the load is cancelled and only
                    // sslHandshakeFailed is set, so sslWarningRejected stays false.
                    LoginWebView.this.sslHandshakeFailed = true;
                    handler.cancel();
                }
            }
            return;
        }

        /**
         * Invoked when a new client certificate challenge is received from the server
         *
         * @param view
         *         the WebView that received the challenge
         * @param request
         *         Contains information about requested certificate.
         */
        @Override
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedClientCertRequest(WebView view, final ClientCertRequest request) {
            /* Without a certificate UI handler, fall back to the default webview behavior.
             */
            if ((mCertUIHandler != null) && (request != null)) {
                // The challenge carries the key types and issuer principals taken from the WebView
                // request, with null as its first argument.
                OMConnectionHandler.OMClientCertChallenge clientCertChallenge = new OMConnectionHandler.OMClientCertChallenge(null, request.getKeyTypes(),
                                                                                          request.getPrincipals());

                // Uses the same credential storage preference as the handler, so an alias the user
                // picks is looked up in the store it came from.
                final OMCertService certService = new OMCertService(asm.getApplicationContext(),
                                                                    asm.getMobileSecurityService().getMobileSecurityConfig()
                                                                        .getCredentialStoragePreference());


                 /*
                 * For CertificateUIHandler, ignore the request without showing
                 * the certificate selection dialog when no certificate alias
                 * is installed.
                 */
                if (mCertUIHandler instanceof CertificateUIHandler
                    && ((CertificateUIHandler) mCertUIHandler).installedAliases() <= 0) {
                    // With no installed alias the request is ignored with no dialog; ignore
                    // answers only this request, so the server may ask again later.
                    request.ignore();
                } else {
                    // The handler shows its selection UI and reports the chosen alias and storage
                    // through the callback below, which must answer the request exactly once.
                    mCertUIHandler.onClientCertChallenge(clientCertChallenge,
                                                             new OMClientCertUIInputCallback() {
                                                                 @Override
                                                                 public void processClientCertChallengeResponse(String clientCertAlias,
                                                                                                                CredentialStorage credStorage) {
                                                                     // No alias selected: cancel the request.
                                                                     if (clientCertAlias != null) {
                                                                         try {
                                                                             // The alias and storage select the private key
                                                                             // entry, and its key and certificate chain answer
                                                                             // the request.
                                                                             KeyStore.PrivateKeyEntry pke = certService.getPrivateEntry(clientCertAlias, credStorage);
                                                                             request.proceed(pke.getPrivateKey(), (X509Certificate[]) pke.getCertificateChain());
                                                                         } catch (GeneralSecurityException generalSecurityException){
                                                                             Log.e(TAG, generalSecurityException.getLocalizedMessage(), generalSecurityException);
                                                                             // Each lookup failure ignores rather than cancels,
                                                                             // so the choice is not remembered and a later
                                                                             // request can prompt again.
                                                                             request.ignore();
                                                                         } catch (InterruptedException e){
                                                                             Log.e(TAG, "Error while connecting Android system keychain service!");
                                                                             Log.e(TAG,e.getLocalizedMessage(),e);
                                                                             request.ignore();
                                                                         } catch (KeyChainException e){
                                                                             Log.e(TAG, "Error while connecting Android system keychain service!");
                                                                             Log.e(TAG,e.getLocalizedMessage(),e);
                                                                             request.ignore();
                                                                         }

                                                                     } else {
                                                                         Log.d(TAG, "No Client alias selected hence "
                                                                                    + "canceling the client certificate request.");
                                                                         // A null alias means the user picked none; cancel
                                                                         // tells the WebView to keep that answer for later
                                                                         // requests.
                                                                         request.cancel();
                                                                     }
                                                                 }
                                                             });
                }
            }else {
                // Also reached when the request is null, since both conditions are checked
                // together above.
                super.onReceivedClientCertRequest(view, request);
            }
        }




        @Override
        public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host,
                final String realm) {

            Log.d(TAG + "_onReceivedHttpAuthRequest", "host = " + host + " realm = " + realm);
            // Since this callback can be called quite often during auth, we need to ensure
            // we reset this flag to false and then show the auth dialog
            authenticationCancelled = false;
            // Each challenge, including a repeat after a failed login, opens a new dialog that
            // answers the handler from its buttons.
            showHttpAuthDialog(handler, host, realm);
        }

        private void showHttpAuthDialog(final HttpAuthHandler handler, final String host, final String realm) {
            Activity activity = asm.getActivity();
            // Prefers the live activity and falls back to the one captured at construction; when
            // both are gone the challenge is cancelled and the flag set, with no callback invoked.
            if(activity == null && weakReferenceActivity != null){
                activity = weakReferenceActivity.get();
            }
            if(activity == null){
                Log.e(TAG, "Cancelling authentication as activity is de-registered");
                authenticationCancelled = true;
                handler.cancel();
                // TODO send back failure call via callback?
                return;
            }
            // Not cancelable, so back presses and outside touches cannot dismiss it, and the
            // handler is answered only through its two buttons.
            final android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
            dialogBuilder
                    .setTitle(activity.getString(R.string.oamms_auth_dialog_heading))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.oamms_login), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            username = usernameEditText.getText().toString();
                            // An empty username reopens the dialog for the same challenge instead
                            // of submitting, leaving the handler pending; a blank name with any
                            // password simply shows the dialog again.
                            if (TextUtils.isEmpty(username)) {
                                showHttpAuthDialog(handler, host, realm);
                            } else {
                                authenticationMechanism = AuthenticationMechanism.FEDERATED_HTTP_AUTH;
                                // The password is sent as typed, and may be empty.
                                handler.proceed(username, passwordEditText.getText().toString());
                            }
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.oamms_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Answers the handler first so the WebView stops waiting, then tells
                            // the subclass and then the collector callback about the cancel.
                            authenticationCancelled = true;
                            handler.cancel();
                            processCancelResponse();
                            callback.processCancelResponse();
                        }
                    });
            final android.app.AlertDialog alertDialog = dialogBuilder.create();
            // The host fills the description template, and a realm line is appended only when the
            // realm is non-empty.
            String description = String.format(activity.getString(R.string.oamms_auth_dialog_description),
                    host);
            if (!TextUtils.isEmpty(realm)) {
                description = description.concat(String.format(
                        activity.getString(R.string.oamms_auth_dialog_realm), realm));
            }
            /*
             * Create the auth challenge view and set it in the alert dialog
             */
            alertDialog.setView(getHttpAuthChallengeView(alertDialog, description));
            // getHttpAuthChallengeView ran above, so the edit text fields the button listeners
            // read are bound before the dialog can be used.
            alertDialog.show();
        }

        public void setUsername(final String username) {
            this.username = username;
        }

        /**
         * Builds the dialog content with its description and keeps references to its two input
         * fields on the client for the button listeners.
         */
        private View getHttpAuthChallengeView(final AlertDialog alertDialog, final String description) {
            View inflatedView = alertDialog.getLayoutInflater().inflate(R.layout.oamms_http_auth_challenge, null);
            TextView textView = (TextView) inflatedView.findViewById(R.id.description);
            textView.setText(description);
            usernameEditText = (EditText) inflatedView.findViewById(R.id.username_value);
            passwordEditText = (EditText) inflatedView.findViewById(R.id.password_value);
            return inflatedView;
        }
    }

    protected boolean areUrlsEqual(final URL currentURL, final URL expectedURL) {
        boolean result = false;
        try {
            URI currentURI = currentURL.toURI();
            URI expectedURI = expectedURL.toURI();
            Log.d(TAG, "currentURI = " + currentURI + "\nexpectedURI = " + expectedURI);
            if (currentURI.equals(expectedURI)) {
                return true;
            } else {
                // Compare scheme, host, port, path and query one by one
                String currentScheme = currentURI.getScheme();
                String expectedScheme = expectedURI.getScheme();
                if (currentScheme == null || expectedScheme == null
                    || !currentScheme.equals(expectedScheme)) {
                    return false;
                } else {
                    String currentHost = currentURI.getHost();
                    String expectedHost = expectedURI.getHost();
                    if (currentHost == null || expectedHost == null
                        || !currentHost.equals(expectedHost)) {
                        return false;
                    } else {
                        // Ports come from the URL objects, where a missing port is -1, so each is
                        // replaced by its scheme's default before comparing.
                        int currentPort = currentURL.getPort();
                        int expectedPort = expectedURL.getPort();
                        currentPort = (currentPort == -1) ? currentURL.getDefaultPort() : currentPort;
                        expectedPort = (expectedPort == -1) ? expectedURL.getDefaultPort() : expectedPort;
                        if (currentPort != expectedPort) {
                            return false;
                        } else {
                            String currentPath = currentURI.getPath();
                            String expectedPath = expectedURI.getPath();
                            if (!arePathsEqual(currentPath, expectedPath)) {
                                return false;
                            } else {
                                String currentQuery = currentURI.getQuery();
                                String expectedQuery = expectedURI.getQuery();
                                return areQueriesEqual(currentQuery, expectedQuery);
                            }
                        }
                    }
                }
            }
        } catch (URISyntaxException e) {
        }
        return result;
    }

    /**
     * Two null or blank paths (after trimming) match. Otherwise the current path is cut at its
     * first ';' to drop matrix parameters, and each non-null path gets a trailing slash. Example:
     * /app;jsessionid=1 becomes /app/, which equals /app/ from /app, so true. A null current path
     * never matches a non-empty expected one, and a null expected path never matches a non-empty
     * current one.
     */
    private boolean arePathsEqual(final String currentPath, final String expectedPath) {
        boolean result = true;
        boolean isCurrentPathNotNull = currentPath != null;
        boolean isExpectedPathNotNull = expectedPath != null;
        String currentPathTrimmed = isCurrentPathNotNull ? currentPath.trim() : currentPath;
        String expectedPathTrimmed = isExpectedPathNotNull ? expectedPath.trim() : expectedPath;
        boolean isCurrentPathEmpty = TextUtils.isEmpty(currentPathTrimmed);
        boolean isExpectedPathEmpty = TextUtils.isEmpty(expectedPathTrimmed);
        if (isCurrentPathEmpty && isExpectedPathEmpty) {
            return result;
        } else {
            if (isCurrentPathNotNull) {
                // Remove matrix params if any
                if (currentPathTrimmed.contains(";")) {
                    final int matrixParamIndex = currentPathTrimmed.indexOf(';', 0);
                    currentPathTrimmed = currentPathTrimmed.substring(0, matrixParamIndex);
                }
                // Append a trailing slash to the current path, so that paths with and
                // without a trailing slash compare as equal.
                if (!currentPathTrimmed.endsWith("/")) {
                    currentPathTrimmed += "/";
                }
            }
            // Append a trailing slash to the expected path
            if (isExpectedPathNotNull) {
                if (!expectedPathTrimmed.endsWith("/")) {
                    expectedPathTrimmed += "/";
                }
            }
            result = isCurrentPathNotNull && currentPathTrimmed.equals(expectedPathTrimmed) ? true : false;
            return result;
        }
    }

    /**
     * A null expected query matches any current query. Otherwise one trailing '*' is dropped and
     * the current query must start with the rest, so matching is a prefix test with or without the
     * '*'. Example: expected a=1* becomes a=1, current a=1&b=2 gives true, and a null current
     * query gives false.
     */
    private boolean areQueriesEqual(final String currentQuery, final String expectedQuery) {
        /**
         * When comparing queries, we accept a '*'(asterisk) at the end of the
         * expected query as a prefix match
         */
        boolean result = false;
        String expectedQueryTrimmed = expectedQuery;
        if (expectedQueryTrimmed != null) {
            if (expectedQueryTrimmed.endsWith("*")) {
                expectedQueryTrimmed = expectedQueryTrimmed.substring(0, expectedQueryTrimmed.length() - 1);
            }
        }
        return ((expectedQueryTrimmed == null) || ((currentQuery != null) && currentQuery
                .startsWith(expectedQueryTrimmed))) ? true : result;
    }

    /**
     * Holds the views it toggles so a refresh can show progress straight away, before the chrome
     * client reports any.
     */
    private class WebViewNavigationListener implements View.OnClickListener {

        private WebView webView;
        private ImageView refreshView;
        private ProgressBar progressBarHorizontal;
        private ProgressBar progressBarSpinner;

        WebViewNavigationListener(WebView webView, ImageView refreshView, ProgressBar progressBarHorizontal,
                ProgressBar progressBarSpinner) {
            this.webView = webView;
            this.refreshView = refreshView;
            this.progressBarHorizontal = progressBarHorizontal;
            this.progressBarSpinner = progressBarSpinner;
        }

        @Override
        public void onClick(View view) {
            int action = view.getId();
            // Back and forward act only when history allows; otherwise the click matches no later
            // branch and does nothing.
            if ((action == R.id.backView) && (webView.canGoBack())) {
                webView.goBack();
            } else if ((action == R.id.forwardView) && (webView.canGoForward())) {
                webView.goForward();
            } else if (action == R.id.refreshView) {
                // Shows loading at once, before the first progress callback, then reloads the
                // current URL.
                progressBarHorizontal.setVisibility(View.VISIBLE);
                progressBarSpinner.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                webView.loadUrl(webView.getUrl());
            } else if (action == R.id.stopView) {
                // Stop ends the whole login, not just the page load: first the subclass, then the
                // collector callback.
                processCancelResponse();
                callback.processCancelResponse();
            }
        }
    }

}
