package ads;

import com.dravoro.lucky.ad.AdParams;

/**
 * The events of one show. Every event has an empty default body (AdCallbacks holds the same
 * bodies for callers that name them), so a screen overrides only those it reacts to. Units may
 * pass null params.
 */
public interface ShowListener {
    /** The ad is on screen; a reward video reports it when closed after a rewarded play. */
    default void onAdShowed(AdParams params) {
    }

    default void onAdImpression(AdParams params) {
    }

    default void onAdClicked(AdParams params) {
    }

    default void onAdClose(AdParams params) {
    }

    /** The user earned the reward, once per rewarded show. */
    default void onAdReward(AdParams params) {
    }

    /** Nothing was shown (no ad ready, the network refused) or a reward video closed unrewarded. */
    default void onShowFailed(AdParams params) {
    }

    /** The ad failed while it played. */
    default void onAdFailed(AdParams params) {
    }

    default void onVideoStart(AdParams params) {
    }

    default void onVideoEnd(AdParams params) {
    }

    default void onPaid(AdParams params) {
    }

    default void onRendered(AdParams params) {
    }

    default void onLoaded(AdParams params) {
    }
}
