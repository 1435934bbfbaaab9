/*
 * Zero-argument action that, when invoked, stops the service's VPN by calling stopVpn with code
 * 33, then returns Unit.
 */
package app.qos;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import com.miderex.core.BaseVpnService;

public final class DisconnectAction extends Lambda<Unit> implements Function0<Unit> {
    public final BaseVpnService service;

    public DisconnectAction(BaseVpnService service) {
        super(0);
        this.service = service;
    }

    @Override
    public Unit invoke() {
        service.stopVpn(33);
        return Unit.INSTANCE;
    }
}
