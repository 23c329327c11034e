/*
 * Routes an action by integer component id to one of the INativeComponent instances given at
 * construction, passing the host activity along. The map is filled once and never changed. When
 * two components report the same id, the later one replaces the earlier.
 */
package unnamed;

import com.tuya.smart.jsbridge.base.component.INativeComponent;

import java.util.HashMap;
import java.util.Map;

public class ComponentManager {

    private final WebBridgeActivity host;

    private final Map<Integer, INativeComponent> components = new HashMap<>();

    public ComponentManager(WebBridgeActivity host, INativeComponent... components) {
        this.host = host;
        for (INativeComponent component : components) {
            this.components.put(component.getComponentId(), component);
        }
    }

    // the component's answer to the action; null when no component has that id
    public Object dispatch(int componentId, int action, Object data) {
        INativeComponent component = components.get(componentId);
        return component == null ? null : component.handleAction(host, action, data);
    }
}
