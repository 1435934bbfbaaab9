package app.vpn;

import android.os.HandlerThread;

/**
 * Starts a HandlerThread named "dd" before returning it, so the caller gets a running thread.
 */
public final class VpnPreferences$handlerThread$2 extends zb.p_2 implements yb.a_2 {
    public static final VpnPreferences$handlerThread$2 INSTANCE = new VpnPreferences$handlerThread$2();

    public VpnPreferences$handlerThread$2() {
        super(0);
    }

    @Override
    public Object invoke() {
        HandlerThread thread = new HandlerThread("dd");
        thread.start();
        return thread;
    }
}
