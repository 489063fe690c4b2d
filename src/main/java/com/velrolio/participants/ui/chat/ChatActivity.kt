/*
 * Shows a chat screen that polls for messages on the main thread and lists them in a one-column
 * grid. onCreate inflates the layout, builds the adapter, wires the buttons and the local-message
 * observer, then starts polling. initPolling must run before sendMessage or onDestroy use
 * mainHandler or mainRunnable, since those lateinit fields are set only there. Each poll observes
 * a new fetch and reschedules itself after the view model's interval, until onDestroy removes the
 * pending runnable. A successful send clears the input, flags a scroll to the bottom and triggers
 * an immediate poll.
 */
package com.velrolio.participants.ui.chat

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import app.viewmodel.ChatViewModel
import com.orhanobut.logger.Logger
import com.velrolio.participants.R
import com.velrolio.participants.data.DataResult
import binding.ActivityChatBinding
import adapter.ChatMessagesAdapter
import utils.StatusBarHelper
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChatActivity : AppCompatActivity() {

    private lateinit var binding: ActivityChatBinding
    private val viewModel by viewModel<ChatViewModel>()
    lateinit var mainHandler: Handler
    lateinit var mainRunnable: Runnable

    lateinit var chatMessagesAdapter: ChatMessagesAdapter

    /**
     * Set by a successful send and cleared by the next successful poll that scrolls, so each such
     * send causes one scroll.
     */
    var shouldScrollToBottom = false

    private fun onBackClicked(activity: ChatActivity, view: View) {
        activity.onBackPressed()
    }

    private fun onSendClicked(activity: ChatActivity, view: View) {
        activity.sendMessage(activity.binding.messageInput.text.toString())
    }

    // Fetches the messages and schedules the next poll.
    private fun pollMessages(activity: ChatActivity) {
        // The adapter is filled from getMessageList rather than from the fetched data itself.
        activity.viewModel.fetchMessages().observe(activity) {
            Logger.d(it)
            val data = it.data
            if (it.status == DataResult.Status.SUCCESS && data != null) {
                // A poll that returns zero messages leaves the shown list unchanged.
                if (data.messages.size >= 1) {
                    activity.chatMessagesAdapter.setMessages(viewModel.getMessageList())
                }
                if (shouldScrollToBottom) {
                    // Scrolls to the last index; with 12 messages this is position 11.
                    activity.binding.messagesRecyclerView.scrollToPosition(viewModel.getMessageList().size - 1)
                    shouldScrollToBottom = false
                }
            }
        }

        // The next poll is scheduled as soon as the fetch starts, whether or not it succeeds, so
        // the interval counts from this call rather than from the response.
        mainHandler.postDelayed(mainRunnable, viewModel.getPollingInterval())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.hide()
        StatusBarHelper.setWindowFlag(
            window,
            (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS),
            true
        )
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_move);

        chatMessagesAdapter = ChatMessagesAdapter()
        binding.messagesRecyclerView.adapter = chatMessagesAdapter
        binding.messagesRecyclerView.layoutManager = GridLayoutManager(applicationContext, 1)

        setupListeners()
        initPolling()
    }


    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.no_move, R.anim.slide_out_bottom);
    }

    override fun onDestroy() {
        // Removing the pending runnable ends the self-rescheduling poll chain.
        mainHandler.removeCallbacks(mainRunnable)
        super.onDestroy()
    }

    fun setupListeners() {
        binding.backButton.setOnClickListener { onBackClicked(this, it) }
        binding.sendButton.setOnClickListener { onSendClicked(this, it) }

        viewModel.getLocalMessages().observe(this, Observer {
            Logger.d("SAFER get lcoal messages")
            // Appending here lets later polls show the local messages through getMessageList.
            viewModel.getMessageList().addAll(it)
            chatMessagesAdapter.setMessages(it)
            binding.messagesRecyclerView.scrollToPosition(it.size - 1)
        })
    }

    fun sendMessage(message: String) {
        Logger.d("SAFER send message : $message")
        // Empty or whitespace-only input sends nothing.
        if (message.isNotBlank()) {
            viewModel.sendMessage(message).observe(this, {
                Logger.d(it)
                val data = it.data
                if (it.status == DataResult.Status.SUCCESS && data != null) {
                    if (data.success) {
                        shouldScrollToBottom = true
                        binding.messageInput.text.clear()
                        // Removing the delayed poll first keeps a single pending poll rather than
                        // starting a second chain.
                        mainHandler.removeCallbacks(mainRunnable)
                        mainHandler.post(mainRunnable)
                    }
                }
            })
        }

    }


    fun initPolling() {
        // The main looper runs each poll and its UI updates on the UI thread.
        mainHandler = Handler(Looper.getMainLooper())
        mainRunnable = Runnable {
            pollMessages(this)
        }
        mainHandler.post(mainRunnable)
    }


}
