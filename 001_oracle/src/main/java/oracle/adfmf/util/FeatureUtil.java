package oracle.adfmf.util;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import oracle.adfmf.Container;
import oracle.adfmf.IntentHelper;
import oracle.adfmf.RemoteURLFragment;
import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;

import org.apache.cordova.CordovaWebView;

/**
 * Helpers for the views and fragments that show features.
 */
public class FeatureUtil
{
  /** Fragment argument: the URL of the feature's content. */
  public static final String CONTENT_URL = "contentUrl";
  /** Fragment argument: the class of the fragment that shows the feature. */
  public static final String FRAGMENT_CLASS = "fragmentClass";

  public static void setVisibility(View view, int visibility)
  {
    if (view != null)
      view.setVisibility(visibility);
  }

  public static void removeViewFromParent(View view)
  {
    if (view != null)
      removeViewFromParent(view.getParent(), view);
  }

  public static void removeViewFromParent(ViewParent parent, View view)
  {
    if (parent instanceof ViewGroup)
      ((ViewGroup)parent).removeView(view);
  }

  /**
   * Builds the arguments of the fragment that shows a feature: its id, content URL and the
   * fragment class (remote content in a RemoteURLFragment, local content in an AdfPhoneGapFragment).
   * Local content is a path relative to the container's active directory.
   * @return the arguments, or null when there is no such feature or it has no content.
   */
  public static Bundle createFeatureBundle(Container container, FeatureInformation fi)
  {
    if (fi == null || Utility.isEmpty(fi.getContent()))
      return null;

    String content = fi.getContent();
    boolean isRemote = content.startsWith("http://") || content.startsWith("https://");
    Bundle bundle = new Bundle();
    bundle.putString(IntentHelper.FEATURE_ID, fi.getId());
    bundle.putString(CONTENT_URL, isRemote || content.startsWith("file:") ? content :
                                  "file://" + container.getActiveDir() + "/" + content);
    bundle.putString(FRAGMENT_CLASS, (isRemote ? RemoteURLFragment.class : AdfPhoneGapFragment.class).getName());
    return bundle;
  }

  /**
   * Tells the feature's web view, and through Cordova its page and plug-ins, that the feature is
   * shown again.
   */
  public static void postFeatureActivate(AdfPhoneGapFragment pgf, String fid)
  {
    CordovaWebView webView = pgf.getCordovaWebView();
    if (webView != null)
      webView.handleResume(true);
  }

  /**
   * Tells the feature's web view, and through Cordova its page and plug-ins, that the feature is
   * no longer shown; it keeps running in the background.
   */
  public static void postFeatureDeactivate(AdfPhoneGapFragment pgf, String fid)
  {
    CordovaWebView webView = pgf.getCordovaWebView();
    if (webView != null)
      webView.handlePause(true);
  }
}
