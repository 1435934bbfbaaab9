/*
 * Zero-argument function that returns the encoded parameter string captured at construction,
 * unchanged; if null was captured, null is returned.
 */
package app.network2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class EncodedParamsLambda extends Lambda<String> implements Function0<String> {
    public final String encodedParams;

    public EncodedParamsLambda(String str) {
        super(0);
        this.encodedParams = str;
    }

    @Override
    public final String invoke() {
        return this.encodedParams;
    }
}
