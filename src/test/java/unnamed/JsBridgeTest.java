/*
 * Tests the path from a page's script call to the native handler and back. Before each test, a
 * handler named app goes into the static registry. call whitelists example.com, starts the
 * activity on its https URL, sends the page start, and invokes the JsInterface that the web view
 * holds under app, as the page would. It then runs the main looper so the posted script is
 * evaluated, and returns that last script.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.jsbridge.data.ErrorResponseData;
import com.tuya.smart.jsbridge.dsbridge.CompletionHandler;

import org.junit.Before;
import org.junit.Test;

public class JsBridgeTest extends PageTestBase {

    // the embedding app's part
    @Before
    public void registerHandler() {
        // The registry is static, so each test's registration replaces the previous one under the
        // same name.
        MethodRegistry.register(new NativeMethodHandler() {
            @Override
            public String getName() {
                return "app";
            }

            @Override
            public void onCall(String method, JSONObject args, CompletionHandler<Object> completionHandler) {
                if ("echo".equals(method)) {
                    // echo completes with the parsed arguments, so the page gets back what it
                    // sent.
                    completionHandler.complete(args);
                    return;
                }
                // two errors, as progress or as the answer
                boolean complete = "fail".equals(method);
                ErrorResponseHelper.sendErrorResponse(new ErrorResponseData(), 7, completionHandler, complete);
                // Traced through PageCompletionHandler: as progress, both scripts run and the last
                // carries 8; as answers, the first marks the call complete, so 7 is last and 8 is
                // dropped.
                ErrorResponseHelper.sendErrorResponse(new ErrorResponseData(), 8, completionHandler, complete);
            }
        });
    }

    // the page's call; returns the last script that reached the page
    String call(String method) throws Exception {
        trust("[\"example.com\"]");
        start("https://example.com/");
        // The test expects the page start to expose the handlers to a whitelisted https page.
        pageStarted("https://example.com/");
        ((WebContainer.JsInterface) web.getJavascriptInterface("app")).call(method, "{\"a\":1}", "cb");
        idle();
        return web.getLastEvaluatedJavascript();
    }

    int errorCode(String script) {
        // For cb({"success":false,"errorCode":8}), the substring is the JSON between cb( and the
        // final ).
        JSONObject data = JSON.parseObject(script.substring("cb(".length(), script.length() - 1));
        assertFalse(data.getBooleanValue("success"));
        return data.getIntValue("errorCode");
    }

    @Test
    public void trustedHttpsPageCallsHandlerAndGetsItsAnswer() throws Exception {
        // {"a":1} is parsed and serialized again unchanged inside cb(...).
        assertEquals("cb({\"a\":1})", call("echo"));
    }

    @Test
    public void handlersAreHiddenFromHttpAndUnlistedPagesUnlessDebugging() throws Exception {
        trust("[\"example.com\"]");
        start("http://example.com/");
        // An interface the app did not add is expected to be removed as well.
        webView.addJavascriptInterface(new Object(), "searchBoxJavaBridge_");
        pageStarted("https://example.com/");
        pageStarted("http://example.com/");
        // After the http page and the unlisted host, neither interface is expected to remain.
        pageStarted("https://other.org/");
        assertNull(web.getJavascriptInterface("app"));
        assertNull(web.getJavascriptInterface("searchBoxJavaBridge_"));
        // In debug mode, the test expects the handlers to be exposed even to an http page.
        DebugModeUtils.debugMode = true;
        pageStarted("http://example.com/");
        assertNotNull(web.getJavascriptInterface("app"));
    }

    @Test
    public void errorsReachThePageAsProgressAndAsTheAnswer() throws Exception {
        assertEquals(8, errorCode(call("progress")));
        assertEquals(7, errorCode(call("fail")));
    }
}
