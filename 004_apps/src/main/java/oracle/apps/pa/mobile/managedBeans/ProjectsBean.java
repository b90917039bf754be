/*
 * Manages the project screens. Each before hook loads its screen's data by calling a named data
 * control method, and several hooks also set viewScope.subject to a localized tab label or the
 * literal "Summary". All loads pass no arguments except the customer detail load, which passes the
 * projectCustomerId that is stored earlier through its setter. Failed loads are rethrown as
 * RuntimeException with a fixed message. The search and paging methods run EL bindings for the
 * project list. isFirstVisible and backFromIsFirstRecordShown form a round trip through container
 * JavaScript that records in viewScope.displayHeader when the first record is shown.
 */
package oracle.apps.pa.mobile.managedBeans;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.amx.event.RangeChangeEvent;
import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.java.beans.PropertyChangeListener;
import oracle.adfmf.java.beans.PropertyChangeSupport;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;
import oracle.apps.fnd.mobile.common.simpleSearch.ManagedBean;
import oracle.apps.fnd.mobile.common.utils.AppsUtil;

public class ProjectsBean implements ManagedBean {

	/**
	 * Starts as a single space rather than null, so beforeProjectCustomerDetails always has a
	 * non-null value to pass. Because the field is public, a direct write skips the property
	 * change event that the setter fires.
	 */
	public String projectCustomerId = " ";

	public ProjectsBean() {
		super();
	}

	/**
	 * Stores the new id before firing the change with the old and new values, so listeners that
	 * read the getter see the new id.
	 */
	public void setProjectCustomerId(String projectCustomerId) {
		String oldProjectCustomerId = this.projectCustomerId;
		this.projectCustomerId = projectCustomerId;
		propertyChangeSupport.firePropertyChange("projectCustomerId", oldProjectCustomerId, projectCustomerId);
	}

	public String getProjectCustomerId() {
		return projectCustomerId;
	}

