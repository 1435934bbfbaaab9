/*
 * One-argument function that renders an android.net.Network with toString; the shared instance
 * serves wherever a Network-to-String mapper is needed.
 */
package app.network2;

import android.net.Network;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NetworkToStringLambda extends Lambda<String> implements Function1<Network, String> {
    public static final NetworkToStringLambda instance = new NetworkToStringLambda();

    public NetworkToStringLambda() {
        super(1);
    }

    @Override
    public final String invoke(Network network) {
        String network2 = network.toString();
        // checkNotNullExpressionValue throws if toString returned null, so callers always get a
        // non-null string.
        Intrinsics.checkNotNullExpressionValue(network2, "it.toString()");
        return network2;
    }
}
