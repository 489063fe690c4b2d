/*
 * Exposes events to the UI as LiveData. getEvents hands LiveDataBuilder a local load, a remote
 * fetch and a save step, and the save step stores the fetched events through EventRepository.
 * getEvent reads one stored event by id.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.velrolio.participants.data.DataResult
import com.velrolio.participants.models.SaferEvent
import livedata.LiveDataBuilder
import app.repository.EventRepository

class EventViewModel(val eventRepository: EventRepository) : ViewModel() {

    // Set once fetched events have been stored
    var eventsSaved: Boolean = false

    fun getEvents() : LiveData<DataResult<List<SaferEvent>>> {
        // eventsSaved becomes true only after saveEvents returns. If saving throws, the flag stays
        // false, so callers can read it to tell whether the events were stored.
        return LiveDataBuilder.build(
            dbCall = { eventRepository.loadEvents() },
            remoteCall = { eventRepository.fetchEvents() },
            dbSave = {
                val events = it.events

                Log.e("EVENT_VIEW_MODEL", "We save events : ${events.joinToString(";") { event -> event?.name ?: "null" }}")

                eventRepository.saveEvents(events)

                Log.e("EVENT_VIEW_MODEL", "Upsert")

                eventsSaved = true
            },
            0
        )
    }

    fun getEvent(id: Int) : LiveData<SaferEvent?> {
        return eventRepository.loadEvent(id)
    }
}
