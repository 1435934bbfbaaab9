/*
 * Bound function reference on a BaseVpnService receiver. invoke casts both arguments to String and
 * returns the List that resolveHost gives for them. A non-String argument throws
 * ClassCastException.
 */
package app.qos;

import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlin.jvm.functions.Function2;

import com.miderex.core.BaseVpnService;

public final class GetHostReference extends FunctionReferenceImpl implements Function2 {
    public GetHostReference(Object obj) {
        // Arity 2 with the receiver bound here; the name and signature strings label the
        // reference.
        super(2, obj, BaseVpnService.class, "getHost", "getHost(Ljava/lang/String;Ljava/lang/String;)Ljava/util/List;", 0);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        String p0 = (String) obj;
        String p1 = (String) obj2;
        return ((BaseVpnService) this.receiver).resolveHost(p0, p1);
    }
}
