package oracle.adfmf.framework.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/**
 * A Utility library containing methods used internally by other framework
 * classes.
 */
public class InternalUtility {

  /**
   * Prefix match is case-sensitive and includes the trailing dot, so "application" alone does not
   * match. Keys under NON_PERSISTED_NAMESPACES are usable from EL but are not persisted.
   */
  private static final String[] PERSISTED_NAMESPACES = { "application.", "feature.", "internal.", "oracle.", "dynamic." };
  private static final String[] NON_PERSISTED_NAMESPACES = { "volatile." };
  /**
   * null means the testMode property has not been read yet.
   */
  private static Boolean runningInTestMode = null;
  
  private InternalUtility() {
  }

  /**
   * @return the application information of the current feature context manager
   * @throws AdfException
   */
  public static ApplicationInformation getApplicationInformation() throws AdfException {
    FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
    return fcm.getApplicationInformation();
  }

  public static FeatureInformation getFeatureById(String featureId) {
    return getFeatureById(getApplicationInformation(), featureId);
  }

  /**
   * Never returns null. Throws ADF-MF-11073, naming the bad argument, when ai is null or featureId
   * is empty. Throws ADF-MF-11074 when no feature matches. The first match in list order wins.
   */
  public static FeatureInformation getFeatureById(ApplicationInformation ai, String featureId) {
    if ((ai == null) || Utility.isEmpty(featureId)) {
      String s = ai == null ? "ai" : "featureId";
      throw new AdfException("ERROR", "oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11073", new Object[] { s });
    }
    List features = ai.getFeatures();
    if (features != null) {
      Iterator it = features.iterator();
      while (it.hasNext()) {
        FeatureInformation fi = (FeatureInformation)it.next();
        if (featureId.equals(fi.getId())) {
          return fi;
        }
      }
    }
    throw new AdfException("ERROR", "oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11074", new Object[] { featureId });
  }
  
  public static FeatureInformation getLoginFeatureByCredentialStoreKey(final String credentialStoreKey) {
    return getLoginFeatureByCredentialStoreKey(getApplicationInformation(), credentialStoreKey);
  }
  
  /**
   * Unlike getFeatureById, this returns null rather than throwing for a null ai, an empty key or
   * no match. Only features that are available and are login features can match.
   */
  public static FeatureInformation getLoginFeatureByCredentialStoreKey(final ApplicationInformation ai,
                                                                       final String credentialStoreKey) {
    if ((ai != null) && !Utility.isEmpty(credentialStoreKey)) { 
      List features = ai.getFeatures();
      if (features != null) {
        Iterator it = features.iterator();
        while (it.hasNext()) {
          FeatureInformation fi = (FeatureInformation)it.next();
          if ((fi.isAvailable()) && (Utility.isLoginFeature(fi)) && (credentialStoreKey.equals(fi.getCredentialStoreKey()))) {
            return fi;
          }
        }  
      }    
      // Reached only when the inputs were valid but no feature matched.
      if(Utility.FrameworkLogger.isLoggable(Level.FINE)) {  
        final String methodName = "getLoginFeatureByCredentialStoreKey";
        Trace.log(Utility.FrameworkLogger,
                  Level.FINE,
                  InternalUtility.class,
                  methodName,
                  "No login feature found for credential store key {0}",
                  new Object[]{credentialStoreKey});
      }      
    }     
    return null;
  }

  public static FeatureInformation getFeatureByName(String featureName) throws AdfException {
    return getFeatureByName(getApplicationInformation(), featureName);
  }

  /**
   * Same contract as getFeatureById but matches on the name, and throws ADF-MF-11075 when nothing
   * matches.
   */
  public static FeatureInformation getFeatureByName(ApplicationInformation ai, String featureName) throws AdfException {
    if ((ai == null) || Utility.isEmpty(featureName)) {
      String s = ai == null ? "ai" : "featureName";
      throw new AdfException("ERROR", "oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11073", new Object[] { s });
    }
    List features = ai.getFeatures();
    if (features != null) {
      Iterator it = features.iterator();
      while (it.hasNext()) {
        FeatureInformation fi = (FeatureInformation)it.next();
        if (featureName.equals(fi.getName())) {
          return fi;
        }
      }
    }
    throw new AdfException("ERROR", "oracle.adfmf.resource.SharedErrorBundle", "ADF-MF-11075", new Object[] { featureName });
  }

  public static FeatureInformation[] getSpringboardFeatures() {
    return getFeaturesImpl(true);
  }

  public static FeatureInformation[] getVisibleFeatures() {
    return getFeaturesImpl(false);
  }

