package oracle.adfmf.framework.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Level;

import com.oracle.dalvik.javalauncher.JavaLauncher;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.PropertyNotWritableException;
import javax.el.StandardELContext;

import oracle.adfmf.framework.EmbeddedFeatureContextManager;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.json.JSONObject;
import oracle.adfmf.util.Utility;

/**
 * The embedded side's expression environment: the scopes, the managed beans, the loaded bundles, the
 * data controls and the page bindings that EL expressions reach.
 * <p>
 * The embedded framework calls {@link #init(File)} with the active directory; the app's data files
 * are read from its adf/META-INF folder: beans.json (bean name to class and scope "application",
 * "pageFlow" or "view"), DataControls.json (data control name to class) and bindings.json (binding
 * name to a data control and either a method with its parameters or an iterated collection).
 * Preference values are kept in preferences.properties in the data directory (the embedded VM's
 * "data" property); without one they last for the run only.
 * pageFlowScope and viewScope belong to the embedded side's current feature.
 */
public final class ELEnvironment
{
  private static final ELEnvironment s_instance = new ELEnvironment();

  private final ExpressionFactory factory = ExpressionFactory.newInstance();
  private final ThreadLocal<ELContext> contexts = new ThreadLocal<ELContext>();
  private final ScopeMap applicationScope = new ScopeMap(this, "application");
  private final Map<String, ScopeMap> pageFlowScopes = new ConcurrentHashMap<String, ScopeMap>();
  private final Map<String, ScopeMap> viewScopes = new ConcurrentHashMap<String, ScopeMap>();
  private final Map<String, ResourceBundle> bundles = new ConcurrentHashMap<String, ResourceBundle>();
  private final Map<String, Object> dataControls = new ConcurrentHashMap<String, Object>();
  private final List<String> pendingChanges = new ArrayList<String>();
  private final Properties preferences = new Properties();
  private final PreferenceNode preferenceScope = new PreferenceNode(this, "");
  private volatile BindingContainer bindings = new BindingContainer(this);
  private volatile File activeDir;
  private volatile File dataDir;
  private volatile Consumer<List<String>> dataChangeSink;
  private volatile JSONObject beanDefs = new JSONObject();
  private volatile JSONObject dataControlDefs = new JSONObject();
  private volatile JSONObject bindingDefs = new JSONObject();

  public static ELEnvironment getInstance()
  {
    return s_instance;
  }

  /**
   * Reads the app's data files under the active directory and the stored preferences, and forgets
   * the state of an earlier application run.
   */
  public synchronized void init(File activeDir)
  {
    this.activeDir = activeDir;
    String data = JavaLauncher.getProperty("data");
    dataDir = data == null ? null : new File(data);
    if (dataDir != null)
    {
      dataDir.mkdirs();
    }
    applicationScope.clear();
    pageFlowScopes.clear();
    viewScopes.clear();
    bundles.clear();
    dataControls.clear();
    synchronized (pendingChanges)
    {
      pendingChanges.clear();
    }
    bindings = new BindingContainer(this);
    beanDefs = readMetadata("beans.json");
    dataControlDefs = readMetadata("DataControls.json");
    bindingDefs = readMetadata("bindings.json");
    preferences.clear();
    File file = preferencesFile();
    if (file != null && file.isFile())
    {
      try (InputStream in = new FileInputStream(file))
      {
        preferences.load(in);
      }
      catch (IOException e)
      {
        Utility.FrameworkLogger.log(Level.WARNING, "cannot read " + file, e);
      }
    }
  }

  public File getActiveDirectory()
  {
    return activeDir;
  }

  /** The application's data directory, or null when the embedded VM was given none. */
  public File getDataDirectory()
  {
    return dataDir;
  }

  /** The embedded side's current feature, or null before there is one. */
  public String getCurrentFeatureId()
  {
    EmbeddedFeatureContextManager fcm = EmbeddedFeatureContextManager.getInstance();
    return fcm == null ? null : fcm.getCurrentFeatureContextId();
  }

