/*
 * Holds one issue action as a bean row for ParentRow-based lists. Each property is backed by a
 * field, and most setters fire a PropertyChangeSupport event so that listeners see the change.
 * Fields start as two-space strings, the flag as "N" and the number as null, until a setter or the
 * nine-argument constructor fills them. The required-by flag is recomputed by its getter from
 * issueActionRequiredByDate and the current time on every read, which overwrites whatever
 * setIssueActionRequiredByDateFlag stored. The two Nls date fields are plain holders whose setters
 * fire no event.
 */
package oracle.apps.pa.mobile.common;

import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;

public class IssueActionListVORow implements ParentRow {

    /**
     * Each String field starts as two spaces. The required-by date default is therefore not "", so
     * it reaches the parse in getIssueActionRequiredByDateFlag, where it fails and leaves the flag
     * at "N".
     */
    String issueActionId = "  ";
    Integer issueActionNumber=null;
    String issueActionAssignedTo = "  ";
    String issueActionType = "  ";
    String issueActionStatus = "  ";
    String issueActionCreationDate = "  ";
    String issueActionRequiredByDate = "  ";
    /**
     * "Y" means the required-by date has been reached. The getter recomputes this value on every
     * read.
     */
    String issueActionRequiredByDateFlag = "N";
    String issueActionComments = "  ";
    String issueActionResponse = "  ";
    /**
     * These are locale-formatted display copies of the creation and required-by dates, filled only
     * through their setters.
     */
    String actionCreationDateNls = "  ";
    String actionRequiredByDateNls = "  ";

    /**
     * Each row owns its own support object, with this row as the event source; listeners added
     * through addPropertyChangeListener register on it.
     */
    private PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    

    public IssueActionListVORow() {
        super(); 
    }
    /**
     * Copies the nine values straight into the fields without firing events, since no listener can
     * be registered yet. The flag and both Nls fields keep their defaults, and null arguments are
     * stored as null.
     */
    public IssueActionListVORow(String issueActionId,Integer issueActionNumber,String issueActionAssignedTo,
                                String issueActionType,String issueActionStatus,String issueActionCreationDate,
                                String issueActionRequiredByDate,String issueActionComments,String issueActionResponse)
    {
        this.issueActionAssignedTo=issueActionAssignedTo;
        this.issueActionComments=issueActionComments;
        this.issueActionCreationDate=issueActionCreationDate;
        this.issueActionId=issueActionId;
        this.issueActionNumber=issueActionNumber;
        this.issueActionRequiredByDate=issueActionRequiredByDate;
        this.issueActionResponse=issueActionResponse;
        this.issueActionStatus=issueActionStatus;
        this.issueActionType=issueActionType;
    }

    /**
     * Returns null for every row, so this row supplies no key through ParentRow.
     */
    public String getEBSPrimaryKey() {
        return null;
    }
    
    /**
     * Unlike the other setters, this one and setActionRequiredByDateNls fire no property change.
     */
    public void setActionCreationDateNls(String actionCreationDateNls) {
        this.actionCreationDateNls = actionCreationDateNls;
    }

    public String getActionCreationDateNls() {
        return actionCreationDateNls;
    }

    public void setActionRequiredByDateNls(String actionRequiredByDateNls) {
        this.actionRequiredByDateNls = actionRequiredByDateNls;
    }

    public String getActionRequiredByDateNls() {
        return actionRequiredByDateNls;
    }

    /**
     * Fires an event, but the stored value lasts only until the next
     * getIssueActionRequiredByDateFlag call, which recomputes it.
     */
    public void setIssueActionRequiredByDateFlag(String issueActionRequiredByDateFlag) {
        String oldIssueActionRequiredByDateFlag = this.issueActionRequiredByDateFlag;
        this.issueActionRequiredByDateFlag = issueActionRequiredByDateFlag;
        propertyChangeSupport.firePropertyChange("issueActionRequiredByDateFlag",
                                                 oldIssueActionRequiredByDateFlag,
                                                 issueActionRequiredByDateFlag);
    }

