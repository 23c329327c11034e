/*
 * Drives the page-loading UI and the JavaScript bridge for each navigation by dispatching
 * component actions through the host. The URL component decides overrides. On each page start the
 * bridge handlers are added or removed based on the page's host and scheme. On finish the loader,
 * title, error page and close icon are updated. The hasError field carries a failure from
 * onReceivedError to the next onPageFinished and onPageStarted, and UI work is posted to the UI
 * thread; flags 0, 1 and 2 of the web container act as one-time signals.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tuya.smart.jsbridge.R;

import java.util.Map;

public class BridgeWebViewClient extends WebViewClient {

    private WebBridgeActivity host;

    /**
     * Set on the UI thread when a load of an http URL fails. The next page finish reads it to
     * choose between the error page and the web view, and the next page start resets it.
     */
    private boolean hasError;

    public BridgeWebViewClient(WebBridgeActivity host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (host != null) {
            // The URL component decides: true stops WebView from loading the URL itself. The cast
            // expects dispatch to return a Boolean for this action.
            return (boolean) host.getComponentManager().dispatch(R.id.url_component, R.id.url_is_override_url_action, url);
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, final String url, final Bitmap favicon) {
        if (host != null) {
            host.postOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The web view is hidden and the loader shown unless the previous load failed
                    // and flag 1 is set. Flag 1 is cleared right after, so it suppresses this for
                    // only one start.
                    if (!hasError || !host.getWebContainer().getFlags().get(1)) {
                        host.getComponentManager().dispatch(R.id.webview_component, R.id.webview_invisiable_action, null);
                        host.getComponentManager().dispatch(R.id.pageloading_component, R.id.pageloading_display_action, true);
                    }

                    host.getWebContainer().getFlags().clear(1);

                    hasError = false;
                    // An empty text with a null listener removes the right button, so a button set
                    // by the previous page does not carry over.
                    host.getComponentManager().dispatch(R.id.navigator_component, R.id.navigator_set_righturl_clickurl_action, new Object[]{"", null});
                    host.getComponentManager().dispatch(R.id.navigator_component, R.id.navigator_start_title_page_action, url);
                }
            });

            final Uri uri = Uri.parse(url);

            final String urlHost = uri.getHost();

            // These interface names are removed on every page start, before the bridge handlers
            // below are added or removed.
            host.getWebContainer().removeJavascriptInterface("searchBoxJavaBridge_");
            host.getWebContainer().removeJavascriptInterface("accessibility");
            host.getWebContainer().removeJavascriptInterface("accessibilityTraversal");

            // native methods are only exposed to trusted https pages, or always in debug mode
            if (DebugModeUtils.isDebugMode() || DomainUtils.isInWhiteList(urlHost) && "https".equals(uri.getScheme())) {
                for (Map.Entry<String, NativeMethodHandler> entry : host.getMethodRegistry().getHandlers().entrySet()) {
                    host.getWebContainer().addNativeMethodHandler(entry.getValue());
                }
            } else {
                for (Map.Entry<String, NativeMethodHandler> entry : host.getMethodRegistry().getHandlers().entrySet()) {
                    host.getWebContainer().removeJavascriptInterface(entry.getValue().getName());
                }
            }
        }
    }


    @Override
    public void onPageFinished(final WebView view, final String url) {
        if (host != null) {
            host.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed load shows an empty title instead of the error page's own title.
                    String newTitle = hasError ? "" : view.getTitle();

                    host.getComponentManager().dispatch(R.id.pageloading_component, R.id.pageloading_display_action, false);
                    host.getComponentManager().dispatch(R.id.navigator_component, R.id.navigator_rest_title_by_page_action, newTitle);
                    host.getComponentManager().dispatch(R.id.url_component, R.id.url_update_old_url_action, url);

                    if (hasError) {
                        host.getComponentManager().dispatch(R.id.error_page_component, R.id.error_page_show_action, url);
                        host.getComponentManager().dispatch(R.id.webview_component, R.id.webview_hide_action, null);

                    } else {

                        // The error page is swapped for the web view 100 ms later, after the
                        // loader has been hidden and the title set.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                host.getComponentManager().dispatch(R.id.error_page_component, R.id.error_page_hide_action, null);
                                host.getComponentManager().dispatch(R.id.webview_component, R.id.webview_shwow_action, null);
                            }
                        }, 100);

                    }
                    // Flag 2 asks for the history to be wiped once, after this page finishes, so
                    // back navigation cannot reach pages before it.
                    if (host.getWebContainer().getFlags().get(2)) {
                        view.clearHistory();
                        host.getWebContainer().getFlags().clear(2);
                    }
                    // The close icon shows only when the back/forward list holds more than one
                    // entry, for example after moving from a first page to a second.
                    host.getComponentManager().dispatch(R.id.navigator_component, R.id.navigator_close_icon_display_action, view.copyBackForwardList().getSize() > 1);

                }
            });
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
        if (host != null) {
            // flag 0 makes the next received page title be ignored
            host.getWebContainer().getFlags().set(0);
            host.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    host.getComponentManager().dispatch(R.id.pageloading_component, R.id.pageloading_display_action, false);
                    // Only failures of URLs starting with http turn on the error page; other
                    // schemes leave hasError false.
                    hasError = failingUrl != null && failingUrl.startsWith("http");
                }
            });
        }

    }

}
