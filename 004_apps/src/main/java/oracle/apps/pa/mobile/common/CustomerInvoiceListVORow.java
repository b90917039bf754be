/*
 * Represents one row of the customer invoice list as a bindable bean for the ParentRow framework.
 * Notifying setters capture the old value, store the new one and fire a change event through a
 * shared PropertyChangeSupport, while the Nls setters store their value silently. The due-date
 * flag, the display amount and the header text are worked out inside their getters on each read.
 * Each of these getters writes its result back to the field, so values given to those setters do
 * not survive the next read.
 */
package oracle.apps.pa.mobile.common;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;
import oracle.apps.fnd.mobile.common.utils.AppsUtil;

public class CustomerInvoiceListVORow implements ParentRow {
    String customerName = "  ";
    BigInteger invoiceNumber = null;
    String invoiceStatus = "  ";
    BigDecimal amount = null;
    String projFunccurrencyCode = "  ";
    String dueDate = "  ";
    String dueDateNls = "  ";
    String amountNls = "  ";
    String dueDateFlag = "N";
    /**
     * Starts empty, and its getter rebuilds it from invoiceNumber on every read.
     */
    String invoiceNumberForHeader="";

    public void setInvoiceNumberForHeader(String invoiceNumberForHeader) {
        String oldInvoiceNumberForHeader = this.invoiceNumberForHeader;
        this.invoiceNumberForHeader = invoiceNumberForHeader;
        propertyChangeSupport.firePropertyChange("invoiceNumberForHeader", oldInvoiceNumberForHeader, invoiceNumberForHeader);
    }

    /**
     * Needs invoiceNumber to be set, because a null invoice number makes toString throw a
     * NullPointerException.
     */
    public String getInvoiceNumberForHeader() {
        
        
        String subject = "";
        // Looks up the localized label from the project summary bundle, passing the empty string
        // as its only substitution argument.
        subject =
         AppsUtil.getCommonLocaleValue("oracle.apps.pa.mobile.common.bundle.PA_Proj_SummaryResourceBundle", "PA_PROJ_SUMMARY_PROJINVOICE", new String[] { subject });
        
        String invoiceNumberString= subject +" "+invoiceNumber.toString();
        
        // Long headers are cut to their first 10 characters
        if(invoiceNumberString.length()>20) {
            // Text longer than 20 characters keeps 10 characters plus a space and three dots. For
            // example, a 12-character label, a space and a 9-digit number make 22 characters,
            // which shrink to 14, while exactly 20 characters are shown whole.
            invoiceNumberForHeader=invoiceNumberString.substring(0, 10);
            invoiceNumberForHeader=invoiceNumberForHeader+" ...";
        }else {
        invoiceNumberForHeader=invoiceNumberString;
        }

        // The computed text is stored, but no change event is fired for it.
        return invoiceNumberForHeader;
    }

    /**
     * Returns null, so these rows supply no primary key through ParentRow.
     */
    @Override
    public String getEBSPrimaryKey() {
        return null;
    }
    public void setDueDateFlag(String dueDateFlag) {
        String oldDueDateFlag = this.dueDateFlag;
        this.dueDateFlag = dueDateFlag;
        propertyChangeSupport.firePropertyChange("dueDateFlag", oldDueDateFlag, dueDateFlag);
    }

    /**
     * Answers Y when dueDate is today or earlier, and N when it is later or exactly empty.
     * Unparsable text, including the default two-space value and null, leaves the previous flag,
     * which starts as N.
     */
    public String getDueDateFlag() {
        if (!"".equals(dueDate)) {
            Date currentDate = new Date();
            // Parsing yields midnight in the default time zone, so a due date of today is already
            // not after the current moment and gives Y.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                if (sdf.parse(dueDate).after(currentDate)) {
                    dueDateFlag = "N";
                } else {
                    dueDateFlag = "Y";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dueDateFlag = "N";
        }
        return dueDateFlag;
    }

    public CustomerInvoiceListVORow() {

    }

    public void setDueDateNls(String dueDateNls) {
        this.dueDateNls = dueDateNls;
    }

    public String getDueDateNls() {
        return dueDateNls;
    }

    public void setAmountNls(String nlsAmount) {
        // No change event is fired for the display amount.
        amountNls = nlsAmount;
    }

    public String getAmountNls() {
        // Only the untouched initial placeholder is replaced by 0.00, which is then stored.
        if (amountNls == "  ") {
            amountNls = "0.00";
        }
        return amountNls;
    }


    public void setProjFunccurrencyCode(String projFunccurrencyCode) {
        String oldProjFunccurrencyCode = this.projFunccurrencyCode;
        this.projFunccurrencyCode = projFunccurrencyCode;
        propertyChangeSupport.firePropertyChange("projFunccurrencyCode",
                                                 oldProjFunccurrencyCode, projFunccurrencyCode);
    }

    public String getProjFunccurrencyCode() {
        return projFunccurrencyCode;
    }


    public void setCustomerName(String customerName) {
        String oldCustomerName = this.customerName;
        this.customerName = customerName;
        propertyChangeSupport.firePropertyChange("customerName", oldCustomerName,
                                                 customerName);
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setDueDate(String dueDate) {
        String oldDueDate = this.dueDate;
        this.dueDate = dueDate;
        propertyChangeSupport.firePropertyChange("dueDate", oldDueDate, dueDate);
    }

    public String getDueDate() {
        return dueDate;
    }


    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event goes out through the new support object, so listeners on the previous one are
        // not notified.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Serves as the event source for every notifying setter and is set up at construction, before
     * any setter can be called.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


    /**
     * invoiceNumber feeds getInvoiceNumberForHeader, yet no event is fired for the derived header
     * text.
     */
    public void setInvoiceNumber(BigInteger invoiceNumber) {
        BigInteger oldInvoiceNumber = this.invoiceNumber;
        this.invoiceNumber = invoiceNumber;
        propertyChangeSupport.firePropertyChange("invoiceNumber", oldInvoiceNumber,
                                                 invoiceNumber);

    }

    public BigInteger getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        String oldInvoiceStatus = this.invoiceStatus;
        this.invoiceStatus = invoiceStatus;
        propertyChangeSupport.firePropertyChange("invoiceStatus", oldInvoiceStatus,
                                                 invoiceStatus);
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setAmount(BigDecimal amount) {
        BigDecimal oldAmount = this.amount;
        this.amount = amount;
        propertyChangeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
