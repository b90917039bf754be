/*
 * Wraps the app's private SharedPreferences with typed reads and writes, and forwards changes of
 * EL-aware keys to the model. The constructor applies defaults from the maf_preferences XML when
 * that resource exists, keeps previously stored values, and turns off data change events while it
 * does so. The on/off switch is the static s_enableDCEs flag, which all instances share.
 * onValueChanged checks that same flag, and for keys that InternalUtility reports as EL-aware it
 * calls Model.setValue in the current feature context on a cached thread pool. Each put method
 * commits at once and returns a boolean.
 */
package oracle.adfmf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;

import oracle.adfmf.framework.FeatureContextManager;
import oracle.adfmf.framework.FeatureContextManagerFactory;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.contract.adf.NameValuePair;
import oracle.adfmf.framework.internal.InternalUtility;
import oracle.adfmf.preferences.PreferencesSnapshot;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

public class Preferences
{
  private final Context m_context;
  private final SharedPreferences m_sp;
  
  public static final String PREFERENCES_LAYOUT_XML_NAME = "maf_preferences";
  public static final boolean EDITABLE_DEFAULT = true;
  public static final boolean VISIBLE_DEFAULT = true;
  
  public static final String FEATURE_ORDER_INDEX_PREFIX = "adfmf_feature_order_index_prefix_";
  
  // label identifier suffix
  public static final String PREFERENCES_LABEL_ID_SUFFIX = "___label";
  
  public Preferences(Context context)
  {
    m_context = context;
    // This matches the name that PreferenceManager.getDefaultSharedPreferences uses, so m_sp and
    // the sharedPrefs opened below point to the same store.
    String sharedPreferencesName = context.getPackageName() + "_preferences";
    int sharedPreferencesMode = Context.MODE_PRIVATE;
    
    // Zero means there is no such XML resource, and then no defaults are applied in either branch.
    int prefsResId = ResourceHelper.getXml(context, PREFERENCES_LAYOUT_XML_NAME);
    
    m_sp = context.getSharedPreferences(sharedPreferencesName, sharedPreferencesMode);
    
    // preferences aren't even initialized for this app instance yet.  Conditionally re-use previously 
    // stored values to persist in the latest version of the preferences. 
    Map<String,?> prefs = m_sp.getAll();
    // An empty store means first run: only the defaults are applied, and there is nothing to
    // restore.
    if (prefs.isEmpty())
    {      
      if (prefsResId != 0)
      {
        try
        {
          enableDataChangeEvents(false);
          // With readAgain set to true, defaults are read again even if they were applied before;
          // they fill only keys that have no value yet.
          PreferenceManager.setDefaultValues(context, sharedPreferencesName, sharedPreferencesMode, prefsResId, true);
        }
        finally
        {
          // Re-enables events in a finally block, so the shared static flag is never left off if
          // applying defaults throws.
          Preferences.enableDataChangeEvents(true);          
        }
      }
    }
    else if (prefsResId != 0)
    {
      try
      {
        // Disable data change events this load..
        enableDataChangeEvents(false);

        // Apply the default values, then write the previously stored values back over them
        PreferenceManager.setDefaultValues(context, sharedPreferencesName, sharedPreferencesMode, prefsResId, true);
  
        // The value map was captured before the defaults were applied, so this loop writes back
        // exactly what was stored before. For example, an Integer 30 stored under "timeout" is
        // written again with putInt.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spEditor = sharedPrefs.edit();
        
        // serialize this over to disk
        for (Entry<String, ?> pref : prefs.entrySet())
        {
          setSharedPreferenceValue(spEditor, pref.getKey(), pref.getValue());
        }
        // commit writes synchronously, before events are turned back on.
        spEditor.commit();
      }
      finally
      {
        Preferences.enableDataChangeEvents(true);
      }
    }
    
    
    // initialize splash screen default value
    Editor spEdit = m_sp.edit();
    // Every construction resets the splash screen key to its default and overwrites any value
    // stored under it.
    spEdit.putString(SPLASH_SCREEN_KEY, SPLASH_SCREEN_DEFAULT_VALUE);      
    spEdit.commit();
  }

  /**
   * Only Boolean, Float, Integer, Long and String values are written. Any other non-null value,
   * such as a string set from getAll, is logged at FINE and skipped, and a null is skipped without
   * a log.
   */
  public void setSharedPreferenceValue(Editor editor, String prefKey, Object value)
  {
    // based on the preference type, serialize to our shared prefs
    if (value instanceof Boolean)
    {
      editor.putBoolean(prefKey, (Boolean)value);
    }
    else if (value instanceof Float)
    {
      editor.putFloat(prefKey, (Float)value);
    }
    else if (value instanceof Integer)
    {
      editor.putInt(prefKey, (Integer)value);
    }
    else if (value instanceof Long)
    {
      editor.putLong(prefKey, (Long)value);
    }
    else if (value instanceof String)
    {
      editor.putString(prefKey, (String)value);
    }
    else if ( (value != null) && Utility.FrameworkLogger.isLoggable(Level.FINE))
    {
      Trace.log(Utility.FrameworkLogger, Level.FINE, Preferences.class, "setSharedPreferenceValue", 
              "Unable to save preference value {0} of type {1}.", new Object[] {value, value.getClass().getName()});
    }
  }
  
  public boolean contains(String key)
  {
    return m_sp.contains(key);
  }
  
