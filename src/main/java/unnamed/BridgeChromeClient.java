/*
 * Relays WebView chrome events to the hosting activity's component manager. Page titles go to the
 * navigator, script alerts become a confirm/cancel dialog, and new windows opened by a user tap
 * load in the same view. Title handling shares flag 0 of the web container's flags with
 * BridgeWebViewClient, which sets it when a load fails.
 */
package unnamed;

import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tuya.smart.jsbridge.R;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

public class BridgeChromeClient extends WebChromeClient {
    private WebBridgeActivity host;

    public BridgeChromeClient(WebBridgeActivity host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (host != null) {
            // Flag 0 works once: when it is set, this title is dropped and the flag is cleared, so
            // only the first title after an error is skipped.
            if (!host.getWebContainer().getFlags().get(0)) {
                //ignore webpage title when set
                host.getComponentManager().dispatch(R.id.navigator_component, R.id.navigator_rest_title_by_page_action, title);
            } else {
                host.getWebContainer().getFlags().clear(0);
            }

        }
    }


    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        FamilyDialogUtils.showConfirmAndCancelDialog(view.getContext(), "", message, new FamilyDialogUtils.ConfirmAndCancelListener() {
            @Override
            public void onConfirmClick() {
                result.confirm();
            }

            @Override
            public void onCancelClick() {
                result.cancel();
            }
        });
        // Returning true tells WebView the alert is handled here, and the page waits until the
        // dialog calls confirm or cancel on result.
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView.HitTestResult result = view.getHitTestResult();
        String data = result.getExtra();
        // a window that script opens has no tapped link, or an earlier one
        if (data == null || !isUserGesture) {
            return false;
        }
        view.loadUrl(data);
        return true;
    }

}
