package app.vpn;

public final class IntToStringMapper extends zb.p_2 implements yb.l_2 {
    public static final IntToStringMapper INSTANCE = new IntToStringMapper();

    public IntToStringMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // A null input gives the text "null"; a non-Integer input throws ClassCastException.
        return String.valueOf((Integer) obj);
    }
}
