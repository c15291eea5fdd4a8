package com.galnodor.models

import androidx.annotation.StringRes
import com.mobapps.client.fly.R

/**
 * The questions offered on the ride help screen. The type of the chosen question is sent to the
 * help form.
 */
class RideHelp {

    class HelpQuestion(@StringRes val title: Int, val type: String)

    val questions: List<HelpQuestion> = listOf(
        HelpQuestion(R.string.activity_ride_help_question_lost_item, "lost_item"),
        HelpQuestion(R.string.activity_ride_help_question_wrong_fare, "wrong_fare"),
        HelpQuestion(R.string.activity_ride_help_question_review_my_cancellation_fee, "review_my_cancellation_fee"),
        HelpQuestion(R.string.activity_ride_help_question_driver_behavior, "driver_behavior"),
        HelpQuestion(R.string.activity_ride_help_question_route, "route"),
        HelpQuestion(R.string.activity_ride_help_question_other, "other")
    )
}
