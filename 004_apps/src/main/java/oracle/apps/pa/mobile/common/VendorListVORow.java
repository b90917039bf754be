/*
 * Holds one vendor row of the list loaded by VendorListVO: supplier name, project functional
 * currency, open and past-due amounts with their display strings, and the vendor id. Setters fire
 * property-change events so bound UI refreshes. Several getters compute their value from other
 * fields and write it back, overriding what the matching setter stored. The header name is
 * shortened from supplierName, the flags are derived from the amounts, and untouched display
 * strings fall back to 0.00.
 */
package oracle.apps.pa.mobile.common;

import java.math.BigDecimal;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;

public class VendorListVORow implements ParentRow {
    /**
     * Text fields start as two spaces, and the Nls getters test for that starting value to decide
     * when to substitute 0.00.
     */
    String supplierName = "  ";
    String projFuncCurrencyCode = "  ";
    BigDecimal openAmount = null;
    String openAmountFlag = "  ";
    BigDecimal pastDueAmount = null;
    String pastDueAmountFlag = "N";
    Integer vendorId = null;
    String openAmountNls = "  ";
    String pastDueAmountNls= "  ";
    String supplierNameForHeader = "  ";
    
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public VendorListVORow() {
        super();
    }

    public void setSupplierNameForHeader(String supplierNameForHeader) {
        String oldSupplierNameForHeader = this.supplierNameForHeader;
        this.supplierNameForHeader = supplierNameForHeader;
        propertyChangeSupport.firePropertyChange("supplierNameForHeader", oldSupplierNameForHeader, supplierNameForHeader);
    }

    public String getSupplierNameForHeader() {
        // Names over 20 characters are cut to 20 and suffixed with " ...", so a 26-character name
        // yields 24 characters, while shorter names pass unchanged. supplierName must be non-null
        // here because its length is read. The stored header value is overwritten on every call
        // without firing an event.
        if (supplierName.length() > 20)
        {
            supplierNameForHeader = supplierName.substring(0,20);
            supplierNameForHeader = supplierNameForHeader+" ...";
        }
        else
        {
            supplierNameForHeader = supplierName;
        }
        return supplierNameForHeader;
    }
    
    public void setOpenAmountNls(String openAmountNls) {
        this.openAmountNls = openAmountNls;
    }
    
    public String getOpenAmountNls() {
        // Matches only while the field still holds its initial two-space literal, so a row whose
        // setter was never called displays 0.00.
        if (openAmountNls == "  ")
            openAmountNls = "0.00";
        
        return openAmountNls;
    }
    
    public void setPastDueAmountNls( String pastDueAmountNls) {
        this.pastDueAmountNls = pastDueAmountNls;
    }
    
    public String getPastDueAmountNls() {
        // Same fallback as getOpenAmountNls: an untouched field shows 0.00.
        if (pastDueAmountNls == "  ")
            pastDueAmountNls = "0.00";
        
        return pastDueAmountNls;
    }
    public void setVendorId(Integer vendorId) {
        Integer oldVendorId = this.vendorId;
        this.vendorId = vendorId;
        propertyChangeSupport.firePropertyChange("vendorId", oldVendorId, vendorId);
    }

    public Integer getVendorId() {
        return vendorId;
    }

    public void setOpenAmountFlag(String openAmountFlag) {
        String oldOpenAmountFlag = this.openAmountFlag;
        this.openAmountFlag = openAmountFlag;
        propertyChangeSupport.firePropertyChange("openAmountFlag", oldOpenAmountFlag, openAmountFlag);
    }

    public String getOpenAmountFlag() {
        // The flag is recomputed from openAmount on every read, so a value passed to
        // setOpenAmountFlag is replaced by "true" or "false".
        if (openAmount != null)
            openAmountFlag = "true";
        else
            openAmountFlag = "false";    
        return openAmountFlag;
    }

    public void setPastDueAmountFlag(String pastDueAmountFlag) {
        String oldPastDueAmountFlag = this.pastDueAmountFlag;
        this.pastDueAmountFlag = pastDueAmountFlag;
        propertyChangeSupport.firePropertyChange("pastDueAmountFlag", oldPastDueAmountFlag, pastDueAmountFlag);
    }

    public String getPastDueAmountFlag() {
        if (pastDueAmount != null)
        {
            // compareTo returns 1 only for a positive amount, so 12.50 gives Y while 0 or -3 give
            // N.
            if (getPastDueAmount().compareTo(new BigDecimal(0)) == 1)
                pastDueAmountFlag = "Y";
            else
                pastDueAmountFlag = "N";
        }
        else
        {
            // A missing amount is replaced by zero in place, without a change event, so later
            // getPastDueAmount calls return 0 instead of null.
            pastDueAmount = new BigDecimal(0);
            pastDueAmountFlag = "N";
        }
        return pastDueAmountFlag;
    }

    public void setSupplierName(String supplierName) {
        String oldSupplierName = this.supplierName;
        this.supplierName = supplierName;
        propertyChangeSupport.firePropertyChange("supplierName", oldSupplierName, supplierName);
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the new support object, so listeners registered on the replaced
        // one are not notified.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void setProjFuncCurrencyCode(String projFuncCurrencyCode) {
        String oldProjFuncCurrencyCode = this.projFuncCurrencyCode;
        this.projFuncCurrencyCode = projFuncCurrencyCode;
        propertyChangeSupport.firePropertyChange("projFuncCurrencyCode", oldProjFuncCurrencyCode, projFuncCurrencyCode);
    }

    public String getProjFuncCurrencyCode() {
        return projFuncCurrencyCode;
    }
    
    public void setOpenAmount(BigDecimal openAmount) {
        BigDecimal oldOpenAmount = this.openAmount;
        this.openAmount = openAmount;
        propertyChangeSupport.firePropertyChange("openAmount", oldOpenAmount, openAmount);
    }

    public BigDecimal getOpenAmount() {
        return openAmount;
    }

    public void setPastDueAmount(BigDecimal pastDueAmount) {
        BigDecimal oldPastDueAmount = this.pastDueAmount;
        this.pastDueAmount = pastDueAmount;
        propertyChangeSupport.firePropertyChange("pastDueAmount", oldPastDueAmount, pastDueAmount);
    }

    public BigDecimal getPastDueAmount() {
        return pastDueAmount;
    }

    @Override
    public String getEBSPrimaryKey() {
        return null;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.propertyChangeSupport.removePropertyChangeListener(l);
    }
}
