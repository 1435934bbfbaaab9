/*
 * Singleton one-argument lambda that casts its argument to String and returns it unchanged. A null
 * passes through, and any non-String throws ClassCastException.
 */
package app.qos;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class StringIdentityLambda extends Lambda implements Function1 {
    public static final StringIdentityLambda INSTANCE = new StringIdentityLambda();

    public StringIdentityLambda() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        String it = (String) obj;
        return it;
    }
}
