package app.network2;

import yb.Function0;

import zb.Lambda;

/**
 * Supplies the freshly encoded parameter string as log text.
 */
public final class EncodedParamsLambda extends Lambda implements Function0<String> {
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
