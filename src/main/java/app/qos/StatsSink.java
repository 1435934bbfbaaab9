package app.qos;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function4;

import com.miderex.core.BaseVpnService;

/**
 * Four-argument lambda taking three Float values and a Boolean, holding a BaseVpnService. invoke
 * unboxes each argument, so a null in any of them throws NullPointerException. It then returns
 * Unit without storing or forwarding any value.
 */
public final class StatsSink extends Lambda<Unit> implements Function4<Float, Float, Float, Boolean, Unit> {
    public final BaseVpnService service;

    public StatsSink(BaseVpnService service) {
        super(4);

        this.service = service;
    }

    @Override
    public Unit invoke(Float download, Float rate, Float upload, Boolean inStats) {
        ((Number) download).floatValue();
        ((Number) rate).floatValue();
        ((Number) upload).floatValue();
        ((Boolean) inStats).booleanValue();

        return Unit.INSTANCE;
    }
}
