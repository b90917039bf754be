/*
 * Fetches a paged list of projects over REST, with a search on project name or number. The
 * constructor sets the VO, row class, provider key, endpoint and the two search attributes.
 * initProjectList loads the first page with no criteria. searchProjects rebuilds the query with
 * "starts with" criteria and runs searchGeneric. nextSetProjectList fetches the next range through
 * listRangeScan. The first two both build their request through getParamsforRestcall.
 */
package oracle.apps.pa.mobile.common;

import java.text.ParseException;
import java.util.logging.Level;

import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;
import oracle.apps.fnd.mobile.common.simpleSearch.ParentList;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Criteria;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.CriteriaList;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Param;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.Params;
import oracle.apps.fnd.mobile.common.simpleSearch.parameters.QueryData;
import oracle.apps.fnd.mobile.common.util.EBSRestUtility;

/**
 *  Represents the project list VO.
 *  ProjectListVO extends ParentList
 */
public class ProjectListVO
  extends ParentList
{
  
  
  public static final String REQUEST_URI_FMW  = "/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
  public static final String REQUEST_URI = "/OA_HTML/RF.jsp?function_id=PA_MOBILE_PROJECT_LIST";
  public static final String VO_NAME     = "ProjectListVO";

  public ProjectListVO() throws AdfInvocationException, ParseException, Exception
  {
    super();
    EBSRestUtility.setMafConnection("EBSRestConn");
    setScanSupport(false);
    setVOName(VO_NAME);
    setVORowName("ProjectListVORow");
    setRowClass(ProjectListVORow.class);
    // Unlike the other lists, which use VO_NAME, the provider key here is "projectList".
    setProviderKey("projectList");
    // set the rest url end point
    setURLRequest((REQUEST_URI));
    // The attribute names here set both which fields are searched and the order in which their
    // criteria are added.
    String[] searchAttributes = { "ProjectName", "ProjectNumber" };
    setSearchAttributes(searchAttributes);
  } 

  public ProjectListVORow[] getProjectList()
  {
    return (ProjectListVORow[])getList().toArray(new ProjectListVORow[getList().size()]);
  } 

  public void initProjectList()
  {
    /* prepare input parameters for REST call */
    Params restParams = getParamsforRestcall(null);
    setRestParams(restParams);   
    initList();
  } 
  
  
  /**
   * Method prepares the parameters for project list REST call
   * @param inputSearchValue
   * @return Params
   */
  private Params getParamsforRestcall(String inputSearchValue)
  {
    Trace.log(Utility.ApplicationLogger, Level.INFO, ProjectListVO.class, "getParamsforRestcall", ">>>>>> Start");
    Params params = null;
    CriteriaList cl = null;

    // A null or empty search value leaves cl null, so the query is sent with no criteria and
    // returns the unfiltered first page.
    if ( !(inputSearchValue == null || inputSearchValue.equals("")) )
    {
      // The criteria are joined with "OR". A value of "AB" therefore matches projects whose name
      // or whose number starts with AB.
      cl = new CriteriaList("OR", "false");

      // there are 2 search params but the criteria item only can have one input value, default the same for each attribute
      for (int i = 0; i < getSearchAttributes().length; i++)
      {
        Criteria crit = new Criteria("starts with", inputSearchValue, getSearchAttributes()[i]);
        cl.addCriteria(crit);
      }
    }

    //Construct Query Data.
    QueryData qd = new QueryData(cl, null);
    Param queryParam = new Param("query", qd);
    Param rangeStartParam = new Param("rangeStart", "0");
    Param rangeSizeParam = new Param("rangeSize", String.valueOf(getListRange()));
    // This request sends retainAM "Y", while the detail and customer requests send "N".
    Param retainAMParam = new Param("retainAM", "Y");
    Param lastPageModeParam = new Param("lastPageMode", "partial");
    
    params = new Params();
    params.addParam(queryParam);
    params.addParam(rangeStartParam);
    params.addParam(rangeSizeParam);
    params.addParam(lastPageModeParam);
    params.addParam(retainAMParam);

    Trace.log(Utility.ApplicationLogger, Level.INFO, ProjectListVO.class, "getParamsforRestcall", ">>>>>> End");

    return params;
  }
    
  /**
   * A search goes through setSearchRestParams and searchGeneric, not setRestParams and initList,
   * so it uses the search path of the parent list.
   */
  public void searchProjects(String inputSearchAttributeValue)
  {
    Params restParams = getParamsforRestcall(inputSearchAttributeValue);
    setSearchRestParams(restParams);
    searchGeneric();
  }

  /**
   * This delegates paging to the parent's listRangeScan with no new parameters.
   */
  public void nextSetProjectList() {
    listRangeScan();
  } 

}
