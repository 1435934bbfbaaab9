package app.vpn;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Fixed log text used when protecting a socket throws.
 */
public final class SocketProtector$protectSocket$2 extends Lambda implements Function0 {
    public static final SocketProtector$protectSocket$2 INSTANCE = new SocketProtector$protectSocket$2();

    public SocketProtector$protectSocket$2() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "protected using protectFromVPN error";
    }
}
