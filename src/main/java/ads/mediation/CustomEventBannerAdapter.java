/*
 * Satisfies the custom-event listener contract for banner ads with empty methods, so creating one
 * or calling any of its callbacks changes no state.
 */
package ads.mediation;

import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.customevent.CustomEventAdapter;
import com.google.ads.mediation.customevent.CustomEventListener;
import com.google.android.gms.common.util.VisibleForTesting;

@VisibleForTesting
public final class CustomEventBannerAdapter implements CustomEventListener {

    /**
     * Both arguments are dropped as soon as the constructor returns, so passing null for either
     * one has no effect here.
     */
    public CustomEventBannerAdapter(CustomEventAdapter customEventAdapter, MediationBannerListener customEvent) {
    }

    /**
     * The constructor keeps no listener, so the callbacks have no one to tell.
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
