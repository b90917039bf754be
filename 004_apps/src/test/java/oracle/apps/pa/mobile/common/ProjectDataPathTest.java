package oracle.apps.pa.mobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import erp.ErpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.adf.model.datacontrols.device.DeviceManagerFactory;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfInvocationException;
import oracle.adfmf.framework.model.ELEnvironment;
import oracle.apps.fnd.mobile.common.util.EBSRestUtility;
import oracle.apps.pa.mobile.common.contextualTab.ContextualTab;
import oracle.apps.pa.mobile.common.contextualTab.ContextualTabBar;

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
    server = new ErpServer(0);
    System.setProperty("EBSRestConn.url", server.getURL());
    EBSRestUtility.setMafConnection("EBSRestConn");
    EBSRestUtility.login("pm_user", "welcome1");
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop();
  }

  @Before
  public void freshApp()
  {
    ELEnvironment.getInstance().init(new File("001_oracle/src/main/assets"));
  }

  static Object dc(String name) throws AdfInvocationException
  {
    return ELEnvironment.getInstance().getDataControl(name);
  }

  static void invoke(String dc, String method, Object... arg) throws AdfInvocationException
  {
    List types = new ArrayList();
    for (Object a : arg)
      types.add(String.class);
    AdfmfJavaUtilities.invokeDataControlMethod(dc, null, method, Arrays.asList("projectCustomerId").subList(0, arg.length),
                                               Arrays.asList(arg), types);
  }

  static void set(String expr, Object value)
  {
    AdfmfJavaUtilities.getValueExpression(expr, Object.class).setValue(AdfmfJavaUtilities.getELContext(), value);
  }

  static Object get(String expr)
  {
    return AdfmfJavaUtilities.getValueExpression(expr, Object.class).getValue(AdfmfJavaUtilities.getELContext());
  }

  static void execute(String binding)
  {
    AdfmfJavaUtilities.getMethodExpression("#{bindings." + binding + ".execute}", Object.class, new Class[0])
      .invoke(AdfmfJavaUtilities.getELContext(), new Object[0]);
  }

  @Test
  public void projectListLoadsTheFirstRangeIntoTypedRows() throws Exception
  {
    invoke("ProjectListVO", "initProjectList");
    ProjectListVORow[] rows = ((ProjectListVO) dc("ProjectListVO")).getProjectList();
    assertEquals(25, rows.length);
    assertEquals("Atlas Office Fit-Out", rows[0].getProjectName());
    assertEquals("1001", rows[0].getEBSPrimaryKey());
    assertEquals(new BigDecimal("150000.00"), rows[0].getRevenue());
    assertEquals("150,000.00", rows[0].getRevenueNls());
  }

  @Test
  public void nextRangeAppendsUntilTheLastRange() throws Exception
  {
    invoke("ProjectListVO", "initProjectList");
    execute("nextSetProjectList");
    ProjectListVORow[] rows = ((ProjectListVO) dc("ProjectListVO")).getProjectList();
    assertEquals(30, rows.length);
    assertEquals("Lakeside Pavilion", rows[29].getProjectName());
    execute("nextSetProjectList");
    assertEquals(30, ((ProjectListVO) dc("ProjectListVO")).getProjectList().length);
  }

  @Test
  public void searchMatchesEitherAttributeIgnoringCaseAndPagesTheSearch() throws Exception
  {
    set("#{pageFlowScope.inputSearchAttributeValue}", "h");
    execute("searchProjects");
    ProjectListVORow[] rows = ((ProjectListVO) dc("ProjectListVO")).getProjectList();
    assertEquals(2, rows.length);
    assertEquals("Harbor Bridge Repair", rows[0].getProjectName());
    assertEquals("Highland Tunnel", rows[1].getProjectName());

    execute("nextSetProjectList");
    assertEquals(2, ((ProjectListVO) dc("ProjectListVO")).getProjectList().length);

    set("#{pageFlowScope.inputSearchAttributeValue}", "prj-201");
    execute("searchProjects");
    assertEquals("PRJ-2010", ((ProjectListVO) dc("ProjectListVO")).getProjectList()[0].getProjectNumber());
  }

  @Test
  public void bindsSelectTheProjectsRowsAndAnEmptyBindNone() throws Exception
  {
    set("#{pageFlowScope.projectId}", "1001");
    invoke("ProjectDetailsVO", "initProjectDetails");
    ProjectDetailsVORow details = ((ProjectDetailsVO) dc("ProjectDetailsVO")).getProjectDetails()[0];
    assertEquals(Integer.valueOf(3), details.getIssues());
    assertEquals(new BigDecimal("400000.00"), details.getCost());
    invoke("TeamMembersListVO", "initTeamMembers");
    assertEquals(2, ((TeamMembersListVO) dc("TeamMembersListVO")).getTeamMembers().length);

    set("#{pageFlowScope.projectId}", null);
    invoke("TeamMembersListVO", "initTeamMembers");
    assertEquals(0, ((TeamMembersListVO) dc("TeamMembersListVO")).getTeamMembers().length);
  }

  @Test
  public void customerDetailTakesTheCustomerIdAndFailsOnANonNumber() throws Exception
  {
    set("#{pageFlowScope.projectId}", "1001");
    invoke("ProjectCustomerDetailVO", "initProjectCustomerDetail", "3001");
    ProjectCustomerDetailVORow[] contacts = ((ProjectCustomerDetailVO) dc("ProjectCustomerDetailVO")).getProjectCustomerDetail();
    assertEquals(2, contacts.length);
    assertEquals("BILLINGCONTACTS", contacts[0].getContactType());
    try
    {
      invoke("ProjectCustomerDetailVO", "initProjectCustomerDetail", " ");
      fail();
    }
    catch (AdfInvocationException expected)
    {
    }
  }

  @Test
  public void detailsFollowTheCurrentRowOfTheirList() throws Exception
  {
    set("#{pageFlowScope.projectId}", "1001");
    invoke("VendorListVO", "initVendorList");
    invoke("VendorInvoiceDetailsVO", "initVendorInvoiceDetails");
    VendorInvoiceDetailsVORow[] invoices = ((VendorInvoiceDetailsVO) dc("VendorInvoiceDetailsVO")).getVendorInvoiceDetails();
    assertEquals(2, invoices.length);
    assertEquals("SW-1001", invoices[0].getInvoiceNum());
    assertEquals("Cancelled", invoices[1].getStatusDecoded());
  }

  @Test
  public void loginRefusesAWrongPassword()
  {
    try
    {
      EBSRestUtility.login("pm_user", "wrong");
      fail();
    }
    catch (IOException expected)
    {
      assertTrue(expected.getMessage().contains("401"));
    }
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
    List<Map<String, String>> outbox = DeviceManagerFactory.getDeviceManager().getOutbox();
    TeamMembersListVORow member = new TeamMembersListVORow();
    set("#{pageFlowScope.ccPCEmailTo}", "maria.lopez@example.com");
    member.sendEmail();
    assertEquals("email", outbox.get(outbox.size() - 1).get("kind"));
    assertEquals("maria.lopez@example.com", outbox.get(outbox.size() - 1).get("to"));
    assertNull(get("#{pageFlowScope.ccPCEmailTo}"));

    set("#{pageFlowScope.ccPCSmsTo}", "");
    member.sendSms();
    assertEquals("sms", outbox.get(outbox.size() - 1).get("kind"));
    assertNull(outbox.get(outbox.size() - 1).get("to"));
  }
}
