package app.qos;

import java.util.Map;

import yb.Function1;
import zb.Intrinsics;
import zb.Lambda;

public final class EntryUnderscoreFormatter extends Lambda implements Function1 {
    public static final EntryUnderscoreFormatter INSTANCE = new EntryUnderscoreFormatter();

    public EntryUnderscoreFormatter() {
        super(1);
    }

    @Override // yb.Function1
    public Object invoke(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        Intrinsics.e(entry, "it");
        // Joins key and value with '_': key "en" and value "US" give "en_US". Both must be
        // Strings, or the cast throws ClassCastException.
        return ((String) entry.getKey()) + '_' + ((String) entry.getValue());
    }
}
