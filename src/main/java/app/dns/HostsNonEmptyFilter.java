/*
 * Predicate that keeps only non-empty tokens, so runs of spaces or tabs produce no blank fields in
 * HostsParser; it returns a boxed Boolean and rejects null input.
 */
package app.dns;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HostsNonEmptyFilter extends Lambda implements Function1 {

    public static final HostsNonEmptyFilter INSTANCE = new HostsNonEmptyFilter();

    public HostsNonEmptyFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        String it = (String) value;

        Intrinsics.checkNotNullParameter(it, "it");
        return it.length() > 0;
    }
}
