/*
 * Holds one project's summary figures as a bean whose setters fire property-change events and
 * whose getters derive display values from the raw fields. Raw amounts such as cost, revenue,
 * ACWP, BCWP, plan and actual ITD, payments and receivables, plus counts and text, arrive through
 * setters. Getters then fill nulls with zero, compute percentages and turn values into "Y"/"N",
 * "true"/"false" or colour flags. The derived getters recompute on every call and overwrite their
 * stored field, so a value passed to a percent or flag setter is replaced the next time its getter
 * runs. Some zero-filling getters store their default, which changes what later presence checks
 * see, and the monetary Nls getters swap the two-space placeholder for "0.00".
 */
package oracle.apps.pa.mobile.common;

import java.math.BigDecimal;

import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentRow;

/**
 * Only getEBSPrimaryKey is overridden for ParentRow; everything else is bean properties held in
 * package-private fields with public accessors.
 */
public class ProjectDetailsVORow implements ParentRow {
    /**
     * Text fields start as a two-space placeholder rather than null, so getters such as
     * getProjectNameForHeader can call methods on them before any setter has run.
     */
    String projectName = "  ";
    String description = "  "; 
    String projectNumber = "  ";
    String projectType = "  "; 
    String organization = "  ";
    String status = "  "; 
    /**
     * Amount fields start null; their own getters substitute and store zero, while the percent
     * getters read the fields directly and treat null as a zero result.
     */
    BigDecimal planITD = null;
    BigDecimal actualITD = null;
    BigDecimal paymentsTotal = null;
    String paymentsTotalFlag = "  ";
    BigDecimal paymentsDue  = null;
    /**
     * No initializer: this field and receivablesDuePercent stay null only until their getters
     * first run, since those getters assign a value on every path.
     */
    BigDecimal paymentsDuePercent;
    /**
     * Y/N flags start at "N" and are recomputed from the matching amount or count each time their
     * getter is called.
     */
    String paymentsDueFlag = "N";
    BigDecimal receivablesTotal = null;
    String receivablesTotalFlag = "  ";
    BigDecimal receivablesDue = null;
    BigDecimal receivablesDuePercent;
    String receivablesDueFlag = "N";
    BigDecimal cost = null;
    String costFlag = "  ";
    BigDecimal revenue = null;
    String revenueFlag = "  ";
    BigDecimal ACWP = null;
    BigDecimal BCWP = null;
    String currencyCode = "  ";
    String startDate = "  "; 
    String startDateFlag = "  ";
    String completionDate = "  "; 
    String completionDateFlag = "  ";
    /**
     * Counts start null; getIssues, getPastDueIssues, getChangeOrder and getPastDueChangeOrders
     * replace null with a stored zero.
     */
    Integer issues = null;
    Integer pastDueIssues = null;
    String pastDueIssuesFlag = "N";
    Integer changeOrder = null;
    Integer pastDueChangeOrders = null;
    String pastDueChangeOrdersFlag = "N";
    String city = "  ";
    String region = "  ";
    String countryName = "  ";
    /**
     * Colour flags start empty and are set to "blue", "red" or "green" by getACWPFlag and
     * getActualITDFlag.
     */
    String ACWPFlag = "";
    String actualITDFlag = "";
    /**
     * These initial zeros are placeholders only; each percent getter recomputes and overwrites its
     * field on every read.
     */
    BigDecimal BCWPPercent  =  new BigDecimal("0");
    BigDecimal  ACWPPercent = new BigDecimal("0");
    BigDecimal planITDPercent = new BigDecimal("0");
    BigDecimal actualITDPercent  = new BigDecimal("0");
    /**
     * Formatted text supplied from outside through setters that fire no events; the monetary ones
     * read back as "0.00" while still the placeholder, the two date ones are returned unchanged.
     */
    String  startDateNls = "  ";
    String  completionDateNls = "  ";
    String  costNls = "  ";
    String  revenueNls = "  ";
    String  ACWPNls = "  ";
    String  BCWPNls = "  ";
    String  planITDNls = "  ";
    String  actualITDNls = "  ";
    String  paymentsTotalNls = "  ";
    String  paymentsDueNls = "  ";
    String  receivablesTotalNls = "  ";
    String  receivablesDueNls = "  ";
  
    /**
     * Derived from projectName on every read, so a value set directly is overwritten by the next
     * getProjectNameForHeader call.
     */
    String projectNameForHeader = "  ";
    
