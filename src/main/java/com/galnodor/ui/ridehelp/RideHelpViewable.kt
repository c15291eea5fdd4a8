/*
 * Callbacks the presenter uses to show loaded questions or messages.
 */
package com.galnodor.ui.ridehelp

import com.galnodor.core.view.MessageView
import com.galnodor.models.RideHelp

interface RideHelpViewable : MessageView {

    fun showQuestionsList(listQuestions: List<RideHelp.HelpQuestion>)
}
