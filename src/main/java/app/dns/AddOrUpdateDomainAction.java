/*
 * Coroutine body that records a host and ip pair in the shared AclManager.domains list and reports
 * whether the entry ended up enabled. It cancels AclManager.job first, then searches the list
 * twice: once for an entry matching both host and ip, and once for the first entry with the same
 * ip. With no match, a new DomainName is appended; otherwise the match's ttl and status are
 * updated in place. The list is read and changed here without any locking.
 */
package app.dns;

import kotlinx.coroutines.Job;

import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.miderex.core.dns.DomainManager$addOrUpdate$2", f = "DomainManager.kt", l = {}, m = "invokeSuspend")
public final class AddOrUpdateDomainAction extends SuspendLambda implements Function2<Object, Object, Object>
{
    // The requested on or off flag, turned into the int status codes of DomainName further down.
    public final boolean status;
    public final long ttl;
    public final String host;
    public final String ip;

    public AddOrUpdateDomainAction(String host, boolean status, String ip, long ttl, Continuation<? super AddOrUpdateDomainAction> continuation) {
        super(2, (Continuation) continuation);
        this.host = host;
        this.status = status;
        this.ip = ip;
        this.ttl = ttl;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each invocation gets a fresh copy that carries the same captured host, status, ip and
        // ttl; the scope argument is ignored.
        return (Continuation<Unit>) (Continuation) new AddOrUpdateDomainAction(this.host, this.status, this.ip, this.ttl, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((AddOrUpdateDomainAction) (Continuation) create(scope, (Continuation<?>)continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The suspension marker is fetched but unused because the body never suspends;
        // throwOnFailure rethrows if the coroutine was resumed with a failed result.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        Job job = AclManager.job;
        if (job != null) {
            // Any running job is cancelled, with no cause, before the list is read or changed.
            job.cancel((CancellationException) null);
        }
        List<DomainName> domains = AclManager.domains;
        String host = this.host;
        String ip = this.ip;

        DomainName existing = null;
        
        for (DomainName domain : domains)
        {
            boolean match = Intrinsics.areEqual(domain.host, host) && Intrinsics.areEqual(domain.ip, ip);

            if (match)
            {
                existing = domain;
                break;
            }
        }

        List<DomainName> allDomains = AclManager.domains;
        String ip2 = this.ip;

        // This is the first entry with this ip whatever its host, so it can be the same entry
        // found by the search above.
        DomainName sameIp = null;
        
        for (DomainName domain : allDomains)
        {
            if (Intrinsics.areEqual(domain.ip, ip2))
            {
                sameIp = domain;
                break;
            }
        }

        boolean sameIpHasStatusTwo = false;

        if (sameIp != null)
        {
            sameIpHasStatusTwo = sameIp.status == 2;
        }

        boolean changed = false;

        if (existing == null)
        {
            // A new entry takes status 2 when another entry with the same ip already has it.
            boolean requested = this.status;
            boolean enabled = requested && !sameIpHasStatusTwo;
            int status;

            if (enabled)
            {
                status = 1;
            }
            else if (requested && sameIpHasStatusTwo)
            {
                status = 2;
            }
            else
            {
                status = 0;
            }

            DomainName created = new DomainName(this.host, status, this.ip, this.ttl);
            AclManager.domains.add(created);
            // Worked cases: requested true with no same-ip entry at 2 gives status 1 and true;
            // requested true with such an entry gives 2 and false; requested false gives 0 and
            // false.
            changed = this.status && !sameIpHasStatusTwo;
        }
        else
        {
            // The ttl is overwritten even when the status stays as it is.
            existing.ttl = this.ttl;
            boolean requested = this.status;

            if (requested)
            {
                int currentStatus = existing.status;

                // An entry at 2 stays at 2 and reports no change; any other status becomes 1 and
                // reports true, including one that was already 1.
                if (currentStatus != 2)
                {
                    existing.status = 1;
                    changed = true;
                }
            }

            if (!requested)
            {
                int currentStatus = existing.status;

                // Any non-zero status, 3 included, is set to 3 and reported as changed; an entry
                // at 0 stays at 0.
                if (currentStatus != 0)
                {
                    existing.status = 3;
                    changed = true;
                }
            }
        }

        // The result is boxed because the Function2 contract returns Object.
        return Boxing.boxBoolean(changed);
    }
}
