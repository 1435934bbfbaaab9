/*
 * Bound three-argument function reference on a BaseVpnService receiver. invoke casts its arguments
 * to two Strings and a List, passes them to onHostResolved, and returns Unit. A value of another
 * type throws ClassCastException before the service is called.
 */
package app.qos;

import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import com.miderex.core.BaseVpnService;

import java.util.List;

public final class InsertHostReference extends FunctionReferenceImpl implements Function3 {
    public InsertHostReference(Object obj) {
        // The receiver bound here is read back as the protected receiver field in invoke.
        super(3, obj, BaseVpnService.class, "insertHost", "insertHost(Ljava/lang/String;Ljava/lang/String;Ljava/util/List;)V", 0);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        String p0 = (String) obj;
        String p1 = (String) obj2;
        List p2 = (List) obj3;
        ((BaseVpnService) receiver).onHostResolved(p0, p1, p2);
        return Unit.INSTANCE;
    }
}
