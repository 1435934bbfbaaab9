package app.network2;

import yb.Function0;

import zb.Lambda;

/**
 * Log text for when the cached encoded parameters are reused.
 */
public final class OldParamsLambda extends Lambda implements Function0<String> {
    public static final OldParamsLambda instance = new OldParamsLambda();

    public OldParamsLambda() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "using old common parameters";
    }
}
