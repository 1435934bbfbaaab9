package app.qos;

import java.util.Map;

import yb.Function1;
import zb.Intrinsics;
import zb.Lambda;

public final class EntryDashFormatter extends Lambda implements Function1 {
    public static final EntryDashFormatter INSTANCE = new EntryDashFormatter();

    public EntryDashFormatter() {
        super(1);
    }

    @Override // yb.Function1
    public Object invoke(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        Intrinsics.e(entry, "it");
        // Joins key and value with '-': key "en" and value "US" give "en-US". Both must be
        // Strings, or the cast throws ClassCastException.
        return ((String) entry.getKey()) + '-' + ((String) entry.getValue());
    }
}
