package ads.mediation;

import com.google.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.common.util.VisibleForTesting;

@VisibleForTesting
public final class CustomEventInterstitialAdapter implements CustomEventInterstitialListener {

    /**
     * The constructor keeps none of its arguments.
     */
    public CustomEventInterstitialAdapter(CustomEventAdapter customEventAdapter, CustomEventAdapter customEventAdapter2, t6.d_2 customEvent) {
    }
}