  public boolean putValue(String key, Object value)
  {
    // Picks the writer by runtime type. A Double, a null or any other type writes nothing and
    // returns false; for example, putValue("k", 1.5) returns false.
    return (value instanceof Boolean) ? putBoolean(key,(Boolean)value) : 
           (value instanceof Integer) ? putInteger(key,(Integer)value) : 
           (value instanceof Long) ? putLong(key,(Long)value) :
           (value instanceof String) ? putString(key,(String)value) :
           (value instanceof Float)  ? putFloat(key,(Float)value) : false;
  }
  
  /**
   * Reads from a full getAll map and returns null for a missing key.
   */
  public Object getValue(String key)
  {
    Map<String,?> prefs = m_sp.getAll();
    return prefs.get(key);
  }
  
  public boolean putString(String key, String value)
  {
      // Returns false only when edit, put or commit throws; commit's own boolean result is not
      // checked.
      boolean bRet = false;
      try
      {
        Editor spEdit = m_sp.edit();
        spEdit.putString(key, value);
        spEdit.commit();
        bRet = true;
      }
      catch (Exception e)
      {
      }
      return bRet;
  }
  
  public String getString(String key, String defValue)
  {
      return m_sp.getString(key, defValue);
  }

  public boolean putBoolean(String key, Boolean value)
  {
      boolean bRet = false;
      try
      {
        Editor spEdit = m_sp.edit();
        // Unboxing a null value throws inside the try, so putBoolean(key, null) returns false; the
        // same holds for the Integer, Long and Float writers.
        spEdit.putBoolean(key, value);
        spEdit.commit();
        bRet = true;
      }
      catch (Exception e)
      {
      }
      return bRet;
  }
  
  public Boolean getBoolean(String key, Boolean defValue)
  {
      // defValue must not be null: it is unboxed outside any try. SharedPreferences also throws
      // ClassCastException when the key holds a value of another type.
      return m_sp.getBoolean(key, defValue);
  }

  public boolean putInteger(String key, Integer value)
  {
      boolean bRet = false;
      try
      {
        Editor spEdit = m_sp.edit();
        spEdit.putInt(key, value);
        spEdit.commit();
        bRet = true;
      }
      catch (Exception e)
      {
      }
      return bRet;
  }
  
  public Integer getInteger(String key, Integer defValue)
  {
      // The same rules apply here: the default must be non-null, and the stored value must be an
      // int.
      return m_sp.getInt(key, defValue);
  }
  
  public boolean putLong(String key, Long value)
  {
      boolean bRet = false;
      try
      {
        Editor spEdit = m_sp.edit();
        spEdit.putLong(key, value);
        spEdit.commit();
        bRet = true;
      }
      catch (Exception e)
      {
      }
      return bRet;
  }
  
  public Long getLong(String key, Long defValue)
  {
      return m_sp.getLong(key, defValue);
  }

  public boolean putFloat(String key, Float value)
  {
      boolean bRet = false;
      try
      {
        Editor spEdit = m_sp.edit();
        spEdit.putFloat(key, value);
        spEdit.commit();
        bRet = true;
      }
      catch (Exception e)
      {
      }
      return bRet;
  }
  
  public Float getFloat(String key, Float defValue)
  {
      return m_sp.getFloat(key, defValue);
  }

  public PreferencesSnapshot getPreferences()
  {
    // The snapshot is built from the map that getAll returns when this is called.
    return new PreferencesSnapshot(m_context, m_sp.getAll());    
  }
  
  public List<String> getPreferencesKeys()
  {
    // Keys come in the map's iteration order, which is not specified.
    List<String> prefsKeys = new ArrayList<String>();
    Map<String, ?> prefs = m_sp.getAll();
    for (Entry<String, ?> pref : prefs.entrySet())
    {
      prefsKeys.add(pref.getKey());
    }    
    return prefsKeys;
  }
  
  // The false value should be set during preference load and data change events should be disabled
  public static void enableDataChangeEvents(boolean b)
  {
    // Static, so disabling events affects every instance and every caller in the process.
    s_enableDCEs = b;
  }
  
  public static void onValueChanged(String curPrefKey, Object value)
  {
    // While events are disabled, changes are dropped, not queued.
    if (s_enableDCEs)
    {
      if (InternalUtility.isPrefKeyElAware(curPrefKey))
      {
        // Call the model method from here.. with the actual value
        final String expression = InternalUtility.makePrefKeyEl(curPrefKey);
        // The manager is captured now, but the current feature context id is read only when the
        // pooled task runs.
        final FeatureContextManager fcm = FeatureContextManagerFactory.getInstance();
        final NameValuePair nvp = new NameValuePair(expression, value);
        Container.getContainer().getThreadUtil().getCachedThreadPool().execute( new Runnable()
        {
          public void run()
          {
            try
            {
              // The single argument is a NameValuePair array holding one element, which pairs the
              // EL expression with the new value.
              AdfmfContainerUtilities.invokeJavaMethod(fcm.getCurrentFeatureContextId(), "oracle.adfmf.framework.api.Model", "setValue", new Object[] {new NameValuePair[]{nvp}});
            }
            catch (Throwable t)
            {
              t.printStackTrace();
            }
          }
        });
      }
    }
  }
  
  /**
   * Starts as true, so events flow until a preference load turns them off.
   */
  private static boolean s_enableDCEs = true;
  
  //----------------------------------------------------
  //--- Persisted name - value pairs
  //----------------------------------------------------
  public static final String SPLASH_SCREEN_KEY = "splashscreen";
  public static final String SPLASH_SCREEN_DEFAULT_VALUE = "adfmf_loading";
  
  public static int SEEKBAR_MIN_VALUE = 0;
  public static int SEEKBAR_MAX_VALUE = 100;
}
