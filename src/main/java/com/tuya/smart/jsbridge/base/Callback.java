/*
 * Hands one asynchronous result, of any type, back to its caller.
 */
package com.tuya.smart.jsbridge.base;

public interface Callback {

    void onResult(Object data);
}
