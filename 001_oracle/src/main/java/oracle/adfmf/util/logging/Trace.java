package oracle.adfmf.util.logging;

import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adfmf.util.Utility;

/**
 * This class provides a collection of utility methods that makes it easy to
 * perform various tracing tasks.
 *   
 */
public class Trace
{
  /**
   * Only static methods are offered, so no instance is ever created.
   */
  private Trace()
  {}

  /**
   * A null logger is not an error for callers: the localized message goes to System.err and the
   * log call does nothing. A null bundle class or calling class, by contrast, throws
   * IllegalArgumentException.
   */
  private static boolean loggerIsValid(Logger logger)
  {
    boolean validLogger = true;

    if (logger == null)
    {
      String errorMsg = Utility.getResourceString(
        "oracle.adfmf.resource.SharedErrorBundle",
        "ADF-MF-10024");
      System.err.println(errorMsg);
      validLogger = false;
    }

    return validLogger;
  }

  /**
   * Callers get an IllegalArgumentException with a localized message here rather than a
   * NullPointerException from getName later.
   */
  private static void verifyBundleClass(Class bundleClazz)
  {
    if (bundleClazz == null)
    {
      String errorMsg = Utility.getResourceString(
        "oracle.adfmf.resource.SharedErrorBundle",
        "ADF-MF-10025");
      throw new IllegalArgumentException(errorMsg);
    }  
  }
  
  /**
   * Only logActual calls this, and only after the level check. A null calling class therefore
   * throws only when the record would actually be written.
   */
  private static void verifyCallingClass(Class callingClazz)
  {
    if (callingClazz == null)
    {
      String errorMsg = Utility.getResourceString(
        "oracle.adfmf.resource.SharedErrorBundle",
        "ADF-MF-10026");
      throw new IllegalArgumentException(errorMsg);
    }
  }

// These methods are overloads on the various log methods.  This is a convenience
// for the user so they do not have worry about whether they are passing in a
// string or an object to be logged.  Otherwise they would have to get the
// toString() of the object in order to log it, as the other methods take a
// String.

  /**
   * Logs an object as a mesage that doesn't need internationalization.
   * @param loggerName Name of the logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param msg The object that you wish to log as a message.
   * 
   */
  public static final void log(String loggerName,
                               Level priority,
                               Class  callingClass,
                               String methodName,
                               Object msg)
  {
    // Logger.getLogger returns the named logger, creating it on first use, and never returns null.
    // The null-logger path in loggerIsValid is therefore reached only through the overloads that
    // take a Logger. The same holds for every loggerName overload below.
    Logger logger = Logger.getLogger(loggerName);
    log(logger, priority, callingClass, methodName, msg);
  }

  /**
   * Logs an object as a mesage that doesn't need internationalization.
   * @param logger The Logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param msg The object that you wish to log as a message.
   * 
   */
  public static final void log(Logger logger,
                               Level priority,
                               Class  callingClass,
                               String methodName,
                               Object msg)
  {
    if (msg == null)
    {
      // The casts select the (String, Object[]) overload, since a bare null would be ambiguous
      // among the six-argument log methods. The null message is passed on to logp unchanged.
      log(logger, priority, callingClass, methodName, (String)null, (Object[])null);
    }
    else
    {
      // toString runs before the level check further down, so it is called even for records that
      // end up being discarded.
      String message = msg.toString();
      // Null params send logActual to the parameterless logp.
      log(logger, priority, callingClass, methodName, message, (Object[])null);
    }
    
  }

  /**
   * Logs a non-internationalized message with a severe priority.
   * <br> This method has the same signature as the other logSevere methods
   * but it accepts an object instead of a String for convenience.  In
   * other words, the caller does not have to worry about whether they
   * are passing in an object or a string.
   * 
   * @param logger The Logger to use.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param msg The object that you wish to log as a message.
   * 
   */
  public static final void logSevere(Logger logger, 
                                     Class  callingClass, 
                                     String methodName, 
                                     Object msg)
  {
    // This works like the Object log overload with the level fixed at SEVERE. logWarning and
    // logInfo below follow the same pattern.
    if (msg == null)
    {
      log(logger, Level.SEVERE, callingClass, methodName, (String)null, (Object[])null);
    }
    else
    {
      String message = msg.toString();
      log(logger, Level.SEVERE, callingClass, methodName, message, (Object[])null);
    }
  }

