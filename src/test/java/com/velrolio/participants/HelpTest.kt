/*
 * Tests help requests, the chat screen and its storage, request headers and date parsing against
 * the local server that AppTest uses. Tests that need the server's account sign in first.
 */
package com.velrolio.participants

import android.os.Build
import android.widget.TextView
import app.network.DateDeserializer
import app.repository.AuthRepository
import app.repository.ChatRepository
import app.sync.SyncFlags
import binding.ActivityChatBinding
import com.google.gson.JsonPrimitive
import com.velrolio.participants.data.DataResult.Status
import com.velrolio.participants.models.ChatAuthor
import com.velrolio.participants.models.ChatMessage
import com.velrolio.participants.ui.chat.ChatActivity
import dto.AuthRequest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs

class HelpTest : AppTest() {
    @Test
    fun helpRequestIsCreatedUpdatedAndCancelled() = runBlocking {
        signIn()
        val help = koin<AuthRepository>()
        help.refreshToken()
        // created_at must lie within a minute of the local clock: 30 000 ms off passes, 61 000 ms
        // fails.
        val created = help.register(AuthRequest("Lost my friend", "North Gate")).data!!
        assertTrue(abs(created.created_at!!.time - System.currentTimeMillis()) < 60_000)
        // The test expects login with a new location to return the request with that location.
        assertEquals("Quay Tent", help.login(AuthRequest("Lost my friend", "Quay Tent")).data!!.location)
        assertEquals(Status.SUCCESS, help.refreshToken().status)
        // The test expects the message "Found" to make login fail, and the next refreshToken to
        // fail as well.
        assertEquals(Status.ERROR, help.login(AuthRequest("Found", "Quay Tent")).status)
        assertEquals(Status.ERROR, help.refreshToken().status)
    }

    @Test
    fun chatShowsStoredMessagesThenPolledAndSentOnes() {
        val me = signIn().data!!.user.name
        val help = koin<AuthRepository>()
        val chat = koin<ChatRepository>()
        runBlocking { help.refreshToken(); help.register(AuthRequest("Need help", "City Run")) }
        // A read message with id 0, stored before the screen opens, so the first row can only come
        // from the database.
        chat.saveMessages(listOf(ChatMessage(0, "Earlier", ChatAuthor(7, "Help team"), true)))
        val run = Robolectric.buildActivity(ChatActivity::class.java).setup()
        val screen = run.get()
        // Wraps the content view; findViewById searches descendants, so the chat views are found
        // inside it.
        val views = ActivityChatBinding(screen.findViewById(android.R.id.content))
        val list = views.messagesRecyclerView
        fun rows() = (0 until list.childCount).map {
            list.getChildAt(it).run { "${findViewById<TextView>(R.id.messageAuthor).text}: ${findViewById<TextView>(R.id.messageText).text}" }
        }
        waitFor { rows() == listOf("Help team: Earlier") }
        // Sent through the repository, not the screen, so it shows only by polling; the fetched
        // list then replaces the stored row on screen.
        runBlocking { chat.sendMessage("Polled") }
        waitFor { rows() == listOf("$me: Polled") }

        // A blank message must send nothing: only the two rows below may appear.
        views.messageInput.setText("  ")
        views.sendButton.performClick()
        views.messageInput.setText("Sent")
        views.sendButton.performClick()
        waitFor { views.messageInput.text.isEmpty() && rows() == listOf("$me: Polled", "$me: Sent") }
        // The database keeps all three: "Earlier" with id 0 stays stored while the screen shows
        // only the two fetched ones.
        assertEquals(listOf("Earlier", "Polled", "Sent"), chat.loadMessages().await { it.size == 3 }.map { it.text })

        views.backButton.performClick()
        assertTrue(screen.isFinishing)
        assertEquals(R.anim.slide_out_bottom, shadowOf(screen).pendingTransitionExitAnimationResourceId)
        run.destroy()
        // After destroy, mainRunnable must no longer be queued on mainHandler.
        assertFalse(screen.mainHandler.hasCallbacks(screen.mainRunnable))
    }

    @Test
    fun storedMessagesKeepTheirAuthorsAndAreCountedUntilRead() {
        val chat = koin<ChatRepository>()
        chat.saveMessages(listOf(ChatMessage(1, "a", null, false), ChatMessage(2, "b", ChatAuthor(1, "Ada"), true)))
        // Only message 1 has read false, so the count is 1.
        assertEquals(1, chat.countUnread())
        // Ordered by id, both the null author and the named one come back unchanged through
        // ChatAuthorConverter.
        assertEquals(listOf(null, ChatAuthor(1, "Ada")), chat.loadMessages().await { true }.map { it.author })
        chat.clearMessages()
        assertEquals(0, chat.countUnread())
    }

    @Test
    fun headersCarryTheTokenOnlyOnceOneIsStored() {
        var sent: Request? = null
        // newBuilder keeps the app's interceptors and adds this one after them, so it sees the
        // request with their headers.
        val client = koin<OkHttpClient>().newBuilder().addInterceptor { sent = it.request(); it.proceed(it.request()) }.build()
        val call = Request.Builder().url("http://localhost:8642/events").build()
        client.newCall(call).execute().close()
        // No token is saved yet, so X-Safer-Token must be absent even though getToken returns
        // "token".
        assertEquals(listOf("android", Build.VERSION.RELEASE, App.apiKey(), null),
            listOf("X-App-Platform", "X-App-OS", "X-Safer-Api-Key", "X-Safer-Token").map { sent!!.header(it) })
        SyncFlags.saveToken("abc")
        client.newCall(call).execute().close()
        assertEquals("abc", sent!!.header("X-Safer-Token"))
    }

    @Test
    fun dateDeserializerReadsBothFormatsAndNothingElse() {
        val dates = listOf("2025-12-17T10:00:00.000Z", "2025-12-17T11:00:00.000+0100", "17/12/2025")
            .map { DateDeserializer().deserialize(JsonPrimitive(it), null, null)?.time }
        // 11:00 at +0100 is 10:00 UTC, the same instant as the first string, 1765965600000 ms; the
        // day/month/year form gives null.
        assertEquals(listOf(1765965600000, 1765965600000, null), dates)
    }
}
