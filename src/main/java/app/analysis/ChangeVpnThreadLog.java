/*
 * Lazy supplier for "changeVpn analysis thread id=" followed by the id of the thread running
 * invoke, for example "changeVpn analysis thread id=3".
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ChangeVpnThreadLog extends Lambda implements Function0 {
    public static final ChangeVpnThreadLog INSTANCE = new ChangeVpnThreadLog();

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("changeVpn analysis thread id=", String.valueOf(Thread.currentThread().getId()));
    }

    public ChangeVpnThreadLog() {
        super(0);
    }
}
