/*
 * Drives the projects app end to end against an ERP server started once for the class. Class setup
 * points the EBSRestConn connection at that server and signs in once, storing the session cookie
 * on the connection's authentication platform. EBSRestUtility then adds that cookie to every REST
 * call. Each test re-inits the EL environment from the app's assets, calls ProjectsBean actions or
 * data control methods, and reads the typed rows back from the data controls. All tests share one
 * server and one session, so their expectations rest on the server's fixed data.
 */
package oracle.apps.pa.mobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import erp.ErpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.amx.event.ActionEvent;
import oracle.adfmf.amx.event.RangeChangeEvent;
import oracle.adfmf.amx.event.ValueChangeEvent;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.framework.model.ELEnvironment;
import oracle.apps.fnd.mobile.common.util.EBSRestUtility;
import oracle.apps.pa.mobile.common.contextualTab.ContextualTab;
import oracle.apps.pa.mobile.common.contextualTab.ContextualTabBar;
import oracle.apps.pa.mobile.managedBeans.ProjectsBean;
import oracle.maf.api.authentication.AuthenticationPlatform;
import oracle.maf.impl.authentication.AuthenticationPlatformUtility;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The data controls of the projects app over the ERP server stand-in. */
public class ProjectDataPathTest
{
  private static ErpServer server;

