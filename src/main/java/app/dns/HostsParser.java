/*
 * Parses hosts-file text into a map from each host name to the set of addresses given for it. Each
 * line is cut at its first '#' and split on spaces and tabs, with empty tokens dropped. The first
 * token must parse as an address, and every later token on that line is mapped to it. Names are
 * kept exactly as written, and a name that appears on several lines collects the addresses from
 * all of them.
 */
package app.dns;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import domain.DomainResolver;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HostsParser {

    public final Map<String, Set<InetAddress>> addressesByDomain;

    public HostsParser(String input) {
        Intrinsics.checkNotNullParameter(input, "input");
        this.addressesByDomain = new LinkedHashMap<>();
        for (Iterator<String> lines = StringsKt.lineSequence(input).iterator(); lines.hasNext();) {
            String line = lines.next();
            // When a line has no '#', substringBefore returns the whole line, which is passed as
            // the fallback.
            Sequence fields = SequencesKt.filter(StringsKt.splitToSequence(StringsKt.substringBefore(line, '#', line), new char[]{' ', '\t'}, false, 0), HostsNonEmptyFilter.INSTANCE);
            String addressText = (String) SequencesKt.firstOrNull(fields);
            InetAddress address = addressText != null ? DomainResolver.INSTANCE.parseAddress(addressText) : null;
            if (address == null) continue;
            for (Iterator hosts = SequencesKt.drop(fields, 1).iterator(); hosts.hasNext();) {
                String host = (String) hosts.next();
                DomainResolver.INSTANCE.getOrPut(this.addressesByDomain, host, HostsAddressSetFactory.INSTANCE).add(address);
            }
        }
    }
}
