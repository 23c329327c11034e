/*
 * Checks how the web view client's shouldOverrideUrlLoading routes links: true means the activity
 * handled the link itself, and false leaves it to the web view. Each case calls the client
 * directly and reads the next started intent, the last loaded URL or the latest toast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tuya.smart.jsbridge.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UrlRoutingTest extends PageTestBase {

    /**
     * Returns the client's verdict for the URL without loading anything itself.
     */
    boolean override(String url) {
        return web.getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void linksGoToTheDialerTheAppOrTheWebView() throws Exception {
        trust("[\"example.com\"]");
        start("https://example.com/");
        assertTrue(override("tel://10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // The scheme's case differs from the app scheme, yet the test expects the lowercase app
        // scheme and this package as the target.
        assertTrue(override("TuyaSmart://device?id=1"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("tuyasmart://device?id=1", page.getDataString());
        assertEquals(activity.getPackageName(), page.getPackage());

        // a whitelisted https page gets the random query key; its own URL stays the current one
        assertTrue(override("https://shop.example.com/p?id=1"));
        Uri loaded = Uri.parse(web.getLastLoadedUrl());
        assertEquals("shop.example.com", loaded.getHost());
        // Two parameter names: id plus the added key.
        assertEquals(2, loaded.getQueryParameterNames().size());
        // The test expects the keyed URL's finish to leave the current URL unchanged, and a plain
        // whitelisted page's finish to replace it.
        pageFinished(loaded.toString());
        assertEquals("https://example.com/", activity.getWebContainer().getUrl());
        pageFinished("https://example.com/next");
        assertEquals("https://example.com/next", activity.getWebContainer().getUrl());

        // Plain http and an unlisted https host are both left to the web view, and neither starts
        // an activity.
        assertFalse(override("http://example.com/plain"));
        assertFalse(override("https://other.org/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paymentLinksToastWhenTheAppIsMissing() throws Exception {
        start("https://example.com/");
        // checkActivities makes startActivity throw when no activity matches, as on a device
        // without the target app.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The dialer link is still reported as handled.
        assertTrue(override("tel:10086"));
        assertTrue(override("weixin://wap/pay?id=1"));
        // A WeChat payment link with no app to take it ends in a toast instead of a crash, and so
        // does the Alipay link below.
        assertEquals(activity.getString(R.string.tuyaHybrid_download_latest_wechat), ShadowToast.getTextOfLatestToast());
        assertTrue(override("alipays://platformapi/startapp"));
        assertEquals(activity.getString(R.string.tuyaHybrid_alipay_app_no_find_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherSchemesGoToAnAppThatTakesThem() throws Exception {
        start("https://example.com/");
        // With nothing installed for market:, the link goes back to the web view.
        assertFalse(override("market://details?id=1"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=1"));
        // Registering a resolver makes the same link open externally with the same data.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, store);
        assertTrue(override("market://details?id=1"));
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
