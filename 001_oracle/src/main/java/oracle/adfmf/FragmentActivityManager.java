package oracle.adfmf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import oracle.adfmf.util.FeatureUtil;

/**
 * Finds, starts and stops the fragments that show features. Each feature's fragment is tagged
 * with the feature id: tab fragments are added by the tab host, sliding-window fragments are
 * started here without a parent view (the sliding window attaches their root frame itself).
 */
public class FragmentActivityManager
{
  private final Container m_container;

  public FragmentActivityManager(Container container)
  {
    m_container = container;
  }

  public Fragment getFragment(String fid)
  {
    if (fid == null)
      return null;
    return m_container.getFragmentManager().findFragmentByTag(fid);
  }

  /**
   * @return the fragment of the current feature, else the fragment of the selected tab.
   */
  public Fragment getCurrentFragment()
  {
    Fragment f = getFragment(m_container.getCurrentFeatureId());
    if (f == null && m_container.getTabHost() != null)
      f = getFragment(m_container.getTabHost().getCurrentTabTag());
    return f;
  }

  /**
   * Creates the feature's fragment from its arguments (FeatureUtil.createFeatureBundle).
   * @return true if a fragment was started, false if the feature already has one.
   */
  public boolean startFragment(String fid, Bundle bundle)
  {
    if (getFragment(fid) != null)
      return false;

    FragmentManager fm = m_container.getFragmentManager();
    Fragment fragment =
      Fragment.instantiate(m_container, bundle.getString(FeatureUtil.FRAGMENT_CLASS), bundle);
    fm.beginTransaction().add(fragment, fid).commit();
    fm.executePendingTransactions();
    return true;
  }

  public void stopFragment(String fid)
  {
    Fragment fragment = getFragment(fid);
    if (fragment != null)
    {
      FragmentManager fm = m_container.getFragmentManager();
      fm.beginTransaction().remove(fragment).commit();
      fm.executePendingTransactions();
    }
  }
}
