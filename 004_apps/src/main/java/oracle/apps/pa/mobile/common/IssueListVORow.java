/*
 * Holds one issue as a bean row for ParentRow-based lists, exposing its fields through getters and
 * through setters that fire PropertyChangeSupport events. Two getters compute their result instead
 * of returning what was stored. getIssueSummaryForHeader shortens issueSummary for a header, and
 * getRequiredByDateFlag derives an overdue flag from requiredByDate and the current time. Both
 * write their result back into the field without firing an event, so a value stored through the
 * matching setter lasts only until the next read. Text fields start as one or two spaces and the
 * numeric ids as null.
 */
package oracle.apps.pa.mobile.common;

import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;

public class IssueListVORow implements ParentRow {
    Integer ciId=null;      
    /**
     * Text defaults are one or two spaces. The two-space default of requiredByDate is not "", so
     * it fails the date parse and leaves requiredByDateFlag at "N".
     */
    String issueSummary="  ";
    String requiredByDate= "  ";
    String requiredByDateFlag="N";
    String status="  ";
    String priority="  ";
    String description=" ";
    Integer issueNumber=null;    
    String type="  ";
    String requiredByDateNls="  ";
    String issueSummaryForHeader=" ";
    String owner="  ";
    String loggedDate= "  "; 
    String loggedDateNls=" ";

    /**
     * Owned by this row, with the row as the event source. addPropertyChangeListener and
     * removePropertyChangeListener act on whichever support object is current.
     */
    private PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    
    /**
     * Returns null for every row, so no key is supplied through ParentRow.
     */
    public String getEBSPrimaryKey(){
    return null;
    }
    
    public void setOwner(String owner) {
        String oldOwner = this.owner;
        this.owner = owner;
        propertyChangeSupport.firePropertyChange("owner", oldOwner, owner);
    }

    public String getOwner() {
        return owner;
    }

    public void setLoggedDate(String loggedDate) {
        String oldLoggedDate = this.loggedDate;
        this.loggedDate = loggedDate;
        propertyChangeSupport.firePropertyChange("loggedDate", oldLoggedDate,
                                                 loggedDate);
    }

    public String getLoggedDate() {
        return loggedDate;
    }

    public void setLoggedDateNls(String loggedDateNls) {
        String oldLoggedDateNls = this.loggedDateNls;
        this.loggedDateNls = loggedDateNls;
        propertyChangeSupport.firePropertyChange("loggedDateNls",
                                                 oldLoggedDateNls,
                                                 loggedDateNls);
    }

    public String getLoggedDateNls() {
        return loggedDateNls;
    }

    public void setIssueSummaryForHeader(String issueSummaryForHeader) {
        String oldIssueSummaryForHeader = this.issueSummaryForHeader;
        this.issueSummaryForHeader = issueSummaryForHeader;
        propertyChangeSupport.firePropertyChange("issueSummaryForHeader",
                                                 oldIssueSummaryForHeader,
                                                 issueSummaryForHeader);
    }

    /**
     * A summary longer than 20 characters is cut to its first 20 and followed by " ...", so a
     * 25-character summary becomes 24 characters. A summary of exactly 20 characters is kept
     * whole. A null issueSummary makes length() throw a NullPointerException.
     */
    public String getIssueSummaryForHeader() {
        if(issueSummary.length() > 20){
            issueSummaryForHeader = issueSummary.substring(0, 20);
            issueSummaryForHeader = issueSummaryForHeader + " ...";
        }
        else{
            issueSummaryForHeader = issueSummary;
        }
        return issueSummaryForHeader;
    }

    /**
     * Fires no property change, unlike the other setters.
     */
    public void setRequiredByDateNls(String requiredByDateNls) {
        this.requiredByDateNls = requiredByDateNls;
    }

    public String getRequiredByDateNls() {
        return requiredByDateNls;
    }

    /**
     * The stored value is replaced by the next getRequiredByDateFlag call.
     */
    public void setRequiredByDateFlag(String requiredByDateFlag) {
        String oldRequiredByDateFlag = this.requiredByDateFlag;
        this.requiredByDateFlag = requiredByDateFlag;
        propertyChangeSupport.firePropertyChange("requiredByDateFlag",
                                                 oldRequiredByDateFlag,
                                                 requiredByDateFlag);
    }

    /**
     * Recomputed on every read, and an empty date gives "N". Otherwise the yyyy-MM-dd date is
     * parsed to midnight at the start of that day in the default time zone and compared with now.
     * A date of tomorrow or later gives "N", and today or earlier gives "Y".
     */
    public String getRequiredByDateFlag() {
        if (!"".equals(requiredByDate)) {
            Date currentDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // A null date, or text not matching yyyy-MM-dd, throws here. The stack trace is
            // printed and the flag keeps its previous value.
            try {
                if (sdf.parse(requiredByDate).after(currentDate)) {
                    requiredByDateFlag = "N";
                } else {
                    requiredByDateFlag = "Y";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { requiredByDateFlag = "N"; }
        return requiredByDateFlag;
    }

    public void setDescription(String description) {
        String oldDescription = this.description;
        this.description = description;
        propertyChangeSupport.firePropertyChange("description",
                                                 oldDescription, description);
    }

    public String getDescription() {
        return description;
    }

    public void setIssueNumber(Integer issueNumber) {
        Integer oldIssueNumber = this.issueNumber;
        this.issueNumber = issueNumber;
        propertyChangeSupport.firePropertyChange("issueNumber",
                                                 oldIssueNumber, issueNumber);
    }

    public Integer getIssueNumber() {
        return issueNumber;
    }

    public void setType(String type) {
        String oldType = this.type;
        this.type = type;
        propertyChangeSupport.firePropertyChange("type",
                                                 oldType, type
                                                 );
    }

    public String getType() {
        return type;
    }

    public void setCiId(Integer ciId) {
        Integer oldCiId = this.ciId;
        this.ciId = ciId;
        propertyChangeSupport.firePropertyChange("ciId" , oldCiId, ciId);
    }

    public Integer getCiId() {
        return ciId;
    }

    public void setIssueSummary(String issueSummary) {
        String oldIssueSummary = this.issueSummary;
        this.issueSummary = issueSummary;
        propertyChangeSupport.firePropertyChange("issueSummary",
                                                 oldIssueSummary,
                                                 issueSummary);
    }

    public String getIssueSummary() {
        return issueSummary;
    }

    public void setRequiredByDate(String requiredByDate) {
        String oldRequiredByDate = this.requiredByDate;
        this.requiredByDate = requiredByDate;
        propertyChangeSupport.firePropertyChange("requiredByDate",
                                                 oldRequiredByDate,
                                                 requiredByDate);
    }

    public String getRequiredByDate() {
        return requiredByDate;
    }

    public void setStatus(String status) {
        String oldStatus = this.status;
        this.status = status;
        propertyChangeSupport.firePropertyChange("status", oldStatus, status);
    }

    public String getStatus() {
        return status;
    }

    public void setPriority(String priority) {
        String oldPriority = this.priority;
        this.priority = priority;
        propertyChangeSupport.firePropertyChange("priority", oldPriority,
                                                 priority);
    }

    public String getPriority() {
        return priority;
    }

    /**
     * The event fires on the new support object, so listeners registered on the replaced object
     * are not told and stop receiving later events.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport =
            this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport,
                                                 propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }


}
