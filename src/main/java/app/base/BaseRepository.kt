/*
 * Gives repositories safeApiCall, which turns a Retrofit call into a DataResult: SUCCESS with the
 * body, or ERROR with a message.
 */
package app.base

import com.velrolio.participants.data.DataResult
import com.velrolio.participants.data.DataResult.Status
import retrofit2.Response

abstract class BaseRepository {
    protected suspend fun <T> safeApiCall(call: suspend () -> Response<T>): DataResult<T> = try {
        val response = call()
        val body = response.body()
        // A 2xx reply without a body is an error too, so a 204 reply gives the message "HTTP 204".
        if (response.isSuccessful && body != null) DataResult(Status.SUCCESS, body, null)
        else DataResult(Status.ERROR, null, "HTTP ${response.code()}")
    } catch (e: Exception) {
        DataResult(Status.ERROR, null, e.toString())
    }
}
