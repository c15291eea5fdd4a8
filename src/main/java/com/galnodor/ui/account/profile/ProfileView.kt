package com.galnodor.ui.account.profile

import android.content.Context
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.galnodor.ui.account.profile.ProfilePresenter.User

interface ProfileView {
    val context: Context

    fun applyUser(user: User)

    fun finish()

    /** The field (its input layout id) was saved: back to showing its value. */
    fun showUpdatedField(@IdRes field: Int)

    fun showFieldError(@IdRes field: Int, @StringRes message: Int)

    fun showMessage(@StringRes message: Int)

    fun setPhone(phone: String)

    fun showPhoneChanged(phone: String)

    fun showProfileChanged()

    fun hideProfileChanged()

    fun showProfileChangedQuestion()

    fun showUnsavedInformationDialog()

    /** Shows the picture file the screen handed to the presenter. */
    fun showPicture()
}
