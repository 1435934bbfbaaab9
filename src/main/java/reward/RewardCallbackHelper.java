package reward;

/**
 * Calls RewardCallback's default bodies for implementations that override them.
 */
public final class RewardCallbackHelper {
    private RewardCallbackHelper() {
    }

    public static void notifyCancel(RewardCallback callback) {
    }
}
