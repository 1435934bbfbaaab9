/*
 * Zero-argument function describing an endpoint whose host string matched BypassConfig.hosts in
 * protectBeforeConnect.
 */
package app.network2;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class WhitelistLogLambda extends Lambda<String> implements Function0<String> {
    public final SocketAddress address;

    public WhitelistLogLambda(SocketAddress socketAddress) {
        super(0);
        this.address = socketAddress;
    }

    @Override
    public final String invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("endpoint hostString=");
        SocketAddress socketAddress = this.address;
        String str = null;
        // Anything other than an InetSocketAddress, including null, shows as the text null instead
        // of failing.
        if (!(socketAddress instanceof InetSocketAddress)) {
            socketAddress = null;
        }
        InetSocketAddress inetSocketAddress = (InetSocketAddress) socketAddress;
        if (inetSocketAddress != null) {
            // getHostString returns the name or literal without a reverse lookup, so building the
            // message does no network I/O.
            str = inetSocketAddress.getHostString();
        }
        sb.append(str);
        sb.append(" in whiteList");
        return sb.toString();
    }
}
