/*
 * Bean for one change-order details row, which ParentList builds by reflection. It calls the
 * no-argument constructor, then passes each non-null server attribute to the public one-argument
 * setter whose name after "set" matches the attribute, ignoring case. Each setter stores the value
 * and fires a property change named after the field, so listeners on the row see every update.
 * Text fields start as two spaces and ciId as null. Those defaults remain for any attribute the
 * answer leaves out, sends as null or names differently.
 */
package oracle.apps.pa.mobile.common;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;

/**
 * Details of one change order (PA_MOBILE_CHANGE_ORDER_DETAILS): the list row's fields and its description,
 * type, owner and logged date.
 */
public class ChangeOrderDetailsVORow implements ParentRow {

    /**
     * Integer, so ParentList converts the server value through BigDecimal.intValueExact. A value
     * such as 12.5 or one beyond int range throws, and the whole load fails as an AdfException.
     */
    Integer ciId = null;
    String issueSummary = "  ";
    String description = "  ";
    String type = "  ";
    String status = "  ";
    String priority = "  ";
    String owner = "  ";
    String requiredByDate = "  ";
    String requiredByDateNLS = "  ";
    String loggedDate = "  ";
    String loggedDateNls = "  ";
    /**
     * The row itself is the event source; listeners added through addPropertyChangeListener hear
     * every setter call.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public ChangeOrderDetailsVORow() {
    }

    @Override
    public String getEBSPrimaryKey() {
        // Always null, so the row offers no server key.
        return null;
    }

    /**
     * ParentList reaches this setter under the key "ciid". Attributes named CiId, CIID or ciid all
     * match it.
     */
    public void setCiId(Integer ciId) {
        Integer oldCiId = this.ciId;
        this.ciId = ciId;
        propertyChangeSupport.firePropertyChange("ciId", oldCiId, ciId);
    }

    public Integer getCiId() {
        return ciId;
    }

    public void setIssueSummary(String issueSummary) {
        String oldIssueSummary = this.issueSummary;
        this.issueSummary = issueSummary;
        propertyChangeSupport.firePropertyChange("issueSummary", oldIssueSummary, issueSummary);
    }

    public String getIssueSummary() {
        return issueSummary;
    }

    public void setDescription(String description) {
        String oldDescription = this.description;
        this.description = description;
        propertyChangeSupport.firePropertyChange("description", oldDescription, description);
    }

    public String getDescription() {
        return description;
    }

    public void setType(String type) {
        String oldType = this.type;
        this.type = type;
        propertyChangeSupport.firePropertyChange("type", oldType, type);
    }

    public String getType() {
        return type;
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
        propertyChangeSupport.firePropertyChange("priority", oldPriority, priority);
    }

    public String getPriority() {
        return priority;
    }

    public void setOwner(String owner) {
        String oldOwner = this.owner;
        this.owner = owner;
        propertyChangeSupport.firePropertyChange("owner", oldOwner, owner);
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Dates arrive as text. For String setters ParentList passes the attribute's toString()
     * unchanged, so a numeric JSON value arrives as its text form.
     */
    public void setRequiredByDate(String requiredByDate) {
        String oldRequiredByDate = this.requiredByDate;
        this.requiredByDate = requiredByDate;
        propertyChangeSupport.firePropertyChange("requiredByDate", oldRequiredByDate, requiredByDate);
    }

    public String getRequiredByDate() {
        return requiredByDate;
    }

    /**
     * The NLS and Nls spellings differ from setLoggedDateNls. ParentList lowercases both sides, so
     * requiredByDateNls and REQUIREDBYDATENLS both land here.
     */
    public void setRequiredByDateNLS(String requiredByDateNLS) {
        String oldRequiredByDateNLS = this.requiredByDateNLS;
        this.requiredByDateNLS = requiredByDateNLS;
        propertyChangeSupport.firePropertyChange("requiredByDateNLS", oldRequiredByDateNLS, requiredByDateNLS);
    }

    public String getRequiredByDateNLS() {
        return requiredByDateNLS;
    }

    public void setLoggedDate(String loggedDate) {
        String oldLoggedDate = this.loggedDate;
        this.loggedDate = loggedDate;
        propertyChangeSupport.firePropertyChange("loggedDate", oldLoggedDate, loggedDate);
    }

    public String getLoggedDate() {
        return loggedDate;
    }

    public void setLoggedDateNls(String loggedDateNls) {
        String oldLoggedDateNls = this.loggedDateNls;
        this.loggedDateNls = loggedDateNls;
        propertyChangeSupport.firePropertyChange("loggedDateNls", oldLoggedDateNls, loggedDateNls);
    }

    public String getLoggedDateNls() {
        return loggedDateNls;
    }

    /**
     * These listeners are per row. ParentList's own list event is separate and fires under its
     * providerKey.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
