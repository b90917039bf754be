/*
 * Runs a Robolectric-launched Container from start to finish. A page's cordova.exec call is
 * imitated by prompting the Cordova bridge of the MyProjects web view, and the test thread, or
 * threads made by start, make the embedded side's framework calls. Answers are read from the
 * shadow web view's last loaded URL and last evaluated script. Results that the page would return
 * are supplied by hand through the shadow's last evaluated JavaScript callback. A call that waits
 * on the UI thread runs on its own thread while idleUntil pumps the main looper. Before each test,
 * launch waits until MyProjects is current; after each test, stop pauses, stops and destroys the
 * activity.
 */
package oracle.adfmf.framework.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Pattern;

import oracle.adfmf.Container;
import oracle.adfmf.ContainerLaunchTest;
import oracle.adfmf.feature.LifeCycleStateModel;
import oracle.adfmf.framework.api.AdfmfContainerUtilities;
import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.exception.AdfException;
import oracle.adfmf.framework.model.ELEnvironment;
import oracle.adfmf.performance.Story;
import oracle.adfmf.phonegap.AdfPhoneGapFragment;
import oracle.adfmf.request.NativeToEmbeddedRequest;
import oracle.adfmf.util.Utility;
import oracle.apps.pa.mobile.common.CustomerInvoiceDetailsVO;
import oracle.apps.pa.mobile.common.ProjectCustomerDetailVO;
import oracle.apps.pa.mobile.common.ProjectListVO;
import oracle.maf.impl.authentication.AuthenticationPlatformUtility;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.engine.MafSystemWebViewEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The launched app's bridge between the pages and embedded Java, and the native side's tasks for
 * the embedded side. The test thread plays the embedded side's code where it calls the framework.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The class names that the page's calls target: the framework's EL utility and the projects
     * bean.
     */
    private static final String EL = "oracle.adfmf.framework.api.AdfmfJavaUtilities";
    private static final String PROJECTS = "oracle.apps.pa.mobile.managedBeans.ProjectsBean";
    private ActivityController<Container> controller;
    private WebView page;
    /**
     * The value returned by the first gap_init prompt; exec sends it inside every later "gap:"
     * prompt.
     */
    private String secret;
    /**
     * Every exec reply appended in turn; answered searches it for answers the bridge returned at
     * once.
     */
    private String replies = "";

    @Before
    public void launch() throws Exception {
        controller = ContainerLaunchTest.launch();
        // Both conditions must hold before the web view is read: the MyProjects fragment is a
        // PhoneGap fragment and MyProjects is the current feature.
        idleUntil(() -> controller.get().getFragmentForFeatureId("MyProjects") instanceof AdfPhoneGapFragment &&
                        "MyProjects".equals(oracle.adfmf.framework.FeatureContext.getCurrentFeatureId()));
        page = ((AdfPhoneGapFragment)controller.get().getFragmentForFeatureId("MyProjects")).getCordovaWebView().getWebView();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Each pass tests the condition, fails once 60 s have passed, idles the main looper so
        // that tasks posted to the UI thread run, and then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 60000; !condition.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Running the call on a new thread lets a framework call that waits on the UI thread block
     * there while the test thread keeps idling the looper. get rethrows the call's failure wrapped
     * in an ExecutionException.
     */
    static <T> FutureTask<T> start(Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        return task;
    }

    private String lastScript() {
        // String.valueOf turns a missing script into "null", so contains and startsWith never meet
        // a null.
        return String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
    }

    /** The page's call of className.method(params) through the plug-in, as cordova.exec sends it. */
    private void exec(String callbackId, String className, String method, String params) {
        AdfPhoneGapFragment fragment = (AdfPhoneGapFragment)controller.get().getFragmentForFeatureId("MyProjects");
        CordovaBridge bridge = ((MafSystemWebViewEngine)fragment.getCordovaWebView().getEngine()).getBridge();
        // The gap_init handshake runs once per test, on the first exec.
        if (secret == null)
            secret = bridge.promptOnJsPrompt("file://", "", "gap_init:1");
        // params is inserted into the request JSON as written, so it must already be a JSON array.
        // success and fail name the page functions done and failed. Whatever the prompt returns is
        // kept in replies.
        replies += bridge.promptOnJsPrompt("file://", "[{\"classname\":\"" + className + "\",\"featureId\":\"MyProjects\",\"method\":\"" + method +
                                "\",\"params\":" + params + ",\"success\":[\"done\"],\"fail\":[\"failed\"]}]",
                                "gap:[" + secret + ",\"AdfmfJava\",\"invokeMethod\",\"" + callbackId + "\"]");
    }

    /**
     * Whether the page got the plug-in's answer to callbackId (with text in it): later through the
     * bridge's loadUrl, or at once in the reply to its exec call when the plug-in answered before
     * exec returned (Cordova's exec chaining).
     */
    private boolean answered(String callbackId, boolean ok, String text) {
        String url = lastUrl();
        // The first form needs callbackFromNative('id',ok, in the last URL, with the text anywhere
        // in that URL. The second matches replies: "S" or "F", then "0" and digits, a space, the
        // id, a space, at most one character and then the quoted text; "S01 c1 sa-2-true" matches
        // for c1 with "a-2-true". (?s) lets .* span the line breaks between replies, and an empty
        // text matches any answer.
        return url.contains("callbackFromNative('" + callbackId + "'," + ok + ",") && url.contains(text) ||
               replies.matches("(?s).*" + (ok ? "S" : "F") + "0\\d+ " + callbackId + " .?" + Pattern.quote(text) + ".*");
    }

    /** The page's call, answered before the page goes on. */
    private void call(String callbackId, String className, String method, String params) throws Exception {
        exec(callbackId, className, method, params);
        // The wait ends on either outcome, so a failure stops it at once and the assertion below
        // shows the last script.
        idleUntil(() -> answered(callbackId, true, "") || answered(callbackId, false, ""));
        assertTrue(lastScript(), answered(callbackId, true, ""));
    }

    /** The user signed in to the ERP server (as the launch signs in), on a project's page. */
    private void signedInOnAProject() throws Exception {
        // Non-empty session cookies on the "EBSRestConn" credential show that the launch's sign-in
        // has finished. Only then is pageFlowScope.projectId set to 1001, as a project's page
        // would set it.
        idleUntil(() -> !AuthenticationPlatformUtility.lookupByCredentialStoreKey("EBSRestConn").getSessionCookies().isEmpty());
        call("p", EL, "setELValue", "[\"#{pageFlowScope.projectId}\",\"1001\"]");
    }

    private static Object dc(String name) throws Exception {
        // Looks up a data control by name; callers cast it to the VO type they expect.
        return ELEnvironment.getInstance().getDataControl(name);
    }

    private String lastUrl() {
        // The last URL loaded into the page, which carries the callbackFromNative answers.
        return String.valueOf(shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pageCallsJavaThroughThePlugIn() throws Exception {
        // The JSON number and boolean reach String.format as Java values, so the result is
        // "a-2-true".
        exec("c1", "java.lang.String", "format", "[\"%s-%d-%s\",\"a\",2,true]");
        // the page's success callbacks run once the answer's script is evaluated on the UI thread
        idleUntil(() -> answered("c1", true, "a-2-true") && lastScript().startsWith("done({") &&
                        lastScript().endsWith("},\"a-2-true\");"));

        // 5000000001 is beyond the int range, so the answer shows the value reaching parseLong and
        // coming back in full.
        exec("l", "java.lang.Long", "parseLong", "[\"5000000001\"]");
        idleUntil(() -> answered("l", true, ""));
        assertTrue(replies + lastUrl(), answered("l", true, "5000000001"));

        // The NumberFormatException turns into a failure answer, and the page's failed callback
        // gets the exception's message.
        exec("c2", "java.lang.Integer", "parseInt", "[\"x\"]");
        idleUntil(() -> answered("c2", false, "For input string") && lastScript().startsWith("failed({") &&
                        lastScript().contains("For input string"));
    }

    @Test
    public void javaAndThePageCallEachOtherWhileTheyWait() throws Exception {
        // the page that the bean asks carries the script
        File html = new File(controller.get().getActiveDir(), "MyProjects/index.html");
        // The page shows the feature's index.html from the active directory. That file must define
        // isFirstRecordShown, because the bean's script calls it.
        assertEquals("file://" + html, lastUrl());
        assertTrue(new String(Files.readAllBytes(html.toPath())).contains("isFirstRecordShown: function(listId, className, callbackMethod)"));
        NativeToEmbeddedRequest.requestGotoFeature("MyProjects", false);
        String bean = "oracle.apps.pa.mobile.managedBeans.ProjectsBean";
        // isFirstVisible makes the bean run a script on the page that names
        // backFromIsFirstRecordShown as its callback.
        exec("c1", bean, "isFirstVisible", "[null]");
        idleUntil(() -> lastScript().contains("SimpleSearch.isFirstRecordShown(\"projectList\",\"" + bean + "\",\"backFromIsFirstRecordShown\")"));
        // This callback is kept so the script's result can be answered after the nested Java call.
        ValueCallback<String> answer = shadowOf(page).getLastEvaluatedJavascriptCallback();
        // the page's function calls Java back before it answers
        exec("c2", bean, "backFromIsFirstRecordShown", "[\"true\"]");
        // The ".void" JSON marks a void result. c2 is answered although the first Java call was
        // still waiting for the page.
        answer.onReceiveValue("\"{\\\".void\\\":true}\"");
        idleUntil(() -> answered("c2", true, ""));
        // backFromIsFirstRecordShown has stored "true" into viewScope.displayHeader.
        assertEquals("true", AdfmfJavaUtilities.getValueExpression("#{viewScope.displayHeader}", String.class)
                                               .getValue(AdfmfJavaUtilities.getELContext()));
    }

    @Test
    public void javaCallsThePageAndLaterRequestsWaitTheirTurn() throws Exception {
        // The call runs on its own thread because it blocks until the page's evaluation callback
        // answers.
        FutureTask<Object> voidCall = start(() -> AdfmfContainerUtilities.invokeContainerJavaScriptFunction("MyProjects", "f", new Object[0]));
        idleUntil(() -> lastScript().contains("var a=f();"));
        // A ".void" reply makes invokeContainerJavaScriptFunction return null.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\".void\\\":true}\"");
        assertNull(voidCall.get());

        FutureTask<Object> js = start(() -> AdfmfContainerUtilities.invokeContainerJavaScriptFunction(
            "MyProjects", "SimpleSearch.isFirstRecordShown", new Object[] { "projectList", Collections.singletonMap(".null", true) }));
        idleUntil(() -> lastScript().contains("SimpleSearch.isFirstRecordShown(\"projectList\",null)"));
        // requests sent while the page works run after it, in the order sent
        AdfmfContainerUtilities.gotoFeature("About");
        // The fence is sent after gotoFeature and runs after it, so its answer "About" proves that
        // the goto ran first.
        FutureTask<Object> fence = start(() -> AdfmfContainerUtilities.requestNative(
            "oracle.adfmf.framework.FeatureContext", "getCurrentFeatureId", true));
        // The pause gives gotoFeature and the fence time to be queued while the JavaScript call is
        // still waiting.
        Thread.sleep(200);
        // A reply that starts with "JS-ERROR-" becomes an exception whose message is the rest of
        // the string; js.get throws it as the ExecutionException's cause.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"JS-ERROR-ReferenceError: SimpleSearch is not defined\"");
        try {
            js.get();
            fail();
        } catch (ExecutionException e) {
            assertEquals("ReferenceError: SimpleSearch is not defined", e.getCause().getMessage());
        }
        idleUntil(() -> fence.isDone());
        assertEquals("About", fence.get());

    }

    @Test
    public void dataChangesReachThePageAsAScript() throws Exception {
        // After the flush, the change reaches the page as one onDataChange script that ends with
        // the changed expression.
        AdfmfJavaUtilities.setELValue("#{applicationScope.bridgeTest}", "1");
        AdfmfJavaUtilities.flushDataChangeEvent();
        idleUntil(() -> lastScript().startsWith("adf.mf.internal.api.onDataChange([") &&
                        lastScript().endsWith("\"#{applicationScope.bridgeTest}\"]);"));
    }

    @Test
    public void pageOpensTheCustomerOnThePageFlowsBean() throws Exception {
        signedInOnAProject();
        // The customer id is set on the page flow's bean before beforeProjectCustomerDetails fills
        // the data control.
        call("c1", EL, "setELValue", "[\"#{pageFlowScope.ProjectsBean.projectCustomerId}\",\"3002\"]");
        call("c2", PROJECTS, "beforeProjectCustomerDetails", "[]");
        assertEquals("Raj Patel", ((ProjectCustomerDetailVO)dc("ProjectCustomerDetailVO")).getProjectCustomerDetail()[0].getContactName());
    }

    @Test
    public void pageStartsASearchWithItsEvent() throws Exception {
        signedInOnAProject();
        call("s1", EL, "setELValue", "[\"#{pageFlowScope.inputSearchAttributeValue}\",\"h\"]");
        // The event is passed as JSON with newValue "h". The check reads the second row of the
        // resulting list.
        call("s2", PROJECTS, "invokeSearch", "[{\"newValue\":\"h\"}]");
        assertEquals("Highland Tunnel", ((ProjectListVO)dc("ProjectListVO")).getProjectList()[1].getProjectName());
    }

    @Test
    public void pageOpensTheRowItPicked() throws Exception {
        signedInOnAProject();
        call("i1", PROJECTS, "beforeCustomerInvoiceList", "[]");
        // Setting the iterator's current index to 1 picks the row whose details
        // beforeCustomerInvoiceDetails loads.
        call("i2", EL, "setELValue", "[\"#{bindings.customerInvoiceListIterator.currentIndex}\",1]");
        call("i3", PROJECTS, "beforeCustomerInvoiceDetails", "[]");
        assertEquals("AR-55002", ((CustomerInvoiceDetailsVO)dc("CustomerInvoiceDetailsVO")).getCustomerInvoiceDetails()[0].getARNumber());
    }

    @Test
    public void aboutPageIsToldTheValuesItsListenerSets() throws Exception {
        // Changing the tab creates the About fragment. The values its listener sets must reach
        // that page as an onDataChange script listing appName and appVersion.
        controller.get().getTabHost().setCurrentTabByTag("About");
        idleUntil(() -> controller.get().getFragmentForFeatureId("About") instanceof AdfPhoneGapFragment);
        WebView about = ((AdfPhoneGapFragment)controller.get().getFragmentForFeatureId("About")).getCordovaWebView().getWebView();
        idleUntil(() -> String.valueOf(shadowOf(about).getLastEvaluatedJavascript())
                              .matches("adf.mf.internal.api.onDataChange\\(\\[.*\"#\\{pageFlowScope.appName}\",\"#\\{pageFlowScope.appVersion}\"]\\);"));
    }

    @Test
    public void diagnosticsReportEachFeaturesStateToTheEmbeddedSide() throws Exception {
        // The request runs on its own thread because the native side answers on the UI thread,
        // which idleUntil must keep pumping.
        FutureTask<Object> diagnostics = start(() -> AdfmfContainerUtilities.requestNative(
            "oracle.adfmf.framework.internal.DiagnosticUtility", "getFeatureDiagnostics", true));
        idleUntil(() -> diagnostics.isDone());
        // The result maps each feature id to a map that holds its name and current state.
        Map<?, ?> myProjects = (Map<?, ?>)((Map<?, ?>)diagnostics.get()).get("MyProjects");
        assertEquals("My Projects", myProjects.get("name"));
        assertEquals(LifeCycleStateModel.ACTIVATE, myProjects.get("currentState"));
        DiagnosticUtility du = new DiagnosticUtility();
        // toString lists the system properties as lines of the form tab, name, tab, value,
        // newline.
        assertTrue(du.toString().contains("\tjava.version\t" + System.getProperty("java.version") + "\n"));
        assertTrue(du.activeThreads() > 1 && du.usedMemory() > 0);
        try {
            // An unknown method name fails with an AdfException that names the method.
            AdfmfContainerUtilities.requestNative("oracle.adfmf.framework.internal.DiagnosticUtility", "heap", true);
            fail();
        } catch (AdfException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("No method heap"));
        }
    }

    @Test
    public void embeddedSideShowsANativeAlertAndOffersTheRestart() throws Exception {
        AdfmfContainerUtilities.requestNative("oracle.adfmf.request.EmbeddedToNativeRequestHandler", "showNativeAlert", false,
                                              "Error", "Unable to navigate", "error");
        // The alert appears only after the looper is idled, so the test waits for it.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Unable to navigate", shadowOf(alert).getMessage());

        // resetApplication replaces the alert with one whose message starts with the given text
        // and a newline, and it puts the activity into its resetting state.
        AdfmfContainerUtilities.resetApplication("New configuration");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != alert);
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("New configuration\n"));
        assertTrue(controller.get().isResetting());
        // confirming schedules the relaunch, also for a single-top launch
        controller.get().getIntent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the click posted; the relaunch shows up as an alarm that
        // AlarmManager has scheduled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf((AlarmManager)controller.get().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        NativeToEmbeddedRequest.switchApplicationState("stop");
    }

    @Test
    public void storyIsReportedWhenThePageLetsItEnd() throws Exception {
        // Collects every performance report line through a java.util.logging Handler attached to
        // the reporting logger.
        final StringBuilder reported = new StringBuilder();
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                reported.append(r.getMessage()).append('\n');
            }
            public void flush() {
            }
            public void close() {
            }
        };
        Utility.PerformanceMonitorObservationsReported.addHandler(handler);
        try {
            Story.startStory("open projects");
            // endStory runs on its own thread because it waits for the page's answer to
            // forceComplete.
            FutureTask<Object> end = start(() -> { Story.endStory(); return null; });
            idleUntil(() -> lastScript().contains("adf.mf.internal.perf.forceComplete(\"open projects\")"));
            // After the page answers "true", the story is still open: its name is kept and nothing
            // is reported.
            shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"true\"");
            end.get();
            assertEquals("open projects", Story.getStoryName());
            assertEquals("", reported.toString());
            // endStory(false) ends the story without asking the page. Only then is it reported,
            // with the Story Book count and a "Story:" line.
            Story.endStory(false);
            assertNull(Story.getStoryName());
            assertTrue(reported.toString(), reported.toString().contains("open projects (Story Book): count 1,"));
            assertTrue(reported.toString(), reported.toString().contains("\nStory: open projects\n"));
        } finally {
            // Removing the handler in finally keeps reports from other tests out of this builder.
            Utility.PerformanceMonitorObservationsReported.removeHandler(handler);
        }
    }
}
