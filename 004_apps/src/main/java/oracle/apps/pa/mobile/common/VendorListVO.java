/*
 * Loads the vendor list for the current project from EBS over REST and exposes it as typed rows.
 * The constructor points EBSRestUtility at the EBSRestConn connection and registers the row class,
 * provider key and request URI with ParentList. initVendorList then builds the request parameters
 * from the page-flow project id and starts the load. After that, getVendorList returns the loaded
 * rows as an array.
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

/**
 * Overloaded List VO to return the Vendor List from EBS using REST services.
 */
public class VendorListVO extends ParentList {
    public static final String REQUEST_URI_FMW = "/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
    public static final String REQUEST_URI = "/OA_HTML/RF.jsp?function_id=PA_MOBILE_VENDOR_LIST";
    public static final String VO_NAME = "VendorListVO";

    /**
     * The connection is set through a static call on EBSRestUtility before any list setup. The row
     * class and the VendorListVORow row name then tie fetched records to the row type, and scan
     * support is switched off.
     */
    public VendorListVO() throws AdfInvocationException, ParseException, Exception {        
        //Set the EBSRestConn connection to be used
        EBSRestUtility.setMafConnection("EBSRestConn");
        setScanSupport(false);
        setVOName(VO_NAME);
        setVORowName("VendorListVORow");
        setRowClass(VendorListVORow.class);
        setProviderKey(VO_NAME);
        setURLRequest(REQUEST_URI);
    }

    /**
     * Returns the list of vendors
     * @return VendorListVORow[]
     */
    public VendorListVORow[] getVendorList() {
        // The array is presized to the list's size, so toArray fills it in place rather than
        // allocating another array.
        return (VendorListVORow[])getList().toArray(new VendorListVORow[getList().size()]);
    }

    /**
     * Initialize the rest params for getting vendor list
     */
    public void initVendorList() {
        // Parameters are stored with setRestParams before initList runs. The project id is read
        // from page-flow scope at this moment, so calling again after projectId changes rebuilds
        // the parameters for the new project.
        Params restParams = getParamsforRestcall();
        setRestParams(restParams);
        initList();
    }

    private Params getParamsforRestcall() {
        // The project id becomes the only bind parameter, at position 0, typed as a numeric
        // domain, and the query carries no criteria list.
        String projectId = (String)getScopeValue("#{pageFlowScope.projectId}",String.class);
        Parameters pars = new Parameters();
        Parameter projectIdParameter = new Parameter(0, projectId, "oracle.jbo.domain.Number");
        pars.addParameter(projectIdParameter);
        CriteriaList cl = null;
        QueryData qd = new QueryData(cl, pars);
        Param queryParam = new Param("query", qd);
        Param rangeStartParam = new Param("rangeStart", "0");
        // The request always starts at row 0 and asks for getListRange() rows, with lastPageMode
        // partial and retainAM N sent alongside.
        Param rangeSizeParam = new Param("rangeSize", String.valueOf(getListRange()));
        Param retainAMParam = new Param("retainAM", "N");
        Param lastPageModeParam = new Param("lastPageMode", "partial");
        Params params = new Params();
        params.addParam(queryParam);
        params.addParam(rangeStartParam);
        params.addParam(rangeSizeParam);
        params.addParam(lastPageModeParam);
        params.addParam(retainAMParam);
        return params;
    }

    /**
     * Writes val through the EL expression in the current context, so an expression like
     * #{pageFlowScope.x} sets that scope entry.
     */
    public static void setScopeValue(String expr, Object val, Class clz) {
        ELContext context = AdfmfJavaUtilities.getELContext();
        ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
        ve.setValue(context, val);
    }

    /**
     * Evaluates an EL expression such as #{pageFlowScope.projectId} in the current ADF Mobile EL
     * context and returns its value, coerced to clz by the value expression.
     */
    public static Object getScopeValue(String expr, Class clz) {
        ELContext context = AdfmfJavaUtilities.getELContext();
        ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
        return ve.getValue(context);
    }

}
