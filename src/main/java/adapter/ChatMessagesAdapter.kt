/*
 * Shows chat messages in a RecyclerView, one row per message with its author's name and text.
 * setMessages replaces the whole list and redraws every row; onCreateViewHolder inflates rows from
 * item_chat_message and onBindViewHolder fills them by position.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrolio.participants.R
import com.velrolio.participants.models.ChatMessage

class ChatMessagesAdapter : RecyclerView.Adapter<ChatMessagesAdapter.MessageHolder>() {

    private var messages: List<ChatMessage> = emptyList()

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val author: TextView = view.findViewById(R.id.messageAuthor)
        val text: TextView = view.findViewById(R.id.messageText)
    }

    fun setMessages(messages: List<ChatMessage>) {
        // Copies the list, so later changes to the caller's list, such as ChatViewModel's message
        // list, do not reach the adapter until setMessages is called again.
        this.messages = messages.toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MessageHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false)
    )

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        // A message without an author leaves the author view empty.
        holder.author.text = messages[position].author?.name
        holder.text.text = messages[position].text
    }
}
