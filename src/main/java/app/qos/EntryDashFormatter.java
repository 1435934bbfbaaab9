/*
 * Formats a map entry as its key and value joined by a hyphen, through a one-argument Kotlin
 * function kept as a shared singleton.
 */
package app.qos;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EntryDashFormatter extends Lambda implements Function1 {
    public static final EntryDashFormatter INSTANCE = new EntryDashFormatter();

    public EntryDashFormatter() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        Intrinsics.checkNotNullParameter(entry, "it");
        // Key and value are cast to String, so other types throw ClassCastException, and a null
        // key or value appears as the text "null". For example, the entry "a"→"b" gives "a-b".
        return ((String) entry.getKey()) + '-' + ((String) entry.getValue());
    }
}
