/*
 * Answers numbered actions for the web page's host, and ComponentManager routes each action by
 * getComponentId.
 */
package com.tuya.smart.jsbridge.base.component;

import unnamed.WebBridgeActivity;

public interface INativeComponent {

    Object handleAction(WebBridgeActivity host, int action, Object data);

    int getComponentId();
}
