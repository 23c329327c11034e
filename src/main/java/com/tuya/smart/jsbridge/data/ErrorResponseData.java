/*
 * Error payload sent to the page. fastjson writes its getters as the success and errorCode fields,
 * which JsBridgeTest reads back from the callback script.
 */
package com.tuya.smart.jsbridge.data;

public class ErrorResponseData {
    private boolean success;
    private int errorCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
