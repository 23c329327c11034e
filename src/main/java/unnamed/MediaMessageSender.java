/*
 * Packs a media URL and its type into a bundle, then navigates on the UI thread to the
 * "video_or_pic" route built from it. Nothing happens when the activity is null.
 */
package unnamed;

import android.os.Bundle;

public class MediaMessageSender {

    public static void sendMediaMessage(final WebBridgeActivity activity, String videoOrPicUrl, String videoOrPic) {
        final Bundle bundle = new Bundle();
        bundle.putString("message_media_url", videoOrPicUrl);
        bundle.putString("message_media_type", videoOrPic);

        if (activity != null) {
            activity.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppSchemeUtils.navigate(AppSchemeUtils.buildRoute(activity, "video_or_pic", bundle));
                }
            });
        }
    }
}
