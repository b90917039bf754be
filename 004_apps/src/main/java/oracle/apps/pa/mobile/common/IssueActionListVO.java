/*
 * Loads the action list for the issue currently selected in the issue list through an EBS REST
 * request. The constructor configures the inherited ParentList with the connection, names, row
 * class and request URI. initIssueActionList reads the selected issue's id from the
 * issueListIterator binding, builds query parameters from it, stores them on the list and calls
 * initList. getIssueActionList then returns the loaded rows as a typed array.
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

public class IssueActionListVO extends ParentList {
    public static final String REQUEST_URI_FMW = "/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
    public static final String REQUEST_URI = "/OA_HTML/RF.jsp?function_id=PA_MOBILE_ISSUE_ACTION_LIST";
    public static final String VO_NAME = "IssueActionListVO";

    public IssueActionListVO() throws AdfInvocationException, ParseException, Exception {
        super();
        EBSRestUtility.setMafConnection("EBSRestConn");
        setScanSupport(false);
        setVOName(VO_NAME);
        setVORowName(VO_NAME + "Row");
        setRowClass(IssueActionListVORow.class);
        setProviderKey(VO_NAME);
        setURLRequest(REQUEST_URI);
    }

    public IssueActionListVORow[] getIssueActionList() {
        // An empty list gives an empty array.
        return (IssueActionListVORow[]) getList().toArray(new IssueActionListVORow[getList().size()]);
    }

    public void initIssueActionList() {
        // Parameters are built on each call, so the id follows whichever issue row is current at
        // that moment.
        Params restParams = getParamsforRestcall();
        setRestParams(restParams);
        initList();
    }
    private Params getParamsforRestcall() {

        ValueExpression ve1 =
            AdfmfJavaUtilities.getValueExpression("#{bindings.issueListIterator.currentRow.dataProvider}",
                                                  Object.class);
        // Resolves the data object of the issue list binding's current row, which must be an
        // IssueListVORow for the id to be read.
        Object obj = ve1.getValue(AdfmfJavaUtilities.getELContext());


        IssueListVORow issueRow = new IssueListVORow();
        // Stays 0 when the lookup fails, since a null row makes getCiId throw and an object of
        // another type fails the cast. Both failures are only printed, and the query then runs
        // with id 0.
        int issueId = 0;

        try {
            issueRow = (IssueListVORow)obj;
            issueId = issueRow.getCiId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Parameters pars = new Parameters();
        // Both bind parameters take the issue id
        Parameter parameter0 =
            new Parameter(0, Integer.toString(issueId), "oracle.jbo.domain.Number");
        // Indexes 0 and 1 carry the same value, so an issue id of 42 sends 42 for both, typed as
        // oracle.jbo.domain.Number.
        Parameter parameter1 =
            new Parameter(1, Integer.toString(issueId), "oracle.jbo.domain.Number");

        pars.addParameter(parameter0);
        pars.addParameter(parameter1);


        // With no criteria list, only the two bind parameters shape the query.
        CriteriaList cl = null;

        QueryData qd = new QueryData(cl, pars);
        Param par2 = new Param("query", qd);
        Param par3 = new Param("rangeStart", "0");
        // The request starts at row 0, takes its page size from getListRange, uses a partial last
        // page and sets retainAM to N.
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
     * Evaluates the EL expression in the ADF Mobile EL context and returns its value as resolved
     * for the given class.
     */
    public static Object getScopeValue(String expr, Class clz) {
        ELContext context = AdfmfJavaUtilities.getELContext();
        ValueExpression ve =
            AdfmfJavaUtilities.getValueExpression(expr, clz);
        return ve.getValue(context);
    }
}
