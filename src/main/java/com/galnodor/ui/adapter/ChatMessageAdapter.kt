/*
 * Binds chat messages to recycled chat_message_item rows: each row is aligned, coloured and shaped
 * as sent or received, then shows either an audio player or the message text, and a time label.
 * The view holder implements AudioChatView, so the presenter sets up audio in a row and then
 * updates its play/pause icon, wave progress and time text. The adapter remembers the row whose
 * play button was last tapped and asks the presenter to reset it before playback starts in another
 * row. The messages list is the adapter's backing data, and addMessage appends to it.
 */
package com.galnodor.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mobapps.client.fly.R
import com.galnodor.R.id as ViewIds
import com.galnodor.core.ChatManager
import com.galnodor.ui.chat.AudioChatView
import com.galnodor.ui.chat.ChatPresenter
import java.text.SimpleDateFormat
import java.util.Locale
import rm.com.audiowave.AudioWaveView

class ChatMessageAdapter(
    private val messages: ArrayList<ChatManager.ChatMessage>,
    private val presenter: ChatPresenter
) : RecyclerView.Adapter<ChatMessageAdapter.ChatMessageViewHolder>() {

    /**
     * Highest position that has faded in, so scrolling back up over rows already seen does not
     * animate them again.
     */
    private var lastPosition = 0
    /**
     * Row that last started audio, used to reset it when another row's play button is tapped.
     */
    private var lastAudioHolder: AudioChatView? = null
    private val formatter = SimpleDateFormat("h:mm a", Locale.getDefault())

    inner class ChatMessageViewHolder(private val view: View): RecyclerView.ViewHolder(view), AudioChatView {

        fun getView(): View = view

        override fun showPauseButton() {
            view.findViewById<View>(ViewIds.audioMessage).findViewById<ImageButton>(ViewIds.playButton).setImageDrawable(
                ContextCompat.getDrawable(view.context, R.drawable.ic_pause)
            )
        }

        override fun handleProgressBar(progress: Float) {
            // Progress values outside 0..100 are ignored, so the wave is never given an
            // out-of-range value.
            if (progress in 0.0..100.0) {
                view.findViewById<View>(ViewIds.audioMessage).findViewById<AudioWaveView>(ViewIds.audioWave).progress = progress
            }
        }

        override fun showPlayButton() {
            view.findViewById<View>(ViewIds.audioMessage).findViewById<ImageButton>(ViewIds.playButton).setImageDrawable(
                ContextCompat.getDrawable(view.context, R.drawable.ic_play)
            )
        }

        override fun handleTimeProgress(timestamp: String) {
            view.findViewById<View>(ViewIds.audioMessage).findViewById<TextView>(ViewIds.audioTime).text = timestamp
        }
    }

    private fun playAudioMessage(message: ChatManager.ChatMessage, holder: ChatMessageViewHolder, v: View){
        // Tapping the same row again leaves its state alone, so the presenter can toggle that
        // row's playback; a different row first resets the previous one.
        if(lastAudioHolder != null && lastAudioHolder != holder){
            presenter.resetAudio(lastAudioHolder!!)
        }
        presenter.handleAudioExecution(message, holder)
        lastAudioHolder = holder
    }

    private fun setAnimation(viewToAnimate: View, position: Int, context: Context) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
            viewToAnimate.startAnimation(animation)
            lastPosition = position
        }
    }

    fun addMessage(message: ChatManager.ChatMessage){
        messages.add(message)
        // Refreshes every row, not only the new one, so the row above the new message rebinds and
        // can hide its time if it falls in the same minute.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ChatMessageViewHolder, position: Int) {
        val view = holder.getView()
        val relLayoutParamsMessage = view.findViewById<RelativeLayout>(ViewIds.messageContainer).layoutParams as RelativeLayout.LayoutParams
        val relLayoutParamsDate = view.findViewById<TextView>(ViewIds.messageTime).layoutParams as RelativeLayout.LayoutParams
        var textColor: Int = androidx.core.content.ContextCompat.getColor(holder.getView().context, R.color.grey_800)
        val message = messages[position]

        // Holders are recycled, so both branches clear the opposite alignment rule with
        // addRule(verb, 0) before adding their own; otherwise a row reused from the other
        // direction would carry both rules. The 300 margin on the far side keeps bubbles off the
        // opposite edge.
        if(message.direction == ChatManager.MessageDirection.SEND){
            view.findViewById<RelativeLayout>(ViewIds.messageContainer).setBackgroundResource(R.drawable.shape_sent_message)
            relLayoutParamsMessage.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
            relLayoutParamsMessage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            relLayoutParamsMessage.setMargins(300, 8, 16, 8)

            relLayoutParamsDate.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
            relLayoutParamsDate.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

            textColor = androidx.core.content.ContextCompat.getColor(holder.getView().context, R.color.primaryTextColor)

        }else {
            view.findViewById<RelativeLayout>(ViewIds.messageContainer).setBackgroundResource(R.drawable.shape_received_message)
            relLayoutParamsMessage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            relLayoutParamsMessage.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            relLayoutParamsMessage.setMargins(16, 8, 300, 8)

            relLayoutParamsDate.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            relLayoutParamsDate.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        }
        // A message counts as audio only when it has a media file whose data reports audio;
        // anything else falls back to text.
        val audio = if (message.hasMediaFile) message.fileData else null
        if(audio != null && audio.isAudio()){

            view.findViewById<View>(ViewIds.audioMessage).visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.messageText).visibility = View.GONE

            view.findViewById<View>(ViewIds.audioMessage).findViewById<AudioWaveView>(ViewIds.audioWave)
                .setWaveColor(textColor)
            view.findViewById<View>(ViewIds.audioMessage).findViewById<TextView>(ViewIds.audioTime)
                .setTextColor(textColor)

            try {
                // A failure while loading audio is logged and the play button is still wired, so
                // one bad file does not stop the list from binding.
                presenter.setupAudioView(message, holder)
            } catch(e: Exception) {
                Log.e("ChatPresenter", "Load Audio Error: ", e)
            }
            view.findViewById<View>(ViewIds.audioMessage).findViewById<ImageButton>(ViewIds.playButton).setOnClickListener {
                    v -> playAudioMessage(message, holder, v)
            }
        } else {
            holder.getView().findViewById<View>(ViewIds.audioMessage).visibility = View.GONE
            holder.getView().findViewById<TextView>(ViewIds.messageText).visibility = View.VISIBLE
            holder.getView().findViewById<TextView>(ViewIds.messageText).text = message.text
            holder.getView().findViewById<TextView>(ViewIds.messageText).setTextColor(textColor)
        }
        val newTime = formatter.format(message.time)

        // The time is shown only on the last message of a run within the same hour and minute; the
        // last message in the list always shows it.
        if(messages.size > position + 1){
            // "h:mm a" output such as "3:07 PM" is split on the space and then on the colon,
            // giving [3, 7]. If the next message also gives [3, 7], this row hides its time and
            // the later row shows it.
            val oldHourMinutesTime = formatter.format(message.time).split(" ")[0].split(":").map {it.toInt()}
            val newHourMinutesTime = formatter.format(messages[position + 1].time).split(" ")[0].split(":").map {it.toInt()}
            if(oldHourMinutesTime[0] == newHourMinutesTime[0] && oldHourMinutesTime[1] == newHourMinutesTime[1]){
                holder.getView().findViewById<TextView>(ViewIds.messageTime).visibility = View.GONE
            }else{
                holder.getView().findViewById<TextView>(ViewIds.messageTime).visibility = View.VISIBLE
                holder.getView().findViewById<TextView>(ViewIds.messageTime).text = newTime
                setAnimation(view, position, holder.getView().context)
            }
        }else{
            holder.getView().findViewById<TextView>(ViewIds.messageTime).visibility = View.VISIBLE
            holder.getView().findViewById<TextView>(ViewIds.messageTime).text = newTime
            setAnimation(view, position, holder.getView().context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder {
        return ChatMessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chat_message_item, parent, false))
    }

    override fun getItemCount(): Int {
        return messages.size
    }
}