  /** Drops the page flow and view state of a feature that is reset. */
  public void resetFeature(String featureId)
  {
    pageFlowScopes.remove(featureId);
    viewScopes.remove(featureId);
  }

  public ExpressionFactory getExpressionFactory()
  {
    return factory;
  }

  /** One context per thread, since a context records per evaluation whether a name was resolved. */
  public ELContext getELContext()
  {
    ELContext context = contexts.get();
    if (context == null)
    {
      StandardELContext standard = new StandardELContext(factory);
      standard.addELResolver(new VariableResolver());
      context = standard;
      contexts.set(context);
    }
    return context;
  }

  public void loadBundle(String bundleName, String alias)
  {
    bundles.put(alias, ResourceBundle.getBundle(bundleName, Locale.getDefault(), ELEnvironment.class.getClassLoader()));
  }

  public void addDataChange(String expression)
  {
    synchronized (pendingChanges)
    {
      if (!pendingChanges.contains(expression))
      {
        pendingChanges.add(expression);
      }
    }
  }

  /** Whoever carries data changes to the feature's page receives them here on each flush. */
  public void setDataChangeSink(Consumer<List<String>> sink)
  {
    dataChangeSink = sink;
  }

  public void flushDataChanges()
  {
    List<String> changes;
    synchronized (pendingChanges)
    {
      changes = new ArrayList<String>(pendingChanges);
      pendingChanges.clear();
    }
    Consumer<List<String>> sink = dataChangeSink;
    if (sink != null && !changes.isEmpty())
    {
      sink.accept(changes);
    }
  }

  public Object invokeDataControlMethod(String dcName, String methodName, List names, List values, List types)
    throws AdfInvocationException
  {
    Object dc = getDataControl(dcName);
    Object[] args = values == null ? new Object[0] : values.toArray();
    try
    {
      Class[] paramTypes = new Class[types == null ? 0 : types.size()];
      for (int i = 0; i < paramTypes.length; i++)
      {
        Object type = types.get(i);
        paramTypes[i] = type instanceof Class ? (Class) type : Class.forName(String.valueOf(type));
      }
      return dc.getClass().getMethod(methodName, paramTypes).invoke(dc, args);
    }
    catch (InvocationTargetException e)
    {
      throw new AdfInvocationException(dcName + "." + methodName + " failed", e.getCause());
    }
    catch (ReflectiveOperationException | IllegalArgumentException e)
    {
      throw new AdfInvocationException("cannot invoke " + dcName + "." + methodName, e);
    }
  }

  public Object getDataControl(String dcName) throws AdfInvocationException
  {
    Object dc = dataControls.get(dcName);
    if (dc == null)
    {
      String className = dataControlDefs.optString(dcName, null);
      if (className == null)
      {
        throw new AdfInvocationException("no data control " + dcName);
      }
      synchronized (dataControls)
      {
        dc = dataControls.get(dcName);
        if (dc == null)
        {
          dc = newInstance(className);
          dataControls.put(dcName, dc);
        }
      }
    }
    return dc;
  }

  JSONObject getBindingDefinition(String name)
  {
    return bindingDefs.optJSONObject(name);
  }

  /** The class of the managed bean of that name declared for that scope, or null. */
  String getBeanClass(String scope, String name)
  {
    JSONObject def = beanDefs.optJSONObject(name);
    return def != null && scope.equals(def.optString("scope")) ? def.optString("class") : null;
  }

  /**
   * The instance in its scope of the managed bean whose declared class is className (made on first
   * use), or null when no bean of that class is declared.
   */
  public Object getManagedBean(String className)
  {
    for (String name : beanDefs.keySet())
    {
      if (className.equals(beanDefs.getJSONObject(name).optString("class")))
      {
        return resolveVariable(name);
      }
    }
    return null;
  }

