package app.dns;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Holds the live fields of a suspended localResolved call between its suspension points.
 */
@DebugMetadata(c = "com.miderex.core.dns.Dns2Socks5Client", f = "Dns2Socks5Client.kt", l = {647, 695}, m = "localResolved")
public final class LocalResolvedContinuation extends ContinuationImpl {

    public Object spilledFirst;
    public Object spilledSecond;
    public Object spilledThird;
    public Object spilledFourth;
    public Object spilledFifth;
    public Object savedResult;

    public int resumeState;
    public final Dns2Socks5Client owner;

    public LocalResolvedContinuation(Dns2Socks5Client dns2Socks5Client, Continuation<? super LocalResolvedContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = dns2Socks5Client;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.savedResult = result;
        // Marks the frame as resumed with the top bit. The null and false arguments are then left
        // unused in favour of the spilled fields.
        this.resumeState |= 0x80000000;
        return this.owner.localResolved(null, null, null, false, this);
    }
}
