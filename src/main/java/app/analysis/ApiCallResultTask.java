/*
 * Coroutine body that, when run, rethrows any failure passed in, takes the shared ApiCallThreadLog
 * supplier and completes with Unit. invoke builds a fresh task from the given continuation and
 * runs its body at once. create builds a task for the coroutine machinery to start. The class
 * holds no fields, so every run behaves the same.
 */
package app.analysis;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.c.ao.nima.analysis.BuryingPoint$apiCallResult$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ApiCallResultTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // The first argument, the receiver, is ignored; only the continuation in the second argument
    // is used.
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new ApiCallResultTask((Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ApiCallResultTask((Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // A failed Result from the step before surfaces here as an exception rather than being
        // read as a normal value.
        ResultKt.throwOnFailure(obj);
        ApiCallThreadLog apiCallThreadLog = ApiCallThreadLog.INSTANCE;
        return Unit.INSTANCE;
    }

    public ApiCallResultTask(Continuation<? super ApiCallResultTask> continuation) {
        // Arity 2 matches Function2: a receiver plus a continuation.
        super(2, (Continuation) continuation);
    }
}
