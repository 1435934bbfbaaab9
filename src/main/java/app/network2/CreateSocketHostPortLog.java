/*
 * Zero-argument function that builds a host and port message for a socket created from a host
 * string.
 */
package app.network2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CreateSocketHostPortLog extends Lambda<String> implements Function0<String> {
    public final String host;
    public final int port;

    public CreateSocketHostPortLog(String str, int i) {
        super(0);
        this.host = str;
        this.port = i;
    }

    @Override
    public final String invoke() {
        // Unlike the InetAddress variants, this joins the stored string directly and does no name
        // lookup.
        return "host=" + this.host + ", port=" + this.port;
    }
}
