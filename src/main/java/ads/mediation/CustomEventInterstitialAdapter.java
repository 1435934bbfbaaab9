/*
 * Satisfies the custom-event interstitial listener contract with empty methods, so creating one or
 * calling any callback, including the ad-received one, changes no state.
 */
package ads.mediation;

import com.google.ads.mediation.MediationInterstitialListener;
import com.google.ads.mediation.customevent.CustomEventAdapter;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.common.util.VisibleForTesting;

@VisibleForTesting
public final class CustomEventInterstitialAdapter implements CustomEventInterstitialListener {

    /**
     * Two adapter arguments and a listener are accepted, and none of them is stored, so null for
     * any of them goes unchecked.
     */
    public CustomEventInterstitialAdapter(CustomEventAdapter customEventAdapter, CustomEventAdapter customEventAdapter2, MediationInterstitialListener customEvent) {
    }

    /**
     * The constructor keeps no listener, so the callbacks have no one to tell.
     */
    @Override
    public void onReceivedAd() {
    }

    /**
     * Like every callback in this class, it returns at once, and a failed load is not passed on.
     */
    @Override
    public void onFailedToReceiveAd() {
    }

    @Override
    public void onPresentScreen() {
    }

    @Override
    public void onDismissScreen() {
    }

    @Override
    public void onLeaveApplication() {
    }
}
