// Stand-in for the embedded VM launcher's failure callback.
package com.oracle.dalvik.javalauncher;

public interface JavaLauncherCallback {
    void callback(String errormsg, int errorcode);
}
