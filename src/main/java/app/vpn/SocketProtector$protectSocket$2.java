package app.vpn;

/**
 * Fixed log text used when protecting a socket throws.
 */
public final class SocketProtector$protectSocket$2 extends zb.p_2 implements yb.a_2 {
    public static final SocketProtector$protectSocket$2 INSTANCE = new SocketProtector$protectSocket$2();

    public SocketProtector$protectSocket$2() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "protected using protectFromVPN error";
    }
}
