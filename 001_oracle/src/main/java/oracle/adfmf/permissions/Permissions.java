package oracle.adfmf.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adfmf.Container;
import oracle.adfmf.request.NativeToEmbeddedRequest;
import oracle.maf.api.platform.android.PermissionGroup;

/**
 * Collection of permissions convenience functions and utilities.
 */
public class Permissions
{
    /**
     * Checks if the app has permission to access a <code>PermissionGroup</code>.  This is done by
     * creating a set of all of the permissions included within the
     * <code>PermissionGroup</code>.  For each of these permissions, the application manifest for
     * the declaration of the permission is checked.  Finally, the currently granted permissions
     * are checked.  Note that just because the app is declared to be able to
     * access the permission (it's in the manifest), that does not necessarily mean it has
     * permission to do so.
     * @param permissionGroup permissionGroup.
     * @return <code>true</code> if the app has permission to access the
     * <code>PermissionGroup</code>.
     */
    public static boolean hasPermissions(final PermissionGroup permissionGroup)
    {
        // A null or unmapped group yields an empty array and is reported as not granted.
        final String[] allPerms = _getAllPermissions(permissionGroup);
        if (allPerms.length == 0)
        {
            return false;
        }
        final Container context = Container.getContainer();
        // Only permissions found in the manifest are checked. Undeclared members of the group are
        // ignored, so the group counts as granted once every declared one is.
        final String[] declared = _getDeclaredPermissions(allPerms);
        return _hasPermissions(context, declared);
    }
    
    /**
     * Checks if the app has explicitly declared it utilizes a particular <code>PermissionGroup</code>.
     * This is done by creating a set of all of the permissions included within the
     * PermissionGroup.  For each of these permissions, the application manifest for the
     * declaration of the permission is checked.  Note, this does not mean the user has
     * actually granted access to them.  For that, call
     * <code>Permissions.hasPermissions()</code>.
     * @param permissionGroup permissionGroup.
     * @return <code>true</code> if the app has explicitly declared to use the <code>PermissionGroup</code>,
     * by having those permissions in its manifest.
     */
    public static boolean hasDeclaredPermissions(final PermissionGroup permissionGroup)
    {
        final String[] allPerms = _getAllPermissions(permissionGroup);
        if (allPerms.length == 0)
        {
            return false;
        }
        else
        {
            final String[] declaredPerms = _getDeclaredPermissions(allPerms);
            // One declared permission is enough for the group to count as declared.
            return declaredPerms.length > 0;
        }
    }
    
