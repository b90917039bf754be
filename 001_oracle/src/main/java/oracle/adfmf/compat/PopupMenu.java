/*
 * Builds and shows the navigation's overflow menu from the visible features other than the current
 * one, plus a settings entry when a preferences layout resource exists. Each menu item's id is an
 * index: feature items use their position in the list, and the settings item uses the list size.
 * Choosing a feature sends a goto request off the UI thread, while choosing settings starts the
 * settings activity.
 */
package oracle.adfmf.compat;

import android.content.Intent;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.Application;
import oracle.adfmf.Container;
import oracle.adfmf.Preferences;
import oracle.adfmf.ResourceHelper;
import oracle.adfmf.SettingsActivity;
import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.internal.InternalUtility;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.request.NativeToEmbeddedRequest;

/**
 * The overflow menu of the navigation: the application's other visible features; choosing one
 * goes to it. When the application has preferences, a last entry opens the settings screen.
 */
public class PopupMenu
{
  private PopupMenu()
  {
  }

  public static boolean hasMenus(Container container)
  {
    // Makes the same check show() makes before posting, so a caller can hide the menu control when
    // show() would do nothing.
    return !getMenuFeatures(container).isEmpty() || hasPreferences(container);
  }

  private static boolean hasPreferences(Container container)
  {
    // A resource id of 0 is taken to mean the application has no preferences layout.
    return ResourceHelper.getXml(container, Preferences.PREFERENCES_LAYOUT_XML_NAME) != 0;
  }

  /**
   * Shows the menu anchored at the fragment's view, on the UI thread.
   */
  public static void show(final Container container, final AdfPhoneGapFragment pga)
  {
    // Both lists are computed on the calling thread before posting, so the menu reflects the
    // current feature at call time.
    final List<FeatureInformation> features = getMenuFeatures(container);
    final boolean settings = hasPreferences(container);
    if (features.isEmpty() && !settings)
      return;

    container.runOnUiThread(new Runnable()
    {
      public void run()
      {
        // Falls back to the tab host as anchor when there is no fragment or its view is not
        // created yet.
        android.view.View anchor = pga != null && pga.getView() != null ? pga.getView() : container.getTabHost();
        android.widget.PopupMenu menu = new android.widget.PopupMenu(container, anchor);
        for (int i = 0; i < features.size(); i++)
        {
          FeatureInformation fi = features.get(i);
          // Id and order are the feature's index, e.g. the third feature gets id 2, which the
          // click listener uses to index back into the same list.
          menu.getMenu().add(0, i, i, fi.getName() != null ? fi.getName() : fi.getId());
        }
        if (settings)
          menu.getMenu().add(0, features.size(), features.size(), ResourceHelper.getStringObject(container, "adfmf_settings"));
        menu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener()
        {
          public boolean onMenuItemClick(MenuItem item)
          {
            if (item.getItemId() == features.size())
            {
              container.startActivity(new Intent(container, SettingsActivity.class));
              return true;
            }
            final String fid = features.get(item.getItemId()).getId();
            // The goto request runs in the background rather than on the UI thread that delivers
            // the click.
            container.executeInBackground(new Runnable()
            {
              public void run()
              {
                NativeToEmbeddedRequest.requestGotoFeature(fid, true);
              }
            });
            return true;
          }
        });
        menu.show();
      }
    });
  }

  private static List<FeatureInformation> getMenuFeatures(Container container)
  {
    List<FeatureInformation> features = new ArrayList<FeatureInformation>();
    // With no application information yet, the menu has no feature entries.
    if (Application.getInstance(container).getApplicationInformation() == null)
      return features;
    String currentFid = container.getCurrentFeatureId();
    for (FeatureInformation fi : InternalUtility.getVisibleFeatures())
    {
      // A null current feature id excludes nothing, so every visible feature is listed.
      if (!fi.getId().equals(currentFid))
        features.add(fi);
    }
    return features;
  }
}
