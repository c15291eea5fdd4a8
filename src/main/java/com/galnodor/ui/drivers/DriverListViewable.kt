package com.galnodor.ui.drivers

import androidx.annotation.StringRes
import com.galnodor.models.Driver

interface DriverListViewable {
    fun showDriverList(listDrivers: List<Driver?>?)

    fun showMessageError(@StringRes messageCode: Int)

    fun showMessageEmptyList()
}
