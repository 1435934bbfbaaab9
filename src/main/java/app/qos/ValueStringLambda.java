/*
 * Singleton lambda mapping a ProxyServer to the string form of its adsOnly field. A null argument
 * throws NullPointerException on the field read, and a non-ProxyServer throws ClassCastException.
 */
package app.qos;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import app.traffic.ProxyServer;

public final class ValueStringLambda extends Lambda implements Function1 {
    public static final ValueStringLambda INSTANCE = new ValueStringLambda();

    public ValueStringLambda() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        ProxyServer it = (ProxyServer) obj;
        return String.valueOf(it.adsOnly);
    }
}
