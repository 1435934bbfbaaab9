/*
 * Zero-argument function that renders the captured map with HashMap.toString; it keeps the
 * reference, so entries added after construction appear and order follows hashing.
 */
package app.network2;

import java.util.HashMap;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ParamsDumpLambda extends Lambda<String> implements Function0<String> {
    public final HashMap<String, Object> params;

    public ParamsDumpLambda(HashMap<String, Object> hashMap) {
        super(0);
        this.params = hashMap;
    }

    @Override
    public final String invoke() {
        return this.params.toString();
    }
}
