/*
 * Static helpers over the system clipboard service for writing and reading plain text.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    public static void copyToClipboard(Context context, String content) {
        // A null label is passed, so only the text is stored.
        ClipData data = ClipData.newPlainText(null, content);
        ClipboardManager cm = getClipboardManager(context);
        cm.setPrimaryClip(data);
    }

    public static String getClipboardText(Context context) {
        String text = "";
        ClipboardManager cm = getClipboardManager(context);
        ClipData data = cm.getPrimaryClip();
        // Only the first clip item is read. A missing clip, an empty clip or an item without text
        // yields an empty string, not null.
        if (data != null && data.getItemCount() >= 1) {
            ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
            if(item.getText() != null){
                text = text + item.getText();
            }
        }
        return text;
    }

    public static ClipboardManager getClipboardManager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

}
