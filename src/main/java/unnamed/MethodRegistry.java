package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MethodRegistry {

    private static final Map<String, NativeMethodHandler> handlers = new ConcurrentHashMap<>();

    // the embedding app registers its handlers before it starts WebBridgeActivity
    public static void register(NativeMethodHandler handler) {
        handlers.put(handler.getName(), handler);
    }

    public Map<String, NativeMethodHandler> getHandlers() {
        return handlers;
    }
}
