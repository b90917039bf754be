/*
 * Loads the invoices of a single vendor on a single project from the PA_MOBILE_VENDOR_DETAILS REST
 * function, through the shared ParentList search machinery. The project id comes from
 * pageFlowScope.projectId and the vendor id from the current row of the vendorListIterator
 * binding, so a vendor must be selected in that list before initVendorInvoiceDetails is called.
 * initVendorInvoiceDetails sets the request parameters and fills the list; getVendorInvoiceDetails
 * then returns the rows as VendorInvoiceDetailsVORow objects.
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

public class VendorInvoiceDetailsVO extends ParentList {
    /**
     * Points the inherited list at the "EBSRestConn" connection and this service's URL, and maps
     * each result into VendorInvoiceDetailsVORow.
     */
    public VendorInvoiceDetailsVO() throws AdfInvocationException, ParseException, Exception {
        EBSRestUtility.setMafConnection("EBSRestConn");
        setScanSupport(false);
        setVOName(VO_NAME);
        setVORowName(VO_NAME + "Row");
        setRowClass(VendorInvoiceDetailsVORow.class);
        setProviderKey(VO_NAME);
        setURLRequest(REQUEST_URI);
    }

    public static final String REQUEST_URI_FMW = "/OA_HTML/RF.jsp?function_id=FWK_SEARCH_REST_SERVICE";
    public static final String REQUEST_URI = "/OA_HTML/RF.jsp?function_id=PA_MOBILE_VENDOR_DETAILS";
    public static final String VO_NAME = "VendorInvoiceDetailsVO";

    public VendorInvoiceDetailsVORow[] getVendorInvoiceDetails() {
           return (VendorInvoiceDetailsVORow[])getList().toArray(new VendorInvoiceDetailsVORow[getList().size()]);
    }
    
    public void initVendorInvoiceDetails() {
        Params restParams = getParamsforRestcall();
        // Parameters are stored before initList, because initList uses the ones that were set
        // last.
        setRestParams(restParams);
        initList();
     }
    
    private Params getParamsforRestcall(){
        
        String projectId = (String)getScopeValue("#{pageFlowScope.projectId}",String.class);
        //Create the Parameters
        Parameters parameters = new Parameters();
        // The project id goes at position 0 as a number-typed parameter. It is added to the
        // parameter list only after the vendor has been read below.
        Parameter projectIdParam = new Parameter(0, projectId, "oracle.jbo.domain.Number");
        
        // Vendor of the row currently selected in the vendor list
        ValueExpression ve = AdfmfJavaUtilities.getValueExpression("#{bindings.vendorListIterator.currentRow.dataProvider}",Object.class);
                        // The binding's dataProvider is the bean behind the selected row, which is
                        // expected to be a VendorListVORow.
                        Object row = ve.getValue(AdfmfJavaUtilities.getELContext());         
        VendorListVORow vendorListRow = new VendorListVORow();
        Integer vendorId = null;
        // If the cast or the read fails, the exception is printed and vendorId keeps its value
        // from before the try.
        try{
            
            vendorListRow = (VendorListVORow)row;
        vendorId = vendorListRow.getVendorId();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        
        // Adding the project id first and the vendor id second keeps the list order the same as
        // positions 0 and 1.
        parameters.addParameter(projectIdParam);
        // The vendor id goes to the service as its string form, with the same number type as the
        // project id.
        Parameter vendorIdParam= new Parameter(1,vendorId.toString(),"oracle.jbo.domain.Number");

        parameters.addParameter(vendorIdParam);
        
        CriteriaList criteriaList=null;
        QueryData queryData = new QueryData( criteriaList,parameters);

        Param queryParam = new Param( "query",queryData);
        Param rangeStartParam = new Param( "rangeStart","0");
        // Requests only the first page: it starts at row 0, and the page size comes from
        // getListRange().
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
  
    public static Object getScopeValue(String expr,Class clz) {
        ELContext elContext = AdfmfJavaUtilities.getELContext();
        ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
        return ve.getValue(elContext);
    }
}
