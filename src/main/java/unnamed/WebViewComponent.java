/*
 * Maps web-view actions onto the web container: visibility changes, URL and header loads, reload,
 * page jumps and back/forward queries. Query actions return a Boolean, which is false when the
 * host is null, and the other actions return null. Payloads are cast to the type each action
 * expects: a String URL, an int position or a header map.
 */
package unnamed;

import android.text.TextUtils;

import com.tuya.smart.jsbridge.R;
import com.tuya.smart.jsbridge.base.component.INativeComponent;

import java.util.Map;

public class WebViewComponent implements INativeComponent {

    @Override
    public Object handleAction(WebBridgeActivity host, int action, Object data) {
        if (action == R.id.webview_shwow_action) {
            show(host);
        } else if (action == R.id.webview_hide_action) {
            hide(host);
        } else if (action == R.id.webview_invisiable_action) {
            makeInvisible(host);
        } else if (action == R.id.webview_load_url_action) {
            loadUrl(host, (String) data);
        } else if (action == R.id.webview_can_forward_action) {
            return canGoForward(host);
        } else if (action == R.id.webview_can_go_back_action) {
            return canGoBack(host);
        } else if (action == R.id.webview_go_page_action) {
            // Data must be a non-null Integer, because it is unboxed before goToPage is called.
            return goToPage(host, (int) data);
        } else if (action == R.id.webview_load_header_action) {
            loadHeaders(host, (Map<String, String>) data);
        } else if (action == R.id.webbview_reload_action) {
            host.getWebContainer().reload(host);
        }
        return null;
    }


    /**
     * Separate from hide: onPageStarted dispatches this while a page loads, while hide is
     * dispatched when the error page is shown.
     */
    private void makeInvisible(WebBridgeActivity host) {
        if (host != null) {
            host.getWebContainer().setWebViewInvisible();
        }
    }

    public void show(WebBridgeActivity host) {
        if (host != null) {
            host.getWebContainer().showWebView();
        }

    }

    public void hide(WebBridgeActivity host) {
        if (host != null) {
            host.getWebContainer().hideWebView();
        }
    }


    public void loadUrl(WebBridgeActivity host, String url) {
        // Null or empty URLs are ignored.
        if (host != null && !TextUtils.isEmpty(url)) {
            host.getWebContainer().loadUrl(url);
        }
    }

    public boolean canGoForward(WebBridgeActivity host) {
        if (host != null) {
            return host.getWebContainer().canGoForward();
        }
        return false;
    }


    public boolean canGoBack(WebBridgeActivity host) {
        if (host != null) {
            return host.getWebContainer().canGoBack();
        }
        return false;
    }



    public boolean goToPage(WebBridgeActivity host, int position) {
        if (host != null) {
            return host.getWebContainer().goToPage(position);
        }
        return false;
    }

    /**
     * The header map goes straight to the container's loadWithHeaders, which WhiteListComponent
     * also calls after a whitelist request.
     */
    public void loadHeaders(WebBridgeActivity host, Map<String, String> data) {
        if (host != null) {
            host.getWebContainer().loadWithHeaders(data);
        }
    }


    @Override
    public int getComponentId() {
        return R.id.webview_component;
    }


}
