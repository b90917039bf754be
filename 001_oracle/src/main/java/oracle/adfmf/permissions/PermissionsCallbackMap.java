package oracle.adfmf.permissions;

import android.util.Pair;
import android.util.SparseArray;

/** Maps calling contexts to callbacks*/
public class PermissionsCallbackMap
{
    /**
     * SparseArray keys by int without boxing and is not thread-safe. Both accessors are therefore
     * synchronized.
     */
    private final SparseArray<Pair<PermissionsCallback,Integer>> callbacks;
    private int currentCallbackId = 0;
    
    /** Construct an empty map*/
    public PermissionsCallbackMap()
    {
        callbacks = new SparseArray<Pair<PermissionsCallback,Integer>>();
    }
    
    /** Add a new callback for a requestCode
     * 
     * @param receiver receiving callback for the requestCode
     * @param requestCode request code of the original call.
     * @return The identifier which allows further calls to retrieve information for this callback.
     */
    public synchronized int registerCallback(final PermissionsCallback receiver, final int requestCode)
    {
        // Ids start at 0 and only increase, so an id is not reused after its entry is removed.
        final int mappedId = currentCallbackId;
        currentCallbackId++;
        callbacks.put(mappedId, new Pair<PermissionsCallback,Integer>(receiver, requestCode));
        return mappedId;
    }
    
    /** Gets a callback registered with registerCallback and remove it from the callback map.
     * 
     * @param mapId id registered with registerCallback.
     * @return a pair with the callback and the original request code.
     */
    public synchronized Pair<PermissionsCallback,Integer> getAndRemoveCallback(final int mapId)
    {
        // Returns null for an unknown id or one already retrieved. Each registration can be taken
        // only once.
        final Pair<PermissionsCallback,Integer> callback = callbacks.get(mapId);
        callbacks.remove(mapId);
        return callback;
    }
}