    /**
     * Holds the listeners for every event fired by this row; replacing it through
     * setPropertyChangeSupport does not carry listeners over from the old object.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    public ProjectDetailsVORow() {
        super();
    }
    
    /**
     * Any value stored here is replaced on the next getPastDueIssuesFlag call, which derives the
     * flag from pastDueIssues.
     */
    public void setPastDueIssuesFlag(String pastDueIssuesFlag) {
        String oldPastDueIssuesFlag = this.pastDueIssuesFlag;
        this.pastDueIssuesFlag = pastDueIssuesFlag;
        propertyChangeSupport.firePropertyChange("pastDueIssuesFlag", oldPastDueIssuesFlag, pastDueIssuesFlag);
    }
    
    public String getPastDueIssuesFlag() {
        // Nonzero counts, negative ones included, give "Y"; null or zero give "N". Reading the
        // field directly leaves a null count null instead of storing the getter's zero.
        if ((pastDueIssues != null) && (pastDueIssues.compareTo(new Integer("0")) != 0))
            pastDueIssuesFlag = "Y";
        else
            pastDueIssuesFlag = "N";
        return pastDueIssuesFlag;
    }

    public void setPastDueChangeOrdersFlag(String pastDueChangeOrdersFlag) {
        String oldPastDueChangeOrdersFlag = this.pastDueChangeOrdersFlag;
        this.pastDueChangeOrdersFlag = pastDueChangeOrdersFlag;
        propertyChangeSupport.firePropertyChange("pastDueChangeOrdersFlag", oldPastDueChangeOrdersFlag, pastDueChangeOrdersFlag);
    }
    
    public String getPastDueChangeOrdersFlag() {
        // Same rule as getPastDueIssuesFlag: a null or zero pastDueChangeOrders gives "N", any
        // other value "Y".
        if ((pastDueChangeOrders != null) && (pastDueChangeOrders.compareTo(new Integer("0")) != 0))
            pastDueChangeOrdersFlag = "Y";
        else
            pastDueChangeOrdersFlag = "N";
        return pastDueChangeOrdersFlag;
    }
    
    /**
     * Overwritten on the next getPaymentsDuePercent call, so this value lasts only until the
     * percent is read again.
     */
    public void setPaymentsDuePercent(BigDecimal paymentsDuePercent) {
        BigDecimal oldPaymentsDuePercent = this.paymentsDuePercent;
        this.paymentsDuePercent = paymentsDuePercent;
        propertyChangeSupport.firePropertyChange("paymentsDuePercent", oldPaymentsDuePercent, paymentsDuePercent);
    }
    
    public BigDecimal getPaymentsDuePercent() {
        // Payments due as a percent of the total, at two decimals rounded half-up. Example: due
        // 25, total 80 gives 2500 / 80 = 31.25; due 1, total 3 gives 33.333… rounded to 33.33.
        if (paymentsDue == null)
            paymentsDuePercent = new BigDecimal("0.00");
        else if (paymentsTotal != null && getPaymentsTotal().compareTo(new BigDecimal("0.00")) != 0) {
            paymentsDuePercent = paymentsDue.multiply(new BigDecimal("100")).divide(getPaymentsTotal(), 2, BigDecimal.ROUND_HALF_UP);
        } else {
            paymentsDuePercent =  new BigDecimal("0.00");
        }
        return paymentsDuePercent;
    }
    
    /**
     * Overwritten on the next getReceivablesDuePercent call.
     */
    public void setReceivablesDuePercent(BigDecimal receivablesDuePercent) {
        BigDecimal oldReceivablesDuePercent = this.receivablesDuePercent;
        this.receivablesDuePercent = receivablesDuePercent;
        propertyChangeSupport.firePropertyChange("receivablesDuePercent", oldReceivablesDuePercent, receivablesDuePercent);
    }
    
    public BigDecimal getReceivablesDuePercent() {
        // Mirrors getPaymentsDuePercent for receivables: due 40 against total 160 gives 4000 / 160
        // = 25.00, and a null due or a null or zero total gives 0.00.
        if (receivablesDue == null)
            receivablesDuePercent = new BigDecimal("0.00");
        else if (receivablesTotal != null && getReceivablesTotal().compareTo(new BigDecimal("0.00")) != 0) {
            receivablesDuePercent = receivablesDue.multiply(new BigDecimal("100")).divide(getReceivablesTotal(), 2, BigDecimal.ROUND_HALF_UP);
        } else {
            receivablesDuePercent = new BigDecimal("0.00");
        }
        return receivablesDuePercent;
    }
    
