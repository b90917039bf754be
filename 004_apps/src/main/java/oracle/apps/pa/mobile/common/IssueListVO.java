/*
 * Loads a project's issue list from an EBS REST service and supports filtering and paging, relying
 * on the ParentList base class for the request and row handling. The constructor points the list
 * at the issue REST function and at IssueListVORow rows. initIssueList and searchIssueList both
 * build their request through getParamsforRestcall and differ only in whether a search value adds
 * criteria. The project id is read from pageFlowScope at call time, so the page flow must hold it
 * when either method is called.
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
import oracle.apps.fnd.mobile.common.util.SettingsAction;

public class IssueListVO extends ParentList{

    public static final String REQUEST_URI_FMW = "/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
    public static final String REQUEST_URI = "/OA_HTML/RF.jsp?function_id=PA_MOBILE_ISSUE_LIST";
    public static final String VO_NAME = "IssueListVO"; 

    public IssueListVO()
        throws AdfInvocationException, ParseException, Exception {
        
        EBSRestUtility.setMafConnection("EBSRestConn");

        setScanSupport(false);
        setVOName(VO_NAME);
        setVORowName("IssueListVORow");
        setRowClass(IssueListVORow.class);
        setProviderKey("issueList"); 
        setURLRequest(REQUEST_URI);
        
        // These attribute names become the search fields: each one gets a "starts with" criterion
        // when searchIssueList is given a non-empty value.
        String[] searchAttributes={"IssueSummary","Status","Priority"};
        setSearchAttributes(searchAttributes);
        
        
    }
        /**
         * Copies the current rows into an IssueListVORow array sized to the list.
         */
        public IssueListVORow[] getIssueList() {
        return (IssueListVORow[])getList().toArray(new IssueListVORow[getList().size()]);
    }
    /**
     * Passing null yields a request with no criteria, so the first load returns the project's
     * issues unfiltered.
     */
    public void initIssueList() {
        Params restParams = getParamsforRestcall(null);
        setRestParams(restParams);
        initList();
    }
    /**
     * Positional query parameters 0 and 1 carry the project id and the closed-issue range from
     * settings, both sent as oracle.jbo.domain.Number. A null or empty search value leaves the
     * criteria list null. Otherwise one criterion per search attribute is joined with OR, so
     * searching "Net" matches rows whose IssueSummary, Status or Priority starts with "Net".
     * Paging starts at row 0 with a page size from getListRange, and retainAM is Y.
     */
    private Params getParamsforRestcall(String inputSearchValue) {
        String projectId=(String)getScopeValue("#{pageFlowScope.projectId}",String.class);
        String closedIssueRange=SettingsAction.retrieveClosedIssueRange();


        Parameters pars = new Parameters();
        
        Parameter parameter0 = new Parameter(0, projectId, "oracle.jbo.domain.Number");
        Parameter parameter1 = new Parameter(1, closedIssueRange, "oracle.jbo.domain.Number");
        
        pars.addParameter(parameter0);
        pars.addParameter(parameter1);

        CriteriaList cl=null;
        
        if(!(inputSearchValue==null ||inputSearchValue.equals("") )){
        cl=new CriteriaList("OR","false");
        for(int i=0;i<getSearchAttributes().length;i++){
         
        Criteria crit=new Criteria("starts with",inputSearchValue,getSearchAttributes()[i]);
           cl.addCriteria(crit);
        }
        }
        
        QueryData qd=new  QueryData(cl,pars);
        
        Param par2= new Param("query",qd); 
        Param par3= new Param("rangeStart","0"); 
        Param par4= new Param("rangeSize",String.valueOf(this.getListRange()));
        Param par6=new Param("retainAM","Y");
        Param par5= new Param("lastPageMode","partial");
        
        
        Params params=new Params();
        params.addParam(par2);
        params.addParam(par3);
        params.addParam(par4);
        params.addParam(par5);
        params.addParam(par6);
       return params;
        }
    /**
     * Stores the filtered request as search parameters, separate from those set by initIssueList,
     * before running the search.
     */
    public void searchIssueList(String inputSearchAttributeValue) {
        
        Params restParams= getParamsforRestcall(inputSearchAttributeValue);
        setSearchRestParams(restParams);
        searchGeneric();
    }
    /**
     * Delegates to the base class scan for the next range of rows.
     */
    public void nextSetIssueList(){
        listRangeScan();
    }
    
    /**
     * setScopeValue  function set value in adf scope variable.
     * @param  expr  the parameter is # of scoped variable
     * @param  val  the parameter is value which is stored in the scoped variable
     * @param  clz  the parameter is datatype of scoped variable
     * @return void  return nothing
     */
    public static void setScopeValue(String expr, Object val, Class clz) {
        ELContext context = AdfmfJavaUtilities.getELContext();
        ValueExpression ve =
            AdfmfJavaUtilities.getValueExpression(expr, clz);
        ve.setValue(context, val);
    }
    
    /**
     * getScopeValue  retrieve the value from scoped variable
     * @param  expr  parameter indicate the scoped variable
     * @param  clz   parameter indicate the datatype of the scoped variable
     * @return result returns the value 
     */
    public static Object getScopeValue(String expr, Class clz) {
        ELContext context = AdfmfJavaUtilities.getELContext();
        ValueExpression ve =
          AdfmfJavaUtilities.getValueExpression(expr, clz);
        return ve.getValue(context);
    }    
    
}
