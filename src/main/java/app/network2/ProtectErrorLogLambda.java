/*
 * Stateless zero-argument function with a fixed message for a failed protect attempt;
 * protectSocket references its shared instance on the exception path.
 */
package app.network2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ProtectErrorLogLambda extends Lambda<String> implements Function0<String> {
    public static final ProtectErrorLogLambda instance = new ProtectErrorLogLambda();

    public ProtectErrorLogLambda() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "protected using protectFromVPN error";
    }
}
