package org.apache.cordova;

import android.app.Activity;

import oracle.adfmf.Container;

/**
 * Cordova interface of a feature fragment. A plugin waiting for an activity result registers
 * this interface with the container, which hands it the request code and then the result.
 */
public class MafCordovaInterfaceImpl extends CordovaInterfaceImpl
{
  public MafCordovaInterfaceImpl(Activity activity)
  {
    super(activity);
  }

  @Override
  public void setActivityResultCallback(CordovaPlugin plugin)
  {
    super.setActivityResultCallback(plugin);
    if (activity instanceof Container)
      ((Container)activity).setActivityResultCallback(this);
  }
}
