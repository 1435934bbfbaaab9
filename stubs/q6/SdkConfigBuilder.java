package q6;

import android.content.Context;

/**
 * Stand-in for the analytics SDK that App starts with an API key (the SDK is not served; an
 * analytics service is not rebuilt). It keeps the settings it is given and sends nothing.
 */
public class SdkConfigBuilder {
    public static boolean logEnabled;
    public static String apiKey;

    public static class Builder {
        private boolean log;

        /** Turns the SDK's own logging on or off. */
        public Builder b(boolean enabled) {
            log = enabled;
            return this;
        }

        /** Starts the SDK for this app with its API key. */
        public void a(Context context, String key) {
            logEnabled = log;
            apiKey = key;
        }
    }
}
