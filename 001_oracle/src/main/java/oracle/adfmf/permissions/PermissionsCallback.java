package oracle.adfmf.permissions;

/**
 * Called when the response to the permissions request is successfully returned.
 */
public interface PermissionsCallback
{
    /**
     * <p>Java callback wrapper for the standard Android
     * {@code Activity.OnRequestPermissionsResultCallback.onRequestPermissionsResult()} method,
     * which is fired some time after {@link Activity#requestPermissions(String[], int)} is
     * called.</p>
     * <p>The {@code requestCode} and {@code permissions} arrays should be as provided in the
     * original request.  Each element {@code i} of {@code grantResults} corresponds to the
     * {@code permissions[i]} value and will be one of {@link PackageManager.PERMISSION_DENIED} or
     * {@link PackageManager.PERMISSION_GRANTED}.</p>
     * @param requestCode The request code passed in
     * {@link Activity#requestPermissions(String[], int)} or
     * {@link FragmentActivity#requestPermissions(String[], int)}.
     * @param permissions The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions which is either
     * {@link PackageManager.PERMISSION_GRANTED} or
     * {@link PackageManager.PERMISSION_DENIED}. Never null.
     */
    public void onPermissionsCallback(int requestCode, String[] permissions, int[] grantResults);
}
