/*
 * Lets a view take a DriverPresenter ConfigDriver and apply it.
 */
package com.galnodor.ui.drivers

interface DriverViewable {
    fun setConfigView(config: DriverPresenter.ConfigDriver)
}
