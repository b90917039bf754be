package oracle.adfmf.request;

import java.util.Map;
import java.util.logging.Level;

import oracle.adfmf.Container;
import oracle.adfmf.container.environment.Environment;
import oracle.adfmf.container.environment.Screen;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.NativeFeatureContext;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.util.EnvironmentUtil;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;
import oracle.maf.api.platform.android.PermissionGroup;

/**
 * Represents a native-to-embedded request. The methods in this class specify the JAVA functions that are called by native-to-embedded functions. 
 * Use this class if you want to customize an embedded MAF application's behavior in response to native functions.
 */
public class NativeToEmbeddedRequest
{
    /**
     * Constructor.
     */
    public NativeToEmbeddedRequest()
    {
        super();
    }


    /**
     * This method redirects users to the feature whose id is used as a parameter. Typically, you use this method every time a native page that has a trigger listener is terminated in order to send a request to a specific feature.
     * @param fid The ID of the feature to which the application transfers users.
     * @param saveHistory If true, the route is saved in the embedded application. This enables it to retrace the route if users click the back button. 
     */
    public static void requestGotoFeature(String fid, boolean saveHistory) {
      // Verify that fid is valid
      if (Utility.isEmpty(fid))
        throw new IllegalArgumentException("fid must not be null");

      // The argument check above sits outside this try, so an empty fid reaches the caller as
      // IllegalArgumentException rather than as an alert.
      try
      {
          // A context that is not a NativeFeatureContext fails this cast. That failure is caught
          // below and shown as an alert.
          NativeFeatureContext featureContext = (NativeFeatureContext)FeatureContextManagerFactory.getInstance().getFeatureContext(fid);
          
          // An unknown or unavailable feature is ignored silently, with no alert and no exception.
          if (featureContext != null && featureContext.isAvailable())
          {
              // Notify native container
              if (saveHistory)
              {
                  Container.getContainer().onRequestGoto(fid);
              }
                
              // The handler class and method are named by string. Renaming a handler method needs
              // the same change here, and a mismatch shows only at run time.
              AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                                 "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                                 "requestGotoFeature", 
                                                 new Object[]{fid});
          }
      }
      catch (Throwable t) 
      {
        // Unlike the other methods here, this one never rethrows. Any failure is logged and turned
        // into a native error alert naming the feature.
        Trace.log(Utility.FrameworkLogger,
                  Level.SEVERE,
                  EmbeddedToNativeRequestHandler.class, 
                  "requestGotoFeature", 
                  "oracle.adfmf.resource.ANDErrorBundle",
                  "ADF-MF-12929",
                  new Object[] { fid, t});

        String title = Utility.getResourceString("oracle.adfmf.resource.ANDInfoBundle", "ADF-MF-40113");
        String message = Utility.getResourceString("oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12928", new Object[] { fid});            
        EmbeddedToNativeRequestHandler.showNativeAlert(title, message, "error");
      }
    }

    /**
     * This method redirects users to the feature whose id is used as a parameter and restarts the feature. This method is invoked when a feature has a reset policy set to reset, and the user navigates to another feature and returns to the said feature.
     * @param fid The ID of the feature to reset.
     * @param gotoTheFeature When true, the user is redirected to the feature that was reset.
     */
    public static void requestResetFeature(String fid, boolean gotoTheFeature){

        // Verify that fid is valid
        if (Utility.isEmpty(fid))
            throw new IllegalArgumentException("fid must not be null");

        try
        {
            // Same lookup as requestGotoFeature, but failures here are rethrown as AdfException
            // instead of being shown as an alert.
            NativeFeatureContext featureContext = (NativeFeatureContext)FeatureContextManagerFactory.getInstance().getFeatureContext(fid);
            
            if (featureContext != null && featureContext.isAvailable())
            {
                // Notify native container
                if (gotoTheFeature)
                {
                    Container.getContainer().onRequestGoto(fid);
                }

                // gotoTheFeature is also passed to the handler, unlike saveHistory in
                // requestGotoFeature, which stays on the native side.
                AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                                   "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                                   "requestResetFeature", 
                                                   new Object[]{fid, gotoTheFeature});
                
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            // The original throwable is kept as the cause. Callers must handle AdfException.
            throw new oracle.adfmf.framework.exception.AdfException(t, "ERROR");
        }
    }

    /**
     * Invokes a native function that displays the sliding feature whose ID is provided as a parameter.
     * @param fid The ID of the feature that is to be displayed.
     * @return The integer returned by the handler, or 0 if the feature is not available or no integer is returned.
     */
    public static int showSlidingFeature(String fid){
        try
        {
            // fid is not checked before the lookup. An unknown or unavailable feature leaves the
            // result at 0.
            int iRet = 0;

            NativeFeatureContext featureContext = (NativeFeatureContext)FeatureContextManagerFactory.getInstance().getFeatureContext(fid);

            if (featureContext != null && featureContext.isAvailable())
            {
                Object o =                AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                                    "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                                    "showSlidingFeature", 
                                                    new Object[]{fid});
                // A null or non-Integer result also leaves 0. For example, a handler returning the
                // String "1" still gives 0.
                if (o instanceof Integer)
                iRet = ((Integer)o).intValue();
            }
            return iRet;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            throw new oracle.adfmf.framework.exception.AdfException(t, "ERROR");
        }
    }

    /**
     * Invokes a native function that hides the sliding feature using the ID that is provided as the parameter.
     * @param fid The ID of the feature that is to be hidden.
     * @return The string returned by the handler, or null if it returns no string.
     */
    public static String hideSlidingFeature(String fid){
        try
        {
            // Unlike showSlidingFeature, there is no feature lookup or availability check
            // here. The handler is called for any fid.
            Object o = AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                                "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                                "hideSlidingFeature", 
                                                fid);
            // A null or non-String result yields null, so null does not tell a missing answer
            // from a non-String one.
            return o instanceof String ? (String)o : null;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            throw new oracle.adfmf.framework.exception.AdfException(t, "ERROR");
        }
    }

    /**
     * Notifies the native container that it should directly execute a switchApplicationState event for its current active feature.
     * @param state The new values for the valid application states (ACTIVE, INACTIVE, RESUME, SUSPEND)
     * @see #updateEnvironment
     */
    public static void switchApplicationState(String state)
    {
        try {
            // The environment is built from the container's active directory at the time of this
            // call and sent along with the state.
            Environment env = EnvironmentUtil.create(Container.getContainer().getActiveDir());
            // Every failure, including one while building the environment, surfaces as
            // AdfException.
            AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                               "oracle.adfmf.request.NativeToEmbeddedRequestHandler", "switchApplicationState",
                                               new Object[] { state, env });
        } catch (Throwable t) {
          throw new AdfException(t, "ERROR");
        }
    }

    /**
     * Notifies the native container that there has been an orientation change by updating the environment shared object.
     * @param screen Screen object.
     * @param networkStatus The network status.
     * @see #switchApplicationState
     */
    public static void updateEnvironment(Screen screen, String networkStatus)
    {
        try {
            AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                               "oracle.adfmf.request.NativeToEmbeddedRequestHandler", "updateEnvironment",
                                               new Object[] { screen, networkStatus});
        } catch (Throwable t) {
          throw new AdfException(t, "ERROR");
        }
      
    }

    /**
     * Issues a low memory warning to trigger a low memory event on the native tier.
     * @param breadCrumbs The bread crumbs passed along with the warning.
     */
    public static void lowMemoryWarning(String[] breadCrumbs)
    {
        try
        {
            AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                               "oracle.adfmf.request.NativeToEmbeddedRequestHandler", "lowMemoryWarning",
                                               breadCrumbs);
        } 
        catch (Throwable t) 
        {
          throw new AdfException(t, "ERROR");
        }
    }

    /**
     * Forwards an opened URL and the application state to the embedded side.
     */
    public static void invokeOnOpenURL(String url, int appState)
    {
      try {
        // appState is boxed because the arguments travel as an Object array.
        AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                          "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                          "onOpenURL",
                                          new Object[] { url,
                                                         Integer.valueOf(appState) });
      }
      catch (Throwable t) {
          throw new AdfException(t, "ERROR");
      }
    }

    public static void invokeOnLocalNotification(Map<String, Object> notification, int appState)
    {
      try {
        AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                          "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                          "onLocalNotification",
                                          new Object[] { notification,
                                                         Integer.valueOf(appState) });
      }
      catch (Throwable t) {
          throw new AdfException(t, "ERROR");
      }
    }

    /**
     * Forwards updated EMM configuration properties to the embedded side.
     */
    public static void updateEMMConfigurationProperties(Map<String, Object> properties)
    {
      try {
          AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                              "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                              "updateEMMConfigurationProperties",
                                              new Object[] { properties });
      }
      catch (Throwable t) {
          throw new AdfException(t, "ERROR");
      }
    }

    /**
     * Asks the embedded side to add a certificate to the MAF key store and returns its status.
     */
    public static String addCertificateToMafKeyStore(String certFilePath, String jksFilePath, String password)
    {
      // status stays null only when the call throws, and then AdfException is thrown instead. A
      // normal return therefore always carries the result's text.
      String status = null;
      try {
        Object result = AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                                    "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                                    "addCertificateToMafKeyStore",
                                                    new Object[] { certFilePath, jksFilePath, password });
        status = result.toString();
      }
      catch (Throwable t) {
          throw new AdfException(t, "ERROR");
      }
      return status;
    }

    public static void onPermissionsCallback(String fid, PermissionGroup permissionGroup, boolean hasPermissions)
    {
      try {
        // The group's value is sent rather than the group itself. A null permissionGroup fails
        // here and comes out as AdfException.
        AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                                            "oracle.adfmf.request.NativeToEmbeddedRequestHandler",
                                            "onPermissionsCallback",
                                            new Object[] { fid, permissionGroup.getValue(), Boolean.valueOf(hasPermissions) });
      }
      catch (Throwable t) {
          throw new AdfException(t, "ERROR");
      }
    }

    /**
     * The Identity Management framework (IDM) is used to log users in and out of servers, and to 
     * track their login status. The methods in this class specify the Java functions that are called 
     * by native function calls as a result of user login and logout events.
     */
    public static final class IdmSecurity
    {
        /**
         * Called when login completes.
         * @param key The key of the connection that successfully logged in.
         * @param username The login name that is used to connect to the server.
         * @param actualConnectivityMode The actual connectivity mode of the login.
         * @param hasServerSession True if there is a server session present for the connection.
         */
        public static void loginComplete(String key, String username, String actualConnectivityMode, boolean hasServerSession)
        {
            try
            {
                // Every IdmSecurity method boxes primitive arguments into the Object array and
                // rethrows any failure as AdfException, with the original as cause.
                AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                    "oracle.adfmf.request.NativeToEmbeddedRequestHandler", "idm_loginComplete",
                    new Object[] { key, username, actualConnectivityMode, Boolean.valueOf(hasServerSession) });
            }
            catch (Throwable t)
            {
                t.printStackTrace();
                throw new oracle.adfmf.framework.exception.AdfException(t, "ERROR");
            }
        }

        /**
         * Called when login fails.  Includes the error status that caused the login failure.
         * @param key The key of the connection that the user tried to log in.
         * @param errorId The error code that indicates the status of login failure.
         * @param errorMsg Details about the login error.
         */
        public static void loginFailed(String key, int errorId, String errorMsg)
        {
            try
            {
                AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                    "oracle.adfmf.request.NativeToEmbeddedRequestHandler", "idm_loginFailed",
                    new Object[] { key, Integer.valueOf(errorId), errorMsg });
            }
            catch (Throwable t)
            {
                t.printStackTrace();
                throw new oracle.adfmf.framework.exception.AdfException(t, "ERROR");
            }
        }

        /**
         * Called when logout completes for a connection.
         * @param key The key of the connection that the call applies to.
         * @param isApplogout Whether the logout is an application logout.
         */
        public static void logoutComplete(String key, boolean isApplogout)
        {
            try
            {
                AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_", 
                    "oracle.adfmf.request.NativeToEmbeddedRequestHandler", "idm_logoutComplete",
                    new Object[] { key, Boolean.valueOf(isApplogout) });
            }
            catch (Throwable t)
            {
                t.printStackTrace();
                throw new oracle.adfmf.framework.exception.AdfException(t, "ERROR");
            }
        }

        /**
         * Forwards the user's response to a security configuration update to the embedded side.
         */
        public static void onUpdateSecurityConfigResponse(String cacheKey, boolean accepted)
        {
            try
            {
                AdfmfContainerUtilities.invokeJavaMethod("_NATIVE_TO_EMBEDDED_FEATURE_",
                    "oracle.adfmf.request.NativeToEmbeddedRequestHandler", "idm_onUpdateSecurityConfigResponse",
                    new Object[] { cacheKey, Boolean.valueOf(accepted) });
            }
            catch (Throwable t)
            {
                t.printStackTrace();
                throw new oracle.adfmf.framework.exception.AdfException(t, "ERROR");
            }
        }
    }

    /**
     * Redirects users to the default feature, saving the route in the history.
     */
    public static void gotoDefaultFeature()
    {
        try
        {
            // requestGotoFeature turns most of its own failures into an alert. Only an empty
            // default id, a factory failure or a failed lookup here reaches this catch.
            FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();

            // The default feature is always entered with its route saved, so back navigation can
            // return from it.
            requestGotoFeature(fcm.getDefaultFeatureContextId(), true);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            throw new oracle.adfmf.framework.exception.AdfException(t, "ERROR");
        }
    }
    
}
