package oracle.adfmf.compat;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabHost whose tabs show platform fragments: each tab names a fragment class and its
 * arguments; selecting a tab attaches that tab's fragment (created on first selection, tagged
 * with the tab's tag) to the content frame and detaches the previous one.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener
{
  private final List<TabInfo> m_tabs = new ArrayList<TabInfo>();
  private Context m_context;
  private FragmentManager m_fragmentManager;
  private int m_containerId;
  private TabHost.OnTabChangeListener m_onTabChangeListener;
  private TabInfo m_lastTab;

  static final class TabInfo
  {
    final String tag;
    final String fragmentClass;
    final Bundle args;
    Fragment fragment;

    TabInfo(String tag, String fragmentClass, Bundle args)
    {
      this.tag = tag;
      this.fragmentClass = fragmentClass;
      this.args = args;
    }
  }

  public FragmentTabHost(Context context)
  {
    super(context, null);
  }

  /**
   * Looks up the tab widget and content frame (android.R.id.tabs / tabcontent) and remembers where
   * fragments go.
   */
  public void setup(Context context, FragmentManager manager, int containerId)
  {
    super.setup();
    m_context = context;
    m_fragmentManager = manager;
    m_containerId = containerId;
    super.setOnTabChangedListener(this);
  }

  @Override
  public void setOnTabChangedListener(OnTabChangeListener l)
  {
    m_onTabChangeListener = l;
  }

  public void addTab(TabHost.TabSpec tabSpec, String fragmentClass, Bundle args)
  {
    // the tab's content is its fragment, so the TabHost itself gets an empty view per tab
    tabSpec.setContent(tag -> new View(m_context));
    TabInfo info = new TabInfo(tabSpec.getTag(), fragmentClass, args);
    info.fragment = m_fragmentManager.findFragmentByTag(info.tag);
    m_tabs.add(info);
    addTab(tabSpec);
  }

  /**
   * Removes every tab and the fragments they created.
   */
  @Override
  public void clearAllTabs()
  {
    FragmentTransaction ft = m_fragmentManager.beginTransaction();
    for (TabInfo info : m_tabs)
    {
      if (info.fragment != null)
        ft.remove(info.fragment);
    }
    ft.commit();
    m_fragmentManager.executePendingTransactions();
    m_tabs.clear();
    m_lastTab = null;
    super.clearAllTabs();
  }

  @Override
  public void onTabChanged(String tabId)
  {
    TabInfo newTab = null;
    for (TabInfo info : m_tabs)
    {
      if (info.tag.equals(tabId))
        newTab = info;
    }
    if (newTab != null && newTab != m_lastTab)
    {
      FragmentTransaction ft = m_fragmentManager.beginTransaction();
      if (m_lastTab != null && m_lastTab.fragment != null)
        ft.detach(m_lastTab.fragment);
      if (newTab.fragment == null)
      {
        newTab.fragment = Fragment.instantiate(m_context, newTab.fragmentClass, newTab.args);
        ft.add(m_containerId, newTab.fragment, newTab.tag);
      }
      else
      {
        ft.attach(newTab.fragment);
      }
      m_lastTab = newTab;
      ft.commit();
      m_fragmentManager.executePendingTransactions();
    }
    if (m_onTabChangeListener != null)
      m_onTabChangeListener.onTabChanged(tabId);
  }
}
