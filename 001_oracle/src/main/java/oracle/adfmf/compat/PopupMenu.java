package oracle.adfmf.compat;

import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.Application;
import oracle.adfmf.Container;
import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.internal.InternalUtility;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.request.NativeToEmbeddedRequest;

/**
 * The overflow menu of the navigation: the application's other visible features; choosing one
 * goes to it.
 */
public class PopupMenu
{
  private PopupMenu()
  {
  }

  public static boolean hasMenus(Container container)
  {
    return !getMenuFeatures(container).isEmpty();
  }

  /**
   * Shows the menu anchored at the fragment's view, on the UI thread.
   */
  public static void show(final Container container, final AdfPhoneGapFragment pga)
  {
    final List<FeatureInformation> features = getMenuFeatures(container);
    if (features.isEmpty())
      return;

    container.runOnUiThread(new Runnable()
    {
      public void run()
      {
        android.view.View anchor = pga != null && pga.getView() != null ? pga.getView() : container.getTabHost();
        android.widget.PopupMenu menu = new android.widget.PopupMenu(container, anchor);
        for (int i = 0; i < features.size(); i++)
        {
          FeatureInformation fi = features.get(i);
          menu.getMenu().add(0, i, i, fi.getName() != null ? fi.getName() : fi.getId());
        }
        menu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener()
        {
          public boolean onMenuItemClick(MenuItem item)
          {
            final String fid = features.get(item.getItemId()).getId();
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
    if (Application.getInstance(container).getApplicationInformation() == null)
      return features;
    String currentFid = container.getCurrentFeatureId();
    for (FeatureInformation fi : InternalUtility.getVisibleFeatures())
    {
      if (!fi.getId().equals(currentFid))
        features.add(fi);
    }
    return features;
  }
}
