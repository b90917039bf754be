package oracle.apps.fnd.mobile.common.utils;

import java.util.logging.Level;

import oracle.adfmf.util.Utility;

/**
 * Writes the common library's messages to the application logger, naming the class and method.
 */
public class AppLogger {
    public static void logInfo(Class cls, String methodName, String message) {
        Utility.ApplicationLogger.logp(Level.INFO, cls.getName(), methodName, message);
    }
}
