package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.List;

public class DomainUtils {

    private static volatile List<String> whiteList = Collections.emptyList();

    // a host is trusted when it is a listed domain or one of its subdomains
    public static boolean isInWhiteList(String host) {
        if (host == null) {
            return false;
        }
        for (String domain : whiteList) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    // the cached list is a JSON array of domains
    public static boolean loadCachedWhiteList(Context context, String prefsName, String key) {
        String cached = new PreferenceStore(context, prefsName).getString(key, "");
        whiteList = TextUtils.isEmpty(cached) ? Collections.<String>emptyList() : JSON.parseArray(cached, String.class);
        return !whiteList.isEmpty();
    }
}
