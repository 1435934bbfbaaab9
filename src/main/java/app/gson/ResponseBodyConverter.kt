/*
 * Parses a response body with a Gson type adapter and rejects trailing content. An optional
 * ErrorChecker can veto the result by returning an exception, which is then thrown.
 */
package app.gson

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException

class ResponseBodyConverter<T> internal constructor(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>,
    private val errorChecker: ErrorChecker?
) : Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        val jsonReader: JsonReader = gson.newJsonReader(value.charStream())
        try {
            val result: T = adapter.read(jsonReader)
            // Content after the first value, e.g. a body of {}{}, fails instead of being silently
            // ignored.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
            errorChecker?.validate(result)?.let { throw it }
            return result
        } finally {
            // The body is closed whether parsing succeeds or throws.
            value.close()
        }
    }
}
