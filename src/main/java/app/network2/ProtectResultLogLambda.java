/*
 * Zero-argument function that keeps the boolean result of a protect attempt and renders it in a
 * message ending with a space.
 */
package app.network2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ProtectResultLogLambda extends Lambda<String> implements Function0<String> {
    public final boolean protectedResult;

    public ProtectResultLogLambda(boolean z) {
        super(0);
        this.protectedResult = z;
    }

    @Override
    public final String invoke() {
        return "protected using protectFromVPN result: " + this.protectedResult + ' ';
    }
}
