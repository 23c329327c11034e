/*
 * Decides how each navigation URL is handled and keeps the container's current URL. Overriding
 * sends external and app-scheme URLs to intents or the container, and reloads whitelisted https
 * pages with a random query key/value pair appended. The same pair is made once per component and
 * is checked when the current URL is recorded, so a URL carrying it is skipped. A separate action
 * checks a URL's host against the domain whitelist.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tuya.smart.jsbridge.R;
import com.tuya.smart.jsbridge.base.component.INativeComponent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class UrlComponent implements INativeComponent {

    /**
     * Created lazily by initQueryKeys and kept for the component's lifetime. Both the override
     * load and the current-URL update use it.
     */
    private QueryKeyPair queryKeys;

    @Override
    public Object handleAction(WebBridgeActivity host, int action, Object data) {
        if (action == R.id.url_update_old_url_action) {
            updateCurrentUrl(host, (String) data);
        } else if (action == R.id.url_is_override_url_action) {
            return overrideUrlLoading(host, (String) data);
        } else if (action == R.id.url_is_intercept_url_action) {
            return isWhiteListedUrl((String) data);
        }
        return null;
    }


    private void updateCurrentUrl(WebBridgeActivity host, String data) {
        if (host != null) {
            initQueryKeys();

            if (data.startsWith("http")) {
                Uri uri = Uri.parse(data);
                // Pages loaded through loadWithQueryKey carry the marker pair, so their URLs are
                // not stored. Any other URL, non-http ones included, is stored as current.
                if (queryKeys.value.equals(uri.getQueryParameter(queryKeys.key))) {
                    return;
                }
            }
            host.getWebContainer().setCurrentUrl(data);
        }
    }

    private boolean overrideUrlLoading(WebBridgeActivity host, String data) {
        if (host == null) {
            return false;
        }

        // Prefixes are tested in order and the first match wins. Each branch returns true when it
        // handled the URL, so WebView does not load it.
        if (data.startsWith("weixin")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                host.startActivity(intent);
            } catch (Exception e) {
                // If no app opens the URL, a toast is shown and the URL is still consumed.
                ToastUtils.showToast(host, host.getString(R.string.tuyaHybrid_download_latest_wechat));
            }
            return true;
        } else if (data.startsWith("alipay")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                host.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast(host, host.getString(R.string.tuyaHybrid_alipay_app_no_find_download));
            }
            return true;
        } else if (data.toLowerCase().startsWith(AppSchemeUtils.getAppScheme().toLowerCase())) {
            // The container can claim the URL first. Otherwise the URL opens as an app route after
            // its fixed scheme prefix is rewritten, ignoring case, to the app scheme.
            if (host.getWebContainer().interceptSchemeUrl(data)) {
                return true;
            }
            AppSchemeUtils.openUrl(host, data.replaceFirst("^(?i)" + "tuyasmart", AppSchemeUtils.getAppScheme()));

            return true;
        } else if (data.startsWith("tel")) {
            data = data.replace("//", "");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(data));
            try {
                host.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (data.startsWith("http")) {
            // Returns false for non-https or non-whitelisted URLs so that WebView loads them
            // normally.
            return loadWithQueryKey(host, data);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                PackageManager packageManager = host.getPackageManager();
                // The URL is opened only when some activity resolves it; otherwise false lets
                // WebView try it.
                boolean resolveActivity = intent.resolveActivity(packageManager) != null;
                if (resolveActivity) {
                    host.startActivity(intent);
                }
                return resolveActivity;
            } catch (Exception e) {
                return false;
            }
        }

    }


    private boolean loadWithQueryKey(WebBridgeActivity host, String data) {
        if (data.startsWith("https")) {
            Uri uri = Uri.parse(data);
            if (DomainUtils.isInWhiteList(uri.getHost())) {
                initQueryKeys();
                // The pair is appended only when the key is missing, so the reload dispatched
                // below does not add it twice. Returning true cancels WebView's own load in favour
                // of that dispatched load.
                if (TextUtils.isEmpty(uri.getQueryParameter(queryKeys.key))) {
                    uri = uri.buildUpon()
                            .appendQueryParameter(queryKeys.key, queryKeys.value)// 普通页面添加 query值检测辅助
                            .build();
                }

                host.getComponentManager().dispatch(R.id.webview_component, R.id.webview_load_url_action, uri.toString());
                return true;
            }
        }

        return false;
    }


    // a malformed url is treated as not allowed
    private boolean isWhiteListedUrl(String url) {
        try {
            String host = new URL(url).getHost();
            if (!DomainUtils.isInWhiteList(host)) {
                return false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    // 只生成一次
    private void initQueryKeys() {
        if (queryKeys == null) {
            queryKeys = new QueryKeyPair();
            Random random = new Random();

            // Each string is the absolute value of a random int followed by one character from the
            // fixed digit string. Taking abs of the value % 18 keeps the index within 0..17.
            StringBuffer key = new StringBuffer()
                    .append(Math.abs(random.nextInt()))
                    .append("271828182845904523".charAt(Math.abs(random.nextInt() % 18)));
            StringBuffer value = new StringBuffer()
                    .append(Math.abs(random.nextInt()))
                    .append("271828182845904523".charAt(Math.abs(random.nextInt() % 18)));

            queryKeys.key = key.toString(); // 随机的query key
            queryKeys.value = value.toString(); // 随机的query value
        }
    }


    @Override
    public int getComponentId() {
        return R.id.url_component;
    }

    public static class QueryKeyPair {
        String key;
        String value;

        @Override
        public String toString() {
            return "key:" + key + " value:" + value;
        }
    }


}
