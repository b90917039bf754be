/*
 * Click handler that takes the input method service from the manager's application context, closes
 * the keyboard for the clicked view's window, then passes the cancel to the credential callback.
 */
package oracle.idm.mobile;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import oracle.idm.mobile.callback.OMCredentialCollectorCallback;

/**
 * Listener for a cancel button: hides the soft keyboard and cancels the
 * credential collection.
 */
class AuthenticationCancelListener implements View.OnClickListener
{
  private OMAuthenticationServiceManager asm;

  private OMCredentialCollectorCallback callback;

  AuthenticationCancelListener(OMAuthenticationServiceManager asm,
                               OMCredentialCollectorCallback callback)
  {
    this.asm = asm;
    this.callback = callback;
  }

  @Override
  public void onClick(View v)
  {
    InputMethodManager imm =
            (InputMethodManager)asm.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The clicked view's window token picks which window's keyboard closes; flags 0 adds no extra
    // hide options.
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    callback.processCancelResponse();
  }
}
