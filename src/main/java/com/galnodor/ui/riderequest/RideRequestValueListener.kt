/*
 * Copies each clicked Double into the shared DoubleRef, so whoever holds that ref can read the
 * latest selection.
 */
package com.galnodor.ui.riderequest

import com.galnodor.ui.adapter.OnItemClickListener
import kotlin.jvm.internal.Ref

class RideRequestValueListener(private val value: Ref.DoubleRef) : OnItemClickListener<Double> {

    override fun onItemClick(item: Double) {
        value.element = item
    }

}
