package unnamed;

import android.net.Uri;
import android.view.View;

import com.tuya.smart.jsbridge.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

// The host's part: starts WebBridgeActivity with a page's URL in Robolectric and prints what it shows.
// mvn -q test-compile exec:java -Dexec.args="URL [page title]"
public class Start extends PageTestBase {

    public static void main(String[] args) {
        System.setProperty("start.url", args[0]);
        System.setProperty("start.title", args.length > 1 ? args[1] : "Untitled");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showPage() throws Exception {
        start(System.getProperty("start.url"));
        String url = web.getLastLoadedUrl();
        // the shadow's own page title is its URL, so the page's title comes last
        pageStarted(url);
        pageFinished(url);
        receiveTitle(System.getProperty("start.title"));
        System.out.println("toolbar title:    " + title());
        System.out.println("web view loaded:  " + url);
        System.out.println("host whitelisted: " + DomainUtils.isInWhiteList(Uri.parse(url).getHost()));
        System.out.println("web view shown:   " + (webView.getVisibility() == View.VISIBLE));
        System.out.println("error page shown: " + (activity.findViewById(R.id.error_page).getVisibility() == View.VISIBLE));
        System.out.println("close icon shown: " + (activity.getWebContainer().getCloseIcon().getVisibility() == View.VISIBLE));
    }
}
