/*
 * Stateless Function1 that renders an Integer as decimal text, so 8080 gives "8080"; null gives
 * "null", and a non-Integer throws ClassCastException.
 */
package app.vpn;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IntToStringMapper extends Lambda implements Function1 {
    public static final IntToStringMapper INSTANCE = new IntToStringMapper();

    public IntToStringMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        return String.valueOf((Integer) obj);
    }
}
