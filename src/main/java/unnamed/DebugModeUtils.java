package unnamed;

public class DebugModeUtils {

    // the app's debuggable flag, set when WebBridgeActivity starts
    static boolean debugMode;

    public static boolean isDebugMode() {
        return debugMode;
    }
}
