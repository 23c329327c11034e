/*
 * Shows or dismisses a global loading indicator for the display action, but only when the web
 * container has page loading enabled; otherwise the request is ignored.
 */
package unnamed;

import com.tuya.smart.jsbridge.R;
import com.tuya.smart.jsbridge.base.component.INativeComponent;

/**
 * 页面加载组件
 */
public class PageLoadingComponent implements INativeComponent {


    @Override
    public Object handleAction(WebBridgeActivity host, int action, Object data) {
        if (action == R.id.pageloading_display_action) {
            // Data must be a Boolean: true shows the indicator and false dismisses it.
            setLoadingVisible(host, (boolean) data);
        }
        return null;
    }


    private void setLoadingVisible(WebBridgeActivity host, boolean visible) {
        if (host.getWebContainer().isPageLoadingEnabled()) {
            if (visible) {
                LoadingIndicator.show(host.getHostActivity());
            } else {
                LoadingIndicator.dismiss();
            }
        }
    }


    @Override
    public int getComponentId() {
        return R.id.pageloading_component;
    }

}
