package reward;

/**
 * The outcome of an add-time reward: the time was added (success), no ad could be shown (fail),
 * or the user declined the offer (cancel).
 */
public interface RewardCallback {
    void fail();

    void success();

    default void cancel() {
    }
}
