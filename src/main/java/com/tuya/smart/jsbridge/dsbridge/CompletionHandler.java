/*
 * Carries a call's answer: intermediate results go through setProgressData and the final one
 * through complete.
 */
package com.tuya.smart.jsbridge.dsbridge;

public interface CompletionHandler<T> {

    void complete(T data);

    void setProgressData(T data);
}
