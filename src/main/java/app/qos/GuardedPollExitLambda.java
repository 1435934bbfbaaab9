/*
 * Singleton zero-argument supplier that returns the fixed message "guarded process poll exit" each
 * time it is invoked.
 */
package app.qos;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class GuardedPollExitLambda extends Lambda implements Function0 {
    public static final GuardedPollExitLambda INSTANCE = new GuardedPollExitLambda();

    public GuardedPollExitLambda() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "guarded process poll exit";
    }
}
