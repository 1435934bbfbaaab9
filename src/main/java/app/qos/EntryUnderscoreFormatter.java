/*
 * Formats a map entry as its key and value joined by an underscore, through a one-argument Kotlin
 * function kept as a shared singleton.
 */
package app.qos;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EntryUnderscoreFormatter extends Lambda implements Function1 {
    public static final EntryUnderscoreFormatter INSTANCE = new EntryUnderscoreFormatter();

    public EntryUnderscoreFormatter() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        Intrinsics.checkNotNullParameter(entry, "it");
        // Key and value are cast to String, so other types throw ClassCastException, and a null
        // part appears as the text "null". For example, the entry "k"→"v" gives "k_v".
        return ((String) entry.getKey()) + '_' + ((String) entry.getValue());
    }
}
