/*
 * Marks an error response as failed with the given code and sends it to the script side as a
 * fastjson JSON tree. It goes either as the final completion or as intermediate progress data.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.jsbridge.data.ErrorResponseData;
import com.tuya.smart.jsbridge.dsbridge.CompletionHandler;

public class ErrorResponseHelper {

    public static void sendErrorResponse(ErrorResponseData errorResponseData, int errorCode, CompletionHandler<Object> completionHandler) {
        // Defaults to a final completion.
        sendErrorResponse(errorResponseData, errorCode, completionHandler, true);
    }

    public static void sendErrorResponse(ErrorResponseData errorResponseData, int errorCode, CompletionHandler<Object> completionHandler, boolean complete) {
        errorResponseData.setSuccess(false);
        errorResponseData.setErrorCode(errorCode);
        if(complete) {
            completionHandler.complete(JSON.toJSON(errorResponseData));
        } else {
            completionHandler.setProgressData(JSON.toJSON(errorResponseData));
        }
    }
}
