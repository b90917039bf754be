/*
 * Loads, searches and pages the change orders of the project held in pageFlowScope.projectId
 * through REST. The constructor configures the inherited ParentList and three searchable
 * attributes. initChangeOrderList and searchChangeOrdersList both build their request with
 * getParamsforRestcall: the first passes no search text and hands the result to setRestParams, the
 * second passes the user's text and hands it to setSearchRestParams. nextSetChangeOrdersList
 * fetches further rows through the parent's range scan. Two static helpers read and write EL scope
 * values.
 */
package oracle.apps.pa.mobile.common;

import java.text.ParseException;

import javax.el.ELContext;
import javax.el.ValueExpression;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentList;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Criteria;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.CriteriaList;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Param;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Parameter;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Parameters;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Params;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.QueryData;
import oracle.apps.fnd.mobile.common.util.EBSRestUtility;

public class ChangeOrderListVO extends ParentList
{

  public static final String REQUEST_URI_FMW =
    "/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
  public static final String REQUEST_URI =
    "/OA_HTML/RF.jsp?function_id=PA_MOBILE_CHANGE_ORDER_LIST";
  public static final String VO_NAME = "ChangeOrderListVO";

  public ChangeOrderListVO() throws AdfInvocationException, ParseException,
                                    Exception
  {
    EBSRestUtility.setMafConnection("EBSRestConn");
    setScanSupport(false);
    setVOName(VO_NAME);
    setVORowName("ChangeOrderListVORow");
    setRowClass(ChangeOrderListVORow.class);
    // Provider key
    setProviderKey("changeOrderList");
    // Request URL
    setURLRequest(REQUEST_URI);
    // Search attributes
    String[] searchAttributes = { "IssueSummary", "Status", "Priority" };
    setSearchAttributes(searchAttributes);

  }


  public ChangeOrderListVORow[] getChangeOrderList()
  {
    // The cast holds because List.toArray returns the passed array when it already has the list's
    // size; an element of another type would raise ArrayStoreException.
    return (ChangeOrderListVORow[])this.getList().toArray(new ChangeOrderListVORow[this.getList().size()]);
  }

  // Initiate change order list
  public void initChangeOrderList()
  {
    // Null search text means no criteria, so the request asks for all of the project's change
    // orders, starting at row 0.
    Params restParams = getParamsforRestcall(null);
    setRestParams(restParams);
    initList();
  }

  /**
   * Parameter 0 is the project id and parameter 1 is fixed at 1, both typed as Number. retainAM is
   * Y here, while the details requests send N.
   */
  private Params getParamsforRestcall(String inputSearchValue)
  {
    String projectId =
      (String)getScopeValue("#{pageFlowScope.projectId}", String.class);
    Parameters pars = new Parameters();
    Parameter parameter0 =
      new Parameter(0, projectId, "oracle.jbo.domain.Number");
    Parameter parameter1 =
      new Parameter(1, "1", "oracle.jbo.domain.Number");
    pars.addParameter(parameter0);
    pars.addParameter(parameter1);

    CriteriaList cl = null;

    // Criteria are built only for non-empty text. For the input Pump this gives three starts-with
    // criteria, on IssueSummary, Status and Priority, joined by OR, so a match on any one
    // attribute satisfies the list.
    if (inputSearchValue != null && !inputSearchValue.equals("")) {
      cl = new CriteriaList("OR", "false");
      for (int i = 0; i < getSearchAttributes().length; i++) {
        Criteria crit =
          new Criteria("starts with", inputSearchValue, getSearchAttributes()[i]);
        cl.addCriteria(crit);
      }
    }

    QueryData qd = new QueryData(cl, pars);

    Param par2 = new Param("query", qd);
    Param par3 = new Param("rangeStart", "0");
    Param par4 = new Param("rangeSize", String.valueOf(getListRange()));
    Param par5 = new Param("lastPageMode", "partial");
    Param par6 = new Param("retainAM", "Y");

    Params params = new Params();
    params.addParam(par2);
    params.addParam(par3);
    params.addParam(par4);
    params.addParam(par5);
    params.addParam(par6);
    return params;
  }

  public void searchChangeOrdersList(String inputSearchAttributeValue)
  {
    Params restParams = getParamsforRestcall(inputSearchAttributeValue);
    setSearchRestParams(restParams);
    searchGeneric();
  }

  public void nextSetChangeOrdersList()
  {
    listRangeScan();
  }

  /**
   * Evaluates expr in the current EL context and stores val there; clz is the expected type handed
   * to the expression.
   */
  public static void setScopeValue(String expr, Object val, Class clz)
  {
    ELContext context = AdfmfJavaUtilities.getELContext();
    ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
    ve.setValue(context, val);
  }

  /**
   * Returns the expression's current value as an Object; callers cast it, as getParamsforRestcall
   * does with the project id.
   */
  public static Object getScopeValue(String expr, Class clz)
  {
    ELContext context = AdfmfJavaUtilities.getELContext();
    ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
    return ve.getValue(context);

  }

}
