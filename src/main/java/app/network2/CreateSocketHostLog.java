/*
 * Zero-argument function that builds a host and port message for a socket created from a host
 * string and a local binding.
 */
package app.network2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CreateSocketHostLog extends Lambda<String> implements Function0<String> {
    public final String host;
    public final int port;

    public CreateSocketHostLog(String str, int i) {
        super(0);
        this.host = str;
        this.port = i;
    }

    @Override
    public final String invoke() {
        // The host string is used as given, so no lookup happens here.
        return "host=" + this.host + ", port=" + this.port;
    }
}
