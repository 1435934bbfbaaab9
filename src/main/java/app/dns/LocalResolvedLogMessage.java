package app.dns;

import uc.z0_2;

import yb.Function0;
import zb.Intrinsics;
import zb.Lambda;

/**
 * Builds the log text only when invoked, so nothing is formatted if the message is never read.
 */
public final class LocalResolvedLogMessage extends Lambda implements Function0 {

    public final z0_2 response;

    public LocalResolvedLogMessage(z0_2 response) {
        super(0);
        this.response = response;
    }

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("response a DNS local resolved=", this.response.d().p());
    }
}