  /**
   * Logs a non-internationalized message with a warning priority.
   * <br> This method accepts an object instead of a String for convenience.  
   *  The caller does not have to worry about whether they are passing in an object 
   * or a string.
   * 
   * @param logger The Logger to use.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param msg The object that you wish to log as a message.
   * 
   */
  public static final void logWarning(Logger logger, 
                                      Class  callingClass, 
                                      String methodName, 
                                      Object msg)
  {
    if (msg == null)
    {
      log(logger, Level.WARNING, callingClass, methodName, (String)null, (Object[])null);
    }
    else
    {
      String message = msg.toString();
      log(logger, Level.WARNING, callingClass, methodName, message, (Object[])null);
    }
  }

  /**
   * Logs a non-internationalized message with a info priority.
   * <br> This method accepts an object instead of a String for convenience.  
   *  The caller does not have to worry about whether they are passing in an object 
   * or a string.
   * 
   * @param logger The Logger to use.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param msg The object that you wish to log as a message.
   * 
   */
  public static final void logInfo(Logger logger, 
                                   Class  callingClass, 
                                   String methodName, 
                                   Object msg)
  {
    if (msg == null)
    {
      log(logger, Level.INFO, callingClass, methodName, (String)null, (Object[])null);
    }
    else
    {
      String message = msg.toString();
      log(logger, Level.INFO, callingClass, methodName, message, (Object[])null);
    }
  }

  /**
   * Logs a throwable using an internal logger.  <br>This method also
   * prints the stack trace of the throwable.
   *
   * @param loggerName Name of the logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param t The throwable to log.
   * 
   */
  public static final void log(String loggerName,
                               Level priority,
                               Class  callingClass,
                               String methodName,
                               Throwable t)
  {
    Logger logger = Logger.getLogger(loggerName);
    log(logger, priority, callingClass, methodName, t);
  }

  /**
   * Logs a throwable using an internal logger.  <br>This method also
   * prints the stack trace of the throwable.
   *
   * @param logger The Logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param t The throwable to log.
   * 
   */
  public static final void log(Logger logger,
                               Level priority,
                               Class  callingClass,
                               String methodName,
                               Throwable t)
  {
    // The cast routes to the Object overload. Without it, this call would resolve to this same
    // method and recurse without end. Only t.toString() reaches the logger, not the stack trace.
    log(logger, priority, callingClass, methodName, (Object)t);

    // The stack trace goes to System.err whenever t is non-null. This happens even if the level is
    // disabled, or the logger is null and nothing was logged.
    if (t != null)
    {
      t.printStackTrace();
    }
  }

  /**
   * Logs a throwable with a severe priority and using an internal logger.  <br>
   * This method also prints the stack trace of the throwable.
   * 
   * @param loggerName Name of the logger to use.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param t The throwable to log.
   * 
   */
  public static final void log(String loggerName, 
                               Class  callingClass, 
                               String methodName, 
                               Throwable t)
  {
    Logger logger = Logger.getLogger(loggerName);
    log(logger,  callingClass, methodName, t);
  }

  /**
   * Logs a throwable with a severe priority and using an internal logger.  <br>
   * This method also prints the stack trace of the throwable.
   * 
   * @param logger The Logger to use.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param t The throwable to log.
   * 
   */
  public static final void log(Logger logger, 
                               Class  callingClass, 
                               String methodName, 
                               Throwable t)
  {
    // Throwables logged without an explicit level default to SEVERE.
    log(logger, Level.SEVERE, callingClass, methodName, t);
  }

  /**
   * Logs a message with an internal logger.
   * @param loggerName Name of the logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleClass The class that has the resource bundle instance.
   * @param resourceKey The resource key for the message to log.
   * @param params The parameters for the message, if any.
   * 
   */
  public static final void log(String loggerName,
                               Level  priority,
                               Class  callingClass,
                               String callingMethod,
                               Class  bundleClass,
                               String resourceKey,  
                               Object[] params)
  {
    Logger logger = Logger.getLogger(loggerName);
    log(logger, priority, callingClass, callingMethod, bundleClass, resourceKey, params);
  }

