/*
 * Loads the customer invoice list for the project held in page-flow scope through an EBS REST
 * request. The constructor configures the inherited ParentList with the connection, names, row
 * class and request URI. initCustomerInvoiceList then builds the query parameters, hands them to
 * the list and calls initList, and getCustomerInvoiceList returns the loaded rows as a typed
 * array. Two static helpers read and write EL scope values.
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

public class CustomerInvoiceListVO extends ParentList {
    public static final String REQUEST_URI_FMW = "/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
    public static final String REQUEST_URI = "/OA_HTML/RF.jsp?function_id=PA_MOBILE_CUST_INVOICE_LIST";
    public static final String VO_NAME = "CustomerInvoiceListVO";

    public CustomerInvoiceListVO() throws AdfInvocationException, ParseException, Exception {
        super();
        EBSRestUtility.setMafConnection("EBSRestConn");
        setScanSupport(false);
        setVOName(VO_NAME);
        // The row name becomes CustomerInvoiceListVORow, matching the row class set next.
        setVORowName(VO_NAME + "Row");
        setRowClass(CustomerInvoiceListVORow.class);
        setProviderKey(VO_NAME);
        setURLRequest(REQUEST_URI);
    }

    public CustomerInvoiceListVORow[] getCustomerInvoiceList() {
        // Copies the current list into an array sized from getList().size(), so an empty list
        // yields an empty array.
        return (CustomerInvoiceListVORow[]) getList().toArray(new CustomerInvoiceListVORow[getList().size()]);
    }

    public void initCustomerInvoiceList() {
        // Parameters are rebuilt on every call, so each load uses the projectId currently in
        // page-flow scope.
        Params restParams = getParamsforRestcall();
        setRestParams(restParams);
        initList();
    }
    private Params getParamsforRestcall() {
        // The project id is read as a String and passed through unchanged, null included.
        String projectId = (String)getScopeValue("#{pageFlowScope.projectId}",
                                                     String.class);

        Parameters pars = new Parameters();
        // Adding Parameter 1
        Parameter parameter0 = new Parameter(0, projectId, "oracle.jbo.domain.Number");
        pars.addParameter(parameter0); // End Parameter 1


        // A null criteria list means the query carries only the bind parameter.
        CriteriaList cl = null;

        QueryData qd = new QueryData(cl, pars);
        Param par2 = new Param("query", qd);
        Param par3 = new Param("rangeStart", "0");
        // The page size comes from getListRange, so a range of 25 sends rangeSize 25, starting at
        // row 0.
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
    public static void setScopeValue(String expr, Object val, Class clz) {
        ELContext context = AdfmfJavaUtilities.getELContext();
        ValueExpression ve =
            AdfmfJavaUtilities.getValueExpression(expr, clz);
        ve.setValue(context, val);
    }

    /**
     * Resolves an EL expression such as #{pageFlowScope.projectId} in the current EL context, and
     * setScopeValue writes through the same kind of expression.
     */
    public static Object getScopeValue(String expr, Class clz) {
        ELContext context = AdfmfJavaUtilities.getELContext();
        ValueExpression ve =
            AdfmfJavaUtilities.getValueExpression(expr, clz);
        return ve.getValue(context);
    }
}
