/*
 * Supplies the empty set that HostsParser stores for a host it sees the first time; LinkedHashSet
 * keeps addresses in insertion order and drops duplicates.
 */
package app.dns;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HostsAddressSetFactory extends Lambda implements Function0 {

    public static final HostsAddressSetFactory INSTANCE = new HostsAddressSetFactory();

    public HostsAddressSetFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new LinkedHashSet(1);
    }
}
