/*
 * Singleton supplier of a message naming the current thread. The id is read on each invoke, so it
 * shows the thread that evaluates the message, not the one that made the lambda; thread id 12
 * gives "current thread on getQos method is 12".
 */
package app.qos;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ThreadIdMessageLambda extends Lambda implements Function0 {
    public static final ThreadIdMessageLambda INSTANCE = new ThreadIdMessageLambda();

    public ThreadIdMessageLambda() {
        super(0);
    }

    @Override
    public Object invoke() {
        long threadId = Thread.currentThread().getId();
        // stringPlus joins the prefix with the long's string form.
        return Intrinsics.stringPlus("current thread on getQos method is ", threadId);
    }
}
