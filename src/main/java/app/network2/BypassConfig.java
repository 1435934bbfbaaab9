/*
 * Shared set of host strings that VpnAwareDns fills with resolved addresses and ProtectedSocket
 * checks before connecting.
 */
package app.network2;

import java.util.HashSet;

public final class BypassConfig {
    public static final BypassConfig instance = new BypassConfig();
    public static final HashSet<String> hosts = new HashSet<>(20);
}
