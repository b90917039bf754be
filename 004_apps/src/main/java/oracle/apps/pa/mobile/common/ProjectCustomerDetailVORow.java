/*
 * Bean for one customer contact row, which ParentList fills by reflection. Server attributes go to
 * the setters whose lowercased names after "set" match, and null or unmatched attributes are
 * skipped, so fields keep their defaults. Each setter fires a property change named after the
 * field.
 */
package oracle.apps.pa.mobile.common;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;

/**
 * One contact of a project customer (PA_MOBILE_PROJECT_CUST_DETAIL); the page shows the contacts whose
 * contactType equals pageFlowScope.filterType (e.g. "BILLINGCONTACTS").
 */
public class ProjectCustomerDetailVORow implements ParentRow {

    /**
     * Integer: a non-integral or out-of-range contactId makes intValueExact throw, which fails the
     * whole load.
     */
    Integer contactId = null;
    String contactName = "  ";
    /**
     * Kept as text; ParentList gives String setters the attribute's toString(), so comparisons are
     * plain string equality.
     */
    String contactType = "  ";
    String jobTitle = "  ";
    String phone = "  ";
    String emailAddress = "  ";
    String address = "  ";
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public ProjectCustomerDetailVORow() {
    }

    @Override
    public String getEBSPrimaryKey() {
        // Always null: the row offers no server key.
        return null;
    }

    /**
     * Matches contactid, ContactId or CONTACTID, because ParentList lowercases both the attribute
     * and the setter name.
     */
    public void setContactId(Integer contactId) {
        Integer oldContactId = this.contactId;
        this.contactId = contactId;
        propertyChangeSupport.firePropertyChange("contactId", oldContactId, contactId);
    }

    public Integer getContactId() {
        return contactId;
    }

    public void setContactName(String contactName) {
        String oldContactName = this.contactName;
        this.contactName = contactName;
        propertyChangeSupport.firePropertyChange("contactName", oldContactName, contactName);
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactType(String contactType) {
        String oldContactType = this.contactType;
        this.contactType = contactType;
        propertyChangeSupport.firePropertyChange("contactType", oldContactType, contactType);
    }

    public String getContactType() {
        return contactType;
    }

    public void setJobTitle(String jobTitle) {
        String oldJobTitle = this.jobTitle;
        this.jobTitle = jobTitle;
        propertyChangeSupport.firePropertyChange("jobTitle", oldJobTitle, jobTitle);
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setPhone(String phone) {
        String oldPhone = this.phone;
        this.phone = phone;
        propertyChangeSupport.firePropertyChange("phone", oldPhone, phone);
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The match key is "emailaddress". An attribute spelled email_address finds no setter and is
     * skipped, leaving the two-space default.
     */
    public void setEmailAddress(String emailAddress) {
        String oldEmailAddress = this.emailAddress;
        this.emailAddress = emailAddress;
        propertyChangeSupport.firePropertyChange("emailAddress", oldEmailAddress, emailAddress);
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setAddress(String address) {
        String oldAddress = this.address;
        this.address = address;
        propertyChangeSupport.firePropertyChange("address", oldAddress, address);
    }

    public String getAddress() {
        return address;
    }

    /**
     * Per-row listeners are separate from the list-level event that ParentList fires when a range
     * loads.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
