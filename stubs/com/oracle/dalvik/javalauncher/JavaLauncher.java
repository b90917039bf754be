// Stand-in for the embedded VM launcher: runs the embedded main class in this process.
package com.oracle.dalvik.javalauncher;

import com.oracle.vm.channel.VMChannelManagerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * createJavaVM records the VM's Java home and -D arguments as the embedded side's own properties
 * (getProperty), leaving the host VM's system properties alone. callJava runs the static main on
 * the calling thread and returns when it returns. destroyJavaVM closes the VM's channels.
 */
public class JavaLauncher {
    public static final int JL_OK = 0;
    public static final int JL_NO_VM = -1;
    public static final int JL_CLASS_NOT_FOUND = -2;
    public static final int JL_METHOD_NOT_FOUND = -3;
    public static final int JL_EXCEPTION = -4;

    private static String javaHome;
    private static Properties vmProperties;

    public static synchronized int createJavaVM(String home, String[] jvmArgs, Object reserved) {
        Properties p = new Properties();
        if (jvmArgs != null) {
            for (String a : jvmArgs) {
                if (a != null && a.startsWith("-D")) {
                    int eq = a.indexOf('=');
                    if (eq < 0)
                        p.setProperty(a.substring(2), "");
                    else
                        p.setProperty(a.substring(2, eq), a.substring(eq + 1));
                }
            }
        }
        p.setProperty("java.home", home);
        javaHome = home;
        vmProperties = p;
        return JL_OK;
    }

    /** A -D property (or java.home) of the VM created last; null when unset or no VM exists. */
    public static synchronized String getProperty(String name) {
        return vmProperties == null ? null : vmProperties.getProperty(name);
    }

    public static int callJava(String className, String methodName, String signature, String[] args,
                               JavaLauncherCallback callback) {
        if (getProperty("java.home") == null)
            return fail(callback, "no Java VM", JL_NO_VM);
        if (signature != null && !JavaArgs.MAIN_SIGNATURE.equals(signature))
            return fail(callback, "unsupported signature " + signature, JL_METHOD_NOT_FOUND);
        try {
            Method m = Class.forName(className).getMethod(methodName, String[].class);
            if (!Modifier.isStatic(m.getModifiers()))
                return fail(callback, methodName + " is not static", JL_METHOD_NOT_FOUND);
            m.invoke(null, (Object)args);
            return JL_OK;
        } catch (ClassNotFoundException e) {
            return fail(callback, "class not found: " + className, JL_CLASS_NOT_FOUND);
        } catch (NoSuchMethodException e) {
            return fail(callback, "method not found: " + methodName + signature, JL_METHOD_NOT_FOUND);
        } catch (InvocationTargetException e) {
            return fail(callback, String.valueOf(e.getCause()), JL_EXCEPTION);
        } catch (Throwable t) {
            return fail(callback, t.toString(), JL_EXCEPTION);
        }
    }

    private static int fail(JavaLauncherCallback callback, String msg, int code) {
        if (callback != null)
            callback.callback(msg, code);
        return code;
    }

    public static void destroyJavaVM(Object reserved) {
        String home;
        synchronized (JavaLauncher.class) {
            home = javaHome;
            javaHome = null;
            vmProperties = null;
        }
        if (home != null)
            VMChannelManagerFactory.release(home);
    }
}
