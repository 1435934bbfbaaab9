/*
 * Wraps an API outcome as either Success holding the returned data or Error holding an
 * ApiException; toString reports which case applies.
 */
package network

import app.error.ApiErrorMapper.ApiException

sealed class ApiResult<out T : Any> {
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }

    data class Success<out T: Any> (val data: T) : ApiResult<T>()
    data class Error(val exception: ApiException) : ApiResult<Nothing>()
}