  Object newInstance(String className) throws AdfInvocationException
  {
    try
    {
      return Class.forName(className).getConstructor().newInstance();
    }
    catch (InvocationTargetException e)
    {
      throw new AdfInvocationException("cannot create " + className, e.getCause());
    }
    catch (ReflectiveOperationException e)
    {
      throw new AdfInvocationException("cannot create " + className, e);
    }
  }

  String getPreference(String key)
  {
    return preferences.getProperty(key);
  }

  boolean hasPreferencesUnder(String prefix)
  {
    for (Object key : preferences.keySet())
    {
      if (key.toString().startsWith(prefix))
      {
        return true;
      }
    }
    return false;
  }

  Properties getPreferences()
  {
    return preferences;
  }

  synchronized void setPreference(String key, Object value)
  {
    if (value == null)
    {
      preferences.remove(key);
    }
    else
    {
      preferences.setProperty(key, value.toString());
    }
    if (dataDir != null)
    {
      try (OutputStream out = new FileOutputStream(preferencesFile()))
      {
        preferences.store(out, null);
      }
      catch (IOException e)
      {
        Utility.FrameworkLogger.log(Level.WARNING, "cannot save preferences", e);
      }
    }
  }

  private File preferencesFile()
  {
    return dataDir == null ? null : new File(dataDir, "preferences.properties");
  }

  private JSONObject readMetadata(String name)
  {
    File file = new File(activeDir, "adf/META-INF/" + name);
    try
    {
      return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      Utility.FrameworkLogger.log(Level.WARNING, "no app metadata " + file);
      return new JSONObject();
    }
  }

  private ScopeMap scope(Map<String, ScopeMap> scopes, String kind)
  {
    String fid = getCurrentFeatureId();
    return scopes.computeIfAbsent(fid == null ? "" : fid, id -> new ScopeMap(this, kind));
  }

  /**
   * Top-level names: the scopes, "bindings", loaded bundle aliases, then attributes of the view,
   * page flow and application scopes, then declared managed beans (created on first use). An
   * unknown name is null.
   */
  private Object resolveVariable(String name)
  {
    switch (name)
    {
      case "applicationScope":
        return applicationScope;
      case "pageFlowScope":
        return scope(pageFlowScopes, "pageFlow");
      case "viewScope":
        return scope(viewScopes, "view");
      case "preferenceScope":
        return preferenceScope;
      case "bindings":
        return bindings;
      default:
        break;
    }
    ResourceBundle bundle = bundles.get(name);
    if (bundle != null)
    {
      return bundle;
    }
    ScopeMap[] scopes = { scope(viewScopes, "view"), scope(pageFlowScopes, "pageFlow"), applicationScope };
    for (ScopeMap map : scopes)
    {
      if (map.containsKey(name) || getBeanClass(map.getKind(), name) != null)
      {
        return map.get(name);
      }
    }
    return null;
  }

  private final class VariableResolver extends ELResolver
  {
    @Override
    public Object getValue(ELContext context, Object base, Object property)
    {
      if (base != null || property == null)
      {
        return null;
      }
      context.setPropertyResolved(true);
      return resolveVariable(property.toString());
    }

    @Override
    public Class<?> getType(ELContext context, Object base, Object property)
    {
      if (base != null)
      {
        return null;
      }
      context.setPropertyResolved(true);
      return Object.class;
    }

    @Override
    public void setValue(ELContext context, Object base, Object property, Object value)
    {
      if (base == null)
      {
        throw new PropertyNotWritableException(String.valueOf(property));
      }
    }

    @Override
    public boolean isReadOnly(ELContext context, Object base, Object property)
    {
      if (base == null)
      {
        context.setPropertyResolved(true);
      }
      return true;
    }

    @Override
    public Iterator getFeatureDescriptors(ELContext context, Object base)
    {
      return null;
    }

    @Override
    public Class<?> getCommonPropertyType(ELContext context, Object base)
    {
      return base == null ? String.class : null;
    }
  }
}