    /**
     * As with the other percent setters, the value lasts only until getBCWPPercent recomputes it.
     */
    public void setBCWPPercent(BigDecimal BCWPPercent) {
        BigDecimal oldBCWPPercent = this.BCWPPercent;
        this.BCWPPercent = BCWPPercent;
        propertyChangeSupport.firePropertyChange("BCWPPercent", oldBCWPPercent, BCWPPercent);
    }
    
    public BigDecimal getBCWPPercent() {
        // BCWP as a whole-number percent of cost, rounded toward negative infinity. Example: BCWP
        // 45, cost 120 gives 4500 / 120 = 37.5, floored to 37; a result of -37.5 would floor to
        // -38.
        if (BCWP == null)
            BCWPPercent = new BigDecimal("0");
        else if (cost != null && getCost().compareTo(new BigDecimal("0")) != 0) {
            BCWPPercent = BCWP.multiply(new BigDecimal("100")).divide(getCost(), 0, BigDecimal.ROUND_FLOOR);
        } else {
            BCWPPercent =  new BigDecimal("0");
        }
        return BCWPPercent;
    }
    
    public void setACWPPercent(BigDecimal ACWPPercent) {
        BigDecimal oldACWPPercent = this.ACWPPercent;
        this.ACWPPercent = ACWPPercent;
        propertyChangeSupport.firePropertyChange("ACWPPercent", oldACWPPercent, ACWPPercent);
    }
    
    public BigDecimal getACWPPercent() {
        // Same formula as getBCWPPercent with ACWP as numerator: ACWP 50 over cost 120 gives 5000
        // / 120 = 41.66…, floored to 41.
        if (ACWP == null)
            ACWPPercent = new BigDecimal("0");
        else if (cost != null && getCost().compareTo(new BigDecimal("0")) != 0) {
            ACWPPercent = ACWP.multiply(new BigDecimal("100")).divide(getCost(), 0, BigDecimal.ROUND_FLOOR);
        } else {
            ACWPPercent =  new BigDecimal("0");
        }
        return ACWPPercent;
    }
    
    public void setPlanITDPercent(BigDecimal planITDPercent) {
        BigDecimal oldPlanITDPercent = this.planITDPercent;
        this.planITDPercent = planITDPercent;
        propertyChangeSupport.firePropertyChange("planITDPercent", oldPlanITDPercent, planITDPercent);
    }
    
    public BigDecimal getPlanITDPercent() {
        // Plan ITD as a floored whole percent of revenue: plan 80 over revenue 200 gives 40; a
        // null plan, or a null or zero revenue, gives 0.
        if (planITD == null)
            planITDPercent = new BigDecimal("0");
        else if (revenue != null && getRevenue().compareTo(new BigDecimal("0")) != 0) {
            planITDPercent = planITD.multiply(new BigDecimal("100")).divide(getRevenue(), 0, BigDecimal.ROUND_FLOOR);
        } else {
            planITDPercent =  new BigDecimal("0");
        }
        return planITDPercent;
    }
    
    public void setActualITDPercent(BigDecimal actualITDPercent) {
        BigDecimal oldActualITDPercent = this.actualITDPercent;
        this.actualITDPercent = actualITDPercent;
        propertyChangeSupport.firePropertyChange("actualITDPercent", oldActualITDPercent, actualITDPercent);
    }
    
    public BigDecimal getActualITDPercent() {
        // Same floored percent of revenue for actual ITD: actual 150 over revenue 400 gives 37.5,
        // floored to 37.
        if (actualITD == null)
            actualITDPercent = new BigDecimal("0");
        else if (revenue != null && getRevenue().compareTo(new BigDecimal("0")) != 0) {
            actualITDPercent = actualITD.multiply(new BigDecimal("100")).divide(getRevenue(), 0, BigDecimal.ROUND_FLOOR);
        } else {
            actualITDPercent =  new BigDecimal("0");
        }
        return actualITDPercent;
    }
    
    public void setProjectNameForHeader(String projectNameForHeader) {
        String oldProjectNameForHeader = this.projectNameForHeader;
        this.projectNameForHeader = projectNameForHeader;
        propertyChangeSupport.firePropertyChange("projectNameForHeader", oldProjectNameForHeader, projectNameForHeader);
    }
    
