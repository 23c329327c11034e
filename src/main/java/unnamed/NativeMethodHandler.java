package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.jsbridge.dsbridge.CompletionHandler;

// written by the embedding app: one JS namespace of native methods
public interface NativeMethodHandler {

    // the name the page calls it by: window.<name>.call(method, args, callback)
    String getName();

    void onCall(String method, JSONObject args, CompletionHandler<Object> completionHandler);
}
