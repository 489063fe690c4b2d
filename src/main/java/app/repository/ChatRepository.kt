/*
 * Pairs local chat storage through the database's chatDao with remote fetch and send calls wrapped
 * in safeApiCall. The remote calls never write to the database, so fetched messages are stored
 * only once they are passed to saveMessages.
 */
package app.repository

import app.base.BaseRepository
import api.RemoteService
import com.velrolio.participants.data.local.Database
import com.velrolio.participants.models.ChatMessage

class ChatRepository(private val database: Database, val remoteService: RemoteService) : BaseRepository() {
    fun saveMessages(chatMessages: List<ChatMessage>) {
        database.chatDao().insertMessages(chatMessages)
    }

    fun countUnread() = database.chatDao().countUnread()

    fun loadMessages() = database.chatDao().getMessages()

    fun clearMessages() {
        database.chatDao().clearMessages()
    }

    suspend fun fetchChat() = safeApiCall {
        remoteService.getHelpMessages()
    }

    suspend fun sendMessage(message: String) = safeApiCall {
        remoteService.sendHelpMessage(message)
    }
}
