/*
 * Builds and caches the process-wide OkHttp client and the Retrofit instance layered on it.
 * getClient assembles the client once from VPN-aware DNS, four interceptors and the protected
 * socket factory, and stores it in the static client field. getOrNullNetwork runs
 * RetrofitInstanceContinuation synchronously, which reuses getClient and the same base-URL rule,
 * and turns any exception into null.
 */
package app.network2;

import app.network.Prefs;

import kotlin.text.StringsKt;

import kotlin.LazyKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import kotlin.jvm.internal.Intrinsics;

public final class HttpClientProvider {
    public static OkHttpClient client;
    public static final HttpClientProvider instance = new HttpClientProvider();
    public static Retrofit retrofit;

    public final OkHttpClient getClient() {
        String str;
        // The cached client is returned as is, so a later change to Prefs.baseUrl does not reach
        // the BaseUrlInterceptor already built.
        OkHttpClient okHttpClient = client;
        if (okHttpClient != null) {
            Intrinsics.checkNotNull(okHttpClient);
            return okHttpClient;
        }
        ParamsInterceptor paramsInterceptor = new ParamsInterceptor();
        Headers of = Headers.of("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.87 Safari/537.36");
        OkHttpClient.Builder dns = new OkHttpClient.Builder().dns(new VpnAwareDns());
        String str2 = Prefs.baseUrl;
        // A stored base URL is kept only if it starts with the default; otherwise the default with
        // a trailing slash replaces it in Prefs, e.g. a default of api/v1 becomes api/v1/.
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
        // OkHttp application interceptors see the request in the order added, so
        // AesDecryptInterceptor sees the request last and the response first.
        OkHttpClient newClient = dns.addInterceptor(new BaseUrlInterceptor(str)).addInterceptor(paramsInterceptor).addInterceptor(new HeadersInterceptor(of)).addInterceptor(new AesDecryptInterceptor()).socketFactory(ProtectedSocketFactory.SINGLETON_HOLDER.get()).build();
        client = newClient;
        Intrinsics.checkNotNull(newClient);
        return newClient;
    }

    /**
     * The shared Retrofit instance, built on the first call; null when it cannot be built.
     */
    public static Retrofit getOrNullNetwork() {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new RetrofitInstanceContinuation(null));
        } catch (Exception e) {
            return null;
        }
    }

    static {
        LazyKt.lazy(ApiServiceLookup.instance);
    }
}
