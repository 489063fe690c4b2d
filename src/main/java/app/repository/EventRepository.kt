/*
 * Reads and writes events through the database's eventDao, and fetches events remotely inside
 * safeApiCall.
 */
package app.repository

import app.base.BaseRepository
import api.RemoteService
import com.velrolio.participants.data.local.Database
import com.velrolio.participants.models.SaferEvent

class EventRepository(private val database: Database, val remoteService: RemoteService) : BaseRepository() {
    fun loadEvents() = database.eventDao().getEvents()

    fun loadEvent(id: Int) = database.eventDao().getEvent(id)

    fun saveEvents(saferEvents: List<SaferEvent>) {
        database.eventDao().insertEvents(saferEvents)
    }

    /**
     * The fetched result is not stored here, so persisting it needs a separate saveEvents call.
     */
    suspend fun fetchEvents() = safeApiCall {
        remoteService.getEvents()
    }
}
