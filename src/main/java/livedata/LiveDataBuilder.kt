package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import com.velrolio.participants.data.DataResult
import com.velrolio.participants.data.DataResult.Status
import kotlinx.coroutines.Dispatchers

/** timeoutInMs: how long the block keeps running after the last observer leaves. */
object LiveDataBuilder {
    /** Emits the stored data, fetches and stores; a failed fetch comes out as ERROR. */
    fun <T, A> build(
        dbCall: () -> LiveData<T>,
        remoteCall: suspend () -> DataResult<A>,
        dbSave: suspend (A) -> Unit,
        timeoutInMs: Long
    ): LiveData<DataResult<T>> = liveData(Dispatchers.IO, timeoutInMs) {
        emit(DataResult(Status.LOADING, null, null))
        val stored = dbCall().map<T, DataResult<T>> { DataResult(Status.SUCCESS, it, null) }
        emitSource(stored)
        val result = remoteCall()
        if (result.status == Status.SUCCESS) {
            dbSave(result.data!!)
        } else {
            emit(DataResult(Status.ERROR, null, result.message))
            emitSource(stored)
        }
    }

    /** Fetches, stores a successful result and emits the fetched result. */
    fun <A> build(
        remoteCall: suspend () -> DataResult<A>,
        dbSave: suspend (A) -> Unit,
        timeoutInMs: Long
    ): LiveData<DataResult<A>> = liveData(Dispatchers.IO, timeoutInMs) {
        emit(DataResult(Status.LOADING, null, null))
        val result = remoteCall()
        if (result.status == Status.SUCCESS) dbSave(result.data!!)
        emit(result)
    }
}
