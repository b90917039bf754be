/*
 * Gives configuration handlers file access and listing under the delivery root, plus progress
 * events for registered listeners. Each call resolves the factory's current delivery mechanism
 * again, so a change of mechanism takes effect on the next call.
 */
package oracle.adfmf.config.client.handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import oracle.adfmf.config.client.ProgressListener;
import oracle.adfmf.config.client.delivery.DeliveryMechanism;

/**
 * Base of the configuration handlers: reaches the delivery root through the current delivery mechanism
 * and reports progress to its listeners.
 */
public abstract class ConfigurationHandler {
    private final Vector<ProgressListener> _progressListeners = new Vector<ProgressListener>();

    public void addProgressListener(ProgressListener listener) {
        _progressListeners.add(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        _progressListeners.remove(listener);
    }

    protected void fireProgress(String section, String item, float progress) {
        // Iterates over a copy of the listeners, so a listener that adds or removes listeners
        // during its update does not disturb the loop, and neither does another thread doing so.
        for (ProgressListener listener : _progressListeners.toArray(new ProgressListener[0]))
            listener.updateProgress(section, item, progress);
    }

    protected DeliveryMechanism getDeliveryMechanism() {
        return HandlerFactory.getInstance().getDeliveryMechanism();
    }

    protected InputStream open(String path) throws IOException {
        return getDeliveryMechanism().open(path);
    }

    protected List<String> list(String path) throws IOException {
        return getDeliveryMechanism().list(path);
    }
}
