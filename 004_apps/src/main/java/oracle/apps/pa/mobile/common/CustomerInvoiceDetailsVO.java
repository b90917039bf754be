/*
 * Loads the details of one customer invoice of the current project through a REST request. After
 * the constructor configures the inherited ParentList, initCustomerInvoiceDetails builds a query
 * keyed on two values: the project id from pageFlowScope and the invoice number of the row
 * selected in the customer invoice list. It then has the parent load the rows, which
 * getCustomerInvoiceDetails returns as a typed array.
 */
package oracle.apps.pa.mobile.common;

import java.text.ParseException;

import javax.el.ELContext;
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

public class CustomerInvoiceDetailsVO extends ParentList
{

  public static final String REQUEST_URI_FMW =
    "/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
  public static final String REQUEST_URI =
    "/OA_HTML/RF.jsp?function_id=PA_MOBILE_CUST_INVOICE_DETAILS";
  public static final String VO_NAME = "CustomerInvoiceDetailsVO";

  /**
   * Configures the parent list once: the connection, disabled scanning, the row class, the
   * provider key and the invoice details URL.
   */
  public CustomerInvoiceDetailsVO() throws AdfInvocationException,
                                       ParseException, Exception
  {
    EBSRestUtility.setMafConnection("EBSRestConn");
    setScanSupport(false);
    setVOName(VO_NAME);
    setVORowName("CustomerInvoiceDetailsVORow");
    setRowClass(CustomerInvoiceDetailsVORow.class);

    // Provider key
    setProviderKey("CustomerInvoiceDetailsVO");
    // Request URL
    setURLRequest(REQUEST_URI);

  }

  public CustomerInvoiceDetailsVORow[] getCustomerInvoiceDetails()
  {
    // The cast holds because toArray returns the passed array when its size matches the list.
    return (CustomerInvoiceDetailsVORow[])this.getList().toArray(new CustomerInvoiceDetailsVORow[this.getList().size()]);
  }

  // Initiate customer invoice details
  public void initCustomerInvoiceDetails()
  {
    Params restParams = getParamsforRestcall();
    setRestParams(restParams);
    initList();
  }


  /**
   * Sends two Number parameters in order: 0 is the project id and 1 is the invoice number. There
   * are no criteria, the request asks for the first page of getListRange() rows, and retainAM is
   * N.
   */
  private Params getParamsforRestcall()
  {
    String projectId =
      (String)getScopeValue("#{pageFlowScope.projectId}", String.class);
    Parameters pars = new Parameters();
    Parameter parameter0 =
      new Parameter(0, projectId, "oracle.jbo.domain.Number");
    pars.addParameter(parameter0);

    ValueExpression ve1 =
      AdfmfJavaUtilities.getValueExpression("#{bindings.customerInvoiceListIterator.currentRow.dataProvider}",
                                            Object.class);
    Object obj = ve1.getValue(AdfmfJavaUtilities.getELContext());
    CustomerInvoiceListVORow invoiceRow = new CustomerInvoiceListVORow();
    int invoiceNumber = 0; 
    try {
    // A missing current row, a row of another type or a null invoice number prints the exception
    // and leaves the number at 0, so the request is still sent with invoice 0.
    invoiceRow = (CustomerInvoiceListVORow)obj;
    invoiceNumber = invoiceRow.getInvoiceNumber().intValue();
    }catch(Exception e) {
      e.printStackTrace();
    }
    Parameter parameter1 =
        new Parameter(1,
                      Integer.toString(invoiceNumber),
                      "oracle.jbo.domain.Number");
    pars.addParameter(parameter1);
      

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


  /**
   * These are the same EL helpers as in ChangeOrderListVO: one writes val to expr in the current
   * EL context, the other reads the value back.
   */
  public static void setScopeValue(String expr, Object val, Class clz)
  {
    ELContext context = AdfmfJavaUtilities.getELContext();
    ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
    ve.setValue(context, val);
  }

  public static Object getScopeValue(String expr, Class clz)
  {
    ELContext context = AdfmfJavaUtilities.getELContext();
    ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
    return ve.getValue(context);

  }
}
