/*
 * Holds one customer invoice's detail values as a bindable row for the ParentRow list framework.
 * Most setters capture the old value, store the new one and report both through a shared
 * PropertyChangeSupport, so registered listeners can refresh. The Nls setters store their value
 * without notifying. Three flag getters work out their answer from other fields on every read and
 * overwrite the stored flag, so a value given to their setters lasts only until the next read. The
 * two Nls amount getters replace the untouched placeholder with 0.00.
 */
package oracle.apps.pa.mobile.common;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;

public class CustomerInvoiceDetailsVORow implements ParentRow {
    /**
     * Most String fields start as a two-space placeholder rather than null, and the Nls amount
     * getters test for that exact placeholder object.
     */
    String customerName = "  ";
    /**
     * Numeric fields start as null, which the amount flag getters treat as no value present.
     */
    BigInteger billSplit = null;
    String agreement = "  ";
    BigDecimal invoiceAmount = null;
    BigDecimal openAmount = null;
    String invoiceAmountFlag = " ";
    String openAmountFlag = "  ";
    String invoiceStatus = "  ";
    String invoiceDate = "  ";
    String invoiceDueDate = "  ";
    /**
     * Starts as N and keeps that value if the first overdue check cannot parse the due date.
     */
    String invoiceDueDateFlag = "N";
    String creationDate = "  ";
    String ARNumber = "  ";
    String invoiceClass = "  ";
    String projFuncCurrencyCode = "  ";
    /**
     * The Nls fields hold display-ready text supplied from outside, and their setters do not
     * notify listeners.
     */
    String invoiceDateNls = "  ";
    String invoiceDueDateNls = "  ";
    String creationDateNls = "  ";
    String openAmountNls = "  ";
    String invoiceAmountNls = "  ";

    public void setInvoiceDateNls(String invoiceDateNls) {
        this.invoiceDateNls = invoiceDateNls;
    }

    public String getInvoiceDateNls() {
        return invoiceDateNls;
    }

    public void setInvoiceDueDateNls(String invoiceDueDateNls) {
        this.invoiceDueDateNls = invoiceDueDateNls;
    }

    public String getInvoiceDueDateNls() {
        return invoiceDueDateNls;
    }

    public void setCreationDateNls(String creationDateNls) {
        this.creationDateNls = creationDateNls;
    }

    public String getCreationDateNls() {
        return creationDateNls;
    }

    public void setOpenAmountNls(String openAmountNls) {
        this.openAmountNls = openAmountNls;
    }

    public String getOpenAmountNls() {
        // While the field still holds its initial two-space placeholder, the getter swaps in 0.00
        // and stores it, so later reads return 0.00 directly and no change event is fired.
        if (openAmountNls == "  ") {
            openAmountNls = "0.00";
        }

        return openAmountNls;
    }

    public void setInvoiceAmountNls(String invoiceAmountNls) {
        this.invoiceAmountNls = invoiceAmountNls;
    }

    public String getInvoiceAmountNls() {
        // Follows the same placeholder rule as the open amount, so an unset display amount reads
        // as 0.00.
        if (invoiceAmountNls == "  ") {
            invoiceAmountNls = "0.00";
        }
        return invoiceAmountNls;
    }

    /**
     * A value set here is overwritten by the next getter call, which recomputes the flag from
     * invoiceAmount.
     */
    public void setInvoiceAmountFlag(String invoiceAmountFlag) {
        String oldInvoiceAmountFlag = this.invoiceAmountFlag;
        this.invoiceAmountFlag = invoiceAmountFlag;
        propertyChangeSupport.firePropertyChange("invoiceAmountFlag",
                                                 oldInvoiceAmountFlag, invoiceAmountFlag);
    }
    public String getInvoiceAmountFlag() {
        // The flag is the text true or false, depending on whether invoiceAmount is non-null, so a
        // zero amount still gives true.
        if (invoiceAmount != null) {
            invoiceAmountFlag = "true";
        } else {
            invoiceAmountFlag = "false";
        }
        return invoiceAmountFlag;
    }

    public void setOpenAmountFlag(String openAmountFlag) {
        String oldOpenAmountFlag = this.openAmountFlag;
        this.openAmountFlag = openAmountFlag;
        propertyChangeSupport.firePropertyChange("openAmountFlag", oldOpenAmountFlag,
                                                 openAmountFlag);
    }

    public String getOpenAmountFlag() {
        // Uses the same rule for openAmount: any non-null amount, zero included, reads as true.
        if (openAmount != null) {
            openAmountFlag = "true";
        } else {
            openAmountFlag = "false";
        }
        return openAmountFlag;
    }

    public void setProjFuncCurrencyCode(String projFuncCurrencyCode) {
        String oldProjFuncCurrencyCode = this.projFuncCurrencyCode;
        this.projFuncCurrencyCode = projFuncCurrencyCode;
        propertyChangeSupport.firePropertyChange("projFuncCurrencyCode",
                                                 oldProjFuncCurrencyCode, projFuncCurrencyCode);
    }

    public String getProjFuncCurrencyCode() {

        return projFuncCurrencyCode;
    }

    public void setInvoiceDueDateFlag(String invoiceDueDateFlag) {
        String oldInvoiceDueDateFlag = this.invoiceDueDateFlag;
        this.invoiceDueDateFlag = invoiceDueDateFlag;
        propertyChangeSupport.firePropertyChange("invoiceDueDateFlag",
                                                 oldInvoiceDueDateFlag, invoiceDueDateFlag);

    }

