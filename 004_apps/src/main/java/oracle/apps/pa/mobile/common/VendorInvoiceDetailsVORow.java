/*
 * Holds one vendor invoice returned by the vendor invoice details service, as a bean for the MAF
 * UI. Besides plain properties, several getters work out display values when they are called: a
 * shortened invoice number for the header, a translated status, "0.00" for NLS amount strings that
 * were never filled, zero for missing amounts, and the open and due amount flags. These getters
 * write their result back into the field without firing a change event. Most plain setters fire
 * property changes, while the NLS setters and setStatusDecoded do not.
 */
package oracle.apps.pa.mobile.common;

import java.math.BigDecimal;

import javax.el.ELContext;
import javax.el.ValueExpression;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;

public class VendorInvoiceDetailsVORow implements ParentRow {
    public VendorInvoiceDetailsVORow() {

    }

    /**
     * String fields start as blank strings, and the "  " default is what the NLS amount getters
     * look for when they substitute "0.00".
     */
    String invoiceId = "  ";
    String invoiceNum = "  ";
    String description = "  ";
    String supplierName = "  ";
    String projfuncCurrencyCode = "  ";
    String pastDueDate = "  ";
    String status = "  ";
    String statusDecoded = "  ";
    BigDecimal totalInvoiceAmount = null;
    BigDecimal paidAmount = null;
    BigDecimal openAmount = null;
    String openAmountFlag = "  ";
    BigDecimal dueAmount = null;
    /**
     * dueAmountFlag starts as "N", matching the result that getDueAmountFlag gives for a missing
     * or non-positive due amount.
     */
    String dueAmountFlag = "N";
    String pastDueDateNls = "";
    String totalInvoiceAmountNls = "  ";
    String paidAmountNls = "  ";
    String openAmountNls = "  ";
    String dueAmountNls = "  ";
    String invoiceNumForHeader = " ";
    private PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);

    
    /**
     * Whatever is stored here is replaced the next time getInvoiceNumForHeader runs, because that
     * getter rebuilds the value from invoiceNum.
     */
    public void setInvoiceNumForHeader(String invoiceNumForHeader) {
        String oldInvoiceNumForHeader = this.invoiceNumForHeader;
        this.invoiceNumForHeader = invoiceNumForHeader;
        propertyChangeSupport.firePropertyChange("invoiceNumForHeader",
                                                 oldInvoiceNumForHeader,
                                                 invoiceNumForHeader);
    }

    /**
     * Builds the header text from invoiceNum on every call. Numbers longer than 20 characters are
     * cut to their first 20 and followed by " ...". For example, a 25-character number becomes 20
     * characters plus " ...", 24 characters in all. A number of 20 characters or fewer is shown
     * unchanged.
     */
    public String getInvoiceNumForHeader() {
        if (invoiceNum.length() > 20) {
            invoiceNumForHeader = invoiceNum.substring(0, 20);
            invoiceNumForHeader = invoiceNumForHeader + " ...";

        } else {
            invoiceNumForHeader = invoiceNum;
        }

        return invoiceNumForHeader;
    }
    
    public void setPastDueDateNls(String pastDueDateNls) {
        this.pastDueDateNls = pastDueDateNls;
    }

    public String getPastDueDateNls() {
        if (pastDueDateNls == ""){
            pastDueDateNls = "";
        }
        return pastDueDateNls;
    }    
    
    public void setTotalInvoiceAmountNls(String totalInvoiceAmountNls) {
        this.totalInvoiceAmountNls = totalInvoiceAmountNls;
    }

    /**
     * The == test compares the field with the two-space initial literal by reference. When it
     * matches, "0.00" is stored and returned. Any string a setter supplies from elsewhere is
     * returned as it is.
     */
    public String getTotalInvoiceAmountNls() {
        if (totalInvoiceAmountNls == "  "){
            totalInvoiceAmountNls = "0.00";
        }
        return totalInvoiceAmountNls;
    }
    public void setPaidAmountNls(String paidAmountNls) {
        this.paidAmountNls = paidAmountNls;
    }

    /**
     * Uses the same default rule as getTotalInvoiceAmountNls.
     */
    public String getPaidAmountNls() {
        if (paidAmountNls == "  "){
            paidAmountNls = "0.00";
        }
        return paidAmountNls;
    }
    public void setOpenAmountNls(String openAmountNls) {
        this.openAmountNls = openAmountNls;
    }

    public String getOpenAmountNls() {
        if (openAmountNls == "  "){
            openAmountNls = "0.00";
        }
        return openAmountNls;
    }
    
    public void setDueAmountNls(String dueAmountNls) {
        this.dueAmountNls = dueAmountNls;
    }

    public String getDueAmountNls() {
        if (dueAmountNls == "  "){
            dueAmountNls = "0.00";
        }
        return dueAmountNls;
    }
        
    public void setStatusDecoded(String statusDecoded) {
        this.statusDecoded = statusDecoded;
    }

    /**
     * Looks up a translated label on each call when status is set. The key is built from the
     * status code, so a status "X" resolves
     * "#{ProjectsBundle.PA_PROJ_SUMMARY_VENDORINVOICESTATUS_X}". The result overwrites
     * statusDecoded. When status is null, whatever statusDecoded already holds is returned.
     */
    public String getStatusDecoded() {
     
        if (status != null){
            String expression = "#{ProjectsBundle.PA_PROJ_SUMMARY_VENDORINVOICESTATUS_" + getStatus() + "}";
            ELContext thisELContext = AdfmfJavaUtilities.getELContext();
            // The XLIFF bundle is registered under the alias "ProjectsBundle" before the
            // expression is evaluated, so the alias in the expression can be resolved.
            AdfmfJavaUtilities.loadXliffResourceBundle("oracle.apps.pa.mobile.common.bundle.PA_Proj_SummaryResourceBundle", "ProjectsBundle");
            ValueExpression exp = AdfmfJavaUtilities.getValueExpression(expression, String.class);
            statusDecoded= (String) exp.getValue(thisELContext);
        }
        return statusDecoded;
    }
    
    public void setOpenAmountFlag(String openAmountFlag) {
        String oldOpenAmountFlag = this.openAmountFlag;
        this.openAmountFlag = openAmountFlag;
        propertyChangeSupport.firePropertyChange("openAmountFlag",
                                                 oldOpenAmountFlag,
                                                 openAmountFlag);
    }

    /**
     * Reports "true" whenever openAmount is non-null. getOpenAmount replaces a null with zero, so
     * once it has been called this flag is "true" even for an invoice that arrived with no open
     * amount.
     */
    public String getOpenAmountFlag() {
        if (openAmount != null) {
            openAmountFlag = "true";
        } else {
            openAmountFlag = "false";
        }
        return openAmountFlag;
    }

    public void setDueAmountFlag(String dueAmountFlag) {
        String oldDueAmountFlag = this.dueAmountFlag;
        this.dueAmountFlag = dueAmountFlag;
        propertyChangeSupport.firePropertyChange("dueAmountFlag",
                                                 oldDueAmountFlag,
                                                 dueAmountFlag);
    }

    /**
     * "Y" only when the due amount is strictly positive. For example, 12.50 gives "Y", while 0 and
     * -3 both give "N". A null due amount is first set to zero and gives "N".
     */
    public String getDueAmountFlag() {
        if (dueAmount != null) {
            // compareTo returns 1 only when the due amount is greater than zero, so an amount
            // equal to zero falls through to "N".
            if (getDueAmount().compareTo(new BigDecimal(0)) == 1) {
                dueAmountFlag = "Y";
            } else {
                dueAmountFlag = "N";
            }
        } else {
            dueAmount = new BigDecimal(0);
            dueAmountFlag = "N";

        }
        return dueAmountFlag;
    }

    @Override
    public String getEBSPrimaryKey() {
        return null;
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

    public void setInvoiceId(String invoiceId) {
        String oldInvoiceId = this.invoiceId;
        this.invoiceId = invoiceId;
        propertyChangeSupport.firePropertyChange("invoiceId", oldInvoiceId,
                                                 invoiceId);
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceNum(String invoiceNum) {
        String oldInvoiceNum = this.invoiceNum;
        this.invoiceNum = invoiceNum;
        propertyChangeSupport.firePropertyChange("invoiceNum", oldInvoiceNum,
                                                 invoiceNum);
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setSupplierName(String supplierName) {
        String oldSupplierName = this.supplierName;
        this.supplierName = supplierName;
        propertyChangeSupport.firePropertyChange("supplierName",
                                                 oldSupplierName,
                                                 supplierName);
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setProjfuncCurrencyCode(String projfuncCurrencyCode) {
        String oldProjfuncCurrencyCode = this.projfuncCurrencyCode;
        this.projfuncCurrencyCode = projfuncCurrencyCode;
        propertyChangeSupport.firePropertyChange("projfuncCurrencyCode",
                                                 oldProjfuncCurrencyCode,
                                                 projfuncCurrencyCode);
    }

    public String getProjfuncCurrencyCode() {
        return projfuncCurrencyCode;
    }

    public void setPastDueDate(String pastDueDate) {
        String oldPastDueDate = this.pastDueDate;
        this.pastDueDate = pastDueDate;
        propertyChangeSupport.firePropertyChange("pastDueDate",
                                                 oldPastDueDate, pastDueDate);
    }

    public String getPastDueDate() {
        return pastDueDate;
    }

    public void setStatus(String status) {
        String oldStatus = this.status;
        this.status = status;
        propertyChangeSupport.firePropertyChange("status", oldStatus, status);
    }

    public String getStatus() {
        return status;
    }

    public void setTotalInvoiceAmount(BigDecimal totalInvoiceAmount) {
        BigDecimal oldTotalInvoiceAmount = this.totalInvoiceAmount;
        this.totalInvoiceAmount = totalInvoiceAmount;
        propertyChangeSupport.firePropertyChange("totalInvoiceAmount",
                                                 oldTotalInvoiceAmount,
                                                 totalInvoiceAmount);
    }

    /**
     * Replaces a missing total with zero and keeps it, so later reads and bound components get 0
     * and never null. The paid, open and due amount getters below follow the same rule, and none
     * of them fires a change event.
     */
    public BigDecimal getTotalInvoiceAmount() {
        if (totalInvoiceAmount == null) {
            totalInvoiceAmount = new BigDecimal("0");
        }
        return totalInvoiceAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        BigDecimal oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        propertyChangeSupport.firePropertyChange("paidAmount", oldPaidAmount,
                                                 paidAmount);
    }

    public BigDecimal getPaidAmount() {
        if (paidAmount == null) {
            paidAmount = new BigDecimal("0");
        }
        return paidAmount;
    }

    public void setOpenAmount(BigDecimal openAmount) {
        BigDecimal oldOpenAmount = this.openAmount;
        this.openAmount = openAmount;
        propertyChangeSupport.firePropertyChange("openAmount",
                                                 oldOpenAmount, openAmount);
    }

    public BigDecimal getOpenAmount() {
        if (openAmount == null) {
            openAmount = new BigDecimal("0");
        }
        return openAmount;
    }

    public void setDueAmount(BigDecimal dueAmount) {
        BigDecimal oldDueAmount = this.dueAmount;
        this.dueAmount = dueAmount;
        propertyChangeSupport.firePropertyChange("dueAmount", oldDueAmount,
                                                 dueAmount);
    }

    public BigDecimal getDueAmount() {
        if (dueAmount == null) {
            dueAmount = new BigDecimal("0");
        }
        return dueAmount;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }

}
