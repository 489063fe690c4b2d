/*
 * Supplies zones as LiveData. getZones combines a local load, a remote fetch for one event and a
 * save of the fetched zones through LiveDataBuilder, and getZone reads a single stored zone by id.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.velrolio.participants.data.DataResult
import com.velrolio.participants.models.SaferZone
import livedata.LiveDataBuilder
import app.repository.ZoneRepository

class ZoneViewModel(val zoneRepository: ZoneRepository) : ViewModel() {

    /**
     * loadZones takes no eventId, so only the remote fetch is limited to the event.
     */
    fun getZones(eventId: Int): LiveData<DataResult<List<SaferZone>>> {
        // The whole fetched zones list is passed to saveZone in one call.
        return LiveDataBuilder.build(
            dbCall = { zoneRepository.loadZones() },
            remoteCall = { zoneRepository.fetchZones(eventId) },
            dbSave = { zoneRepository.saveZone(it.zones) },
            0
        )
    }

    fun getZone(id: Int): LiveData<SaferZone?> {
        return zoneRepository.loadZone(id)
    }
}
