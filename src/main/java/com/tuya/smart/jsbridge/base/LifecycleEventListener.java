/*
 * Receives the host activity's resume, pause, stop and destroy events, which WebBridgeActivity
 * relays.
 */
package com.tuya.smart.jsbridge.base;

public interface LifecycleEventListener {

    void onHostResume();

    void onHostPause();

    void onHostStop();

    void onHostDestroy();
}
