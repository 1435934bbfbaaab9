/*
 * Lazily builds a log line for a DNS response that was answered locally, appending the numeric
 * record type from the response's question section; nothing is formatted until invoke runs.
 */
package app.dns;

import org.xbill.DNS.Message;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LocalResolvedLogMessage extends Lambda implements Function0 {

    public final Message response;

    public LocalResolvedLogMessage(Message response) {
        super(0);
        this.response = response;
    }

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("response a DNS local resolved=", this.response.getQuestion().getType());
    }
}
