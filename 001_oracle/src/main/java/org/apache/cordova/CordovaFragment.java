package org.apache.cordova;

import android.app.Fragment;

/**
 * A platform fragment that hosts a Cordova web view.
 */
public class CordovaFragment extends Fragment
{
  /** The Cordova web view shown by this fragment; null until the fragment creates one. */
  protected CordovaWebView appView;
}
