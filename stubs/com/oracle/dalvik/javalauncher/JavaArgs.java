// Stand-in for the embedded VM launcher's argument holder.
package com.oracle.dalvik.javalauncher;

import java.util.Properties;

public class JavaArgs {
    /** The signature of a static main(String[]). */
    public static final String MAIN_SIGNATURE = "([Ljava/lang/String;)V";

    private final String appDataDir;
    private final Properties properties;
    private String javaHome;
    private String[] jvmArgs;
    private String mainClass;
    private String mainMethod;
    private String signature = MAIN_SIGNATURE;
    private String[] appArgs;

    public JavaArgs(String appDataDir, Properties properties) {
        this.appDataDir = appDataDir;
        this.properties = properties;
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
        return signature;
    }

    public String[] getAppArgs() {
        return appArgs;
    }

    public void setAppArgs(String[] appArgs) {
        this.appArgs = appArgs;
    }
}