    public String getProjectNameForHeader() {
         // Names longer than 20 characters are cut to their first 20 and get " ...", so a
         // 25-character name becomes 24 characters; shorter names pass through. A null projectName
         // makes length() throw NullPointerException.
         if (projectName.length() > 20){
            projectNameForHeader = projectName.substring(0,20);
            projectNameForHeader = (projectNameForHeader+" ...");
        } else
            projectNameForHeader = projectName;
        return projectNameForHeader;
    }

    /**
     * The Nls setters store the text without firing a property-change event.
     */
    public void setStartDateNls(String startDateNls) {
        this.startDateNls = startDateNls;
    }

    public String getStartDateNls() {
        return startDateNls;
    }

    public void setCompletionDateNls(String completionDateNls) {
        this.completionDateNls = completionDateNls;
    }

    public String getCompletionDateNls() {
        return completionDateNls;
    }

    public void setCostNls(String costNls) {
        this.costNls = costNls;
    }

    public String getCostNls() {
        // The placeholder is matched by reference with ==, which holds while the field still
        // refers to the interned "  " literal it started with; the "0.00" replacement is stored,
        // so later reads skip this branch.
        if (costNls == "  ")
            costNls = "0.00";
        return costNls;
    }

    public void setRevenueNls(String revenueNls) {
        this.revenueNls = revenueNls;
    }

    public String getRevenueNls() {
        // Same placeholder rule as getCostNls; each monetary Nls getter below repeats it for its
        // own field.
        if (revenueNls == "  ")
            revenueNls = "0.00";
        return revenueNls;
    }

    public void setACWPNls(String ACWPNls) {
        this.ACWPNls = ACWPNls;
    }

    public String getACWPNls() {
        if (ACWPNls == "  ")
            ACWPNls = "0.00";
        return ACWPNls;
    }

    public void setBCWPNls(String BCWPNls) {
        this.BCWPNls = BCWPNls;
    }

    public String getBCWPNls() {
        if (BCWPNls == "  ")
            BCWPNls = "0.00";
        return BCWPNls;
    }

    public void setPlanITDNls(String planITDNls) {
        this.planITDNls = planITDNls;
    }

    public String getPlanITDNls() {
        if (planITDNls == "  ")
            planITDNls = "0.00";
        return planITDNls;
    }

    public void setActualITDNls(String actualITDNls) {
        this.actualITDNls = actualITDNls;
    }

    public String getActualITDNls() {
        if (actualITDNls == "  ")
            actualITDNls = "0.00";
        return actualITDNls;
    }

    public void setPaymentsTotalNls(String paymentsTotalNls) {
        this.paymentsTotalNls = paymentsTotalNls;
    }

    public String getPaymentsTotalNls() {
        if (paymentsTotalNls == "  ")
            paymentsTotalNls = "0.00";
        return paymentsTotalNls;
    }

    public void setPaymentsDueNls(String paymentsDueNls) {
        this.paymentsDueNls = paymentsDueNls;
    }

    public String getPaymentsDueNls() {
        if (paymentsDueNls == "  ")
            paymentsDueNls = "0.00";
        return paymentsDueNls;
    }

    public void setReceivablesTotalNls(String receivablesTotalNls) {
        this.receivablesTotalNls = receivablesTotalNls;
    }

    public String getReceivablesTotalNls() {
        if (receivablesTotalNls == "  ")
            receivablesTotalNls = "0.00";
        return receivablesTotalNls;
    }

    public void setReceivablesDueNls(String receivablesDueNls) {
        this.receivablesDueNls = receivablesDueNls;
    }

    public String getReceivablesDueNls() {
        if (receivablesDueNls == "  ")
            receivablesDueNls = "0.00";
        return receivablesDueNls;
    }

    /**
     * The colour stored here lasts only until getACWPFlag recomputes it.
     */
    public void setACWPFlag(String ACWPFlag) {
        String oldACWPFlag = this.ACWPFlag;
        this.ACWPFlag = ACWPFlag;
        propertyChangeSupport.firePropertyChange("ACWPFlag",  oldACWPFlag, ACWPFlag);
    }
    
