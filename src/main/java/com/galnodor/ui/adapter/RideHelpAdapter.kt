package com.galnodor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mobapps.client.fly.R
import com.galnodor.models.RideHelp.HelpQuestion

class RideHelpAdapter(
    private val questions: ArrayList<HelpQuestion>,
    private val itemClickListener: OnItemClickListener<HelpQuestion>
) : RecyclerView.Adapter<RideHelpAdapter.QuestionHolder>() {

    class QuestionHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(question: HelpQuestion, clickListener: OnItemClickListener<HelpQuestion>) {
            itemView.findViewById<TextView>(R.id.questionTitle).setText(question.title)
            itemView.setOnClickListener { clickListener.onItemClick(question) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionHolder =
        QuestionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_questions, parent, false))

    override fun onBindViewHolder(holder: QuestionHolder, position: Int) =
        holder.bind(questions[position], itemClickListener)

    override fun getItemCount(): Int = questions.size
}
