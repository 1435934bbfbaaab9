/*
 * Zero-argument function that builds a host and port message for a socket created from an
 * InetAddress and a local binding.
 */
package app.network2;

import java.net.InetAddress;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CreateSocketAddressPortLog extends Lambda<String> implements Function0<String> {
    public final InetAddress address;
    public final int port;

    /**
     * super(0) gives the Kotlin Lambda base its arity.
     */
    public CreateSocketAddressPortLog(InetAddress inetAddress, int i) {
        super(0);
        this.address = inetAddress;
        this.port = i;
    }

    @Override
    public final String invoke() {
        // getHostName may do a reverse lookup for a nameless address, so it runs only when the
        // message is actually requested.
        return "host=" + this.address.getHostName() + ", port=" + this.port;
    }
}
