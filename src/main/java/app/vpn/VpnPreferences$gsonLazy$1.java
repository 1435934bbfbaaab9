package app.vpn;

import com.c.ao.nima.MyGsonFactory;

/**
 * Returns MyGsonFactory's shared instance, so this class reads and writes JSON with the same setup
 * as other users of that factory.
 */
public final class VpnPreferences$gsonLazy$1 extends zb.p_2 implements yb.a_2 {
    public static final VpnPreferences$gsonLazy$1 INSTANCE = new VpnPreferences$gsonLazy$1();

    public VpnPreferences$gsonLazy$1() {
        super(0);
    }

    @Override
    public Object invoke() {
        a8.f_2 value = (a8.f_2) MyGsonFactory.gsonLazy.getValue();
        return value;
    }
}