  /**
   * Logs a message with an internal logger.
   * @param logger The Logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleClass The class that has the resource bundle instance.
   * @param resourceKey The resource key for the message to log.
   * @param params The parameters for the message, if any.
   * 
   */
  public static final void log(Logger logger,
                               Level  priority,
                               Class  callingClass,
                               String callingMethod,
                               Class  bundleClass,
                               String resourceKey,  
                               Object[] params)
  {
    // This check runs before the logger and level checks, so a null bundle class throws even when
    // the message would have been dropped. The bundle is then looked up under the class's fully
    // qualified name, as returned by getName.
    verifyBundleClass(bundleClass);
    log(logger, priority, callingClass, callingMethod, bundleClass.getName(), resourceKey, params);
  }

  /**
   * Logs a message with an internal logger.
   * @param loggerName Name of the logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleName The full name of the resource bundle that has the message.
   * @param resourceKey The resource key for the message to log.
   * 
   */
  public static final void log(String loggerName,
                               Level priority,
                               Class  callingClass,
                               String callingMethod,
                               String bundleName,
                               String resourceKey)
  {
    Logger logger = Logger.getLogger(loggerName);
    log(logger, priority, callingClass, callingMethod, bundleName, resourceKey);
  }

  /**
   * Logs a message with an internal logger.
   * @param logger The Logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleName The full name of the resource bundle that has the message.
   * @param resourceKey The resource key for the message to log.
   * 
   */
  public static final void log(Logger logger,
                               Level priority,
                               Class  callingClass,
                               String callingMethod,
                               String bundleName,
                               String resourceKey)
  {
    // There are no parameters here, and the null resolves to the String bundleName overload.
    log(logger, priority, callingClass, callingMethod, bundleName, resourceKey, null);
  }

  /**
   * Logs a message with a severe priority and with an internal logger.
   * @param logger The Logger to use.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleName The full name of the resource bundle that has the message.
   * @param resourceKey The resource key for the message to log.
   * 
   */
  public static final void logSevere(Logger logger,
                                     Class  callingClass,
                                     String callingMethod,
                                     String bundleName,
                                     String resourceKey)
  {
    log(logger, Level.SEVERE, callingClass, callingMethod, bundleName, resourceKey, null);
  }

  /**
   * Logs a message with a warning priority and with an internal logger.
   * @param logger The Logger to use.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleName The full name of the resource bundle that has the message.
   * @param resourceKey The resource key for the message to log.
   * 
   */
  public static final void logWarning(Logger logger,
                                      Class  callingClass,
                                      String callingMethod,
                                      String bundleName,
                                      String resourceKey)
  {
    log(logger, Level.WARNING, callingClass, callingMethod, bundleName, resourceKey, null);
  }

  /**
   * Logs a message with an info priority and with an internal logger.
   * @param logger The Logger to use.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleName The full name of the resource bundle that has the message.
   * @param resourceKey The resource key for the message to log.
   * 
   */
  public static final void logInfo(Logger logger,
                                   Class  callingClass,
                                   String callingMethod,
                                   String bundleName,
                                   String resourceKey)
  {
    log(logger, Level.INFO, callingClass, callingMethod, bundleName, resourceKey, null);
  }
  
  /**
   * Logs a message with an internal logger.
   * @param loggerName Name of the logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleName The full name of the resource bundle that has the message.
   * @param resourceKey The resource key for the message to log.
   * @param params The parameters for the message, if any.
   * 
   */
  public static final void log(String  loggerName,
                               Level   priority,
                               Class   callingClass,
                               String  callingMethod,
                               String  bundleName,
                               String  resourceKey,
                               Object[] params)
  {
    Logger logger = Logger.getLogger(loggerName);
    log(logger, priority, callingClass, callingMethod, bundleName, resourceKey, params);
  }

  /**
   * Logs a message with an internal logger.
   * @param logger The Logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleName The full name of the resource bundle that has the message.
   * @param resourceKey The resource key for the message to log.
   * @param params The parameters for the message, if any.
   * 
   */
  public static final void log(Logger  logger,
                               Level   priority,
                               Class   callingClass,
                               String  callingMethod,
                               String  bundleName,
                               String  resourceKey,
                               Object[] params)
  {
    // loggerIsValid must come first so that the short circuit keeps isLoggable from running on a
    // null logger. The level check then skips the bundle lookup for disabled levels.
    if (loggerIsValid(logger) && logger.isLoggable(priority))
    {
      // params go only to the resource lookup. logActual gets null, so the record carries no
      // parameters and the looked-up text is written as it is.
      String message = Utility.getResourceString(bundleName, resourceKey, params);
      logActual(logger, priority, callingClass, callingMethod, message, null);
    }
  }

