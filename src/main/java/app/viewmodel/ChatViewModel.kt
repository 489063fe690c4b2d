/*
 * Serves the chat screen: stored messages once from Room, fetched messages that are saved and
 * mirrored in messageList, and sending. Fetch and send both go through LiveDataBuilder, so each
 * emits LOADING and then the server result, and with a timeout of 0 each stops as soon as its last
 * observer leaves.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.repository.ChatRepository
import com.velrolio.participants.data.DataResult
import com.velrolio.participants.models.ApiResponse
import com.velrolio.participants.models.ChatMessage
import com.velrolio.participants.models.ChatResponse
import livedata.LiveDataBuilder

class ChatViewModel(val chatRepository: ChatRepository) : ViewModel() {

    /**
     * Holds the last fetched messages; fetchMessages replaces its contents after each successful
     * fetch.
     */
    private val messageList = ArrayList<ChatMessage>()

    fun getMessageList() = messageList

    fun getPollingInterval() = 5000L

    /** The stored messages, emitted once: they seed the message list, until fetched ones replace it. */
    fun getLocalMessages(): LiveData<List<ChatMessage>> = MediatorLiveData<List<ChatMessage>>().apply {
        val stored = chatRepository.loadMessages()
        addSource(stored) {
            // Dropping the source after its first value stops later inserts, such as saved
            // fetches, from emitting the stored list again.
            removeSource(stored)
            value = it
        }
    }

    fun fetchMessages(): LiveData<DataResult<ChatResponse>> {
        return LiveDataBuilder.build(
            remoteCall = { chatRepository.fetchChat() },
            dbSave = {
                chatRepository.saveMessages(it.messages)
                messageList.clear()
                messageList.addAll(it.messages)
            },
            0
        )
    }

    fun sendMessage(text: String): LiveData<DataResult<ApiResponse>> {
        return LiveDataBuilder.build(remoteCall = { chatRepository.sendMessage(text) }, dbSave = {}, 0)
    }
}
