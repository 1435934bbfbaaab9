/*
 * Retrofit converter factory that hands out Gson-backed converters for request and response
 * bodies. Each call resolves a TypeAdapter for the requested type from the shared Gson instance.
 * Response converters also get the optional ErrorChecker, applied after parsing. Instances are
 * built only through Factory.create, which defaults to a new Gson and no checker.
 */
package app.gson

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Converter
import retrofit2.Retrofit
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.lang.reflect.Type
import java.util.Objects

class JsonConverterFactory private constructor(
    private val errorChecker: ErrorChecker?,
    private val gson: Gson
) : Converter.Factory() {

    init {
        Objects.requireNonNull(gson, "gson == null")
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // Never returns null, so Retrofit treats this factory as handling every type; factories
        // added after it are not reached for response bodies.
        return ResponseBodyConverter(
            gson = gson,
            adapter = gson.getAdapter(TypeToken.get(type)),
            errorChecker = errorChecker
        )
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        return RequestBodyConverter(
            gson = gson,
            adapter = gson.getAdapter(TypeToken.get(type))
        )
    }

    companion object Factory {

        fun create(errorChecker: ErrorChecker? = null, gson: Gson = Gson()): JsonConverterFactory {
            return JsonConverterFactory(errorChecker, gson)
        }
    }
}
