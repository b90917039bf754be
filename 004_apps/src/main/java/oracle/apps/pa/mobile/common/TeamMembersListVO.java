/*
 * Loads the list of team members for the project whose id is held in pageFlowScope.projectId,
 * using the shared ParentList search machinery against the PA_MOBILE_TEAM_MEMBERS_LIST REST
 * function. The constructor sets up the list; initTeamMembers builds the request parameters and
 * fills the list; getTeamMembers then returns the rows as TeamMembersListVORow objects.
 * initTeamMembers has to run before getTeamMembers returns anything the service produced.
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

public class TeamMembersListVO extends ParentList {    
    /**
     * Configures the inherited list before any fetch: the MAF connection "EBSRestConn", the view
     * object and row names ("TeamMembersListVO" and "TeamMembersListVORow"), the row class that
     * results are mapped into, the provider key, and the request URL that initList will call.
     */
    public TeamMembersListVO() throws AdfInvocationException, ParseException, Exception {
        EBSRestUtility.setMafConnection("EBSRestConn");
        setScanSupport(false);
        setVOName(VO_NAME);
        setVORowName(VO_NAME+"Row");
        setRowClass(TeamMembersListVORow.class);
        setProviderKey(VO_NAME);
        setURLRequest(REQUEST_URI);
    }
    
    
    public static final String REQUEST_URI_FMW="/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
    public static final String REQUEST_URI="/OA_HTML/RF.jsp?function_id=PA_MOBILE_TEAM_MEMBERS_LIST";
    public static final String VO_NAME="TeamMembersListVO";

    public TeamMembersListVORow[] getTeamMembers() {
            // Sizing the array to getList().size() lets toArray fill and return that exact array,
            // so the cast to the row type holds.
            return (TeamMembersListVORow[])getList().toArray(new TeamMembersListVORow[getList().size()]);
    }
    
    public void initTeamMembers() {
        Params restParams = getParamsforRestcall();
        // The parameters must be stored before initList, because initList sends the request using
        // whatever parameters were set last.
        setRestParams(restParams);
        initList();
     }
    
    private Params getParamsforRestcall(){
        
        // The project id comes from pageFlowScope, so the calling page must set it before
        // initTeamMembers runs.
        String projectId = (String)getScopeValue("#{pageFlowScope.projectId}",String.class);

        //Create the Parameters
        Parameters parameters = new Parameters();
        // Position 0 binds the project id as the first query parameter, and the type name tells
        // the service to read the string as a number.
        Parameter projectIdParam = new Parameter(0, projectId, "oracle.jbo.domain.Number");
        parameters.addParameter(projectIdParam);
        
        CriteriaList criteriaList=null;
        QueryData queryData = new QueryData( criteriaList,parameters);

        Param queryParam = new Param( "query",queryData);
        // Each call requests only the first page: it starts at row 0 and asks for as many rows as
        // getListRange() gives.
        Param rangeStartParam = new Param( "rangeStart","0");
        Param rangeSizeParam = new Param( "rangeSize",String.valueOf(getListRange()));
        Param retainAMParam = new Param( "retainAM","N");
        Param lastPageModeParam = new Param( "lastPageMode","partial");
        
        Params params = new Params();
        params.addParam(queryParam);
        params.addParam(rangeStartParam);
        params.addParam(rangeSizeParam);
        params.addParam(lastPageModeParam);
        params.addParam(retainAMParam);
        
        return params;
    }
    
    public static void setScopeValue(String expr, Object val, Class clz) {
        ELContext elContext = AdfmfJavaUtilities.getELContext();
        ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
        ve.setValue(elContext, val);
    }
  
    /**
     * Evaluates an EL expression such as "#{pageFlowScope.projectId}" in the current MAF EL
     * context and returns its value.
     */
    public static Object getScopeValue(String expr,Class clz) {
        ELContext elContext = AdfmfJavaUtilities.getELContext();
        ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
        return ve.getValue(elContext);
    }
}