    /**
     * Answers Y when the due date is today or earlier and N when it lies ahead, and nothing is
     * fired when the recomputed flag changes.
     */
    public String getInvoiceDueDateFlag() {
        // Only the empty string takes the else branch. The default two-space value and null go on
        // to the parser, which throws, and the catch then leaves the flag at its previous value.
        if (!"".equals(invoiceDueDate)) {
            Date currentDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Parsing gives midnight of the due date in the default time zone, so a due date
                // equal to today's date is not after the current moment and yields Y, while
                // tomorrow's date yields N.
                if (sdf.parse(invoiceDueDate).after(currentDate)) {
                    invoiceDueDateFlag = "N";
                } else {
                    invoiceDueDateFlag = "Y";
                }
            } catch (Exception e) {
                // A parse failure is only printed, and the method still returns whatever flag was
                // stored before.
                e.printStackTrace();
            }
        } else {
            invoiceDueDateFlag = "N";
        }
        return invoiceDueDateFlag;
    }
    /**
     * Created with this row as the event source. It is set up during construction, before any
     * setter can run, even though it is declared after the first setters.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    @Override
    public String getEBSPrimaryKey() {
        return null;
    }

    public CustomerInvoiceDetailsVORow() {
        super();
    }


    public void setCustomerName(String customerName) {
        String oldCustomerName = this.customerName;
        this.customerName = customerName;
        propertyChangeSupport.firePropertyChange("customerName", oldCustomerName,
                                                 customerName);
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

    /**
     * The change event is fired through the newly installed support object, so listeners
     * registered on the old object are not told of the swap.
     */
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        propertyChangeSupport.firePropertyChange("propertyChangeSupport",
                                                 oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }


    public String getCustomerName() {
        return customerName;
    }

    /**
     * As in the other notifying setters, the old value is captured before the field is overwritten
     * so the event carries both values.
     */
    public void setBillSplit(BigInteger billSplit) {
        BigInteger oldBillSplit = this.billSplit;
        this.billSplit = billSplit;
        propertyChangeSupport.firePropertyChange("billSplit", oldBillSplit, billSplit);
    }

    public BigInteger getBillSplit() {
        return billSplit;
    }

    public void setAgreement(String agreement) {
        String oldAgreement = this.agreement;
        this.agreement = agreement;
        propertyChangeSupport.firePropertyChange("agreement", oldAgreement, agreement);
    }

    public String getAgreement() {
        return agreement;
    }

    /**
     * Switching invoiceAmount between null and non-null changes what getInvoiceAmountFlag returns,
     * but only an invoiceAmount event is fired here, not one for the flag.
     */
    public void setInvoiceAmount(BigDecimal invoiceAmount) {
        BigDecimal oldInvoiceAmount = this.invoiceAmount;
        this.invoiceAmount = invoiceAmount;
        propertyChangeSupport.firePropertyChange("invoiceAmount", oldInvoiceAmount,
                                                 invoiceAmount);
    }

    public BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    /**
     * Switching openAmount between null and non-null changes getOpenAmountFlag's answer without
     * any event for the flag.
     */
    public void setOpenAmount(BigDecimal openAmount) {
        BigDecimal oldOpenAmount = this.openAmount;
        this.openAmount = openAmount;
        propertyChangeSupport.firePropertyChange("openAmount", oldOpenAmount,
                                                 openAmount);
    }

    public BigDecimal getOpenAmount() {
        return openAmount;
    }

    public void setInvoiceDate(String invoiceDate) {
        String oldInvoiceDate = this.invoiceDate;
        this.invoiceDate = invoiceDate;
        propertyChangeSupport.firePropertyChange("invoiceDate", oldInvoiceDate,
                                                 invoiceDate);
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * Feeds getInvoiceDueDateFlag, which expects yyyy-MM-dd text, and the flag is not re-announced
     * when the due date changes.
     */
    public void setInvoiceDueDate(String invoiceDueDate) {
        String oldInvoiceDueDate = this.invoiceDueDate;
        this.invoiceDueDate = invoiceDueDate;
        propertyChangeSupport.firePropertyChange("invoiceDueDate", oldInvoiceDueDate,
                                                 invoiceDueDate);
    }

    public String getInvoiceDueDate() {
        return invoiceDueDate;
    }

    public void setCreationDate(String creationDate) {
        String oldCreationDate = this.creationDate;
        this.creationDate = creationDate;
        propertyChangeSupport.firePropertyChange("creationDate",
                                                 oldCreationDate, creationDate);
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setARNumber(String ARNumber) {
        String oldARNumber = this.ARNumber;
        this.ARNumber = ARNumber;
        propertyChangeSupport.firePropertyChange("ARNumber", oldARNumber, ARNumber);
    }

    public String getARNumber() {
        return ARNumber;
    }

    public void setInvoiceClass(String invoiceClass) {
        String oldInvoiceClass = this.invoiceClass;
        this.invoiceClass = invoiceClass;
        propertyChangeSupport.firePropertyChange("invoiceClass", oldInvoiceClass,
                                                 invoiceClass);
    }

    public String getInvoiceClass() {
        return invoiceClass;
    }


    /**
     * Listeners added here receive the events of every notifying setter until they are removed or
     * until setPropertyChangeSupport replaces the support object.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
