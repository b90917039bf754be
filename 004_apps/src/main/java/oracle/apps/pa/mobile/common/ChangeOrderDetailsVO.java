/*
 * Loads the details of the change order selected in the change order list through a REST request.
 * The constructor sets up the inherited ParentList once with the connection, row class, provider
 * key and request URL. initChangeOrderDetails then reads the current list row's id, wraps it in a
 * query with paging settings and has the parent load the rows, which getChangeOrderDetails returns
 * as a typed array.
 */
package oracle.apps.pa.mobile.common;

import java.text.ParseException;

import javax.el.ValueExpression;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentList;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.CriteriaList;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Param;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Parameter;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Parameters;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Params;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.QueryData;
import oracle.apps.fnd.mobile.common.util.EBSRestUtility;

public class ChangeOrderDetailsVO extends ParentList
{

  public static final String REQUEST_URI_FMW =
    "/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
  public static final String REQUEST_URI =
    "/OA_HTML/RF.jsp?function_id=PA_MOBILE_CHANGE_ORDER_DETAILS";
  public static final String VO_NAME = "ChangeOrderDetailsVO";

  /**
   * Sets everything the inherited list needs before any load: rows come back as
   * ChangeOrderDetailsVORow, and scanning is turned off.
   */
  public ChangeOrderDetailsVO() throws AdfInvocationException,
                                       ParseException, Exception
  {
    EBSRestUtility.setMafConnection("EBSRestConn");
    setScanSupport(false);
    setVOName(VO_NAME);
    setVORowName("ChangeOrderDetailsVORow");
    setRowClass(ChangeOrderDetailsVORow.class);

    // Provider key
    setProviderKey("ChangeOrderDetailsVO");
    // Request URL
    setURLRequest(REQUEST_URI);

  }

  public ChangeOrderDetailsVORow[] getChangeOrderDetails()
  {
    // List.toArray fills and returns the array passed in when it already has the list's size, so
    // the cast holds; an element of another type would raise ArrayStoreException.
    return (ChangeOrderDetailsVORow[])this.getList().toArray(new ChangeOrderDetailsVORow[this.getList().size()]);
  }

  // Initiate change order details
  public void initChangeOrderDetails()
  {
    Params restParams = getParamsforRestcall();
    setRestParams(restParams);
    initList();
  }

  /**
   * Builds a query with one Number parameter, the selected change order id, and no criteria. It
   * asks for the first page of getListRange() rows, with retainAM set to N.
   */
  private Params getParamsforRestcall()
  {
    ValueExpression ve1 =
      AdfmfJavaUtilities.getValueExpression("#{bindings.changeOrderListIterator.currentRow.dataProvider}",
                                            Object.class);
    Object obj = ve1.getValue(AdfmfJavaUtilities.getELContext());
    ChangeOrderListVORow changeOrderRow = new ChangeOrderListVORow();
    int changeOrderId = 0; 
    try {
    // If no row is current, the row is not a ChangeOrderListVORow, or its id is null when unboxed,
    // the exception is printed and id 0 is sent instead.
    changeOrderRow = (ChangeOrderListVORow)obj;
    changeOrderId = changeOrderRow.getCiId();
    }catch(Exception e) {
      e.printStackTrace();
    }
    Parameters pars = new Parameters();
    Parameter parameter0 =
      new Parameter(0, Integer.toString(changeOrderId), "oracle.jbo.domain.Number");
    pars.addParameter(parameter0);

    CriteriaList cl = null;

    QueryData qd = new QueryData(cl, pars);

    Param par2 = new Param("query", qd);
    Param par3 = new Param("rangeStart", "0");
    Param par4 = new Param("rangeSize", String.valueOf(getListRange()));
    Param par5 = new Param("lastPageMode", "partial");
    Param par6 = new Param("retainAM", "N");

    Params params = new Params();
    params.addParam(par2);
    params.addParam(par3);
    params.addParam(par4);
    params.addParam(par5);
    params.addParam(par6);
    return params;
  }
}
