/*
 * Holds one team member returned by the team members service, as a bean for the MAF UI, and
 * launches device email and SMS actions. Text fields start as blank strings, and only image
 * changes notify listeners through the PropertyChangeSupport. sendEmail and sendSms take their
 * recipient from pageFlowScope, clear that value so it applies to one action only, and then call
 * the device manager. Both catch and print any exception, so a failure never reaches the caller.
 */
package oracle.apps.pa.mobile.common;

import javax.el.ELContext;
import javax.el.ValueExpression;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;

public class TeamMembersListVORow implements ParentRow {
        
    public TeamMembersListVORow(){
        
    }
    /**
     * Text fields default to one or two spaces rather than null, so a bound field whose value was
     * never set shows as blank. personId stays null until it is set.
     */
    Integer personId = null; 
    String firstName ="  ";
    String lastName ="  ";
    String jobTitle = "  ";
    String organization="  ";
    String workPhone="  ";
    String mobilePhone=" ";
    String emailAddress="  ";
    String image=" ";
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * These rows supply no primary key to the framework.
     */
    @Override
    public String getEBSPrimaryKey() {
        return null;
    }
    
    
    /**
     * Only the "to" address is filled in; subject, body, cc, bcc, attachments and MIME types are
     * passed as null. When pageFlowScope.ccPCEmailTo is null, null is also passed as the
     * recipient.
     */
    public void sendEmail(){

        String to = null;
        String subject = null;
        String body = null;
        String cc = null;
        String bcc = null;
        String attachments = null;
        String mimeTypes = null;

        try {
            if (getContextValue("#{pageFlowScope.ccPCEmailTo}", String.class) != null) {
                to = (String) getContextValue("#{pageFlowScope.ccPCEmailTo}", String.class);
                // Clearing the scope value after reading it means a later call does not reuse the
                // previous recipient unless the page sets it again.
                setContextValue("#{pageFlowScope.ccPCEmailTo}", null, String.class);
            } else {
                to = null;
            }
            DeviceManagerFactory.getDeviceManager().sendEmail(to, cc, subject, body, bcc, attachments,
                                                              mimeTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }    
    public void sendSms(){

        String to = null;
        String body = null;
        

        try {
            // Unlike sendEmail, this also treats an empty string as no recipient. For example, ""
            // in ccPCSmsTo passes null to sendSMS and leaves the scope value as it is.
            if (getContextValue("#{pageFlowScope.ccPCSmsTo}", String.class) != null && !"".equals(getContextValue("#{pageFlowScope.ccPCSmsTo}", String.class))) {
                to = (String) getContextValue("#{pageFlowScope.ccPCSmsTo}", String.class);
                setContextValue("#{pageFlowScope.ccPCSmsTo}", null, String.class);
            } else {
                to = null;
            }

           DeviceManagerFactory.getDeviceManager().sendSMS(to, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
    
    /**
     * Resolves the expression against the current EL context. The value class tells the framework
     * what type to coerce the result to.
     */
    private Object getContextValue(String expr,
                                   Class valClass) {
        ELContext elContext = AdfmfJavaUtilities.getELContext();
        ValueExpression valueExp =
            AdfmfJavaUtilities.getValueExpression(expr, valClass);
        return valueExp.getValue(elContext);
    }    
    
    private void setContextValue(String expr, Object value,
                                 Class valClass) {
        ELContext elContext = AdfmfJavaUtilities.getELContext();
        ValueExpression valueExp =
            AdfmfJavaUtilities.getValueExpression(expr, valClass);
        valueExp.setValue(elContext, value);
    }
    
    /**
     * Fires an "image" change so that bound UI components refresh when the photo arrives after the
     * row is first shown. The other setters here fire no event.
     */
    public void setImage(String image) {
        String oldImage = this.image;
        this.image =  image;
        propertyChangeSupport.firePropertyChange("image",oldImage, image);
    }
    
    public String getImage() {
        return this.image;
    }
    
    public void setPersonId(Integer personId) {
        this.personId =personId;
    }
    
    public Integer getPersonId() {
        return this.personId;
    }


    public void setFirstName(String firstName) {
        this.firstName =firstName;
    }
    
    public String getFirstName() {
        return this.firstName;
    }

    public void setLastName(String lastName) {
        this.lastName =lastName;
    }
    
    public String getLastName() {
        return this.lastName;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle =jobTitle;
    }
    
    public String getJobTitle() {
        return this.jobTitle;
    }

    public void setOrganization(String organization) {
        this.organization =organization;
    }
    
    public String getOrganization() {
        return this.organization;
    }


    public void setWorkPhone(String workPhone) {
        this.workPhone =workPhone;
    }
    
    public String getWorkPhone() {
        return this.workPhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone =mobilePhone;
    }
    
    public String getMobilePhone() {
        return this.mobilePhone;
    }

    public void setEmailAddress(String emailAddress){
        this.emailAddress = emailAddress;
    }
    
    public String getEmailAddress(){
        return this.emailAddress;
    }



    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }
}
