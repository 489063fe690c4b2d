/*
 * Reads safe zones from Room as LiveData, stores zones in both Room and the in-memory
 * ZoneProvider, and fetches an event's zones through safeApiCall.
 */
package app.repository

import api.RemoteService
import app.base.BaseRepository
import com.velrolio.participants.data.local.Database
import com.velrolio.participants.models.SaferZone
import utils.ZoneProvider

class ZoneRepository(private val database: Database, val remoteService: RemoteService) : BaseRepository() {
    fun loadZones() = database.zoneDao().getZones()

    fun loadZone(id: Int) = database.zoneDao().getZone(id)

    fun saveZone(zones: List<SaferZone>) {
        database.zoneDao().insertZones(zones)
        // Keeps ZoneProvider in step with what was just stored.
        ZoneProvider.setZones(zones)
    }

    suspend fun fetchZones(eventId: Int) = safeApiCall {
        remoteService.getSafeZones(eventId)
    }
}
