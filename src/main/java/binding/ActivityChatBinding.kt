/*
 * Looks up the chat screen's back button, send button, input field and message list once, at
 * construction.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.velrolio.participants.R

/** The views of activity_chat.xml. */
class ActivityChatBinding(val root: View) {
    val backButton: Button = root.findViewById(R.id.backButton)
    val sendButton: Button = root.findViewById(R.id.sendButton)
    val messageInput: EditText = root.findViewById(R.id.messageInput)
    val messagesRecyclerView: RecyclerView = root.findViewById(R.id.messagesRecyclerView)

    companion object {
        // With a null parent the root's layout_ attributes are not applied; tests instead wrap the
        // activity's content view, which works because findViewById searches descendants.
        fun inflate(inflater: LayoutInflater) = ActivityChatBinding(inflater.inflate(R.layout.activity_chat, null))
    }
}
