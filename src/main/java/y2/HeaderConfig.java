package y2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Common HTTP headers, set at app start.
 */
public class HeaderConfig {

    public static final Map<String, String> headers = new ConcurrentHashMap<>();

    public static void addHeaders(Map<String, String> map) {
        headers.putAll(map);
    }
}
