/*
 * Stateless zero-argument function returning a fixed message about old common parameters; the one
 * shared instance is reused instead of allocating per use.
 */
package app.network2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class OldParamsLambda extends Lambda<String> implements Function0<String> {
    public static final OldParamsLambda instance = new OldParamsLambda();

    public OldParamsLambda() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "using old common parameters";
    }
}
