package app.error

import retrofit2.HttpException
import java.io.IOException

/**
 * Turns what a call throws into one ApiException: the HTTP status of an error response with the
 * message its parser reads from the body, the code of an error the server reported in a parsed
 * response, or -1 with the message of any other failure.
 */
object ApiErrorMapper {

    fun interface ErrorBodyParser {
        fun parse(body: String): String?
    }

    class ApiException(val code: Int, message: String?, cause: Throwable?) : Exception(message, cause)

    open class ResponseException(val code: Int, message: String?) : IOException(message)

    fun toApiException(e: Exception, parser: ErrorBodyParser): ApiException = when (e) {
        is HttpException -> ApiException(e.code(), e.response()?.errorBody()?.string()?.let { parser.parse(it) } ?: e.message(), e)
        is ResponseException -> ApiException(e.code, e.message, e)
        else -> ApiException(-1, e.message, e)
    }
}
