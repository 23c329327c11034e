/*
 * Base for Robolectric tests that start WebBridgeActivity as its host would and feed it the events
 * a real WebView sends. Each test resets the static whitelist state first and clears the served
 * API afterwards. Before start, trust seeds the cached whitelist and serveWhiteList seeds a
 * file-backed API answer. start builds the activity and polls until a URL reaches the web view.
 * pageStarted, pageFinished and receiveTitle then call the clients directly and run queued
 * main-thread work, so assertions see the result.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.tuya.smart.jsbridge.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

// WebBridgeActivity as the host starts it, and the events that a real WebView sends it
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestBase {

    WebBridgeActivity activity;
    WebView webView;
    /**
     * Set by start; the shadow records loads, interfaces, reloads and evaluated scripts.
     */
    ShadowWebView web;

    // the whitelist in memory outlives a test
    @Before
    public void forgetWhiteList() {
        // The static loaded flag and the static domain list both outlive a test. Reloading from
        // this test's preferences replaces the list left by the previous test.
        WhiteListComponent.whiteListLoaded = false;
        DomainUtils.loadCachedWhiteList(app(), "whiteList", "domainWhiteList");
    }

    @After
    public void stopServingWhiteList() {
        // Without this, a later test would still reach the file answer served here.
        System.clearProperty("business.baseUrl");
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    // a whitelist cached by an earlier run of the app
    static void trust(String domains) {
        // Stored under the preference file and key that loadCachedWhiteList reads. Loading at once
        // puts the domains in memory before the activity starts.
        new PreferenceStore(app(), "whiteList").putString("domainWhiteList", domains);
        DomainUtils.loadCachedWhiteList(app(), "whiteList", "domainWhiteList");
    }

    // the whitelist API's answer, served from a file; null serves none
    static void serveWhiteList(String answer) throws Exception {
        // A fresh folder is made per call. With a null answer it stays empty, so the API has
        // nothing to read.
        File folder = Files.createTempDirectory("api").toFile();
        if (answer != null) {
            // The file name matches the API name that WhiteListRequest asks for.
            Files.write(new File(folder, "domain-whitelist").toPath(), answer.getBytes());
        }
        // business.baseUrl points at the folder as a file URL.
        System.setProperty("business.baseUrl", "file:" + folder);
    }

    // starts the activity and waits until its page is handed to the web view
    void start(String url) throws Exception {
        Intent intent = new Intent().putExtra(WebBridgeActivity.EXTRA_URL, url);
        // setup runs the creation and resume lifecycle, so onCreate's whitelist check and any
        // first load have already happened.
        activity = Robolectric.buildActivity(WebBridgeActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.web_view);
        web = shadowOf(webView);
        // A page that is not whitelisted is not loaded in onCreate, so this polls up to 250 times
        // at 20 ms, about 5 s, running main-thread work each time. If nothing loads, start returns
        // anyway.
        for (int i = 0; i < 250 && web.getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static void idle() {
        // Runs everything queued on the main looper, such as the scripts posted by postOnUiThread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Object dispatch(int componentId, int action, Object data) {
        return activity.getComponentManager().dispatch(componentId, action, data);
    }

    void pageStarted(String url) {
        // Calls the activity's client directly with the URL, then runs the work it posted.
        web.getWebViewClient().onPageStarted(webView, url, null);
        idle();
    }

    void pageFinished(String url) {
        web.getWebViewClient().onPageFinished(webView, url);
        // Advances the looper clock by 200 ms, so work the client posts with a delay of up to 200
        // ms runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    void receiveTitle(String title) {
        // No looper run follows, so the tests that read title() right after expect the title to be
        // set within this call.
        web.getWebChromeClient().onReceivedTitle(webView, title);
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }
}
