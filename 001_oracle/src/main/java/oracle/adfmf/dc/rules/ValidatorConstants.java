/*
 * Shared constants for validation rules: the property names under which rule settings are stored,
 * and integer severity codes. Each code indexes its display name in mSeverityVals, so 0 is
 * "Error", 1 is "Warning" and 2 is "VetoableWarning".
 */
package oracle.adfmf.dc.rules;

public interface ValidatorConstants
{
  public String PNAME_Severity = "Severity";
  public String PNAME_OnAttribute = "OnAttribute";
  public String PNAME_OnCondition = "OnCondition";
  public String PNAME_ErrorMessageId = "ResId";
  public String PNAME_ErrorMessageExpressions = "ResExpressions";
  public String PNAME_ErrorMessageIds = "MsgIds";
  public String PNAME_TransactionLevel = "TransactionLevel";
  public String PNAME_Inverse = "Inverse";

  public int SEVERITY_ERROR = 0;
  public int SEVERITY_DEFAULT = SEVERITY_ERROR;
  public int SEVERITY_WARNING = 1;
  public int SEVERITY_VETOABLE_WARNING = 2;
  public static final String[] mSeverityVals = { 
    "Error", 
    "Warning", 
    "VetoableWarning" };
}
