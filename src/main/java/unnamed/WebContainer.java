/*
 * Owns the page's views, looked up once in the constructor, and the bridge from page script to
 * native handlers. A page call enters JsInterface.call, which parses the JSON arguments and hands
 * them, with a fresh PageCompletionHandler, to the NativeMethodHandler. Each result becomes the
 * script callback(json), which is posted to the main thread and evaluated in the web view. The
 * flags BitSet is shared with the web view clients through getFlags: loadWithHeaders sets bit 2
 * and reload sets bit 1 before loading, and nothing here clears them. currentUrl is tracked apart
 * from the web view's own URL.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.jsbridge.R;
import com.tuya.smart.jsbridge.dsbridge.CompletionHandler;

import java.util.BitSet;
import java.util.Map;

// the web view and the views around it that WebBridgeActivity shows
public class WebContainer {

    // 0: ignore the next page title, 1: keep the error page while reloading, 2: clear history when the page finishes
    private final BitSet flags = new BitSet();

    private final WebBridgeActivity activity;

    private final WebView webView;

    private final View toolbar;

    private final TextView title;

    private final View closeIcon;

    private final Button rightButton;

    private final View notificationDot;

    private final View errorPage;

    /**
     * Changes only through setCurrentUrl; loadUrl, reload and history moves leave it alone.
     */
    private String currentUrl;

    /**
     * The activity's content view must already be set, or the lookups return null and setting the
     * click listener throws.
     */
    public WebContainer(final WebBridgeActivity activity) {
        this.activity = activity;
        webView = activity.findViewById(R.id.web_view);
        toolbar = activity.findViewById(R.id.toolbar);
        title = activity.findViewById(R.id.title);
        closeIcon = activity.findViewById(R.id.close_icon);
        rightButton = activity.findViewById(R.id.right_button);
        notificationDot = activity.findViewById(R.id.notification_dot);
        errorPage = activity.findViewById(R.id.error_page);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public BitSet getFlags() {
        return flags;
    }

    /**
     * A missing extra counts as enabled.
     */
    public boolean isPageLoadingEnabled() {
        return activity.getIntent().getBooleanExtra(WebBridgeActivity.EXTRA_PAGE_LOADING, true);
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public String getUrl() {
        return currentUrl;
    }

    // the container handles no app-scheme URL itself
    public boolean interceptSchemeUrl(String url) {
        return false;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadWithHeaders(Map<String, String> headers) {
        // Set before loading, so the flag is in place when the web view client sees this page
        // finish.
        flags.set(2);
        webView.loadUrl(currentUrl, headers);
    }

    public void reload(WebBridgeActivity host) {
        // Bit 1 is set before the reload starts. The error test expects the error page to stay
        // through the reload's page start and to go away when the reload finishes.
        flags.set(1);
        webView.reload();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    /**
     * Negative steps go back and positive steps go forward, so -1 is one page back. An
     * out-of-range step returns false and moves nothing.
     */
    public boolean goToPage(int steps) {
        if (!webView.canGoBackOrForward(steps)) {
            return false;
        }
        webView.goBackOrForward(steps);
        return true;
    }

    public void setWebViewInvisible() {
        // INVISIBLE keeps the view's layout space, unlike the GONE that hideWebView sets.
        webView.setVisibility(View.INVISIBLE);
    }

    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    public void hideWebView() {
        webView.setVisibility(View.GONE);
    }

    public void showErrorPage(String url, final WebBridgeActivity host) {
        TextView message = errorPage.findViewById(R.id.error_message);
        // The message resource is formatted with the failed URL, which the error test looks for in
        // the text.
        message.setText(activity.getString(R.string.error_page_message, url));
        // Each call replaces the retry listener. A retry goes through the component manager to the
        // web view component rather than calling reload here.
        errorPage.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.getComponentManager().dispatch(R.id.webview_component, R.id.webbview_reload_action, null);
            }
        });
        errorPage.setVisibility(View.VISIBLE);
    }

    public void hideErrorPage() {
        errorPage.setVisibility(View.GONE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    public void setToolbarColor(String color) {
        // parseColor adds an opaque alpha to the #RRGGBB form, so "#336699" becomes 0xFF336699; a
        // string it cannot parse throws IllegalArgumentException.
        toolbar.setBackgroundColor(Color.parseColor(color));
    }

    public void setRightButton(boolean hasButton, String text, boolean isNotification, View.OnClickListener listener) {
        // The text and listener are set even when the button is hidden, and the dot's visibility
        // depends only on isNotification.
        rightButton.setVisibility(hasButton ? View.VISIBLE : View.GONE);
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
        notificationDot.setVisibility(isNotification ? View.VISIBLE : View.GONE);
    }

    public View getCloseIcon() {
        return closeIcon;
    }

    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    public void addNativeMethodHandler(NativeMethodHandler handler) {
        // The handler's name becomes the global object the page calls, which is the name
        // JsBridgeTest looks up as app.
        webView.addJavascriptInterface(new JsInterface(handler), handler.getName());
    }

    // what the page calls: window.<handler name>.call(method, JSON.stringify(args), "callbackName")
    public class JsInterface {
        private final NativeMethodHandler handler;

        JsInterface(NativeMethodHandler handler) {
            this.handler = handler;
        }

        /**
         * The annotation is what lets page script see this method. WebView runs such calls on a
         * background thread, not the UI thread.
         */
        @JavascriptInterface
        public void call(String method, String args, String callback) {
            // Each call gets its own completion handler, bound to the page's callback name.
            handler.onCall(method, JSON.parseObject(args), new PageCompletionHandler(callback));
        }
    }

    // answers one call: each result runs the page's callback until the call is complete
    private class PageCompletionHandler implements CompletionHandler<Object> {
        private final String callback;

        /**
         * Volatile because the handler may answer on a thread other than the one that first read
         * the flag. Once the flag is set, every later result is dropped.
         */
        private volatile boolean completed;

        PageCompletionHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object data) {
            // Sends the final data first and then closes the call, so any later complete or
            // setProgressData is ignored. In JsBridgeTest's fail case, error 7 reaches the page
            // and error 8 does not.
            setProgressData(data);
            completed = true;
        }

        @Override
        public void setProgressData(Object data) {
            if (completed) {
                return;
            }
            // The callback name and the JSON are joined into a call: cb and {"a":1} give
            // cb({"a":1}).
            final String script = callback + "(" + JSON.toJSONString(data) + ")";
            // evaluateJavascript must run on the UI thread, so the script is posted. The null
            // callback discards the script's return value.
            activity.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
