package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.binding.CardListItemBinding
import com.galnodor.config.CardBrand
import com.galnodor.data.SessionManager
import com.galnodor.models.Card
import com.galnodor.models.PaymentMethod
import com.mobapps.client.fly.R

/**
 * The client's saved cards. A tap stores the card's id as the session's credit card and passes it
 * to the listener. A card shows as chosen while payment in the app is the active method and it is
 * the session's card, so a failed change shows the previous card again on the next refresh.
 */
class CardAdapter(
    private val cards: MutableList<Card>,
    private val itemClickListener: OnItemClickListener<String>,
    private val sessionManager: SessionManager
) : RecyclerView.Adapter<CardAdapter.CardViewHolder>() {

    private var selectionCleared = false

    class CardViewHolder(val binding: CardListItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Shows no card as chosen until the next tap, for when another method has been picked.
     */
    fun clearSelection() {
        selectionCleared = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(CardListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = cards[position]
        val binding = holder.binding
        val context = binding.root.context

        // Only VISA has its own icon; every other brand shows the Master icon.
        val icon = if (CardBrand.fromNumber(card.fourFirstDigits) == CardBrand.VISA) R.drawable.icon_visa else R.drawable.icon_master
        binding.iconCard.setImageDrawable(ContextCompat.getDrawable(context, icon))
        binding.labelCardFinalNumber.text = card.fourLastDigits

        val selected = !selectionCleared
            && sessionManager.paymentMethodActive == PaymentMethod.PAY_IN_APP
            && card.id == sessionManager.creditCard
        binding.cardContainer.setCardBackgroundColor(
            ContextCompat.getColor(context, if (selected) R.color.primary else R.color.white)
        )
        val textColor = ContextCompat.getColor(context, if (selected) R.color.white else R.color.black)
        binding.labelCardType.setTextColor(textColor)
        binding.labelPrefix.setTextColor(textColor)
        binding.labelCardFinalNumber.setTextColor(textColor)

        binding.cardContainer.setOnClickListener {
            selectionCleared = false
            sessionManager.creditCard = card.id
            itemClickListener.onItemClick(card.id)
        }
    }

    override fun getItemCount(): Int = cards.size
}
