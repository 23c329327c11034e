/*
 * Shows or hides the web container's error page when the matching action is dispatched. The show
 * action expects the failed URL as a String, and every action returns null.
 */
package unnamed;

import com.tuya.smart.jsbridge.R;
import com.tuya.smart.jsbridge.base.component.INativeComponent;

public class ErrorPageComponent implements INativeComponent {

    @Override
    public Object handleAction(WebBridgeActivity host, int action, Object data) {
        if (action == R.id.error_page_hide_action) {
            hideErrorPage(host);
        } else if (action == R.id.error_page_show_action) {
            // Data is cast to String; a null payload passes through as a null URL.
            showErrorPage(host, (String) data);
        }
        return null;
    }


    public void hideErrorPage(WebBridgeActivity host) {
        if (host != null) {
            host.getWebContainer().hideErrorPage();
        }
    }

    public void showErrorPage(WebBridgeActivity host, String url) {
        if (host != null) {
            host.getWebContainer().showErrorPage(url, host);
        }
    }

    @Override
    public int getComponentId() {
        return R.id.error_page_component;
    }


}