    /**
     * Requests the given <code>PermissionGroup</code> if it has been declared and not granted. The
     * request will bring up a system dialog that will cause your app to be paused and any
     * foreground activity to go to the background.  The <code>PermissionGroup</code> is converted
     * into its related native Android permissions, and the outcome is reported through
     * <code>invokeOnPermissionsCallback</code>.
     * @param fid The MAF feature identifier.
     * @param permissionGroup The enum representing a single permission group to request.
     */
    public static void requestPermissions(final String fid, final PermissionGroup permissionGroup)
    {
        final Container context = Container.getContainer();
        final String[] allPerms = _getAllPermissions(permissionGroup);
        if( allPerms.length == 0 )
        {
            // Every path, including this early failure, reports through
            // invokeOnPermissionsCallback or the system callback. The caller gets an answer either
            // way.
            invokeOnPermissionsCallback(fid, permissionGroup, false);
        }
        else
        {
            final String[] declaredPerms = _getDeclaredPermissions(allPerms);
            if( declaredPerms.length == 0 )
            {
                invokeOnPermissionsCallback(fid, permissionGroup, false);
            }
            else
            {
                final boolean hasPermissions = _hasPermissions(context, declaredPerms);
                // Runtime requests exist only from Android M (API 23). On older versions the
                // install-time state from _hasPermissions is reported directly.
                if( !hasPermissions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
                {
                    // A fixed request code is enough because each request gets its own callback
                    // object carrying fid and group.
                    final int requestId = 0;
                    context.requestPermissions(new EmbeddedPermissionsCallback(fid, permissionGroup), requestId, declaredPerms);
                }
                else
                {
                    invokeOnPermissionsCallback(fid, permissionGroup, hasPermissions);
                }
            }
        }
    }
    
    /**
     * Gets whether you should show UI with rationale before requesting a permission.
     * @see PermissionsCallback
     * @return true, if you should show UI with rationale for requesting a permission.
     */
    public static boolean shouldShowRequestPermissionRationale(final PermissionGroup permissionGroup)
    {
        final Container context = Container.getContainer();
        final String[] allPerms = _getAllPermissions(permissionGroup);
        boolean result = false;
        if( allPerms.length != 0 )
        {
            final String[] declaredPerms = _getDeclaredPermissions(allPerms);
            if( declaredPerms.length != 0 )
            {
                final boolean hasPermissions = _hasPermissions(context, declaredPerms);
                if( !hasPermissions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
                {
                    // The loop always breaks after the first element, so only the first declared
                    // permission decides the result.
                    for (final String perm : declaredPerms)
                    {
                        result = context.shouldShowRequestPermissionRationale(perm);
                        break;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Invokes PermissionsCallbackListener.onPermissionsCallback for the given set of permission
     * groups on the requested permission list. This method must only be called internally by the
     * framework.
     * @param fid The MAF feature identifier
     * @param permissionGroup The permissionGroup to request.
     * @param hasPermission whether the permissions are granted.
     */
    public static void invokeOnPermissionsCallback(final String fid, final PermissionGroup permissionGroup,
                                                   final boolean hasPermission)
    {
        // The outcome reaches NativeToEmbeddedRequest from a background task, not on the calling
        // thread.
        Container.getContainer().executeInBackground(new Runnable()
            {
                @Override
                public void run()
                {
                    NativeToEmbeddedRequest.onPermissionsCallback(fid, permissionGroup, hasPermission);
                }        
            }, true);
    }
    
    private static boolean _hasPermissions(final Container context,
                                           final String[] declaredPerms)
    {
        // An empty list counts as not granted, so a group with nothing declared is never reported
        // as granted.
        if (declaredPerms.length > 0)
        {
            for (final String perm : declaredPerms)
            {
                if (context.checkCallingOrSelfPermission(perm) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private static String[] _getAllPermissions(final PermissionGroup permissionGroup)
    {
        if (permissionGroup != null)
        {
            final String[] perms = _sPermissionGroups.get(permissionGroup);
            if ( perms != null)
            {
                // This is the shared array from the static table, so callers must not modify it.
                return perms;
            }
        }
        return new String[0];
    }

    private static String[] _getDeclaredPermissions(final String[] perms)
    {
        // Keeps the group's table order, which decides which permission
        // shouldShowRequestPermissionRationale consults.
        final List<String> ret = new ArrayList<String>();
        if (perms != null)
        {
            for (final String perm : perms)
            {
                if (_manifestPermissions.contains(perm))
                {
                    ret.add(perm);
                }
            }
        }
        return ret.toArray(new String[0]);
    }

    private static final Map<PermissionGroup, String[]> _sPermissionGroups = new HashMap<PermissionGroup, String[]>();
    private static final List<String> _manifestPermissions;

    /**
     * Runs once at class load, so Container.getContainer() must already be usable on first use of
     * this class. The manifest is read only once.
     */
    static
    {
        final List<String> manifestPermissions = new ArrayList<String>();
        
        try
        {
            final Context context = Container.getContainer().getApplicationContext();
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests no permissions.
            if (info.requestedPermissions != null)
            {
                for (final String p : info.requestedPermissions)
                {
                    manifestPermissions.add(p);
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the package lookup fails, the list stays empty and every group reads as
            // undeclared.
            e.printStackTrace();
        }
        _manifestPermissions = manifestPermissions;
        
        // Each group maps to the Android permissions requested together for it. A group missing
        // from this table behaves like a null group.
        _sPermissionGroups.put(PermissionGroup.Calendar, new String[] {Manifest.permission.READ_CALENDAR,
                                                                       Manifest.permission.WRITE_CALENDAR});
        
        _sPermissionGroups.put(PermissionGroup.Camera, new String[] {Manifest.permission.CAMERA});
        
        _sPermissionGroups.put(PermissionGroup.Contacts, new String[] {Manifest.permission.READ_CONTACTS,
                                                                       Manifest.permission.WRITE_CONTACTS,
                                                                       Manifest.permission.GET_ACCOUNTS});
        
        _sPermissionGroups.put(PermissionGroup.Location, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                                                                       Manifest.permission.ACCESS_COARSE_LOCATION});
        
        _sPermissionGroups.put(PermissionGroup.Microphone, new String[] {Manifest.permission.RECORD_AUDIO});

        _sPermissionGroups.put(PermissionGroup.Phone, new String[] {Manifest.permission.READ_PHONE_STATE,
                                                                    Manifest.permission.CALL_PHONE,
                                                                    Manifest.permission.READ_CALL_LOG,
                                                                    Manifest.permission.WRITE_CALL_LOG,
                                                                    Manifest.permission.ADD_VOICEMAIL,
                                                                    Manifest.permission.USE_SIP,
                                                                    Manifest.permission.PROCESS_OUTGOING_CALLS});

        _sPermissionGroups.put(PermissionGroup.Sensors, new String[] {Manifest.permission.BODY_SENSORS});
        
        _sPermissionGroups.put(PermissionGroup.SMS, new String[] {Manifest.permission.SEND_SMS,
                                                                  Manifest.permission.RECEIVE_SMS,
                                                                  Manifest.permission.READ_SMS,
                                                                  Manifest.permission.RECEIVE_WAP_PUSH,
                                                                  Manifest.permission.RECEIVE_MMS});
        
        _sPermissionGroups.put(PermissionGroup.Storage, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                      Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }
}
