/*
 * Hosts one web page and is the hub the bridge components work through. onCreate lays out the
 * views, builds the WebContainer and a ComponentManager holding seven components, and hooks up the
 * bridge WebView clients. It then asks the whitelist component whether to load the intent's URL at
 * once or after the list arrives. Components reach the container, manager, method registry and
 * main thread through the getters. Each lifecycle callback runs the framework's handling first,
 * then reaches every listener added so far, in the order added.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.tuya.smart.jsbridge.R;
import com.tuya.smart.jsbridge.base.LifecycleEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebBridgeActivity extends Activity {

    /**
     * Intent extra holding the page URL. It is read once in onCreate, and a missing extra gives a
     * null URL.
     */
    public static final String EXTRA_URL = "url";

    /**
     * Boolean intent extra read by WebContainer.isPageLoadingEnabled, which treats a missing extra
     * as true.
     */
    public static final String EXTRA_PAGE_LOADING = "pageLoading";

    /**
     * Static, so every instance hands out the same registry; MethodRegistry's handler map is
     * static as well.
     */
    private static final MethodRegistry methodRegistry = new MethodRegistry();

    /**
     * Bound to the main looper, so postOnUiThread reaches the UI thread from any thread, including
     * the background thread that JavascriptInterface calls run on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Never cleared, and a listener added twice is notified twice.
     */
    private final List<LifecycleEventListener> lifecycleEventListeners = new ArrayList<>();

    private WebContainer webContainer;

    private ComponentManager componentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before WebContainer is built, because its constructor looks up
        // views by id.
        setContentView(R.layout.web_bridge);
        // Set before the first dispatch below, so every component sees the debug flag from the
        // start.
        DebugModeUtils.debugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        webContainer = new WebContainer(this);
        componentManager = new ComponentManager(this, new WebViewComponent(), new NavigatorComponent(), new UrlComponent(),
                new PageLoadingComponent(), new ErrorPageComponent(), new WhiteListComponent(), new LifecycleStatusComponent());

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BridgeWebViewClient(this));
        webView.setWebChromeClient(new BridgeChromeClient(this));

        String url = getIntent().getStringExtra(EXTRA_URL);
        // The URL is recorded before the whitelist dispatches, because loadWithHeaders loads
        // currentUrl rather than a passed URL.
        webContainer.setCurrentUrl(url);
        // a trusted page loads at once and the whitelist refreshes behind it; another waits for the list
        boolean trusted = (boolean) componentManager.dispatch(R.id.whitelist_component, R.id.whitelist_update_list_action, null);
        // The first element is true only when the page is not loaded here; the second is an empty
        // String map.
        componentManager.dispatch(R.id.whitelist_component, R.id.whitelist_request_list_action, new Object[]{!trusted, new HashMap<String, String>()});
        if (trusted) {
            webContainer.loadUrl(url);
        }
    }

    public WebContainer getWebContainer() {
        return webContainer;
    }

    public ComponentManager getComponentManager() {
        return componentManager;
    }

    public MethodRegistry getMethodRegistry() {
        return methodRegistry;
    }

    public Activity getHostActivity() {
        return this;
    }

    /**
     * Queues the runnable even when called on the main thread, so it runs after the current task
     * rather than inline.
     */
    public void postOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleEventListeners.add(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are notified in the order they were added, after the framework callback.
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostDestroy();
        }
    }
}
