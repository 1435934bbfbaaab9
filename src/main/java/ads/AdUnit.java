package ads;

import com.dravoro.lucky.ad.AdParams;

/**
 * One ad placement of one network. AdManager creates the units and picks one per slot.
 */
public interface AdUnit {
    boolean isLoading();

    /**
     * Returns whether a load was requested; the result reaches the listener later.
     */
    boolean load(AdParams params, LoadListener listener);

    void show(AdParams params, ShowListener listener);

    boolean isReady();
}
