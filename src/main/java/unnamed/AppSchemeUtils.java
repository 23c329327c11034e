/*
 * Opens view intents aimed only at this app's own package. buildRoute joins the scheme from
 * getAppScheme with a target and attaches a bundle's extras, openUrl wraps any URL the same way,
 * and navigate starts the route from its stored context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class AppSchemeUtils {

    public static String getAppScheme() {
        return "tuyasmart";
    }

    public static Route buildRoute(Context context, String target, Bundle bundle) {
        // A target of "home" gives the URL "<scheme>://home".
        Route route = new Route(context, getAppScheme() + "://" + target);
        route.intent.putExtras(bundle);
        return route;
    }

    public static void navigate(Route route) {
        route.context.startActivity(route.intent);
    }

    public static void openUrl(Context context, String url) {
        navigate(new Route(context, url));
    }

    // a page of this app, opened by its app-scheme URL
    public static class Route {
        final Context context;
        final Intent intent;

        Route(Context context, String url) {
            this.context = context;
            // Setting the package limits the implicit intent to this app's own activities, so
            // startActivity throws ActivityNotFoundException when none of them handles the URL.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        }
    }
}