    /**
     * Colour from comparing the two cost percentages: "blue" when either is zero, "red" when ACWP%
     * is above BCWP%, "green" when they are equal, and "blue" otherwise. Both percentages are
     * recomputed by their getters for each comparison.
     */
    public String getACWPFlag() {
        
        // BigDecimal.compareTo returns exactly -1, 0 or 1, so == 1 means greater. Example: ACWP
        // 50, BCWP 40, cost 100 gives 50 against 40 and "red"; ACWP 40, BCWP 50 gives "blue".
        if (getACWPPercent().compareTo(new BigDecimal("0")) == 0 || getBCWPPercent().compareTo(new BigDecimal("0")) == 0)
            ACWPFlag= "blue";
        else if (getACWPPercent().compareTo(getBCWPPercent()) == 1)
            ACWPFlag = "red";
        else if (getACWPPercent().compareTo(getBCWPPercent()) == 0)
            ACWPFlag = "green";
        else 
            ACWPFlag = "blue";
           
        return ACWPFlag;
    }    
    
    /**
     * The colour stored here lasts only until getActualITDFlag recomputes it.
     */
    public void setActualITDFlag(String actualITDFlag) {
        String oldActualITDFlag = this.actualITDFlag;
        this.actualITDFlag = actualITDFlag;
        propertyChangeSupport.firePropertyChange("actualITDFlag",  oldActualITDFlag, actualITDFlag);
    }
    
    /**
     * Colour from comparing the revenue percentages: "blue" when either is zero, "red" when
     * actualITD% is below planITD%, "green" when they are equal, and "blue" otherwise, including
     * when actual is ahead.
     */
    public String getActualITDFlag() {
        
        // Example: plan 80, actual 60, revenue 200 gives planITD% 40 and actualITD% 30, so actual
        // is below plan and the flag is "red"; 40 against 40 gives "green".
        if (getActualITDPercent().compareTo(new BigDecimal("0")) == 0 || getPlanITDPercent().compareTo(new BigDecimal("0")) == 0)
            actualITDFlag= "blue";
        else if (getActualITDPercent().compareTo(getPlanITDPercent()) ==  -1)
            actualITDFlag = "red";
        else if (getActualITDPercent().compareTo(getPlanITDPercent()) == 0)
            actualITDFlag = "green";
        else 
            actualITDFlag = "blue";
        return actualITDFlag;
    }

    public void setStartDateFlag(String startDateFlag) {
        String oldStartDateFlag = this.startDateFlag;
        this.startDateFlag = startDateFlag;
        propertyChangeSupport.firePropertyChange("startDateFlag", oldStartDateFlag, startDateFlag);
    }

    public String getStartDateFlag() {
        // Only null gives "false"; the initial two-space placeholder and an empty string both
        // count as a date and give "true".
        if(startDate == null)
            startDateFlag = "false";
        else 
            startDateFlag = "true";
        return startDateFlag;
    }

    public void setCompletionDateFlag(String completionDateFlag) {
        String oldCompletionDateFlag = this.completionDateFlag;
        this.completionDateFlag = completionDateFlag;
        propertyChangeSupport.firePropertyChange("completionDateFlag", oldCompletionDateFlag, completionDateFlag);
    }

    public String getCompletionDateFlag() {
        // Same rule as getStartDateFlag, applied to completionDate.
        if(completionDate == null)
            completionDateFlag = "false";
        else 
            completionDateFlag = "true";
        return completionDateFlag;
    }

    public void setPaymentsTotalFlag(String paymentsTotalFlag) {
        String oldPaymentsTotalFlag = this.paymentsTotalFlag;
        this.paymentsTotalFlag = paymentsTotalFlag;
        propertyChangeSupport.firePropertyChange("paymentsTotalFlag", oldPaymentsTotalFlag, paymentsTotalFlag);
    }

    public String getPaymentsTotalFlag() {
        // Presence check only: any non-null total, zero included, gives "true". Calling
        // getPaymentsTotal on a null total stores zero first and so turns this into "true".
        if(paymentsTotal != null)
            paymentsTotalFlag =  "true";
        else 
            paymentsTotalFlag = "false";
        return paymentsTotalFlag;
    }

    public void setPaymentsDueFlag(String paymentsDueFlag) {
        String oldPaymentsDueFlag = this.paymentsDueFlag;
        this.paymentsDueFlag = paymentsDueFlag;
        propertyChangeSupport.firePropertyChange("paymentsDueFlag", oldPaymentsDueFlag, paymentsDueFlag);
    }

