/*
 * Coroutine body that returns the shared Retrofit, building it on first use with double-checked
 * locking on the Retrofit class object. The build takes the OkHttp client from
 * HttpClientProvider.getClient, a Gson converter from VpnPreferences and the base URL chosen by
 * the same rule getClient uses, then stores the result in HttpClientProvider.retrofit. It never
 * suspends, so HttpClientProvider.getOrNullNetwork can run it under runBlocking and get the value
 * in one pass.
 */
package app.network2;

import app.network.Prefs;

import app.vpn.VpnPreferences;

import kotlinx.coroutines.CoroutineScope;

import kotlin.text.StringsKt;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.c.ao.nima.net.okhttp.Retrofit$instanceAsync$1", f = "Retrofit.kt", l = {}, m = "invokeSuspend")
public final class RetrofitInstanceContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Retrofit>, Object> {

    @Override
    public final Object invokeSuspend(Object obj) {
        Retrofit.Builder baseUrl;
        String str;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // The unlocked first check keeps later calls cheap; the second check inside the lock stops
        // two first callers from each building an instance.
        if (HttpClientProvider.retrofit == null) {
            synchronized (Retrofit.class) {
                if (HttpClientProvider.retrofit == null) {
                    HttpClientProvider httpClientProvider = HttpClientProvider.instance;
                    Retrofit.Builder client = new Retrofit.Builder().client(httpClientProvider.getClient());
                    GsonConverterFactory create = GsonConverterFactory.create(VpnPreferences.INSTANCE.getGson());
                    String str2 = Prefs.baseUrl;
                    // Keeps Prefs.baseUrl only if it starts with the default; otherwise stores the
                    // default with a trailing slash, which Retrofit's baseUrl needs for relative
                    // paths.
                    if (str2 != null && StringsKt.startsWith(str2, Prefs.getDefaultBaseUrl(), false)) {
                        str = Prefs.baseUrl;
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(Prefs.getDefaultBaseUrl());
                        if (!StringsKt.endsWith(sb, "/", false)) {
                            sb.append("/");
                        }
                        str = sb.toString();
                        Prefs.baseUrl = str;
                    }
                    Intrinsics.checkNotNull(str);
                    baseUrl = client.addConverterFactory(create).baseUrl(str);
                    HttpClientProvider.retrofit = baseUrl.build();
                }
                Unit unit = Unit.INSTANCE;
            }
        }
        Retrofit retrofit = HttpClientProvider.retrofit;
        Intrinsics.checkNotNull(retrofit);
        return retrofit;
    }

    public RetrofitInstanceContinuation(Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RetrofitInstanceContinuation(continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
        // create followed by invokeSuspend with Unit runs the body directly on the calling thread.
        return ((RetrofitInstanceContinuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
