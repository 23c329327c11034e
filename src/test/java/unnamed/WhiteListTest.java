/*
 * Checks the domain whitelist from three sides. A fetched list is stored in the whiteList
 * preferences and lets a page on one of its subdomains load and be intercepted. DomainUtils
 * accepts only a listed domain or its subdomains. A failed fetch still loads the page but leaves
 * WhiteListComponent.whiteListLoaded false.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tuya.smart.jsbridge.R;

import org.junit.Test;

public class WhiteListTest extends PageTestBase {

    @Test
    public void fetchedListIsCachedAndTrustsThePage() throws Exception {
        serveWhiteList("{\"domainWhiteList\":[\"example.com\"]}");
        start("https://m.example.com/a");
        assertEquals("https://m.example.com/a", web.getLastLoadedUrl());
        assertEquals("[\"example.com\"]", new PreferenceStore(activity, "whiteList").getString("domainWhiteList", ""));
        assertEquals(true, dispatch(R.id.whitelist_component, R.id.whitelist_update_list_action, null));
        dispatch(R.id.url_component, R.id.url_update_old_url_action, "https://other.org/");
        // The update action answers true while the old URL is on a listed domain, and false once
        // the old URL points at other.org.
        assertEquals(false, dispatch(R.id.whitelist_component, R.id.whitelist_update_list_action, null));
        assertEquals(true, dispatch(R.id.url_component, R.id.url_is_intercept_url_action, "https://m.example.com/b"));
        // The same host without a scheme is not intercepted, so only the full URL form matches
        // here.
        assertEquals(false, dispatch(R.id.url_component, R.id.url_is_intercept_url_action, "m.example.com/b"));
    }

    @Test
    public void subdomainsAreTrustedButNotLookAlikes() {
        trust("[\"example.com\"]");
        assertTrue(DomainUtils.isInWhiteList("example.com"));
        assertTrue(DomainUtils.isInWhiteList("a.b.example.com"));
        // Matching is by whole labels. badexample.com ends with the listed text but is rejected,
        // and a listed name in the middle of a host does not count.
        assertFalse(DomainUtils.isInWhiteList("badexample.com"));
        assertFalse(DomainUtils.isInWhiteList("example.com.evil.org"));
        assertFalse(DomainUtils.isInWhiteList(null));
    }

    @Test
    public void failedRequestStillLoadsThePage() throws Exception {
        serveWhiteList(null);
        start("https://example.com/a");
        assertEquals("https://example.com/a", web.getLastLoadedUrl());
        assertFalse(WhiteListComponent.whiteListLoaded);
    }
}
