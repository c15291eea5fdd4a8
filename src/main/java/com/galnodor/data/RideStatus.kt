package com.galnodor.data

import com.galnodor.config.RideStatusFactory

/**
 * The ride statuses a push message reports, as the StatusCorrida ids the rest of the app compares
 * with.
 */
object RideStatus {
    val ACCEPTED: String get() = RideStatusFactory.STATUS_ACCEPTED
    val CANCELED_BY_DRIVER: String get() = RideStatusFactory.STATUS_CANCELED_BY_DRIVER
    val FINISHED: String get() = RideStatusFactory.STATUS_FINISHED
    val PASSENGER_EMBARKED: String get() = RideStatusFactory.STATUS_BOARDED
    val DRIVER_ON_SITE: String get() = RideStatusFactory.STATUS_DRIVER_ARRIVED
}
