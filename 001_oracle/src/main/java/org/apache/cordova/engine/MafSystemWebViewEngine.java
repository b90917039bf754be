package org.apache.cordova.engine;

import android.app.Fragment;
import android.content.Context;
import android.webkit.WebView;

import oracle.adfmf.phonegap.AdfPhoneGapFragment;

import org.apache.cordova.AdfmfCordovaBridge;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PhoneGapAdapterWebView;
import org.apache.cordova.PluginManager;

/*
* System web view engine that uses a MafSystemWebView and
* exposes the customized AdfmfCordovaBridge to JavaScript.
*/
@SuppressWarnings("deprecation")
public class MafSystemWebViewEngine extends SystemWebViewEngine {
    
    /**
     * Uses a MafSystemWebView so its init and client setters run in place of the plain
     * SystemWebView ones. The view is built with no attributes.
     */
    public MafSystemWebViewEngine(Context context, CordovaPreferences preferences) {
        /*
         * The MafSystemWebView overrides some internals we need. So we
         * pass it in as a WebView via the super constructor.
         */
        super(new MafSystemWebView(context, null), preferences);
        } // MafSystemWebViewEngine()
    

    @Override
    public void init(CordovaWebView parentWebView, 
                     CordovaInterface cordova,
                     CordovaWebViewEngine.Client client, 
                     CordovaResourceApi resourceApi, 
                     PluginManager pluginManager,
                     NativeToJsMessageQueue nativeToJsMessageQueue) {
        /*
         * Clear this.cordova before the parent init runs, then replace
         * the bridge with an AdfmfCordovaBridge and expose it to the web view.
        */
        this.cordova = null;
        // cordova is cleared before, not after, the parent init, which receives it again as an
        // argument.
        super.init(parentWebView, cordova, client, resourceApi, pluginManager, nativeToJsMessageQueue);
        
        // Replaces the bridge the parent created. It must come after super.init, or the parent
        // would overwrite it.
        this.bridge = new AdfmfCordovaBridge(pluginManager,nativeToJsMessageQueue);
        MafSystemWebViewEngine.exposeJsInterface(webView, bridge);
        } // init()
    
    
    public CordovaBridge getBridge() {
        return bridge;
        } // getBridge()
    
    /**
     * Null when the Cordova web view is not a PhoneGapAdapterWebView or its fragment is not an
     * AdfPhoneGapFragment.
     */
    public AdfPhoneGapFragment getFragment() {
        PhoneGapAdapterWebView mafCordovaWebView = null;
        CordovaWebView cwv = this.getCordovaWebView();
        if ( cwv instanceof PhoneGapAdapterWebView ) {
            mafCordovaWebView= (PhoneGapAdapterWebView)cwv;
            Fragment fragment = mafCordovaWebView.getFragment();
            return (fragment instanceof AdfPhoneGapFragment) ? (AdfPhoneGapFragment)fragment : null;
        } else {
            return null;
        }
        } // getFragment()
    
    
    private static void exposeJsInterface(WebView webView, CordovaBridge bridge) {
        SystemExposedJsApi exposedJsApi = new SystemExposedJsApi(bridge);
        // Android replaces an object already added under the same name. JavaScript sees this
        // object as _cordovaNative only after the next page load.
        webView.addJavascriptInterface(exposedJsApi, "_cordovaNative");
        } // exposeJsInterface()
} // MafSystemWebViewEngine
