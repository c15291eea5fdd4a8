package com.galnodor.core.view

import androidx.annotation.StringRes

interface MessageView {
    fun showMessage(@StringRes message: Int)

    fun onReady()
}
