package com.galnodor.core

/**
 * What the ride notifications show: the driver and car, the cancellation message and the ride's
 * number.
 */
data class RideInfo(
    val driverName: String?,
    val carModel: String?,
    val carColor: String?,
    val cancelMsg: String?,
    val uniqueId: Int?
)
