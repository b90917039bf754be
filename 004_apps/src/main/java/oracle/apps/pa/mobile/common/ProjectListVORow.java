/*
 * Holds one row of the project list: id, name, number, revenue, currency, customer, warning text
 * and formatted revenue. Every setter except setRevenueNls fires a property change event through
 * propertyChangeSupport. The text fields start as a two-space string instead of null.
 * getEBSPrimaryKey turns projectId into the row key.
 */
package oracle.apps.pa.mobile.common;

import java.math.BigDecimal;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;

/**
 *  Represents a row in ProjectListVO.
 **/
public class ProjectListVORow
  implements ParentRow
{

  Integer projectId = null;
  /**
   * The two-space defaults mean bound text fields read as blank rather than null until a value is
   * set.
   */
  String projectName = "  ";
  BigDecimal revenue = null;
  String projectNumber = "  ";
  String currencyCode = "  ";
  String customer = "  ";
  String warn = "  ";
 
  /**
   * This shares the two-space default that getRevenueNls looks for.
   */
  String revenueNls =  "  ";
    
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  public ProjectListVORow()
  {
    super();
  }

  @Override
  public String getEBSPrimaryKey()
  {
    // A missing id gives an empty key; otherwise the key is the id as text, so 42 becomes "42".
    if (projectId == null) return "";
    return String.valueOf(projectId);
  }

  public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport)
  {
    PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
    this.propertyChangeSupport = propertyChangeSupport;
    // The event goes out on the new support object, so listeners added to the old one are not
    // notified. A null argument throws NullPointerException.
    propertyChangeSupport.firePropertyChange("propertyChangeSupport", 
                                             oldPropertyChangeSupport, propertyChangeSupport);
  }
  
  public void setRevenueNls(String revenueNls){
    this.revenueNls = revenueNls;
  }
  public String getRevenueNls(){
    // This compares by reference, so only the field's own initial two-space literal is replaced
    // with "0.00" and saved. A null passed to setRevenueNls is returned as null.
    if(revenueNls == "  ") {
      revenueNls = "0.00";
    }
    return revenueNls;
  }

  public PropertyChangeSupport getPropertyChangeSupport()
  {
    return propertyChangeSupport;
  }
  
  public void setProjectId(Integer projectId)
  {
    Integer oldProjectId = this.projectId;
    this.projectId = projectId;
    propertyChangeSupport.firePropertyChange("projectId", oldProjectId, projectId);
  }

  public Integer getProjectId()
  {
    return projectId;
  }

  public void setProjectName(String projectName)
  {
    String oldProjectName = this.projectName;
    this.projectName = projectName;
    propertyChangeSupport.firePropertyChange("projectName", oldProjectName, projectName);
  }

  public String getProjectName()
  {
    return projectName;
  }

  public void setRevenue(BigDecimal revenue)
  {
    BigDecimal oldRevenue = this.revenue;
    this.revenue = revenue;
    propertyChangeSupport.firePropertyChange("revenue", oldRevenue, revenue);
  }

  public BigDecimal getRevenue()
  {
    // Unlike the customer row's amounts, revenue has no zero default and can be returned as null.
    return revenue;
  }

  public void setProjectNumber(String projectNumber)
  {
    String oldProjectNumber = this.projectNumber;
    this.projectNumber = projectNumber;
    propertyChangeSupport.firePropertyChange("projectNumber", oldProjectNumber, 
                                             projectNumber);
  }

  public String getProjectNumber()
  {
    return projectNumber;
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

  public void setCustomer(String customer)
  {
    String oldCustomer = this.customer;
    this.customer = customer;
    propertyChangeSupport.firePropertyChange("customer", oldCustomer, customer);
  }

  public String getCustomer()
  {
    return customer;
  }

  public void setWarn(String warn)
  {
    String oldWarn = this.warn;
    this.warn = warn;
    propertyChangeSupport.firePropertyChange("warn", oldWarn, warn);
  }

  public String getWarn()
  {
    return warn;
  }

  /**
   * Listeners are registered on the current support object; a later setPropertyChangeSupport call
   * does not carry them across.
   */
  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    propertyChangeSupport.removePropertyChangeListener(l);
  }
}
