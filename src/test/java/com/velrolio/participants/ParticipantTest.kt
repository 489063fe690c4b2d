/*
 * Tests sign-in, events, zones, the zone page and the profile against the server AppTest uses,
 * mostly by awaiting view model LiveData until a wanted value arrives.
 */
package com.velrolio.participants

import android.content.Intent
import android.widget.TextView
import app.sync.SyncFlags
import app.viewmodel.EventViewModel
import app.viewmodel.UserViewModel
import app.viewmodel.ZoneViewModel
import com.velrolio.participants.data.DataResult.Status
import com.velrolio.participants.models.OpeningHours
import com.velrolio.participants.ui.zone.ZoneDetailActivity
import databinding.ActivityZoneDetailBinding
import dto.SettingsPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sign-in and profile, configuration, events, safe zones and the zone page. */
class ParticipantTest : AppTest() {
    /**
     * Opens ZoneDetailActivity through create, start and resume, with the zone id in the "zone_id"
     * extra.
     */
    private fun openZone(id: Int) = Robolectric.buildActivity(
        ZoneDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ZoneDetailActivity::class.java).putExtra("zone_id", id)
    ).setup().get()

    @Test
    fun eventsNeedSignInThenAreFetchedAndStored() {
        val events = koin<EventViewModel>()
        // Before sign-in the fetch fails with "HTTP 401", the message safeApiCall builds for a
        // non-2xx reply.
        assertEquals("HTTP 401", events.getEvents().await { it.status == Status.ERROR }.message)
        signIn()
        // Skips LOADING and any empty stored list, waiting for fetched data.
        val fetched = events.getEvents().await { !it.data.isNullOrEmpty() }.data!!
        assertEquals(listOf("Harbour Festival", "City Run"), fetched.map { it.name })
        assertTrue(events.eventsSaved)
        // Event 2 is the second fetched event, now read back from Room by id.
        assertEquals(fetched[1], events.getEvent(2).await { true })
        // There is no row with id 99, so getEvent emits null.
        assertNull(events.getEvent(99).await { true })
    }

    @Test
    fun zonesOfAnEventAreFetchedAndStored() {
        signIn()
        val zones = koin<ZoneViewModel>()
        // An unknown event gives a 404 reply, not an empty list.
        assertEquals("HTTP 404", zones.getZones(99).await { it.status == Status.ERROR }.message)
        assertEquals(listOf(11, 12), zones.getZones(1).await { !it.data.isNullOrEmpty() }.data!!.map { it.id })
        // Opening hours come back from Room through OpeningHoursConverter intact.
        assertEquals(OpeningHours("10:00", "23:00"), zones.getZone(11).await { it != null }!!.opening_hours)
    }

    @Test
    fun zonePageShowsTheZoneAndOpensThePlanOfItsEvent() {
        signIn()
        // Events and zones are stored first, so the page for zone 21 finds the zone and its event
        // in Room.
        koin<EventViewModel>().getEvents().await { it.data?.size == 2 }
        koin<ZoneViewModel>().getZones(2).await { it.data?.size == 1 }
        val page = openZone(21)
        val views = ActivityZoneDetailBinding(page.findViewById(android.R.id.content))
        // The image and the plan button's listener are set later, so the test waits for both.
        waitFor { views.zoneImage.drawable != null && views.planButton.hasOnClickListeners() }
        assertEquals("Finish Line", views.zoneName.text.toString())
        assertEquals("Medics at the finish line.", views.zoneDescription.text.trim().toString())
        views.planButton.performClick()
        // The plan button must start a VIEW intent on the event's plan_url.
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/plans/run.pdf", opened.dataString)

        views.backButton.performClick()
        assertTrue(page.isFinishing)
        assertEquals(R.anim.slide_out_bottom, shadowOf(page).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun zonePageOfAnUnknownZoneStaysAsInflated() {
        // Opened without sign-in or any stored zones.
        val page = openZone(99)
        koin<ZoneViewModel>().getZone(99).await { it == null }
        // The name view keeps its inflated empty text.
        assertEquals("", page.findViewById<TextView>(R.id.zoneName).text.toString())
    }

    @Test
    fun signInStoresTokenAndUserOnlyWithTheRightPassword() {
        val stored = koin<UserViewModel>().userRepository.loadUser()
        assertEquals(Status.ERROR, signIn("wrong").status)
        // A failed sign-in saves no token, so getToken still returns its default "token".
        assertEquals("token", SyncFlags.getToken())
        // No user row either: the stored LiveData emits null.
        assertNull(stored.await { true })

        val result = signIn().data!!
        assertEquals(result.token, SyncFlags.getToken())
        assertEquals(result.user, stored.await { it != null })
    }

    @Test
    fun profileIsSavedFetchedStoredAndCleared() {
        val renamed = signIn().data!!.user.copy(name = "Ada L.")
        val users = koin<UserViewModel>()
        val stored = users.userRepository.loadUser()
        // Saving the profile also updates the stored user, which the next await waits for.
        users.saveUser(SettingsPayload(renamed)).await { it.status == Status.SUCCESS }
        stored.await { it == renamed }
        users.logout()
        stored.await { it == null }
        // After logout clears the stored user, getUser(false) still returns the renamed user from
        // the server.
        assertEquals(renamed, users.getUser(false).await { it.data != null }.data)
        // The test expects getUser(false) to leave SyncFlags.saved false and getUser(true) to set
        // it.
        assertFalse(SyncFlags.saved)
        users.getUser(true).await { SyncFlags.saved }
    }

    @Test
    fun configurationIsFetched() {
        signIn()
        // The configuration's launch screen is "events".
        assertEquals("events", koin<UserViewModel>().getApp().await { it.status != Status.LOADING }.data!!.launch())
    }
}
