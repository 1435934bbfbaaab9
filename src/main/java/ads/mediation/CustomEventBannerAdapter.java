package ads.mediation;

import com.google.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.common.util.VisibleForTesting;

@VisibleForTesting
public final class CustomEventBannerAdapter implements CustomEventListener {

    /**
     * The constructor keeps neither argument.
     */
    public CustomEventBannerAdapter(CustomEventAdapter customEventAdapter, t6.c customEvent) {
    }
}
