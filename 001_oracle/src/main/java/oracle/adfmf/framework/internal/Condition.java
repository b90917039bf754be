/*
 * Implements a single-slot signal on a private monitor, so one thread can block until another
 * signals. A doSignal that comes before doWait is not lost, because the flag stays set and the
 * next doWait returns at once. doWait clears the flag on exit, so each signal releases one wait.
 * doNotify is the same as doSignal.
 */
package oracle.adfmf.framework.internal;

import java.util.logging.Level;

import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

public class Condition {
    String name_MonitorObject = null;
    boolean wasSignalled = false;

    public Condition() {
        // new String gives each instance its own lock object, so two Conditions with equal names
        // never share a monitor.
        name_MonitorObject = new String("UNNAMED");
    }

    public Condition(String name) {
        name_MonitorObject = new String(name);
    }
    
    private void LOG_DEBUG(String msg, String context) {
        if (Utility.FrameworkLogger.isLoggable(Level.FINEST)) {
            Trace.log(Utility.FrameworkLogger, Level.FINEST, getClass(), context, msg);
        }  
    }

    public void doWait() {
        synchronized(name_MonitorObject) {
            LOG_DEBUG("In '" + name_MonitorObject + "' doWait - wasSignalled:" + wasSignalled, "doWait");
            // The flag is checked again after every wakeup, so a spurious wakeup does not end the
            // wait.
            while (!wasSignalled) {
                try {
                    name_MonitorObject.wait();
                    LOG_DEBUG("In '" + name_MonitorObject + "' doWait returned - wasSignalled:" + wasSignalled, "doWait");
                } catch (InterruptedException ie) {
                    // An interrupt is only printed, and the loop keeps waiting until the flag is
                    // set.
                    ie.printStackTrace();
                }                    
            }    
            LOG_DEBUG("In '" + name_MonitorObject + "' exiting doWait - wasSignalled:" + wasSignalled, "doWait");
            // Clearing the flag here uses up the signal, so the next doWait blocks again.
            wasSignalled = false;            
        }
    }
    
    public void doNotify() { 
        doSignal();
    }
    
    public void doSignal() {
        synchronized(name_MonitorObject) {        
            LOG_DEBUG("In '" + name_MonitorObject + "' doSignal - wasSignalled:" + wasSignalled, "doSignal");
            wasSignalled = true;
            // notify wakes at most one waiter, and that waiter clears the flag.
            name_MonitorObject.notify();
            LOG_DEBUG("In '" + name_MonitorObject + "' notify returned - wasSignalled:" + wasSignalled, "doSignal");
        }
    }
}
