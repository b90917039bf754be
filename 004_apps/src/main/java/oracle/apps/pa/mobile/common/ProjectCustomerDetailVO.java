/*
 * Loads the customer details of one project from an EBS REST service, relying on ParentList for
 * the request and row handling. The constructor fixes the REST function and the
 * ProjectCustomerDetailVORow row type. initProjectCustomerDetail builds the request parameters,
 * stores them and starts the load. No search attributes are set, and the query never carries
 * criteria.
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

public class ProjectCustomerDetailVO extends ParentList {
    
    public static final String REQUEST_URI_FMW = "/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
    public static final String REQUEST_URI = "/OA_HTML/RF.jsp?function_id=PA_MOBILE_PROJECT_CUST_DETAIL";
    public static final String VO_NAME = "ProjectCustomerDetailVO";    
    
    public ProjectCustomerDetailVO()
        throws AdfInvocationException, ParseException, Exception {
        EBSRestUtility.setMafConnection("EBSRestConn");
        
        setScanSupport(false);
        setVOName(VO_NAME);
        setVORowName("ProjectCustomerDetailVORow");
        setRowClass(ProjectCustomerDetailVORow.class);
        setProviderKey("ProjectCustomerDetailVO");  
        setURLRequest(REQUEST_URI);
        
    }
    
    /**
     * Copies the current rows into a ProjectCustomerDetailVORow array sized to the list.
     */
    public ProjectCustomerDetailVORow[] getProjectCustomerDetail() {
        return (ProjectCustomerDetailVORow[])getList().toArray(new ProjectCustomerDetailVORow[getList().size()]);
    }
    
    /**
     * The project id comes from pageFlowScope at call time, so the page flow must hold it before
     * this method is called.
     */
    public void initProjectCustomerDetail(String projectCustomerId) {
        Params restParams = getParamsforRestcall(projectCustomerId);
        setRestParams(restParams);
        initList();
    }
    
    /**
     * Positional parameters 0 and 1 are the project id and the given customer id, both typed as
     * oracle.jbo.domain.Number. The criteria list is always null. Paging starts at row 0 with the
     * size from getListRange, and retainAM is N, where the issue list sends Y.
     */
    private Params getParamsforRestcall(String projectCustomerId) {
        String projectId=(String)getScopeValue("#{pageFlowScope.projectId}",String.class);
        
        Parameters pars = new Parameters();
        
        Parameter parameter0 = new Parameter(0, projectId, "oracle.jbo.domain.Number");
        Parameter parameter1 = new Parameter(1, projectCustomerId, "oracle.jbo.domain.Number");        
        
        pars.addParameter(parameter0);
        pars.addParameter(parameter1);
        
        CriteriaList cl=null;        
        QueryData qd=new  QueryData(cl,pars);
        
        Param par2= new Param("query",qd); 
        Param par3= new Param("rangeStart","0"); 
        Param par4= new Param("rangeSize",String.valueOf(this.getListRange())); 
        Param par6=new Param("retainAM","N");
        Param par5= new Param("lastPageMode","partial");        
        
        Params params=new Params();
        params.addParam(par2);
        params.addParam(par3);
        params.addParam(par4);
        params.addParam(par5);
        params.addParam(par6);
        return params;
    }
    
    public static void setScopeValue(String expr, Object val, Class clz) {
        ELContext context = AdfmfJavaUtilities.getELContext();
        ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
        ve.setValue(context, val);
    }
    
    /**
     * Evaluates the EL expression in the current MAF EL context on each call; the caller casts the
     * result to the type it needs.
     */
    public static Object getScopeValue(String expr, Class clz) {
        ELContext context = AdfmfJavaUtilities.getELContext();
        ValueExpression ve =
            AdfmfJavaUtilities.getValueExpression(expr, clz);
        return ve.getValue(context);
    }
}
