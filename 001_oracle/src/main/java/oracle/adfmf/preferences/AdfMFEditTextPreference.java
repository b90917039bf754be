package oracle.adfmf.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import oracle.adfmf.Preferences;

/**
 * A text preference of the settings screen; the attributes "visible" and "editable" hide it or
 * make it read-only, and each stored change is passed on to Preferences.onValueChanged.
 */
public class AdfMFEditTextPreference extends android.preference.EditTextPreference
  implements AdfMFPreference
{
  private final boolean m_visible;

  public AdfMFEditTextPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray a = CustomAttributeHelper.getAttributes(context, attrs, "AdfMFPreference");
    m_visible = CustomAttributeHelper.getVisible(context, a);
    setEnabled(CustomAttributeHelper.getEditable(context, a));
    if (a != null)
      a.recycle();
  }

  public boolean isVisible()
  {
    return m_visible;
  }

  @Override
  protected boolean persistString(String value)
  {
    boolean persisted = super.persistString(value);
    if (persisted)
      Preferences.onValueChanged(getKey(), value);
    return persisted;
  }
}
