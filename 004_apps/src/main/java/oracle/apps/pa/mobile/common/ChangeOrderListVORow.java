/*
 * Holds one change order row for the list page as a bean whose setters report each change through
 * a PropertyChangeSupport, so that bound components can refresh. ChangeOrderDetailsVO reads ciId
 * to request the details. getRequiredByDateFlag does not simply return a stored value: on each
 * read it derives a Y/N flag by comparing requiredByDate with the current time.
 */
package oracle.apps.pa.mobile.common;

import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;

public class ChangeOrderListVORow implements ParentRow
{
  Integer ciId = null;
  /**
   * Text fields start as two spaces, not empty, so requiredByDate is non-empty by default yet
   * cannot be parsed as a date.
   */
  String issueSummary = "  ";
  String status = "  ";
  String priority = "  ";
  String requiredByDate = "  ";
  String requiredByDateNLS = "  ";
  String requiredByDateFlag = "N";

  private PropertyChangeSupport propertyChangeSupport =
    new PropertyChangeSupport(this);

  public String getEBSPrimaryKey()
  {
    return null;
  }

  public void setRequiredByDateNLS(String requiredByDateNLS)
  {
    String oldRequiredByDateNLS = this.requiredByDateNLS;
    this.requiredByDateNLS = requiredByDateNLS;
    propertyChangeSupport.firePropertyChange("requiredByDateNLS",
                                             oldRequiredByDateNLS, requiredByDateNLS);
  }

  public String getRequiredByDateNLS()
  {
      return requiredByDateNLS;
  }
  
  public void setRequiredByDateFlag(String requiredByDateFlag)
  {
    String oldRequiredByDateFlag = this.requiredByDateFlag;
    this.requiredByDateFlag = requiredByDateFlag;
    propertyChangeSupport.firePropertyChange("requiredByDateFlag",
                                             oldRequiredByDateFlag, requiredByDateFlag);
  }

  /**
   * Recomputes the flag on every read. Empty text gives N, and a date after now gives N. Today or
   * any earlier day gives Y, because yyyy-MM-dd parses to midnight, which is not after the current
   * time.
   */
  public String getRequiredByDateFlag()
  {

    if (!"".equals(requiredByDate)) {
      Date currentDate = new Date();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      try {
        if (sdf.parse(requiredByDate).after(currentDate))
          requiredByDateFlag = "N";
        else
          requiredByDateFlag = "Y";
      } catch (Exception e) {
        // When parsing fails, as it does for the two-space default or for null, the flag keeps its
        // last value. That value is N unless setRequiredByDateFlag changed it.
        e.printStackTrace();
      }

    } else
      requiredByDateFlag = "N";
    return requiredByDateFlag;
  }

  public void setCiId(Integer ciId)
  {
    Integer oldCiId = this.ciId;
    this.ciId = ciId;
    propertyChangeSupport.firePropertyChange("ciId", oldCiId, ciId);
  }

  public Integer getCiId()
  {
    return ciId;
  }

  /**
   * The change event is fired on the new support object, so only listeners already registered on
   * it hear it. Listeners on the replaced object stop receiving this row's changes.
   */
  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport)
  {
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                             oldPropertyChangeSupport, propertyChangeSupport);
  }

  public PropertyChangeSupport getPropertyChangeSupport()
  {
    return propertyChangeSupport;
  }

  public void setIssueSummary(String issueSummary)
  {
    String oldIssueSummary = this.issueSummary;
    this.issueSummary = issueSummary;
    propertyChangeSupport.firePropertyChange("issueSummary",
                                             oldIssueSummary, issueSummary);
  }

  public String getIssueSummary()
  {
    return issueSummary;
  }

  public void setStatus(String status)
  {
    String oldStatus = this.status;
    this.status = status;
    propertyChangeSupport.firePropertyChange("status",
                                             oldStatus, status);
  }

  public String getStatus()
  {
    return status;
  }

  public void setPriority(String priority)
  {
    String oldPriority = this.priority;
    this.priority = priority;
    propertyChangeSupport.firePropertyChange("priority",
                                             oldPriority, priority);
  }

  public String getPriority()
  {
    return priority;
  }


  public void setRequiredByDate(String requiredByDate)
  {
    String oldRequiredByDate = this.requiredByDate;
    this.requiredByDate = requiredByDate;
    propertyChangeSupport.firePropertyChange("requiredByDate",
                                             oldRequiredByDate, requiredByDate);
  }

  public String getRequiredByDate()
  {
    return requiredByDate;
  }


  /**
   * Listeners added here are the ones every setter notifies, as long as the support object is not
   * replaced.
   */
  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    propertyChangeSupport.removePropertyChangeListener(l);
  }
}
