// Stand-in for the identity SDK: federated sign-in on the login page in a web view; done when a page starts at the login-success URL.
package oracle.idm.mobile;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.idm.mobile.callback.OMCredentialCollectorCallback;

class WebLoginView extends LoginWebView {
    private final URL successURL;
    private WebView webView;

    WebLoginView(OMAuthenticationServiceManager asm, URL successURL) {
        super(asm);
        this.successURL = successURL;
    }

    /** The base view, with the login client installed and the authentication URL loading. */
    @Override
    public View processViewRequest(Map<String, Object> inputParams, OMCredentialCollectorCallback aCallback) {
        View rootView = super.processViewRequest(inputParams, aCallback);
        if (rootView != null) {
            webView = (WebView) rootView.findViewById(R.id.loginWebView);
            webView.setWebViewClient(new SuccessURLClient());
            webView.loadUrl(asm.getMobileSecurityService().getMobileSecurityConfig().getAuthenticationURL().toString());
        }
        return rootView;
    }

    @Override
    void processCancelResponse() {
        authenticationCancelled = true;
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /** Answers the callback with the user name typed in the HTTP auth dialog (if any) and the session cookies. */
    private class SuccessURLClient extends LoginWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onPageStartedUrl = url;
            if (!authenticationCancelled && isSuccessURL(url)) {
                view.stopLoading();
                Map<String, Object> outputParams = new HashMap<String, Object>();
                outputParams.put("username", username);
                outputParams.put("authenticationMechanism",
                                 authenticationMechanism != null ? authenticationMechanism : AuthenticationMechanism.FEDERATED);
                outputParams.put("cookies", CookieManager.getInstance().getCookie(url));
                callback.processLoginResponse(outputParams);
            }
        }
    }

    private boolean isSuccessURL(String url) {
        try {
            return areUrlsEqual(new URL(url), successURL);
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
