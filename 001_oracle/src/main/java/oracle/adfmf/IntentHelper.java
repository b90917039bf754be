package oracle.adfmf;

import android.content.Intent;

/**
 * Reads the framework's extras from intents.
 */
public class IntentHelper
{
  /** Extra (and fragment argument) naming the feature a screen belongs to. */
  public static final String FEATURE_ID = "featureId";

  /**
   * @return the feature id the intent carries, or null.
   */
  public static String getFeatureId(Intent intent)
  {
    return intent == null ? null : intent.getStringExtra(FEATURE_ID);
  }
}
