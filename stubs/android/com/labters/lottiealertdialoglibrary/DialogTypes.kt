/*
 * Stand-in for LottieAlertDialog's dialog kinds (the library is not served by the registry).
 */
package com.labters.lottiealertdialoglibrary

object DialogTypes {
    const val TYPE_LOADING = 0
    const val TYPE_SUCCESS = 1
    const val TYPE_ERROR = 2
    const val TYPE_WARNING = 3
    const val TYPE_QUESTION = 4
    const val TYPE_CUSTOM = 5
}
