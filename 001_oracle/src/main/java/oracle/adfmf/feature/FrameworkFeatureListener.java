/*
 * Responds to activation events for one feature, identified by the id given at construction, by
 * switching the visible UI to that feature's fragment. preActivate and deactivate do no work
 * themselves; each posts a Runnable to the container's task handler, which then finds the
 * feature's fragment through the FragmentActivityManager. Before activation the task passes on
 * reset requests, starts a sliding-window fragment or selects the feature's tab, and notifies the
 * fragment. After deactivation it notifies the fragment and unloads a sliding-window fragment
 * whose window has a last shown time of zero.
 */
package oracle.adfmf.feature;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.TabHost;

import java.util.Map;

import oracle.adfmf.Container;
import oracle.adfmf.FragmentActivityManager;
import oracle.adfmf.framework.FeatureInformation;
import oracle.adfmf.framework.internal.InternalUtility;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.phonegap.slidingwindow.SlidingWindow;
import oracle.adfmf.phonegap.slidingwindow.SlidingWindowMover;
import oracle.adfmf.util.FeatureUtil;
import oracle.adfmf.util.Utility;

/**
 * <code>FrameworkFeatureListener</code> listens to the life cycle events of
 * framework features.
 */
public class FrameworkFeatureListener implements LifeCycleListener
{

  private final String m_featureId;

  public FrameworkFeatureListener(String featureId)
  {
    m_featureId =featureId;
  }

  private void startSlidingWindowFragment()
  {
    Container container = Container.getContainer();
    FragmentActivityManager fam = container.getFragmentActivityManager();
    FeatureInformation fi = InternalUtility.getFeatureById(m_featureId);
    Bundle bundle = FeatureUtil.createFeatureBundle(container, fi);
    // A null bundle means no fragment is started for this feature.
    if (bundle != null)
    {
      boolean wasStarted = fam.startFragment(m_featureId, bundle);
      if (wasStarted)
      {
        Fragment fragment = fam.getFragment(m_featureId);
        // Only a springboard fragment gets its root frame clipped to size 0; the instanceof test
        // also rules out a missing fragment.
        if (fragment instanceof AdfPhoneGapFragment && Utility.isSpringboardFeature(m_featureId))
        {
          ((AdfPhoneGapFragment)fragment).getRootFrame().setClippedSize(0);
        }
      }
    }
  }
  
  private void stopSlidingWindowFragment()
  {
    Container container = Container.getContainer();
    FragmentActivityManager fam = container.getFragmentActivityManager();
    fam.stopFragment(m_featureId);
  }

  public void preActivate()
  {
    final Container container = Container.getContainer();
    container.getTaskHandler().post(new Runnable()
    {
      @Override
      public void run()
      {
        Fragment f = container.getFragmentActivityManager().getFragment(m_featureId);
        AdfPhoneGapFragment pgf = null;
        if (f instanceof AdfPhoneGapFragment)
        {
          pgf = (AdfPhoneGapFragment)f;
          // The activation parameters are removed from the container whenever the fragment is an
          // AdfPhoneGapFragment, even when they hold no reset request.
          Map activationParam = container.removeActivationParameter(m_featureId);

          if (AdfPhoneGapFragment.containsResetFeatureParam(activationParam))
          {
            // Hand the reset request on to the fragment
            pgf.setActivationParameter(activationParam);
          }
        }
        
        // A sliding-window feature has its fragment started here; every other feature is brought
        // forward by selecting its tab.
        if (Utility.isSlidingWindow(m_featureId))
        {
          startSlidingWindowFragment();
        }
        else
        {
          // Select the appropriate tab
          TabHost tabHost = container.getTabHost();
          oracle.adfmf.LayoutLoader.selectFeatureTab(tabHost, m_featureId);
        }
        
        // Only notify once the Cordova web view has been created
        if (pgf != null && pgf.getCordovaWebView() != null)
        {
          FeatureUtil.postFeatureActivate(pgf, m_featureId);
        }
      }
    });
  }

  @Override
  public void activate()
  {
    // Nothing to do on activation
  }
 
  @Override
  public void deactivate()
  {
    final Container container = Container.getContainer();
    container.getTaskHandler().post(new Runnable()
    {
      @Override
      public void run()
      {
        // The lookup happens inside the Runnable, so it finds whatever fragment is current when
        // the task runs.
        Fragment f = container.getFragmentActivityManager().getFragment(m_featureId);
        if (f instanceof AdfPhoneGapFragment)
        {
          AdfPhoneGapFragment pgf = (AdfPhoneGapFragment)f;
          FeatureUtil.postFeatureDeactivate(pgf, m_featureId);
        }

        // Unload the sliding window feature's fragment if the window was never shown
        SlidingWindow window = SlidingWindowMover.getSlidingWindowWithFeatureId(m_featureId);
        if (window != null)
        {
          // Synchronize on the window before checking the last shown time
          // as another thread could be updating it
          boolean shouldStop = false;
          synchronized (window)
          {
            // The time is read under the window's lock and acted on outside it, so
            // stopSlidingWindowFragment runs without holding the lock.
            shouldStop = window.getLastShownTime() == 0;
          }
          if (shouldStop)
          {
            stopSlidingWindowFragment();
          }
        }
      }
    });

  }
}