  /**
   * Logs a message with a priority of severe and using an internal logger.
   * @param logger The Logger to use.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleName The full name of the resource bundle that has the message.
   * @param resourceKey The resource key for the message to log.
   * @param params The parameters for the message, if any.
   * 
   */
  public static final void logSevere(Logger  logger,
                                     Class   callingClass,
                                     String  callingMethod,
                                     String  bundleName,
                                     String  resourceKey,
                                     Object[] params)
  {
    // This works like the bundle-name log method with the level fixed at SEVERE. logWarning and
    // logInfo below follow the same pattern.
    if (loggerIsValid(logger) && logger.isLoggable(Level.SEVERE))
    {
      String message = Utility.getResourceString(bundleName, resourceKey, params);
      logActual(logger, Level.SEVERE, callingClass, callingMethod, message, null);
    }
  }

  /**
   * Logs a message with a priority of warning and using an internal logger.
   * @param logger The Logger to use.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleName The full name of the resource bundle that has the message.
   * @param resourceKey The resource key for the message to log.
   * @param params The parameters for the message, if any.
   * 
   */
  public static final void logWarning(Logger  logger,
                                      Class   callingClass,
                                      String  callingMethod,
                                      String  bundleName,
                                      String  resourceKey,
                                      Object[] params)
  {
    if (loggerIsValid(logger) && logger.isLoggable(Level.WARNING))
    {
      String message = Utility.getResourceString(bundleName, resourceKey, params);
      logActual(logger, Level.WARNING, callingClass, callingMethod, message, null);
    }
  }

  /**
   * Logs a message with a priority of info and using an internal logger.
   * @param logger The Logger to use.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleName The full name of the resource bundle that has the message.
   * @param resourceKey The resource key for the message to log.
   * @param params The parameters for the message, if any.
   * 
   */
  public static final void logInfo(Logger  logger,
                                   Class   callingClass,
                                   String  callingMethod,
                                   String  bundleName,
                                   String  resourceKey,
                                   Object[] params)
  {
    if (loggerIsValid(logger) && logger.isLoggable(Level.INFO))
    {
      String message = Utility.getResourceString(bundleName, resourceKey, params);
      logActual(logger, Level.INFO, callingClass, callingMethod, message, null);
    }
  }
  
  /**
   * Logs a message with an internal logger.
   * @param loggerName Name of the logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param resourceBundle The resource bundle.
   * @param resourceKey The resource key for the message to log.
   * @param params The parameters for the message, if any.
   * 
   */
  public static final void log(String         loggerName,
                               Level          priority,
                               Class          callingClass,
                               String         callingMethod,
                               ResourceBundle resourceBundle,
                               String         resourceKey,
                               Object[]        params)
  {
    Logger logger = Logger.getLogger(loggerName);
    log(logger, priority, callingClass, callingMethod, resourceBundle, resourceKey, params);
  }

  /**
   * Logs a message with a priority of info and using an internal logger.
   * @param loggerName Name of the logger to use.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param bundleName The full name of the resource bundle that has the message.
   * @param resourceKey The resource key for the message to log.
   * 
   */
  public static final void logInfo(String         loggerName,
                                   Class          callingClass,
                                   String         callingMethod,
                                   String         bundleName,
                                   String         resourceKey)
  {
    Logger logger = Logger.getLogger(loggerName);
    log(logger, Level.INFO, callingClass, callingMethod, bundleName, resourceKey);
  }

  /**
   * Logs a message with an internal logger.
   * @param logger The Logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param resourceBundle The resource bundle.
   * @param resourceKey The resource key for the message to log.
   * @param params The parameters for the message, if any.
   * 
   */
  public static final void log(Logger         logger,
                               Level          priority,
                               Class          callingClass,
                               String         callingMethod,
                               ResourceBundle resourceBundle,
                               String         resourceKey,
                               Object[]        params)
  {
    // The order matches the bundle-name variant: validity, then level, then lookup. A disabled
    // level therefore never touches the ResourceBundle.
    if (loggerIsValid(logger) && logger.isLoggable(priority))
    {
      String message = Utility.getResourceString(resourceBundle, resourceKey, params);
      logActual(logger, priority, callingClass, callingMethod, message, null);
    }
  }

