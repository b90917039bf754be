/*
 * Loads the customer list for a single project from a REST endpoint into a ParentList. The
 * constructor sets the connection, VO and row names, row class, provider key and endpoint.
 * initProjectCustomerList builds the request from the projectId held in page-flow scope and then
 * calls initList. After that, getProjectCustomerList returns the loaded rows as a typed array. The
 * static scope helpers read and write EL expressions through the current ADF Mobile EL context.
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

public class ProjectCustomerListVO
  extends ParentList
{
  
  
  public static final String REQUEST_URI_FMW  = "/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
  public static final String REQUEST_URI = "/OA_HTML/RF.jsp?function_id=PA_MOBILE_PROJECT_CUST_LIST";
  public static final String VO_NAME     = "ProjectCustomerListVO";

  public ProjectCustomerListVO() throws AdfInvocationException, ParseException, Exception
  {
    super();
    EBSRestUtility.setMafConnection("EBSRestConn");
    setScanSupport(false);
    setVOName(VO_NAME);
    setVORowName("ProjectCustomerListVORow");
    // The row class set here must match the array type used in getProjectCustomerList, or the copy
    // there fails.
    setRowClass(ProjectCustomerListVORow.class);
    setProviderKey(VO_NAME);
    // set the rest url end point
    setURLRequest((REQUEST_URI));
  } 

  public ProjectCustomerListVORow[] getProjectCustomerList()
  {
    // Copying into a ProjectCustomerListVORow array needs every list element to be of that type;
    // any other element makes toArray throw ArrayStoreException.
    return (ProjectCustomerListVORow[])getList().toArray(new ProjectCustomerListVORow[getList().size()]);
  } 

  public void initProjectCustomerList()
  {
    /* prepare input parameters for rest call */
    Params restParams = getParamsforRestcall();
    // The parameters are stored first and initList runs after, so the load uses this project's
    // query.
    setRestParams(restParams);
    initList();
  } 
  
  
  /**
   * Method prepares the parameters for the project customer list REST call
   * @return Params
   */
  private Params getParamsforRestcall()
  {
    // Retrieve the projectId page flow scope variable.
    
    String projectId = (String)getScopeValue("#{pageFlowScope.projectId}",
                                             String.class);
    
    Parameters pars = null;
    Parameter projectParameter = null;
    
    pars = new Parameters();
    // The project id is bound as parameter index 0 with the type oracle.jbo.domain.Number. If
    // pageFlowScope.projectId is unset, null is passed as the value.
    projectParameter = new Parameter(0, projectId,"oracle.jbo.domain.Number");
    pars.addParameter(projectParameter);
    
    // No criteria list is sent, so the query is narrowed only by the project id bind parameter.
    CriteriaList cl = null;    
    QueryData qd = new QueryData(cl, pars);
            
    Param queryParam = new Param("query", qd);
    Param rangeStartParam = new Param("rangeStart", "0");
    // The request starts at row 0 and asks for getListRange() rows, i.e. the first page only.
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
   * Resolves expr as a value expression of type clz and writes val into it, for example a
   * page-flow scope variable.
   */
  public static void setScopeValue(String expr, Object val, Class clz)
  {
    ELContext context = AdfmfJavaUtilities.getELContext();
    ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
    ve.setValue(context, val);
  } 


  
  /**
   * Evaluates expr as type clz in the current EL context and returns the result, which may be null
   * when the scope variable is not set.
   */
  public static Object getScopeValue(String expr, Class clz)
  {
    ELContext context = AdfmfJavaUtilities.getELContext();
    ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
    return ve.getValue(context);
  }
  


}
