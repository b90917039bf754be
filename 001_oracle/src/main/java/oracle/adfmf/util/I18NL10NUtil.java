package oracle.adfmf.util;

import java.util.Locale;

/**
 * The device locale handed to the embedded side.
 */
public class I18NL10NUtil
{
  public static String getLanguage()
  {
    return Locale.getDefault().getLanguage();
  }

  public static String getCountry()
  {
    return Locale.getDefault().getCountry();
  }

  public static String getLocaleString()
  {
    return Locale.getDefault().toString();
  }
}