  /**
   * Logs a message with an internal logger.
   * @param loggerName Name of the logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param resourceBundle A class that has a resource bundle instance.
   * @param resourceKey The resource key for the message to log.
   * 
   */
  public static final void log(String loggerName,
                               Level  priority,
                               Class   callingClass,
                               String  callingMethod,
                               Class   resourceBundle,
                               String  resourceKey)
  {
    Logger logger = Logger.getLogger(loggerName);
    log(logger, priority, callingClass, callingMethod, resourceBundle, resourceKey);
  }

  /**
   * Logs a message with an internal logger.
   * @param logger The Logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param callingMethod The name of the calling method.
   * @param resourceBundle A class that has a resource bundle instance.
   * @param resourceKey The resource key for the message to log.
   * 
   */
  public static final void log(Logger logger,
                               Level  priority,
                               Class   callingClass,
                               String  callingMethod,
                               Class   resourceBundle,
                               String  resourceKey)
  {
    // There are no parameters here, and the null resolves to the Class-bundle overload, which
    // still throws on a null class.
    log(logger, priority, callingClass, callingMethod, resourceBundle, resourceKey, null);
  }

  /**
   * Logs a message with an internal logger.  The message does not need to be internationalized.
   * @param loggerName Name of the logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param msg The message to log, which does not need to be internationalized.
   * @param params Any parameters for the message.
   * 
   */
  public static final void log(String      loggerName, 
                               Level       priority, 
                               Class       callingClass, 
                               String      methodName, 
                               String      msg, 
                               Object[]    params)
  {
    Logger logger = Logger.getLogger(loggerName);
    log(logger, priority, callingClass, methodName, msg, params);
  }

  /**
   * Logs a message with an internal logger.  The message does not need to be internationalized.
   * @param logger The Logger to use.
   * @param priority The logging priority.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param msg The message to log, which does not need to be internationalized.
   * @param params Any parameters for the message.
   * 
   */
  public static final void log(Logger      logger,
                               Level       priority,
                               Class       callingClass,
                               String      methodName,
                               String      msg,
                               Object[]    params)
  {
    // Unlike the bundle variants, params are handed on to logActual. Substitution into msg is then
    // left to the handler's formatter when the record is written.
    if (loggerIsValid(logger) && logger.isLoggable(priority))
    {
      logActual(logger, priority, callingClass, methodName, msg, params);
    }
  }

  /**
   * Prints a non-internationalized message with a priority of info.
   * 
   * @param logger The Logger to use.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param msg The message to log, which does not need to be internationalized.
   * @param params Any parameters for the message.
   * 
   */
  public static final void logInfo(Logger      logger,
                                   Class       callingClass,
                                   String      methodName,
                                   String      msg,
                                   Object[]    params)
  {
    if (loggerIsValid(logger) && logger.isLoggable(Level.INFO))
    {
      logActual(logger, Level.INFO, callingClass, methodName, msg, params);
    }
  }

  /**
   * Prints a non-internationalized message with a priority of severe.
   * 
   * @param logger The Logger to use.
   * @param callingClass The calling class.
   * @param methodName The name of the calling method.
   * @param msg The message to log, which does not need to be internationalized.
   * @param params Any parameters for the message.
   * 
   */
  public static final void logSevere(Logger      logger,
                                     Class       callingClass,
                                     String      methodName,
                                     String      msg,
                                     Object[]    params)
  {
    if (loggerIsValid(logger) && logger.isLoggable(Level.SEVERE))
    {
      logActual(logger, Level.SEVERE, callingClass, methodName, msg, params);
    }
  }

  /**
   * This is the single point where records are written. Callers must already have checked that the
   * logger is non-null and the level is loggable, because this method checks neither.
   */
  private static final void logActual(Logger logger,
                                      Level  priority,
                                      Class   callingClass,
                                      String  methodName,
                                      String msg,
                                      Object[] params)
  {
    verifyCallingClass(callingClass);
    String className = callingClass.getName();

    // logp takes the source class and method explicitly, so the record does not depend on stack
    // inference, which would otherwise find this class. Arrays that Utility.isNotEmpty rejects go
    // through the parameterless logp, so the record gets no parameter array.
    if (Utility.isNotEmpty(params))
    {
      logger.logp(priority, className, methodName, msg, params);
    }
    else
    {
      logger.logp(priority, className, methodName, msg);
    }
  }

}
