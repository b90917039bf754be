package oracle.adfmf;

import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import oracle.adfmf.compat.FragmentTabHost;
import oracle.adfmf.framework.ApplicationInformation;
import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.internal.InternalUtility;
import oracle.adfmf.request.NativeToEmbeddedRequest;
import oracle.adfmf.util.FeatureUtil;

/**
 * Lays out the container's features from the application information: one tab per available
 * feature, tagged with the feature id, the navigation bar showing the visible ones as the application asks, the
 * default feature selected, and a tab the user selects navigated to.
 */
public class LayoutLoader
{
  /** Set while the container selects a feature's tab itself (on the UI thread). */
  private static boolean s_containerSelects;

  private LayoutLoader()
  {
  }

  /** Selects the feature's tab as the container shows the feature: that selection asks for no goto. */
  public static void selectFeatureTab(TabHost tabHost, String fid)
  {
    s_containerSelects = true;
    try
    {
      tabHost.setCurrentTabByTag(fid);
    }
    finally
    {
      s_containerSelects = false;
    }
  }

  /**
   * Runs on the UI thread. Tabs are built, and the default feature shown, the first time and again
   * when the cache is cleared.
   * Before the container's tab shell exists the work is posted again, behind the shell's creation.
   */
  public static void onApplicationInformationChanged(final Container container, final boolean clearCache)
  {
    FragmentTabHost tabHost = container.getTabHost();
    if (tabHost == null)
    {
      container.getTaskHandler().post(new Runnable()
      {
        public void run()
        {
          onApplicationInformationChanged(container, clearCache);
        }
      });
      return;
    }

    ApplicationInformation ai = Application.getInstance(container).getApplicationInformation();
    if (ai == null)
      return;

    // A tab host with tabs always has a current tab.
    boolean build = clearCache || tabHost.getCurrentTabTag() == null;
    if (build)
    {
      tabHost.clearAllTabs();
      for (Object o : ai.getFeatures())
      {
        FeatureInformation fi = (FeatureInformation)o;
        Bundle bundle = fi.isAvailable() ? FeatureUtil.createFeatureBundle(container, fi) : null;
        if (bundle == null)
          continue;
        String name = fi.getName() != null ? fi.getName() : fi.getId();
        TabHost.TabSpec spec = tabHost.newTabSpec(fi.getId());
        if (InternalUtility.isFeatureVisible(fi))
          spec.setIndicator(name);
        else
        {
          // a feature the navigation bar doesn't show: its tab has no indicator to see
          View none = new View(container);
          none.setVisibility(View.GONE);
          spec.setIndicator(none);
        }
        tabHost.addTab(spec, bundle.getString(FeatureUtil.FRAGMENT_CLASS), bundle);
      }
    }

    tabHost.getTabWidget().setVisibility(ai.isNavbarDisplayedAtStartup() ? View.VISIBLE : View.GONE);

    String defaultFid = ai.getDefaultFeature();
    if (build && defaultFid != null && tabHost.getCurrentTabTag() != null)
    {
      tabHost.setCurrentTabByTag(defaultFid);
      // the default feature becomes the current one on both sides (the embedded side goes to it and
      // has it activated here), before any later goto is asked for
      NativeToEmbeddedRequest.gotoDefaultFeature();
    }

    // A tab the user selects asks the embedded side to go to its feature, as the user's own
    // navigation (with history); selecting the tab of the current feature, or the container's own
    // selection, asks nothing.
    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
    {
      public void onTabChanged(final String fid)
      {
        if (!s_containerSelects && !fid.equals(container.getCurrentFeatureId()))
        {
          container.executeInBackground(new Runnable()
          {
            public void run()
            {
              NativeToEmbeddedRequest.requestGotoFeature(fid, true);
            }
          });
        }
      }
    });
  }
}
