package oracle.adfmf.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Content directionality of the container, taken from the current locale.
 */
public class DirectionUtil
{
  public boolean isLayoutDirectionRtl()
  {
    return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
  }
}
