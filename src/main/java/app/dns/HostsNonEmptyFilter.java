package app.dns;

import yb.Function1;
import zb.Intrinsics;
import zb.Lambda;

/**
 * Keeps only non-empty strings, so runs of spaces or tabs yield no blank fields.
 */
public final class HostsNonEmptyFilter extends Lambda implements Function1 {

    public static final HostsNonEmptyFilter INSTANCE = new HostsNonEmptyFilter();

    public HostsNonEmptyFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        String it = (String) value;

        Intrinsics.e(it, "it");
        return it.length() > 0;
    }
}
