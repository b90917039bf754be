package oracle.adfmf.config.client.handler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.adfmf.config.client.delivery.DeliveryMechanism;

/**
 * The one factory of configuration handlers. It keeps the delivery mechanisms by name, the name of
 * the current one, and the loader that maps artifact types to handler classes; getInstance(loader)
 * replaces the loader of the shared instance.
 */
public class HandlerFactory {
    public static final String DEFAULT_DELIVERY_MECHANISM = "http";

    private static final HandlersLoader DEFAULT_LOADER = new HandlersLoader() {
        public Map<String, String> loadHandlers() {
            return Collections.singletonMap("amd", AppManifestConfigurationHandler.class.getName());
        }
    };

    private static HandlerFactory _instance;

    private final Map<String, DeliveryMechanism> _deliveryMechanisms = new HashMap<String, DeliveryMechanism>();
    private HandlersLoader _loader = DEFAULT_LOADER;
    private String _deliveryMechanismName = DEFAULT_DELIVERY_MECHANISM;

    private HandlerFactory() {
    }

    public static synchronized HandlerFactory getInstance() {
        if (_instance == null)
            _instance = new HandlerFactory();
        return _instance;
    }

    public static synchronized HandlerFactory getInstance(HandlersLoader loader) {
        HandlerFactory factory = getInstance();
        factory._loader = loader;
        return factory;
    }

    public synchronized String getDeliveryMechanismName() {
        return _deliveryMechanismName;
    }

    public synchronized void setDeliveryMechanismName(String name) {
        _deliveryMechanismName = name;
    }

    public DeliveryMechanism getDeliveryMechanism() {
        return getDeliveryMechanism(getDeliveryMechanismName());
    }

    public synchronized DeliveryMechanism getDeliveryMechanism(String name) {
        return _deliveryMechanisms.computeIfAbsent(name, DeliveryMechanism::new);
    }

    /**
     * @return a new handler for the artifact type
     * @throws IllegalArgumentException when the loader names no handler for the type
     */
    public ConfigurationHandler getHandlerByType(String type) {
        String className;
        synchronized (this) {
            className = _loader.loadHandlers().get(type);
        }
        if (className == null)
            throw new IllegalArgumentException("No configuration handler for artifact type " + type);
        try {
            return (ConfigurationHandler) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create configuration handler " + className, e);
        }
    }

    @Override
    public synchronized String toString() {
        return "HandlerFactory[deliveryMechanism=" + getDeliveryMechanism(_deliveryMechanismName) + ", handlers=" +
               _loader.loadHandlers() + "]";
    }
}