  /**
   * Both lists keep only available non-framework features, and the springboard list also requires
   * isShowOnSpringBoard. With no application information the result is an empty array.
   */
  private static FeatureInformation[] getFeaturesImpl(boolean isSpringboard) {
    ApplicationInformation ainfo = getApplicationInformation();
    List available = new ArrayList();
    if (ainfo != null) {
      List flist = ainfo.getFeatures();
      Iterator it = flist.iterator();
      while (it.hasNext()) {
        FeatureInformation fi = (FeatureInformation)it.next();
        if (isFeatureVisible(fi)) {
          if (!isSpringboard || fi.isShowOnSpringBoard()) {
            available.add(fi);
          }
        }
      }
    }
    return (FeatureInformation[])available.toArray(new FeatureInformation[available.size()]);
  }

  /**
   * @return an array of visible {@link FeatureInformation} objects, or an
   * empty array if no features are found/visible
   */
  public static FeatureInformation[] getNavBarFeatures() {
    ApplicationInformation ainfo = getApplicationInformation();
    if (ainfo == null) {
      return new FeatureInformation[0];
    }
    List flist = ainfo.getFeatures();
    List available = new ArrayList();
    for (Iterator it = flist.iterator(); it.hasNext(); ) {
      FeatureInformation fi = (FeatureInformation)it.next();
      if (isFeatureVisible(fi)) {
        if (fi.isShowOnNavigationBar()) {
          available.add(fi);
        }
      }
    }
    return (FeatureInformation[])available.toArray(new FeatureInformation[available.size()]);
  }

  /**
   * Return whether or not the given feature should be visible on the springboard.
   * Note that the fi is available and is not a framework feature.
   * @param fi the feature to query.
   * @return true if the feature should be visible on the springboard, otherwise false.
   */
  public static boolean isFeatureVisible(FeatureInformation fi) {
    return fi.isAvailable() && !fi.isFrameworkFeature();
  }

  private static final String file_url = "file://";
  private static final String preferenceScopeEl = "preferenceScope";

  public static boolean isFileUri(String url) {
    return Utility.isNotEmpty(url) && Utility.toLowerCase(url).startsWith(file_url);
  }

  public static String stripFileUri(String url) {
    return isFileUri(url) ? url.substring(file_url.length()) : url;
  }

  /**
   * For example, "application.user" gives "#{preferenceScope.application.user}". The key is
   * inserted as is.
   */
  public static String makePrefKeyEl(String curPrefKey) {
    return "#{" + preferenceScopeEl + "." + curPrefKey + "}";
  }

  /**
   * Return whether or not the given key should be persisted.
   * @param key the cur pref key
   * @return whether the key starts with one of the persisted namespaces
   */
  public static boolean isPrefKeyPersisted(String key) {
    return prefKeyStartsWith(key, PERSISTED_NAMESPACES);
  }

  /**
   * Return whether the specified preference key is allowed in EL expressions, i.e. "#{preferenceScope.key}".
   * @param key The specified preference key.
   * @return Whether the preference key is defined in a persisted or a volatile namespace.
   */
  public static boolean isPrefKeyElAware(String key) {
    // Volatile keys can be read through EL but are not persisted.
    return isPrefKeyPersisted(key) ||
           prefKeyStartsWith(key, NON_PERSISTED_NAMESPACES);
  }

  private static boolean prefKeyStartsWith(String curPrefKey, String[] prefixes) {
    // A null or empty key matches no namespace.
    if (Utility.isNotEmpty(curPrefKey)) {
      for (int i = 0, n = prefixes.length; i < n; i++) {
        if (curPrefKey.startsWith(prefixes[i])) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Iterates over a snapshot of the keys, so the map may change during iteration. A null map
   * yields an empty iterator. remove() on the returned iterator is unsupported because the list is
   * fixed-size.
   */
  public static Iterator getIteratorCopy(Map m) {
    return getIteratorCopy(m != null ? m.keySet() : null);
  }

  public static Iterator getIteratorCopy(Set s) {
    Object[] os = s != null ? s.toArray() : null;
    return Arrays.asList(os == null ? new Object[0] : os).iterator();
  }

  /**
   * Uses equals through contains, so a value already in list, or repeated in toAdd, is added only
   * once. A null toAdd is a no-op.
   */
  public static void addAllUnique(List list, List toAdd) {
    if (toAdd != null) {
      for (Iterator it = toAdd.iterator(); it.hasNext(); ) {
        Object entry = it.next();
        if (!list.contains(entry)) {
          list.add(entry);
        }
      }
    }
  }
  
  /**
   * Returns true if system property "testMode" is defined and true.
   * The value is read once and cached.
   * @return TRUE if "testMode" property is set to true
   */
  public static boolean isRunningInTestMode() {
    // The property is read only on the first call, and later changes are not seen. Boolean.valueOf
    // ignores case, so "TRUE" enables test mode and any other value disables it.
    if (runningInTestMode == null) {
      String value = System.getProperty("testMode");
      if (value == null) {
        runningInTestMode = Boolean.FALSE;
      }
      else {
        runningInTestMode = Boolean.valueOf(value);
      }
    }
    return runningInTestMode;
  }
}
