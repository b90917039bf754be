/*
 * Reads custom preference attributes from an Android attribute set. getAttributes obtains a
 * TypedArray for a styleable array looked up by name at run time, and the getters read visible,
 * editable, min and max from it by index. A null array or any failed lookup gives the default
 * instead of an exception: true, true, or the seekbar min and max constants.
 */
package oracle.adfmf.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import oracle.adfmf.Preferences;
import oracle.adfmf.ResourceHelper;

public class CustomAttributeHelper
{
  // PROTECTED ---------------------------
  protected static TypedArray getAttributes(Context context, AttributeSet attrs, String styleableArray)
  {
    // Stays null if the styleable lookup or obtainStyledAttributes throws; every getter below
    // accepts that null and returns its default.
    TypedArray adfMFPreferenceAttrs = null;
    try
    {
      int[] rStyleableAdfMFPreference = ResourceHelper.getStyleableArray(context, styleableArray);
      adfMFPreferenceAttrs = context.obtainStyledAttributes(attrs, rStyleableAdfMFPreference);
    }
    catch (Throwable t)
    {
      // ignore
    }
    return adfMFPreferenceAttrs;
  }

  protected static boolean getVisible(Context context, TypedArray adfMFPreferenceAttrs)
  {
    boolean visible = true;
    if (adfMFPreferenceAttrs != null)
    {
      try
      {
        // The index is looked up by name at run time, so a missing entry throws, is swallowed, and
        // leaves visible at true.
        int idxVisible = ResourceHelper.getStyleableInt(context, "AdfMFPreference_visible");
        visible = adfMFPreferenceAttrs.getBoolean(idxVisible, true);
      }
      catch (Throwable t)
      {
        // ignore
      }
    }
    return visible;
  }

  protected static boolean getEditable(Context context, TypedArray adfMFPreferenceAttrs)
  {
    boolean editable = true;
    if (adfMFPreferenceAttrs != null)
    {
      try
      {
        int idxEditable = ResourceHelper.getStyleableInt(context, "AdfMFPreference_editable");
        editable = adfMFPreferenceAttrs.getBoolean(idxEditable, true);
      }
      catch (Throwable t)
      {
        // ignore
      }
    }
    return editable;
  }

  protected static int getMinValue(Context context, TypedArray adfMFPreferenceAttrs)
  {
    int iMinValue = Preferences.SEEKBAR_MIN_VALUE;
    if (adfMFPreferenceAttrs != null)
    {
      try
      {
        int idxMin = ResourceHelper.getStyleableInt(context, "AdfMFPreference_min");
        // The constant is the fallback twice: when the attribute is absent from the array, and
        // when the index lookup throws.
        iMinValue = adfMFPreferenceAttrs.getInteger(idxMin, Preferences.SEEKBAR_MIN_VALUE);
      }
      catch (Throwable t)
      {
        // ignore
      }
    }
    return iMinValue;
  }

  protected static int getMaxValue(Context context, TypedArray adfMFPreferenceAttrs)
  {
    int iMaxValue = Preferences.SEEKBAR_MAX_VALUE;
    if (adfMFPreferenceAttrs != null)
    {
      try
      {
        int idxMax = ResourceHelper.getStyleableInt(context, "AdfMFPreference_max");
        iMaxValue = adfMFPreferenceAttrs.getInteger(idxMax, Preferences.SEEKBAR_MAX_VALUE);
      }
      catch (Throwable t)
      {
        // ignore
      }
    }
    return iMaxValue;
  }
}