    public String getPaymentsDueFlag() {
        // Unlike the total flags, this also needs a nonzero amount: null or zero gives "N",
        // anything else, negatives included, gives "Y".
        if( (paymentsDue != null) && (paymentsDue.compareTo(new BigDecimal("0")) != 0))
           paymentsDueFlag = "Y";
        else 
           paymentsDueFlag = "N";
        return paymentsDueFlag;
    }

    public void setReceivablesTotalFlag(String receivablesTotalFlag) {
        String oldReceivablesTotalFlag = this.receivablesTotalFlag;
        this.receivablesTotalFlag = receivablesTotalFlag;
        propertyChangeSupport.firePropertyChange("receivablesTotalFlag", oldReceivablesTotalFlag, receivablesTotalFlag);
    }

    public String getReceivablesTotalFlag() {
        // Same presence rule as getPaymentsTotalFlag, so it turns "true" once getReceivablesTotal
        // has stored a zero.
        if(receivablesTotal != null)
            receivablesTotalFlag = "true";
        else 
            receivablesTotalFlag =  "false";
        return receivablesTotalFlag;
    }

    public void setReceivablesDueFlag(String receivablesDueFlag) {
        String oldReceivablesDueFlag = this.receivablesDueFlag;
        this.receivablesDueFlag = receivablesDueFlag;
        propertyChangeSupport.firePropertyChange("receivablesDueFlag", oldReceivablesDueFlag, receivablesDueFlag);
    }
    
    public String getReceivablesDueFlag() {
        // Same Y/N rule as getPaymentsDueFlag, applied to receivablesDue.
        if( (receivablesDue != null) && (receivablesDue.compareTo(new BigDecimal("0")) != 0) )
            receivablesDueFlag = "Y";
        else 
            receivablesDueFlag =  "N";
        return receivablesDueFlag;
    }

    public void setCostFlag(String costFlag) {
        String oldCostFlag = this.costFlag;
        this.costFlag = costFlag;
        propertyChangeSupport.firePropertyChange("costFlag", oldCostFlag, costFlag);
    }

    public String getCostFlag() {
        // Reports "false" only while cost is null; after getCost runs on a null cost, the stored
        // zero makes this "true".
        if(cost != null)
            costFlag = "true";
        else
            costFlag = "false";
        return costFlag;
    }

    public void setRevenueFlag(String revenueFlag) {
        String oldRevenueFlag = this.revenueFlag;
        this.revenueFlag = revenueFlag;
        propertyChangeSupport.firePropertyChange("revenueFlag", oldRevenueFlag, revenueFlag);
    }

    public String getRevenueFlag() {
        // Reports whether revenue is non-null; getRevenue on a null revenue stores zero and flips
        // this to "true".
        if(revenue != null)
            revenueFlag = "true";
        else 
            revenueFlag =  "false";
       return revenueFlag;
    }

    public void setPastDueIssues(Integer pastDueIssues) {
        Integer oldPastDueIssues = this.pastDueIssues;
        this.pastDueIssues = pastDueIssues;
        propertyChangeSupport.firePropertyChange("pastDueIssues", oldPastDueIssues, pastDueIssues);
    }

    public Integer getPastDueIssues() {
        // Stores the zero default, so the field stays non-null afterwards; getPastDueIssuesFlag
        // still gives "N" because zero is tested as well.
        if (pastDueIssues == null)
            pastDueIssues = new Integer("0");
        return pastDueIssues;
    }
    
    public void setChangeOrder(Integer changeOrder) {
        Integer oldChangeOrder = this.changeOrder;
        this.changeOrder = changeOrder;
        propertyChangeSupport.firePropertyChange("changeOrder", oldChangeOrder, changeOrder);
    }

    public Integer getChangeOrder() {
        if (changeOrder == null)
            changeOrder = new Integer("0");
        return changeOrder;
    }

    @Override
    public String getEBSPrimaryKey() {
        // Always null; this row gives ParentRow callers no primary key.
        return null;
    }
    
    public void setProjectName(String projectName) {
        String oldProjectName = this.projectName;
        this.projectName = projectName;
        propertyChangeSupport.firePropertyChange("projectName", oldProjectName, projectName);
    }
    
    public String getProjectName() {
        return projectName;
    }
    
