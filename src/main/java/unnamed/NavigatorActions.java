/*
 * Static entry points that post navigator updates to the UI thread and dispatch them to the
 * navigator component. Callers on any thread can use them to change the title, toolbar colour or
 * right button.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.tuya.smart.jsbridge.R;

public class NavigatorActions {

    public static void setTitle(final WebBridgeActivity activity, final String title) {
        // An empty title is dropped here, so this method never clears the current title.
        if (activity != null && !TextUtils.isEmpty(title)) {
            activity.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getComponentManager().dispatch(R.id.navigator_component, R.id.navigator_set_title_action, title);
                }
            });
        }
    }

    public static void setToolbarBgColor(final WebBridgeActivity activity, final String color) {
        if (activity != null) {
            activity.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getComponentManager().dispatch(R.id.navigator_component, R.id.navigator_set_toolbar_bg_color_action, color);
                }
            });
        }

    }

    public static void setRightButtonClick(final WebBridgeActivity activity, final String title, final View.OnClickListener listener) {
        if (activity != null) {
            activity.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The navigator expects a two-element array for this action: button text, then
                    // click listener. An empty text removes the button.
                    Object[] params = {title, listener};
                    activity.getComponentManager().dispatch(R.id.navigator_component, R.id.navigator_set_righturl_clickurl_action, params);
                }
            });
        }
    }
}
