package app.dns;

import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Holds the live fields of a suspended resolve call so the call can carry on where it stopped.
 */
@DebugMetadata(c = "com.miderex.core.dns.Dns2Socks5Client", f = "Dns2Socks5Client.kt", l = {311, 323, 598}, m = "resolve")
public final class ResolveContinuation extends ContinuationImpl {

    public Object savedDomain;
    public Object savedPayload;
    public Object savedSocket;
    public Object savedRequest;
    public Object savedResult;

    public int resumeState;
    public final Dns2Socks5Client owner;

    public ResolveContinuation(Dns2Socks5Client dns2Socks5Client, Continuation<? super ResolveContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = dns2Socks5Client;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.savedResult = result;
        // The top bit marks this frame as resumed, so resolve continues from resumeState and the
        // saved fields instead of starting over.
        this.resumeState |= 0x80000000;
        return Dns2Socks5Client.resolve(this.owner, 0L, null, this);
    }
}
