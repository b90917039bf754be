package oracle.adfmf.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Dialogs the framework shows from any thread.
 */
public class DialogUtil
{
  /**
   * Shows a plain alert with an OK button on the activity's UI thread.
   */
  public static void showAlertDialog(final Activity activity, final String message)
  {
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        new AlertDialog.Builder(activity)
          .setMessage(message)
          .setPositiveButton(android.R.string.ok, null)
          .show();
      }
    });
  }
}
