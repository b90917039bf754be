// Stand-in for the embedded VM launcher's argument holder.
package com.oracle.dalvik.javalauncher;

import java.util.Properties;

public class JavaArgs {
    /** The signature of a static main(String[]). */
    public static final String MAIN_SIGNATURE = "([Ljava/lang/String;)V";

    private String javaHome;
    private String[] jvmArgs;
    private String mainClass;
    private String mainMethod;
    private String[] appArgs;

    /** The launcher needs neither the data directory nor the properties; the in-process VM has its own. */
    public JavaArgs(String appDataDir, Properties properties) {
    }

    public String getJavaHome() {
        return javaHome;
    }

    public void setJavaHome(String javaHome) {
        this.javaHome = javaHome;
    }

    public String[] getJvmArgs() {
        return jvmArgs;
    }

    public void setJvmArgs(String[] jvmArgs) {
        this.jvmArgs = jvmArgs;
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getMainMethod() {
        return mainMethod;
    }

    public void setMainMethod(String mainMethod) {
        this.mainMethod = mainMethod;
    }

    public String getSignature() {
        return MAIN_SIGNATURE;
    }

    public String[] getAppArgs() {
        return appArgs;
    }

    public void setAppArgs(String[] appArgs) {
        this.appArgs = appArgs;
    }
}
