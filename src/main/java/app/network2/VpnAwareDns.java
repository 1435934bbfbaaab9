/*
 * OkHttp Dns that resolves names with the system resolver and sorts hosts into two groups. Names
 * in vpnBypassHosts come back unchanged; for every other name each resolved address string goes
 * into BypassConfig.hosts, the set ProtectedSocket checks before connecting. Each constructor call
 * adds the same two hostnames to vpnBypassHosts, which changes nothing after the first because it
 * is a set.
 */
package app.network2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import okhttp3.Dns;

import kotlin.jvm.internal.Intrinsics;

public final class VpnAwareDns implements Dns {
    public static final BypassHostList BYPASS_HOLDER = new BypassHostList();
    public static final Set<String> vpnBypassHosts = new LinkedHashSet<>();

    @Override
    public List<InetAddress> lookup(String str) throws UnknownHostException {
        Intrinsics.checkNotNullParameter(str, "hostname");
        try {
            // An unresolvable name makes getAllByName throw UnknownHostException, which passes
            // straight to OkHttp.
            InetAddress[] allByName = InetAddress.getAllByName(str);
            Intrinsics.checkNotNullExpressionValue(allByName, "getAllByName(hostname)");
            List<InetAddress> addresses = ArraysKt.toList(allByName);
            if (!vpnBypassHosts.contains(str)) {
                // Addresses of hosts outside the bypass list are recorded for the protected sockets.
                Collection<Boolean> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(addresses, 10));
                for (InetAddress address : addresses) {
                    BypassConfig bypassConfig = BypassConfig.instance;
                    // getHostAddress gives the literal IP text, so repeated lookups of the same
                    // host add nothing new to the set.
                    collection.add(BypassConfig.hosts.add(address.getHostAddress()));
                }
                NoVpnLogLambda noVpnLogLambda = new NoVpnLogLambda(str);
            } else {
                VpnLogLambda vpnLogLambda = new VpnLogLambda(str);
            }
            return addresses;
        } catch (NullPointerException e) {
            UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + str);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }

    /**
     * Adds a hostname to the static vpnBypassHosts; lookups of that exact string then skip
     * recording their addresses.
     */
    public static final class BypassHostList {
        public final void add(String str) {
            Intrinsics.checkNotNullParameter(str, "hostname");
            VpnAwareDns.vpnBypassHosts.add(str);
        }
    }

    public VpnAwareDns() {
        BypassHostList bypassHostList = BYPASS_HOLDER;
        bypassHostList.add("www.google.com");
        bypassHostList.add("www.facebook.com");
    }
}
