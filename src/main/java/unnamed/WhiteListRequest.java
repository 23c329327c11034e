/*
 * Asks the network layer for the "domain-whitelist" API asynchronously and hands its JSON answer
 * to the listener.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.network.Business;

public class WhiteListRequest extends Business {

    public void requestWhiteList(ResultListener<JSONObject> listener) {
        asyncRequest("domain-whitelist", listener);
    }
}
