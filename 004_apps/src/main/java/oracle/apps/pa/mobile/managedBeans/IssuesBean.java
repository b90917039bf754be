package oracle.apps.pa.mobile.managedBeans;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.amx.event.RangeChangeEvent;
import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.apps.fnd.mobile.common.simpleSearch.ManagedBean;

/** Used as managed bean for Issue list and search.
 *  
 */
public class IssuesBean implements ManagedBean
{
  /**
   * No state is kept; every method works through EL bindings and the view scope of the current
   * page.
   */
  public IssuesBean() {}

  /**
   * Called when the list scrolls past its loaded rows; loads the next block through the binding,
   * and the event is not read.
   */
  @Override
  public void invokeRangeScan(RangeChangeEvent rangeChangeEvent) {
		//Invoke the next set operation on the iterator
		MethodExpression me = AdfmfJavaUtilities.getMethodExpression("#{bindings.nextSetIssueList.execute}", 
		Object.class, new Class[] {});
		me.invoke(AdfmfJavaUtilities.getELContext(), new Object[] {});
	}

	/** This method performs search on issue list.
	 * @param valueChangeEvent value changed event for search text box on the issue screen.
	 */
  @Override
  public void invokeSearch(ValueChangeEvent valueChangeEvent) {
		//Invoke the search operation on the iterator
		MethodExpression me = AdfmfJavaUtilities.getMethodExpression("#{bindings.searchIssueList.execute}", 
		Object.class, new Class[] {});
		String searchField = (String)valueChangeEvent.getNewValue();
		me.invoke(AdfmfJavaUtilities.getELContext(), new Object[] {});
}

	/** This method check refresh status 
	 * @param actionEvent isFirstVisible change for issue list.
	 */
  @Override
  public void isFirstVisible(ActionEvent actionEvent) {
		//Check if refresh is required for the current view displayed
		ValueExpression veFrom = AdfmfJavaUtilities.getValueExpression("#{viewScope.displayHeader1}", String.class);
		// Null when the flag was never set, which is treated the same as a header not yet shown.
		String displayHeader1 = (String)veFrom.getValue(AdfmfJavaUtilities.getELContext());
		//If displayHeader is false, the current screen has to be refreshed
		if(displayHeader1 == null || !displayHeader1.equalsIgnoreCase("true")) {
			// Script arguments: list id, the class to call back, and the callback method name,
			// which must match backFromIsFirstRecordShown.
			Object[] jsparameters = { "issueList", "oracle.apps.pa.mobile.managedBeans.IssuesBean", "backFromIsFirstRecordShown" };
			AdfmfContainerUtilities.invokeContainerJavaScriptFunction
			(AdfmfJavaUtilities.getFeatureId(), "SimpleSearch.isFirstRecordShown", jsparameters);
		}
	}

	/** Callback method for isFirstRecordShown java script function
	 * @param displayHeader1 returned back to java from java script function, 
	 * oracle.adfmf.framework.api.AdfmfContainerUtilities.invokeContainerJavaScriptFunction()
	 * @see oracle.adfmf.framework.api.AdfmfContainerUtilities#invokeContainerJavaScriptFunction
	 */
  @Override
  public void backFromIsFirstRecordShown(String displayHeader1) {
		//Callback from the JavaScript
		//Check if the header is displayed and refresh accordingly
		if(displayHeader1.equals("true")) {
			// Only exact lowercase "true" is stored; after that, isFirstVisible stops calling the
			// script for this view.
			AdfmfJavaUtilities.setELValue("#{viewScope.displayHeader1}", displayHeader1 );
			// Pushes the change so bound components redraw.
			AdfmfJavaUtilities.flushDataChangeEvent();
			
		}
	}
	@Override
	public void invokeScan(ActionEvent actionEvent) {
	}
}
