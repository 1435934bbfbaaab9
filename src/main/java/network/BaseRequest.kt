/*
 * Runs a suspending request, unwraps its data field into Success, and turns any thrown Exception
 * into an Error through ApiErrorMapper.
 */
package network

import com.common.net.base.BaseRemoteData
import app.error.ApiErrorMapper
import app.error.ApiErrorMapper.ApiException
import app.error.ApiErrorMapper.ErrorBodyParser

open class BaseRequest {
    suspend fun <T : Any> safeApiCall(
        request: suspend () -> BaseRemoteData<T>,
        onError: (ApiException) -> Unit,
        errorBodyParser: ErrorBodyParser
    ): ApiResult<T> {
        return try {
            val result = request().data
            ApiResult.Success(result)
        } catch (e: Exception) {
            val apiException = ApiErrorMapper.toApiException(e, errorBodyParser)
            // The callback runs before the Error result is returned, so a caller's side effects
            // happen first.
            onError(apiException)
            ApiResult.Error(apiException)
        }
    }
}
