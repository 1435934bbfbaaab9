package app.network2;

import android.net.Network;

import yb.Function1;

import zb.Intrinsics;
import zb.Lambda;

/**
 * Maps a Network to its toString text. A null argument throws NullPointerException before the
 * check runs.
 */
public final class NetworkToStringLambda extends Lambda implements Function1<Network, String> {
    public static final NetworkToStringLambda instance = new NetworkToStringLambda();

    public NetworkToStringLambda() {
        super(1);
    }

    @Override
    public final String invoke(Network network) {
        String network2 = network.toString();
        Intrinsics.d(network2, "it.toString()");
        return network2;
    }
}
