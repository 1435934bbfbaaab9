/*
 * Fills the AdUnit and IronSource offerwall listener contracts with no behavior. load is
 * synchronized but touches no state, and it returns true at once without calling its listener.
 * show does nothing, and isLoading and isReady always return false. Every offerwall callback is
 * ignored, and onOfferwallAdCredited returns false for any credit amount.
 */
package app.offerwall;

import ads.AdUnit;
import ads.LoadListener;
import ads.ShowListener;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.dravoro.lucky.ad.AdParams;

public class OfferwallAdapter implements AdUnit, OfferwallListener {
    @Override
    public synchronized boolean load(AdParams params, LoadListener listener) {
        return true;
    }

    @Override
    public void show(AdParams params, ShowListener listener) {
    }

    @Override
    public void onOfferwallOpened() {
    }

    @Override
    public void onOfferwallShowFailed(IronSourceError error) {
    }

    @Override
    public void onOfferwallClosed() {
    }

    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError error) {
    }

    @Override
    public void onOfferwallAvailable(boolean hasOfferwall) {
    }

    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
