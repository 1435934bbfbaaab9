package app.network2

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import app.network.NetworkRepository
import app.network.Prefs
import app.vpn.VpnPreferences
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class ParamsInterceptor : Interceptor {
    private val commonParams: HashMap<String, Any?>
    private var baseUrl = ""
    private val networkChanged: AtomicBoolean = AtomicBoolean(true)

    init {
        // init parameters just once, since most of them are identical in the lifecycle of the
        // process, such as deviceId, sessionId and so on.
        commonParams = hashMapOf(
                "u" to AppConfig2.userId,
                "v" to 13,
                "p" to AppConfig2.packageName,
                "s" to AppConfig2.sessionId,
                "c" to AppConfig2.country,
                "l" to AppConfig2.language,
                "o" to Build.VERSION.SDK_INT,
                "d" to AppConfig2.deviceId,
                "b" to Build.BRAND,
                "m" to Build.MODEL,
                "n" to 100)

        // observeForever has to be called on the main thread, so the registration is launched on
        // Dispatchers.Main.
        GlobalScope.launch(Dispatchers.Main) {
            NetworkRepository.getInstance().networkType.observeForever {
                // Equal values are skipped so that re-emitting the same network type does not
                // raise networkChanged again. Until the first emission, "n" keeps its initial
                // value of 100.
                if (commonParams["n"] == it) {
                    return@observeForever
                }
                commonParams["n"] = it
                networkChanged.set(true)
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var newRequest = chain.request()
        if (commonParams.isNotEmpty()) {

            // the common parameters are only appended to requests outside the API host
            if (Uri.parse(Prefs.getBaseUrl()).host != newRequest.url.host && !newRequest.url.encodedPath.contains("/pa/v3/dist", ignoreCase = true)) {
                val httpBuilder = newRequest.url.newBuilder()
                        .scheme(newRequest.url.scheme)
                        .host(newRequest.url.host)
                // Encoding runs on VpnPreferences.executor, and the OkHttp thread blocks until it
                // finishes.
                val encodedParams = runBlocking {
                    GlobalScope.async(VpnPreferences.instance.executor) {
                        encodeParams(commonParams)
                    }.await()
                }

                // If encoding yields an empty string, the request still goes out, just without the
                // "pub" parameter.
                if (!TextUtils.isEmpty(encodedParams)) {
                    httpBuilder.addQueryParameter("pub", encodedParams)
                }
                // The method and body are carried over as they are, so only the URL changes.
                newRequest = newRequest.newBuilder()
                        .method(newRequest.method, newRequest.body)
                        .url(httpBuilder.build())
                        .build()
                return chain.proceed(newRequest)
            }
        }
        val res = chain.proceed(newRequest)
        return res
    }

    private fun encodeParams(commonParams: HashMap<String, Any?>): String {
        // compareAndSet clears the flag atomically, so only one of several concurrent callers
        // re-encodes per change. The others return the cached value.
        if (networkChanged.compareAndSet(true, false)) {
            ParamsDumpLambda(commonParams)
            // The map is serialized with the TypeToken's HashMap<String, Object> type, then taken
            // as UTF-8 bytes.
            val bytes = VpnPreferences.instance.gson.toJson(commonParams, ParamsTypeToken().type).toByteArray(Charsets.UTF_8)
            // Each byte is XOR-masked before the URL-safe Base64 encoding. Flags 10 are URL_SAFE
            // (8) plus NO_WRAP (2), so the output has no '+', no '/' and no line breaks.
            val encode = Base64.encode(bytes.map { (it.toInt() xor 76).toByte() }.toByteArray(), 10)
            // Padding is dropped. One input byte encodes to "xx==" and is returned as "xx".
            val encodedParams = String(encode, Charsets.UTF_8).replace("=", "")
            EncodedParamsLambda(encodedParams)
            // The encoded text is cached in baseUrl, and the next call with no pending change
            // returns it.
            baseUrl = encodedParams
            return baseUrl
        }
        // No pending change, so the value from the last encoding is returned.
        OldParamsLambda.instance
        return baseUrl
    }

}