    public void setDescription(String description) {
        String oldDescription = this.description;
        this.description = description;
        propertyChangeSupport.firePropertyChange("description", oldDescription, description);
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setProjectNumber(String projectNumber) {
        String oldProjectNumber = this.projectNumber;
        this.projectNumber = projectNumber;
        propertyChangeSupport.firePropertyChange("projectNumber", oldProjectNumber, projectNumber);
    }
    
        public String getProjectNumber() {
        return projectNumber;
    }
    
        public void setProjectType(String projectType) {
        String oldProjectType = this.projectType;
        this.projectType = projectType;
        propertyChangeSupport.firePropertyChange("projectType", oldProjectType, projectType);
    }
    
    public String getProjectType() {
        return projectType;
    }
    
    public void setOrganization(String organization) {
        String oldOrganization = this.organization;
        this.organization = organization;
        propertyChangeSupport.firePropertyChange("organization", oldOrganization, organization);
    }

    public String getOrganization() {
        return organization;
    }
    
    public void setStatus(String status) {
        String oldStatus = this.status;
        this.status = status;
        propertyChangeSupport.firePropertyChange("status", oldStatus, status);
    }
    
    public String getStatus() {
        return status;
    }
    
    public void setPlanITD(BigDecimal planITD) {
        BigDecimal oldPlanITD = this.planITD;
        this.planITD = planITD;
        propertyChangeSupport.firePropertyChange("planITD", oldPlanITD, planITD);
    }
    
    public BigDecimal getPlanITD() {
        // Replaces null with a stored zero; getPlanITDPercent reads the field directly and returns
        // 0 for either null or zero.
        if (planITD == null)
            planITD = new BigDecimal("0");
        return planITD;
    }
    
    public void setActualITD(BigDecimal actualITD) {
        BigDecimal oldActualITD = this.actualITD;
        this.actualITD = actualITD;
        propertyChangeSupport.firePropertyChange("actualITD", oldActualITD, actualITD);
    }
    
    public BigDecimal getActualITD() {
        if (actualITD == null)
            actualITD = new BigDecimal("0");
        return actualITD;
    }
    
    public void setPaymentsTotal(BigDecimal paymentsTotal) {
        BigDecimal oldPaymentsTotal = this.paymentsTotal;
        this.paymentsTotal = paymentsTotal;
        propertyChangeSupport.firePropertyChange("paymentsTotal", oldPaymentsTotal, paymentsTotal);
    }
    
    public BigDecimal getPaymentsTotal() {
        // Stores zero for a null total, which getPaymentsTotalFlag then reads as present.
        if (paymentsTotal == null)
            paymentsTotal = new BigDecimal("0");
        return paymentsTotal;
    }
    
    public void setPaymentsDue(BigDecimal paymentsDue) {
        BigDecimal oldPaymentsDue = this.paymentsDue;
        this.paymentsDue = paymentsDue;
        propertyChangeSupport.firePropertyChange("paymentsDue", oldPaymentsDue, paymentsDue);
    }
    
    public BigDecimal getPaymentsDue() {
        if (paymentsDue == null)
            paymentsDue = new BigDecimal("0");
        return paymentsDue;
    }
    
    public void setReceivablesTotal(BigDecimal receivablesTotal) {
        BigDecimal oldReceivablesTotal = this.receivablesTotal;
        this.receivablesTotal = receivablesTotal;
        propertyChangeSupport.firePropertyChange("receivablesTotal", oldReceivablesTotal, receivablesTotal);
    }
    
    public BigDecimal getReceivablesTotal() {
        if (receivablesTotal == null)
            receivablesTotal = new BigDecimal("0");
        return receivablesTotal;
    }
    
    public void setReceivablesDue(BigDecimal receivablesDue) {
        BigDecimal oldReceivablesDue = this.receivablesDue;
        this.receivablesDue = receivablesDue;
        propertyChangeSupport.firePropertyChange("receivablesDue", oldReceivablesDue, receivablesDue);
    }
    
    public BigDecimal getReceivablesDue() {
        if (receivablesDue == null)
            receivablesDue = new BigDecimal("0");
        return receivablesDue;
    }
    
    public void setCost(BigDecimal cost) {
        BigDecimal oldCost = this.cost;
        this.cost = cost;
        propertyChangeSupport.firePropertyChange("cost", oldCost, cost);
    }
    
    public BigDecimal getCost() {
        // The stored zero passes the cost != null test in the ACWP and BCWP percent getters, which
        // then see a zero cost and still return 0.
        if (cost == null)
            cost = new BigDecimal("0");
        return cost;
    }
    
    public void setRevenue(BigDecimal revenue) {
        BigDecimal oldRevenue = this.revenue;
        this.revenue = revenue;
        propertyChangeSupport.firePropertyChange("revenue", oldRevenue, revenue);
    }
    
    public BigDecimal getRevenue() {
        if (revenue == null)
            revenue = new BigDecimal("0");
        return revenue;
    }
    
    public void setACWP(BigDecimal ACWP) {
        BigDecimal oldACWP = this.ACWP;
        this.ACWP = ACWP;
        propertyChangeSupport.firePropertyChange("ACWP", oldACWP, ACWP);
    }
    
    public BigDecimal getACWP() {
        if (ACWP == null)
            ACWP = new BigDecimal("0");
        return ACWP;
    }
    
        public void setBCWP(BigDecimal BCWP) {
        BigDecimal oldBCWP = this.BCWP;
        this.BCWP = BCWP;
        propertyChangeSupport.firePropertyChange("BCWP", oldBCWP, BCWP);
    }
    
    public BigDecimal getBCWP() {
        if (BCWP == null)
            BCWP = new BigDecimal("0");
        return BCWP;
    }
    
        public void setCurrencyCode(String currencyCode) {
        String oldCurrencyCode = this.currencyCode;
        this.currencyCode = currencyCode;
        propertyChangeSupport.firePropertyChange("currencyCode", oldCurrencyCode, currencyCode);
    }
    
    public String getCurrencyCode() {
        return currencyCode;
    }
    
        public void setStartDate(String startDate) {
        String oldStartDate = this.startDate;
        this.startDate = startDate;
        propertyChangeSupport.firePropertyChange("startDate", oldStartDate, startDate);
    }
    
    public String getStartDate() {
        return startDate;
    }
    
        public void setCompletionDate(String completionDate) {
        String oldCompletionDate = this.completionDate;
        this.completionDate = completionDate;
        propertyChangeSupport.firePropertyChange("completionDate", oldCompletionDate, completionDate);
    }
    
   public String getCompletionDate() {
        return completionDate;
    }
    
        public void setIssues(Integer issues) {
        Integer oldIssues = this.issues;
        this.issues = issues;
        propertyChangeSupport.firePropertyChange("issues", oldIssues, issues);
    }
    
    public Integer getIssues() {
        if (issues == null)
            issues = new Integer("0");
        return issues;
    }
    
        public void setPastDueChangeOrders(Integer pastDueChangeOrders) {
        Integer oldPastDueChangeOrders = this.pastDueChangeOrders;
        this.pastDueChangeOrders = pastDueChangeOrders;
        propertyChangeSupport.firePropertyChange("pastDueChangeOrders", oldPastDueChangeOrders, pastDueChangeOrders);
    }
    
    public Integer getPastDueChangeOrders() {
        if (pastDueChangeOrders == null)
            pastDueChangeOrders = new Integer("0");
        return pastDueChangeOrders;
    }
    
    public void setCity(String city) {
        String oldCity = this.city;
        this.city = city;
        
        // A non-empty city is stored with a trailing comma, which getCity returns, but the event
        // carries the argument as passed; null and "" are stored unchanged.
        if( city != null && ! "".equals(city))
            this.city = city+",";
        
        propertyChangeSupport.firePropertyChange("city", oldCity, city);
    }
    
    public String getCity() {
        return city;
    }

    public void setRegion(String region) {
        String oldRegion = this.region;
        this.region = region;
        propertyChangeSupport.firePropertyChange("region", oldRegion, region);
    }
    
    public String getRegion() {
        return region;
    }
    
    public void setCountryName(String countryName) {
        String oldCountryName = this.countryName;
        this.countryName = countryName;
        propertyChangeSupport.firePropertyChange("countryName", oldCountryName, countryName);
    }

    public String getCountryName() {
        return countryName;
    }
    
    public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
        PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
        this.propertyChangeSupport = propertyChangeSupport;
        // The event is fired on the new support object, so only listeners already registered with
        // it hear it; a null argument throws NullPointerException here.
        propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport, propertyChangeSupport);
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Listeners go to the current support object and receive events from every setter except
        // the Nls ones.
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }
}
