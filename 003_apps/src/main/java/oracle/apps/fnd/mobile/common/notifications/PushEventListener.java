package oracle.apps.fnd.mobile.common.notifications;

/**
 * Receives the app's push notifications; an application lifecycle listener offers one through
 * registerPushListener, or null for none.
 */
public interface PushEventListener {
}
