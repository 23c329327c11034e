/*
 * Drives WebBridgeActivity through its page events and component actions and checks what the user
 * would see. That covers the loading dialog, the visibility of the web view and error page, the
 * toolbar title, color and buttons, the close icon, dialogs for script alerts, new windows and
 * started intents. Component actions are reached with dispatch by component and action id, as page
 * calls would reach them. A few tests exercise helpers the bridge uses, the clipboard and the
 * callback registry, without the activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.tuya.smart.jsbridge.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebBridgeActivityTest extends PageTestBase {

    @Test
    public void opensTrustedPageWithLoadingIndicatorAndTitleFromUrl() throws Exception {
        // Whitelisted ahead of start, so onCreate loads the URL exactly as given, with no added
        // query key.
        trust("[\"example.com\"]");
        String url = "https://example.com/a?_ty_navTitle=Hello";
        start(url);
        assertEquals(url, web.getLastLoadedUrl());
        pageStarted(url);
        // While the page loads, the loading dialog shows and the web view is INVISIBLE, keeping
        // its space.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, webView.getVisibility());
        // The page's own title arrives before the finish, yet the toolbar shows Hello, the title
        // from the _ty_navTitle query parameter.
        receiveTitle("Page");
        pageFinished(url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("Hello", title());
    }

    @Test
    public void pageTitleShowsUnlessNativeCodeSetOne() throws Exception {
        start("https://example.com/b?x=1");
        pageStarted("https://example.com/b?x=1");
        receiveTitle("Page");
        // With no title from native code or from the URL, the page's title goes to the toolbar.
        assertEquals("Page", title());
        // Once native code sets a title, later page titles leave it alone; idle lets any posted
        // update run first.
        NavigatorActions.setTitle(activity, "Native");
        idle();
        receiveTitle("Other");
        assertEquals("Native", title());
    }

    @Test
    public void loadErrorShowsErrorPageAndRetryReloads() throws Exception {
        String url = "https://example.com/down";
        start(url);
        pageStarted(url);
        // The error arrives between start and finish, as on a real failed load, and the test
        // expects the error page to replace the web view.
        web.getWebViewClient().onReceivedError(webView, -2, "unreachable", url);
        pageFinished(url);
        // The title the web view gives its own error page does not reach the toolbar, which stays
        // empty.
        receiveTitle("Webpage not available");
        View errorPage = activity.findViewById(R.id.error_page);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.error_message)).getText().toString().contains(url));
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals("", title());

        // Retry goes through the manager to the web view component, and exactly one reload is
        // recorded.
        activity.findViewById(R.id.retry).performClick();
        assertEquals(1, web.getReloadInvocations());
        // During the reload's start, the error page stays and the web view stays hidden; only the
        // finish swaps them back.
        pageStarted(url);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        pageFinished(url);
        assertEquals(View.GONE, errorPage.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void jsAlertAsksAndAnswersThePage() throws Exception {
        start("https://example.com/");
        List<Boolean> answers = new ArrayList<>();
        // onJsAlert returns true, meaning the app shows its own dialog and answers the JsResult
        // itself.
        assertTrue(web.getWebChromeClient().onJsAlert(webView, "", "Sure?", new JsResult(result -> answers.add(result.getResult()))));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A JsResult with no receiver, used only to check that the negative button cancels it.
        JsResult cancelled = new JsResult(null);
        web.getWebChromeClient().onJsAlert(webView, "", "Again?", cancelled);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Only the first dialog's confirm reached a receiver, so answers holds a single true.
        assertEquals(Collections.singletonList(true), answers);
        assertTrue(shadowOf(cancelled).wasCancelled());
    }

    @Test
    public void newWindowLoadsInTheSameWebView() throws Exception {
        start("https://example.com/");
        // The hit test tells the client which link was tapped, and its extra is the URL to open.
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/new"));
        // A window opened by a user gesture on an anchor is loaded in this web view and reported
        // as handled.
        assertTrue(web.getWebChromeClient().onCreateWindow(webView, false, true, null));
        assertEquals("https://example.com/new", web.getLastLoadedUrl());
        // a window that script opens has an earlier link, or none
        assertFalse(web.getWebChromeClient().onCreateWindow(webView, false, false, null));
        // An unknown hit type with no URL is refused too, and the last loaded URL stays the same.
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertFalse(web.getWebChromeClient().onCreateWindow(webView, false, true, null));
        assertEquals("https://example.com/new", web.getLastLoadedUrl());
    }

    @Test
    public void navigatorSetsToolbarRightButtonAndCloseIcon() throws Exception {
        start("https://example.com/");
        List<View> clicks = new ArrayList<>();
        // #336699 gets full alpha, hence the 0xFF336699 checked below.
        NavigatorActions.setToolbarBgColor(activity, "#336699");
        // clicks::add records each view passed to the right button's listener.
        NavigatorActions.setRightButtonClick(activity, "Share", clicks::add);
        // idle runs any toolbar changes that NavigatorActions posted.
        idle();
        View toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(0xFF336699, ((ColorDrawable) toolbar.getBackground()).getColor());
        Button right = activity.findViewById(R.id.right_button);
        assertEquals("Share", right.getText().toString());
        right.performClick();
        assertEquals(1, clicks.size());
        View dot = activity.findViewById(R.id.notification_dot);
        assertEquals(View.GONE, dot.getVisibility());
        // With true as its second element, the action shows the notification dot.
        dispatch(R.id.navigator_component, R.id.navigator_set_righturl_notification_clickurl_action, new Object[]{"Inbox", true, null});
        assertEquals(View.VISIBLE, dot.getVisibility());
        // An empty title hides the right button.
        dispatch(R.id.navigator_component, R.id.navigator_set_righturl_clickurl_action, new Object[]{"", null});
        assertEquals(View.GONE, right.getVisibility());
        dispatch(R.id.navigator_component, R.id.navigator_hide_toolbar_action, null);
        assertEquals(View.GONE, toolbar.getVisibility());
        dispatch(R.id.navigator_component, R.id.navigator_show_toolbar_action, null);
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // the first page after the whitelist clears the history before it
        web.pushEntryToHistory("https://example.com/");
        web.pushEntryToHistory("https://example.com/2");
        // The test expects the first finished page to clear the earlier entries, leaving nothing
        // to go back to, so the close icon stays hidden.
        pageFinished("https://example.com/2");
        View close = activity.getWebContainer().getCloseIcon();
        assertEquals(View.GONE, close.getVisibility());
        web.pushEntryToHistory("https://example.com/2");
        web.pushEntryToHistory("https://example.com/3");
        pageFinished("https://example.com/3");
        // This time the history is kept, so two entries allow going back and the close icon shows.
        assertEquals(View.VISIBLE, close.getVisibility());
        // The close icon's listener, set in WebContainer, finishes the activity.
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewActions() throws Exception {
        start("https://example.com/");
        // The shadow's back flag is what the can_go_back action reports.
        web.setCanGoBack(true);
        assertEquals(true, dispatch(R.id.webview_component, R.id.webview_can_go_back_action, null));
        // The test expects goToPage(1) to find no forward entry, so false comes back and nothing
        // moves.
        assertEquals(false, dispatch(R.id.webview_component, R.id.webview_go_page_action, 1));
        dispatch(R.id.webview_component, R.id.webview_load_url_action, "https://example.com/x");
        assertEquals("https://example.com/x", web.getLastLoadedUrl());
        Map<String, String> headers = Collections.singletonMap("X-Token", "t");
        // The header action loads the current URL, the one from start, with these headers.
        dispatch(R.id.webview_component, R.id.webview_load_header_action, headers);
        assertEquals("https://example.com/", web.getLastLoadedUrl());
        assertEquals(headers, web.getLastAdditionalHttpHeaders());
        // No component is registered under id 0, so dispatch returns null.
        assertNull(dispatch(0, R.id.webview_load_url_action, "https://example.com/y"));
    }

    @Test
    public void firstShowFlagAndDestroyEndsTheWhiteListRequest() throws Exception {
        start("https://example.com/");
        // The first-show flag starts true and reads false once switched off.
        assertEquals(true, dispatch(R.id.lifecycle_status_component, R.id.lifecycle_status_is_first_show_action, null));
        dispatch(R.id.lifecycle_status_component, R.id.lifecycle_status_first_show_off_action, null);
        assertEquals(false, dispatch(R.id.lifecycle_status_component, R.id.lifecycle_status_is_first_show_action, null));

        // A served whitelist answer lets the request succeed.
        serveWhiteList("{\"domainWhiteList\":[\"example.com\"]}");
        // The same argument shape onCreate passes for a page it loaded itself.
        dispatch(R.id.whitelist_component, R.id.whitelist_request_list_action, new Object[]{false, new HashMap<String, String>()});
        // as the system destroys it, before the answer can pass through the main thread
        activity.onDestroy();
        // Real time for the request to answer off the main thread; idle then runs whatever it
        // posted.
        Thread.sleep(300);
        idle();
        // The answer was not applied after destroy, so the loaded flag stays false.
        assertFalse(WhiteListComponent.whiteListLoaded);
    }

    @Test
    public void mediaMessageOpensTheAppsMediaPage() throws Exception {
        start("https://example.com/");
        MediaMessageSender.sendMediaMessage(activity, "https://example.com/v.mp4", "video");
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The media page opens through the app scheme, restricted to this package, with the URL
        // and type as extras.
        assertEquals("tuyasmart://video_or_pic", intent.getDataString());
        assertEquals(activity.getPackageName(), intent.getPackage());
        assertEquals("https://example.com/v.mp4", intent.getStringExtra("message_media_url"));
        assertEquals("video", intent.getStringExtra("message_media_type"));
    }

    @Test
    public void clipboardCopiesAndReadsText() {
        // An empty clipboard reads as the empty string, not null.
        assertEquals("", ClipboardUtils.getClipboardText(app()));
        ClipboardUtils.copyToClipboard(app(), "code 42");
        assertEquals("code 42", ClipboardUtils.getClipboardText(app()));
    }

    @Test
    public void callbacksAreInvokedUntilUnregistered() {
        CallbackRegistry registry = new CallbackRegistry();
        List<Object> results = new ArrayList<>();
        registry.registerCallback("onScan", results::add);
        registry.invokeCallback("onScan", "a");
        registry.unregisterCallback("onScan");
        // After unregisterCallback, invoking the same name reaches no one, so only a is recorded.
        registry.invokeCallback("onScan", "b");
        assertEquals(Collections.singletonList("a"), results);
    }
}
