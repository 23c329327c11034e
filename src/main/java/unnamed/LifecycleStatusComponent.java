/*
 * Holds a one-way first-show flag for the host. One action returns it and another turns it off,
 * and nothing in this class turns it back on.
 */
package unnamed;

import com.tuya.smart.jsbridge.R;
import com.tuya.smart.jsbridge.base.component.INativeComponent;

public class LifecycleStatusComponent implements INativeComponent {

    private boolean firstShow = true;

    @Override
    public Object handleAction(WebBridgeActivity host, int action, Object data) {
        if (action == R.id.lifecycle_status_is_first_show_action) {
            return firstShow;
        } else if (action == R.id.lifecycle_status_first_show_off_action) {
            firstShow = false;
        }

        return null;
    }

    @Override
    public int getComponentId() {
        return R.id.lifecycle_status_component;
    }
}