	/**
	 * Declared below the setter, but field initializers run during construction, so this object
	 * exists before any setter or listener method can be called.
	 */
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * The event is fired on the new support object. Listeners registered on the old object are not
	 * moved over and are not told about the swap.
	 */
	public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
		PropertyChangeSupport oldPropertyChangeSupport = this.propertyChangeSupport;
		this.propertyChangeSupport = propertyChangeSupport;
		propertyChangeSupport.firePropertyChange("propertyChangeSupport", oldPropertyChangeSupport,
				propertyChangeSupport);
	}

	public PropertyChangeSupport getPropertyChangeSupport() {
		return propertyChangeSupport;
	}

	/**
	 * Always resets filterType to BILLINGCONTACTS first. Then, for "Tab2", it sets the subject and
	 * loads team members, and for "Tab3" it sets the subject and loads project customers. Any
	 * other tab id, including null because equals is called on the literal, only resets the
	 * filter.
	 */
	public void initializeTabData(ActionEvent actionEvent) {

		String currentTabId = (String) getScopeValue("#{pageFlowScope.currentTabId}", String.class);
		setScopeValue("#{pageFlowScope.filterType}", "BILLINGCONTACTS", String.class);

		String subject = "";

		if ("Tab2".equals(currentTabId)) {

			// At this point subject is still the empty string, so the label is formatted with a
			// single empty argument.
			subject = AppsUtil.getCommonLocaleValue("oracle.apps.pa.mobile.common.bundle.PA_Proj_SummaryResourceBundle",
					"PA_PROJ_SUMMARY_TAB2LABEL", new String[] { subject });

			setScopeValue("#{viewScope.subject}", subject, String.class);

			// pnames, params and ptypes are parallel lists of argument names, values and types.
			// Leaving all three empty invokes the method with no arguments.
			@SuppressWarnings("unchecked")
			List pnames = new ArrayList();
			@SuppressWarnings("unchecked")
			List params = new ArrayList();
			@SuppressWarnings("unchecked")
			List ptypes = new ArrayList();
			try {
				AdfmfJavaUtilities.invokeDataControlMethod("TeamMembersListVO", null, "initTeamMembers", pnames, params,
						ptypes);
			} catch (AdfInvocationException e) {
				// The checked exception is wrapped so this action method needs no throws clause.
				// Only the fixed message reaches the caller.
				throw new RuntimeException("Error while loading data");
			}

		} else if ("Tab3".equals(currentTabId)) {
			subject = AppsUtil.getCommonLocaleValue("oracle.apps.pa.mobile.common.bundle.PA_Proj_SummaryResourceBundle",
					"PA_PROJ_SUMMARY_TAB3LABEL", new String[] { subject });

			setScopeValue("#{viewScope.subject}", subject, String.class);
			@SuppressWarnings("unchecked")
			List pnames = new ArrayList();
			@SuppressWarnings("unchecked")
			List params = new ArrayList();
			@SuppressWarnings("unchecked")
			List ptypes = new ArrayList();
			try {
				AdfmfJavaUtilities.invokeDataControlMethod("ProjectCustomerListVO", null, "initProjectCustomerList",
						pnames, params, ptypes);
			} catch (AdfInvocationException e) {
				throw new RuntimeException("Error while loading data");
			}

		}
	}

	/**
	 * Builds a fresh ValueExpression on each call and writes val into whichever scope the
	 * expression names, for example pageFlowScope or viewScope.
	 */
	public static void setScopeValue(String expr, Object val, Class clz) {
		ELContext context = AdfmfJavaUtilities.getELContext();
		ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
		ve.setValue(context, val);
	}

	/**
	 * Mirror of setScopeValue. The caller casts the result, as initializeTabData does with String.
	 */
	public static Object getScopeValue(String expr, Class clz) {
		ELContext context = AdfmfJavaUtilities.getELContext();
		ValueExpression ve = AdfmfJavaUtilities.getValueExpression(expr, clz);
		return ve.getValue(context);
	}

	public void beforeIssueDetails() {

		@SuppressWarnings("unchecked")
		List pnames = new ArrayList();
		@SuppressWarnings("unchecked")
		List params = new ArrayList();
		@SuppressWarnings("unchecked")
		List ptypes = new ArrayList();
		try {
			AdfmfJavaUtilities.invokeDataControlMethod("IssueActionListVO", null, "initIssueActionList", pnames,
					params, ptypes);
		} catch (AdfInvocationException e) {
			throw new RuntimeException("Error while loading data");
		}

	}

	public void beforeProjectList() {
		@SuppressWarnings("unchecked")
		List pnames = new ArrayList();
		@SuppressWarnings("unchecked")
		List params = new ArrayList();
		@SuppressWarnings("unchecked")
		List ptypes = new ArrayList();
		try {
			AdfmfJavaUtilities.invokeDataControlMethod("ProjectListVO", null, "initProjectList", pnames, params,
					ptypes);
		} catch (AdfInvocationException e) {
			throw new RuntimeException("Error while loading data");
		}

	}

	public void beforeProjectOverview() {
		String subject = "";
		// Uses the same bundle pattern as the tab labels, with key TAB1LABEL and an empty format
		// argument.
		subject = AppsUtil.getCommonLocaleValue("oracle.apps.pa.mobile.common.bundle.PA_Proj_SummaryResourceBundle",
				"PA_PROJ_SUMMARY_TAB1LABEL", new String[] { subject });
		setScopeValue("#{viewScope.subject}", subject, String.class);
		@SuppressWarnings("unchecked")
		List pnames = new ArrayList();
		@SuppressWarnings("unchecked")
		List params = new ArrayList();
		@SuppressWarnings("unchecked")
		List ptypes = new ArrayList();
		try {
			AdfmfJavaUtilities.invokeDataControlMethod("ProjectDetailsVO", null, "initProjectDetails", pnames, params,
					ptypes);
		} catch (AdfInvocationException e) {
			throw new RuntimeException("Error while loading data");
		}
	}

	public void beforeCustomerInvoiceDetails() {

		@SuppressWarnings("unchecked")
		List pnames = new ArrayList();
		@SuppressWarnings("unchecked")
		List params = new ArrayList();
		@SuppressWarnings("unchecked")
		List ptypes = new ArrayList();
		try {
			AdfmfJavaUtilities.invokeDataControlMethod("CustomerInvoiceDetailsVO", null,
					"initCustomerInvoiceDetails", pnames, params, ptypes);
		} catch (AdfInvocationException e) {
			throw new RuntimeException("Error while loading data");
		}
	}

	public void beforeProjectCustomerDetails() {
		@SuppressWarnings("unchecked")
		List pnames = new ArrayList();
		@SuppressWarnings("unchecked")
		List params = new ArrayList();
		@SuppressWarnings("unchecked")
		List ptypes = new ArrayList();
		// Adds one argument at index 0 of each parallel list. Its name, type and value must stay
		// at the same index in all three lists for the call to match.
		pnames.add("projectCustomerId");
		ptypes.add(String.class);
		// Passes the current field value, which is " " when the setter has never been called.
		params.add(projectCustomerId);
		try {
			AdfmfJavaUtilities.invokeDataControlMethod("ProjectCustomerDetailVO", null, "initProjectCustomerDetail",
					pnames, params, ptypes);

		} catch (AdfInvocationException e) {
			throw new RuntimeException("Error while loading data");
		}
	

	}

	/**
	 * Does nothing. Team member data is loaded by initializeTabData when Tab2 is active.
	 */
	public void beforeProjectTeam() {
		
	}

	public void afterProjectOverview() {

	}

	public void afterProjectTeam() {

	}

	public void afterProjectCustomerDetails() {
		// Restores the same default filter that initializeTabData sets, so the next entry starts
		// from billing contacts.
		setScopeValue("#{pageFlowScope.filterType}", "BILLINGCONTACTS", String.class);
	}

	public void afterIssueDetails() {

	}

	public void afterCustomerInvoiceDetails() {

	}

	public void beforeProjectDetails() {
	}

	public void afterProjectDetails() {
		// Sets the literal "Summary" rather than a bundle lookup. The same value is set after the
		// invoice, change order and issue lists.
		setScopeValue("#{viewScope.subject}", "Summary", String.class);
	}

	public void beforeCustomerInvoiceList() {
		@SuppressWarnings("unchecked")
		List pnames = new ArrayList();
		@SuppressWarnings("unchecked")
		List params = new ArrayList();
		@SuppressWarnings("unchecked")
		List ptypes = new ArrayList();
		try {
			AdfmfJavaUtilities.invokeDataControlMethod("CustomerInvoiceListVO", null, "initCustomerInvoiceList",
					pnames, params, ptypes);
		} catch (AdfInvocationException e) {
			throw new RuntimeException("Error while loading data");
		}

	}

	public void afterCustomerInvoiceList() {
		
		// Resets the subject once the invoice list is left, in the same way as
		// afterProjectDetails.
		setScopeValue("#{viewScope.subject}", "Summary", String.class);
	}

	public void beforeChangeOrderList() {
		
		@SuppressWarnings("unchecked")
		List pnames = new ArrayList();
		@SuppressWarnings("unchecked")
		List params = new ArrayList();
		@SuppressWarnings("unchecked")
		List ptypes = new ArrayList();
		try {
			AdfmfJavaUtilities.invokeDataControlMethod("ChangeOrderListVO", null, "initChangeOrderList", pnames, params,
					ptypes);
		} catch (AdfInvocationException e) {
			throw new RuntimeException("Error while loading data");
		}
	}

	public void afterChangeOrderList() {
		setScopeValue("#{viewScope.subject}", "Summary", String.class);
	}

	public void beforeIssueList() {
		
		@SuppressWarnings("unchecked")
		List pnames = new ArrayList();
		@SuppressWarnings("unchecked")
		List params = new ArrayList();
		@SuppressWarnings("unchecked")
		List ptypes = new ArrayList();
		try {
			// Uses the same no-argument pattern as the other list loads. Only the data control
			// name and method name differ.
			AdfmfJavaUtilities.invokeDataControlMethod("IssueListVO", null, "initIssueList", pnames, params, ptypes);
		} catch (AdfInvocationException e) {
			throw new RuntimeException("Error while loading data");
		}
	}

	public void afterIssueList() {
		setScopeValue("#{viewScope.subject}", "Summary", String.class);
	}

	public void beforeVendorInvoiceList() {
		@SuppressWarnings("unchecked")
		List pnames = new ArrayList();
		@SuppressWarnings("unchecked")
		List params = new ArrayList();
		@SuppressWarnings("unchecked")
		List ptypes = new ArrayList();
		try {
			// Loads the vendor list through VendorListVO, even though the hook is named after
			// vendor invoices.
			AdfmfJavaUtilities.invokeDataControlMethod("VendorListVO", null, "initVendorList", pnames, params, ptypes);
		} catch (AdfInvocationException e) {
			throw new RuntimeException("Error while loading data");
		}

	}

	public void afterVendorInvoiceList() {

	}

	public void beforeVendorInvoiceDetails() {
		
		@SuppressWarnings("unchecked")
		List pnames = new ArrayList();
		@SuppressWarnings("unchecked")
		List params = new ArrayList();
		@SuppressWarnings("unchecked")
		List ptypes = new ArrayList();
		try {
			AdfmfJavaUtilities.invokeDataControlMethod("VendorInvoiceDetailsVO", null, "initVendorInvoiceDetails",
					pnames, params, ptypes);
		} catch (AdfInvocationException e) {
			throw new RuntimeException("Error while loading data");
		}

	}

	public void afterVendorInvoiceDetails() {

	}

	@Override
	public void invokeRangeScan(RangeChangeEvent rangeChangeEvent) {
		// Logs a start marker at SEVERE level. It then runs the nextSetProjectList binding to
		// fetch the next block of rows when the list's range changes.
		Trace.log(Utility.ApplicationLogger, Level.SEVERE, ProjectsBean.class, "invokeRangeScan",
				"invokeRangeScan - Start");
		MethodExpression me = AdfmfJavaUtilities.getMethodExpression("#{bindings.nextSetProjectList.execute}",
				Object.class, new Class[] {});
		me.invoke(AdfmfJavaUtilities.getELContext(), new Object[] {});
	}

	/**
	 * This method performs search on project list.
	 * 
	 * @param valueChangeEvent
	 *            value changed event for search text box on the project screen.
	 */
	@Override
	public void invokeSearch(ValueChangeEvent valueChangeEvent) {
		// Invoke the search operation on the iterator
		MethodExpression me = AdfmfJavaUtilities.getMethodExpression("#{bindings.searchProjects.execute}",
				Object.class, new Class[] {});
		String searchField = (String) valueChangeEvent.getNewValue();
		// The binding's execute is invoked with an empty argument array.
		me.invoke(AdfmfJavaUtilities.getELContext(), new Object[] {});
	}

	/**
	 * This method check refresh status
	 * 
	 * @param actionEvent
	 *            isFirstVisible change for project list.
	 */
	@Override
	public void isFirstVisible(ActionEvent actionEvent) {
		// Check if refresh is required for the current view displayed
		ValueExpression veFrom = AdfmfJavaUtilities.getValueExpression("#{viewScope.displayHeader}", String.class);
		// The value is null until backFromIsFirstRecordShown has stored "true". The comparison
		// ignores case, so "TRUE" also skips the JavaScript call.
		String displayHeader = (String) veFrom.getValue(AdfmfJavaUtilities.getELContext());
		// If displayHeader is false, the current screen has to be refreshed
		if (displayHeader == null || !displayHeader.equalsIgnoreCase("true")) {
			// Passes the list id, the fully qualified class name and the callback name to the
			// container JavaScript. These let it call backFromIsFirstRecordShown on this bean, so
			// renaming the class or the method also needs these strings changed.
			Object[] jsparameters = { "projectList", "oracle.apps.pa.mobile.managedBeans.ProjectsBean",
					"backFromIsFirstRecordShown" };
			AdfmfContainerUtilities.invokeContainerJavaScriptFunction(AdfmfJavaUtilities.getFeatureId(),
					"SimpleSearch.isFirstRecordShown", jsparameters);
		}
	}

	/**
	 * Callback method for isFirstRecordShown java script function
	 * 
	 * @param displayHeader
	 *            returned back to java from java script function,
	 *            oracle.adfmf.framework.api.AdfmfContainerUtilities.
	 *            invokeContainerJavaScriptFunction()
	 * @see oracle.adfmf.framework.api.AdfmfContainerUtilities
	 *      #invokeContainerJavaScriptFunction
	 */
	@Override
	public void backFromIsFirstRecordShown(String displayHeader) {
		// Callback from the JavaScript
		// Check if the header is displayed and refresh accordingly
		if (displayHeader.equals("true")) {
			// Only "true" is stored. Any other reply leaves viewScope unchanged, so the next
			// isFirstVisible asks the JavaScript again.
			AdfmfJavaUtilities.setELValue("#{viewScope.displayHeader}", displayHeader);
			// Pushes the pending scope change to the rendered page, so the header visibility
			// updates without another navigation.
			AdfmfJavaUtilities.flushDataChangeEvent();

		}
	}

	/**
	 * Does nothing here. It is present only to satisfy the ManagedBean contract.
	 */
	@Override
	public void invokeScan(ActionEvent actionEvent) {
		
	}

	/**
	 * Does nothing. The contacts filter itself is set through pageFlowScope.filterType by
	 * initializeTabData and afterProjectCustomerDetails.
	 */
	public void filterTypeContacts() {

	}

	/**
	 * Registers the listener on the current support object. After setPropertyChangeSupport swaps
	 * that object, the listener must be added again.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.addPropertyChangeListener(l);
	}

	/**
	 * Removes the listener only from the current support object, so a listener added before a swap
	 * cannot be removed here.
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.removePropertyChangeListener(l);
	}
}
