package ads;

import com.dravoro.lucky.ad.AdParams;

/**
 * ShowListener's default bodies, called by name from listeners that run them beside their own
 * code. Like the defaults they do nothing.
 */
public final class AdCallbacks {
    private AdCallbacks() {
    }

    public static void notifyAdShowed(ShowListener listener, AdParams params) {
    }

    public static void notifyAdImpression(ShowListener listener, AdParams params) {
    }

    public static void notifyAdClicked(ShowListener listener, AdParams params) {
    }

    public static void notifyAdClose(ShowListener listener, AdParams params) {
    }

    public static void notifyShowFailed(ShowListener listener, AdParams params) {
    }

    public static void notifyPaid(ShowListener listener, AdParams params) {
    }
}
