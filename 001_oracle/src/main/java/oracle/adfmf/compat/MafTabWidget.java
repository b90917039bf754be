package oracle.adfmf.compat;

import android.content.Context;
import android.widget.TabWidget;

/**
 * The navigation bar: one indicator per feature tab.
 */
public class MafTabWidget extends TabWidget
{
  public MafTabWidget(Context context)
  {
    super(context);
  }
}
