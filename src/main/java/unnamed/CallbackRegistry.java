/*
 * Keeps named result callbacks in a concurrent map so they can be registered, fired and removed
 * from different threads. Invoking an empty or unregistered name does nothing, and registering an
 * existing name replaces its callback.
 */
package unnamed;

import android.text.TextUtils;

import com.tuya.smart.jsbridge.base.Callback;

import java.util.concurrent.ConcurrentHashMap;

public class CallbackRegistry {

    ConcurrentHashMap<String, Callback> callbacks = new ConcurrentHashMap<>();

    public void invokeCallback(String fun, Object data) {
        if (!TextUtils.isEmpty(fun)) {
            Callback callback = callbacks.get(fun);
            if (callback != null) {
                callback.onResult(data);
            }
        }
    }

    public void registerCallback(String fun, Callback callback) {
        callbacks.put(fun, callback);
    }

    public void unregisterCallback(String fun) {
        callbacks.remove(fun);

    }

}
