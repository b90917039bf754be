/*
 * Loads the app's preference screen from an XML resource while data-change events are switched
 * off, and if loading throws, logs the error and shows a dialog whose single button closes the
 * activity. Each time the activity resumes, it walks the preference tree and removes every
 * AdfMFPreference that reports itself not visible, including those inside nested groups.
 */
package oracle.adfmf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import java.util.logging.Level;

import oracle.adfmf.preferences.AdfMFPreference;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

public class SettingsActivity extends PreferenceActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try 
    {
      // Events stay off during inflation so that loading stored values is not reported as a
      // change; the finally block turns them back on even when loading fails.
      Preferences.enableDataChangeEvents(false);
      //Getting preferences from xml
      int id = ResourceHelper.getXml(this, Preferences.PREFERENCES_LAYOUT_XML_NAME);

      // getIdentifier returns 0 when no xml resource has that name, in which case nothing is added
      // and the screen is left empty.
      if(0 != id){
        addPreferencesFromResource(id);
      }
    }
    catch(Exception e){
      //Catch any exceptions and inform the user
      String errorMsg     = e.getLocalizedMessage();
      String okBtnMsg     = Utility.getResourceString("oracle.adfmf.resource.ANDInfoBundle", "ADF-MF-40099"); //$NON-NLS-1$
      String dlgTitle     = Utility.getResourceString("oracle.adfmf.resource.ANDInfoBundle", "ADF-MF-40098"); //$NON-NLS-1$
      // The dialog text puts two line breaks before the error text, while dlgMessage2 uses the
      // same message without them for the log entry.
      String dlgMessage   = Utility.getResourceString("oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12891",                                        //$NON-NLS-1$
                                                      new Object[]{"\n\n" + errorMsg});                                                                    //$NON-NLS-1$
      String dlgMessage2  = Utility.getResourceString("oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12891",                                        //$NON-NLS-1$
                                                      new Object[]{errorMsg});                                                                             //$NON-NLS-1$
      
      Trace.log(Utility.FrameworkLogger, Level.SEVERE, SettingsActivity.class, "onCreate", dlgMessage2);                                        //$NON-NLS-1$
  
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(dlgTitle);
      builder.setMessage(dlgMessage);
      final SettingsActivity activity = this;

      builder.setPositiveButton(okBtnMsg, 
          new DialogInterface.OnClickListener() 
          {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
              // The settings could not be loaded, so pressing OK closes the activity rather than
              // leaving the user on an empty screen.
              activity.finish();
            }
          });
      AlertDialog dialog = builder.create();
      dialog.show();
    } 
    finally 
    {
      Preferences.enableDataChangeEvents(true);
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    
    //Remove preference groups that are to be hidden
    PreferenceScreen preferenceScreen = getPreferenceScreen();
    // The screen can be null when no preferences resource was added in onCreate.
    if (preferenceScreen != null)
    {
      removeHiddenPrefs(preferenceScreen);
    }
  }
  
  /**
   * Remove PreferenceGroups that are to be hidden
   * @param preferenceGroup PreferenceGroup to check
   */
  protected void removeHiddenPrefs(PreferenceGroup preferenceGroup)
  {
    int i = 0;
    // The count is read again on every pass because removing a preference shrinks the group.
    while (i < preferenceGroup.getPreferenceCount())
    {
      Preference preference = preferenceGroup.getPreference(i);
      if (preference instanceof PreferenceGroup)
      {
        // Nested groups are filtered first, so a group that stays visible keeps only its visible
        // children; a hidden group is then removed whole.
        removeHiddenPrefs((PreferenceGroup)preference);
      }
      if (preference instanceof AdfMFPreference && !((AdfMFPreference) preference).isVisible())
      {
        // the next preference shifts into slot i, so do not advance
        preferenceGroup.removePreference(preference);
      }
      else
      {
        i = i + 1;
      }
    }
  }

}