    /**
     * Derives the flag from the stored date each time it is read and writes it back to the field
     * without firing an event. An empty date gives "N". Otherwise the date is parsed as
     * yyyy-MM-dd, which yields midnight at the start of that day in the default time zone, and is
     * compared with now. A date of tomorrow or later gives "N", while today or any earlier day
     * gives "Y", because midnight today is not after the current moment.
     */
    public String getIssueActionRequiredByDateFlag() {
        if(!"".equals(issueActionRequiredByDate)){
        Date currentDate=new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        // A null date, or text not in yyyy-MM-dd form (including the two-space default), throws
        // here. The exception is printed and the flag keeps its previous value.
        try{
        if(sdf.parse(issueActionRequiredByDate).after(currentDate)){
            
          issueActionRequiredByDateFlag="N";
        }else{
            issueActionRequiredByDateFlag="Y";
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        }else{ issueActionRequiredByDateFlag="N"; }
        return issueActionRequiredByDateFlag;
    }

    /**
     * Fires the change on the new support object, so only listeners already registered on that
     * object hear it. Listeners on the replaced object stay attached to it and are no longer
     * notified by later setters.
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

    public void setIssueActionId(String issueActionId) {
        String oldIssueActionId = this.issueActionId;
        this.issueActionId = issueActionId;
        propertyChangeSupport.firePropertyChange("issueActionId",
                                                 oldIssueActionId,
                                                 issueActionId);
    }

    public String getIssueActionId() {
        return issueActionId;
    }

    public void setIssueActionNumber(Integer issueActionNumber) {
        Integer oldIssueActionNumber = this.issueActionNumber;
        this.issueActionNumber = issueActionNumber;
        propertyChangeSupport.firePropertyChange("issueActionNumber",
                                                 oldIssueActionNumber,
                                                 issueActionNumber);
    }

    public Integer getIssueActionNumber() {
        return issueActionNumber;
    }

    public void setIssueActionAssignedTo(String issueActionAssignedTo) {
        String oldIssueActionAssignedTo = this.issueActionAssignedTo;
        this.issueActionAssignedTo = issueActionAssignedTo;
        propertyChangeSupport.firePropertyChange("issueActionAssignedTo",
                                                 oldIssueActionAssignedTo,
                                                 issueActionAssignedTo);
    }

    public String getIssueActionAssignedTo() {
        return issueActionAssignedTo;
    }

    public void setIssueActionType(String issueActionType) {
        String oldIssueActionType = this.issueActionType;
        this.issueActionType = issueActionType;
        propertyChangeSupport.firePropertyChange("issueActionType",
                                                 oldIssueActionType,
                                                 issueActionType);
    }

    public String getIssueActionType() {
        return issueActionType;
    }

    public void setIssueActionStatus(String issueActionStatus) {
        String oldIssueActionStatus = this.issueActionStatus;
        this.issueActionStatus = issueActionStatus;
        propertyChangeSupport.firePropertyChange("issueActionStatus",
                                                 oldIssueActionStatus,
                                                 issueActionStatus);
    }

    public String getIssueActionStatus() {
        return issueActionStatus;
    }

    public void setIssueActionCreationDate(String issueActionCreationDate) {
        String oldIssueActionCreationDate = this.issueActionCreationDate;
        this.issueActionCreationDate = issueActionCreationDate;
        propertyChangeSupport.firePropertyChange("issueActionCreationDate",
                                                 oldIssueActionCreationDate,
                                                 issueActionCreationDate);
    }

    public String getIssueActionCreationDate() {
        return issueActionCreationDate;
    }

    public void setIssueActionRequiredByDate(String issueActionRequiredByDate) {
        String oldIssueActionRequiredByDate = this.issueActionRequiredByDate;
        this.issueActionRequiredByDate = issueActionRequiredByDate;
        propertyChangeSupport.firePropertyChange("issueActionRequiredByDate",
                                                 oldIssueActionRequiredByDate,
                                                 issueActionRequiredByDate);
    }

    public String getIssueActionRequiredByDate() {
        return issueActionRequiredByDate;
    }

    public void setIssueActionComments(String issueActionComments) {
        String oldIssueActionComments = this.issueActionComments;
        this.issueActionComments = issueActionComments;
        propertyChangeSupport.firePropertyChange("issueActionComments",
                                                 oldIssueActionComments,
                                                 issueActionComments);
    }

    public String getIssueActionComments() {
        return issueActionComments;
    }

    public void setIssueActionResponse(String issueActionResponse) {
        String oldIssueActionResponse = this.issueActionResponse;
        this.issueActionResponse = issueActionResponse;
        propertyChangeSupport.firePropertyChange("issueActionResponse",
                                                 oldIssueActionResponse,
                                                 issueActionResponse);
    }

    public String getIssueActionResponse() {
        return issueActionResponse;
    }

    /**
     * Listeners are added to the current support object; replacing that object through
     * setPropertyChangeSupport leaves them behind.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }
}
