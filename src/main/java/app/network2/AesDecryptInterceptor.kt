/*
 * Replaces encrypted response bodies from the configured API host with their decoded JSON, and
 * passes all other traffic through unchanged. Matching responses are picked by Content-Type,
 * decoded through Coder, and rebuilt with a JSON body and header.
 */
package app.network2

import android.net.Uri
import app.network.Prefs
import app.stats.Memory
import com.c.ao.nima.Coder
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class AesDecryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val oriRequest = chain.request()
        // The base URL is read from Prefs on each request, so a changed host takes effect at once.
        if (Uri.parse(Prefs.getBaseUrl()).host == oriRequest.url.host) {
            val response = chain.proceed(oriRequest)

            // only encrypted payloads from the API host are decoded
            if (response.header("Content-Type") != "application/lightsail-encrypted") {
                return response
            }

            val srcBytes = response.body?.bytes()

            if (srcBytes == null) {
                return response
            }
            var rawResponse = ""
            // runBlocking holds the calling thread until decoding ends, because intercept must
            // return a finished Response; a null result becomes an empty body.
            runBlocking {
                rawResponse = Coder.decodeAsync(Memory.getInstance().context, String(srcBytes, Charsets.UTF_8).trim(), null).await() ?: ""
            }
            return response.newBuilder()
                    .body(rawResponse.trim().toResponseBody("application/json;charset=utf-8".toMediaType()))
                    .header("Content-Type", "application/json;charset=utf-8")
                    .build()
        } else {
            return chain.proceed(oriRequest)
        }
    }
}
