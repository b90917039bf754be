/*
 * Records and checks acceptance of an end-user license in the APP_PREFERENCES table through
 * SqliteHelper, where the value Y means accepted. Disagreeing logs the user out instead.
 */
package oracle.apps.fnd.mobile.common.util;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class EulaAction {
    public EulaAction() {
        super();
    }
    
    public void agree(){
        // The UPDATE only changes an existing EULA_ACCEPTED row; if none exists, zero rows change.
        String query="UPDATE APP_PREFERENCES SET PREFERENCE_VALUE='Y' WHERE PREFERENCE_NAME='EULA_ACCEPTED'";
        SqliteHelper.getInstance().executeUpdate(query);
        AdfmfContainerUtilities.gotoFeature("About");
    }
    
    public void disagree(){
        AdfmfJavaUtilities.logout();
    }
    
    public static boolean isEulaAgreed(){
        String query="SELECT PREFERENCE_VALUE FROM APP_PREFERENCES WHERE PREFERENCE_NAME='EULA_ACCEPTED'";
        ResultSet res=SqliteHelper.getInstance().executeQuery(query);
        try {
            // Only a row holding exactly Y counts. A null result set, no row, any other value or a
            // SQLException all give false.
            if(res!=null&&res.next()){
                if("Y".equals(res.getString("PREFERENCE_VALUE")))return true;
            }
        } catch (SQLException sql) {
            return false;
        }
        return false;
    }
}
