/*
 * Stand-in for LottieAlertDialog's button listener (the library is not served by the registry).
 */
package com.labters.lottiealertdialoglibrary

interface ClickListener {
    fun onClick(dialog: LottieAlertDialog)
}
