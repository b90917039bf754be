/*
 * A fragment variant of AdfPhoneGapFragment that skips the base web view setup and content loading
 * and uses a bare RelativeLayout. Back presses go through the web view's history first.
 */
package oracle.adfmf;

import android.widget.RelativeLayout;

import oracle.adfmf.phonegap.AdfPhoneGapFragment;

public class RawFragment extends AdfPhoneGapFragment
{
  @Override
  public boolean performBackAction()
  {
    // Always reports the back press as handled; the case where nothing was handled is passed to
    // the base class inside onBackUnhandled.
    onBackUnhandled();
    return true;
  }

  @Override
  public void onBackUnhandled()
  {
    boolean bBackHistoryProcessed = false;
    // Back is allowed only around the backHistory call, and the finally block turns it off again
    // even if that call throws.
    setAllowsBack(true);  // enable back
    try
    {
      if (appView != null)
      {
        bBackHistoryProcessed = appView.backHistory();
      }
    }
    finally
    {
      setAllowsBack(false); // disable back
    }
    if (bBackHistoryProcessed == false)
    {
      // The base handling runs only when no history entry was used, which also covers a null
      // appView.
      super.onBackUnhandled();
    }
  }

  @Override
  protected void addWebView()
  {
    // do nothing
  }

  @Override
  protected void prepareResetWebView()
  {
    // do nothing
  }

  @Override
  protected RelativeLayout createMainLayout()
  {
    return new RelativeLayout(getActivity());
  }

  @Override
  protected void loadContent()
  {
  }
}
