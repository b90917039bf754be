package oracle.adfmf.permissions;

import android.content.pm.PackageManager;

import oracle.maf.api.platform.android.PermissionGroup;

/**
 * PermissionsCallback for AFW permissions.
 */
public class EmbeddedPermissionsCallback implements PermissionsCallback
{
    /**
     * Constructs a PermissionsCallback from a fid and permissionGroup.
     * @param fid feature Id.
     * @param permissionGroup Permission group.
     */
    public EmbeddedPermissionsCallback(final String fid, final PermissionGroup permissionGroup)
    {
        _fid = fid;
        _permissionGroup = permissionGroup;
    }
    
    /**
     * @see PermissionsCallback#onPermissionsCallback(int, String[], int[]).
     */
    @Override
    public void onPermissionsCallback(final int requestCode, final String[] permissions,
                                      final int[] grantResults)
    {
        // One denied entry makes the whole group count as denied; an interrupted request (no
        // results) grants nothing.
        boolean hasPermissions = grantResults.length > 0;
        for (final int result : grantResults)
        {
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                hasPermissions = false;
                break;
            }
        }
        
        // requestCode and permissions are not used. The group stored at construction identifies
        // what was requested.
        Permissions.invokeOnPermissionsCallback(_fid, _permissionGroup, hasPermissions);
    }
    
    private final String _fid;
    private final PermissionGroup _permissionGroup;
}
