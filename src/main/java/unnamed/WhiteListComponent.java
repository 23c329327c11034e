/*
 * Fetches the domain whitelist from the network, caches it in the whiteList preference store and
 * reports whether the container's current URL host is whitelisted. The request object is created
 * on first use, and the component then registers for host lifecycle events so the request is
 * destroyed with the host. When forceRefresh is set, the container reloads with the given headers
 * after the request, whether it failed or succeeded. The static whiteListLoaded flag is shared by
 * all instances, and once true it is never reset here.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.jsbridge.R;
import com.tuya.smart.jsbridge.base.LifecycleEventListener;
import com.tuya.smart.jsbridge.base.component.INativeComponent;

import java.util.Map;

public class WhiteListComponent implements LifecycleEventListener, INativeComponent {

    WhiteListRequest whiteListBusiness;

    public static boolean whiteListLoaded = false;


    @Override
    public Object handleAction(WebBridgeActivity host, int action, Object data) {
        if (action == R.id.whitelist_request_list_action) {
            if (data != null) {
                Object[] params = (Object[]) data;
                // The payload must be a Boolean forceRefresh followed by a header Map; other
                // lengths are ignored.
                if (params.length == 2) {
                    boolean forceRefresh = (boolean) params[0];
                    Map<String, String> headers = (Map<String, String>) params[1];
                    requestWhiteList(host, forceRefresh, headers);
                }
            }
        } else if (action == R.id.whitelist_update_list_action) {
            Uri uri = Uri.parse(host.getWebContainer().getUrl());
            String urlHost = uri.getHost();
            // Evaluated left to right: the cache helper runs only if the first check fails and the
            // list has been loaded.
            return DomainUtils.isInWhiteList(urlHost) || (whiteListLoaded && hasCachedWhiteList(host) && DomainUtils.isInWhiteList(urlHost));
        }
        return null;
    }

    @Override
    public int getComponentId() {
        return R.id.whitelist_component;
    }

    public void requestWhiteList(final WebBridgeActivity host, final boolean forceRefresh, final Map<String, String> headers) {
        if (whiteListBusiness == null) {
            whiteListBusiness = new WhiteListRequest();
            host.addLifecycleEventListener(this);
        }
        whiteListBusiness.requestWhiteList(new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, JSONObject result, String errorMessage) {
                if (forceRefresh) {
                    host.getWebContainer().loadWithHeaders(headers);
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, JSONObject result, String errorMessage) {
                // A response without the key leaves whiteListLoaded unchanged. An empty value
                // still marks the list loaded but skips the cache.
                if (result.containsKey("domainWhiteList")) {
                    String wl = result.getString("domainWhiteList");
                    if (!TextUtils.isEmpty(wl)) {
                        PreferenceStore prefer = new PreferenceStore(host, "whiteList");
                        String whiteListStr = prefer.getString("domainWhiteList", "");
                        // The stored value is written only when it is missing or different, so an
                        // unchanged list causes no write.
                        if (whiteListStr.isEmpty()) {
                            prefer.putString("domainWhiteList", wl);
                        } else {
                            if (!whiteListStr.equals(wl)) {
                                prefer.putString("domainWhiteList", wl);
                            }
                        }
                        // Called for its effect on the cached list after the store is updated; its
                        // result is discarded.
                        hasCachedWhiteList(host);
                    }
                    WhiteListComponent.whiteListLoaded = true;
                }
                if (forceRefresh) {
                    host.getWebContainer().loadWithHeaders(headers);
                }
            }
        });

    }

    public boolean hasCachedWhiteList(WebBridgeActivity host) {
        return DomainUtils.loadCachedWhiteList(host, "whiteList", "domainWhiteList");
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostStop() {

    }

    @Override
    public void onHostDestroy() {
        // Only an instance that made a request has a request object to destroy.
        if (whiteListBusiness != null) {
            whiteListBusiness.onDestroy();
        }
    }
}
