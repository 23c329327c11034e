/*
 * Handles navigator actions by forwarding them to the web container's title, toolbar, right button
 * and close icon. The title field records a title set explicitly or taken from the URL's
 * _ty_navTitle parameter. While it is set, titles reported by the loaded page are ignored. Array
 * payloads for the right button are checked for length, and wrong element types are caught and
 * ignored.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tuya.smart.jsbridge.R;
import com.tuya.smart.jsbridge.base.component.INativeComponent;

public class NavigatorComponent implements INativeComponent {

    /**
     * Non-null once a title came from the set-title action or a URL parameter. It becomes null
     * again when a later started URL has a query but no _ty_navTitle parameter.
     */
    private String title;

    @Override
    public Object handleAction(WebBridgeActivity host, int action, Object data) {
        if (action == R.id.navigator_set_title_action) {
            setTitle(host, (String) data);
        } else if (action == R.id.navigator_show_toolbar_action) {
            showToolbar(host);
        } else if (action == R.id.navigator_hide_toolbar_action) {
            hideToolbar(host);

        } else if (action == R.id.navigator_rest_title_by_page_action) {
            setTitleIfUnset(host, (String) data);
        } else if (action == R.id.navigator_close_icon_display_action) {
            setCloseIconVisible(host, (boolean) data);
        } else if (action == R.id.navigator_set_righturl_clickurl_action) {
            try {
                Object[] param = (Object[]) data;
                // The payload is text and listener, with the notification flag defaulting to
                // false. Other lengths are ignored, and a failed cast is swallowed.
                if (param != null && param.length == 2) {
                    setRightButton(host, (String) param[0], false, (View.OnClickListener) param[1]);
                }
            } catch (Exception e) {
            }
        } else if (action == R.id.navigator_set_toolbar_bg_color_action) {
            setToolbarBgColor(host, (String) data);
        } else if (action == R.id.navigator_start_title_page_action) {
            setTitleFromUrl(host, (String) data);
        } else if (action == R.id.navigator_set_righturl_notification_clickurl_action) {
            try {
                Object[] param = (Object[]) data;
                // The three-element payload is text, notification flag and listener.
                if (param != null && param.length == 3) {
                    setRightButton(host, (String) param[0], (boolean) param[1], (View.OnClickListener) param[2]);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public int getComponentId() {
        return R.id.navigator_component;
    }

    // 设置标题
    private void setTitle(WebBridgeActivity host, String data) {
        if (host != null) {
            title = data;
            host.getWebContainer().setTitle(data);
        }
    }

    private void setTitleFromUrl(WebBridgeActivity host, String data) {
        if (host != null) {
            Uri uri = Uri.parse(data);
            if (uri != null && !TextUtils.isEmpty(uri.getQuery())) {
                title = uri.getQueryParameter("_ty_navTitle");

                if (title != null) {
                    host.getWebContainer().setTitle(title);
                }
            }
        }
    }

    // 设置标题
    private void setTitleIfUnset(WebBridgeActivity host, String data) {
        if (host != null && title == null) {
            host.getWebContainer().setTitle(data);
        }
    }

    // 显示导航栏
    private void showToolbar(WebBridgeActivity host) {
        if (host != null) {
            host.getWebContainer().showToolbar();
        }
    }

    // 隐藏导航栏
    private void hideToolbar(WebBridgeActivity host) {
        if (host != null) {
            host.getWebContainer().hideToolbar();
        }
    }

    private void setRightButton(WebBridgeActivity host, String data, boolean isNotification, View.OnClickListener onClickListener) {
        if (host != null) {
            // A null or empty text hides the button and passes an empty string instead of null.
            String text = TextUtils.isEmpty(data) ? "" : data;
            boolean hasButton = !TextUtils.isEmpty(data);
            host.getWebContainer().setRightButton(hasButton, text, isNotification, onClickListener);
        }
    }


    private void setToolbarBgColor(WebBridgeActivity host, String data) {
        if (host != null) {
            host.getWebContainer().setToolbarColor(data);
        }
    }

    private void setCloseIconVisible(WebBridgeActivity host, boolean visible) {
        if (host != null) {
            // GONE rather than INVISIBLE, so the hidden icon takes no layout space.
            host.getWebContainer().getCloseIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


}
