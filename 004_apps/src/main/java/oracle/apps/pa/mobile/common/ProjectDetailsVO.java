/*
 * Loads the details of a single project over REST and supplies the tabs for the project summary
 * screen. The constructor sets the connection, VO and row names, row class, provider key and
 * endpoint. initProjectDetails sends the projectId from page-flow scope as the single bind
 * parameter and calls initList, and getProjectDetails returns the rows as a typed array.
 * getContextualTabs loads two XLIFF bundles and asks ContextualTabBar for three tabs. It then
 * fills each tab's id, icons, label and header from the bundle entries. getContextualMoreTabs adds
 * no tabs.
 */
package oracle.apps.pa.mobile.common;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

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
import oracle.apps.pa.mobile.common.contextualTab.ContextualTab;
import oracle.apps.pa.mobile.common.contextualTab.ContextualTabBar;

public class ProjectDetailsVO
  extends ParentList
{
  
  
  public static final String REQUEST_URI_FMW  = "/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
  public static final String REQUEST_URI = "/OA_HTML/RF.jsp?function_id=PA_MOBILE_PROJECT_DETAILS";
  public static final String VO_NAME     = "ProjectDetailsVO";

  public ProjectDetailsVO() throws AdfInvocationException, ParseException, Exception
  {
    super();
    EBSRestUtility.setMafConnection("EBSRestConn");
    setScanSupport(false);
    setVOName(VO_NAME);
    setVORowName("ProjectDetailsVORow");
    setRowClass(ProjectDetailsVORow.class);
    setProviderKey(VO_NAME);
    // set the rest url end point
    setURLRequest((REQUEST_URI));
  } 

  public ProjectDetailsVORow[] getProjectDetails()
  {
    // Every element of the list must be a ProjectDetailsVORow, or toArray throws
    // ArrayStoreException.
    return (ProjectDetailsVORow[])getList().toArray(new ProjectDetailsVORow[getList().size()]);
  } 

  public void initProjectDetails()
  {
    /* prepare input parameters for REST call */
    Params restParams = getParamsforRestcall();
    // The REST parameters must be set before initList so the load targets the current project.
    setRestParams(restParams);   
    initList();
  } 
  
  
  /**
   * Method prepares the parameters for the project details REST call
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
    // The project id from page-flow scope is bound at index 0 as oracle.jbo.domain.Number, and is
    // null when the scope variable is missing.
    projectParameter = new Parameter(0, projectId,"oracle.jbo.domain.Number");
    pars.addParameter(projectParameter);
    
    // With no criteria list, the project id alone picks the rows returned.
    CriteriaList cl = null;    
    QueryData qd = new QueryData(cl, pars);
            
    Param queryParam = new Param("query", qd);
    Param rangeStartParam = new Param("rangeStart", "0");
    Param rangeSizeParam = new Param("rangeSize", String.valueOf(getListRange()));
    // The request asks for rows 0 through getListRange(), with retainAM "N", matching the customer
    // list request.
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
  
  public ContextualTab[] getContextualTabs(){
    // The list starts empty so that a failure before initTabs, such as a bundle that cannot load,
    // still returns an empty array rather than null.
    List<ContextualTab> contextualTabs = new ArrayList<ContextualTab>();
    ContextualTabBar tabBar = new ContextualTabBar();
    try{
        ELContext adfELContext = AdfmfJavaUtilities.getELContext();
        ValueExpression ve;
        // The bundles must be loaded under these variable names before the expressions below are
        // evaluated. The names match the EL prefixes, such as ProjectsBundle in
        // #{ProjectsBundle.PA_PROJ_SUMMARY_TAB1LABEL}.
        AdfmfJavaUtilities.loadXliffResourceBundle("oracle.apps.pa.mobile.common.bundle.PA_Proj_SummaryResourceBundle",
                                                   "ProjectsBundle");
        AdfmfJavaUtilities.loadXliffResourceBundle("oracle.apps.fnd.mobile.common.bundle.EBSCommonBundle",
                                                   "EBSCommonBundle");
        // Three tabs are requested and then taken in order at indexes 0, 1 and 2. If fewer come
        // back, get throws, the catch below swallows it, and the tabs already filled are returned.
        contextualTabs = tabBar.initTabs(3);
        int i = 0;
        ContextualTab tab1 = contextualTabs.get(i++);
        ve = AdfmfJavaUtilities.getValueExpression("#{ProjectsBundle.PA_PROJ_SUMMARY_TAB1LABEL}",
                                                   String.class);
        tab1.setTabId("Tab1");
        tab1.setTabSelectedIcon("ProjectOverview_Blue.png");
        tab1.setTabUnselectedIcon("ProjectOverview_Grey.png");
        // Label and header are both read from the same bundle entry, so each tab shows the same
        // text in both places.
        tab1.setTabLabel((String)ve.getValue(adfELContext));
        tab1.setTabHeader((String)ve.getValue(adfELContext));
        // The expression is swapped to the second label before tab2 is fetched; each tab reads ve
        // only after its own expression is set.
        ve = AdfmfJavaUtilities.getValueExpression("#{ProjectsBundle.PA_PROJ_SUMMARY_TAB2LABEL}",
                                                   String.class);
        ContextualTab tab2 = contextualTabs.get(i++);
        tab2.setTabId("Tab2");
        tab2.setTabSelectedIcon("ProjectTeamMembers_Blue.png");
        tab2.setTabUnselectedIcon("ProjectTeamMembers_Grey.png");
        tab2.setTabLabel((String)ve.getValue(adfELContext));
        tab2.setTabHeader((String)ve.getValue(adfELContext));
        ve = AdfmfJavaUtilities.getValueExpression("#{ProjectsBundle.PA_PROJ_SUMMARY_TAB3LABEL}",
                                                   String.class);
        ContextualTab tab3 = contextualTabs.get(i++);
        tab3.setTabId("Tab3");
        tab3.setTabSelectedIcon("Customers_Blue.png");
        tab3.setTabUnselectedIcon("Customers_Grey.png");
        tab3.setTabLabel((String)ve.getValue(adfELContext));
        tab3.setTabHeader((String)ve.getValue(adfELContext));
    }
    catch (Exception e) {
    }
      // Any exception in the block above is swallowed, so callers get whatever tabs were built:
      // either none, or three with some fields left unset.
      return contextualTabs.toArray(new ContextualTab[contextualTabs.size()]);
  }
    
  /**
   * Loads the project labels bundle and returns no additional tabs.
   * @return an empty array
   */
  public ContextualTab[] getContextualMoreTabs(){
      AdfmfJavaUtilities.getELContext();
      AdfmfJavaUtilities.loadXliffResourceBundle("oracle.apps.pa.mobile.common.bundle.PA_Proj_SummaryResourceBundle",
                                                 "ProjectsBundle");
      List<ContextualTab> moreTabs= new ArrayList<ContextualTab>();
      return moreTabs.toArray(new ContextualTab[moreTabs.size()]);
  }
  
  /**
   * Writes val into the EL expression expr, resolved as type clz, in the current EL context.
   */
  public static void setScopeValue(String expr, Object val, Class clz)
  {
    ELContext context = AdfmfJavaUtilities.getELContext();
    ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
    ve.setValue(context, val);
  } 


  
  /**
   * Reads expr as type clz from the current EL context. getParamsforRestcall uses it to fetch
   * pageFlowScope.projectId.
   */
  public static Object getScopeValue(String expr, Class clz)
  {
    ELContext context = AdfmfJavaUtilities.getELContext();
    ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
    return ve.getValue(context);
  }
  


}