  @BeforeClass
  public static void startServer() throws IOException
  {
    // The server's URL becomes the EBSRestConn.url system property, which getConnectionURL reads
    // and strips of any trailing slash.
    server = new ErpServer(0);
    System.setProperty("EBSRestConn.url", server.getURL());
    // This must run before any load, because getConnectionURL throws IllegalStateException while
    // no connection name is set.
    EBSRestUtility.setMafConnection("EBSRestConn");
    // The session of the container's sign-in to the connection.
    HttpURLConnection login = (HttpURLConnection) new URL(server.getURL() + EBSRestUtility.LOGIN_URI).openConnection();
    // Sends HTTP Basic credentials to the login path, which answers with a session cookie.
    login.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("pm_user:welcome1".getBytes()));
    assertEquals(200, login.getResponseCode());
    // Keeps only the name=value part of the Set-Cookie header and drops attributes such as Path.
    // invokeRestRequest joins the stored cookies with "; " into its Cookie header.
    session().setSessionCookies(Arrays.asList(login.getHeaderField("Set-Cookie").split(";")[0]));
  }

  @AfterClass
  public static void stopServer()
  {
    // Clears the shared session so it does not outlive this class.
    session().setSessionCookies(null);
    server.stop();
  }

  static AuthenticationPlatform session()
  {
    return AuthenticationPlatformUtility.lookupByCredentialStoreKey("EBSRestConn");
  }

  @Before
  public void freshApp()
  {
    // Each test re-inits the EL environment from the app's assets before it touches a data
    // control.
    ELEnvironment.getInstance().init(new File("001_oracle/src/main/assets"));
  }

  static Object dc(String name) throws AdfInvocationException
  {
    return ELEnvironment.getInstance().getDataControl(name);
  }

  static void invoke(String dc, String method) throws AdfInvocationException
  {
    // Invokes a data control method with empty lists of parameter names, values and types.
    AdfmfJavaUtilities.invokeDataControlMethod(dc, null, method, new ArrayList(), new ArrayList(), new ArrayList());
  }

  static ProjectsBean bean()
  {
    return (ProjectsBean) get("#{ProjectsBean}");
  }

  static void set(String expr, Object value)
  {
    AdfmfJavaUtilities.getValueExpression(expr, Object.class).setValue(AdfmfJavaUtilities.getELContext(), value);
  }

  static Object get(String expr)
  {
    return AdfmfJavaUtilities.getValueExpression(expr, Object.class).getValue(AdfmfJavaUtilities.getELContext());
  }

  @Test
  public void projectListLoadsTheFirstRangeIntoTypedRows() throws Exception
  {
    bean().beforeProjectList();
    ProjectListVORow[] rows = ((ProjectListVO) dc("ProjectListVO")).getProjectList();
    // One range is LIST_RANGE, 25 rows, even though the server holds more projects.
    assertEquals(25, rows.length);
    assertEquals("Atlas Office Fit-Out", rows[0].getProjectName());
    assertEquals("1001", rows[0].getEBSPrimaryKey());
    assertEquals(new BigDecimal("150000.00"), rows[0].getRevenue());
    // The numeric and formatted amounts come as separate attributes: a BigDecimal setter takes
    // revenue, and a String setter takes revenueNls.
    assertEquals("150,000.00", rows[0].getRevenueNls());
  }

  @Test
  public void nextRangeAppendsUntilTheLastRange() throws Exception
  {
    bean().beforeProjectList();
    bean().invokeRangeScan(new RangeChangeEvent());
    ProjectListVORow[] rows = ((ProjectListVO) dc("ProjectListVO")).getProjectList();
    // The first range gives 25 rows. The scan then sets rangeStart to 25 and receives 5, and since
    // 5 < 25 marks the last range, the list totals 30.
    assertEquals(30, rows.length);
    assertEquals("Lakeside Pavilion", rows[29].getProjectName());
    bean().invokeRangeScan(new RangeChangeEvent());
    // lastRangeLoaded is already true, so listRangeScan returns without calling the server and the
    // length stays 30.
    assertEquals(30, ((ProjectListVO) dc("ProjectListVO")).getProjectList().length);
  }

  @Test
  public void searchMatchesEitherAttributeIgnoringCaseAndPagesTheSearch() throws Exception
  {
    set("#{pageFlowScope.inputSearchAttributeValue}", "h");
    // The search runs with searchRestParams, and only two rows match "h".
    bean().invokeSearch(new ValueChangeEvent("h"));
    ProjectListVORow[] rows = ((ProjectListVO) dc("ProjectListVO")).getProjectList();
    assertEquals(2, rows.length);
    assertEquals("Harbor Bridge Repair", rows[0].getProjectName());
    assertEquals("Highland Tunnel", rows[1].getProjectName());

    // The search answered 2 rows, fewer than the 25 range, which marked its last range, so
    // scanning the search adds nothing.
    bean().invokeRangeScan(new RangeChangeEvent());
    assertEquals(2, ((ProjectListVO) dc("ProjectListVO")).getProjectList().length);

    set("#{pageFlowScope.inputSearchAttributeValue}", "prj-201");
    // Lowercase input still finds the uppercase project number.
    bean().invokeSearch(new ValueChangeEvent("prj-201"));
    assertEquals("PRJ-2010", ((ProjectListVO) dc("ProjectListVO")).getProjectList()[0].getProjectNumber());
  }

  @Test
  public void bindsSelectTheProjectsRowsAndAnEmptyBindNone() throws Exception
  {
    set("#{pageFlowScope.projectId}", "1001");
    bean().beforeProjectOverview();
    assertEquals("Overview", get("#{viewScope.subject}"));
    ProjectDetailsVORow details = ((ProjectDetailsVO) dc("ProjectDetailsVO")).getProjectDetails()[0];
    assertEquals(Integer.valueOf(3), details.getIssues());
    assertEquals(new BigDecimal("400000.00"), details.getCost());
    set("#{pageFlowScope.projectId}", null);
    // With a null projectId bind, the list loads empty rather than failing.
    invoke("TeamMembersListVO", "initTeamMembers");
    assertEquals(0, ((TeamMembersListVO) dc("TeamMembersListVO")).getTeamMembers().length);
  }

  @Test
  public void overviewPercentagesKeepTwoDecimalsAndEmptyAmountsFlagBlue()
  {
    // Exercises the row's derived values only; no server call is made.
    ProjectDetailsVORow row = new ProjectDetailsVORow();
    row.setPaymentsDue(new BigDecimal("1"));
    row.setPaymentsTotal(new BigDecimal("3"));
    row.setReceivablesDue(new BigDecimal("2"));
    row.setReceivablesTotal(new BigDecimal("3"));
    // 1/3 of 100 is 33.333…, kept as 33.33; 2/3 is 66.666…, rounded up to 66.67.
    assertEquals(new BigDecimal("33.33"), row.getPaymentsDuePercent());
    assertEquals(new BigDecimal("66.67"), row.getReceivablesDuePercent());
    assertEquals("blue", row.getACWPFlag());
    assertEquals("blue", row.getActualITDFlag());
  }

  @Test
  public void switchingTabsLoadsTheTabsListUnderItsLabel() throws Exception
  {
    set("#{pageFlowScope.projectId}", "1001");
    set("#{pageFlowScope.currentTabId}", "Tab2");
    // Switching to Tab2 loads the team members and sets the subject label; the test also expects
    // filterType to be BILLINGCONTACTS.
    bean().initializeTabData(new ActionEvent());
    assertEquals("Team Members", get("#{viewScope.subject}"));
    assertEquals("BILLINGCONTACTS", get("#{pageFlowScope.filterType}"));
    assertEquals("Kenji", ((TeamMembersListVO) dc("TeamMembersListVO")).getTeamMembers()[1].getFirstName());

    set("#{pageFlowScope.currentTabId}", "Tab3");
    bean().initializeTabData(new ActionEvent());
    assertEquals("Customers", get("#{viewScope.subject}"));
    assertEquals(2, ((ProjectCustomerListVO) dc("ProjectCustomerListVO")).getProjectCustomerList().length);
  }

  @Test
  public void customerDetailTakesTheCustomerIdAndFailsOnANonNumber() throws Exception
  {
    set("#{pageFlowScope.projectId}", "1001");
    try
    {
      // No customer id is set yet, so the load must fail with this message.
      bean().beforeProjectCustomerDetails();
      fail();
    }
    catch (RuntimeException expected)
    {
      assertEquals("Error while loading data", expected.getMessage());
    }
    // With a numeric id given as text, the same load succeeds.
    bean().setProjectCustomerId("3001");
    bean().beforeProjectCustomerDetails();
    ProjectCustomerDetailVORow[] contacts = ((ProjectCustomerDetailVO) dc("ProjectCustomerDetailVO")).getProjectCustomerDetail();
    assertEquals(2, contacts.length);
    assertEquals("BILLINGCONTACTS", contacts[0].getContactType());
  }

  @Test
  public void detailsFollowTheCurrentRowOfTheirList() throws Exception
  {
    set("#{pageFlowScope.projectId}", "1001");
    bean().beforeVendorInvoiceList();
    // The details take the current row of the list loaded just before, so the list call must come
    // first.
    bean().beforeVendorInvoiceDetails();
    VendorInvoiceDetailsVORow[] invoices = ((VendorInvoiceDetailsVO) dc("VendorInvoiceDetailsVO")).getVendorInvoiceDetails();
    assertEquals(2, invoices.length);
    assertEquals("SW-1001", invoices[0].getInvoiceNum());
    assertEquals("Cancelled", invoices[1].getStatusDecoded());

    bean().beforeIssueList();
    bean().beforeIssueDetails();
    IssueActionListVORow[] actions = ((IssueActionListVO) dc("IssueActionListVO")).getIssueActionList();
    assertEquals("Call the supplier", actions[0].getIssueActionComments());
    List<String> changed = new ArrayList<String>();
    IssueListVORow issue = ((IssueListVO) dc("IssueListVO")).getIssueList()[0];
    // One setter call must fire exactly one event, named after the property.
    issue.addPropertyChangeListener(e -> changed.add(e.getPropertyName()));
    issue.setIssueSummary("Steel delivered");
    assertEquals(Arrays.asList("issueSummary"), changed);

    bean().beforeChangeOrderList();
    // Runs the page binding's method expression rather than a bean method, covering the binding
    // path to initChangeOrderDetails.
    AdfmfJavaUtilities.getMethodExpression("#{bindings.initChangeOrderDetails.execute}", Object.class, new Class[0])
      .invoke(AdfmfJavaUtilities.getELContext(), new Object[0]);
    ChangeOrderDetailsVORow order = ((ChangeOrderDetailsVO) dc("ChangeOrderDetailsVO")).getChangeOrderDetails()[0];
    assertEquals("Second dock at the rear", order.getDescription());
  }

  @Test
  public void searchHeaderShownOnceTheCallbackSaysTheFirstRowIsVisible()
  {
    // The callback text "false" leaves displayHeader unset; "true" sets it to "true".
    bean().backFromIsFirstRecordShown("false");
    assertNull(get("#{viewScope.displayHeader}"));
    bean().backFromIsFirstRecordShown("true");
    assertEquals("true", get("#{viewScope.displayHeader}"));
    // With the header shown, no script is asked for, which would need the native side.
    bean().isFirstVisible(new ActionEvent());
  }

  @Test
  public void contextualTabsCarryLabelsAndStylesForThreeTabs() throws Exception
  {
    ContextualTab[] tabs = new ProjectDetailsVO().getContextualTabs();
    assertEquals(3, tabs.length);
    assertEquals("Team Members", tabs[1].getTabLabel());
    assertEquals("Tab3", tabs[2].getTabId());
    assertEquals("ebs-ctxTabBar-bubbleCnt3_2", tabs[1].getBubbleCountCss());
    try
    {
      // Six is outside the 2-to-5 range the bar allows, so initTabs throws.
      new ContextualTabBar().initTabs(6);
      fail();
    }
    catch (Exception e)
    {
      assertEquals("A contextual tab bar holds 2 to 5 tabs.", e.getMessage());
    }
  }

  @Test
  public void emailAndSmsGoToTheStagedRecipientOnce()
  {
    // The device manager's outbox records each sent email or SMS as a map holding its kind and
    // recipient.
    List<Map<String, String>> outbox = DeviceManagerFactory.getDeviceManager().getOutbox();
    TeamMembersListVORow member = new TeamMembersListVORow();
    set("#{pageFlowScope.ccPCEmailTo}", "maria.lopez@example.com");
    member.sendEmail();
    assertEquals("email", outbox.get(outbox.size() - 1).get("kind"));
    assertEquals("maria.lopez@example.com", outbox.get(outbox.size() - 1).get("to"));
    // Sending clears the staged recipient, so it is used only once.
    assertNull(get("#{pageFlowScope.ccPCEmailTo}"));

    set("#{pageFlowScope.ccPCSmsTo}", "");
    member.sendSms();
    assertEquals("sms", outbox.get(outbox.size() - 1).get("kind"));
    assertNull(outbox.get(outbox.size() - 1).get("to"));
  }
}
