/*
 * Holds one customer row of a project's financial summary: name, id, contribution, contract,
 * billed and past-due amounts, currency, and text forms of the amounts. The amount and text
 * setters are split: the BigDecimal, id, name and currency setters fire property change events
 * through propertyChangeSupport so bound views refresh, while the Nls setters fire nothing. The
 * amount and text getters replace null with zero (BigDecimal 0 or "0.00") and store that default
 * back in the field. getPastDueFlag works out Y or N from pastDue on each read instead of
 * returning the stored flag.
 */
package oracle.apps.pa.mobile.common;

import java.math.BigDecimal;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;

public class ProjectCustomerListVORow
  implements ParentRow
{

  
  String customerName = null;
  String customerId = null;
  BigDecimal contribution = null;
  BigDecimal contract = null;
  BigDecimal billed = null;
  BigDecimal pastDue = null;
  /**
   * This starts as "N" but is overwritten on every getPastDueFlag call, so its stored value lasts
   * only until the next read.
   */
  String pastDueFlag = "N";
  String currencyCode = null;
  String contributionNls = null;
  String contractNls = null;
  String billedNls = null;
  String pastDueNls = null;
  
  /**
   * Listeners added through addPropertyChangeListener are held by this object, so replacing it
   * through setPropertyChangeSupport leaves them behind.
   */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  
  public ProjectCustomerListVORow()
  {
    super();
  }

  public void setBilledNls(String billedNls) {
    this.billedNls = billedNls;
  }

  public String getBilledNls() {
    // A null value becomes "0.00" and is saved in the field, so later reads return the same text
    // until the setter changes it.
    if(billedNls == null) {
      billedNls  = "0.00";
    }
    return billedNls;
  }

  public void setPastDueNls(String pastDueNls) {
    this.pastDueNls = pastDueNls;
  }

  public String getPastDueNls() {
    if(pastDueNls == null) {
      pastDueNls  = "0.00";
    }
    return pastDueNls;
  }

  public void setContributionNls(String contributionNls) {
    this.contributionNls = contributionNls;
  }

  public String getContributionNls() {
    if(contributionNls == null) {
      contributionNls = "0.00";
    }
    return contributionNls;
  }

  public void setContractNls(String contractNls) {
    this.contractNls = contractNls;
  }

  public String getContractNls() {
    if(contractNls == null) {
      contractNls = "0.00";
    }
    return contractNls;
  }

  /**
   * A flag set here survives only until the next getPastDueFlag call. For example, setting "Y"
   * while pastDue is 0 reads back as "N".
   */
  public void setPastDueFlag(String pastDueFlag) {
    String oldPastDueFlag = this.pastDueFlag;
    this.pastDueFlag = pastDueFlag;
    propertyChangeSupport.firePropertyChange("pastDueFlag", oldPastDueFlag, pastDueFlag);
    
    
  }

  public String getPastDueFlag() {
    
    // BigDecimal.compareTo returns 1 only when pastDue is greater than zero. So 12.50 gives "Y",
    // while 0 or -3 gives "N".
    if(pastDue != null) {
      if(getPastDue().compareTo(new BigDecimal(0)) == 1) {
        pastDueFlag = "Y";
      }
      else {
        pastDueFlag = "N";
      }
    }
    else {
      // A missing pastDue is stored as zero without firing an event, and the flag falls back to
      // "N".
      pastDue = new BigDecimal(0);
      pastDueFlag="N";
    }
    return pastDueFlag;
  }

  public void setCustomerId(String customerId) {
    String oldCustomerId = this.customerId;
    this.customerId = customerId;
    propertyChangeSupport.firePropertyChange("customerId", oldCustomerId, customerId);
  }

  public String getCustomerId() {
    return customerId;
  }

  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport)
  {
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    // The event is fired on the new support object, so only listeners registered on that object
    // hear it. Passing null throws NullPointerException here.
    propertyChangeSupport.firePropertyChange("propertyChangeSupport", 
                                             oldPropertyChangeSupport, propertyChangeSupport);
  }

  public PropertyChangeSupport getPropertyChangeSupport()
  {
    return propertyChangeSupport;
  }
  
  public void setPastDue(BigDecimal pastDue) {
    BigDecimal oldPastDue = this.pastDue;
    this.pastDue = pastDue;
    propertyChangeSupport.firePropertyChange("pastDue", oldPastDue, pastDue);
  }

  public BigDecimal getPastDue() {
    
    if (pastDue == null){ 
     // As with the other amount getters, null is replaced by zero and kept, so bound views never
     // see a null amount.
     pastDue = new BigDecimal(0);
    }
    return pastDue;
  }

  @Override
  public String getEBSPrimaryKey()
  {
    // This row reports no primary key.
    return null;
  }

  public void setCustomerName(String customerName)
  {
    String oldCustomerName = this.customerName;
    this.customerName = customerName;
    propertyChangeSupport.firePropertyChange("customerName", oldCustomerName, customerName);
   
  }

  public String getCustomerName()
  {
    return customerName;
  }

  public void setContribution(BigDecimal contribution)
  {
    BigDecimal oldContribution = this.contribution;
    this.contribution = contribution;
    propertyChangeSupport.firePropertyChange("contribution", oldContribution, contribution);
  }

  public BigDecimal getContribution()
  {
    if(contribution == null) {
      // The zero default is written into the field directly rather than through setContribution,
      // so no change event is fired for it.
      contribution = new BigDecimal(0);
    }
    return contribution;
  }

  public void setContract(BigDecimal contract)
  {
    BigDecimal oldContract = this.contract;
    this.contract = contract;
    propertyChangeSupport.firePropertyChange("contract", oldContract, contract);
  }

  public BigDecimal getContract()
  {
    if(contract == null) {
      contract = new BigDecimal(0);
    }
    return contract;
  }

  public void setBilled(BigDecimal billed)
  {
    BigDecimal oldBilled = this.billed;
    this.billed = billed;
    propertyChangeSupport.firePropertyChange("billed", oldBilled, billed);
  }

  public BigDecimal getBilled()
  {
    if(billed == null) {
      billed = new BigDecimal(0);
    }
    return billed;
  }

  public void setCurrencyCode(String currencyCode)
  {
    String oldCurrencyCode = this.currencyCode;
    this.currencyCode = currencyCode;
    
    propertyChangeSupport.firePropertyChange("currencyCode", oldCurrencyCode, currencyCode);
  }

  public String getCurrencyCode()
  {
    return currencyCode;
  }
  
  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    propertyChangeSupport.removePropertyChangeListener(l);
  }
  
}
